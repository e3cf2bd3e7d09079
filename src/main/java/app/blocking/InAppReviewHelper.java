/*
 * Decides whether to ask the user for a Play in-app review and, if so, requests review info and
 * then launches the review flow. initReviewManager2 returns early for members, for child phones
 * and while the waiting period after the registered rating date has not passed. Otherwise the
 * request completes asynchronously, and a successful result leads to triggerReview2. The outcome
 * of the review flow is only logged.
 */
package app.blocking;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.Logger;

public class InAppReviewHelper {

    ReviewManager reviewManager;
    Context context;
    public static String reviewTag = "review_manager";
    /**
     * Static, so every instance shares it. It is set just before the review flow is launched,
     * whether or not the flow then succeeds.
     */
    public static boolean reviewTriggered=false;

    public InAppReviewHelper(Context context) {
        this.context=context;
    }

    private void triggerReview2(ReviewInfo reviewInfo) {
        Logger.info("Inapprater, triggerReview()");
        reviewTriggered=true;
        // The stored context must be an Activity; any other context fails this cast.
        Task<Void> flow = reviewManager.launchReviewFlow((Activity)context, reviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger.info(reviewTag+" flow complete onComplete(), task.isSuccessful()");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.info(reviewTag+" flow complete onFailure()");
            }
        });
    }

    public void initReviewManager2(AdManager adManager) {
        // Created before the early returns, so the manager exists even when no review is
        // requested.
        reviewManager = ReviewManagerFactory.create(context);

        long registeredDate = AppPreferences.getRatingRegisteredDate(context);
        Logger.info("Inapprater, initReviewManager(), registeredDate: "+ DateFormats.dateFormat.format(registeredDate));

        if(adManager.isMember()) {
            return;
        }
        // don't trigger for child accounts
        if(AppPreferences.getChildPhone(context)==1){
            return;
        }

        // Waits daysUntilRatingPrompt days after the registered date. A registered date of 0 or less skips
        // the wait.
        if(registeredDate>0 && System.currentTimeMillis()<registeredDate+ TimeUnit.DAYS.toMillis(AppConstants.daysUntilRatingPrompt)){
            Logger.info("Inapprater, initReviewManager(), stop timeout");
            return;
        }

        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // A failed request only logs, so no review is shown and nothing is retried here.
                if (task.isSuccessful()) {
                    Logger.info(reviewTag+" request onComplete(), task.isSuccessful()");
                    ReviewInfo reviewInfo = task.getResult();
                    triggerReview2(reviewInfo);
                } else {
                    Logger.info(reviewTag+" request onComplete(), task not successful");
                }
            }
        });
    }

}
