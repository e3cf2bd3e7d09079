// Stand-in for com.google.firebase.auth.FirebaseUserMetadata (firebase-auth), which no registry
// serves: the type that the bundled copy app/auth2/UserMetadata implements. Nothing in the app
// signs in.
package com.google.firebase.auth;

import android.os.Parcelable;

/**
 * A user's sign-in and creation times, carried in a parcel.
 */
public interface FirebaseUserMetadata extends Parcelable {
}
