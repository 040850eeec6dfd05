/*
 * Shared constants. They cover app-type codes compared with FunctionConfig.AppType modulo 100, and
 * server addresses, one of which GetServer returns. They also hold app-list strings made of
 * entries that each start with "@" and pair a package name with an activity class, split by a
 * comma. GetMarketPackageName picks the store entry that DEFAPPMITVX embeds.
 */
package com.nordanor.livetvsingle.constants;

public class Constants {

    /**
     * App-type codes 0 to 5. getAppType and the switches in this code compare them with AppType %
     * 100.
     */
    public static final short APPTYPE_DEF = 0;
    public static final short APPTYPE_MitvX = 1;
    public static final short APPTYPE_StarSat = 2;
    public static final short APPTYPE_LiveTV = 3;
    public static final short APPTYPE_Delta = 4;
    public static final short APPTYPE_LiveTV_Single = 5;


    public static final int SHOWTOPITEM = 10;
    public static final int BOTTOMSHOWSIZE = 11;
    //需要跳过的应用包名清单
    public static String DebarApk = "@debarapk@" + Constants.SETTINGPACKAGE +
            "@com.android.providers.downloads.ui" +
            "com.rockchip.mediacenter" +
            "com.android.inputmethod.latin" +
            "com.nordanor." +
            "com.nathnetwork.bestplus.mds." +
            "osd.livetv" +
            "com.nordanor." +
            "com.ott.betplay";

    static final String SERVERURL = "http://server-main.example:12388";
    static final String SERVERURLDemo = "http://192.168.0.11:12388";
    static final String HKSERVERURL = "http://203.0.113.10:12388";
    static final String echoworldSERVERURL = "http://server-backup.example:12388";
    static final String UsSERVERURL = "http://203.0.113.20:12388";

    static final String TestSERVERURL = "http://192.168.0.201:12388";

    static final String SERVERURL_waotv = "http://server-alt.example:12388";

    static final String SERVERURL_Old = "http://server-old.example:12388";

    public static String APPCHANGE = "os.realplay.spain.receiver.AppChangeReceiver";

    public static long TIMESTAMP = 1510393080000L;

    /**
     * Starts each app entry in the list strings, so splitting a string that begins with it yields
     * an empty first piece.
     */
    public static final String APPsplAPP = "@";

    /**
     * Separates the package name from the activity class inside one entry.
     */
    public static final String PKNsplACN = ",";

    public static final int BOTTOMVIEWPADDING2DISPLAY = 48;

    /**
     * Evaluated once when Constants loads, so the store entry follows the AppType value at that
     * moment; changing AppType later leaves this string as it was. With AppType 5 the embedded
     * entry is the mistore one.
     */
    public static String DEFAPPMITVX =
            "@com.android.chrome,com.google.android.apps.chrome.Main" +
            "@com.android.vending,com.android.vending.AssetBrowserActivity" +
            "@com.netflix.mediaclient,com.netflix.mediaclient.ui.launch.UIWebViewActivity"+
                    GetMarketPackageName() +
            "@com.android.rockchip,com.android.rockchip.RockExplorer" +
            "@com.rk_itvui.settings,com.rk_itvui.settings.Settings";


    /**
     * A compile-time constant, so DebarApk above sees its value even though it is declared later.
     */
    public static final String SETTINGPACKAGE = "com.android.settings";

public static final String SKIPPACKAGENAME = "com.ott.betplay";

    public static final String SKIPPACKAGENAME_LEFT = "com.nathnetwork.bestplus.mds";


    public static int DefaappMitvxTimes = 180138;


    public static String GetServer() {

        // UsSERVERURL, whatever the app type, unless the osd.server system property names another.
        return System.getProperty("osd.server", UsSERVERURL);
    }

    /**
     * SERVERURLDemo is a non-null constant, so this returns it unchanged.
     */
    public static String getSERVERURLDemo() {

        String URL = SERVERURLDemo;
        if (URL == null) {
            URL = "";
        }

        return URL;

    }

    public static String GetMarketPackageName() {

        // Starting value only; every branch below overwrites it, the default included.
        String MarketName = "";

        // Same reduction as MyApp.getAppType, so 105 and 5 both pick the LiveTV_Single branch.
        int appType = FunctionConfig.AppType % 100;
        switch (appType) {
            case APPTYPE_DEF:
                MarketName = "@com.realplay.market,com.realplay.market.MainActivity";
                break;
            case APPTYPE_MitvX:
                MarketName = "@com.realplay.mistore,com.realplay.mistore.MainActivity";
                break;
            case APPTYPE_StarSat:
                MarketName = "@com.realplay.market,com.realplay.market.MainActivity";
                break;
            case APPTYPE_LiveTV:
                MarketName = "@com.realplay.mistore,com.realplay.mistore.MainActivity";
                break;
            case APPTYPE_Delta:
                MarketName = "@com.realplay.mistore,com.realplay.mistore.MainActivity";
                break;
            case APPTYPE_LiveTV_Single:
                MarketName = "@com.realplay.mistore,com.realplay.mistore.MainActivity";
                break;
            default:
                MarketName = "@com.realplay.mistore,com.realplay.market.MainActivity";
                break;
        }

        return MarketName;
    }


}
