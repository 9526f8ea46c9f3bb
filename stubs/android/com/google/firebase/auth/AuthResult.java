/* Stand-in for firebase-auth's AuthResult, which no registry serves here: the signed-in user. */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
