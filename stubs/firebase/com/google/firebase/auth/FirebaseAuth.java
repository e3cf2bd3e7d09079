// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth), which no registry serves:
// only the app-bound constructor that the bundled copy app/auth2/AppFirebaseAuth calls. Nothing in
// the app signs in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

/**
 * The auth entry point of one FirebaseApp.
 */
public class FirebaseAuth {

    public FirebaseAuth(FirebaseApp app) {
    }
}
