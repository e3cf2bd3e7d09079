/*
 * Pages the day fragments, with page i pairing fragments.get(i) with dates.get(i) and the last
 * entry treated as today. getItem caches each fragment by position. getItemPosition returns
 * POSITION_NONE, so every page is recreated on notifyDataSetChanged.
 */
package app.readings;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.util.DateFormats;

import com.app.floatingapptimer.com.R;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class ReadingsPagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    List<ReadingsListFragment> fragments;

    List<String> dates;
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();

    public ReadingsPagerAdapter(FragmentManager fragmentManager, Context context, List<ReadingsListFragment> fragments, List<String> dates) {
        super(fragmentManager);

        this.context = context;
        this.fragments = fragments;
        this.dates = dates;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // With 7 dates, index 6 is titled today, index 5 yesterday, and indexes 0 to 4 are
        // formatted from their date keys.
        if (dates.size() > 0 && i == dates.size() - 1) {
            return context.getString(R.string.today);
        } else if (dates.size() > 1 && i == dates.size() - 2) {
            return context.getString(R.string.yesterday);
        }

        try {
            return DateFormats.titleFormat.format(DateFormats.dateKeyFormat.parse(dates.get(i)));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return dates.get(i);
        }
    }

    @Override
    public Fragment getItem(int i) {
        // A cached position always returns the same instance that was first taken from the
        // fragments list.
        if (fragmentCache.get(i) != null) {
            return fragmentCache.get(i);
        }

        Fragment fragment = fragments.get(i);

        fragmentCache.put(i, fragment);

        return fragment;
    }

    public String getLastDate() {
        if (dates.size() > 0) {
            return dates.get(dates.size() - 1);
        } else {
            // Returns an empty string for an empty list.
            return "";
        }
    }

    @Override
    public int getCount() {
        // The count comes from fragments, so dates must hold at least as many entries for
        // getPageTitle to work.
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // PagerAdapter.POSITION_NONE
        return -2;
    }
}
