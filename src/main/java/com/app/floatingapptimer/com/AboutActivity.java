/*
 * Builds the About screen. onCreate inflates the layout, sets the toolbar title and back arrow,
 * and fills the security text from string resources. It then underlines the email label so that a
 * tap calls sendFeedbackEmail, which opens a chooser for writing a support email.
 */
package com.app.floatingapptimer.com;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AboutActivity extends AppTimerActivity {

    TextView emailTv;
    TextView securityExplanationTv;

    /**
     * Static so any screen with a Context can call it. It reads the recipient and subject from
     * string resources, adds a fixed short body, and starts the send intent through a chooser.
     */
    public static void sendFeedbackEmail(Context context) {
        String emailAddress = context.getResources().getString(R.string.support_at_bubble_apps);
        String subject = context.getResources().getString(R.string.bubble_timer_help);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL expects a String array, even for a single recipient.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, ":)");
        // If no app can take the intent, startActivity throws ActivityNotFoundException; a toast
        // is shown instead of crashing.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void showSecurityExplanation() {
        // The text is part a, then the newline resource, then part b, joined into one string.
        String text = getResources().getString(R.string.security_explanation_a)
                + getResources().getString(R.string.new_line)
                + getResources().getString(R.string.security_explanation_b);
        securityExplanationTv.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);

        TextView sectionTv = findViewById(R.id.sectionTv);
        sectionTv.setText(R.string.about);

        securityExplanationTv = findViewById(R.id.securityExplanationTv);
        // Must run after securityExplanationTv is assigned, because showSecurityExplanation writes
        // straight into that view.
        showSecurityExplanation();

        ImageView toolbarIcon = findViewById(R.id.toolbarIcon);
        toolbarIcon.setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        emailTv = findViewById(R.id.emailTv);
        // Wraps the label text set in the layout; the span runs from 0 to the full length, so the
        // whole address is underlined.
        SpannableString emailTvText = new SpannableString(emailTv.getText());
        emailTvText.setSpan(new UnderlineSpan(), 0, emailTvText.length(), 0);
        emailTv.setText(emailTvText);
        emailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedbackEmail(AboutActivity.this);
            }
        });
    }
}
