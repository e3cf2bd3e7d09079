package app.blocks.ui;

import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;

/**
 * Names and listeners shared by the blocking screens. A block targets either chosen apps or the
 * whole phone; the constants below are the two target values under the names each screen uses,
 * so a value set by one screen (a card, a suggestion, the schedule editor) compares equal in the
 * next (BlockFeatureDialog, CreateBlockSettingNewActivity).
 */
public class BlockTypes {

    public static final String app = "app";
    public static final String phone = "phone";

    public static final String APP = app;
    public static final String APPS = app;
    public static final String APP_BLOCK = app;
    public static final String BLOCK_TYPE_APP = app;
    public static final String TARGET_APPS = app;
    /**
     * Suggestions always carry an app, so their category is the apps target: BlockFeatureDialog
     * then saves the suggested app's package.
     */
    public static final String TYPE_SUGGESTED = app;
    public static final String TIME_LIMIT = app;

    public static final String FULL_PHONE = phone;
    public static final String PHONE_BLOCK = phone;
    public static final String BLOCK_TYPE_PHONE = phone;
    public static final String TARGET_ALL = phone;
    public static final String TYPE_GLOBAL = phone;

    /**
     * Told by BlockFeatureDialog when a block was paused or resumed, and when the sheet finished
     * with a change.
     */
    public interface BlockListener {
        void onBlockChanged(int blockId, boolean paused, String featureType);

        void onFinished();
    }

    /**
     * A BlockListener that is also told when a suggestion row is tapped.
     */
    public interface BlockActionListener extends BlockListener {
        void onEntryClicked(BlockEntry entry);
    }

    public interface ActionCallback extends BlockActionListener {
    }

    /**
     * What a limit or session block card asks of the screen that lists it.
     */
    public interface BlockSelectionListener {
        void onBlocksChanged();

        void onPauseChanged(int blockId, boolean paused, String featureType);

        /**
         * Whether the user may use this block: always with premium, else only the allowed block.
         */
        boolean isBlockAllowed(int blockId, String featureType);

        void onEditLimitBlock(AppLimitBlock block, boolean disabledInListOnly);

        void onEditSessionBlock(AppSessionBlock block, boolean disabledInListOnly);
    }

    /**
     * What BlockingFragment gives its cards: also told to create a block and to edit a schedule.
     */
    public interface BlockCallback extends BlockSelectionListener {
        void onCreateBlock(String packageName, String featureType);

        void onEditSchedule(AppBlockingProfile block, boolean disabledInListOnly);
    }
}
