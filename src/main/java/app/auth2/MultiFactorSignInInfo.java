/*
 * Parcelable holder of an enrollment id, a display name and a list of EnrolledFactor entries.
 * create builds one from FactorInfo input and a session id, while the package-private constructor
 * takes all three values as given. writeToParcel writes them as ids 1, 2 and 3.
 */
package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import authapi.EnrolledFactor;
import authapi.FactorInfo;
import authapi.FactorSession;
import checks.Checks;
import parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

public final class MultiFactorSignInInfo extends FactorSession {
    public static final Parcelable.Creator<MultiFactorSignInInfo> CREATOR = new MultiFactorSignInInfoCreator();

    private String enrollmentId;
    private String displayName;
    private List<EnrolledFactor> factorList;

    /**
     * Only create uses this constructor, and create then fills the fields itself.
     */
    private MultiFactorSignInInfo() {
    }

    /**
     * Drops entries that are not EnrolledFactor; the session id is stored in displayName, and
     * enrollmentId stays null.
     */
    public static MultiFactorSignInInfo create(final List<FactorInfo> factors, final String sessionId) {
        Checks.checkNotNull(factors);
        Checks.checkNotEmpty(sessionId);
        final MultiFactorSignInInfo instance = new MultiFactorSignInInfo();
        instance.factorList = new ArrayList<>();
        for (FactorInfo factor : factors) {
            if (factor instanceof EnrolledFactor) {
                instance.factorList.add((EnrolledFactor) factor);
            }
        }
        instance.displayName = sessionId;
        return instance;
    }


    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        int a = ParcelWriter.beginObject(out);
        ParcelWriter.writeString(out, 1, this.enrollmentId, false);
        ParcelWriter.writeString(out, 2, this.displayName, false);
        ParcelWriter.writeTypedList(out, 3, this.factorList, false);
        ParcelWriter.finishObject(out, a);
    }

    /**
     * No filtering or checks here, unlike create; factors is stored by reference.
     */
    MultiFactorSignInInfo(final String enrollmentId, final String displayName, final List<EnrolledFactor> factors) {
        this.enrollmentId = enrollmentId;
        this.displayName = displayName;
        this.factorList = factors;
    }

}
