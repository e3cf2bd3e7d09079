/*
 * Pair of timestamps for a user, last sign-in and creation, that can move through JSON or a
 * parcel. fromJson and toJson use the keys "lastSignInTimestamp" and "creationTimestamp", and
 * writeToParcel writes ids 1 and 2, which UserMetadataCreator reads back.
 */
package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.FirebaseUserMetadata;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserMetadata implements FirebaseUserMetadata {
    public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();

    /** Timestamp of the user's last sign-in. */
    private long lastSignInTimestamp;

    /** Timestamp of the user's creation. */
    private long creationTimestamp;


    public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    public static UserMetadata fromJson(JSONObject json) {
        // Returns null for a null object, or when either key is missing or cannot be read as a
        // long, so callers must handle null.
        if (json == null) {
            return null;
        }
        try {
            return new UserMetadata(
                    json.getLong("lastSignInTimestamp"), json.getLong("creationTimestamp"));

        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * For example, timestamps 5 and 3 give {"lastSignInTimestamp":5,"creationTimestamp":3}, which
     * fromJson turns back into the same pair.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("lastSignInTimestamp", this.lastSignInTimestamp);
            json.put("creationTimestamp", this.creationTimestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int a = SafeParcelWriter.beginObjectHeader(parcel);
        // Goes through the getters; ids 1 and 2 must match UserMetadataCreator.
        SafeParcelWriter.writeLong(parcel, 1, getLastSignInTimestamp());
        SafeParcelWriter.writeLong(parcel, 2, getCreationTimestamp());
        SafeParcelWriter.finishObjectHeader(parcel, a);
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public final long getCreationTimestamp() {
        return this.creationTimestamp;
    }

    public final long getLastSignInTimestamp() {
        return this.lastSignInTimestamp;
    }

}
