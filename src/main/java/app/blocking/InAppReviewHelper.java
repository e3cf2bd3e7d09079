package app.blocking;

import android.app.Activity;
import android.content.Context;

import da.d_2;

import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.Logger;

/**
 * Asks for an in-app review once the registration wait has passed.
 */
public class InAppReviewHelper {

    aa.b_2 reviewManager;
    Context context;
    public static String reviewTag = "review_manager";
    /**
     * Static, so it is shared by all instances. It is set when a review is launched and never
     * reset here.
     */
    public static boolean reviewTriggered=false;

    public InAppReviewHelper(Context context) {
        this.context=context;
    }

    private void triggerReview2(aa.a_2 reviewInfo) {
        Logger.info("Inapprater, triggerReview()");
        reviewTriggered=true;
        // context must be an Activity, or this cast throws ClassCastException.
        d_2<Void> flow = reviewManager.a((Activity)context, reviewInfo);
        flow.a(new da.a_2<Void>() {
            @Override
            public void a(d_2<Void> task) {
                Logger.info(reviewTag+" flow complete onComplete(), task.isSuccessful()");
            }
        }).b(new da.b_2() {
            @Override
            public void c(Exception e) {
                Logger.info(reviewTag+" flow complete onFailure()");
            }
        });
    }

    public void initReviewManager2(AdManager adManager) {
        // The manager is created before the early returns, so it exists even when no review is
        // requested.
        reviewManager = aa.c_2.a(context);

        long registeredDate = AppPreferences.getRatingRegisteredDate(context);
        Logger.info("Inapprater, initReviewManager(), registeredDate: "+ DateFormats.dateFormat.format(registeredDate));

        if(adManager.h()) {
            return;
        }
        // don't trigger for child accounts
        if(AppPreferences.getChildPhone(context)==1){
            return;
        }

        // Waits maxSelectionK days after the registered date. A registered date of 0 or less skips
        // the wait.
        if(registeredDate>0 && System.currentTimeMillis()<registeredDate+ TimeUnit.DAYS.toMillis(AppConstants.maxSelectionK)){
            Logger.info("Inapprater, initReviewManager(), stop timeout");
            return;
        }

        d_2<aa.a_2> request = reviewManager.b();
        request.a(new da.a_2<aa.a_2>() {
            @Override
            public void a(d_2<aa.a_2> task) {
                // The review is launched only when the request succeeds. Failure is just logged.
                if (task.h()) {
                    Logger.info(reviewTag+" request onComplete(), task.isSuccessful()");
                    aa.a_2 reviewInfo = task.f();
                    triggerReview2(reviewInfo);
                } else {
                    Logger.info(reviewTag+" request onComplete(), task not successful");
                }
            }
        });
    }

}
