/*
 * Subclass of FirebaseAuth that only passes the given FirebaseApp to the superclass constructor.
 */
package app.auth2;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public final class AppFirebaseAuth extends FirebaseAuth {
    public AppFirebaseAuth(FirebaseApp app) {
        super(app);
    }
}
