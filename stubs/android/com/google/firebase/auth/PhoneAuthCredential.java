/*
 * Stand-in for firebase-auth's PhoneAuthCredential, which no registry serves here: a verification
 * id plus the SMS code the user typed, checked against the code PhoneAuthProvider issued.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    FirebaseUser verify() throws FirebaseException {
        return new FirebaseUser(PhoneAuthProvider.redeem(verificationId, smsCode), null);
    }
}
