/*
 * Turns the settings_activity layout into an object with typed references to its 36 required child
 * views: account, trial, rater and build texts, a billing icon, a switch, a progress bar, four
 * container layouts and a set of buttons. Both inflate variants build the view tree and end in
 * bind. bind looks up every id in a fixed sequence and either constructs the binding with all
 * views present or throws, naming the first absent id. Nothing here sets text, listeners or
 * visibility; callers fill in the views through the public fields once a binding is returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * Every public field is final and set once. In any instance returned by bind, none of them is
 * null, because bind throws before reaching the constructor if a lookup comes back empty.
 */
public final class SettingsBinding {
    /**
     * Fields are declared in a different order from the constructor parameters. For example,
     * accountCreatedDate comes before accountUid here but after it in the constructor. Only the
     * parameter order matters to bind.
     */
    public final TextView accountCreatedDate;
    public final TextView accountUid;
    /**
     * Looked up under the id billingstatusIv, with a lower-case s, and that spelling is what a
     * missing-view message shows.
     */
    public final ImageView billingStatusIcon;
    public final TextView buildNumber;
    /**
     * Typed as TextView, so the view under cancelTestTv must be a TextView or a subclass. A Button
     * also qualifies, since Button extends TextView.
     */
    public final TextView cancelTest;
    public final TextView daysTillAppRater;
    public final TextView dbVersion;
    /**
     * Like exportDataLayout, importDataLayout and wipeDataLayout, this is a LinearLayout taken
     * from an id ending in Ll. The binding holds the container itself and binds none of its
     * children unless they are among the other fields.
     */
    public final LinearLayout devingLayout;
    /**
     * Typed as SwitchCompat, so the view under doNOtSaveRatingPrefs must be that class or a
     * subclass. Anything else fails with ClassCastException in bind rather than with the
     * missing-view exception.
     */
    public final SwitchCompat doNotSaveRatingPrefsSwitch;
    public final Button endLocalTrialNowButton;
    public final LinearLayout exportDataLayout;
    public final Button forceFreeTrialButton;
    public final Button forceLocalTrialButton;
    public final LinearLayout importDataLayout;
    public final TextView localTrialDate;
    public final TextView membership;
    public final Button openOnboardingButton;
    /**
     * openPermissionButton and openPermissionsButton come from two distinct ids that differ only
     * by a trailing s, and both must be present for bind to succeed.
     */
    public final Button openPermissionButton;
    public final Button openPermissionsButton;
    /**
     * Found under the id progress, so a missing bar is reported as id/progress.
     */
    public final ProgressBar progressBar;
    public final Button purchaseActivityButton;
    public final TextView raterRegDate;
    public final Button recoverSubscriptionButton;
    /**
     * The seven reset buttons each have their own resetX id. resetRatingPrefButton is the only one
     * whose id carries a Btn suffix, so its missing-view message shows resetRatingPrefBtn.
     */
    public final Button resetActionCentreButton;
    public final Button resetBillingReadTimeoutButton;
    public final Button resetBlockingOnboardingButton;
    public final Button resetDismissedCountDownDaysButton;
    public final Button resetOnboardingPreferencesButton;
    public final Button resetRatingPrefButton;
    public final Button resetTimeSavingOnboardingButton;
    public final Button setLocalTrialNowButton;
    public final TextView timeTillLocalTrialEnd;
    public final TextView userDbCount;
    public final TextView userFinishedOnboardingDate;
    public final TextView versionNumber;
    public final LinearLayout wipeDataLayout;
    /**
     * The same object that was passed to bind, cast to LinearLayout; getRoot returns it.
     */
    private final LinearLayout rootView;

    /**
     * Private, so bind is the only way to build an instance. Its 37 parameters include 16 Buttons
     * and 13 TextViews. Exchanging two arguments of the same type still compiles and stores each
     * view in the other's field, so bind's argument list has to follow this parameter order
     * exactly. After the root, the parameters run in the same order as bind's lookups, which keeps
     * the two lists easy to compare when one is edited.
     */
    private SettingsBinding(LinearLayout rootView, TextView accountUid, TextView accountCreatedDate,
            TextView localTrialDate, TextView membership, ImageView billingStatusIcon, TextView buildNumber,
            TextView cancelTest, TextView daysTillAppRater, TextView dbVersion, LinearLayout devingLayout,
            SwitchCompat doNotSaveRatingPrefsSwitch, Button endLocalTrialNowButton, LinearLayout exportDataLayout,
            Button forceFreeTrialButton, Button forceLocalTrialButton, LinearLayout importDataLayout,
            Button openOnboardingButton, Button openPermissionButton, Button openPermissionsButton,
            ProgressBar progressBar, Button purchaseActivityButton, TextView raterRegDate,
            Button recoverSubscriptionButton, Button resetActionCentreButton, Button resetBillingReadTimeoutButton,
            Button resetBlockingOnboardingButton, Button resetDismissedCountDownDaysButton,
            Button resetOnboardingPreferencesButton, Button resetRatingPrefButton,
            Button resetTimeSavingOnboardingButton, Button setLocalTrialNowButton, TextView timeTillLocalTrialEnd,
            TextView userDbCount, TextView userFinishedOnboardingDate, TextView versionNumber,
            LinearLayout wipeDataLayout) {
        // Assignments only, with no checks. The non-null guarantee comes from bind, not from the
        // constructor.
        this.rootView = rootView;
        this.accountUid = accountUid;
        this.accountCreatedDate = accountCreatedDate;
        this.localTrialDate = localTrialDate;
        this.membership = membership;
        this.billingStatusIcon = billingStatusIcon;
        this.buildNumber = buildNumber;
        this.cancelTest = cancelTest;
        this.daysTillAppRater = daysTillAppRater;
        this.dbVersion = dbVersion;
        this.devingLayout = devingLayout;
        this.doNotSaveRatingPrefsSwitch = doNotSaveRatingPrefsSwitch;
        this.endLocalTrialNowButton = endLocalTrialNowButton;
        this.exportDataLayout = exportDataLayout;
        this.forceFreeTrialButton = forceFreeTrialButton;
        this.forceLocalTrialButton = forceLocalTrialButton;
        this.importDataLayout = importDataLayout;
        this.openOnboardingButton = openOnboardingButton;
        this.openPermissionButton = openPermissionButton;
        this.openPermissionsButton = openPermissionsButton;
        this.progressBar = progressBar;
        this.purchaseActivityButton = purchaseActivityButton;
        this.raterRegDate = raterRegDate;
        this.recoverSubscriptionButton = recoverSubscriptionButton;
        this.resetActionCentreButton = resetActionCentreButton;
        this.resetBillingReadTimeoutButton = resetBillingReadTimeoutButton;
        this.resetBlockingOnboardingButton = resetBlockingOnboardingButton;
        this.resetDismissedCountDownDaysButton = resetDismissedCountDownDaysButton;
        this.resetOnboardingPreferencesButton = resetOnboardingPreferencesButton;
        this.resetRatingPrefButton = resetRatingPrefButton;
        this.resetTimeSavingOnboardingButton = resetTimeSavingOnboardingButton;
        this.setLocalTrialNowButton = setLocalTrialNowButton;
        this.timeTillLocalTrialEnd = timeTillLocalTrialEnd;
        this.userDbCount = userDbCount;
        this.userFinishedOnboardingDate = userFinishedOnboardingDate;
        this.versionNumber = versionNumber;
        this.wipeDataLayout = wipeDataLayout;
    }

    /**
     * Returns the exact view bind received. After inflate(inflater), this is the freshly inflated
     * settings_activity root, still without a parent.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent with no attachment. The root comes back detached, and its layout
     * attributes have no parent to produce layout params from.
     */
    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. A non-null parent is used only to generate layout
        // params for the root, and the attaching itself is done below by addView.
        View root = inflater.inflate(R.layout.settings_activity, parent, false);
        // attachToParent true needs a non-null parent; otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView. If a required view is missing, the exception is thrown with the
        // inflated root already added to parent.
        return bind(root);
    }

    /**
     * Requires a LinearLayout root whose descendants carry all 36 ids. Each lookup is a separate
     * search through the children, run in the order written. That order is alphabetical by id
     * name, ignoring case, from accountUid to wipeDataLl. It decides which id is reported when
     * several are missing, and a new lookup has to be placed with both this order and the
     * constructor's parameter order in mind.
     */
    public static SettingsBinding bind(View view) {
        // Locals are declared without values and assigned one per nesting level. Java's
        // definite-assignment rule therefore lets them be passed to the constructor only at the
        // innermost level, where every lookup has succeeded. Adding a view means adding a local, a
        // nested check and a constructor argument together.
        TextView accountUid;
        TextView accountCreatedDate;
        TextView localTrialDate;
        TextView membership;
        ImageView billingStatusIcon;
        TextView buildNumber;
        TextView cancelTest;
        TextView daysTillAppRater;
        TextView dbVersion;
        LinearLayout devingLayout;
        SwitchCompat doNotSaveRatingPrefsSwitch;
        Button endLocalTrialNowButton;
        LinearLayout exportDataLayout;
        Button forceFreeTrialButton;
        Button forceLocalTrialButton;
        LinearLayout importDataLayout;
        Button openOnboardingButton;
        Button openPermissionButton;
        Button openPermissionsButton;
        ProgressBar progressBar;
        Button purchaseActivityButton;
        TextView raterRegDate;
        Button recoverSubscriptionButton;
        Button resetActionCentreButton;
        Button resetBillingReadTimeoutButton;
        Button resetBlockingOnboardingButton;
        Button resetDismissedCountDownDaysButton;
        Button resetOnboardingPreferencesButton;
        Button resetRatingPrefButton;
        Button resetTimeSavingOnboardingButton;
        Button setLocalTrialNowButton;
        TextView timeTillLocalTrialEnd;
        TextView userDbCount;
        TextView userFinishedOnboardingDate;
        TextView versionNumber;
        LinearLayout wipeDataLayout;
        // Ids come from R.id and do not always match the field names. Renaming a field leaves
        // the looked-up id unchanged, and renaming an id in the layout must be matched here.
        int i = R.id.accountUid;
        // findChildViewById searches the descendants of view but not view itself, and it returns
        // null when view is not a ViewGroup. Such a view fails at this first step and is reported
        // as missing accountUid, even though the real problem is the root.
        accountUid = (TextView) ViewBindings.findChildViewById(view, i);
        if (accountUid != null) {
            i = R.id.accountUserCreatedDateTv;
            // The three accountUser ids map to fields without that prefix. A missing
            // accountUserCreatedDateTv is reported under that id name, not as accountCreatedDate.
            accountCreatedDate = (TextView) ViewBindings.findChildViewById(view, i);
            if (accountCreatedDate != null) {
                i = R.id.accountUserLocalTrialDateTv;
                localTrialDate = (TextView) ViewBindings.findChildViewById(view, i);
                if (localTrialDate != null) {
                    i = R.id.accountUserMembershipTv;
                    membership = (TextView) ViewBindings.findChildViewById(view, i);
                    if (membership != null) {
                        i = R.id.billingstatusIv;
                        billingStatusIcon = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (billingStatusIcon != null) {
                            i = R.id.buildNumberTv;
                            buildNumber = (TextView) ViewBindings.findChildViewById(view, i);
                            if (buildNumber != null) {
                                i = R.id.cancelTestTv;
                                cancelTest = (TextView) ViewBindings.findChildViewById(view, i);
                                if (cancelTest != null) {
                                    i = R.id.daysTillAppRater;
                                    daysTillAppRater = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (daysTillAppRater != null) {
                                        i = R.id.dbVersionTv;
                                        dbVersion = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (dbVersion != null) {
                                            i = R.id.devingLl;
                                            devingLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                            if (devingLayout != null) {
                                                i = R.id.doNOtSaveRatingPrefs;
                                                // The id is spelled doNOtSaveRatingPrefs, with a
                                                // capital O. R field names are case-sensitive, so
                                                // the spelling here must match the layout exactly.
                                                doNotSaveRatingPrefsSwitch = (SwitchCompat) ViewBindings.findChildViewById(view, i);
                                                if (doNotSaveRatingPrefsSwitch != null) {
                                                    i = R.id.endLocalTrialNowBtn;
                                                    endLocalTrialNowButton = (Button) ViewBindings.findChildViewById(view, i);
                                                    if (endLocalTrialNowButton != null) {
                                                        i = R.id.exportDataLl;
                                                        exportDataLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                        if (exportDataLayout != null) {
                                                            i = R.id.forceABFreeTrial;
                                                            // forceABFreeTrial and forceABLocalTrial feed
                                                            // forceFreeTrialButton and forceLocalTrialButton.
                                                            // Both are Buttons, so exchanging the two ids would
                                                            // bind each button to the other field without any
                                                            // error.
                                                            forceFreeTrialButton = (Button) ViewBindings.findChildViewById(view, i);
                                                            if (forceFreeTrialButton != null) {
                                                                i = R.id.forceABLocalTrial;
                                                                forceLocalTrialButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                if (forceLocalTrialButton != null) {
                                                                    i = R.id.importDataLl;
                                                                    importDataLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                    if (importDataLayout != null) {
                                                                        i = R.id.openOnboarding;
                                                                        openOnboardingButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                        if (openOnboardingButton != null) {
                                                                            i = R.id.openPermission;
                                                                            // openPermission is checked before openPermissions,
                                                                            // so when both are absent the message names only
                                                                            // openPermission.
                                                                            openPermissionButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                            if (openPermissionButton != null) {
                                                                                i = R.id.openPermissions;
                                                                                openPermissionsButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                if (openPermissionsButton != null) {
                                                                                    i = R.id.progress;
                                                                                    // The cast runs before the null check. A view under
                                                                                    // progress that is not a ProgressBar throws
                                                                                    // ClassCastException here; only a wholly absent view
                                                                                    // reaches the missing-view message.
                                                                                    progressBar = (ProgressBar) ViewBindings.findChildViewById(view, i);
                                                                                    if (progressBar != null) {
                                                                                        i = R.id.purchaseActivityBtn;
                                                                                        purchaseActivityButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                        if (purchaseActivityButton != null) {
                                                                                            i = R.id.raterRegDateTv;
                                                                                            raterRegDate = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                            if (raterRegDate != null) {
                                                                                                i = R.id.recover_subscription;
                                                                                                // recover_subscription is the one id here with an
                                                                                                // underscore. The R field keeps the resource name as
                                                                                                // written, so the message shows recover_subscription
                                                                                                // as well.
                                                                                                recoverSubscriptionButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (recoverSubscriptionButton != null) {
                                                                                                // The if statements below keep nesting even though
                                                                                                // their indentation stays level. Each closing brace
                                                                                                // after the constructor call ends one of them, so
                                                                                                // inserting a lookup means adding one if and one
                                                                                                // matching brace.
                                                                                                i = R.id.resetActionCentre;
                                                                                                resetActionCentreButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (resetActionCentreButton != null) {
                                                                                                i = R.id.resetBillingReadTimeout;
                                                                                                resetBillingReadTimeoutButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (resetBillingReadTimeoutButton != null) {
                                                                                                i = R.id.resetBlockingOnboarding;
                                                                                                resetBlockingOnboardingButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (resetBlockingOnboardingButton != null) {
                                                                                                i = R.id.resetDismissedCountDownDays;
                                                                                                resetDismissedCountDownDaysButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (resetDismissedCountDownDaysButton != null) {
                                                                                                i = R.id.resetOnboardingPreferences;
                                                                                                resetOnboardingPreferencesButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (resetOnboardingPreferencesButton != null) {
                                                                                                i = R.id.resetRatingPrefBtn;
                                                                                                resetRatingPrefButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (resetRatingPrefButton != null) {
                                                                                                i = R.id.resetTimeSavingOnboarding;
                                                                                                resetTimeSavingOnboardingButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (resetTimeSavingOnboardingButton != null) {
                                                                                                i = R.id.setLocalTrialNowBtn;
                                                                                                setLocalTrialNowButton = (Button) ViewBindings.findChildViewById(view, i);
                                                                                                if (setLocalTrialNowButton != null) {
                                                                                                i = R.id.timeTillLocalTrialEnd;
                                                                                                timeTillLocalTrialEnd = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (timeTillLocalTrialEnd != null) {
                                                                                                i = R.id.userDbCountTv;
                                                                                                userDbCount = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (userDbCount != null) {
                                                                                                i = R.id.userFinishedOnboardingDateTv;
                                                                                                userFinishedOnboardingDate = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (userFinishedOnboardingDate != null) {
                                                                                                i = R.id.versionNumberTv;
                                                                                                versionNumber = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (versionNumber != null) {
                                                                                                i = R.id.wipeDataLl;
                                                                                                // wipeDataLl is the last lookup. A missing
                                                                                                // wipeDataLl is reported only when every earlier id
                                                                                                // was present, and passing this check means all 36
                                                                                                // views were found.
                                                                                                wipeDataLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                                if (wipeDataLayout != null) {
                                                                                                // The root is cast only here, after all 36 lookups
                                                                                                // succeed. A root that holds every id but is not a
                                                                                                // LinearLayout therefore throws ClassCastException
                                                                                                // at this point. The arguments follow the
                                                                                                // constructor's parameter order, which is also the
                                                                                                // lookup order above.
                                                                                                return new SettingsBinding(
                                                                                                (LinearLayout) view,
                                                                                                accountUid,
                                                                                                accountCreatedDate,
                                                                                                localTrialDate,
                                                                                                membership,
                                                                                                billingStatusIcon,
                                                                                                buildNumber,
                                                                                                cancelTest,
                                                                                                daysTillAppRater,
                                                                                                dbVersion,
                                                                                                devingLayout,
                                                                                                doNotSaveRatingPrefsSwitch,
                                                                                                endLocalTrialNowButton,
                                                                                                exportDataLayout,
                                                                                                forceFreeTrialButton,
                                                                                                forceLocalTrialButton,
                                                                                                importDataLayout,
                                                                                                openOnboardingButton,
                                                                                                openPermissionButton,
                                                                                                openPermissionsButton,
                                                                                                progressBar,
                                                                                                purchaseActivityButton,
                                                                                                raterRegDate,
                                                                                                recoverSubscriptionButton,
                                                                                                resetActionCentreButton,
                                                                                                resetBillingReadTimeoutButton,
                                                                                                resetBlockingOnboardingButton,
                                                                                                resetDismissedCountDownDaysButton,
                                                                                                resetOnboardingPreferencesButton,
                                                                                                resetRatingPrefButton,
                                                                                                resetTimeSavingOnboardingButton,
                                                                                                setLocalTrialNowButton,
                                                                                                timeTillLocalTrialEnd,
                                                                                                userDbCount,
                                                                                                userFinishedOnboardingDate,
                                                                                                versionNumber,
                                                                                                wipeDataLayout);
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever a lookup returns null. i still holds that lookup's id, because each id
        // is stored just before its search and the nesting stops at the first failure. For
        // example, with both progress and wipeDataLl absent, i is R.id.progress, the message ends
        // in id/progress, and wipeDataLl is never searched. Fixing one missing view can therefore
        // reveal the next one only on the following run.
        String missingId = view.getResources().getResourceName(i);
        // A missing view surfaces as NullPointerException, not as an inflation error. Code that
        // inflates this layout and wants to handle the failure has to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
