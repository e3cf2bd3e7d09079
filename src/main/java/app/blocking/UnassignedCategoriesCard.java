/*
 * Adds prompt cards to a card holder. One lists the apps still in the undefined category and lets
 * the user pick a category for each; the other asks the user to choose good apps. Both open
 * AllAppsActivity in category-selection mode, both are shown only when categoryName passes
 * DateFormats.isValidCategory, and both stay hidden for AppConstants.hoursPerDay hours after their
 * own remind-later timestamp. The refreshCards casts require the context to be a MessagesActivity.
 */
package app.blocking;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.AppCategory;
import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.ViewUtils;

import com.app.floatingapptimer.com.AllAppsActivity;
import com.app.floatingapptimer.com.MessagesActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.SelectedAppsAdapter;
import com.app.floatingapptimer.com.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UnassignedCategoriesCard {
    Context context;
    SelectedAppsAdapter appAdapter = null;
    AppBottomSheets categoryAdapter;
    String categoryName;

    public UnassignedCategoriesCard(Context context, String defaultCategory) {
        this.context = context;
        this.categoryName = defaultCategory;
    }

    /**
     * Clicking an app opens the category sheet. Once a category is chosen it is saved for the
     * package, the cached category is dropped and the app leaves the row; when the last one is
     * gone the activity rebuilds its cards.
     */
    private void setupAppList(RecyclerView recyclerView, List<InstalledApp> apps) {
        appAdapter = new SelectedAppsAdapter(apps, context,
                SelectedAppsAdapter.IconSize.MEDIUM.toString(), new SelectedAppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // categoryAdapter is assigned in showUnassignedCard before setupAppList runs, so
                // it exists by the time a click arrives.
                categoryAdapter.showCategoryDialog(apps.get(pos), true, new DialogHelper.StringCallback() {
                    @Override
                    public void onText(String text) {
                        AppCategory.upsertAppCategory(context, text, apps.get(pos).getAppPackage());
                        InstalledAppsHelper.getInstance(context).removeCachedCategory(apps.get(pos).getAppPackage());

                        appAdapter.removeItem(pos);
                        if (appAdapter.getItemCount() == 0)
                            ((MessagesActivity) context).refreshCards();
                    }
                });
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(appAdapter);
    }

    /**
     * Returns true only when the card was added. It returns false for an invalid category, while
     * the snooze window is open, or when no app is undefined.
     */
    public boolean showUnassignedCard(LinearLayout cardHolder) {
        // show only when the default category is valid
        if (!DateFormats.isValidCategory(categoryName))
            return false;

        long pastDays = AppConstants.hoursPerDay;
        // Snooze check: with a remind-later time T, the card stays away until T plus hoursPerDay
        // hours.
        if (System.currentTimeMillis() < AppPreferences.getClosedUnassignedCatsTimestamp(context) + TimeUnit.HOURS.toMillis(pastDays))
            return false;

        // The adapter works on this copy of the helper's list.
        List<InstalledApp> apps = new ArrayList<>(InstalledAppsHelper.
                getInstance(context).getAllApps2(AppCategory.undefinedValue, false));

        if (apps.size() == 0)
            return false;

        categoryAdapter = new AppBottomSheets(context);
        // Inflated without a parent, so the XML root's layout params are dropped and the margins
        // are set explicitly below.
        LinearLayout cardView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.unassigned_cats_card, null);
        TextView titleTv = cardView.findViewById(R.id.titleTv);
        Button assignCategoriesBtn = cardView.findViewById(R.id.assignCategoriesBtn);
        Button remindLaterBtn = cardView.findViewById(R.id.remindLaterBtn);
        RecyclerView recyclerView = cardView.findViewById(R.id.recyclerView);

        assignCategoriesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllAppsActivity.class);
                intent.putExtra(AllAppsActivity.selectCategoryExtra, true);
                context.startActivity(intent);
            }
        });

        remindLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the card, records now as the snooze start, then has the activity rebuild
                // its cards.
                ViewUtils.hideView(cardView, true);
                AppPreferences.setClosedUnassignedCatsTimestamp(context, System.currentTimeMillis());
                ((MessagesActivity) context).refreshCards();
            }
        });

        setupAppList(recyclerView, apps);

        int topMargin = (int) context.getResources().getDimension(R.dimen.top_margin_block_card);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        cardView.setLayoutParams(layoutParams);

        cardHolder.addView(cardView);
        return true;
    }

    /**
     * Uses the same gates as showUnassignedCard with its own snooze timestamp, but it returns
     * nothing, needs no undefined apps and fills no app list.
     */
    public void showGoodAppsCard(LinearLayout cardHolder) {
        // show only when the default category is valid
        if (!DateFormats.isValidCategory(categoryName))
            return;

        long pastDays = AppConstants.hoursPerDay;
        if (System.currentTimeMillis() < AppPreferences.getClosedGoodAppsTimestamp(context) + TimeUnit.HOURS.toMillis(pastDays))
            return;

        LinearLayout cardView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_good_apps_card, null);
        Button assignCategoriesBtn = cardView.findViewById(R.id.assignCategoriesBtn);
        Button remindLaterBtn = cardView.findViewById(R.id.remindLaterBtn);
        RecyclerView recyclerView = cardView.findViewById(R.id.recyclerView);

        assignCategoriesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllAppsActivity.class);
                intent.putExtra(AllAppsActivity.selectCategoryExtra, true);
                context.startActivity(intent);
            }
        });

        remindLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideView(cardView, true);
                // Unlike the unassigned card, closing this one does not call refreshCards; the
                // card is only hidden.
                AppPreferences.setClosedGoodAppsTimestamp(context, System.currentTimeMillis());
            }
        });

        cardHolder.addView(cardView);
    }
}
