// Stand-in for a Firebase Auth user. A user signed in more than five minutes ago must
// reauthenticate before delete. Delete removes the account and signs it out; a reference still held
// to it fails every later call with FirebaseAuthInvalidUserException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseUser {
    static final long RECENT_LOGIN_MILLIS = 5 * 60 * 1000;

    private final String uid = UUID.randomUUID().toString().replace("-", "");
    String email;
    String password;
    private String phoneNumber;
    /** Provider -> linked provider account. */
    final Map<String, String> providers = new HashMap<>();
    long lastSignIn;
    private boolean deleted;

    FirebaseUser() {
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayName() {
        // Always null here, even where Firebase Auth would take a name from a linked provider.
        return null;
    }

    public String getProviderId() {
        return "firebase";
    }

    public String getTenantId() {
        return null;
    }

    void link(AuthCredential credential) {
        providers.put(credential.provider, credential.account);
        if (credential instanceof PhoneAuthCredential) {
            phoneNumber = credential.account;
        } else if (email == null && credential.account.contains("@")) {
            email = credential.account;
        }
    }

    private <T> Task<T> gone() {
        return Tasks.forException(new FirebaseAuthInvalidUserException("The user " + uid + " has been deleted"));
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (deleted) {
            return gone();
        }
        // The token is a plain string, not the signed JWT that Firebase Auth issues.
        return Tasks.forResult(new GetTokenResult("idtoken." + uid + "." + FirebaseAuth.now()));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (deleted) {
            return gone();
        }
        if (credential.account == null) {
            return Tasks.forException(credential.invalid());
        }
        FirebaseUser owner = FirebaseAuth.getInstance().find(credential);
        if (owner != null && owner != this) {
            return Tasks.forException(new FirebaseException("This " + credential.provider + " account belongs to another user"));
        }
        // A provider already linked to this user is overwritten here; Firebase Auth rejects such a
        // link instead.
        link(credential);
        return Tasks.forResult(new AuthResult(this));
    }

    public Task<AuthResult> unlink(String provider) {
        if (deleted) {
            return gone();
        }
        if (providers.remove(provider) == null) {
            return Tasks.forException(new FirebaseException("No " + provider + " account is linked"));
        }
        return Tasks.forResult(new AuthResult(this));
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (deleted) {
            return gone();
        }
        if (credential.account == null || !credential.account.equals(providers.get(credential.provider))) {
            return Tasks.forException(new FirebaseException("The credential is not this user's"));
        }
        lastSignIn = FirebaseAuth.now();
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        if (deleted) {
            return gone();
        }
        if (FirebaseAuth.now() - lastSignIn > RECENT_LOGIN_MILLIS) {
            return Tasks.forException(new FirebaseAuthRecentLoginRequiredException("Sign in again before deleting the user"));
        }
        deleted = true;
        FirebaseAuth.getInstance().users.remove(this);
        if (FirebaseAuth.getInstance().getCurrentUser() == this) {
            FirebaseAuth.getInstance().signOut();
        }
        return Tasks.forResult(null);
    }
}
