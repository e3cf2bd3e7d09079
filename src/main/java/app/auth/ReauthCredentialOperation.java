/*
 * Reauthenticates the current user with a credential. The constructor converts the credential into
 * an h1_2 request, and createTask sends that request over binder through one of two service calls.
 * execute builds a user from the account info held by AuthOperation and compares it with the
 * current user. Only on a match does it pass the token response and user to the callback and
 * complete the task.
 */
package app.auth;

import com.google.android.gms.common.api.Status;

import app.auth2.CredentialConverter;
import app.auth2.DefaultFirebaseUser;
import app.auth2.UserCallback;
import app.auth2.UserResult;

import authmodel.AuthResult;

import checks.Preconditions;

import features.ApiFeature;

final class ReauthCredentialOperation extends AuthOperation<AuthResult, UserCallback> {
    private final com.google.android.gms.internal.firebase_auth.h1_2 reauthenticateWithCredentialRequest;

    /**
     * The credential is checked for null before CredentialConverter uses it, and toRequest is
     * called with false.
     */
    public ReauthCredentialOperation(com.google.firebase.auth.a_2 credential, String firebaseAppName) {
        super(2);
        Preconditions.checkNotNull(credential, "credential cannot be null");
        this.reauthenticateWithCredentialRequest = new com.google.android.gms.internal.firebase_auth.h1_2(
                CredentialConverter.convert(credential, firebaseAppName).toRequest(false));
    }

    @Override
    public final com.google.android.gms.common.api.internal.f_2<AuthClient, AuthResult> createTask() {
        // On the deprecated path no feature is required, and the request's O() form goes through
        // q4. Otherwise feature s1_2.b is required and the full request goes through y1. Either
        // way, a fresh TaskCallbackAdapter is stored in taskCallback before the call.
        return com.google.android.gms.common.api.internal.f_2.a().c(false).d(this.useDeprecatedApi ? null : new ApiFeature[]{com.google.android.gms.internal.firebase_auth.s1_2.b}).b((apiClient, taskSource) -> {
                this.taskCallback = new TaskCallbackAdapter<>(this, taskSource);
                if (this.useDeprecatedApi) {
                    apiClient.getService().q4(reauthenticateWithCredentialRequest.O(), this.callbacks);
                    return;
                }
                apiClient.getService().y1(reauthenticateWithCredentialRequest, this.callbacks);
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
        // On a mismatch the task fails with status 17024, and onUserUpdated is not called.
        deliverFailure(new Status(17024));
    }

    @Override
    public final String getOperationName() {
        // Name this operation reports for itself, distinct from the email-link variant's.
        return "reauthenticateWithCredentialWithData";
    }
}
