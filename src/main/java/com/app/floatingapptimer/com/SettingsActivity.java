/*
 * A settings screen that binds its views in onCreate, exports, imports and wipes the usage
 * database, and lets the user recover a purchase through the inherited billing manager. Import
 * goes through a file chooser started with request code 123 and finished in onActivityResult,
 * which hands the chosen path to the DatabaseBackup helper; that helper's listener turns every
 * outcome into a toast. Recovering a subscription shows a progress bar and queries purchases, and
 * the billing callbacks onPurchasesFound and onPurchasesNotFound hide it again. When
 * DefaultFlags.DEFAULT_FLAG is set, a debug panel shows account and trial details, with buttons
 * that reset preferences or rewrite the current user's trial state; otherwise the panel is hidden.
 */
package com.app.floatingapptimer.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FileChooser;
import com.android.billingclient.api.Purchase;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.IndicatorSettings;
import com.app.floatingapptimer.com.model.User;

import app.binding.SettingsBinding;
import app.blocking.AppPreferences;
import app.blocking.DatabaseBackup;
import app.blocking.PermissionHelper;
import app.charts.DefaultFlags;
import app.db.AppTimerDbHelper;
import app.db.MembershipHelper;
import app.util.AppConstants;
import app.util.DateFormats;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingsActivity extends AppTimerActivity {

    LinearLayout exportDataLayout, importDataLayout, debugLayout, wipeDataLayout;
    TextView dbVersionText, buildCodeText, versionNameText;
    SwitchCompat ratingPrefSwitch;
    TextView membershipText, createdDateText, localTrialDateText, accountUidText, daysTillRatingText, raterRegDateText, userDbCountText
            , finishedOnboardingText, localTrialEndText;
    Button resetRatingButton, resetTrialButton, resetOnboardingButton, resetBlockingButton, resetActionCentreButton
            , forceLocalTrialButton, forceFreeTrialButton, endLocalTrialButton, setLocalTrialButton;
    /**
     * Loaded once in onCreate; the debug buttons change and save this same instance.
     */
    User currentUser;
    IndicatorSettings indicatorSettings;
    /**
     * Created by initDataTransferHelper before any export or import click can reach it.
     */
    DatabaseBackup dataTransferHelper;
    SettingsBinding binding;


    /**
     * Asks for confirmation before wiping usage data. Both buttons share one listener that
     * switches on the button id, and only the positive button deletes.
     */
    private void showDeleteConfirmDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteAllApps();
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.are_you_sure_title).setPositiveButton(R.string.yes_option, dialogClickListener)
                .setNegativeButton(R.string.no_option, dialogClickListener).show();
    }

    //ATAJO PARA FILECHOOSER
    private void openFileChooser() {
        // Request code 123 must match the check in onActivityResult, which is where the picked
        // file is imported.
        Intent intent = new Intent(getApplicationContext(), FileChooser.class);
        // Passes the ordinal of the single selection mode, so the chooser returns one file as the
        // result Intent's data.
        intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
        startActivityForResult(intent, 123);
    }

    /**
     * Opens the system app-details page for this package, using a package-scheme Uri with no
     * fragment.
     */
    private void openAppSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Writes 0 into the action-centre prompt time and into three other timestamp preferences; no
     * other preference is touched.
     */
    private void resetTrialsAndPrefs(View view) {
        AppPreferences.setClosedActionsCentrePromptTime(this, 0L);
        AppPreferences.putLongPref(AppPreferences.timeSavingSuggestionCardTimeoutTimestampKey, this, 0L);
        AppPreferences.putLongPref(AppPreferences.notificationPermissionAskTimestampKey, this, 0L);
        AppPreferences.putLongPref(AppPreferences.closedUnassignedCatsTimestampKey, this, 0L);
    }

    private void deleteAllApps() {
        // Removes usage data through the shared database helper instance, then confirms with a
        // short toast. It runs only from the dialog's positive button.
        AppTimerDbHelper.getInstance(this).deleteAllUsageData();
        Toast.makeText(this, R.string.deleted_all_apps, Toast.LENGTH_SHORT).show();
    }

    /**
     * The spinner stays visible until one of the purchase callbacks below hides it.
     */
    private void showLoading() {
        binding.progressBar.setVisibility(View.VISIBLE);
        billingManager.queryPurchases();
    }


    private void showVersionInfo() {
        // Reads the schema version from the writable database, so calling this opens the database
        // if it is not already open.
        dbVersionText.setText("Database version: " + AppTimerDbHelper.getInstance(this).getWritableDatabase().getVersion());
        versionNameText.setText("Version name: 4.4.1");
        buildCodeText.setText("Build code: 179");
    }


    // MOSTRAR OPCIONES DE DEPURACIÓN
    private void setupDebugOptions() {
        // When the flag is off, setup stops here and the whole debug panel is gone; everything
        // below only wires views inside that panel.
        if (!DefaultFlags.DEFAULT_FLAG) {
            debugLayout.setVisibility(View.GONE);
            return;
        }
        Button resetBillingButton = (Button) findViewById(R.id.resetBillingReadTimeout);
        resetBillingButton.setVisibility(View.VISIBLE);
        resetBillingButton.setOnClickListener(v -> resetBillingTimeout(v));

        TextView cancelTestButton = (TextView) findViewById(R.id.cancelTestTv);
        cancelTestButton.setVisibility(View.VISIBLE);
        cancelTestButton.setOnClickListener(v -> cancelTest(v));


        binding.openPermissionsButton.setOnClickListener(view -> openAppSettings(view));


        // MOSTRAR INFO DE CUENTA
        membershipText.setText(membershipText.getText() + currentUser.getMembershipType());
        // Each account line appends its value to the label text already in the layout, so that
        // text acts as a prefix. Running this setup twice would append the value twice.
        createdDateText.setText(createdDateText.getText() + currentUser.getRegisteredDate());
        localTrialDateText.setText(localTrialDateText.getText() + currentUser.getLocalTrialStartDate());

        // RESETEAR CENTRO DE ACCIONES
        resetActionCentreButton.setOnClickListener(v -> resetTrialsAndPrefs(v));

        // RESETEAR PREFERENCIAS DE PUNTUACIÓN
        resetRatingButton.setOnClickListener(v -> AppPreferences.resetFeedbackPrefs(this));

        (findViewById(R.id.openOnboarding)).setOnClickListener(v -> startActivity(new Intent(this, PermissionOnboardingActivity.class)));

        (findViewById(R.id.openPermission)).setOnClickListener(v -> PermissionHelper.requestUsageAccess(this));

        // RESETEAR PREFERENCIAS DE BLOQUEO
        resetBlockingButton.setOnClickListener(v -> AppPreferences.resetPhoneBlockingPrefs(this));

        // RESETEAR PREFERENCIAS
        resetOnboardingButton.setOnClickListener(v -> AppPreferences.resetFirstDayOnboarding(this));

        // The switch starts from the static feedbackEnabled field and writes straight back to it;
        // no preference call is made here.
        ratingPrefSwitch.setChecked(AppPreferences.feedbackEnabled);
        ratingPrefSwitch.setOnCheckedChangeListener((compoundButton, b) -> AppPreferences.feedbackEnabled = b);

        daysTillRatingText.setText("Days till rating: " + AppConstants.daysUntilRatingPrompt);
        // The stored rating registration date is a millisecond timestamp, shown in the stored date
        // format.
        raterRegDateText.setText("Registered date for rating: " + DateFormats.storedDateFormat.format(new Date(AppPreferences.getRatingRegisteredDate(this))));


        // TIME TILL LOCAL TRIAL END
        Calendar endTime = Calendar.getInstance();
        // The end date is the stored trial start plus localTrialDays days. If the start string
        // cannot be parsed, endTime keeps the current time and the label shows now.
        try {
            endTime.setTime(DateFormats.storedDateFormat.parse(currentUser.getLocalTrialStartDate()));
            endTime.add(Calendar.DAY_OF_YEAR, AppConstants.localTrialDays);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        localTrialEndText.setText("Local Trial end: " + DateFormats.displayDateFormat.format(endTime.getTime()));

        // These views are looked up here rather than in onCreate because only the debug panel uses
        // them.
        userDbCountText = (TextView) findViewById(R.id.userDbCountTv);
        finishedOnboardingText = (TextView) findViewById(R.id.userFinishedOnboardingDateTv);
        endLocalTrialButton = (Button) findViewById(R.id.endLocalTrialNowBtn);
        setLocalTrialButton = (Button) findViewById(R.id.setLocalTrialNowBtn);
        // The empty-string prefix makes the expression string concatenation of the CharSequence
        // label and the count.
        userDbCountText.setText("" + userDbCountText.getText() + User.getUsersDbCount(this));
        finishedOnboardingText.setText(finishedOnboardingText.getText() + currentUser.getFinishedOnboardingDate());


        // Backdates the trial start by localTrialDays, so start plus trial length lands on today.
        // For example, with a length of 7, a start seven days ago ends the trial now. The change
        // is saved with a null callback.
        endLocalTrialButton.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, -1 * AppConstants.localTrialDays);
            currentUser.setLocalTrialStartDate(DateFormats.storedDateFormat.format(cal.getTime()));
            new MembershipHelper().saveMembership(this, currentUser, null);
        });

        // Switches the user to the new local-trial membership starting today and saves it.
        setLocalTrialButton.setOnClickListener(v -> {
            currentUser.setMembershipType(User.LOCAL_TRIAL_MEMBERSHIP_NEW);
            currentUser.setLocalTrialStartDate(DateFormats.storedDateFormat.format(new Date()));
            new MembershipHelper().saveMembership(this, currentUser, null);
        });

        // AB tests
        forceLocalTrialButton = findViewById(R.id.forceABLocalTrial);
        forceFreeTrialButton = findViewById(R.id.forceABFreeTrial);

        // These two buttons force the paywall experiment result to one of two fixed strings.
        forceLocalTrialButton.setOnClickListener(view -> {
            AppPreferences.setPaywallAbExperimentResult(this, "local_trial");
        });

        forceFreeTrialButton.setOnClickListener(view -> {
            AppPreferences.setPaywallAbExperimentResult(this, "free_trial");

        });

        // Sets the dismissed-countdown day back to 0 and confirms with a toast.
        findViewById(R.id.resetDismissedCountDownDays).setOnClickListener(v -> {
            AppPreferences.setDismissedLocalTrialCountdownOnDay(SettingsActivity.this, 0);
            Toast.makeText(SettingsActivity.this, "done!", Toast.LENGTH_SHORT).show();
        });

        findViewById(R.id.purchaseActivityBtn).setOnClickListener(view -> {
            startActivity(new Intent(this, PurchaseActivity.class));
        });

        findViewById(R.id.resetTimeSavingOnboarding).setOnClickListener(view -> {
            AppPreferences.setDismissedTimeSavingPopup(this, false);
        });


    }


    /**
     * Builds the product id from the inapp prefix, this package name and the static test product
     * name. The toast appears right after the call, before any billing result arrives.
     */
    private void consumeTestPurchase() {
        billingManager.consumePurchase("inapp:" + getPackageName() + ":android.test.purchased");
        Toast.makeText(this, "Consumed product!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Billing callback for when the recovery query finds nothing. It hides the spinner started by
     * showLoading, then falls back to the inherited restorePurchases.
     */
    @Override
    public void onPurchasesNotFound() {
        binding.progressBar.setVisibility(View.GONE);
        restorePurchases();
        Toast.makeText(this, R.string.no_purchases_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchasesFound(List<Purchase> purchases) {
        binding.progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.purchase_found, Toast.LENGTH_SHORT).show();
        handlePurchase(purchases.get(0));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the file chooser's request code is handled here. A cancelled pick or a missing data
        // Intent is ignored.
        if (requestCode == 123) {
            if (null != data && resultCode == RESULT_OK) {
                Uri selectedImageUri = data.getData();
                try {
                    // The URI path is used as a file path. Outcome messages arrive through the
                    // BackupListener toasts, while an IOException is printed and shown as a toast.
                    dataTransferHelper.importDatabase(selectedImageUri.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Import failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View binding inflates the layout, and the findViewById calls below look up views in this
        // same content view.
        binding = SettingsBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        indicatorSettings = AppTimerDbHelper.getInstance(this).getIndicatorSettings(this);

        ((TextView) findViewById(R.id.sectionTv)).setText(R.string.settings_section);

        ((ImageView) findViewById(R.id.toolbarIcon)).setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The user and the backup helper must exist before setupDebugOptions reads them at the end
        // of onCreate.
        currentUser = User.getCurrentUser(this);
        initDataTransferHelper();

        localTrialEndText = (TextView) findViewById(R.id.timeTillLocalTrialEnd);
        daysTillRatingText = (TextView) findViewById(R.id.daysTillAppRater);
        raterRegDateText = (TextView) findViewById(R.id.raterRegDateTv);
        ratingPrefSwitch = (SwitchCompat) findViewById(R.id.doNOtSaveRatingPrefs);
        resetRatingButton = findViewById(R.id.resetRatingPrefBtn);
        resetOnboardingButton = findViewById(R.id.resetOnboardingPreferences);
        resetBlockingButton = findViewById(R.id.resetBlockingOnboarding);
        debugLayout = findViewById(R.id.devingLl);
        dbVersionText = findViewById(R.id.dbVersionTv);
        versionNameText = findViewById(R.id.buildNumberTv);
        buildCodeText = findViewById(R.id.versionNumberTv);
        exportDataLayout = findViewById(R.id.exportDataLl);
        importDataLayout = findViewById(R.id.importDataLl);
        wipeDataLayout = findViewById(R.id.wipeDataLl);
        membershipText = findViewById(R.id.accountUserMembershipTv);
        createdDateText = findViewById(R.id.accountUserCreatedDateTv);
        localTrialDateText = findViewById(R.id.accountUserLocalTrialDateTv);
        accountUidText = findViewById(R.id.accountUid);
        resetActionCentreButton = findViewById(R.id.resetActionCentre);


        exportDataLayout.setOnClickListener(view -> exportData());
        importDataLayout.setOnClickListener(view -> openFileChooser());
        wipeDataLayout.setOnClickListener(view -> showDeleteConfirmDialog());
        // Starts purchase recovery; see showLoading.
        binding.recoverSubscriptionButton.setOnClickListener(view -> showLoading());

        // initBilling runs before the debug panel is wired, and that panel's cancel-test button
        // consumes a purchase through the billing manager.
        initBilling();
        showVersionInfo();
        setupDebugOptions();

    }

    private void exportData() {
        // The result comes back as a toast from the helper's listener.
        dataTransferHelper.exportDatabase();
    }

    private void resetBillingTimeout(View view) {
        AppPreferences.resetBillingTimeout(this);
    }

    private void cancelTest(View view) {
        consumeTestPurchase();
    }

    private void initDataTransferHelper() {
        // Every listener callback shows its message as a short toast, so success and failure
        // differ only in their text.
        dataTransferHelper = new DatabaseBackup(this, new DatabaseBackup.BackupListener() {
            @Override
            public void onFailure(String message) {
                Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImported(String message) {
                Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImportFailed(String message) {
                Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExported(String message) {
                Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onBillingConnected() {
        // Called once billing connects; turns the status dot green.
        binding.billingStatusIcon.setBackground(getDrawable(R.drawable.green_oval ));
    }

}
