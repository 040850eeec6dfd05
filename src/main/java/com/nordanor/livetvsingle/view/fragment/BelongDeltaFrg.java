/*
 * Builds a four-tile launcher screen. onCreateView inflates the layout, init looks up each tile's
 * views, and BelongDeltaChange fills in the tiles and wires the buttons. A click on a tile
 * launches the external app that onClick picks by button id. Separately, onKey collects digit keys
 * pressed on the first button into oobeKey, and a matching six-digit sequence opens an activity of
 * another package.
 */
package com.nordanor.livetvsingle.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordanor.livetvsingle.R;
import com.nordanor.livetvsingle.base.BaseFragment;
import com.nordanor.livetvsingle.utils.BitmapUtils;
import com.nordanor.livetvsingle.utils.ILog;
import com.nordanor.livetvsingle.utils.Utils;

@SuppressLint("ValidFragment")
public class BelongDeltaFrg extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    /**
     * Each tile has one button, one image and one label, and the same index in the three groups
     * below belongs to the same tile.
     */
    private Button left_1AppBtn;
    private Button left_2AppBtn;
    private Button left_3AppBtn;
    private Button left_4AppBtn;

    private ImageView left_1AppImage;
    private ImageView left_2AppImage;
    private ImageView left_3AppImage;
    private ImageView left_4AppImage;

    private TextView left_1AppName;
    private TextView left_2Appname;
    private TextView left_3Appname;
    private TextView left_4Appname;

    /**
     * Digits typed on the first tile; onKey keeps it at six characters or fewer and clears it on a
     * match or on a non-digit key.
     */
    String oobeKey = "";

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
        View view = inflater.inflate(R.layout.element_blongdelta, container, false);

        init(view);
        return view;
    }

    private void init(View view) {
        left_1AppBtn = $(R.id.left_app_btn, view);
        left_2AppBtn = $(R.id.left_2_app_btn, view);
        left_3AppBtn = $(R.id.left_3_app_btn, view);
        left_4AppBtn = $(R.id.left_4_app_btn, view);

        left_1AppImage = $(R.id.left_1_app, view);
        left_2AppImage = $(R.id.left_2_app, view);
        left_3AppImage = $(R.id.left_3_app, view);
        left_4AppImage = $(R.id.left_4_app, view);

        left_1AppName = $(R.id.left_1_app_name, view);
        left_2Appname = $(R.id.left_2_app_name, view);
        left_3Appname = $(R.id.left_3_app_name, view);
        left_4Appname = $(R.id.left_4_app_name, view);

        // Only the first button listens for keys, so the digit sequence can be entered only while
        // that button has focus.
        left_1AppBtn.setOnKeyListener(this);
        // Must run after the lookups above, because it writes to every tile view.
        BelongDeltaChange();
    }

    /**
     * Sets the tile bitmaps, click handlers and labels for all four tiles.
     */
    private void BelongDeltaChange() {
        left_1AppImage.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.detal_1_bg));
        left_2AppImage.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.detal_2_bg));
        left_3AppImage.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.detal_3_bg));
        left_4AppImage.setImageBitmap(BitmapUtils.getBmpById(getContext(), R.drawable.detal_4_bg));

        left_1AppBtn.setOnClickListener(this);
        left_2AppBtn.setOnClickListener(this);
        left_3AppBtn.setOnClickListener(this);
        left_4AppBtn.setOnClickListener(this);

        left_1AppName.setText("Live TV");
        left_2Appname.setText("VOD");
        left_3Appname.setText("Youtube");
        left_4Appname.setText("Quran");
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to one package, and ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.left_app_btn:
                Utils.launchApp(getContext(), "com.ott.betplay");
                break;

            case R.id.left_2_app_btn:
                Utils.launchApp(getContext(), "com.nathnetwork.bestplus.mds");
                break;
            case R.id.left_3_app_btn:
                Utils.launchApp(getContext(), "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient", "com.netflix.mediaclient");
                break;

            case R.id.left_4_app_btn:
                Utils.launchApp(getContext(), "com.ImaginarySoft.AlQuranMp3");
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Digits 1, 2, 5 and 9 typed on the first button build a hidden code; any other key resets it.
        switch (v.getId()) {
            case R.id.left_app_btn:
                // Only key-up events count, so each press adds one digit rather than two.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_1:// 8
                        case KeyEvent.KEYCODE_2:// 9
                        case KeyEvent.KEYCODE_5:// 12
                        case KeyEvent.KEYCODE_9:// 16
                            // The buffer restarts once it already holds six digits, so it does not
                            // slide. After one stray digit, the first five sequence digits fill it
                            // to six with no match, and the sixth digit starts a fresh buffer, so
                            // the sequence must be typed again from an empty buffer.
                            if (oobeKey.length() >= 6) {
                                oobeKey = "";
                            }

                            ILog.d("onKey---" + oobeKey);
                            // Android numbers KEYCODE_0 through KEYCODE_9 as 7 through 16, so
                            // subtracting 7 gives the digit itself; KEYCODE_5 (12) appends "5".
                            oobeKey = oobeKey + String.valueOf(keyCode - 7);
                            if (oobeKey.equals("592119")) {
                                Utils.launchApp("com.ott.betplay", "com.ott.betplay.activity.MainActivity", getContext(), false);
                                oobeKey = "";
                            }


                            break;

                        default:
                            // Any other key released on this button, including the arrows used to
                            // move focus, discards the partial sequence.
                            oobeKey = "";
                            break;
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so focus movement and clicks still work as
        // usual.
        return false;
    }
}
