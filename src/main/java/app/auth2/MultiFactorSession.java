/*
 * Parcelable multi-factor resolution state: the enrolled factors, a MultiFactorSignInInfo, a
 * session id and optional enrollment info. Fields are fixed at construction and written in order
 * as ids 1 to 4, which MultiFactorSessionCreator reads back.
 */
package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import authapi.EnrolledFactor;
import authapi.EnrollmentInfo;
import authapi.FactorInfo;
import authapi.FactorResolver;
import checks.Checks;
import parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

public final class MultiFactorSession extends FactorResolver {
    public static final Parcelable.Creator<MultiFactorSession> CREATOR = new MultiFactorSessionCreator();

    private final List<EnrolledFactor> factors;
    private final MultiFactorSignInInfo enrollmentSession;
    private final String sessionId;
    private final EnrollmentInfo mfaInfo;


    public MultiFactorSession(final List<EnrolledFactor> factors, final MultiFactorSignInInfo enrollmentSession, final String sessionId, final EnrollmentInfo mfaInfo) {
        // Copies into a new list, keeping only EnrolledFactor entries; factors itself must be
        // non-null, since it is iterated.
        this.factors = new ArrayList<>();
        for (FactorInfo factor : factors) {
            if (factor instanceof EnrolledFactor) {
                this.factors.add((EnrolledFactor) factor);
            }
        }
        // enrollmentSession and sessionId go through Checks as non-null and non-empty
        // respectively; mfaInfo may be null.
        this.enrollmentSession = Checks.checkNotNull(enrollmentSession);
        this.sessionId = Checks.checkNotEmpty(sessionId);
        this.mfaInfo = mfaInfo;
    }


    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int a = ParcelWriter.beginObject(out);
        ParcelWriter.writeTypedList(out, 1, this.factors, false);
        ParcelWriter.writeParcelable(out, 2, this.enrollmentSession, flags, false);
        ParcelWriter.writeString(out, 3, this.sessionId, false);
        ParcelWriter.writeParcelable(out, 4, this.mfaInfo, flags, false);
        ParcelWriter.finishObject(out, a);
    }
}
