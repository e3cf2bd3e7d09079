package com.app.floatingapptimer.com;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TermsConditionsActvity extends AppTimerActivity {
    TextView termsText, privacyText, acknowledgementsText, copyrightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_activity);

        ((TextView) findViewById(R.id.sectionTv)).setText(R.string.terms);
        ((ImageView) findViewById(R.id.toolbarIcon)).setImageResource(R.drawable.baseline_arrow_back_white_24);
        // The toolbar arrow behaves like the system back button.
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        termsText = (TextView) findViewById(R.id.termsTv);
        privacyText = (TextView) findViewById(R.id.privacyTv);
        acknowledgementsText = (TextView) findViewById(R.id.acknowledgementsTv);
        copyrightText = (TextView) findViewById(R.id.copyrightTv);

        // Each label keeps its layout text. A single UnderlineSpan covers it from index 0 to its
        // full length, with no span flags.
        SpannableString termsContent = new SpannableString(termsText.getText());
        termsContent.setSpan(new UnderlineSpan(), 0, termsContent.length(), 0);
        termsText.setText(termsContent);

        SpannableString privacyContent = new SpannableString(privacyText.getText());
        privacyContent.setSpan(new UnderlineSpan(), 0, privacyContent.length(), 0);
        privacyText.setText(privacyContent);

        SpannableString AckContent = new SpannableString(acknowledgementsText.getText());
        AckContent.setSpan(new UnderlineSpan(), 0, AckContent.length(), 0);
        acknowledgementsText.setText(AckContent);

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a view intent from the terms URL resource and lets the system pick the
                // handler.
                String url = getResources().getString(R.string.terms_conditions_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same way as the terms link, using the privacy URL resource.
                String url = getResources().getString(R.string.privacy_policy_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        acknowledgementsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the two links above, this opens a screen inside the app instead of a URL.
                startActivity(new Intent(TermsConditionsActvity.this,CreditsActivity.class));
            }
        });

        copyrightText.setText(getString(R.string.copyright) + getString(R.string.space) + getString(R.string.copyright_bubble_apps_2019) + getString(R.string.space) + getString(R.string.all_rights_reserved));
    }
}
