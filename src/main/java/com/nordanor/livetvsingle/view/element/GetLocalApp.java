/*
 * Builds the list of launchable apps, drops packages listed in Constants.DebarApk, stores the list
 * in MyApp and broadcasts Constants.APPCHANGE. getLocalApp runs this on a ThreadPoolService task
 * or on the caller's thread. getAllApps queries launcher activities and sorts them by display
 * name. getResolveInfoApp then turns each activity into an AppBean carrying its label, package,
 * versionCode, activity name and icon. It also sets the show flag when "package,activity" is
 * listed in TypeSingleName.
 */
package com.nordanor.livetvsingle.view.element;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.base.ThreadPoolService;
import com.nordanor.livetvsingle.constants.Constants;
import com.nordanor.livetvsingle.utils.ILog;
import com.nordanor.livetvsingle.view.element.bean.AppBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GetLocalApp {
    //获取应用列表并排除某些包名 TypeSingleName 单一型卡贴
    private List<AppBean> GetUserApps(String TypeSingleName, PackageManager pManager, Context context) {
        List<AppBean> apps = new ArrayList<AppBean>();
        List<ResolveInfo> allApps = getAllApps(context);
        for (ResolveInfo mResolveInfo : allApps) {
            String packageName = mResolveInfo.activityInfo.packageName;
            // Excluded packages are skipped before any PackageManager lookup is made for them.
            if(Constants.DebarApk.contains(packageName)){
                continue;
            }
            // getResolveInfoApp appends to apps itself, so an entry whose lookup fails is simply
            // absent from the result.
            getResolveInfoApp(apps, mResolveInfo, packageName, pManager,TypeSingleName);
        }
        return apps;
    }
    /**
     * With newThread true this returns at once; callers learn the result only through the
     * APPCHANGE broadcast and then read MyApp.getInstallApps().
     */
    public void getLocalApp(final String TypeSingleName, final PackageManager pManager, boolean newThread) {
        if (newThread){
            ThreadPoolService.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    getAppBean(pManager, TypeSingleName);
                }
            });
        }else {
            getAppBean(pManager, TypeSingleName);
        }
    }

    private void getAppBean(PackageManager pManager,String TypeSingleName){
        // A null pManager falls back to the application's PackageManager, while getAllApps always
        // queries through the context's own PackageManager.
        List<AppBean> appBeens = GetUserApps(TypeSingleName,pManager == null ?
                MyApp.getInstance().getPackageManager():pManager,MyApp.getInstance());
        ILog.d("getAppBean---"+appBeens.size());
        // The list is stored before the broadcast so that receivers already see the new list when
        // APPCHANGE arrives.
        MyApp.getInstance().setInstallApps(appBeens);
        Intent mIntent = new Intent(Constants.APPCHANGE);
        MyApp.getInstance().sendBroadcast(mIntent);
    }

    public static List<ResolveInfo> getAllApps(Context ctx) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager mPackageManager = ctx.getPackageManager();
        // Each launcher activity yields its own ResolveInfo, so a package with two launcher
        // activities produces two entries.
        List<ResolveInfo> tempApps = mPackageManager.queryIntentActivities(mainIntent,0);
        /**对获取的APP列表按显示名称进行排序 */
        Collections.sort(tempApps,new ResolveInfo.DisplayNameComparator(mPackageManager));
        return tempApps;
    }

    private void getResolveInfoApp(List<AppBean> apps, ResolveInfo mResolveInfo, String packageName
            ,PackageManager pManager,String TypeSingleName) {
        try {
            AppBean appBean = new AppBean();
            // The Play Store package gets the fixed name "Google play" instead of its loaded
            // label.
            if (!packageName.contentEquals("com.android.vending")) {
                appBean.setAppName(mResolveInfo.loadLabel(pManager).toString());
            }else {
                appBean.setAppName("Google play");
            }
            appBean.setPackageName(packageName);
            // Throws NameNotFoundException if the package is gone by now; the catch at the end
            // then drops only this entry.
            PackageInfo pi = pManager.getPackageInfo(packageName, 0);
            appBean.setVer(String.valueOf(pi.versionCode));
            String ActivityName = mResolveInfo.activityInfo.name;
            ILog.d("activityname_name", ActivityName);
            appBean.setActivityName(ActivityName);
            // Example: package "com.foo" with activity "com.foo.Main" gives
            // "com.foo,com.foo.Main".
            String ComparString = packageName+","+ActivityName;
            ILog.d("getResolveInfoApp-TypeSingleName--", TypeSingleName);
            ILog.d("getResolveInfoApp-ComparString--", ComparString);
            // "package,activity" must equal one of TypeSingleName's "@"-joined entries.
            // TypeSingleName must not be null.
            if(Arrays.asList(TypeSingleName.split("@")).contains(ComparString)){
                appBean.setShowFlag(true);
            }
            // If loading the activity icon throws, the application icon from the same PackageInfo
            // is used instead.
            try {
                appBean.setIconDrawble(mResolveInfo.activityInfo.loadIcon(pManager));
            }catch (Exception e){
                appBean.setIconDrawble(pi.applicationInfo.loadIcon(pManager));
                e.printStackTrace();
            }
            apps.add(appBean);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
