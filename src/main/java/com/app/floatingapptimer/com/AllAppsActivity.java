/*
 * Lists installed apps filtered by a category tag and lets the user create, rename and delete
 * categories. The activity works in one of three modes chosen from the launch intent. In select
 * mode, taps toggle apps and confirmSelection stores them in the static selectedApps. In category
 * mode, a tap opens a bottom sheet that assigns a category. Otherwise, a tap opens
 * ProgressActivity. onResume rebuilds the tag picker and calls loadApps each time. The tag
 * listener and the create/save bindings share currentCategory, previousCategory and categoryId.
 * refreshOnCategoryChange reloads the list only when the first two differ.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.blocking.AppBottomSheets;
import app.blocking.CategoryTagManager;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DialogHelper;
import app.util.ViewUtils;

import co.lujun.androidtagview.TagContainerLayout;

import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;

public class AllAppsActivity extends AppTimerActivity {

    /**
     * Static, so it outlives this activity instance. confirmSelection fills it, and the next time
     * an adapter is created loadApps uses it to preselect apps.
     */
    public static List<InstalledApp> selectedApps = null;
    /**
     * Intent extra keys that choose the launch mode in onCreate.
     */
    public static String selectAppsExtra = "selectAppsIntent";
    public static String selectCategoryExtra = "selectCategoryIntent";
    InstalledAppAdapter appsAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    EditText categoryEt;
    ImageView clearEditTextIv;
    LinearLayout selectAppsBtnParentLl;
    Button unselectAllBtn;
    Button selectAppsBtn;
    View markerView;
    TagContainerLayout tagContainer;
    CategoryTagManager categoryPicker;
    LinearLayout catOptionsLl;
    NestedScrollView nestedScrollView;
    /**
     * previousCategory is compared with currentCategory in refreshOnCategoryChange to skip reloads
     * when the category has not changed.
     */
    String previousCategory;
    String currentCategory;
    LinearLayout progressLayout;
    AdManager dataHelper;
    List<InstalledApp> displayedApps;
    Button addCategoryBtn;
    /**
     * selectMode and categoryMode are set only in onCreate from the intent extras, and they decide
     * what a row tap does.
     */
    boolean selectMode = false;
    boolean categoryMode = false;
    /**
     * Set to false by both input resets and after a save.
     */
    boolean editingCategory;
    Button deleteCatBtn;
    /**
     * Index of the tag being edited or deleted. It is passed to replaceTagAt and removeTagAt.
     */
    int categoryId;
    TextView noAppsFoundTv;
    DialogHelper confirmDialog;
    /**
     * Both category fields start at the all-apps value, so an early loadApps always has a category
     * to query.
     */
    public AllAppsActivity() {
        previousCategory = currentCategory = AppCategory.allValue;
    }

    /**
     * Picks the data source from currentCategory. The ignored and good-apps lists come straight
     * from the database, and every other value goes through InstalledAppsHelper.getAllApps2. The
     * list is copied into a new ArrayList in each branch.
     */
    private void loadApps(boolean isRefresh) {
        displayedApps = new ArrayList<>();
        if (currentCategory.equals(AppCategory.ignoredValue)) {
            displayedApps = new ArrayList<>(InstalledAppData.getIgnoredPackages(AppTimerDbHelper.getInstance(this).getReadableDatabase(), this));
        } else if (currentCategory.equals(AppCategory.goodAppsValue)) {
            displayedApps = new ArrayList<>(InstalledAppData.getGoodApps(AppTimerDbHelper.getInstance(this).getReadableDatabase(), this));
        } else {
            // isRefresh is true only from a swipe refresh; all other callers pass false.
            displayedApps = new ArrayList<>(InstalledAppsHelper.getInstance(this).getAllApps2(currentCategory, isRefresh));
        }

        // Hidden first so that a non-empty reload clears an earlier empty state.
        noAppsFoundTv.setVisibility(View.GONE);
        if (displayedApps.size() == 0){
            noAppsFoundTv.setVisibility(View.VISIBLE);
        }

        // The adapter and its click listener are built once. Later calls only swap in the new list
        // and notify, so the listener keeps reading the live displayedApps field.
        if (appsAdapter == null) {
            appsAdapter = new InstalledAppAdapter(this, displayedApps,
                    new InstalledAppAdapter.OnAppClickListener() {
                        @Override
                        public void onAppClicked(int position) {
                            // Negative positions are ignored before any list access.
                            if (position < 0) {
                                return;
                            }
                            if (selectMode) {
                                appsAdapter.removeAt(position);
                                // The button label is the select string, the space string, then
                                // the selected count. It is updated after every tap so the count
                                // stays current.
                                selectAppsBtn.setText(getString(R.string.select) + getString(R.string.space) + appsAdapter.getSelectedCount());
                            } else if (categoryMode) {
                                AppBottomSheets appBottomSheets = new AppBottomSheets(AllAppsActivity.this);
                                // In category mode the chosen category is saved for the package.
                                // The cached category for that package is dropped so the next load
                                // reads it fresh, and the row is removed with removeAt2.
                                appBottomSheets.showCategoryDialog(displayedApps.get(position), false, new DialogHelper.StringCallback() {
                                    @Override
                                    public void onText(String category) {
                                        AppCategory.upsertAppCategory(AllAppsActivity.this, category, displayedApps.get(position).getAppPackage());
                                        InstalledAppsHelper.getInstance(AllAppsActivity.this).removeCachedCategory(displayedApps.get(position).getAppPackage());
                                        appsAdapter.removeAt2(position);
                                    }
                                });
                            } else {
                                Intent intent = new Intent(AllAppsActivity.this, ProgressActivity.class);
                                // ProgressActivity receives the package under the "package" extra
                                // key.
                                intent.putExtra("package", appsAdapter.getInstalledApp(position).getAppPackage());
                                startActivity(intent);
                            }
                        }
                    }, selectMode);

            // Preselection happens only when the adapter is first created, using what an earlier
            // confirmSelection stored.
            if (selectedApps != null && selectedApps.size() > 0) {
                appsAdapter.setSelectedApps(selectedApps);
            }

            recyclerView.setAdapter(appsAdapter);
        } else {
            appsAdapter.setInstalledApps(displayedApps);
            appsAdapter.notifyDataSetChanged();
        }

        // Runs on every path, so both the progress overlay and the swipe spinner stop after each
        // load.
        progressLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Saves the adapter's current selection in the static field and leaves the screen.
     */
    private void confirmSelection() {
        selectedApps = new ArrayList<>();
        selectedApps = appsAdapter.getSelectedApps();
        onBackPressed();
    }

    /**
     * Called from onResume and again after a category is created, so the tags are rebuilt each
     * time. The good-apps tag is enabled and sort-by-time is disabled.
     */
    private void initCategoryPicker(){
        categoryPicker.setShowGoodAppsEnabled(true);
        categoryPicker.setSortByTimeEnabled(false);
        categoryPicker.populateDefaultTags(this, tagContainer, new CategoryTagManager.CategoryTagListener() {
            @Override
            public void onAllAppsTag(String tag) {
                if (catOptionsLl.getVisibility() == View.VISIBLE) {
                    catOptionsLl.setVisibility(View.GONE);
                }
                hideKeyboard(categoryEt);
                // Choosing All resets both category fields and the input before reloading, so
                // refreshOnCategoryChange has nothing left to compare.
                previousCategory = currentCategory = AppCategory.allValue;
                resetCategoryInput();
                loadApps(false);
            }
            @Override
            public void onCategoryEdited(String tag, int idx) {
                if (catOptionsLl.getVisibility() == View.GONE) {
                    catOptionsLl.setVisibility(View.VISIBLE);
                }
                hideKeyboard(categoryEt);
                // currentCategory and categoryId are set before refreshOnCategoryChange, so the
                // reload and a later delete or rename act on this tag.
                currentCategory = tag;
                categoryId = idx;
                refreshOnCategoryChange();
                categoryEt.setText(tag);
                addCategoryBtn.setText(R.string.save_name);
                // The add button is rebound to rename this tag, capturing its old name and index.
                bindSaveButton(tag, idx);
            }

            @Override
            public void onNewCategory() {
                if (catOptionsLl.getVisibility() == View.GONE) {
                    catOptionsLl.setVisibility(View.VISIBLE);
                }
                showKeyboard(categoryEt);
                resetCategoryInput();
                // A new category starts with an empty list until it is created.
                appsAdapter.clearApps();
            }
            @Override
            public void onUndefinedTag(){
                if (catOptionsLl.getVisibility() == View.VISIBLE) {
                    catOptionsLl.setVisibility(View.GONE);
                }
                hideKeyboard(categoryEt);
                // The undefined and good-apps tags set both fields and call loadApps directly,
                // bypassing refreshOnCategoryChange.
                previousCategory = currentCategory = AppCategory.undefinedValue;
                loadApps(false);
            }
            @Override
            public void onGoodAppsTag() {
                if (catOptionsLl.getVisibility() == View.VISIBLE) {
                    catOptionsLl.setVisibility(View.GONE);
                }
                hideKeyboard(categoryEt);
                previousCategory = currentCategory = AppCategory.goodAppsValue;
                loadApps(false);
            }
            @Override
            public void onManageTags(){
                startActivity(new Intent(AllAppsActivity.this, AllAppsActivity.class));
            }

            @Override
            public void onTagLongPressed(String tag) {
                 Toast.makeText(AllAppsActivity.this, tag, Toast.LENGTH_SHORT).show();
            }
        });

        // In category mode the list starts on the undefined category. The tag is matched by its
        // display text, the question-mark emoji plus the undefined string.
        if (categoryMode) {
            currentCategory = AppCategory.undefinedValue;
            categoryPicker.preselectTag("❓ " + getString(R.string.undefined));
        }
    }

    /**
     * Clears tag animations and returns the button to create mode. Unlike resetCategoryInput, it
     * leaves the typed text in categoryEt.
     */
    private void startNewCategory(){
        deleteCatBtn.setVisibility(View.GONE);
        addCategoryBtn.setVisibility(View.VISIBLE);
        categoryPicker.clearTagAnimations();
        editingCategory = false;
        addCategoryBtn.setText(getString(R.string.create));
        addCategoryBtn.setHint(getString(R.string.create_new_category));
        bindCreateButton();
    }

    /**
     * Example: with previous "Games" and current "Games", nothing reloads; switching to "Work"
     * reloads and shows the delete and add buttons. In both cases previousCategory then takes the
     * current value.
     */
    private void refreshOnCategoryChange (){
        if(!currentCategory.equals(previousCategory)) {
            progressLayout.setVisibility(View.VISIBLE);
            loadApps(false);
            deleteCatBtn.setVisibility(View.VISIBLE);
            addCategoryBtn.setVisibility(View.VISIBLE);
        }
        previousCategory = currentCategory;
    }

    /**
     * Returns the input area to create mode with an empty field and rebinds the add button to
     * create.
     */
    private void resetCategoryInput() {
        deleteCatBtn.setVisibility(View.GONE);
        addCategoryBtn.setVisibility(View.VISIBLE);
        editingCategory = false;
        categoryEt.setText("");
        addCategoryBtn.setText(getString(R.string.create));
        addCategoryBtn.setHint(getString(R.string.create_new_category));
        bindCreateButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_apps_activity);
        ImageView toolbarIcon = findViewById(R.id.toolbarIcon);
        toolbarIcon.setImageResource(R.drawable.baseline_arrow_back_white_24);
        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        confirmDialog = new DialogHelper(this);
        dataHelper = new AdManager(this);
        TextView sectionTv = findViewById(R.id.sectionTv);
        sectionTv.setText(R.string.menu_all_apps);
        categoryPicker = new CategoryTagManager(this);
        noAppsFoundTv = findViewById(R.id.noAppsFoundTv);
        addCategoryBtn = findViewById(R.id.addCategoryBtn);
        clearEditTextIv = findViewById(R.id.clearEditTextIv);
        deleteCatBtn = findViewById(R.id.deleteCatBtn);
        categoryEt = findViewById(R.id.categoryEt);
        catOptionsLl = findViewById(R.id.catOptionsLl);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        tagContainer = findViewById(R.id.tagcontainerLayout);
        unselectAllBtn = findViewById(R.id.unselectAllBtn);
        markerView = findViewById(R.id.markerView);
        selectAppsBtn = findViewById(R.id.selectAppsBtn);
        selectAppsBtnParentLl = findViewById(R.id.selectAppsBtnParentLl);
        selectAppsBtnParentLl.setVisibility(View.GONE);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        progressLayout = findViewById(R.id.progressLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // A vertical list layout is required before the adapter is attached in loadApps.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // A swipe shows the progress overlay and calls loadApps(true), the only refresh-flagged
        // load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressLayout.setVisibility(View.VISIBLE);
                loadApps(true);
            }
        });
        clearEditTextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewCategory();
                hideKeyboard(categoryEt);
            }
        });
        catOptionsLl.setVisibility(View.GONE);
        // With no extras, the list loses its ABOVE rule and fills the space of the hidden select
        // bar. selectAppsExtra set to true shows the bar and enables select mode.
        // selectCategoryExtra enables category mode and also removes the rule. If selectAppsExtra
        // is present but false, none of these changes apply.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra(selectAppsExtra)) {
                // activity was called for selecting apps
                if (getIntent().getBooleanExtra(selectAppsExtra, false)) {
                    selectAppsBtnParentLl.setVisibility(View.VISIBLE);
                    selectMode = true;
                    selectAppsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmSelection();
                        }
                    });

                    // Clears every selection, redraws all rows, and resets the count on the select
                    // button.
                    unselectAllBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appsAdapter.clearSelection();
                            appsAdapter.notifyDataSetChanged();
                            selectAppsBtn.setText(getString(R.string.select) + getString(R.string.space) + appsAdapter.getSelectedCount());
                        }
                    });
                }
            } else if (getIntent().hasExtra(selectCategoryExtra)) {
                // activity was called for selecting a category
                ViewGroup.LayoutParams params = nestedScrollView.getLayoutParams();
                ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.ABOVE);
                categoryMode = true;
            }
        } else {
            ViewGroup.LayoutParams params = nestedScrollView.getLayoutParams();
            ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.ABOVE);
        }

        deleteCatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deleted category is currentCategory and the removed tag is categoryId. Both
                // are set in onCategoryEdited and when a category is created.
                confirmDialog.showYesNoDialog(getString(R.string.do_you_want_to_delete),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On yes, the category is deleted from storage, its tag is removed by
                            // index, the input returns to create mode, and both fields point back
                            // at all apps.
                            AppCategory.deleteCategory(AllAppsActivity.this, currentCategory);
                            categoryPicker.removeTagAt(categoryId);
                            resetCategoryInput();
                            previousCategory = currentCategory = AppCategory.allValue;
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On no, only the tag animation is stopped.
                            categoryPicker.clearTagAnimations();
                        }
                    });
            }
        });
        // The add button starts in create mode and both category fields start at all apps;
        // onResume then builds the tags and the list.
        bindCreateButton();
        previousCategory = currentCategory = AppCategory.allValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The category cache is cleared on pause, so the loadApps in onResume reads categories
        // fresh.
        categoryPicker.clearTagAnimations();
        InstalledAppsHelper.getInstance(this).clearCategoryCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCategoryPicker();
        loadApps(false);
    }

    /**
     * The old name and tag index are captured when the button is bound, so a later tag change does
     * not alter which category this click renames.
     */
    private void bindSaveButton(final String prevCategory, final int catId) {
        addCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed, and an empty result shows an error and keeps the save
                // binding.
                String newCategory = categoryEt.getText().toString().trim();
                if (newCategory.equals("")) {
                    ViewUtils.showEmptyError(categoryEt);
                    return;
                }
                Toast.makeText(AllAppsActivity.this, R.string.save_snack, Toast.LENGTH_SHORT).show();
                // Storage is renamed first, then the tag text at the captured index, then
                // currentCategory, before the button returns to create mode.
                AppCategory.renameCategory(AllAppsActivity.this, prevCategory, newCategory);
                categoryPicker.replaceTagAt(newCategory, catId);
                currentCategory = newCategory;
                categoryPicker.clearTagAnimations();
                editingCategory = false;
                bindCreateButton();
                hideKeyboard(categoryEt);
            }
        });
    }

    /**
     * Unlike the save path, the input is not trimmed here, so only an exactly empty field is
     * rejected.
     */
    private void bindCreateButton() {
        addCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newCategory = categoryEt.getText().toString();
                if (newCategory.equals("")) {
                    ViewUtils.showEmptyError(categoryEt);
                } else {
                    categoryPicker.clearTagAnimations();
                    AppCategory.insertCategory(AllAppsActivity.this, newCategory);
                    // The picker is rebuilt after the insert so the new tag exists before
                    // indexOfTag and preselectTag look it up.
                    initCategoryPicker();
                    currentCategory = newCategory;
                    // An empty previousCategory ensures refreshOnCategoryChange sees a change and
                    // reloads, even if the new name matches the last category shown.
                    previousCategory = "";
                    refreshOnCategoryChange();
                    addCategoryBtn.setText(R.string.save_name);
                    categoryId = categoryPicker.indexOfTag(newCategory);
                    // After creating, the button switches to save mode for the new tag, so a
                    // second click renames it instead of inserting again.
                    bindSaveButton(newCategory, categoryId);
                    categoryPicker.clearTagAnimations();
                    categoryPicker.preselectTag(newCategory);
                }
                hideKeyboard(categoryEt);
            }
        });
    }
}
