/*
 * Builds a three-tile launcher screen whose pictures, labels and click targets depend on MyApp's
 * app type. init looks up the views and wires the listeners, BelongMitvChange paints the tiles,
 * and onClick launches an app chosen first by button id and then by app type. onKey on the left
 * button feeds two independent digit buffers from the same key-up event. In mPassword, either of
 * two four-digit codes starts an external test activity with a different audio_type extra. In
 * oobeKey, a six-digit sequence opens an activity of another package.
 */
package com.nordanor.livetvsingle.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nordanor.livetvsingle.R;
import com.nordanor.livetvsingle.base.BaseFragment;
import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.constants.Constants;
import com.nordanor.livetvsingle.utils.BitmapUtils;
import com.nordanor.livetvsingle.utils.ILog;
import com.nordanor.livetvsingle.utils.Utils;

public class BelongMitvxFrg extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    /**
     * One image and one button per tile: the left tile, plus the upper and lower tiles on the
     * right.
     */
    private ImageView leftApp;
    private ImageView righAppUp;
    private ImageView righAppDown;

    private Button leftAppBtn;
    private Button righAppUpBtn;
    private Button righAppDownBtn;
    /**
     * Digit buffers filled by onKey; oobeKey restarts after six characters and mPassword after
     * four.
     */
    String oobeKey = "";
    String mPassword = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.element_blongmitvx, container, false);
        init(inflate);
        return inflate;
    }

    private void init(View view) {
        leftApp = $(R.id.left_app, view);
        righAppUp = $(R.id.righ_app_up, view);
        righAppDown = $(R.id.righ_app_down, view);

        leftAppBtn = $(R.id.left_app_btn, view);
        // Only the left button gets the key listener, so codes can be typed only while it has
        // focus; it also takes clicks like the other two buttons.
        leftAppBtn.setOnKeyListener(this);
        leftAppBtn.setOnClickListener(this);

        righAppUpBtn = $(R.id.righ_app_up_btn, view);
        righAppUpBtn.setOnClickListener(this);

        righAppDownBtn = $(R.id.righ_app_down_btn, view);
        righAppDownBtn.setOnClickListener(this);

        // Called last because it writes to every image and button looked up above.
        BelongMitvChange();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.left_app_btn:
                // Only key-up counts, so one press adds one digit.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_0:// 7
                        case KeyEvent.KEYCODE_1:// 8
                        case KeyEvent.KEYCODE_2:// 9
                        case KeyEvent.KEYCODE_3:
                        case KeyEvent.KEYCODE_4:
                        case KeyEvent.KEYCODE_5:
                        case KeyEvent.KEYCODE_6:
                        case KeyEvent.KEYCODE_7:
                        case KeyEvent.KEYCODE_8:
                        case KeyEvent.KEYCODE_9:
                            // The buffer restarts once it already holds four digits, so codes are
                            // matched in blocks of four rather than in a sliding window. After one
                            // stray digit and then a code, the stray digit and the code's first
                            // three digits fill a block of four with no match, and the last code
                            // digit starts a new block.
                            if (mPassword.length() >= 4) { // Set the PASSWORD Length
                                ILog.d("PASSWORD", "PASSWORD TOO LONG");
                                mPassword = "";
                            }
                            // KEYCODE_0 to KEYCODE_9 are 7 to 16, so subtracting 7 gives the
                            // digit; KEYCODE_0 (7) appends "0".
                            mPassword = mPassword + String.valueOf(keyCode - 7);
                            ILog.d("mPassword---" + mPassword);
                            // Both codes start the same activity and differ only in the audio_type
                            // extra they pass.
                            if (mPassword.equals("1111")) {
                                Intent intent = new Intent();
                                intent.putExtra("audio_type", "sine");
                                intent.setClassName("com.kalif.chenj.androidproducttesting", "com.kalif.chenj.androidproducttesting.MainActivity");
                                // NEW_TASK lets the external activity start in a task of its own,
                                // separate from this screen's.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                startActivity(intent);
                                // Clearing after a match makes the next digit start a fresh code.
                                mPassword = "";
                            } else if (mPassword.equals("2222")) {
                                Intent intent = new Intent();
                                intent.putExtra("audio_type", "music");
                                intent.setClassName("com.kalif.chenj.androidproducttesting", "com.kalif.chenj.androidproducttesting.MainActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                startActivity(intent);
                                mPassword = "";
                            }

                            // The same digit also feeds oobeKey, which restarts at six characters
                            // in the same block-wise way and is checked on its own, so one press
                            // can advance both buffers.
                            if (oobeKey.length() >= 6) {
                                oobeKey = "";
                            }
                            oobeKey = oobeKey + String.valueOf(keyCode - 7);
                            if (oobeKey.equals("592119")) {
                                Utils.launchApp("com.ott.betplay", "com.realplay.oobe.activity.MainActivity", getContext(), false);
                                oobeKey = "";
                            }
                            break;

                        default:
                            // A non-digit key clears only mPassword; oobeKey keeps its digits
                            // until it reaches six or matches.
                            mPassword = "";
                            break;
                    }
                }
                break;
        }
        // Returning false leaves the key unconsumed, so focus movement and clicks on this button
        // still happen.
        return false;
    }

    /**
     * Chooses the tile bitmaps, and the word on each tile's button, by app type. Types 1, 3 and 5
     * share one set. Any other unlisted type leaves all three tiles untouched.
     */
    private void BelongMitvChange() {
        // init is the only caller of this private method, so the tiles show the app type read when
        // the view was built, while onClick reads the type again on every click.
        switch (MyApp.getInstance().getAppType()) {
            case Constants.APPTYPE_StarSat:
                leftApp.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.tv_bg));
                leftAppBtn.setText("Live TV");
                righAppDown.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.starset_setting_bg));
                righAppDownBtn.setText("Settings");
                righAppUp.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.mitvx_bg_youtube));
                righAppUpBtn.setText("Youtube");
                break;

            case Constants.APPTYPE_MitvX:
            case Constants.APPTYPE_LiveTV:
            case Constants.APPTYPE_LiveTV_Single:
                leftApp.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.tv_bg));
                leftAppBtn.setText("Live TV");
                righAppDown.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.mitvx_bg_youtube));
                righAppDownBtn.setText("Youtube");
                righAppUp.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.vod_bg_all));
                righAppUpBtn.setText("VOD");
                break;

            case Constants.APPTYPE_DEF:
                leftApp.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.def_leftapp_bg));
                leftAppBtn.setText("Live TV");
                righAppDown.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.def_setting_bg));
                righAppDownBtn.setText("Settings");
                righAppUp.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.def_bg_youtube));
                righAppUpBtn.setText("Youtube");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches first by button id, then by the app type read at click time; a type that is
        // not listed under a button makes that click do nothing.
        switch (v.getId()) {
            case R.id.left_app_btn:
                switch (MyApp.getInstance().getAppType()) {
                    case Constants.APPTYPE_DEF:

                        // Passes null where the onKey launch passes an activity class name, and
                        // true where it passes false.
                        Utils.launchApp("com.nathnetwork.bestplus.mds", null, getContext(), true);
                        break;
                    case Constants.APPTYPE_MitvX:
                        Utils.launchApp("com.nathnetwork.bestplus.mds", null, getContext(), true);
                        break;
                    case Constants.APPTYPE_StarSat:
                        Utils.launchApp("com.ott.betplay", null, getContext(), true);
                        break;
                    case Constants.APPTYPE_LiveTV:
                        Utils.launchApp("com.nathnetwork.bestplus.mds", null, getContext(), true);
                        break;
                    case Constants.APPTYPE_LiveTV_Single:
                        Utils.launchApp("com.nathnetwork.bestplus.mds", null, getContext(), true);
                        break;
                }

                break;
            case R.id.righ_app_up_btn:
                switch (MyApp.getInstance().getAppType()) {
                    case Constants.APPTYPE_DEF:

                        Utils.launchApp(getContext(), "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient");
                        break;
                    case Constants.APPTYPE_StarSat:
                        Utils.launchApp(getContext(), "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient");
                        break;
                    case Constants.APPTYPE_MitvX:
                        Utils.launchApp("com.ott.betplay", null, getContext(), true);
                        break;
                    case Constants.APPTYPE_LiveTV:
                        Utils.launchApp("com.ott.betplay", null, getContext(), true);
                        break;
                    case Constants.APPTYPE_LiveTV_Single:
                        Utils.launchApp("com.ott.betplay", null, getContext(), true);
                        break;
                }

                break;

            case R.id.righ_app_down_btn:
                switch (MyApp.getInstance().getAppType()) {
                    case Constants.APPTYPE_DEF:

                        // DEF passes three settings package names and StarSat passes two; how the
                        // names are used is left to Utils.launchApp.
                        Utils.launchApp(getContext(), "com.android.tv.settings", "com.android.settings", "com.mbox.settings");
                        break;
                    case Constants.APPTYPE_MitvX:
                        Utils.launchApp(getContext(), "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient");
                        break;
                    case Constants.APPTYPE_StarSat:
                        Utils.launchApp(getContext(), "com.android.tv.settings", "com.android.settings");
                        break;
                    case Constants.APPTYPE_LiveTV:
                        Utils.launchApp(getContext(), "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient");
                        break;
                    case Constants.APPTYPE_LiveTV_Single:
                        Utils.launchApp(getContext(), "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient");
                        break;
                }
                break;
        }
    }
}
