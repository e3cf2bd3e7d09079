/*
 * Rebuilds the actions screen on every resume. It asks each card builder in turn to add its card
 * to one of two containers, and counts how many succeed. When the count is zero, an empty-state
 * layout is shown in place of the cards.
 */
package com.app.floatingapptimer.com;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.AnalyticsEvents;

import app.blocking.PermissionHelper;
import app.blocking.UnassignedCategoriesCard;
import app.cards.BatteryPermissionCard;
import app.cards.MessageBadge;
import app.cards.TimeSavingCard;
import app.charts.ItemRowBuilder;
import app.charts.MessagesCallback;
import app.charts.RoleChooser;
import app.util.DateFormats;

import java.util.Date;

public class MessagesActivity extends AppTimerActivity {

    /**
     * Role, battery and unassigned-category cards go into cardsContainer. The suggestion card and
     * the notification row go into horizontalContainer.
     */
    LinearLayout cardsContainer, horizontalContainer, emptyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actions_activity);
        TextView titleTv = findViewById(R.id.sectionTv);
        titleTv.setText(R.string.actions_centre);
        ImageView backIcon = findViewById(R.id.toolbarIcon);
        backIcon.setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.viewActionsCentreScreen, this);
        cardsContainer = (LinearLayout) findViewById(R.id.cardsParent);
        horizontalContainer = (LinearLayout) findViewById(R.id.parentLlHorizontal);
        emptyContainer = (LinearLayout) findViewById(R.id.noMoreActionsLl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCards();
    }

    /**
     * Both containers are emptied first, so calling this again (from onResume or from the role
     * card's callback) replaces cards instead of stacking duplicates.
     */
    public void refreshCards() {

        cardsContainer.removeAllViews();
        horizontalContainer.removeAllViews();
        String now = DateFormats.formatter.format(new Date());

        int shownCardCount = 0;
        // The role card gets this method as its callback, so acting on that card can rebuild the
        // whole screen.
        if (new RoleChooser(this).addRoleCard(cardsContainer, this::refreshCards)) {
            ++shownCardCount;
        }

        if (new BatteryPermissionCard(this, now).addBatteryCard(cardsContainer)) {
            ++shownCardCount;
        }
        if (new UnassignedCategoriesCard(this, now).showUnassignedCard(cardsContainer)) {
            ++shownCardCount;
        }

        if (new TimeSavingCard(this, DateFormats.formatter.format(new Date()), adHelper).addSuggestionCard(horizontalContainer, new MessagesCallback(this))) {
            ++shownCardCount;
        }

        // The notification row is only considered on API 33 (TIRAMISU) and above, and only while
        // MessageBadge reports the permission is still needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && MessageBadge.needsNotificationPermission(this)) {
            ++shownCardCount;
            new ItemRowBuilder(this).addRow(horizontalContainer, getString(R.string.notifications_tile_text), false, this::openNotificationSettings);
        }
        // Example: if only the battery card was added, the count is 1 and the empty layout is
        // hidden.
        if (shownCardCount == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    private void openNotificationSettings() {
        PermissionHelper.requestNotificationPermission(this);
    }
}
