package com.nordanor.livetvsingle.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper; BaseActivity overrides handleMessage.
 */
public class BaseHandler extends Handler {

    public BaseHandler(Activity activity) {
        super(Looper.getMainLooper());
    }
}
