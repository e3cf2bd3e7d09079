/*
 * Shows the acknowledgements screen in a toolbar whose title is set to the acknowledgements string
 * and whose icon becomes a back arrow.
 */
package com.app.floatingapptimer.com;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CreditsActivity extends AppTimerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.credits_activity);

        TextView titleTextView = findViewById(R.id.sectionTv);
        titleTextView.setText(R.string.acknowledgements);

        ImageView iconImageView = findViewById(R.id.toolbarIcon);
        iconImageView.setImageResource(R.drawable.baseline_arrow_back_white_24);
        // The icon is looked up again by id, and tapping it calls onBackPressed, the same as the
        // system back action.
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
