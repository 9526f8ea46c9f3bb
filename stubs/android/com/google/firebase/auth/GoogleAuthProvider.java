/*
 * Stand-in for firebase-auth's GoogleAuthProvider, which no registry serves here. The id token
 * made by the Google Sign-In stand-in is "idtoken:<email>"; signing in with it gives a user with
 * that e-mail, any other token is refused.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";
    static final String ID_TOKEN_PREFIX = "idtoken:";

    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(final String idToken, final String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new AuthCredential() {
            @Override
            public String getProvider() {
                return PROVIDER_ID;
            }

            @Override
            FirebaseUser verify() throws FirebaseException {
                // A credential with only an access token always fails here; the real one can sign
                // in.
                if (idToken == null || !idToken.startsWith(ID_TOKEN_PREFIX)
                        || idToken.length() == ID_TOKEN_PREFIX.length()) {
                    throw new FirebaseException(
                            "The supplied auth credential is malformed or has expired.");
                }
                return new FirebaseUser(null, idToken.substring(ID_TOKEN_PREFIX.length()));
            }
        };
    }
}
