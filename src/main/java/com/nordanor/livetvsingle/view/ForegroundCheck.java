/*
 * Decides whether one fixed package is the app in front, using whichever source the running
 * Android version offers. Before Android 5.0, BlockSkip reads the top task. On API 21 it reads the
 * foreground process, and after that the latest move-to-foreground usage event of the past minute.
 * ski reads the top task itself only below Android 5.0 and otherwise hands over to BlockSkip. Each
 * path answers false when no package name is found.
 */
package com.nordanor.livetvsingle.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class ForegroundCheck {

    /**
     * 是否拦截
     */
    public boolean BlockSkip(Context context) {
        // A failure anywhere below, such as an empty task list, is caught; the method then falls
        // through and compares whatever name was found so far.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String runningActivity = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } else {
                if (Build.VERSION.SDK_INT ==  21) {
                    List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
                    // With no processes the name is still empty, so this returns false.
                    if (appList.size() == 0) {
                        Log.e("Alex---BlockSkip--", runningActivity);
                        return "com.nathnetwork.bestplus.mds".equals(runningActivity);
                    } else {
                        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appList.iterator();
                        while (iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo process = iterator.next();
                            // Only the first foreground process in the list counts, and its
                            // process name is compared as the package.
                            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                runningActivity = process.processName;
                                Log.d("Alex---BlockSkip--", runningActivity);
                                return "com.nathnetwork.bestplus.mds".equals(runningActivity);
                            }
                        }
                    }
                } else if (Build.VERSION.SDK_INT > 21) {
                    long time = System.currentTimeMillis();
                    UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                    if (null == usageStatsManager) {
                        Log.e("Alex---BlockSkip--", runningActivity);
                        return "com.nathnetwork.bestplus.mds".equals(runningActivity);
                    } else {
                        // Looks back 60 000 ms (1000 * 60) from now; an app brought to the front
                        // more than a minute ago is not seen.
                        UsageEvents usageEvents = usageStatsManager.queryEvents(time - 1000 * 60, time);
                        if (null == usageEvents) {
                            Log.e("Alex---BlockSkip--", runningActivity);
                            return "com.nathnetwork.bestplus.mds".equals(runningActivity);
                        } else {
                            UsageEvents.Event currentEvent = new UsageEvents.Event();
                            // getNextEvent reuses the event object, so keep the package name itself
                            String lastPackage = null;
                            while (usageEvents.hasNextEvent()) {
                                usageEvents.getNextEvent(currentEvent);
                                // Later events overwrite earlier ones, so the last move to the
                                // front within the window wins.
                                if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                    lastPackage = currentEvent.getPackageName();
                                }
                            }

                            // With no such event the name stays empty and the answer is false.
                            if (lastPackage != null) {
                                runningActivity = lastPackage;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            Log.e("Alex---BlockSkip--", "ignored");
            ignored.printStackTrace();
        }
        // Logged at error level whether or not a name was found.
        Log.e("Alex---BlockSkip--", runningActivity);
        return "com.nathnetwork.bestplus.mds".equals(runningActivity);
    }
    public boolean ski(Activity context) {
        // From Android 5.0 the task list holds only the caller's own tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return BlockSkip(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        // A missing manager, an empty task list or a missing top component all count as not in
        // front.
        if(am == null) return false;
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName cn = tasks.get(0).topActivity;
            if (cn != null) {
                return "com.nathnetwork.bestplus.mds".equals(cn.getPackageName());
            }
        }
        return false;

    }
}
