/*
 * Reads a MultiFactorSession from a parcel written by its writeToParcel, matching field ids 1 to
 * 4, skipping unknown ids and confirming the reader ends at the object's end before calling the
 * constructor.
 */
package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import authapi.EnrolledFactor;
import authapi.EnrollmentInfo;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class MultiFactorSessionCreator implements Parcelable.Creator<MultiFactorSession> {
    @Override
    public final MultiFactorSession createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel must carry field 1, since the constructor iterates this list.
        ArrayList factors = null;
        MultiFactorSignInInfo multiFactorSignInInfo = null;
        // Must arrive non-empty because the constructor passes it to Checks.checkNotEmpty; field 2
        // must likewise be present for checkNotNull.
        String sessionId = null;
        EnrollmentInfo mfaInfo = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    factors = SafeParcelReader.createTypedList(parcel, header, EnrolledFactor.CREATOR);
                    break;
                case 2:
                    multiFactorSignInInfo = (MultiFactorSignInInfo) SafeParcelReader.createParcelable(
                            parcel, header, MultiFactorSignInInfo.CREATOR);
                    break;
                case 3:
                    sessionId = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    mfaInfo = (EnrollmentInfo) SafeParcelReader.createParcelable(
                            parcel, header, EnrollmentInfo.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor re-filters the list to EnrolledFactor and copies it, so the list read
        // from the parcel is not kept.
        return new MultiFactorSession(factors, multiFactorSignInInfo, sessionId, mfaInfo);
    }

    @Override
    public final MultiFactorSession[] newArray(int i) {
        return new MultiFactorSession[i];
    }
}
