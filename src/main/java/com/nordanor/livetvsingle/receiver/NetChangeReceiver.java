/*
 * Turns connectivity broadcasts into BASE_NETCHANGE messages for the most recently created
 * BaseActivity, whose handler passes them to InceptMsg. For the StarSat app type it also switches
 * a sysfs LED on or off before sending.
 */
package com.nordanor.livetvsingle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.nordanor.livetvsingle.base.BaseActivity;
import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.constants.Constants;
import com.nordanor.livetvsingle.constants.HandlerMsg;
import com.nordanor.livetvsingle.utils.Utils;

public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (!info.isConnected()) {
                //连接不可用
                if(MyApp.getInstance().getAppType() == Constants.APPTYPE_StarSat){
                    Utils.sysFileWriter("/sys/class/ledlight/ledlight/enable", "off");
                }
                try {
                    Message msg = new Message();
                    msg.what = HandlerMsg.BASE_NETCHANGE;
                    // arg1 is 1 for a lost connection and 2, set below, for a live one.
                    msg.arg1 = 1;
                    // Throws if no BaseActivity has been created yet. The catch only prints the
                    // trace, so the message is dropped.
                    BaseActivity.getBaseInstance().mBaseHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //连接可用
                if(MyApp.getInstance().getAppType() == Constants.APPTYPE_StarSat){
                    Utils.sysFileWriter("/sys/class/ledlight/ledlight/enable", "on");
                }
                try {
                    Message msg = new Message();
                    msg.what = HandlerMsg.BASE_NETCHANGE;
                    msg.arg1 = 2;
                    // Compared in lower case, so "WIFI" gives arg2 2. Any other type, such as
                    // mobile, leaves arg2 at its default 0.
                    if (info.getTypeName().toLowerCase().equals("ethernet")) {
                        msg.arg2 = 1;
                    } else if (info.getTypeName().toLowerCase().equals("wifi")) {
                        msg.arg2 = 2;
                    }

                    BaseActivity.getBaseInstance().mBaseHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
