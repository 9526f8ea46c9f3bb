package com.google.firebase.ktx

/**
 * Stand-in for firebase-common-ktx's entry point, which no registry serves here. Extension
 * properties such as `Firebase.auth` hang off this object.
 */
object Firebase
