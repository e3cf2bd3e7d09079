/*
 * Runs an app review page where apps are grouped under named tabs in appsByTab and the user
 * removes them one at a time. Subclasses supply every view through the abstract getters and set up
 * header, search, tabs and list through the init hooks. loadTabs adds a tab per non-empty list and
 * shows the selected tab's apps in a MASSIVE adapter with one app outlined. Tapping an app reveals
 * the remove button, removing edits the map's list and drops an emptied tab, and done rebuilds the
 * tabs from the map.
 */
package com.app.floatingapptimer.com;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.model.InstalledApp;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.ViewUtils;

public abstract class TabbedAppsFragment extends BaseFragment {

    /**
     * Must be set before onCreateView, since loadTabs reads it at once; removals change the lists
     * inside it.
     */
    Map<String, List<InstalledApp>> appsByTab;
    /**
     * Index of the selected app in the current tab; reset to 0 whenever tabs load or another tab
     * is picked.
     */
    int selectedIndex = 0;
    InstalledApp selectedApp;
    String selectedTab;
    /**
     * Set to the negation of hasAnyApps, so true here means no tab has apps.
     */
    boolean hasApps = false;

    /**
     * Returns true as soon as one non-null list has an app; an empty map gives false.
     */
    boolean hasAnyApps() {
        if (appsByTab.size() > 0) {
            for (List<InstalledApp> list : appsByTab.values()) {
                if (list != null && list.size() > 0)
                    return true;
            }

        }
        return false;
    }

    private void showEmptyState() {
        // inSelection is true in the empty state and false while content shows.
        inSelection = true;
        prepareEmptyState();
        ((NewOnboardingFreeTrialActivity) getActivity()).showBackButton();
        getRecyclerView().setVisibility(View.GONE);
        getEmptyText().setVisibility(View.VISIBLE);

    }

    private void hideEmptyState() {
        inSelection = false;
        prepareContentState();
        ((NewOnboardingFreeTrialActivity) getActivity()).showNextButton();
        getRecyclerView().setVisibility(View.VISIBLE);
        getEmptyText().setVisibility(View.GONE);
    }

    private void setupClickListeners() {
        getRemoveButton().setOnClickListener(this::onRemoveClicked);
        getDoneButton().setOnClickListener(this::onDoneClicked);
        // Closing brings the app list back and hides the close button; nothing is removed.
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRecyclerView().setVisibility(View.VISIBLE);
                getCloseButton().setVisibility(View.GONE);
            }
        });
    }

    private void loadTabs() {
        resetTabs();

        selectedIndex = 0;
        hasApps = !hasAnyApps();

        if (!hasApps) {
            // Only non-empty lists get a tab, in the map's key order.
            for (String tabName : appsByTab.keySet()) {
                if (appsByTab.get(tabName).size() > 0) {
                    TabLayout.Tab tab = getTabLayout().newTab().setText(tabName);
                    getTabLayout().addTab(tab);
                }
            }

            getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Switching tab starts the selection at that tab's first app.
                    selectedIndex = 0;
                    showTabApps(tab.getText().toString());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });

            // Shows the apps of whichever tab the TabLayout reports as selected.
            showTabApps(getTabLayout().getTabAt(getTabLayout().getSelectedTabPosition()).getText().toString());

        } else {
            showEmptyState();

        }

    }

    private void onItemSelected(List apps, String tabName, int position) {
        vibrator.vibrate(10);
        ViewUtils.animateTap(getRemoveButton());
        selectedIndex = position;

        // position indexes the list given to the adapter, which matched the map's list when
        // showTabApps built it.
        selectedApp = (InstalledApp) apps.get(position);
        selectedTab = tabName;

        getRemoveButton().setVisibility(View.VISIBLE);

        refreshSelection();
    }

    private void onRemoveClicked(View v) {
        vibrator.vibrate(10);
        getRemoveButton().setVisibility(View.GONE);
        // Removes the selected object from the map's own list, so the removal also holds for later
        // loads.
        appsByTab.get(selectedTab).remove(selectedApp);
        getDoneButton().setVisibility(View.VISIBLE);

        // When the tab's list empties its tab is removed; if that was the last tab, hasApps
        // becomes true, the empty state shows and the list is not redrawn.
        if (appsByTab.get(selectedTab).size() == 0) {
            getTabLayout().removeTabAt(getTabLayout().getSelectedTabPosition());
            if (getTabLayout().getTabCount() == 0) {
                hasApps = true;
                showEmptyState();
                return;
            }
        }

        showTabApps(selectedTab);
    }

    private void onDoneClicked(View v) {

        // Done leaves the empty state, clears tabs and selection and rebuilds from the map; if the
        // map still has no apps, loadTabs shows the empty state again.
        hideEmptyState();
        getTabLayout().removeAllTabs();
        selectedTab = "";
        selectedApp = null;
        loadTabs();
        getDoneButton().setVisibility(View.GONE);
    }


    private void showTabApps(String tabName) {

        // The adapter gets a copy, so removals from the map reach it only when showTabApps runs
        // again.
        List<InstalledApp> tabApps = new ArrayList<>();

        if (appsByTab.get(tabName) != null) {
            tabApps.addAll(appsByTab.get(tabName));
        }

        SelectedAppsAdapter adapter = new SelectedAppsAdapter(tabApps, getActivity(), SelectedAppsAdapter.IconSize.MASSIVE.toString(), (position) -> {
            onItemSelected(tabApps, tabName, position);
        });

        // An index past the end falls back to 0: after removing the last of three apps,
        // selectedIndex 2 against a size of 2 picks the first app.
        selectedApp = tabApps.get(selectedIndex < tabApps.size() ? selectedIndex : 0);
        selectedTab = tabName;

        adapter.setSelectedPackage(selectedApp.getAppPackage());
        adapter.notifyDataSetChanged();
        refreshSelection();

        // Set up the RecyclerView with a horizontal layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle b) {

        // loadTabs runs before the init hooks, so the subclass getters must already return their
        // views here.
        loadTabs();
        setupClickListeners();
        initTabs();
        initSearch();
        initHeader();
        initRecycler();

        return super.onCreateView(inf, cont, b);
    }

    abstract void initHeader();
    abstract void initRecycler();
    abstract void initSearch();
    abstract void initTabs();
    abstract void refreshSelection();
    abstract Button getRemoveButton();
    abstract ImageButton getCloseButton();
    abstract TabLayout getTabLayout();
    abstract RecyclerView getRecyclerView();
    abstract Button getDoneButton();
    abstract TextView getEmptyText();
    abstract void resetTabs();
    abstract void prepareContentState();
    abstract void prepareEmptyState();

    @Override
    public void onResumeSetup() {

    }
}
