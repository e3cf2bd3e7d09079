/*
 * Holds a signed-in user's state: a token response object, the provider entries with one chosen as
 * primary, app name, class name, version, anonymity flags, metadata, enrollment info and
 * multi-factor list. Profile getters such as getUid and getEmail all read from the primary
 * provider entry, so updateProviderData must have run, or the parcel must have supplied field 2,
 * before they are called. isAnonymousSignIn and getTenantId parse claims from the token response
 * through GetTokenResultFactory. writeToParcel emits field ids 1 to 12, which FirebaseUserCreator
 * reads back into the package-private constructor.
 */
package app.auth2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import authapi.AuthUser;
import authapi.AuthUserInfo;
import authapi.AuthUserMetadata;
import authapi.EnrollmentInfo;
import authapi.FactorInfo;
import authapi.TokenResult;
import authapi.UserFactors;
import checks.Checks;
import parcel.ParcelWriter;

import com.google.android.gms.internal.firebase_auth.z1_2;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultFirebaseUser extends AuthUser {
    /**
     * Reads parcels written by writeToParcel below, so field ids must stay in step between the
     * two.
     */
    public static final Parcelable.Creator<DefaultFirebaseUser> CREATOR = new FirebaseUserCreator();

    /**
     * Set only through the constructor or setTokenResponse; isAnonymousSignIn, getTenantId and the
     * token string getters read it.
     */
    private z1_2 userProto;

    /**
     * Entry whose provider id is "firebase", or else the first entry; every profile getter reads
     * from it.
     */
    private ProviderUserInfo primaryProviderInfo;
    private String appName;
    private String className;
    private List<ProviderUserInfo> providerData;
    /**
     * Provider ids of the entries other than "firebase", in list order.
     */
    private List<String> providerIds;
    private String version;
    /**
     * Cached result of isAnonymousSignIn; null or TRUE means it is recomputed on the next call,
     * while FALSE is kept.
     */
    private Boolean anonymousFlag;
    private UserMetadata metadata;
    /**
     * Separate from anonymousFlag: set only by setAnonymous or the parcel, and returned unchanged
     * by isAnonymous.
     */
    private boolean isAnonymousUser;
	private EnrollmentInfo enrollmentInfo;
	private MultiFactorInfoList multiFactorInfoList;

    /**
     * Used by FirebaseUserCreator to rebuild a user from a parcel; values are stored as given,
     * without checks.
     */
    DefaultFirebaseUser(z1_2 proto, ProviderUserInfo primaryInfo, String appName, String firebaseUserClassName,
                        List<ProviderUserInfo> providerData, List<String> providerIds,
                        String version, Boolean anonymousFlag,
                        UserMetadata metadata, boolean isAnonymousUser, EnrollmentInfo enrollmentInfo, MultiFactorInfoList multiFactorInfoList) {
        this.userProto = proto;
        this.primaryProviderInfo = primaryInfo;
        this.appName = appName;
        this.className = firebaseUserClassName;
        this.providerData = providerData;
        this.providerIds = providerIds;
        this.version = version;
        this.anonymousFlag = anonymousFlag;
        this.metadata = metadata;
        this.isAnonymousUser = isAnonymousUser;
        this.enrollmentInfo = enrollmentInfo;
        this.multiFactorInfoList= multiFactorInfoList;
    }


    /**
     * Builds a user for the app with a fixed class name and version "2"; the token response stays
     * null until setTokenResponse is called.
     */
    public DefaultFirebaseUser(FirebaseApp app, List<? extends AuthUserInfo> providerData) {
        Checks.checkNotNull(app);
        this.appName = app.l();
        this.className = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        updateProviderData(providerData);
    }


	public final boolean isAnonymous() {
		return isAnonymousUser;
	}

	@Override
    public boolean isAnonymousSignIn() {
        // Recomputes while the cached flag is null or TRUE; once it is FALSE, whether from
        // markNotAnonymous or an earlier computation, it is returned as is.
        if (anonymousFlag == null || anonymousFlag) {
            String sign_in_provider = "";
            if (userProto != null) {
                TokenResult tokenResult = GetTokenResultFactory.parseToken(this.userProto.O());
                if (tokenResult != null) {
                    sign_in_provider = tokenResult.getSignInProvider();
                }
            }
            // Anonymous means at most one provider entry and a sign-in provider other than
            // "custom"; e.g. one entry with provider "password" gives TRUE, and two entries give
            // FALSE whatever the provider.
            anonymousFlag = getUserInfos().size() <= 1 && (sign_in_provider == null || !sign_in_provider.equals("custom"));
        }
        return anonymousFlag;
    }

    @Override
    public final AuthUser updateProviderData(List<? extends AuthUserInfo> appUserInfos) {
        // Rebuilds both lists from scratch; every entry must be a ProviderUserInfo, since each one
        // is cast.
        Checks.checkNotNull(appUserInfos);
        this.providerData = new ArrayList(appUserInfos.size());
        this.providerIds = new ArrayList(appUserInfos.size());

        DefaultFirebaseUser uniqueUser = this;
        for (int i = 0; i < appUserInfos.size(); i++) {
            AuthUserInfo userInfo = appUserInfos.get(i);
            // For entries "firebase" and "google.com", the first becomes primary, providerIds gets
            // only "google.com", and providerData keeps both.
            if (userInfo.getProviderId().equals("firebase")) {
                uniqueUser.primaryProviderInfo = (ProviderUserInfo) userInfo;
            } else {
                uniqueUser.providerIds.add(userInfo.getProviderId());
            }
            uniqueUser.providerData.add((ProviderUserInfo) userInfo);
        }

        // Falls back to the first entry; if no primary is set yet, the list must be non-empty,
        // since get(0) on an empty list throws IndexOutOfBoundsException.
        if (uniqueUser.primaryProviderInfo == null) {
            uniqueUser.primaryProviderInfo = uniqueUser.providerData.get(0);
        }
        return uniqueUser;
    }

    @Override
    public final String getTenantId() {
        String tenantId;
        String noTenant = null;
        // With no token response there is no tenant, so null is returned before any parsing.
        if (userProto == null || userProto.O() == null) {
            return noTenant;
        }
        // The tenant is read from the "tenant" key inside the "firebase" claim map; if either is
        // absent, the result is null.
        Map firebaseClaims = (Map) GetTokenResultFactory.parseToken(this.userProto.O()).getClaims().get("firebase");
        if (firebaseClaims != null) {
            tenantId = (String) firebaseClaims.get("tenant");
        } else {
            tenantId = null;
        }
        return tenantId;
    }

	public final List<FactorInfo> getMultiFactorInfo() {
		// A null list, as fromFactors returns for null or empty input, falls back to x_2.B().
		if (multiFactorInfoList != null) {
			return multiFactorInfoList.copyFactors();
		} else {
			return com.google.android.gms.internal.firebase_auth.x_2.B();
		}
	}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int a = ParcelWriter.beginObject(parcel);
        // Field numbers 1 to 12 match the cases in FirebaseUserCreator; renumbering one side alone
        // breaks round trips.
        ParcelWriter.writeParcelable(parcel, 1, getTokenResponse(), flags, false);
        ParcelWriter.writeParcelable(parcel, 2, this.primaryProviderInfo, flags, false);
        ParcelWriter.writeString(parcel, 3, this.appName, false);
        ParcelWriter.writeString(parcel, 4, this.className, false);
        ParcelWriter.writeTypedList(parcel, 5, this.providerData, false);
        ParcelWriter.writeStringList(parcel, 6, getProviderIds(), false);
        ParcelWriter.writeString(parcel, 7, this.version, false);
        // Calls isAnonymousSignIn rather than writing the field, so the flag is computed and
        // cached before it is written.
        ParcelWriter.writeBooleanObject(parcel, 8, isAnonymousSignIn(), false);
        ParcelWriter.writeParcelable(parcel, 9, getMetadata(), flags, false);
        ParcelWriter.writeBoolean(parcel, 10, this.isAnonymousUser);
        ParcelWriter.writeParcelable(parcel, 11, this.enrollmentInfo, flags, false);
		ParcelWriter.writeParcelable(parcel, 12, this.multiFactorInfoList, flags, false);
        ParcelWriter.finishObject(parcel, a);
    }

    public final void setMetadata(UserMetadata metadata) {
        this.metadata = metadata;
    }

	public final void setEnrollmentInfo(EnrollmentInfo enrollmentInfo) {
		this.enrollmentInfo = enrollmentInfo;
	}

    /**
     * Mutates this instance and returns it for chaining; no copy is made.
     */
    public final DefaultFirebaseUser withVersion(String version) {
        this.version = version;
        return this;
    }

	public final EnrollmentInfo getEnrollmentInfo() {
		return enrollmentInfo;
    }

    public final List<ProviderUserInfo> getProviderData() {
        return providerData;
    }

	public final void setAnonymous(boolean anonymous) {
		isAnonymousUser = anonymous;
	}


    @Override
    public String getDisplayName() {
        // Every profile getter dereferences primaryProviderInfo and needs it set first.
        return this.primaryProviderInfo.getDisplayName();
    }

    @Override
    public String getEmail() {
        return this.primaryProviderInfo.getEmail();
    }

    @Override
    public AuthUserMetadata getMetadata() {
        return this.metadata;
    }

    @Override
    public String getPhoneNumber() {
        return this.primaryProviderInfo.getPhoneNumber();
    }

    @Override
    public Uri getPhotoUrl() {
        return this.primaryProviderInfo.getPhotoUrl();
    }

    @Override
    public List<? extends AuthUserInfo> getUserInfos() {
        return this.providerData;
    }

    @Override
    public String getUid() {
        return this.primaryProviderInfo.getUid();
    }


    @Override
    public final void setTokenResponse(z1_2 proto) {
        // Replaces the stored token response; getTenantId parses the new one on its next call.
        this.userProto = Checks.checkNotNull(proto);
    }

	@Override
	public final void setEnrolledFactors(List<FactorInfo> multis) {
		// Null or empty input sets the list to null; entries that are not EnrolledFactor are
		// dropped.
		multiFactorInfoList = MultiFactorInfoList.fromFactors(multis);
	}

	@Override
	public final FirebaseApp getApp() {
		// Looks the app up by its stored name on each call instead of holding the FirebaseApp.
		return FirebaseApp.getInstance(this.appName);
	}

	@Override
	public String getProviderId() {
		return this.primaryProviderInfo.getProviderId();
	}

	@Override
	public final List<String> getProviderIds() {
		return this.providerIds;
	}

	@Override
	public final AuthUser markNotAnonymous() {
		// Pins the cached flag to FALSE, which isAnonymousSignIn does not recompute.
		anonymousFlag = Boolean.FALSE;
		return this;
	}

	@Override
	public final z1_2 getTokenResponse() {
		return this.userProto;
	}

	@Override
	public final String getTokenResponseString() {
		// Requires a token response from setTokenResponse or parcel field 1, since userProto is
		// dereferenced here and in getIdTokenString.
		return this.userProto.V();
	}

	@Override
	public final String getIdTokenString() {
		return getTokenResponse().O();
	}

	@Override
	public final UserFactors getMultiFactor() {
		// Returns a new accessor on each call, backed by this user, so it sees later changes.
		return new MultiFactorAccessor(this);
	}

}
