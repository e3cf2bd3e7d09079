package app.auth2;

import android.text.TextUtils;

import authapi.EnrolledFactor;
import authapi.FactorInfo;

import com.google.android.gms.internal.firebase_auth.a2_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts raw factor entries into factor info lists.
 */
public final class ProviderUserInfoMapper {
	/**
	 * Converts the entries into factor info objects; entries that are null
	 * or lack the required value are skipped.
	 *
	 * @param userInfos list of raw entries
	 * @return list of factor info entries
	 */
	public static List<FactorInfo> convertUserInfos(List<a2_2> userInfos) {
		// Null or empty input returns the value from x_2.B().
		if (userInfos == null || userInfos.isEmpty()) {
			return com.google.android.gms.internal.firebase_auth.x_2.B();
		}

		final List<FactorInfo> verifiedFactorList = new ArrayList<>();
		for (a2_2 userAccountInfo : userInfos) {
			final EnrolledFactor multiFactorInfo;
			// Entries that are null, or whose R() is empty, are skipped. The output keeps input
			// order; for example, three entries with one null give two.
			if ((userAccountInfo == null) || TextUtils.isEmpty(userAccountInfo.R())) {
				multiFactorInfo = null;
			} else {
				// Arguments are passed in the order S, O, T, R.
				multiFactorInfo = new EnrolledFactor(
						userAccountInfo.S(),
						userAccountInfo.O(),
						userAccountInfo.T(),
						userAccountInfo.R());
			}
			if (multiFactorInfo != null) {
				verifiedFactorList.add(multiFactorInfo);
			}
		}
		return verifiedFactorList;
	}
}
