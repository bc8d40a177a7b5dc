// Stand-in for Firebase Auth: users are kept in memory. An email address can sign up once and signs
// in with its password; a provider account (Facebook, Google, Play Games, a phone number) signs in
// the user it belongs to, or a new one. Times come from SystemClock, which tests can move.
package com.google.firebase.auth;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    final List<FirebaseUser> users = new ArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    static long now() {
        return SystemClock.elapsedRealtime();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser());
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (findByEmail(email) != null) {
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser();
        user.email = email;
        user.password = password;
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = findByEmail(email);
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("No user has the email address " + email));
        }
        if (user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new FirebaseException("The password is wrong"));
        }
        return signIn(user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.account == null) {
            return Tasks.forException(credential.invalid());
        }
        FirebaseUser user = find(credential);
        if (user == null) {
            user = new FirebaseUser();
            user.link(credential);
        }
        return signIn(user);
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        if (!users.contains(user)) {
            users.add(user);
        }
        user.lastSignIn = now();
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private FirebaseUser findByEmail(String email) {
        for (FirebaseUser user : users) {
            if (user.email != null && user.email.equals(email)) {
                return user;
            }
        }
        return null;
    }

    /** The user the credential's provider account is linked to, or null. */
    FirebaseUser find(AuthCredential credential) {
        for (FirebaseUser user : users) {
            if (credential.account.equals(user.providers.get(credential.provider))) {
                return user;
            }
        }
        return null;
    }
}
