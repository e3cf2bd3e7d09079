/*
 * Rebuilds a DefaultFirebaseUser from a parcel written by its writeToParcel. The object header
 * gives the end position; each field header's id selects which local to fill, unknown ids are
 * skipped, and the final ensureAtEnd checks that the reader stopped exactly at that end. Fields
 * missing from the parcel stay null, or false for isAnonymousUser, and are passed unchecked to the
 * package-private constructor.
 */
package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import authapi.EnrollmentInfo;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth.z1_2;

import java.util.ArrayList;

public final class FirebaseUserCreator implements Parcelable.Creator<DefaultFirebaseUser> {
    @Override
    public final DefaultFirebaseUser createFromParcel(Parcel parcel) {
        // End offset of this object in the parcel; the loop reads headers until dataPosition
        // reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        z1_2 tokenResponse = null;
        ProviderUserInfo primaryInfo = null;
        String appName = null;
        String className = null;
        ArrayList providerData = null;
        ArrayList providerIds = null;
        String version = null;
        Boolean anonymousFlag = null;
        UserMetadata metadata = null;
        EnrollmentInfo enrollmentInfo = null;
        MultiFactorInfoList multiFactorInfoList = null;
        // This primitive defaults to false when field 10 is absent, while the boxed flag of field
        // 8 stays null, which makes isAnonymousSignIn recompute.
        boolean isAnonymousUser = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 1 to 12 mirror DefaultFirebaseUser.writeToParcel; a case here with no matching
            // write just leaves its default.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    tokenResponse = (z1_2) SafeParcelReader.createParcelable(parcel, header, z1_2.CREATOR);
                    break;
                case 2:
                    primaryInfo = (ProviderUserInfo) SafeParcelReader.createParcelable(
                            parcel, header, ProviderUserInfo.CREATOR);
                    break;
                case 3:
                    appName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    className = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    providerData = SafeParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR);
                    break;
                case 6:
                    providerIds = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 7:
                    version = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    anonymousFlag = SafeParcelReader.readBooleanObject(parcel, header);
                    break;
                case 9:
                    metadata = (UserMetadata) SafeParcelReader.createParcelable(
                            parcel, header, UserMetadata.CREATOR);
                    break;
                case 10:
                    isAnonymousUser = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    enrollmentInfo = (EnrollmentInfo) SafeParcelReader.createParcelable(
                            parcel, header, EnrollmentInfo.CREATOR);
                    break;
                case 12:
                    multiFactorInfoList = (MultiFactorInfoList) SafeParcelReader.createParcelable(parcel, header,
                            MultiFactorInfoList.CREATOR);
                    break;
                default:
                    // Skipping past ids not listed keeps the following headers aligned.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order must match the constructor's parameter order, since several neighbouring
        // parameters share a type, such as String or List.
        return new DefaultFirebaseUser(tokenResponse, primaryInfo, appName, className, providerData, providerIds, version,
                anonymousFlag, metadata, isAnonymousUser, enrollmentInfo, multiFactorInfoList);
    }

    @Override
    public final DefaultFirebaseUser[] newArray(int i) {
        return new DefaultFirebaseUser[i];
    }
}
