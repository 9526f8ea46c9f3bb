/*
 * Stand-in for firebase-auth's AuthCredential, which no registry serves here. Each kind of
 * credential knows how to check itself and which user it signs in.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public abstract class AuthCredential {
    AuthCredential() {}

    /** "phone" or "google.com". */
    public abstract String getProvider();

    /** Checks the credential; returns the user it signs in or throws. */
    abstract FirebaseUser verify() throws FirebaseException;
}
