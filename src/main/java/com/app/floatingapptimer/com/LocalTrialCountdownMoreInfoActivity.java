/*
 * Builds a "more info" screen whose toolbar icon acts as the back action. It fills the card
 * container with the trial-expired card, built by TrialCardController for the current day.
 */
package com.app.floatingapptimer.com;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.cards.TrialCardController;
import app.util.DateFormats;

import java.util.Date;

public class LocalTrialCountdownMoreInfoActivity extends AppTimerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_info_activity_layout);
        TextView titleTv = findViewById(R.id.sectionTv);
        titleTv.setText(R.string.more_info_section);
        ImageView backIcon = findViewById(R.id.toolbarIcon);
        backIcon.setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AdManager adHelper = new AdManager(this);

        LinearLayout parentLl = findViewById(R.id.cardParentLl);
        // The controller is given today's day key from DateFormats.formatter. The call below
        // passes the container, the ad helper and true to showTrialExpired.
        TrialCardController cardController  = new TrialCardController(this, DateFormats.formatter.format(new Date()));
        cardController.showTrialExpired(parentLl, adHelper, true);
    }
}
