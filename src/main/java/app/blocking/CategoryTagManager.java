/*
 * Builds three parallel lists, a display label, a colour array and a plain category name per tag,
 * from category time totals or from the default category set. It then appends the special items
 * enabled by the flags and hands labels and colours to a TagContainerLayout. Clicks are routed to
 * a CategoryTagListener by matching the clicked label against string resources. selectedPosition
 * marks the tag whose wobble animation runs so it can be cleared later. A populate method must run
 * first, because tagLayout is only set in setupTagListener and removeTagAt, replaceTagAt and
 * preselectTag use it.
 */
package app.blocking;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import analytics.AnalyticsEvents;
import app.db.AppCategory;
import app.util.Logger;
import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.CatTotalTime;

import java.util.ArrayList;
import java.util.List;

// Handles tag rendering, animations and tag click listeners
public class CategoryTagManager {
    Context context;
    /**
     * Parallel to tagLabels and categoryNames: index i of each list describes tag view i.
     */
    List<int[]> tagColors;
    List<String> tagLabels;
    List<String> categoryNames;
    /**
     * Index of the tag that last got the wobble animation. clearTagAnimations reads it, so it must
     * be changed only after the old animation is cleared.
     */
    int selectedPosition;
    Animation wobbleAnimation;
    final Vibrator vibrator;
    TagContainerLayout tagLayout;

    // Active Features
    boolean animationEnabled = true;
    boolean sortByTimeEnabled = true;
    boolean showUntrackedEnabled = true;
    boolean showGoodAppsEnabled = false;
    boolean groupByAppEnabled = true;
    boolean showManageTagEnabled = true;

    public interface CategoryTagListener {
        void onManageTags();

        void onAllAppsTag(String tag);

        void onNewCategory();

        void onGoodAppsTag();

        void onUndefinedTag();

        void onTagLongPressed(String category);

        void onCategoryEdited(String category, int position);
    }

    public CategoryTagManager(Context context) {
        this.context = context;
        this.tagColors = new ArrayList<>();
        this.tagLabels = new ArrayList<>();
        this.categoryNames = new ArrayList<>();
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.wobbleAnimation = AnimationUtils.loadAnimation(context, R.anim.wobble);
    }

    private void setupTagListener(TagContainerLayout tagLayout, CategoryTagListener listener) {
        this.tagLayout = tagLayout;
        tagLayout.setTags(tagLabels, tagColors);
        this.tagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int pos, String text) {
                vibrator.vibrate(10);
                if (animationEnabled) {
                    // Clearing runs before selectedPosition is overwritten, because it stops the
                    // animation on the previously selected tag.
                    clearTagAnimations();
                    CategoryTagManager.this.tagLayout.getTagView(pos).startAnimation(wobbleAnimation);
                }
                selectedPosition = pos;
                Logger.info("TAGS, onTagClick(), pos: " + pos + ", text: " + text);

                // The checks use contains(), so the time prefix on labels does not matter, and the
                // first match wins. A category label containing one of these resource strings goes
                // to that special handler instead of onCategoryEdited. Ordinary categories receive
                // the plain name from categoryNames, e.g. "Social" rather than "(1h 5m) Social".
                if (text.contains(context.getString(R.string.manage_categories))) {
                    listener.onManageTags();
                } else if (text.contains(context.getString(R.string.all_apps))) {
                    listener.onAllAppsTag(text);
                } else if (text.contains(context.getString(R.string.new_category))) {
                    listener.onNewCategory();
                } else if (text.contains(context.getString(R.string.undefined))) {
                    listener.onUndefinedTag();
                } else if (text.contains(context.getString(R.string.good_app))) {
                    listener.onGoodAppsTag();
                } else
                    listener.onCategoryEdited(categoryNames.get(selectedPosition), pos);
            }

            @Override
            public void onTagLongClick(int position, String text) {
                vibrator.vibrate(10);
                // Unlike a click, a long press passes the full label, time prefix included for
                // category tags.
                listener.onTagLongPressed(text);
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
    }

    /**
     * Only runs when animations are on and some entry contains the all-apps text. It then selects,
     * animates and returns the first such entry. Otherwise it returns the plain string resource.
     */
    public String getAllAppsLabel() {
        // categoryNames starts empty, so before any populate call this branch is skipped and
        // tagLayout, still null, is not touched.
        if (animationEnabled && categoryNames != null && categoryNames.size() > 0) {
            for (String s : categoryNames) {
                if (s.contains(context.getString(R.string.all_apps))) {
                    selectedPosition = categoryNames.indexOf(s);
                    tagLayout.getTagView(selectedPosition).startAnimation(wobbleAnimation);
                    return s;
                }
            }
        }
        return context.getString(R.string.all_apps);
    }

    public void clearTagAnimations() {
        // Skips when no layout has been set yet, or when selectedPosition is not below size().
        if (tagLayout != null && selectedPosition < tagLayout.size()) {
            Logger.info("clearAnimations(), pos: " + selectedPosition + " size: " + tagLayout.size()
                    + ", tagcontainerlayout !=null: " + (tagLayout != null));
            tagLayout.getTagView(selectedPosition).clearAnimation();
        }
    }

    /**
     * Rebuilds all three lists from scratch, so earlier tags are discarded, then attaches them to
     * the given layout.
     */
    public void populateCategoryTags(Context context, TagContainerLayout tagLayout, List<CatTotalTime> categoryList, CategoryTagListener listener) {
        tagColors = new ArrayList<>();
        tagLabels = new ArrayList<>();
        categoryNames = new ArrayList<>();

        for (CatTotalTime catTimer : categoryList) {
            int color = catTimer.colorId;
            try {
                // colorId is treated as a string resource id whose text is a colour such as
                // "#RRGGBB". Text that Color.parseColor rejects is logged as an analytics event
                // and replaced by the fixed fallback colour.
                color = Color.parseColor(this.context.getString(color));
            } catch (IllegalArgumentException e) {
                AnalyticsEvents.logStringEvent(AnalyticsEvents.colorException, "color",
                        String.valueOf(color), this.context);
                color = Color.parseColor("#E53935");
            }
            tagColors.add(new int[]{color, color, Color.WHITE, color}); // bg, border, text, selected

            // Label and name differ: timeText "1h 5m" and cat "Social" give label "(1h 5m) Social"
            // and name "Social", which is the form preselectTag and indexOfTag look up.
            tagLabels.add("(" + catTimer.timeText + ") " + catTimer.cat);
            categoryNames.add(catTimer.cat);
        }

        // Special items are appended after the categories in this order: undefined, good apps, all
        // apps, manage categories, new category. Each is added only when the flag checked on its
        // line is set.
        if (groupByAppEnabled)
            AppCategory.addUndefinedItem(tagLabels, categoryNames, tagColors, this.context);
        if (showManageTagEnabled)
            AppCategory.addGoodAppsItem(tagLabels, categoryNames, tagColors, this.context);
        if (showUntrackedEnabled)
            AppCategory.addAllAppsItem(tagLabels, categoryNames, tagColors, this.context);
        if (sortByTimeEnabled)
            AppCategory.addManageCategoriesItem(tagLabels, categoryNames, tagColors, this.context);
        if (showGoodAppsEnabled)
            AppCategory.addNewCategoryItem(tagLabels, categoryNames, tagColors, this.context);

        setupTagListener(tagLayout, listener);
    }

    public void populateDefaultTags(Context context, TagContainerLayout tagLayout, CategoryTagListener listener) {
        tagColors = new ArrayList<>();
        tagLabels = new ArrayList<>();
        categoryNames = new ArrayList<>();

        // Default tags carry no time prefix, so names are copied from the labels and match them
        // one for one before the special items are added.
        AppCategory.fillCategoryLists(tagLabels, tagColors, context);
        categoryNames = new ArrayList<>(tagLabels);
        if (groupByAppEnabled)
            AppCategory.addUndefinedItem(tagLabels, categoryNames, tagColors, this.context);
        if (showManageTagEnabled)
            AppCategory.addGoodAppsItem(tagLabels, categoryNames, tagColors, this.context);
        // Here manage categories comes before all apps, the reverse of populateCategoryTags, so
        // the two methods can place these tags at different indices.
        if (sortByTimeEnabled)
            AppCategory.addManageCategoriesItem(tagLabels, categoryNames, tagColors, this.context);
        if (showUntrackedEnabled)
            AppCategory.addAllAppsItem(tagLabels, categoryNames, tagColors, this.context);
        if (showGoodAppsEnabled)
            AppCategory.addNewCategoryItem(tagLabels, categoryNames, tagColors, this.context);

        setupTagListener(tagLayout, listener);
    }

    public void preselectTag(String category) {
        // indexOf returns -1 for an unknown category; then nothing is animated and
        // selectedPosition is kept.
        int catIndex = categoryNames.indexOf(category);
        Logger.info(
                "preselectSimulateSelectTag(), cat: " + category + ", index: " + catIndex);
        if (animationEnabled && catIndex >= 0) {
            tagLayout.getTagView(catIndex).startAnimation(wobbleAnimation);
            selectedPosition = catIndex;
        }
    }

    // Updates local lists + removes tag from layout
    public void removeTagAt(int pos) {
        // Runs before the removal so it stops the animation on the view selectedPosition still
        // points to.
        clearTagAnimations();
        tagLayout.removeTag(pos);
        // The same index is removed from all three lists so they stay aligned with the layout; pos
        // must be in range for each.
        categoryNames.remove(pos);
        tagLabels.remove(pos);
        tagColors.remove(pos);

        // Reset to 0 because the old index may now point at a different tag or past the end.
        selectedPosition = 0;
    }

    // Updates local lists + replaces tag in layout
    public void replaceTagAt(String newTagText, int pos) {
        clearTagAnimations();
        tagLabels.set(pos, newTagText);
        // Only the replaced name changes; the other names keep their lookup form, without the
        // labels' time prefix.
        categoryNames.set(pos, newTagText);
        // setTags rebuilds every tag view from the lists, which is how the new text reaches the
        // layout.
        tagLayout.setTags(tagLabels, tagColors);

        selectedPosition = 0;
    }

    // Other Util functions
    public int indexOfTag(String tag) {
        return categoryNames.indexOf(tag);
    }

    // Setter Methods
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setShowGoodAppsEnabled(boolean showGoodAppsEnabled) {
        this.showGoodAppsEnabled = showGoodAppsEnabled;
    }

    public void setShowUntrackedEnabled(boolean showUntrackedEnabled) {
        this.showUntrackedEnabled = showUntrackedEnabled;
    }

    public void setGroupByAppEnabled(boolean showManageTagEnabled) {
        this.showManageTagEnabled = showManageTagEnabled;
    }

    public void setSortByTimeEnabled(boolean sortByTimeEnabled) {
        this.sortByTimeEnabled = sortByTimeEnabled;
    }

    public void setShowManageTagEnabled(boolean groupByAppEnabled) {
        this.groupByAppEnabled = groupByAppEnabled;
    }
}
