/*
 * Parcelable wrapper around a list of EnrolledFactor entries for DefaultFirebaseUser. fromFactors
 * filters any FactorInfo input down to EnrolledFactor, copyFactors hands out a new list, and
 * writeToParcel writes the list as field 1.
 */
package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import authapi.EnrolledFactor;
import authapi.FactorInfo;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

import java.util.ArrayList;
import java.util.List;

public final class MultiFactorInfoList extends ParcelableBase {
    public static final Parcelable.Creator<MultiFactorInfoList> CREATOR = new MultiFactorInfoListCreator();

    private final List<EnrolledFactor> factors;

    MultiFactorInfoList(List<EnrolledFactor> factors) {
        // A null list is replaced with x_2.B(), so copyFactors and writeToParcel never see null.
        this.factors = factors == null ? com.google.android.gms.internal.firebase_auth.x_2.B() : factors;
    }


    public static MultiFactorInfoList fromFactors(final List<FactorInfo> factors) {
        // Null or empty input yields null, not an empty wrapper; non-empty input holding only
        // other FactorInfo types yields a wrapper with no factors.
        if (factors == null || factors.isEmpty()) {
            return null;
        }
        List<EnrolledFactor> multiFactorInfos = new ArrayList<>();
        for (FactorInfo uatInfo : factors) {
            if (uatInfo instanceof EnrolledFactor) {
                multiFactorInfos.add((EnrolledFactor) uatInfo);
            }
        }
        return new MultiFactorInfoList(multiFactorInfos);
    }


    public final List<FactorInfo> copyFactors() {
        // Makes a new list on each call, so callers can add or remove entries without touching the
        // stored one; the elements themselves are shared.
        final List<FactorInfo> factorCopy = new ArrayList<>();
        for (EnrolledFactor factor : this.factors) {
            factorCopy.add(factor);
        }
        return factorCopy;
    }


    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int a = ParcelWriter.beginObject(out);
        ParcelWriter.writeTypedList(out, 1, this.factors, false);
        ParcelWriter.finishObject(out, a);
    }
}
