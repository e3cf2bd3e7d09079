/*
 * Holds one installed app in memory: whether it is a system app, its package name, label and icon,
 * plus a session block and a block suggestion that can be attached later. There is no database
 * code; the constructors and setters fill the fields and the getters return them unchanged.
 */
package com.app.floatingapptimer.com.model;

import android.graphics.drawable.Drawable;

import app.blocks.ui.BlockEntry;

public class InstalledApp {
    boolean isSystemApp;
    String appPackage;
    String appLabel;
    Drawable appIcon;
    /**
     * Neither constructor sets these two; they stay null until setAppSessionBlock or
     * setBlockSuggestion is called.
     */
    AppSessionBlock appSessionBlock;
    BlockEntry blockSuggestion;

    public InstalledApp(boolean isSystemApp, String appPackage, String appLabel, Drawable appIcon) {
        this.isSystemApp = isSystemApp;
        this.appPackage = appPackage;
        this.appLabel = appLabel;
        this.appIcon = appIcon;
    }

    /**
     * Leaves every field at its default: false for isSystemApp and null for the rest.
     */
    public InstalledApp() {
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public AppSessionBlock getAppSessionBlock() {
        return appSessionBlock;
    }

    public BlockEntry getBlockSuggestion() {
        return blockSuggestion;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppSessionBlock(AppSessionBlock appSessionBlock) {
        this.appSessionBlock = appSessionBlock;
    }

    public void setBlockSuggestion(BlockEntry blockSuggestion) {
        this.blockSuggestion = blockSuggestion;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }
}
