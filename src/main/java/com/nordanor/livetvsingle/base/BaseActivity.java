/*
 * Base activity for screens. Each instance builds a handler that passes its messages to InceptMsg,
 * which subclasses override. It also stores itself in a static field, so receivers can reach the
 * handler of the most recently created activity.
 */
package com.nordanor.livetvsingle.base;

import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nordanor.livetvsingle.utils.ILog;

public class BaseActivity extends FragmentActivity {


    /**
     * Holds the most recently created activity. Every onCreate replaces it, and nothing clears it.
     */
    private static BaseActivity instance;
    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    public String LogTag = this.getClass().getName() + "---";

    public BaseHandler mBaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitBaseHandler();
        instance = this;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        InitBaseHandler();
        instance = this;
    }

    public void InitBaseHandler() {
        mBaseHandler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {

                BaseActivity.this.InceptMsg(msg);

            }
        };
    }

    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }


    public void InceptMsg(Message msg) {
        ILog.d(LogTag + "InceptMsg--" + msg);
    }


    /**
     * The message targets mBaseHandler, so sendToTarget delivers it to InceptMsg. It is not sent
     * here.
     */
    public Message ObtainMsg(int what, Object object) {
        return Message.obtain(mBaseHandler, what, object);
    }


    public static BaseActivity getBaseInstance() {

        return instance;

    }

}
