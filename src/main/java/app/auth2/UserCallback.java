/*
 * Callback that receives a z1_2 response together with an AuthUser.
 */
package app.auth2;

import authapi.AuthUser;

import com.google.android.gms.internal.firebase_auth.z1_2;

public interface UserCallback {
    void onUserResult(z1_2 userProto, AuthUser user);
}
