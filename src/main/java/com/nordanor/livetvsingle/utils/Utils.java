/*
 * Static helpers for network type and Wi-Fi signal level, simple view animations, app icons,
 * launching packages, version lookup, MD5 hex strings, MAC addresses and writing text to files.
 * Most helpers stand alone; getMac falls back from the eth0 reader to the Wi-Fi reader, and
 * setWifiState turns the RSSI from getWifiSignal into a bar count.
 */
package com.nordanor.livetvsingle.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.nordanor.livetvsingle.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class Utils {
    /**
     * Returns 1 for a connected ethernet network, 2 for connected Wi-Fi, and 0 when there is no
     * active network, it is not connected, or it is of another type; the type name is lower-cased
     * with Locale.ROOT so the comparison does not depend on the device language.
     */
    public static int isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.isConnected() && (mNetworkInfo.getTypeName().toLowerCase(Locale.ROOT).equals("ethernet"))) {
                return 1;
            } else if ((mNetworkInfo.isConnected() && (mNetworkInfo.getTypeName().toLowerCase(Locale.ROOT).equals("wifi")))) {
                return 2;
            }
        }
        return 0;
    }


    public static void largeScacl(float startxacl, float endxacl, float startyacl, float endyacl, View thisView) {
        // A pivot at 0.5 of the view's own size on both axes scales around the centre;
        // setFillAfter keeps the end scale after the 200 ms run instead of snapping back.
        ScaleAnimation localScaleAnimation = new ScaleAnimation(startxacl, endxacl,
                startyacl, endyacl,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        localScaleAnimation.setFillAfter(true);
        localScaleAnimation.setInterpolator(new AccelerateInterpolator());
        localScaleAnimation.setDuration(200);
        thisView.startAnimation(localScaleAnimation);
    }

    public static void Translate(float finaltoY, View thisView) {
        // With a single value ObjectAnimator starts from the current translationY, so a positive
        // finaltoY moves the view up by that many pixels over 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(thisView, "translationY",  -finaltoY);
        animator.setDuration(400);
        animator.start();
    }

    public static void Alpha(float startxacl, float endxacl, View thisView){
        // Fades alpha from the first argument to the second and, through setFillAfter, holds the
        // final value once the animation ends.
        AlphaAnimation animation= new AlphaAnimation(startxacl,endxacl);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        thisView.startAnimation(animation);
    }

    private static String[] split;
    /**
     * 根据包名   获取图标
     */
    public static Drawable getIconFromApp(String pack, PackageManager pManager) throws Exception {

        // A comma means pack holds a package and an activity class, so "com.a,com.a.Main" splits
        // in two and returns that activity's icon, while a plain package name returns the
        // application icon; lookups that fail throw to the caller.
        split = pack.split(",");
        ILog.d("getIconFromApp---" + pack + "pos----" + ILog.getPositionInfo());

        if (split.length > 1) {
            return pManager.getActivityIcon(new ComponentName(split[0], split[1]));
        } else {
            PackageInfo pak = pManager.getPackageInfo(pack, PackageManager.GET_ACTIVITIES);
            return pak.applicationInfo.loadIcon(pManager);
        }
    }

    /**
     * 根据包名获取activity
     */
    public static String getMainActivity(Context context, String packageName) {

        PackageManager mPm = context.getPackageManager();
        Intent mIntent = mPm.getLaunchIntentForPackage(packageName);// 使用指定的包名向系统请求开启的Intent
        mIntent.setPackage(packageName);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER); // 将新创建的Intent增加一个LAUNCHER分类
        ComponentName componentName = mIntent.resolveActivity(mPm); // 通过reslolveActivity方法获取该应用程序的默认第一个启动的Activity组件
        return componentName.getClassName(); // 获取主Activity组件的类名
    }

    /**
     * 根据包名打开应用
     */
    public static void launchApp(String packageName, String clsname, Context context, boolean isShow) {

        ILog.d("launchApp------:" + packageName + "---" + clsname);

        Intent homeHdmiIntent = new Intent();
        try {
            // With no class name the package's default launch intent is used; otherwise an
            // explicit MAIN and LAUNCHER intent for that component is built to start in a new
            // task.
            if (TextUtils.isEmpty(clsname)) {
                PackageManager packageManager = context.getPackageManager();
                homeHdmiIntent = packageManager.getLaunchIntentForPackage(packageName);
            } else {
                ComponentName component = new ComponentName(packageName, clsname);
                homeHdmiIntent.setComponent(component);
                homeHdmiIntent.setAction(Intent.ACTION_MAIN);
                homeHdmiIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                homeHdmiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(homeHdmiIntent);
            ((Activity) context).overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a package that is not installed, lands here, and the toast
            // appears only when isShow is true.
            if (isShow) {
                Toast.makeText(context, "Application is not installed!", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    static void ShowDialogTost(Context ctx, String Msg1, String Msg2) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(ctx);
        localBuilder.setTitle(Msg1);
        localBuilder.setMessage(Msg2);
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.show();
    }

    /**
     * 根据包名打开应用
     */
    public static void launchApp(Context context, String... pagnames) {

        Intent homeHdmiIntent = null;
        // Packages are tried in the given order, and the first one with a launch intent is started
        // before the method returns.
        for (String pack : pagnames) {
            ILog.d("launchApp---" + pack);
            try {
                PackageManager packageManager = context.getPackageManager();
                homeHdmiIntent = packageManager.getLaunchIntentForPackage(pack);

                if (context == null || homeHdmiIntent == null) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            context.startActivity(homeHdmiIntent);
            ((Activity) context).overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
            return;
        }


        // Reached only when no package was started; with an empty argument list the intent is
        // still null, so the toast shows.
        if (context != null && homeHdmiIntent == null) {
            Toast.makeText(context, "Application is not installed! -2", Toast.LENGTH_LONG).show();
        }
    }

    public static String stringToMD5(String string) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Each digest byte gives two hex digits: b & 0xFF turns the signed byte into 0..255 and
        // values below 16 get a leading zero, so 0x0A becomes "0a" and -1 becomes "ff", giving 32
        // characters for MD5's 16 bytes.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 获取版本多版本信息
     */
    public static String getVerName(Context context, String pack) {
        // Stays "-1" when the package is not installed or the lookup fails.
        String verName = "-1";
        try {
            verName = context.getPackageManager().getPackageInfo(pack, 0).versionName;
        } catch (Exception e) {
        }

        return verName;
    }

    /**
     * 获取版本信息
     */
    public static String getVersionName(Context context) {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    /**
     * 获取当前系统时间戳
     */
    public static String getTime() {

        // Whole seconds since the epoch, truncated, so 1234567890999 ms gives "1234567890".
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        return String.valueOf(time);
    }

    /**
     * 获取有线网络mac
     */
    public static String getEthMac() {
        String MAC = "";
        // Reads the kernel's sysfs entry for the eth0 interface; an empty string means the file is
        // absent or could not be read.
        File lanMac = new File("/sys/class/net/eth0/address");

        if (lanMac.exists()) {
            try {
                FileInputStream inputStream = new FileInputStream(lanMac);
                if (inputStream != null) {
                    InputStreamReader inputreader = new InputStreamReader(inputStream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    // Lines are joined with no separator, so line breaks are dropped from the
                    // result.
                    while ((line = buffreader.readLine()) != null) {
                        MAC += line;
                    }
                    inputStream.close();
                    return MAC;
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return MAC;
    }


    /**
     * mac地址
     */
    public static String getMac(Context context) {
        String mac = getEthMac();
        // Ethernet is preferred; Wi-Fi is read only when the eth0 file gave nothing, and that
        // result can be null.
        if (mac.equals("")) {
            mac = getWifiMac(context);
        }

        return mac;
    }


    /**
     * 获取Wifi的mac地址
     */
    public static String getWifiMac(Context context) {
        try {
            WifiManager wifiM = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (wifiM == null) ? null : wifiM.getConnectionInfo();
            // A missing WifiManager, missing connection info or any exception results in null.
            String mac = (info != null) ? info.getMacAddress() : null;
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 写文件
     *
     * @param file_PATH 节点路径
     * @param file_NODE 写入内容
     **/
    public static void sysFileWriter(String file_PATH, String file_NODE) {
        FileWriter writer = null;
        try {
            File file = new File(file_PATH);
            // FileWriter creates or truncates the file before writing, so it ends up holding
            // exactly file_NODE; the finally block closes the writer even when the write fails.
            writer = new FileWriter(file);
            writer.write(file_NODE);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 判断指定Activity是否位于前台
     */
    public static boolean isForeground(Context context, String stringName) {
        if (context == null || TextUtils.isEmpty(stringName))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, and the full class name of its top activity must equal
        // stringName exactly.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            ILog.d("BASE_NETCHANGE_cpn" + cpn.getClassName());
            if (stringName.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * 获取Wifi信号强度
     */
    public static int getWifiSignal(Context context) {

        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();

        // -100 marks missing connection info, which setWifiState maps to zero bars because its
        // absolute value 100 falls in the last bucket.
        if (null == wifiInfo) return -100;

        return wifiInfo.getRssi();
    }

    /**
     * 设置Wifi信号强度显示
     */
    public static int setWifiState(Context context) {

        int wifiSignal = 0;
        int rssi = getWifiSignal(context);

        // Positive readings and readings below -100 are out of range and give 0 bars.
        if (rssi > 0 || rssi < -100) return wifiSignal;

        rssi = Math.abs(rssi);
        // Buckets on the absolute value: -55 gives 4, -70 gives 3, -80 gives 2, -90 gives 1 and
        // -97 gives 0.
        if (0 <= rssi && rssi < 60) {
            wifiSignal = 4;
        } else if (60 <= rssi && rssi < 75) {
            wifiSignal = 3;
        } else if (75 <= rssi && rssi < 85) {
            wifiSignal = 2;
        } else if (85 <= rssi && rssi < 95) {
            wifiSignal = 1;
        } else if (95 <= rssi && rssi <= 100) {
            wifiSignal = 0;
        }

        return wifiSignal;
    }
}
