/*
 * Stand-in for firebase-auth's FirebaseUser, which no registry serves here. The uid is derived
 * from the identity (phone number or e-mail), so the same person always gets the same uid.
 */
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;
    private final String email;

    FirebaseUser(String phoneNumber, String email) {
        this.phoneNumber = phoneNumber;
        this.email = email;
        String identity = phoneNumber != null ? "phone:" + phoneNumber : "email:" + email;
        // Real uids are server-assigned, not derived from the identity.
        this.uid = UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }

    public String getUid() {
        return uid;
    }

    /** E.164 number for phone sign-in, else null. */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** E-mail for Google sign-in, else null. */
    public String getEmail() {
        return email;
    }
}
