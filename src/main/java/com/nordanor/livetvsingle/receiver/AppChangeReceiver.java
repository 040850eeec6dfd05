/*
 * Handles package add and remove broadcasts. It keeps the stored CURRENTSHOWAPP list in step,
 * reloads local apps through GetLocalApp and raises MyApp flags. Removal also sets the top-item
 * flag and strips the package's entry from the stored list; other actions are only logged.
 */
package com.nordanor.livetvsingle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.constants.Constants;
import com.nordanor.livetvsingle.constants.SpKey;
import com.nordanor.livetvsingle.utils.ILog;
import com.nordanor.livetvsingle.utils.SPf_util;
import com.nordanor.livetvsingle.view.element.GetLocalApp;

import java.util.ArrayList;
import java.util.List;

public class AppChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // For a "package:" data URI this is the package name. Each intent needs a data URI, since
        // this runs before the action check.
        String packageName = intent.getData().getSchemeSpecificPart();

        String CurrentShowAppStr = SPf_util.getSp(MyApp.getInstance(),SpKey.CURRENTSHOWAPP,"").toString();



        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            new GetLocalApp().getLocalApp(CurrentShowAppStr,null,true);
            MyApp.getInstance().setAppChange(true);
            ILog.d("AppReceiver--application_add---", packageName);
        }
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            List<String>ShowItemList = new ArrayList<>();
            // A substring test, so it can also match a longer package starting with this name. The
            // exact comparison below then keeps that entry.
            if(CurrentShowAppStr.contains(packageName)){
               String[]  Temp = CurrentShowAppStr.split(Constants.APPsplAPP);
                for (int i = 0; i < Temp.length; i++) {
                    // Compares only the package part before the first comma. For a stored
                    // "@a,A@b,B" with b removed, the pieces are "", "a,A" and "b,B", and the empty
                    // first piece is kept.
                    if(!Temp[i].split(",")[0].contentEquals(packageName)){
                       ShowItemList.add(Temp[i]);
                    }
                }

                StringBuffer Sb = new StringBuffer();
                String Sp_a;
                // Joins with "@" between pieces but not after the last one, so "" and "a,A" give
                // "@a,A", keeping the leading separator.
                for (int i = 0; i < ShowItemList.size(); i++) {
                    if(i==ShowItemList.size()-1){
                        Sp_a =  ShowItemList.get(i);
                    }else{
                        Sp_a =  ShowItemList.get(i) + Constants.APPsplAPP;
                    }
                    Sb.append(Sp_a);
                }
                CurrentShowAppStr = Sb.toString();

                SPf_util.setSp(MyApp.getInstance().getApplicationContext(),SpKey.CURRENTSHOWAPP,CurrentShowAppStr);
            }


            // Runs even when the package was not listed, passing the possibly shortened string.
            new GetLocalApp().getLocalApp(CurrentShowAppStr,null,true);
            MyApp.getInstance().setAppChange(true);
            MyApp.getInstance().setTopItemNeedChange(true);
            ILog.d("AppReceiver--application_remove---", packageName);
        }

        if (intent.getAction().equals("android.intent.action.DELETE")) {
            ILog.d("AppReceiver--application_DELETE---", packageName);
        }

        if (intent.getAction().equals("android.intent.action.ACTION_PACKAGE_INSTALL")) {
            ILog.d("AppReceiver--application_install---", packageName);
        }

        if (intent.getAction().equals("android.intent.action.ACTION_PACKAGE_RESTARTED")) {
            ILog.d("AppReceiver--application_RESTARTED---", packageName);
        }
        if (intent.getAction().equals("android.intent.action.ACTION_PACKAGE_REPLACED")) {
            ILog.d("AppReceiver--application_PACKAGE_REPLACED---", packageName);
        }
        if (intent.getAction().equals("android.intent.action.ACTION_PACKAGE_CHANGED")) {
            ILog.d("AppReceiver--application_PACKAGE_CHANGED---", packageName);
        }
    }
}
