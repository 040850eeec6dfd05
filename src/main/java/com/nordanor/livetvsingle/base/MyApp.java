/*
 * Application object kept as a static singleton. It is set at the end of onCreate, after the
 * screen size is measured, so getInstance returns null before then. It holds the measured display
 * size, the installed-app list for the app screen, flags marking that app lists need refreshing,
 * and the app type derived from FunctionConfig.
 */
package com.nordanor.livetvsingle.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nordanor.livetvsingle.constants.FunctionConfig;
import com.nordanor.livetvsingle.utils.ILog;
import com.nordanor.livetvsingle.view.element.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {


    static MyApp myApp;
    boolean checkUpED;
    private int display_height = 0;
    private int display_width = 0;
    /**
     * 当应用安装 IP数据更新 应用列表右侧显示的应用 改变需要更新
     */
    boolean AppChange = false;
    /**
     * 应用列表中 前10个 需要更细 或 排序改变
     */
    boolean TopItemNeedChange = false;

    /**
     * Stays one list object for the app's lifetime, because setInstallApps replaces its contents
     * in place.
     */
    List<AppBean> installAppList = new ArrayList<>();
    public boolean isCheckUpED() {
        return checkUpED;
    }

    public void setCheckUpED(boolean checkUpED) {
        this.checkUpED = checkUpED;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        MeasureDisplaySize();
        myApp = this;

    }

    public boolean isAppChange() {
        return AppChange;
    }

    public void setAppChange(boolean appChange) {
        AppChange = appChange;
    }

    public boolean isTopItemNeedChange() {
        return TopItemNeedChange;
    }

    public void setTopItemNeedChange(boolean topItemNeedChange) {
        TopItemNeedChange = topItemNeedChange;
    }

    public static MyApp getInstance() {
        return myApp;
    }


    /**
     * 读取屏幕尺寸, 高度最小按720计
     **/
    private void MeasureDisplaySize() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        display_width = dm.widthPixels;
        display_height = dm.heightPixels;
        ILog.d("-a-dm.widthPixels---" + dm.widthPixels + "--dm.heightPixels--" + dm.heightPixels);
        ILog.d("-a-display_width---" + display_width + "--display_height--" + display_height);
        ILog.d("-a-density---" + dm.density + "--display_height--" + display_height);

        // Only the height is raised. A 1280x600 screen gives {1280, 720} from getDisplay_2, while
        // the width keeps the measured value.
        if (display_height < 720) {
            display_height = 720;
        }

    }

    public int[] getDisplay_2() {
        return new int[]{display_width, display_height};
    }

    public List<AppBean> getInstallApps() {
        return installAppList;
    }

    /**
     * @param installApps APP界面安装应用列表
     */
    public void setInstallApps(List<AppBean> installApps) {
        // Clearing comes before copying, so passing the list returned by getInstallApps itself
        // leaves it empty; callers pass a separate list.
        installAppList.clear();
        installAppList.addAll(installApps);
    }

    public int getAppType(){

        // Only the last two decimal digits count: 5 and 105 both give 5, which is then compared
        // with the Constants APPTYPE codes.
        return FunctionConfig.AppType%100;

    }

}
