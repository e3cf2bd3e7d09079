package app.charts;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Serves the given fragments as pages, in list order.
 */
public class PagerFragmentAdapter extends FragmentStateAdapter {
    int pageCount = 4;
    List<Fragment> fragments;

    public PagerFragmentAdapter(FragmentActivity fragmentActivity, List<Fragment> fList) {
        super(fragmentActivity);
        fragments = fList;
    }

    /**
     * Hands back the stored instance for a position rather than building a new one.
     */
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }


    /**
     * The page count is the size of the list passed in.
     */
    @Override
    public int getItemCount() {
        return fragments.size();
    }

}
