package com.app.floatingapptimer.com.apps_blocking;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;

import java.util.List;

import app.ads.AdManager;
import app.cards.FeatureAvailability;
import app.db.AppTimerDbHelper;

/**
 * Lists the schedules, or only those that block the app named by createBlockAppExtra when one is
 * passed. A tap opens a schedule in CreateBlockSettingNewActivity; the button below the list
 * creates a new one, for that app when one is passed.
 */
public class AppBlockProfilesListActivityNew extends AppTimerActivity {

    LinearLayout listLayout;
    String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.schedule);
        packageName = getIntent().getStringExtra(CreateBlockSettingNewActivity.createBlockAppExtra);

        ScrollView scrollView = new ScrollView(this);
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        setContentView(scrollView);
    }

    /**
     * Rebuilt on every resume, so a schedule saved or deleted in the editor shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        listLayout.removeAllViews();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        List<AppBlockingProfile> schedules = packageName != null
                ? AppBlockingProfile.getByAppPackage(packageName, this)
                : AppBlockingProfile.getSchedules(this, false);
        for (AppBlockingProfile schedule : schedules) {
            TextView row = new TextView(this);
            row.setText(schedule.getProfileName());
            row.setTextSize(18);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                Intent intent = new Intent(this, CreateBlockSettingNewActivity.class);
                intent.putExtra(CreateBlockSettingNewActivity.editProfileIdExtra, schedule.getProfileId());
                startActivity(intent);
            });
            listLayout.addView(row);
        }

        Button createButton = new Button(this);
        createButton.setText(R.string.create);
        createButton.setOnClickListener(v -> createSchedule());
        listLayout.addView(createButton);
    }

    /**
     * Without premium only the first block is free, as in ProgressActivity: with any block stored,
     * creating another goes through the ads screen instead.
     */
    private void createSchedule() {
        SQLiteDatabase database = AppTimerDbHelper.getInstance(this).getReadableDatabase();
        int blockCount = AppSessionBlock.getAllIds(this, database).size() + AppLimitBlock.getAllIds(this, database).size()
                + AppBlockingProfile.getIds(this, database).size();
        if (!new FeatureAvailability(new AdManager(this), this, "blocking").shouldShow() && blockCount != 0) {
            Intent intent = new Intent(this, WatchAdsRewardActivity.class);
            intent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "blocking");
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, CreateBlockSettingNewActivity.class);
        intent.putExtra(CreateBlockSettingNewActivity.createBlockAppExtra, packageName);
        startActivity(intent);
    }
}
