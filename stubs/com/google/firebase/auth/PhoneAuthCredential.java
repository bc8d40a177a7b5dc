// Stand-in for Firebase Auth's phone credential: the number whose code was typed right.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String phoneNumber) {
        super("phone", phoneNumber);
    }
}
