/*
 * Stand-in for Firebase Crashlytics, which no registry serves here. The app only obtains the
 * instance (which switches crash collection on in the real library); nothing is recorded.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }
}
