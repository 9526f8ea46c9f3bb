/* Stand-in for firebase-auth-ktx, which no registry serves here: the `Firebase.auth` accessor. */
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

/** The process-wide [FirebaseAuth] stand-in. */
val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
