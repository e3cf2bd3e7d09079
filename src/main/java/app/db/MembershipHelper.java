/*
 * Moves a user between membership types and saves the result. upgradeMembership applies a
 * completed purchase by replacing trial, legacy and free types with the purchase's first product
 * id. updateTrialStatus moves legacy types into the new local trial, expires that trial once
 * DateFormats.isTrialExpired says so, and puts any unlisted type on the free membership. Both end
 * in saveMembership, which copies the type and trial start date into analytics user properties and
 * writes the user to the database.
 */
package app.db;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.app.floatingapptimer.com.model.User;

import java.util.Date;

import analytics.AnalyticsEvents;
import analytics.UserProperties;
import app.util.DateFormats;

public class MembershipHelper {

    /**
     * Builds the user for someone who skipped registration and stores it in the database before
     * returning it.
     */
    public static User createSkippedRegistrationUser(Context context) {
        User user = new User().crateUserSkippedRegistration(context);
        AppTimerDbHelper.getInstance(context).saveUser(user);
        return user;
    }

    /**
     * Trial, legacy and free types are replaced with purchase.getSkus().get(0). Any other type is kept
     * as is, but it is still saved when it differs from that value.
     */
    public void upgradeMembership(User user, Context context, Purchase purchase) {
        boolean applyMembersipType = false;
        // getSkus().get(0) requires the purchase to list at least one product, and only the first
        // product is used here and below. This comparison uses the type as it was before any
        // branch rewrites it.
        boolean isMembershipLabelDifferent = !user.getMembershipType().equals(purchase.getSkus().get(0));


        if (user.getMembershipType().equals(User.OLD_BASIC_MEMBERSHIP_NAME)) {
            user.setMembershipType(purchase.getSkus().get(0));
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.LOCAL_TRIAL_MEMBERSHIP_OLD)) {
            user.setMembershipType(purchase.getSkus().get(0));
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.LOCAL_TRIAL_MEMBERSHIP_NEW)) {
            user.setMembershipType(purchase.getSkus().get(0));
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.LOCAL_TRIAL_EXPIRED_OLD)) {
            user.setMembershipType(purchase.getSkus().get(0));
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.LOCAL_TRIAL_EXPIRED_NEW)) {
            user.setMembershipType(purchase.getSkus().get(0));
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.FREE_TRIAL)) {
            user.setMembershipType(purchase.getSkus().get(0));
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.APP_IS_FREE_MEMBERSHIP)) {
            user.setMembershipType(purchase.getSkus().get(0));
            applyMembersipType = true;
        }


        else if (user.getMembershipType().equals(purchase.getSkus().get(0))) {
            // membership is already up to date...
        }

        // The save is skipped only when the stored type already equals the purchased product and
        // no branch above applied.
        if (isMembershipLabelDifferent || applyMembersipType) {
            // save the membership on the device
            saveMembership(context, user, purchase);
        }


    }

    /**
     * Performs at most one transition per call. For example, an old local trial becomes the new
     * trial with a fresh start date, and it can only expire on a later call.
     */
    public void updateTrialStatus(User user, Context context) {
        boolean applyMembersipType = false;


        if (user.getMembershipType().equals(User.OLD_BASIC_MEMBERSHIP_NAME)
                || user.getMembershipType().equals(User.OLD_TRIAL)
                || user.getMembershipType().equals(User.APP_IS_FREE_MEMBERSHIP)) {
            // move old memberships to the new local trial

            UserProperties.setPropertyValue(context, UserProperties.oldMembershipStatus, user.getMembershipType());
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.changedCurrentLocalTrial, context);

            // The new trial starts from today, whatever start date the user had before.
            user.setMembershipType(User.LOCAL_TRIAL_MEMBERSHIP_NEW);
            user.setLocalTrialStartDate(DateFormats.dateFormat.format(new Date()));
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.LOCAL_TRIAL_MEMBERSHIP_OLD)) {
            // migrate from old local trial to new local trial
            user.setMembershipType(User.LOCAL_TRIAL_MEMBERSHIP_NEW);
            user.setLocalTrialStartDate(DateFormats.dateFormat.format(new Date()));
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.LOCAL_TRIAL_MEMBERSHIP_NEW)) {
            // switch membership status to expired if trial is over
            if (DateFormats.isTrialExpired(user.getLocalTrialStartDate())) {
                user.setMembershipType(User.LOCAL_TRIAL_EXPIRED_NEW);
                applyMembersipType = true;
            }
        }

        else if (user.getMembershipType().equals(User.LOCAL_TRIAL_EXPIRED_OLD)) {
            // migrate from old local trial to new local trial
            user.setMembershipType(User.LOCAL_TRIAL_MEMBERSHIP_NEW);
            // Unlike the old local trial branch, this one keeps the existing start date, so a
            // later call judges expiry from that earlier date.
            applyMembersipType = true;
        }

        else if (user.getMembershipType().equals(User.LOCAL_TRIAL_EXPIRED_NEW)) {
            // can't start a new trial, wait where we are...
        }


        else if (!user.getMembershipType().equals(User.LOCAL_TRIAL_EXPIRED_NEW)) {
            // no trial membership yet, go free version
            user.setMembershipType(User.APP_IS_FREE_MEMBERSHIP);
            // Reached by every type not matched above, because the previous branch already handles
            // LOCAL_TRIAL_EXPIRED_NEW. The trial start date is copied from the registration date.
            user.setLocalTrialStartDate(user.getRegisteredDate());
            applyMembersipType = true;
        }


        if (applyMembersipType) {
            // save the membership on the device
            saveMembership(context, user, null);
        }

    }

    /**
     * The trial start property is written only when a start date is set, while the database row is
     * updated on every call.
     */
    public void saveMembership(Context context, User user, Purchase purchase) {
        UserProperties.setPropertyValue(context, UserProperties.membershipStatus, user.getMembershipType());
        if (user.getLocalTrialStartDate() != null) {
            UserProperties.setPropertyValue(context, UserProperties.localTrialStart, user.getLocalTrialStartDate());
        }

        User.updateUserMembership(user, AppTimerDbHelper.getInstance(context).getWritableDatabase());
    }



}
