/*
 * Stand-in for play-services-auth's GoogleSignInClient, which no registry serves here. The sign-in
 * intent is answered as described in GoogleSignIn; signing out has nothing to clear.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.options = options;
    }

    /** Intent with action GoogleSignIn.ACTION_SIGN_IN, for startActivityForResult. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra("server_client_id", options.getServerClientId());
    }

    /**
     * Clears nothing here; the real client signs the account out.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
