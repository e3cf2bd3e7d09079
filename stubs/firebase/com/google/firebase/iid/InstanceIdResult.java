// Stand-in for Firebase Instance ID's InstanceIdResult: the id and token a server hands out.
package com.google.firebase.iid;

/**
 * The result of FirebaseInstanceId.getInstanceId().
 */
public interface InstanceIdResult {

    String getToken();
}
