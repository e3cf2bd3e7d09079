/*
 * Runs the startup steps once, on creation. It logs a screen-seen event, stores the language as a
 * user property, opens the database, schedules the time challenge job, then inflates the layout
 * and opens permission onboarding.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import analytics.AnalyticsEvents;
import analytics.UserProperties;

import app.db.AppTimerDbHelper;
import app.util.Logger;

import zalrobex.TimeChallengesLogJob;

import java.util.Date;

/**
 * The initial activity: records the first-open analytics,
 * prepares the database and sends the user into
 * the permission onboarding process
 **/
public class MainActivity extends AppTimerActivity {
    TextView labelView;

    private static String logPrefix = "MainActivity, ";

    private void openPermissionOnboarding() {
        Intent permissionOnboardingIntent = new Intent(this, PermissionOnboardingActivity.class);
        launchIntent(permissionOnboardingIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logCreatingUserAndSaving(logPrefix + "onCreate");
        // The value is epoch milliseconds turned into a decimal string, not a formatted date.
        String firstOpenDate = String.valueOf(new Date().getTime());
        AnalyticsEvents.logStringEvent(AnalyticsEvents.seenMainActivity, AnalyticsEvents.dateParam, firstOpenDate, this);
        // Resources.getSystem() reports the device-wide locale, not any locale overridden for this
        // app's own resources.
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();
        UserProperties.setPropertyValue(this, UserProperties.userLanguageCode, language);

        AppTimerDbHelper helper = AppTimerDbHelper.getInstance(this);
        // Called only to open the database early; the returned database is not kept.
        helper.getWritableDatabase();

        TimeChallengesLogJob.scheduleTimeChallenge();

        setContentView(R.layout.activity_main);
        labelView = (TextView) findViewById(R.id.labelTv);

        // finish() is not called, so this activity stays under the onboarding screen on the back
        // stack.
        openPermissionOnboarding();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen
    }

    void launchIntent(Intent intent) {
        startActivity(intent);
    }
}
