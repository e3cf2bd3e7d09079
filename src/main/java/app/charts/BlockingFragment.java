/*
 * Shows the blocking screen: it lists limit, session and schedule blocks from the database, offers
 * cards for creating blocks and suggested blocks, and routes pause, edit and create actions from
 * those cards. onCreateView only binds views, opens the databases and builds the two callbacks;
 * nothing loads until initialize is called, directly or from onResume when
 * ReadingsListActivity.refreshRequested is set. initialize builds premiumGate and
 * blockFeatureState, which the loaders and callbacks read, then reloadBlocks clears both block
 * containers and loadBlocks refills them. When premiumGate.shouldShow() is false, only the block
 * named by blockFeatureState's record is treated as allowed; other blocks are shown disabled and
 * actions on them open the rewarded-ads screen.
 */
package app.charts;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.apps_blocking.CreateBlockSettingNewActivity;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import app.blocks.ui.ActiveSessionBlockCard;
import app.blocks.ui.BlockEntry;
import app.blocks.ui.BlockGroupCard;
import app.blocks.ui.BlockListLoader;
import app.blocks.ui.BlockTypes;
import app.blocks.ui.LimitBlockGroupCard;
import app.blocks.ui.NewBlockCard;
import app.blocks.ui.ScheduleBlockCard;
import app.blocks.ui.SessionBlockGroupCard;
import app.blocks.ui.SuggestedLimitBlockCard;

import app.blocking.AllowedBlockStore;
import app.blocking.BlockFeatureDialog;
import app.blocking.PermissionHelper;
import app.blocking.TrialCountdownBanner;

import app.binding.BlockListBinding;
import app.cards.FeatureAvailability;
import app.cards.PromotionAvailableCard;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.ViewUtils;

import ads.BannerAd;
import app.ads.AdManager;
import zalrobex.PausedBlocksReminderJob;

import java.util.Date;
import java.util.List;

public class BlockingFragment extends Fragment {

    //LinearLayouts
    LinearLayout suggestedBlocksParent, suggestedBlocksParentWithTitle, allowedBlocksBackground,
            activeBlocksParent, allowedBlocksLayout, createBlockLayout, plusLayout, promotionParent,
            noActiveBlocksLayout, blockingLimitsCard, headerLayout;

    //textView
    TextView freeBlocksText, pausedBlockagesText;

    //ImageView
    ImageView imgAnim1, imgAnim2, activeIconBolt, suggestedPremiumIcon, addIcon;

    //DB
    SQLiteDatabase readableDatabase, writableDatabase;

    //whether a sleep schedule exists
    boolean hasScheduleBlock = false;

    //bindings
    BlockListBinding bindings;

    //Utils & classes
    BlockFeatureDialog blockingManager;
    /**
     * Handed to every block and create card; cards report changes, pause toggles, edit and create
     * requests through it, and it exposes isBlockAllowed to them.
     */
    BlockTypes.BlockCallback blockCallback;
    /**
     * Handed to the suggestion cards and to blockingManager; onFinished reloads the list and
     * refreshes session and daily stats.
     */
    BlockTypes.ActionCallback actionCallback;
    ProgressBar progressBar;
    /**
     * Created in initialize and passed to TrialCountdownBanner in showLimitsCard.
     */
    AdManager sessionAdapter;
    /**
     * Rebuilt on every loadSuggestions from the current session and limit lists.
     */
    BlockListLoader suggestions;
    /**
     * Null until initialize runs; the loaders and most callbacks dereference it, so initialize has
     * to run before cards can act.
     */
    FeatureAvailability premiumGate;
    /**
     * Its record names the one block, by feature string and id, that the restricted path treats as
     * allowed; rebuilt on each reloadBlocks so it reflects the latest database state.
     */
    AllowedBlockStore blockFeatureState;

    //list
    List<AppLimitBlock> limitBlocks;
    /**
     * Filled by loadBlocks; on the restricted path the allowed block is removed from these lists
     * before they are drawn and passed to the suggestion loader.
     */
    List<AppSessionBlock> sessionBlocks;
    List<AppBlockingProfile> scheduleBlocks;

    //variables

    int activeBlockCount, visibleBlockCount, shownBlockCount;

    /**
     * Set by setServiceProvider; used to refresh stats on the running service after blocks change
     * or are resumed.
     */
    PremiumFeaturesFragment.ServiceProvider serviceProvider;

    /**
     * Casts the host to ReadingsListActivity, so this assumes that activity hosts the fragment;
     * does nothing once detached.
     */
    private void openReadings(){
        if(getActivity()!=null){
            ((ReadingsListActivity)getActivity()).onBlockEditRequested();
        }
    }

    /**
     * Fallback for any action the restricted path does not permit; the extra marks the request as
     * coming from blocking.
     */
    private void openWatchAds(){
        Intent intent = new Intent(getContext(), WatchAdsRewardActivity.class);
        intent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "blocking");
        startActivity(intent);
    }

    /**
     * Called from the paused-blocks notice: on the restricted path only the allowed block is
     * unpaused, picked by its feature string; otherwise every block of all three kinds is
     * unpaused. A feature string matching none of the three leaves everything as it was.
     */
    private void resumeBlock(){
        //update data
        if(!premiumGate.shouldShow()){
            int currentId = blockFeatureState.getRecord().getBlockId();
            String currentFeatureType = blockFeatureState.getRecord().getFeature();
            if(currentFeatureType.equals("block_feature_interval")){
                AppSessionBlock.updateIsPaused(currentId, false, writableDatabase);
            }else if(currentFeatureType.equals("block_feature_timelimit")){
                AppLimitBlock.updateIsPaused(currentId, false, writableDatabase);
            }else if(currentFeatureType.equals("block_feature_schedule")){
                AppBlockingProfile.updatePaused(currentId, false, writableDatabase);
            }
        }else{
            //current resume all the blockages
            resumeAllBlocks();
        }
    }

    /**
     * Clears the paused flag on every session, limit and schedule row; for schedules pauseAll is
     * called with false to do the same.
     */
    private void resumeAllBlocks() {
        AppSessionBlock.updateIsPausedAll(writableDatabase, false);
        AppLimitBlock.updateIsPausedAll(writableDatabase, false);
        AppBlockingProfile.pauseAll(writableDatabase, false);
    }

    /**
     * Assumes reloadBlocks emptied both containers first; called alone it would append duplicate
     * cards. It keeps three counts: activeBlockCount is every row of the three kinds,
     * visibleBlockCount is the blocks the user is entitled to have enabled, and shownBlockCount is
     * what the enabled group cards report through getCount plus unpaused active schedules. When
     * the last two differ the paused notice and reminder are shown.
     */
    private void loadBlocks() {
        //get limit blocks
        limitBlocks = AppLimitBlock.getAllActiveBlocks(getActivity(), readableDatabase, false);
        //get session blocks
        sessionBlocks = AppSessionBlock.getAllActiveBlocks(getActivity(), readableDatabase, false);
        //get schedule blocks
        scheduleBlocks = AppBlockingProfile.getSchedules(getActivity(), false);
        //current active block count
        activeBlockCount = limitBlocks.size() + sessionBlocks.size() + scheduleBlocks.size();
        // Both counters restart at zero on every load because reloads reuse the same fields.
        shownBlockCount = 0;
        visibleBlockCount = 0;

        //default value, can be modified
        boolean disableFeatures = false;

        //if free user
        if (!premiumGate.shouldShow()) {
            // On the restricted path the target starts at the single allowed block; active
            // schedules found below still add to it.
            visibleBlockCount = 1;//for a free user it is 1, for premium it is the active block count
            //needs to disable all
            //first find the only active block
            int currentId = blockFeatureState.getRecord().getBlockId();
            String currentFeatureType = blockFeatureState.getRecord().getFeature();
            // Only limit and interval records get a separate enabled card here; if the record
            // names a schedule, it stays in scheduleBlocks and the loop below places it like any
            // other.
            if (currentFeatureType.equals("block_feature_timelimit")) {
                //remove this one from the regular list and show this block alone
                limitBlocks.removeIf(appLimitBlock -> matchesLimitBlock(currentId, appLimitBlock));
                AppLimitBlock restrictedBlock = blockFeatureState.getLimitBlock();
                // The single block is wrapped in an unmodifiable one-element list; a null block
                // from getLimitBlock would throw NullPointerException inside ImmutableLists.
                BlockGroupCard limitCard = new LimitBlockGroupCard(getContext(), SingletonLists.of(restrictedBlock), blockCallback);
                limitCard.attachTo(allowedBlocksLayout);
                shownBlockCount += limitCard.getCount();
            } else if (currentFeatureType.equals("block_feature_interval")) {
                //remove this one from the regular list and show this block alone
                sessionBlocks.removeIf(appSessionBlock -> matchesSessionBlock(currentId, appSessionBlock));
                AppSessionBlock restrictedBlock = blockFeatureState.getSessionBlock();
                BlockGroupCard sessionCard = new SessionBlockGroupCard(getContext(), SingleItemLists.of(restrictedBlock), blockCallback);
                sessionCard.attachTo(allowedBlocksLayout);
                shownBlockCount += sessionCard.getCount();
            }
            // Set whatever the record names, so on this path every remaining limit and session
            // block goes to the disabled container.
            disableFeatures = true;
        }else{
            // Example: 2 limit and 3 session blocks give 5 here, before active schedules are
            // added.
            visibleBlockCount = limitBlocks.size() + sessionBlocks.size();
        }

        //second, show all the limit blocks
        BlockGroupCard limitCard = new LimitBlockGroupCard(getContext(), limitBlocks, disableFeatures, blockCallback);
        // Disabled groups go to activeBlocksParent and are never counted in shownBlockCount.
        if (!disableFeatures) {
            limitCard.attachTo(allowedBlocksLayout);
            shownBlockCount += limitCard.getCount();
        } else {
            limitCard.attachTo(activeBlocksParent);
        }

        //third show all the session blocks
        BlockGroupCard sessionCard = new SessionBlockGroupCard(getContext(), sessionBlocks, disableFeatures, blockCallback);
        if (!disableFeatures) {
            sessionCard.attachTo(allowedBlocksLayout);
            shownBlockCount += sessionCard.getCount();
        } else {
            sessionCard.attachTo(activeBlocksParent);
        }

        //fourth show all the schedule blocks
        for (AppBlockingProfile blockingProfile : scheduleBlocks) {
            ScheduleBlockCard card = new ScheduleBlockCard(getContext(), blockingProfile, blockCallback);
            if (blockingProfile.getSleepingSchedule()) {
                // Read by loadCreateButtons, which leaves out the sleep-schedule create card once
                // a sleeping schedule exists.
                hasScheduleBlock = true;
            }
            if (card.isActive()) {
                if (!blockingProfile.getPaused()) {
                    shownBlockCount += 1;
                }
                visibleBlockCount += 1;
                card.attachTo(allowedBlocksLayout);
                continue;
            }
            card.attachTo(activeBlocksParent);

        }

        //now any message and text display
        if (shownBlockCount == visibleBlockCount) {
            PausedBlocksReminderJob.cancelJob();
            pausedBlockagesText.setVisibility(View.GONE);
            ((ReadingsListActivity) getActivity()).hideBlueBadge();
        } else {
            //schedule paused block reminder
            PausedBlocksReminderJob.scheduleBlocksPausedNotification(AppConstants.pausedBlocksReminderHours);
            ((ReadingsListActivity) getActivity()).showBlueBadge();
            // The notice itself is the resume button for the paused blocks.
            pausedBlockagesText.setVisibility(View.VISIBLE);
            //recreate listener
            pausedBlockagesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //now resume according to user type
                    resumeBlock();
                    // Reloads after the database update so cards and counters show the unpaused
                    // state, then the service refreshes session, daily and weekly stats.
                    reloadBlocks();
                    serviceProvider.getService().refreshSessionStats();
                    serviceProvider.getService().refreshDailyStats();
                    serviceProvider.getService().refreshWeeklyStats();
                    Toast.makeText(getActivity(), getString(R.string.good_choice), Toast.LENGTH_SHORT).show();
                }
            });
        }

        //if the user is not premium and there is more than one active block
        if (!premiumGate.shouldShow() && activeBlockCount != 1 && activeBlockCount != 0) {
            //show the one free block disclaimer
            freeBlocksText.setVisibility(View.VISIBLE);
            // These hints appear only on the restricted path with two or more active blocks; with
            // zero or one nothing exceeds the single free block.
            plusLayout.setVisibility(View.VISIBLE);
            suggestedPremiumIcon.setVisibility(View.VISIBLE);
            bindings.oneFreeBlockDisclaimer.setVisibility(View.VISIBLE);
            // The button opens the dialog explaining the single free block.
            bindings.chooseFreeBlockBtn.setOnClickListener(v -> openPromotion(v));
        } else {
            freeBlocksText.setVisibility(View.GONE);
            plusLayout.setVisibility(View.GONE);
            suggestedPremiumIcon.setVisibility(View.GONE);
        }

        //now show or hide the empty block list message and set icon
        updateEmptyState(activeBlockCount);

        // Suggestions are built from the lists as left above, so on the restricted path the
        // allowed block is not among them.
        loadSuggestions();
    }

    /**
     * Rebuilds the create cards from scratch; the sleep-schedule option is added only while
     * hasScheduleBlock is false. initialize calls this before reloadBlocks, so at that point the
     * flag holds the result of the previous load.
     */
    private void loadCreateButtons() {
        createBlockLayout.removeAllViews();
        new NewBlockCard(getActivity(), BlockTypes.BLOCK_TYPE_APP, "block_feature_interval", blockCallback).attachTo(createBlockLayout);
        new NewBlockCard(getActivity(), BlockTypes.BLOCK_TYPE_PHONE, "block_feature_timelimit", blockCallback).attachTo(createBlockLayout);
        new NewBlockCard(getActivity(), BlockTypes.BLOCK_TYPE_PHONE, "block_feature_schedule", blockCallback).attachTo(createBlockLayout);
        if (!hasScheduleBlock) {
            new NewBlockCard(getActivity(), BlockTypes.BLOCK_TYPE_PHONE, "block_feature_sleep_schedule", blockCallback).attachTo(createBlockLayout);
        }
    }

    /**
     * Replaces the limits card content with a trial countdown banner when the banner decides one
     * is needed, and hides the header in every case.
     */
    private void showLimitsCard() {
        blockingLimitsCard.removeAllViews();
        new TrialCountdownBanner(getContext(), sessionAdapter).showIfNeeded(blockingLimitsCard);
        headerLayout.setVisibility(View.GONE);
    }

    /**
     * Zero active blocks hides the list background, shows the empty message, drops both
     * animations, hides their images and greys the icon; any other count shows the list, sets the
     * blue icon and starts the animations through ViewUtils.
     */
    private void updateEmptyState(int activeCount) {
        if (activeCount == 0) {
            allowedBlocksBackground.setVisibility(View.GONE);
            noActiveBlocksLayout.setVisibility(View.VISIBLE);
            if (imgAnim1.getAnimation() != null) {
                imgAnim1.setAnimation(null);
            }
            if (imgAnim2.getAnimation() != null) {
                imgAnim2.setAnimation(null);
            }
            imgAnim1.setVisibility(View.GONE);
            imgAnim2.setVisibility(View.GONE);
            activeIconBolt.setImageResource(R.drawable.ic_baseline_block_grey_30);
        } else {
            allowedBlocksBackground.setVisibility(View.VISIBLE);
            noActiveBlocksLayout.setVisibility(View.GONE);
            activeIconBolt.setImageResource(R.drawable.ic_block_blue_30dp);
            ViewUtils.startImageAnimations(getContext(), imgAnim1, imgAnim2);
        }
    }

    /**
     * Both suggestion groups share one counter; the titled container is shown first and hidden
     * again only if neither group produced an entry.
     */
    private void loadSuggestions(){
        //checking if there are any suggestions, if not, needs to hide the whole layout

        int existingSuggestions = 0;
        suggestedBlocksParentWithTitle.setVisibility(View.VISIBLE);
        suggestedBlocksParent.removeAllViews();

        // The loader is keyed by today's date as formatted by DateFormats.dateFormat.
        suggestions = new BlockListLoader(getContext(), DateFormats.dateFormat.format(new Date()));
        suggestions.load(sessionBlocks, limitBlocks);

        //show all the session entries
        for (BlockEntry entry: suggestions.getSessionEntries()){
            existingSuggestions+=1;
            new ActiveSessionBlockCard(getActivity(), blockCallback, actionCallback, entry).attachTo(suggestedBlocksParent);
        }

        //show all the limit entries
        for (BlockEntry entry : suggestions.getLimitEntries()){
            existingSuggestions+=1;
            new app.blocks.ui.SuggestedLimitBlockCard(getActivity(), blockCallback, actionCallback, entry).attachTo(suggestedBlocksParent);
        }

        //if there are no suggestions, just hide the parent layout and header
        if(existingSuggestions == 0){
            suggestedBlocksParentWithTitle.setVisibility(View.GONE);
        }
    }

    public static BlockingFragment newInstance() {
        
        // The arguments bundle is empty; the fragment gets its state later through initialize.
        Bundle args = new Bundle();
        
        BlockingFragment fragment = new BlockingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * blockFeatureState is rebuilt before the containers are cleared and refilled, so loadBlocks
     * and isBlockAllowed see the current allowed record.
     */
    private void reloadBlocks(){
        blockFeatureState = new AllowedBlockStore(getContext(), readableDatabase);
        activeBlocksParent.removeAllViews();
        allowedBlocksLayout.removeAllViews();
        loadBlocks();
    }

    /**
     * Rebuilds the promotion card for today's date into an emptied promotionParent.
     */
    private void loadPromotion() {
        promotionParent.removeAllViews();
        new PromotionAvailableCard(getActivity(), DateFormats.dateFormat.format(new Date())).addCard2(promotionParent, true);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching; the containers below are kept as fields because every reload
        // writes into them.
        View view = layoutInflater.inflate(R.layout.blocking_fragment, viewGroup, false);

        bindings = BlockListBinding.bind(view);

        //initialize db
        InstalledAppsHelper appHelper = InstalledAppsHelper.getInstance(getActivity());
        // Both handles come from the shared helper instance; reads use readableDatabase and every
        // pause or resume update uses writableDatabase.
        readableDatabase = AppTimerDbHelper.getInstance(getContext()).getReadableDatabase();
        writableDatabase = AppTimerDbHelper.getInstance(getContext()).getWritableDatabase();

        //linear layout
        createBlockLayout = view.findViewById(R.id.createBlockLl);
        promotionParent = view.findViewById(R.id.promotionParentLl);

        addIcon = view.findViewById(R.id.addIconIv);
        // The add icon gets the rotation animation once, at view creation.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
        addIcon.setAnimation(animation);

        //get the layout
        headerLayout = view.findViewById(R.id.headerLl);

        pausedBlockagesText = view.findViewById(R.id.pausedBlockagesTv);
        blockingLimitsCard = view.findViewById(R.id.blockingLimitsCardLl);

        activeIconBolt = view.findViewById(R.id.activeIconBolt);
        imgAnim1 = view.findViewById(R.id.imgAnim1);
        progressBar = view.findViewById(R.id.progressBarBlocking);
        imgAnim2 = view.findViewById(R.id.imgAnim2);
        noActiveBlocksLayout = view.findViewById(R.id.noActiveBlocksLl);
        allowedBlocksBackground = view.findViewById(R.id.allowedBlocksLLBackground);
        activeBlocksParent = view.findViewById(R.id.activeBlocksParentLl);
        freeBlocksText = view.findViewById(R.id.freeBlocksTv);
        plusLayout = view.findViewById(R.id.plusLl);
        suggestedPremiumIcon = view.findViewById(R.id.suggestedPremiumIv);
        allowedBlocksLayout = view.findViewById(R.id.allowedBlocksLl);

        suggestedBlocksParent = view.findViewById(R.id.suggestedBlocksParentLl);
        suggestedBlocksParentWithTitle = view.findViewById(R.id.suggestedBlocksParentWithTitleLl);

        //create blocking action callback
        actionCallback = new BlockTypes.ActionCallback() {
            // Reloads, then refreshes only session and daily stats, skipping the refresh when
            // there is no provider or service.
            @Override
            public void onFinished() {
                //reload all the blocks
                reloadBlocks();
                //refresh stats
                if(serviceProvider!=null&&serviceProvider.getService()!=null){
                    serviceProvider.getService().refreshSessionStats();
                    serviceProvider.getService().refreshDailyStats();
                }
            }

            // Pause toggles from suggestion cards follow the same entitlement rules as list cards
            // through onPauseToggled.
            @Override
            public void onBlockChanged(int blockId, boolean isPaused, String featureType) {
                //pause blocks according to user
                onPauseToggled(featureType, blockId, isPaused);
            }

            @Override
            public void onEntryClicked(BlockEntry entry) {
                // Stops unless the overlay permission check passes.
                if (!PermissionHelper.ensureOverlayPermission(getActivity())) {
                    return;
                }
                // Banner ads are torn down before the dialog or the ads screen opens.
                BannerAd.destroyAll();
                //check is player is premium or not
                if (premiumGate.shouldShow()||activeBlockCount==0) {
                    //if you want to create individual block
                    blockingManager.showForExistingBlock(entry);
                }else{
                    //show the ads and stuff
                    openWatchAds();
                }

            }
        };

        // Created after actionCallback so the dialog reports back through it.
        blockingManager = new BlockFeatureDialog(getContext(), actionCallback);

        //note the interface between the cards and this activity
        blockCallback = new BlockTypes.BlockCallback() {
            @Override
            public void onBlocksChanged() {
                reloadBlocks();
                //refresh stats
                if(serviceProvider!=null&&serviceProvider.getService()!=null){
                    serviceProvider.getService().refreshSessionStats();
                    serviceProvider.getService().refreshDailyStats();
                }
            }

            @Override
            public void onPauseChanged(int blockId, boolean isPaused, String featureType) {
                //pause blocks according to user
                onPauseToggled(featureType, blockId, isPaused);
            }

            @Override
            public boolean isBlockAllowed(int blockId, String featureType) {
                // The unrestricted path allows every block; otherwise a block is allowed only when
                // both its feature string and its id match the stored record.
                if(premiumGate.shouldShow()){
                    return true;
                }
                return (blockFeatureState.getRecord().getFeature().equals(featureType))&&(blockFeatureState.getRecord().getBlockId()==blockId);
            }

            @Override
            public void onCreateBlock(String packageName, String featureType) {
                // Same gate as entry clicks: the restricted path may create only while
                // activeBlockCount is 0, otherwise the ads screen opens.
                if (!PermissionHelper.ensureOverlayPermission(getActivity())) {
                    return;
                }
                BannerAd.destroyAll();
                //check is player is premium or not
                if (premiumGate.shouldShow()||activeBlockCount==0) {
                    //if you want to create individual block
                    //check the feature type
                    if (featureType.equals("block_feature_schedule")) {
                        // Schedule creation goes to a separate activity with packageName passed as
                        // the block type extra; the sleep variant also sets
                        // sleepSchedCreationExtra.
                        Intent intent = new Intent(getContext(), CreateBlockSettingNewActivity.class);
                        intent.putExtra(CreateBlockSettingNewActivity.blockTypeExtra, packageName);
                        getContext().startActivity(intent);
                    } else if (featureType.equals("block_feature_sleep_schedule")) {
                        Intent intent = new Intent(getContext(), CreateBlockSettingNewActivity.class);
                        intent.putExtra(CreateBlockSettingNewActivity.sleepSchedCreationExtra, true);
                        intent.putExtra(CreateBlockSettingNewActivity.blockTypeExtra, packageName);
                        getContext().startActivity(intent);
                    } else {
                        // Interval and time limit blocks are created in the dialog instead.
                        blockingManager.showNewBlockForFeature(packageName, featureType);
                    }
                }else{
                    //show the ads and stuff
                    openWatchAds();
                }

            }

            @Override
            public void onEditLimitBlock(AppLimitBlock block, boolean disabledInListOnly) {
                if (!PermissionHelper.ensureOverlayPermission(getActivity())) {
                    return;
                }
                // The host is notified before the edit dialog opens.
                openReadings();
                // Whole-phone limit blocks edit as phone type and others as app type; the second
                // duration is 0 where session blocks pass their break minutes.
                blockingManager.showForEdit(block.getInstalledAppData(),
                        block.isPaused(), block.getId(),
                        block.isWholePhone() ? BlockTypes.BLOCK_TYPE_PHONE : BlockTypes.BLOCK_TYPE_APP, block.getDurationLimit(), 0,
                        "block_feature_timelimit", disabledInListOnly, block.isCanPause());

            }

            @Override
            public void onEditSessionBlock(AppSessionBlock block, boolean disabledInListOnly) {
                if (!PermissionHelper.ensureOverlayPermission(getActivity())) {
                    return;
                }
                openReadings();
                // Session blocks always edit as app type and pass their break minutes.
                blockingManager.showForEdit(block.getInstalledAppData(), block.isPaused(),
                        block.getId(), BlockTypes.BLOCK_TYPE_APP, block.getSessionDurationLimit(),
                        block.getBreakDurationMinutes(), "block_feature_interval", disabledInListOnly, block.isCanPause());
            }

            @Override
            public void onEditSchedule(AppBlockingProfile block, boolean disabledInListOnly) {
                if (!PermissionHelper.ensureOverlayPermission(getActivity())) {
                    return;
                }
                openReadings();
                // Schedules are edited in the creation activity, selected by profile id.
                Intent intent = new Intent(getContext(), CreateBlockSettingNewActivity.class);
                intent.putExtra(CreateBlockSettingNewActivity.editProfileIdExtra, block.getProfileId());
                startActivity(intent);
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialize runs again only when the host has set refreshRequested.
        if (ReadingsListActivity.refreshRequested) {
            initialize(new AdManager(getActivity()));
        }
    }

    /**
     * Each kind is paused through its own table update when unrestricted, or when the stored
     * record names this exact block; any other toggle opens the ads screen and writes nothing, and
     * an unknown feature string does nothing. Example: with record (interval, 7), toggling
     * interval block 7 writes, while interval block 8 or timelimit block 7 opens the ads screen.
     * No reload follows here.
     */
    public void onPauseToggled(String featureType, int blockId, boolean isPaused) {
        //get allowed block status
        int currentId = blockFeatureState.getRecord().getBlockId();
        String currentFeatureType = blockFeatureState.getRecord().getFeature();

        switch (featureType) {
            case "block_feature_schedule":
                //it must be by a premium or an allowed, active block, it can pause any block only when premium
                if (premiumGate.shouldShow() || (currentFeatureType.equals("block_feature_schedule") && currentId == blockId)) {
                    //pause this block by id
                    AppBlockingProfile.updatePaused(blockId, isPaused, writableDatabase);
                } else{
                    //if not,  show the ads
                    openWatchAds();
                }
                break;
            case "block_feature_interval":
                if (premiumGate.shouldShow() || (currentFeatureType.equals("block_feature_interval") && currentId == blockId)) {
                    //pause this block by id
                    AppSessionBlock.updateIsPaused(blockId, isPaused, writableDatabase);
                } else{
                    //if not,  show the ads
                    openWatchAds();
                }
                break;
            case "block_feature_timelimit":
                if (premiumGate.shouldShow() || (currentFeatureType.equals("block_feature_timelimit") && currentId == blockId)) {
                    //pause this block by id
                    AppLimitBlock.updateIsPaused(blockId, isPaused, writableDatabase);
                } else{
                    //if not,  show the ads
                    openWatchAds();
                }
                break;
        }
    }

    /**
     * Returns without work when the fragment is detached. The manager argument feeds premiumGate,
     * while sessionAdapter gets its own AdManager from the context. premiumGate and
     * blockFeatureState are built before reloadBlocks because it reads both.
     */
    public void initialize(AdManager manager) {
        //check if the activity is still alive
        if (!isAdded() || getActivity()==null) {
            return;
        }
        sessionAdapter=new AdManager(getContext());
        //check if the player is premium or not
        premiumGate = new FeatureAvailability(manager, getContext(), "blocking");

        //create the wrapper class
        blockFeatureState = new AllowedBlockStore(getContext(), readableDatabase);

        // The progress bar is hidden before the content is built.
        progressBar.setVisibility(View.GONE);

        //load the create buttons
        loadCreateButtons();

        loadPromotion();

        showLimitsCard();

        //reload the blocks from here
        reloadBlocks();

        loadSuggestions();

    }

    private void openPromotion(View v) {
        new DialogHelper(getActivity()).showFreeBlockExplain();
    }

    /**
     * Used by removeIf to drop the allowed block by id alone; its kind was already matched by the
     * caller's feature-string check.
     */
    private static boolean matchesLimitBlock(int firstId, AppLimitBlock restrictedBlock2) {
        return restrictedBlock2.getId() == firstId;
    }

    private static boolean matchesSessionBlock(int firstId, AppSessionBlock appSessionBlock) {
        return appSessionBlock.getId() == firstId;
    }

    /**
     * The provider is stored as is; the pause notice and both callbacks read it when they run, not
     * now.
     */
    public void setServiceProvider(PremiumFeaturesFragment.ServiceProvider provider) {
        serviceProvider=provider;
    }
}
