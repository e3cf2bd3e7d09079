/*
 * Covers the home screen's blocks tab (index 2) and the bottom sheet that creates, edits, pauses
 * and deletes blocks. Frames are paused in setUp, so each view change is let through with
 * host.pass(1) before it is checked. Helpers find the tab's fragment view, a create card by its
 * title, a block card by a recursive search, and the latest sheet. Results are read back from the
 * database through AppLimitBlock and AllowedBlockStore, and jobs through host.pending. A free user
 * keeps one allowed block; any further block is listed dimmed, and creating another one leads to
 * the reward screen.
 */
package app.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.blocking.AllowedBlockStore;
import zalrobex.PausedBlocksReminderJob;
import zalrobex.UnPauseBlockJob;

/**
 * The blocks tab of the home screen and its create / edit / pause / delete sheet
 * (BlockFeatureDialog), with the one-free-block rule.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockingFragmentTest {
    /**
     * One app is installed, so blocks on com.example.game have a target.
     */
    @Rule
    public final AppHost host = new AppHost().grant("usage").grant("overlay").installApp("com.example.game", "Game");
    /**
     * Set by openBlocksTab and later read for the whole screen's text.
     */
    FragmentActivity home;

    @Before
    public void setUp() {
        // The tab's active-blocks icon pulses without end: frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    /** Opens the home screen on its blocks tab. */
    View openBlocksTab() {
        home = host.showTab(host.home(), 2);
        // With the frames paused, the pager settles on the tab only in a later turn of the looper.
        host.pass(1);
        // The pager holds several tab fragments, so the blocks tab is found by type.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BlockingFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no blocks tab");
    }

    /** The create card of the feature with the given title. */
    static View createCard(View tab, String title) {
        // Titles are matched exactly against each card's titleTv text.
        ViewGroup cards = tab.findViewById(R.id.createBlockLl);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (((TextView) cards.getChildAt(i).findViewById(R.id.titleTv)).getText().toString().equals(title)) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

    BottomSheetDialog sheet() {
        // The latest dialog must still be showing; a closed sheet fails here.
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void createsALimitBlockFromTheBlocksTab() {
        View tab = openBlocksTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noActiveBlocksLl).getVisibility());

        createCard(tab, "Daily time limit").performClick();
        BottomSheetDialog dialog = sheet();
        dialog.findViewById(R.id.all).performClick();
        ((EditText) dialog.findViewById(R.id.hourEt)).setText("1");
        ((EditText) dialog.findViewById(R.id.minuteEt)).setText("30");
        dialog.findViewById(R.id.startBtn).performClick();
        host.pass(1);

        assertFalse(dialog.isShowing());
        List<AppLimitBlock> blocks = AppLimitBlock.getAllActiveBlocks(host.app, host.db(), false);
        assertEquals(1, blocks.size());
        assertEquals(90, blocks.get(0).getDurationLimit());
        assertTrue(blocks.get(0).isWholePhone());
        assertEquals(View.GONE, tab.findViewById(R.id.noActiveBlocksLl).getVisibility());
        assertTrue(AppHost.texts(home).contains("1h 30 min"));
    }

    /** The block card (a tappable view with a pause switch) at the given index of a list. */
    static View blockCard(View tab, int listId, int index) {
        List<View> cards = new ArrayList<>();
        collectCards(tab.findViewById(listId), cards);
        return cards.get(index);
    }

    /**
     * The search stops at the first clickable view that holds a switchA, so a card's own children
     * are never counted. Depth-first order keeps the cards in list order.
     */
    private static void collectCards(View view, List<View> cards) {
        if (view.hasOnClickListeners() && view.findViewById(R.id.switchA) != null) {
            cards.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCards(((ViewGroup) view).getChildAt(i), cards);
            }
        }
    }

    static void assertOpened(Intent intent, Class<?> screen) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void freeUserKeepsOneBlockAndIsSentToTheRewardScreenForMore() {
        // The game block is 30 minutes; the second block, with an empty package, is the 120-minute
        // block later shown as 2h.
        AppLimitBlock.addAppLimitBlock("com.example.game", 30, false, true, host.db());
        AppLimitBlock.addAppLimitBlock("", 120, true, true, host.db());
        View tab = openBlocksTab();

        // The first block is the free one; the second is listed dimmed, with the one-free-block note.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.freeBlocksTv).getVisibility());
        // Index 0 of activeBlocksParentLl is the second block, because the first, free block sits
        // in allowedBlocksLl instead.
        View second = blockCard(tab, R.id.activeBlocksParentLl, 0);
        assertEquals(0.5f, second.getAlpha(), 0.01f);

        // For a free user, creating another block opens the reward screen for the blocking key
        // instead of the sheet.
        createCard(tab, "Interval blocking").performClick();
        Intent reward = shadowOf(host.app).getNextStartedActivity();
        assertOpened(reward, WatchAdsRewardActivity.class);
        assertEquals("blocking", reward.getStringExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY));

        // The dimmed block opens with the upgrade card, and can be made the free block instead.
        second.performClick();
        BottomSheetDialog dialog = sheet();
        // The dimmed block's sheet opens with the upgrade card shown.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.featureExpiredCard).getVisibility());
        dialog.findViewById(R.id.upgradeBtn).performClick();
        assertOpened(shadowOf(host.app).getNextStartedActivity(), WatchAdsRewardActivity.class);
        View chooseFree = dialog.findViewById(R.id.freeBlockSelectAsFreeBlockLl).findViewById(R.id.btn);
        chooseFree.performClick();
        chooseFree.performClick();
        host.pass(1);
        assertFalse(dialog.isShowing());
        // The whole-phone block is the second of the active blocks; after the choice, its id is
        // the stored free block and it is listed among the allowed blocks as 2h.
        int phoneBlock = AppLimitBlock.getAllActiveBlocks(host.app, host.db(), false).get(1).getId();
        assertEquals(phoneBlock, new AllowedBlockStore(host.app, host.db()).getRecord().getBlockId());
        assertEquals("2h", ((TextView) blockCard(tab, R.id.allowedBlocksLl, 0).findViewById(R.id.secondLineTv)).getText().toString());
    }

    @Test
    public void editsPausesForTenMinutesResumesAndDeletesABlock() {
        AppLimitBlock.addAppLimitBlock("com.example.game", 30, false, true, host.db());
        int id = AppLimitBlock.getLastBlock(host.db()).getId();
        View tab = openBlocksTab();

        // Edit: the sheet shows the limit; 45 minutes is saved.
        blockCard(tab, R.id.allowedBlocksLl, 0).performClick();
        BottomSheetDialog dialog = sheet();
        // The stored 30-minute limit fills the minute field when the sheet opens.
        assertEquals("30", ((EditText) dialog.findViewById(R.id.minuteEt)).getText().toString());
        ((EditText) dialog.findViewById(R.id.minuteEt)).setText("45");
        dialog.findViewById(R.id.startBtn).performClick();
        host.pass(1);
        assertEquals(45, AppLimitBlock.getBlockForID(host.app, host.db(), id).getDurationLimit());

        // Pause for ten minutes: paused now, the unpause job and the paused-blocks reminder are set.
        blockCard(tab, R.id.allowedBlocksLl, 0).performClick();
        dialog = sheet();
        dialog.findViewById(R.id.pauseBtn).performClick();
        // Pausing for ten minutes marks the block paused and queues both the unpause job and the
        // paused-blocks reminder.
        dialog.findViewById(R.id.pauseTenBtn).performClick();
        host.pass(1);
        assertTrue(AppLimitBlock.getBlockForID(host.app, host.db(), id).isPaused());
        assertEquals(1, host.pending(UnPauseBlockJob.TITLE).size());
        assertEquals(1, host.pending(PausedBlocksReminderJob.TITLE).size());
        TextView pausedText = tab.findViewById(R.id.pausedBlockagesTv);
        assertEquals(View.VISIBLE, pausedText.getVisibility());

        // Resume from the paused-blocks line.
        pausedText.performClick();
        host.pass(1);
        assertFalse(AppLimitBlock.getBlockForID(host.app, host.db(), id).isPaused());
        assertEquals(View.GONE, pausedText.getVisibility());
        assertTrue(host.pending(PausedBlocksReminderJob.TITLE).isEmpty());

        // Delete, after confirming.
        blockCard(tab, R.id.allowedBlocksLl, 0).performClick();
        dialog = sheet();
        dialog.findViewById(R.id.deleteBtn).performClick();
        // Delete takes effect only after the yes button confirms it.
        dialog.findViewById(R.id.yesBtn).performClick();
        host.pass(1);
        assertTrue(AppLimitBlock.getAllActiveBlocks(host.app, host.db(), false).isEmpty());
        // With the last block gone, the empty-state view shows again.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noActiveBlocksLl).getVisibility());
    }
}
