/*
 * Holds one suggestion row: a type string, a category, display text, an average in minutes, and
 * either a limit block or a session block, depending on which constructor built it. The getters
 * that read block data check the session block first, then the limit block, and fall back to null
 * or 0.
 */
package app.blocks.ui;

import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.InstalledAppData;

public class BlockEntry {
    public String blockType;

    public String category;
    AppLimitBlock limitBlock;
    AppSessionBlock sessionBlock;
    String title;
    String description;
    int averageMinutes;

    /**
     * Leaves sessionBlock null, so the getters below answer from the limit block.
     */
    public BlockEntry(String blockType, String category, AppLimitBlock limitBlock, String title, String description, int averageMinutes) {
        this.blockType = blockType;
        this.category = category;
        this.limitBlock = limitBlock;
        this.title = title;
        this.description = description;
        this.averageMinutes = averageMinutes;
    }

    public InstalledAppData getInstalledAppData() {
        if (sessionBlock != null) {
            return sessionBlock.getInstalledAppData();
        } else if (limitBlock != null) {
            return limitBlock.getInstalledAppData();
        } else {
            return null;
        }
    }

    /**
     * Session entries report their session limit and limit entries their daily duration limit; an
     * entry with neither block returns 0.
     */
    public int getLimitMinutes() {
        if (sessionBlock != null) {
            return sessionBlock.getSessionDurationLimit();
        } else if (limitBlock != null) {
            return limitBlock.getDurationLimit();
        }
        return 0;
    }

    /**
     * Only session entries have a break; limit entries and empty ones return 0.
     */
    public int getBreakMinutes() {
        if (sessionBlock != null) {
            return sessionBlock.getBreakDurationMinutes();
        }
        return 0;
    }

    /**
     * Leaves limitBlock null; BlockListLoader passes 0 as averageMinutes for these entries.
     */
    public BlockEntry(String blockType, String category, AppSessionBlock sessionBlock, String title, String description, int averageMinutes) {
        this.blockType = blockType;
        this.category = category;
        this.sessionBlock = sessionBlock;
        this.title = title;
        this.description = description;
        this.averageMinutes = averageMinutes;
    }

    public AppLimitBlock getLimitBlock() {
        return limitBlock;
    }

    public AppSessionBlock getSessionBlock() {
        return sessionBlock;
    }

    public int getAverageMinutes() {
        return averageMinutes;
    }

    public String getBlockType() {
        return blockType;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

}
