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

/**
 * Feedback screen with a general send box and an extra panel shown only after a low local rating.
 */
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
    ((TextView) findViewById(R.ViewIds.sectionTv)).setText(R.string.feedback_menu);
    ((ImageView) findViewById(R.ViewIds.toolbarIcon)).setImageResource(R.drawable.baseline_arrow_back_white_24);
    findViewById(R.ViewIds.toolbarIcon).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    feedbackSender = new FeedbackPrompt(this, ((EditText) findViewById(R.ViewIds.feedbackEt)));
    additionalCardsLayout = findViewById(R.ViewIds.additionalCardsParent);
    feedbackPrompt = findViewById(R.ViewIds.leaveFeedbackPrompt);
    negativeSendButton = findViewById(R.ViewIds.sendTvNegativeRating);
    negativeFeedbackEdit = findViewById(R.ViewIds.feedbackEtNegativeRating);
    negativeFeedbackLayout = findViewById(R.ViewIds.negativeFeedbackParent);
    ratingIcon = findViewById(R.ViewIds.appRatingIcon);
    sendButton = findViewById(R.ViewIds.sendTv);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes the number of feedback messages still allowed.
        feedbackSender.checkRemaining(AppPreferences.getFeedbackMessageLeft(FeedbackActivity.this));
      }
    });
    showNegativeFeedback();
    TranslatedCard translateCard = new TranslatedCard(this, "");
    translateCard.addCard(additionalCardsLayout);
  }

  /**
   * The panel is shown only for a local rating of 1 or 2, and only when the stored feedback value
   * is the literal "empty".
   */
  private void showNegativeFeedback() {
    int localRating = AppPreferences.getRatingRatedLocalRating(this);
    String userFeedback = AppPreferences.getRatingUserLeftFeedback(this);
    // Hidden first, so every early return leaves it hidden.
    negativeFeedbackLayout.setVisibility(View.GONE);
    if (!(localRating > 0 && localRating < 3 && userFeedback.equals("empty"))) {
      return;
    }
    negativeFeedbackLayout.setVisibility(View.VISIBLE);
    // Rating 1 uses one icon, and rating 2 uses the other.
    ratingIcon.setImageResource(localRating == 1 ? R.drawable.feedback_a : R.drawable.feedback_b);
    feedbackPrompt.setText(getResources().getString(R.string.low_rating_feedback_prompt));
    negativeSendButton.setText(getResources().getString(R.string.comment));
    // Reads the same negative-rating field. The callback fades the panel out over 1000 ms.
    final PersistingFeedbackSubmitter submitter = new PersistingFeedbackSubmitter(this, (EditText) findViewById(R.ViewIds.feedbackEtNegativeRating));
    negativeSendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitter.submit(new Runnable() {
          @Override
          public void run() {
            ViewUtils.fadeOut(negativeFeedbackLayout, 1000);
          }
        });
      }
    });
  }
}
