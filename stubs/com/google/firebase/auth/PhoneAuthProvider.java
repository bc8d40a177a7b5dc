// Stand-in for Firebase Auth's phone provider: the SMS with the code is written to the log (tag
// PhoneAuthProvider), as the text the user would read; a number not in international form
// (+ and 7 to 15 digits) fails verification.
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    /** Verification id -> {phone number, code}. */
    private static final Map<String, String[]> sent = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            callbacks.onVerificationFailed(new FirebaseException("The phone number is malformed: " + phoneNumber));
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        sent.put(verificationId, new String[]{phoneNumber, code});
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": your code is " + code);
        callbacks.onCodeSent(verificationId, new ForceResendingToken());
    }

    /** A credential for the number, or one that proves nothing when the code is wrong. */
    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        String[] numberAndCode = sent.get(verificationId);
        boolean right = numberAndCode != null && numberAndCode[1].equals(code);
        return new PhoneAuthCredential(right ? numberAndCode[0] : null);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
