// Stand-in for Firebase Instance ID's FirebaseInstanceId. The real library needs a Firebase project's
// settings and Firebase's start-up provider, which the app and its host don't have; its id comes
// from Firebase's servers, which can't be reached here, so asking for it fails as it does off-line.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * The entry point for the app's instance id.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Fails at once: no server hands out an id here. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
