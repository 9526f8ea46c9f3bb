/*
 * Stand-in for play-services-auth's GoogleSignIn, which no registry serves here (the options and
 * account classes come from play-services-base, which is). The sign-in intent carries the action
 * ACTION_SIGN_IN; whoever answers it (a test, in place of the account chooser) returns an intent
 * with the chosen e-mail in EXTRA_EMAIL (and optionally a name in EXTRA_DISPLAY_NAME). The account
 * built from it has the id token "idtoken:<email>", which the FirebaseAuth stand-in accepts.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.UUID;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The account chosen in the answer to the sign-in intent. Fails with ApiException:
     * INTERNAL_ERROR for a null intent, CANCELED when it names no e-mail.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.trim().isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        // The id here is derived from the e-mail, so one e-mail always gives one id; the real
        // client gets it from the Google account.
        String id = Long.toString(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        HashSet<Scope> scopes = new HashSet<>();
        scopes.add(new Scope("openid"));
        scopes.add(new Scope("profile"));
        scopes.add(new Scope("email"));
        // play-services-base's factory: (id, idToken, email, displayName, givenName, familyName,
        // photoUrl, expirationTimeSecs, obfuscatedIdentifier, grantedScopes).
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, "idtoken:" + email, email,
                data.getStringExtra(EXTRA_DISPLAY_NAME), null, null, null,
                System.currentTimeMillis() / 1000 + 3600, id, scopes);
        return Tasks.forResult(account);
    }
}
