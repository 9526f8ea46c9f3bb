/*
 * Stand-in for firebase-auth's PhoneAuthProvider, which no registry serves here. Instead of an
 * SMS, verifyPhoneNumber writes the six-digit code to the log: Log.i("SMS", "<phone>: <code>")
 * (a Robolectric test reads it with ShadowLog). A number gets a new code when it has none, when
 * the previous request's timeout has passed, or when a ForceResendingToken is given; a new code
 * replaces the old one, which then stops working. Callbacks run on the main looper.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import com.google.firebase.FirebaseException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Session> BY_ID = new HashMap<>();
    private static final Map<String, Session> BY_PHONE = new HashMap<>();

    private static final class Session {
        final String phone;
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        final long sentAt = SystemClock.elapsedRealtime();
        final long timeoutMillis;

        Session(String phone, long timeoutMillis) {
            this.phone = phone;
            this.timeoutMillis = timeoutMillis;
        }
    }

    private PhoneAuthProvider() {}

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        final String phone = options.phoneNumber;
        Handler main = new Handler(Looper.getMainLooper());
        if (!phone.matches("\\+[1-9][0-9]{6,14}")) {
            // Plain FirebaseException here and in redeem; the real SDK reports bad numbers and
            // codes as FirebaseAuthInvalidCredentialsException.
            final FirebaseException e = new FirebaseException(
                    "The format of the phone number provided is incorrect. [ " + phone + " ]");
            main.post(() -> callbacks.onVerificationFailed(e));
            return;
        }
        final Session session;
        synchronized (BY_ID) {
            Session current = BY_PHONE.get(phone);
            if (current != null && options.forceResendingToken == null
                    && SystemClock.elapsedRealtime() - current.sentAt < current.timeoutMillis) {
                session = current; // no second SMS within the timeout unless forced
            } else {
                if (current != null) BY_ID.remove(current.verificationId);
                session = new Session(phone, options.timeoutMillis);
                BY_PHONE.put(phone, session);
                BY_ID.put(session.verificationId, session);
                Log.i("SMS", phone + ": " + session.code);
            }
        }
        main.post(() -> callbacks.onCodeSent(session.verificationId, new ForceResendingToken()));
        main.postDelayed(() -> callbacks.onCodeAutoRetrievalTimeOut(session.verificationId),
                options.timeoutMillis);
    }

    /** Throws IllegalArgumentException when either argument is null or empty. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        if (smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Returns the phone number when the code is the live one for the id; it is then used up. */
    static String redeem(String verificationId, String smsCode) throws FirebaseException {
        synchronized (BY_ID) {
            Session session = BY_ID.get(verificationId);
            if (session == null) {
                throw new FirebaseException(
                        "The verification ID used to create the phone auth credential is invalid.");
            }
            if (!session.code.equals(smsCode)) {
                throw new FirebaseException(
                        "The sms verification code used to create the phone auth credential is"
                                + " invalid. Please resend the verification code sms and be sure"
                                + " to use the verification code provided by the user.");
            }
            BY_ID.remove(verificationId);
            BY_PHONE.remove(session.phone);
            return session.phone;
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {}
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        /**
         * Never called by this stub; the real provider calls it on instant verification or SMS
         * auto-retrieval.
         */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {}

        public void onCodeAutoRetrievalTimeOut(String verificationId) {}
    }
}
