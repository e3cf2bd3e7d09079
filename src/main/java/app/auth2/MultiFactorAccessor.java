/*
 * Exposes a user's enrolled factors through UserFactors by delegating to
 * DefaultFirebaseUser.getMultiFactorInfo on each call, so each fresh list reflects the current
 * state.
 */
package app.auth2;

import authapi.FactorInfo;
import authapi.UserFactors;
import checks.Checks;

import java.util.List;

public final class MultiFactorAccessor extends UserFactors {

    private final DefaultFirebaseUser user;

    public MultiFactorAccessor(DefaultFirebaseUser user) {
        Checks.checkNotNull(user);
        this.user = user;
    }


    @Override
    public final List<FactorInfo> getEnrolledFactors() {
        return this.user.getMultiFactorInfo();
    }
}
