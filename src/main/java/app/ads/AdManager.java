package app.ads;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.User;

import java.util.Arrays;
import java.util.List;

import app.util.DateFormats;

/**
 * Answers the membership and ad questions of the app from the stored user, the row that
 * MembershipHelper keeps up to date from the purchases and the trial dates. The user is read once,
 * when this is built. A member is a user whose membership type is a bought product id; the local
 * trial runs for AppConstants.localTrialDays from its start date; ads are shown to everyone who is
 * not a member.
 */
public class AdManager {

    /**
     * The stored membership types that are not a purchase: the old, free, trial and expired ones.
     */
    private static final List<String> unpaidMembershipTypes = Arrays.asList(
            User.OLD_BASIC_MEMBERSHIP_NAME,
            User.OLD_TRIAL,
            User.FREE_TRIAL,
            User.APP_IS_FREE_MEMBERSHIP,
            User.LOCAL_TRIAL_MEMBERSHIP_OLD,
            User.LOCAL_TRIAL_MEMBERSHIP_NEW,
            User.LOCAL_TRIAL_EXPIRED_OLD,
            User.LOCAL_TRIAL_EXPIRED_NEW);

    User user;

    public AdManager(Context context) {
        this.user = User.getCurrentUser(context);
    }

    /**
     * True once the stored user has been read.
     */
    public boolean isReady() {
        return user != null;
    }

    public User getAccount() {
        return user;
    }

    /**
     * True when the membership type is the product id of a purchase.
     */
    public boolean isMember() {
        return !unpaidMembershipTypes.contains(user.getMembershipType());
    }

    public boolean shouldShowAds() {
        return !isMember();
    }

    /**
     * True while the user is on the local trial and its days have not run out.
     */
    public boolean isLocalTrialActive() {
        return isOnLocalTrial() && !DateFormats.isTrialExpired(user.getLocalTrialStartDate());
    }

    /**
     * True when the local trial is over: marked expired, or on the trial with its days run out
     * before MembershipHelper has marked it.
     */
    public boolean isTrialEnded() {
        String type = user.getMembershipType();
        if (type.equals(User.LOCAL_TRIAL_EXPIRED_OLD) || type.equals(User.LOCAL_TRIAL_EXPIRED_NEW)) {
            return true;
        }
        return isOnLocalTrial() && DateFormats.isTrialExpired(user.getLocalTrialStartDate());
    }

    /**
     * The paid features are open to members and while the local trial runs.
     */
    public boolean isFeatureAvailable() {
        return isMember() || isLocalTrialActive();
    }

    /**
     * Shows message and opens the purchase screen. The ad card passes (null, 1, 0, true) for the
     * other arguments; the offer does not read them.
     */
    public void showMembershipOffer(Context context, String message, Object extra, int value1,
                                    int value2, boolean flag) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(context, PurchaseActivity.class);
        // The ad card can sit in the blocking overlay, whose context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private boolean isOnLocalTrial() {
        String type = user.getMembershipType();
        return type.equals(User.LOCAL_TRIAL_MEMBERSHIP_OLD) || type.equals(User.LOCAL_TRIAL_MEMBERSHIP_NEW);
    }
}
