/*
 * Feedback screen: the main send button passes the remaining feedback-message count from
 * preferences to FeedbackPrompt.checkRemaining. A separate low-rating panel appears only when the
 * stored local rating is 1 or 2 and the stored user feedback is "empty". Its send button submits
 * through PersistingFeedbackSubmitter and fades the panel out once submission completes. A
 * translation card is appended below.
 */
package com.app.floatingapptimer.com;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.blocking.AppPreferences;
import app.blocking.FeedbackPrompt;
import app.blocking.PersistingFeedbackSubmitter;
import app.cards.TranslatedCard;
import app.util.ViewUtils;

public class FeedbackActivity extends AppTimerActivity {

  EditText negativeFeedbackEdit;
  FeedbackPrompt feedbackSender;
  TextView feedbackPrompt;
  LinearLayout negativeFeedbackLayout;
  Button negativeSendButton;
  LinearLayout additionalCardsLayout;
  Button sendButton;
  ImageView ratingIcon;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feedback_activity);
    ((TextView) findViewById(R.id.sectionTv)).setText(R.string.feedback_menu);
    ((ImageView) findViewById(R.id.toolbarIcon)).setImageResource(R.drawable.baseline_arrow_back_white_24);
    findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    feedbackSender = new FeedbackPrompt(this, ((EditText) findViewById(R.id.feedbackEt)));
    additionalCardsLayout = findViewById(R.id.additionalCardsParent);
    feedbackPrompt = findViewById(R.id.leaveFeedbackPrompt);
    negativeSendButton = findViewById(R.id.sendTvNegativeRating);
    negativeFeedbackEdit = findViewById(R.id.feedbackEtNegativeRating);
    negativeFeedbackLayout = findViewById(R.id.negativeFeedbackParent);
    ratingIcon = findViewById(R.id.appRatingIcon);
    sendButton = findViewById(R.id.sendTv);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        feedbackSender.checkRemaining(AppPreferences.getFeedbackMessageLeft(FeedbackActivity.this));
      }
    });
    showNegativeFeedback();
    TranslatedCard translateCard = new TranslatedCard(this, "");
    translateCard.addCard(additionalCardsLayout);
  }

  private void showNegativeFeedback() {
    int localRating = AppPreferences.getRatingRatedLocalRating(this);
    String userFeedback = AppPreferences.getRatingUserLeftFeedback(this);
    // Hidden first, so every path that returns early leaves the panel hidden.
    negativeFeedbackLayout.setVisibility(View.GONE);
    // Example: rating 2 with "empty" shows the panel with the second icon; rating 0, rating 3 or
    // higher, or any other stored feedback keeps it hidden.
    if (!(localRating > 0 && localRating < 3 && userFeedback.equals("empty"))) {
      return;
    }
    negativeFeedbackLayout.setVisibility(View.VISIBLE);
    ratingIcon.setImageResource(localRating == 1 ? R.drawable.feedback_a : R.drawable.feedback_b);
    feedbackPrompt.setText(getResources().getString(R.string.low_rating_feedback_prompt));
    negativeSendButton.setText(getResources().getString(R.string.comment));
    // Reads the same negative-rating field that negativeFeedbackEdit holds.
    final PersistingFeedbackSubmitter submitter = new PersistingFeedbackSubmitter(this, (EditText) findViewById(R.id.feedbackEtNegativeRating));
    negativeSendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitter.submit(new Runnable() {
          @Override
          public void run() {
            // Runs as the submit completion callback, so the panel fades only after submit reports
            // back.
            ViewUtils.fadeOut(negativeFeedbackLayout, 1000);
          }
        });
      }
    });
  }
}
