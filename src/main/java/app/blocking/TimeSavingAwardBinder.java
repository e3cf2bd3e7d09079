/*
 * Shows a time-saving award on a row: a text and a picture chosen by how much time was saved on a
 * date. The binder creates a provider that holds five lists of candidate awards, and bindAward
 * asks it for an award and fills the description and image views. When TimeSavingAward reports
 * that the tier has changed for the date, the provider picks a random award from the list matching
 * the saved time and writes it to the database. Otherwise it returns the award that
 * getAwardForDate gives for that date.
 */
package app.blocking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.TimeSavingAward;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.db.AppTimerDbHelper;
import app.util.DialogHelper;

public class TimeSavingAwardBinder {

    Context context;

    /**
     * Saved time in seconds; the provider converts it to whole minutes to choose the tier.
     */
    long usageSeconds;

    /**
     * Date under which the chosen award is written and looked up.
     */
    String date;

    TimeSavingAwardProvider awardProvider;

    DialogHelper awardRepository;

    TextView copyrightView;
    TextView descriptionView;
    ImageView iconView;

    public TimeSavingAwardBinder(long usageSeconds, Context context, String date) {
        this.usageSeconds = usageSeconds;
        this.context = context;
        this.date = date;
        // Built eagerly, so each new binder constructs all twenty award objects even if bindAward
        // is never called.
        awardProvider = new TimeSavingAwardProvider(context, date, usageSeconds);
        awardRepository = new DialogHelper(context);
    }

    /**
     * Each call goes through getAward, which may pick and store a new award, so binding the same
     * row again can show a different award when the tier has changed.
     */
    public void bindAward(View convertView) {
        copyrightView = convertView.findViewById(R.id.copyrightTv);
        descriptionView = convertView.findViewById(R.id.awardDescTv);
        iconView = convertView.findViewById(R.id.awardIv);

        TimeSavingAward award = awardProvider.getAward();
        descriptionView.setText(context.getString(award.getTextID()));
        // Both resource ids come from the award, whether it was just picked or read from the
        // database.
        iconView.setImageDrawable(context.getResources().getDrawable(award.getImageID()));
    }

    /**
     * Inner class with its own copies of context, date and seconds, taken from the binder's
     * constructor arguments.
     */
    public class TimeSavingAwardProvider {

        Context context;
        String date;
        long seconds;

        /**
         * Each award records the date, a text resource, an image resource, the seconds and an HTML
         * credit string for its image. The list sizes are 3, 5, 5, 4 and 3, all non-empty, so the
         * random index chosen below is always valid.
         */
        List<TimeSavingAward> upToTenMinuteAwards = new ArrayList<>();
        List<TimeSavingAward> tenToThirtyAwards = new ArrayList<>();
        List<TimeSavingAward> thirtyToSixtyAwards = new ArrayList<>();
        List<TimeSavingAward> overSixtyAwards = new ArrayList<>();
        List<TimeSavingAward> zeroOrLessAwards = new ArrayList<>();

        public TimeSavingAwardProvider(Context context, String date, long seconds) {
            this.context = context;
            this.seconds = seconds;
            this.date = date;
            // up to 10 minutes
            upToTenMinuteAwards.add(new TimeSavingAward(date, R.string.stretching, R.drawable.time_saving_stretch, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/banner\">Banner vector created by studiolark - www.freepik.com</a>"));
            upToTenMinuteAwards.add(new TimeSavingAward(date, R.string.couple_pages_book, R.drawable.time_saving_reading, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/business\">Business vector created by pixelmoss - www.freepik.com</a>"));
            upToTenMinuteAwards.add(new TimeSavingAward(date, R.string.todos, R.drawable.time_saving_notebook, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/background\">Background vector created by inkfield - www.freepik.com</a>/a>"));

            // 10 - 30 minutes
            tenToThirtyAwards.add(new TimeSavingAward(date, R.string.short_jog, R.drawable.time_saving_jogging, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by studiolark - www.freepik.com</a>"));
            tenToThirtyAwards.add(new TimeSavingAward(date, R.string.short_walk, R.drawable.time_saving_walking, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by studiolark - www.freepik.com</a>"));
            tenToThirtyAwards.add(new TimeSavingAward(date, R.string.meditate, R.drawable.time_saving_meditate, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/banner\">Banner vector created by studiolark - www.freepik.com</a>"));
            tenToThirtyAwards.add(new TimeSavingAward(date, R.string.smoothie, R.drawable.time_saving_smoothie, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/food\">Food vector created by studiolark - www.freepik.com</a>"));
            tenToThirtyAwards.add(new TimeSavingAward(date, R.string.fav_tunes, R.drawable.time_saving_music, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by freepik - www.freepik.com</a>"));

            // 30 - 60 minutes
            thirtyToSixtyAwards.add(new TimeSavingAward(date, R.string.quick_gym_session, R.drawable.time_saving_gym, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by brushway - www.freepik.com</a>/a>"));
            thirtyToSixtyAwards.add(new TimeSavingAward(date, R.string.healthy_meal, R.drawable.time_saving_cooking, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/food\">Food vector created by studiolark - www.freepik.com</a>"));
            thirtyToSixtyAwards.add(new TimeSavingAward(date, R.string.call_friend, R.drawable.time_saving_phone_call, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/menu\">Menu vector created by linecraft - www.freepik.com</a>"));
            // Two awards here share one text resource with different images, as do two of the
            // over-sixty awards, so the same text can appear with either picture.
            thirtyToSixtyAwards.add(new TimeSavingAward(date, R.string.confort_zone_award, R.drawable.time_saving_comfort_zone_a, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by freepik - www.freepik.com</a>/a>"));
            thirtyToSixtyAwards.add(new TimeSavingAward(date, R.string.confort_zone_award, R.drawable.time_saving_comfort_zone_b, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by freepik - www.freepik.com</a>/a>"));

            // over 60 minutes
            overSixtyAwards.add(new TimeSavingAward(date, R.string.hang_out_friends, R.drawable.time_saving_hangout, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/coffee\">Coffee vector created by colorgrove - www.freepik.com</a>"));
            overSixtyAwards.add(new TimeSavingAward(date, R.string.try_hobby, R.drawable.time_saving_hobby_b, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by freepik - www.freepik.com</a>"));
            overSixtyAwards.add(new TimeSavingAward(date, R.string.try_hobby, R.drawable.time_saving_hobby, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by freepik - www.freepik.com</a>/a>"));
            overSixtyAwards.add(new TimeSavingAward(date, R.string.plan_holidays, R.drawable.time_saving_holiday_planning, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/food\">Food vector created by studiolark - www.freepik.com</a>"));

            // zero or less time
            zeroOrLessAwards.add(new TimeSavingAward(date, R.string.needed_phone, R.drawable.time_saving_no_saving_a, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by freepik - www.freepik.com</a>"));
            zeroOrLessAwards.add(new TimeSavingAward(date, R.string.failed_all_challenges, R.drawable.time_saving_no_savings_b, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by freepik - www.freepik.com</a>/a>"));
            zeroOrLessAwards.add(new TimeSavingAward(date, R.string.try_again_tomorrow, R.drawable.time_saving_no_savings_c, seconds, "<a href=\"https://www.freepik.com/free-photos-vectors/people\">People vector created by freepik - www.freepik.com</a>/a>"));
        }

        private TimeSavingAward pickRandomAward() {
            Random random = new Random();
            // toMinutes truncates toward zero, so 599 seconds counts as 9 minutes, 59 seconds as 0
            // and -120 seconds as -2.
            long timeInMinutes = TimeUnit.SECONDS.toMinutes(seconds);

            // Tiers are tested in this order and the first matching check wins. If no check
            // matches, the up-to-ten list is used as the fallback.
            if(TimeSavingAward.isTimeZeroOrLess(timeInMinutes)){
                // nextInt(size) returns an index from 0 to size - 1, each equally likely; with
                // three awards it returns 0, 1 or 2.
                return zeroOrLessAwards.get(random.nextInt(zeroOrLessAwards.size()));
            }
            else if(TimeSavingAward.isTimeUpTo10Min(timeInMinutes)){
                return upToTenMinuteAwards.get(random.nextInt(upToTenMinuteAwards.size()));
            }
            else if(TimeSavingAward.isTime10To30Minutes(timeInMinutes)){
                return tenToThirtyAwards.get(random.nextInt(tenToThirtyAwards.size()));
            }
            else if(TimeSavingAward.isTime30To60Minutes(timeInMinutes)){
                return thirtyToSixtyAwards.get(random.nextInt(thirtyToSixtyAwards.size()));
            }
            else if(TimeSavingAward.isTimeOver60Minutes(timeInMinutes)){
                return overSixtyAwards.get(random.nextInt(overSixtyAwards.size()));
            }
            else return upToTenMinuteAwards.get(random.nextInt(upToTenMinuteAwards.size()));
        }

        TimeSavingAward getAward(){
            if(TimeSavingAward.hasAwardTierChanged(context, seconds, date)){
                TimeSavingAward pickedAward = pickRandomAward();
                // The pick is written to the database before it is returned.
                TimeSavingAward.updateAward(AppTimerDbHelper.getInstance(context).getWritableDatabase(), pickedAward);
                return pickedAward;
            }else{
                // This path only reads, so it uses the readable database; the pick path needs the
                // writable one to store the new award.
                return TimeSavingAward.getAwardForDate(AppTimerDbHelper.getInstance(context).getReadableDatabase(), date);
            }
        }

    }

}
