/*
 * Stand-in for Firebase Auth (firebase-auth), which no registry serves here. One process-wide
 * instance keeps the signed-in user in memory; signing in checks the credential locally (SMS code
 * issued by PhoneAuthProvider, or a Google id token of the form "idtoken:<email>").
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;
    private String languageCode;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Language of the SMS text; kept only so it can be read back. */
    public synchronized void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public synchronized String getLanguageCode() {
        return languageCode;
    }

    /**
     * Succeeds (and replaces the current user) when the credential checks out, otherwise fails
     * with a FirebaseException. Listeners run on the main looper, as with the real Task.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user;
        try {
            // The credential is checked at once on the caller's thread here; the real call goes to
            // the server.
            user = credential.verify();
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(() -> user);
    }
}
