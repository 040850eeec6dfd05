/*
 * Holds one launcher entry. GetLocalApp fills it and the app-list adapter reads it and flips
 * showFlag. getShowFlag and isShowFlag both return the same field.
 */
package com.nordanor.livetvsingle.view.element.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppBean {
    private String appName;
    private String ActivityName;
    private String packageName;
    /**
     * Set by GetLocalApp when "package,activity" is listed in TypeSingleName, and flipped later by
     * adapter clicks on the same shared instance.
     */
    private boolean showFlag;
    private boolean IsSystem;
    /**
     * Holds the package versionCode as a decimal string, for example "42".
     */
    private String Ver;
    private Bitmap iconBitmap;


    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public boolean getShowFlag() {
        return showFlag;
    }
    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public boolean isSystem() {
        return IsSystem;
    }

    public void setSystem(boolean system) {
        IsSystem = system;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }
    /**
     * Package-private field that the adapter reads through getIconDrawble; it is null until an
     * icon is set.
     */
    Drawable iconDrawble;

    public boolean isShowFlag() {
        return showFlag;
    }

    public Drawable getIconDrawble() {
        return iconDrawble;
    }

    public void setIconDrawble(Drawable iconDrawble) {
        this.iconDrawble = iconDrawble;
    }
}
