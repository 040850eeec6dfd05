/*
 * Builds and posts an update-check request. It gathers the app version, a variant name from the
 * app type, a timestamp and the device MAC, and signs their concatenation. It then posts the JSON
 * to the address from Constants.GetServer, handing over the caller's callback.
 */
package com.nordanor.livetvsingle.net;

import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.constants.Constants;
import com.nordanor.livetvsingle.net.base.OkHttpClientManager;
import com.nordanor.livetvsingle.utils.ILog;
import com.nordanor.livetvsingle.utils.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OS_UpData {

    public void CheckUp(OkHttpClientManager.ResultCallback Cb) {
        String ver = Utils.getVersionName(MyApp.getInstance().getApplicationContext())  ;

        // For app types outside 0 to 5 no case matches, so type stays empty in both the JSON and
        // the signed string.
        String type = "";
        switch (MyApp.getInstance().getAppType()) {
            case Constants.APPTYPE_DEF:
                type = "OSD_DEF";
                break;
            case Constants.APPTYPE_MitvX:
                type = "MITVX";
                break;
            case Constants.APPTYPE_StarSat:
                type = "OSD_Starsat";
                break;
            case Constants.APPTYPE_LiveTV:
                type = "LiveTV";
                break;
            case Constants.APPTYPE_Delta:
                type = "OSD_Delta";
                break;
            case Constants.APPTYPE_LiveTV_Single:
                type = "OSD_LiveTVSingle";
                break;
        }
        String timestamp = Utils.getTime();
        // Colons are stripped, so 00:11:22:33:44:55 becomes 001122334455, both as uid and inside
        // the signed string.
        String Mac = Utils.getMac(MyApp.getInstance().getApplicationContext()).replaceAll(":","");
        // Fields are joined with no separator, in the order ver, type, timestamp, Mac; the same
        // values are written into the JSON below.
        String sign =  Utils.stringToMD5(ver + type + timestamp + Mac);

        String str = "{\"header\":\"getApp\",\"uid\":\"" + Mac + "\",\"data\":{\"ver\":\"" + ver
                + "\",\"type\":\"" + type + "\",\"timestamp\":\"" + timestamp + "\",\"sign\":\"" + sign + "\"}}";

        ILog.d("OS_UpData","str:"+str);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, str);

        ILog.d("OS_Update--body_str" ,str);

        OkHttpClientManager.getInstance().Ok_Post(body, Constants.GetServer(), Cb);

    }
}
