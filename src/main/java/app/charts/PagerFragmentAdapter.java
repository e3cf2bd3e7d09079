package app.charts;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Serves the given fragments as pages, in list order.
 */
public class PagerFragmentAdapter extends FragmentStateAdapter {
    int pageCount = 4;
    List<Fragment> fragments;
    FragmentManager fragmentManager;

    public PagerFragmentAdapter(FragmentActivity fragmentActivity, List<Fragment> fList) {
        super(fragmentActivity);
        fragments = fList;
        fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    /**
     * Hands back the stored instance for a position rather than building a new one.
     */
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    /**
     * After the activity is recreated, the pager shows the fragment it restored, tagged "f" and
     * the item id, not the list's new one; that fragment is handed back while there is one.
     */
    public Fragment getFragment(int position) {
        Fragment shown = fragmentManager.findFragmentByTag("f" + getItemId(position));
        return shown != null ? shown : fragments.get(position);
    }


    /**
     * The page count is the size of the list passed in.
     */
    @Override
    public int getItemCount() {
        return fragments.size();
    }

}
