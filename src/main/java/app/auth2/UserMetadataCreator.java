/*
 * Reads a UserMetadata back from a parcel written by its writeToParcel, taking id 1 as the last
 * sign-in time and id 2 as the creation time.
 */
package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserMetadataCreator implements Parcelable.Creator<UserMetadata> {
    @Override
    public final UserMetadata createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields stay 0 rather than failing, so a parcel without them yields zero
        // timestamps.
        long lastSignInTimestamp = 0;
        long creationTimestamp = 0;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
			case 1:
				lastSignInTimestamp = SafeParcelReader.readLong(parcel, header);
				break;
			case 2:
				creationTimestamp = SafeParcelReader.readLong(parcel, header);
				break;
			default:
				// Unknown ids are skipped so the following headers stay aligned.
				SafeParcelReader.skipUnknownField(parcel, header);
				break;
			}
		}
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new UserMetadata(lastSignInTimestamp, creationTimestamp);
    }

    @Override
    public final UserMetadata[] newArray(int i) {
        return new UserMetadata[i];
    }
}
