/*
 * Debug helper that reports which view currently holds focus in an activity, using a polling task
 * queued on ThreadPoolService. Each log line carries the focused view's toString, its id and its
 * class name.
 */
package com.nordanor.livetvsingle.utils;

import android.app.Activity;
import android.view.View;

import com.nordanor.livetvsingle.base.ThreadPoolService;

/**
 * 测试页面内焦点View ID
 */
public class Test_FindFocus {

    public void StartFindFoucus(final Activity act) {
        // The task logs the focused view every 5 seconds until the activity is destroyed.
        ThreadPoolService.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // isDestroyed is checked only before each sleep, so one more lookup can run after
                // the activity is destroyed.
                while (!act.isDestroyed()) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop goes on to the lookup and keeps
                        // polling.
                        e.printStackTrace();
                    }

                    // findFocus on the decor view searches the whole window hierarchy and returns
                    // null when no view has focus.
                    View rootview = act.getWindow().getDecorView();
                    View focusView = rootview.findFocus();

                    // When focusView is null the concatenation throws, and this catch turns that
                    // into a printed stack trace so the task keeps running.
                    try {
                        ILog.i("StartFindFoucus --", focusView.toString()
                                + "--id--" + focusView.getId() + "--name--"
                                + focusView.getClass().toString());

                    }catch (Exception e){
                        e.printStackTrace();
                    }



                }
            }

        });
    }
}
