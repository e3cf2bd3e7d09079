/*
 * Reauthenticates the current user with an email-link credential, following the same flow as
 * ReauthCredentialOperation. The constructor wraps the credential in an l1_2 request, and
 * createTask sends it over binder through one of two service calls. execute accepts the returned
 * account only when its uid matches the current user's.
 */
package app.auth;

import com.google.android.gms.common.api.Status;

import app.auth2.DefaultFirebaseUser;
import app.auth2.UserCallback;
import app.auth2.UserResult;

import authmodel.AuthResult;

import checks.Preconditions;

import features.ApiFeature;

final class ReauthEmailLinkOperation extends AuthOperation<AuthResult, UserCallback> {
    private final com.google.android.gms.internal.firebase_auth.l1_2 reauthenticateWithEmailLinkRequest;

    public ReauthEmailLinkOperation(com.google.firebase.auth.b_2 emailLinkCredential) {
        super(2);
        // The credential is wrapped as-is, without the app-name conversion the credential variant
        // applies.
        Preconditions.checkNotNull(emailLinkCredential, "credential cannot be null or empty");
        this.reauthenticateWithEmailLinkRequest = new com.google.android.gms.internal.firebase_auth.l1_2(emailLinkCredential);
    }

    @Override
    public final com.google.android.gms.common.api.internal.f_2<AuthClient, AuthResult> createTask() {
        // On the deprecated path no feature is required, and the request's O() form goes through
        // z2. Otherwise s1_2.b is required and the full request goes through p6.
        return com.google.android.gms.common.api.internal.f_2.a().c(false).d(this.useDeprecatedApi ? null : new ApiFeature[]{com.google.android.gms.internal.firebase_auth.s1_2.b}).b((apiClient, taskSource) -> {
                this.taskCallback = new TaskCallbackAdapter<>(this, taskSource);
                if (this.useDeprecatedApi) {
                    apiClient.getService().z2(reauthenticateWithEmailLinkRequest.O(), this.callbacks);
                    return;
                }
                apiClient.getService().p6(reauthenticateWithEmailLinkRequest, this.callbacks);
        }).a();
    }

    @Override
    public final void execute() {
        DefaultFirebaseUser user = LimitsFragment.buildUser(this.app, this.accountInfo);
        // The reauthenticated user has to be the current user
        if (this.currentUser.getUid().equalsIgnoreCase(user.getUid())) {
            this.callback.onUserUpdated(this.tokenResponse, user);
            deliverResult(new UserResult(user));
            return;
        }
        // Uses the same status code 17024 as the credential variant, so both reauthentication
        // paths fail the same way on a user mismatch.
        deliverFailure(new Status(17024));
    }

    @Override
    public final String getOperationName() {
        // Name this operation reports for itself, distinct from the credential variant's.
        return "reauthenticateWithEmailLinkWithData";
    }
}
