/*
 * Builds a TV launcher home screen whose layout, logo, background and tile fragment depend on
 * MyApp's app type, with a row of pinned app shortcuts and a slide-up grid of all installed apps.
 * The pinned row is kept as "@"-joined entries under SpKey.CURRENTSHOWAPP; LoadAppArray turns that
 * string into skipApp, syncs the children of bottomAppRoot with it and writes it back after
 * in-memory edits. Long-clicking a grid app pins or unpins it, and long-clicking a pinned item
 * unpins it, so both paths feed removePkg and skipApp and then call LoadAppArray. Receivers for
 * clock and app-change broadcasts are registered in onResume and unregistered in onPause. Network
 * state, update checks and the setup screen are refreshed from onResume and from messages handled
 * in InceptMsg.
 */
package com.nordanor.livetvsingle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordanor.livetvsingle.base.BaseActivity;
import com.nordanor.livetvsingle.base.BaseFragment;
import com.nordanor.livetvsingle.base.FragmentMgr;
import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.base.ThreadPoolService;
import com.nordanor.livetvsingle.constants.Constants;
import com.nordanor.livetvsingle.constants.HandlerMsg;
import com.nordanor.livetvsingle.constants.SpKey;
import com.nordanor.livetvsingle.net.OS_UpData;
import com.nordanor.livetvsingle.net.base.OkHttpClientManager;
import com.nordanor.livetvsingle.net.bean.OS_Update_Bean;
import com.nordanor.livetvsingle.receiver.TimeReceiver;
import com.nordanor.livetvsingle.utils.BitmapUtils;
import com.nordanor.livetvsingle.utils.ILog;
import com.nordanor.livetvsingle.utils.ReflectUtil;
import com.nordanor.livetvsingle.utils.SPf_util;
import com.nordanor.livetvsingle.utils.Utils;
import com.nordanor.livetvsingle.view.apkUpdateView;
import com.nordanor.livetvsingle.view.element.GetLocalApp;
import com.nordanor.livetvsingle.view.element.adapter.AppRecycleViewAdapter;
import com.nordanor.livetvsingle.view.element.bean.AppBean;
import com.nordanor.livetvsingle.view.element.widget.SmallAppShowItem;
import com.nordanor.livetvsingle.view.fragment.BelongDeltaFrg;
import com.nordanor.livetvsingle.view.fragment.BelongMitvxFrg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

public class MainActivity extends BaseActivity {

    private RelativeLayout allRoot;
    private FrameLayout upLyout;
    private RelativeLayout bottomLyout;
    private ImageView upLayoutBg;
    private ImageView logoLeft;
    private TextView errorMsgTv;
    private TextView timeAndDateTv;
    private ImageView netLogo;
    private LinearLayout bottomAppRoot;
    private RecyclerView recycleview;
    /**
     * Time of the last accepted back press, used by myBack to ignore presses that come less than
     * 700 ms apart.
     */
    Long saveBackTime = 0l;
    /**
     * Tag handed to FragmentMgr.add together with the tile fragment.
     */
    private int PwdTag = 600;
    /**
     * Digits typed so far on the number keys; FrgmentKeyListen keeps at most six and compares them
     * with a fixed sequence.
     */
    String oobeKey = "";
    /**
     * Set in onPause and cleared at the end of onResume, so the refresh checks in onResume run
     * only when returning from a pause, not on first start.
     */
    boolean rePause = false;
    private AppRecycleViewAdapter mAdapter;
    private TimeReceiver timeReceiver;
    private BroadcastReceiver appReceiver;
    /**
     * Pinned entries, each "package,activity" or a bare package, in display order; index i matches
     * child i of bottomAppRoot.
     */
    private List<String> skipApp;
    private String splitString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // APPTYPE_LiveTV_Single and any unlisted type fall to the default case and get the same
        // layout as MitvX.
        switch (MyApp.getInstance().getAppType()) {
            case Constants.APPTYPE_DEF:
            case Constants.APPTYPE_MitvX:
            case Constants.APPTYPE_StarSat:
            case Constants.APPTYPE_LiveTV:
                setContentView(R.layout.activity_main_belongmitv);
                break;
            case Constants.APPTYPE_Delta:
                setContentView(R.layout.activity_main_belongdelta);
                break;
            default:
                setContentView(R.layout.activity_main_belongmitv);
                break;
        }
        // CheckDefShowApp may append default entries to the stored string, so it runs before that
        // string is read for GetLocalApp and later for LoadAppArray.
        CheckDefShowApp();
        new GetLocalApp().getLocalApp(
                SPf_util.getSp(MainActivity.this, SpKey.CURRENTSHOWAPP, "").toString(), null, true);
        // Starts the first update check; the response comes back through mBaseHandler to
        // InceptMsg.
        CheckUp();
        // initView must run before initData, because LoadAppArray adds children to bottomAppRoot,
        // which initView looks up.
        initView();
        initData();
    }

    /**
     * Opens a first-run setup activity of another package until a system property says setup is
     * done; it is called from every onResume, so the setup screen keeps coming back until the
     * property changes.
     */
    private void CheckOobe() {
        switch (MyApp.getInstance().getAppType()) {
            case Constants.APPTYPE_StarSat:
                // For APPTYPE_StarSat, setup is launched unless persist.sys.guide is exactly
                // "false".
                String start = ReflectUtil.getSystemProperty("persist.sys.guide");
                if (TextUtils.isEmpty(start) || !start.equals("false")) {
                    try {
                        Utils.launchApp("net.henriqueof.setup", "net.henriqueof.setup.MainActivity", MainActivity.this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                try {
                    // For every other type, setup is launched when persist.sys.systemoobeinit is
                    // empty or exactly "false".
                    String oobe = ReflectUtil.getSystemProperty("persist.sys.systemoobeinit");
                    if (TextUtils.isEmpty(oobe) || oobe.equals("false"))
                        Utils.launchApp("com.nathnetwork.bestplus.mds", "com.realplay.oobe.activity.SetUpAct", MainActivity.this, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void initData() {
        LoadAppArray(From.FromSp);
    }

    /**
     * Rebuilds the pinned row from skipApp; FromSp reloads skipApp from preferences first, while
     * the FromMenory values use the list as edited in memory and save it back at the end. Entries
     * that are being removed or whose icon can't be loaded are dropped along the way, and reused
     * children are refreshed in place.
     */
    private void LoadAppArray(From from) {
        if (from == From.FromSp) {
            splitString = SPf_util.getSp(MainActivity.this, SpKey.CURRENTSHOWAPP, "").toString();
            ILog.d("splitString--" + splitString);
            skipApp = new ArrayList<>();
            // For a stored "a,A@b,B@a,A" the split gives three entries; the duplicate check below
            // keeps only "a,A" and "b,B".
            String[] SaveSkipApp = splitString.split("@");
            ILog.d("SaveSkipApp--" + SaveSkipApp.length);
            // No more than Constants.SHOWTOPITEM stored entries are read, even if the string holds
            // more.
            for (int i = 0; i < (SaveSkipApp.length > Constants.SHOWTOPITEM ? Constants.SHOWTOPITEM : SaveSkipApp.length); i++) {
                if (!TextUtils.isEmpty(SaveSkipApp[i])) {
                    ILog.d("SaveSkipApp--" + i + "--" + SaveSkipApp[i]);
                    // An entry is skipped when it equals one of the entries accepted so far.
                    if(!skipApp.contains(SaveSkipApp[i])) {
                        skipApp.add(SaveSkipApp[i]);
                    }
                }
            }
        }

        PackageManager packageManager = getPackageManager();
        int bottomChildCount = 0;
        // Trims surplus children from the end first: with 5 children and 3 entries, diffSize is 2,
        // so the children at index 4 and then 3 are removed.
        if (bottomAppRoot != null) {
            bottomChildCount = bottomAppRoot.getChildCount();
            int diffSize = bottomChildCount - skipApp.size();
            if (diffSize > 0) {
                for (int i = 0; i < diffSize; i++) {
                    bottomAppRoot.removeView(bottomAppRoot.getChildAt((bottomChildCount - i) - 1));
                }
            }
        }

        ILog.d("skipApp.size()--" + skipApp.size());

        // With no pinned entries the row is cleared and only the add tile is shown.
        if (skipApp.size() <= 0) {
            if (bottomAppRoot != null) {
                bottomAppRoot.removeAllViews();
            }
            addDefShowApp();
        } else {
            for (int i = 0; i < skipApp.size(); i++) {
                Drawable iconFromApp = null;
                boolean isright = false;
                try {
                    // The entry equal to removePkg is made to fail through the same catch as an
                    // icon lookup failure, so it is removed from skipApp by that one path.
                    if (!TextUtils.isEmpty(removePkg) && skipApp.get(i).contentEquals(removePkg)) {
                        if (from == From.FromMenory_OnTopAppRemove) {
                            final String temp = removePkg;
                            // The matching installed app is searched off the UI thread, and its
                            // grid flag is cleared; the adapter refresh is posted back to the UI
                            // thread.
                            ThreadPoolService.getInstance().addTask(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < MyApp.getInstance().getInstallApps().size(); i++) {
                                        AppBean appBean = MyApp.getInstance().getInstallApps().get(i);
                                        if ((appBean.getPackageName() + "," + appBean.getActivityName()).contentEquals(temp)) {
                                            MyApp.getInstance().getInstallApps().get(i).setShowFlag(false);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    recycleNotifyChange();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            // removePkg is cleared only for the remove-from-row path; the grid
                            // path in onLongClick sets it again on each call.
                            removePkg = "";
                        }
                        throw new Exception("This pkg is remove!");
                    }
                    iconFromApp = Utils.getIconFromApp(skipApp.get(i), packageManager);
                } catch (Exception e) {
                    // Removing at i shifts the next entry down into i, so i is decremented to
                    // visit that index again; isright then skips view work for the removed entry.
                    skipApp.remove(i);
                    i--;
                    isright = true;
                    e.printStackTrace();
                }
                if (!isright) {
                    // A child that already exists at this index is kept, and refreshed in place
                    // when its tag differs, instead of adding a new view.
                    if (i <= bottomChildCount - 1) {
                        SmallAppShowItem smallAppShowItem = (SmallAppShowItem) bottomAppRoot.getChildAt(i);
                        String packageNameTag = (String) smallAppShowItem.getTag(R.id.ShowSmallItemID);
                        if ( TextUtils.isEmpty(packageNameTag) || !packageNameTag.contentEquals(skipApp.get(i))) {
                            smallAppShowItem.refreshData(iconFromApp, i, skipApp.get(i));
                            // The last child that already existed may have been the add tile, so
                            // its click handler is switched back to launch and remove.
                            if (i == bottomChildCount - 1) {
                                setTopAppItemOnclick(smallAppShowItem, false);
                            }
                        }
                        smallAppShowItem.setVisibility(View.VISIBLE);
                        continue;
                    }

                    SmallAppShowItem smallAppShowItem = new SmallAppShowItem(this, MyApp.getInstance().getDisplay_2(),
                            iconFromApp, i, skipApp.get(i));
                    setTopAppItemOnclick(smallAppShowItem, false);
                    bottomAppRoot.addView(smallAppShowItem);
                }
            }

            /**
             * while fewer than 11 apps are shown, put the add-item after them
             */
            if (skipApp.size() < 11) {
                // The slot right after the last pinned app becomes the add tile: an existing child
                // there is blanked with refreshData(null, 0, "") and given the add handler;
                // otherwise a new add tile is appended.
                if (bottomAppRoot.getChildAt(skipApp.size()) == null) {
                    addDefShowApp();
                } else {
                    SmallAppShowItem smallAppShowItem = (SmallAppShowItem) bottomAppRoot.getChildAt(skipApp.size());
                    smallAppShowItem.refreshData(null, 0, "");
                    setTopAppItemOnclick(smallAppShowItem, true);
                }
            }
            // Only the in-memory paths write back, so entries dropped during a FromSp load are not
            // saved until a later edit.
            if (from == From.FromMenory_OnTopAppRemove || from == From.FromMenory) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < skipApp.size(); i++) {
                    String str;
                    // Entries are joined with "@" and no trailing separator, e.g. ["a,A", "b,B"]
                    // gives "a,A@b,B", the form the FromSp split reads back.
                    if (i == skipApp.size() - 1) {
                        str = skipApp.get(i);
                    } else {
                        str = skipApp.get(i) + "@";
                    }
                    stringBuffer.append(str);
                }
                SPf_util.setSp(MainActivity.this, SpKey.CURRENTSHOWAPP, stringBuffer.toString());
            }
        }
    }


    /**
     * Tells LoadAppArray where skipApp comes from and whether the result must be saved to
     * preferences.
     */
    enum From {
        FromSp, //from sharePreferrence
        FromMenory, //from temp menory
        FromMenory_OnTopAppRemove //from temp menory by App removed
    }

    /**
     * Add tiles open the grid panel, and app tiles launch on click and unpin on long click.
     */
    private void setTopAppItemOnclick(SmallAppShowItem smallAppShowItem, boolean isDelItem) {
        if (isDelItem) {
            smallAppShowItem.SetOnclick(new SmallAppShowItem.onClick() {
                @Override
                public void onck(View view, int pos) {
                    // Remembered so myBack can give focus back to this tile when the panel closes.
                    ShowBottomViewSave = view;
                    showBottomLayout();
                }

                @Override
                public void longClick(View view, int pos) {
                }
            });
        } else {
            smallAppShowItem.SetOnclick(new SmallAppShowItem.onClick() {
                @Override
                public void onck(View view, int pos) {
                    SplitLanchApp(pos);
                }

                @Override
                public void longClick(View view, int pos) {
                    // The package tag is read from the parent of the clicked view, the same
                    // R.id.ShowSmallItemID tag that LoadAppArray compares.
                    String pkg = (String) ((View) view.getParent()).getTag(R.id.ShowSmallItemID);
                    String str = (String) SPf_util.getSp(MainActivity.this, SpKey.CURRENTSHOWAPP, "");
                    ILog.d("longClick_str--" + str + "--longClick_pkg--" + pkg);
                    if (str.contains(pkg)) {
                        removePkg = pkg;
                        LoadAppArray(From.FromMenory_OnTopAppRemove);
                    }
                }
            });
        }
    }

    private void delesp() {
        SPf_util.setSp(MainActivity.this, SpKey.CURRENTSHOWAPP, "");
    }

    /**
     * Entry to drop on the next LoadAppArray call; an empty or null value drops nothing.
     */
    String removePkg;

    /**
     * Appends an add tile whose position equals the number of pinned apps, or 0 before skipApp
     * exists.
     */
    private void addDefShowApp() {
        SmallAppShowItem smallAppShowItem = new SmallAppShowItem(this, MyApp.getInstance().getDisplay_2(), null, skipApp == null ? 0 : skipApp.size(), "");
        setTopAppItemOnclick(smallAppShowItem, true);
        bottomAppRoot.addView(smallAppShowItem);
    }


    /**
     * Splits "package,activity" to launch that activity; an entry without a comma is launched by
     * package alone. Positions past the end of skipApp, such as the add tile, launch nothing.
     */
    private void SplitLanchApp(int pos) {
        if (pos < skipApp.size()) {
            String[] split = skipApp.get(pos).split(",");
            if (split.length > 1) {
                Utils.launchApp(split[0], split[1], MainActivity.this, true);
            } else {
                Utils.launchApp(skipApp.get(pos), null, MainActivity.this, true);
            }
        }
    }

    View ShowBottomViewSave;

    /**
     * Slides the whole root up by 40% of the display height, the height given to bottomLyout in
     * initView, and moves focus into the grid.
     */
    private void showBottomLayout() {
        bottomLyout.setVisibility(View.VISIBLE);
        Utils.Translate((int) (MyApp.getInstance().getDisplay_2()[1] * 0.4), allRoot);
        Utils.Alpha(0, 1, upLayoutBg);
        upLayoutBg.setVisibility(View.VISIBLE);
        recycleview.invalidate();
        recycleview.requestFocus();
    }

    /**
     * Back is always consumed here, so the default back handling, which runs from onKeyUp, never
     * finishes this screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                myBack();
                flag = true;
                break;
            default:
                flag = super.onKeyUp(keyCode, event);
                break;
        }
        return flag;
    }

    private void myBack() {
        // A press within 700 ms of the last accepted one is ignored, which keeps the 380 ms close
        // animation from being restarted.
        if (System.currentTimeMillis() - saveBackTime >= 700) {
            saveBackTime = System.currentTimeMillis();
            if (bottomLyout.getVisibility() == View.VISIBLE) {
                Utils.Translate(0, allRoot);
                Utils.Alpha(1, 0, upLayoutBg);
                upLayoutBg.setVisibility(View.GONE);
                // The panel is hidden only after the slide back down has had time to finish.
                bottomLyout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomLyout.setVisibility(View.INVISIBLE);
                    }
                }, 380);
                ShowBottomViewSave.requestFocus();
            }
        }
    }


    /**
     * Looks up the views, applies type-specific looks and the fragment, and then sizes the layout
     * once it has been measured.
     */
    private void initView() {
        allRoot = $(R.id.all_root);
        upLyout = $(R.id.Up_layout);
        upLayoutBg = $(R.id.up_layout_bg);
        logoLeft = $(R.id.logo_left);
        errorMsgTv = $(R.id.error_msg_tv);
        timeAndDateTv = $(R.id.timeandDate_tv);
        netLogo = $(R.id.net_logo);
        bottomAppRoot = $(R.id.bottom_app_root);
        recycleview = $(R.id.recycleview);
        bottomLyout = $(R.id.bottom_lyout);
        FromTypeChangeView();


        // Sizing runs in the first pre-draw pass because layout params must exist and the display
        // size comes from MyApp.
        ViewTreeObserver vto = bottomLyout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] display = MyApp.getInstance().getDisplay_2();
                ViewGroup.LayoutParams layoutParams2 = allRoot.getLayoutParams();
                // On a 1080-pixel-high display the root becomes 1512 pixels: one screen for the
                // top area plus 432 pixels for the panel hidden below it.
                layoutParams2.height = (int) (display[1] * 1.4f);
                allRoot.setLayoutParams(layoutParams2);

                ViewGroup.LayoutParams layoutParams1 = upLyout.getLayoutParams();
                layoutParams1.height = (display[1]);
                layoutParams1.width = (display[0]);
                upLyout.setLayoutParams(layoutParams1);


                // The parent of bottomAppRoot differs between the two layouts, so the
                // layout-params type is chosen by app type; a wrong cast would throw.
                if (MyApp.getInstance().getAppType() == Constants.APPTYPE_Delta) {
                    ((RelativeLayout.LayoutParams) bottomAppRoot.getLayoutParams()).setMargins(display[0] / Constants.BOTTOMVIEWPADDING2DISPLAY, 0, display[0] / Constants.BOTTOMVIEWPADDING2DISPLAY, 0);
                } else {
                    ((LinearLayout.LayoutParams) bottomAppRoot.getLayoutParams()).setMargins(display[0] / Constants.BOTTOMVIEWPADDING2DISPLAY, 0, display[0] / Constants.BOTTOMVIEWPADDING2DISPLAY, 0);
                }
                ViewGroup.LayoutParams layoutParams = bottomLyout.getLayoutParams();
                layoutParams.height = ((int) (display[1] * 0.4));
                bottomLyout.setLayoutParams(layoutParams);
                initRecycle();
                // The listener removes itself so the sizing and initRecycle run once; returning
                // false cancels this frame so the next one draws with the new sizes.
                bottomLyout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * APPTYPE_DEF and APPTYPE_Delta also replace the top background, while the other listed types
     * only set the logo. Unlisted types keep the layout defaults.
     */
    private void FromTypeChangeView() {
        switch (MyApp.getInstance().getAppType()) {
            case Constants.APPTYPE_DEF:
                upLyout.setBackground(BitmapUtils.getBitmapDrawable4Res(MainActivity.this, R.drawable.def_mainact_bg));
                logoLeft.setImageBitmap(BitmapUtils.getBmpById(MainActivity.this, R.drawable.def_main_left_logo));
                logoLeft.setVisibility(View.VISIBLE);
                break;
            case Constants.APPTYPE_MitvX:
                logoLeft.setImageBitmap(BitmapUtils.getBmpById(MainActivity.this, R.drawable.mitvx_main_left_logo));
                logoLeft.setVisibility(View.VISIBLE);
                break;
            case Constants.APPTYPE_StarSat:
                logoLeft.setImageBitmap(BitmapUtils.getBmpById(MainActivity.this, R.drawable.starsat_main_left_logo));
                logoLeft.setVisibility(View.VISIBLE);
                break;
            case Constants.APPTYPE_LiveTV:
            case Constants.APPTYPE_LiveTV_Single:
                logoLeft.setImageBitmap(BitmapUtils.getBmpById(MainActivity.this, R.drawable.live_leftup_logo));
                logoLeft.setVisibility(View.VISIBLE);
                break;
            case Constants.APPTYPE_Delta:
                upLyout.setBackground(BitmapUtils.getBitmapDrawable4Res(MainActivity.this, R.drawable.def_detal_bg));
                logoLeft.setImageBitmap(BitmapUtils.getBmpById(MainActivity.this, R.drawable.delta_left_logo));
                logoLeft.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Called last so the fragment is added after the top views are set up.
        ReplaceTypeFrg();
    }

    private void ReplaceTypeFrg() {
        BaseFragment mFragment;
        // The fragment is chosen by the same app type as the layout, so 104 takes the delta tiles.
        switch (MyApp.getInstance().getAppType()) {
            case Constants.APPTYPE_MitvX:
            case Constants.APPTYPE_StarSat:
            case Constants.APPTYPE_LiveTV:
                mFragment = new BelongMitvxFrg();
                break;
            case Constants.APPTYPE_Delta:
                mFragment = new BelongDeltaFrg();
                break;
            default:
                mFragment = new BelongMitvxFrg();
                break;
        }
        // The tile fragment is placed in R.id.replace_frg.
        FragmentMgr.add(this, false, R.id.replace_frg, mFragment, PwdTag);
        FrgmentKeyListen();
    }

    /**
     * Builds a key listener that watches for a digit sequence and opens the setup activity when it
     * matches. It always returns false, so keys still reach their normal handlers.
     */
    private View.OnKeyListener FrgmentKeyListen() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_2:
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_9:
                        // Clearing before appending keeps the buffer at six digits or fewer.
                        if (oobeKey.length() >= 6) {
                            oobeKey = "";
                        }
                        // Android numbers KEYCODE_0 as 7, so subtracting 7 turns KEYCODE_1, 2, 5
                        // and 9 into the digits 1, 2, 5 and 9.
                        oobeKey += String.valueOf(keyCode - 7);
                        if (oobeKey.equals("592119")) {
                            Utils.launchApp("com.nathnetwork.bestplus.mds", "com.realplay.oobe.activity.SetUpAct", MainActivity.this, false);
                            oobeKey = "";
                        }
                        break;
                    default:
                        oobeKey = "";
                        break;
                }
                return false;
            }
        };
    }

    private void initRecycle() {
        // Nine columns per row in the slide-up app grid.
        GridLayoutManager manager = new GridLayoutManager(this, 9);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.supportsPredictiveItemAnimations();
        recycleview.setLayoutManager(manager);
        initReclycleAdapter();
        recycleview.setItemAnimator(new DefaultItemAnimator());
        recycleview.setAdapter(mAdapter);
    }

    private void initReclycleAdapter() {
        // Grid positions index straight into MyApp's installed-app list.
        mAdapter = new AppRecycleViewAdapter(MainActivity.this, new AppRecycleViewAdapter.OnItemStateListener() {

            private AppBean appBean;

            @Override
            public void onItemClick(View view, int position) {
                AppBean appBean = MyApp.getInstance().getInstallApps().get(position);
                Utils.launchApp(appBean.getPackageName(), appBean.getActivityName(), MainActivity.this, true);
            }

            @Override
            public boolean onLongClick(View view, int pos) {
                boolean flag = false;
                appBean = MyApp.getInstance().getInstallApps().get(pos);
                String pkg = appBean.getPackageName() + "," + appBean.getActivityName();

                String str = (String) SPf_util.getSp(MainActivity.this, SpKey.CURRENTSHOWAPP, "");
                ILog.d("str--" + str + "--pkg--" + pkg);
                // Membership is judged against the whole entries of the stored preference string.
                if (Arrays.asList(str.split("@")).contains(pkg)) {
                    // An app that is already pinned is unpinned: removePkg marks it and the reload
                    // drops it and saves the shorter list.
                    removePkg = pkg;
                    LoadAppArray(From.FromMenory);
                    flag = true;
                } else {
                    removePkg = "";
                    // New pins are accepted only while fewer than SHOWTOPITEM are pinned;
                    // otherwise the long click returns false.
                    if (skipApp.size() < Constants.SHOWTOPITEM) {
                        skipApp.add(pkg);
                        LoadAppArray(From.FromMenory);
                        flag = true;
                    }
                }
                return flag;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerAllReceiver();
        // On the first resume the network icon is only updated after 15 seconds, and on later
        // resumes it is updated at once.
        if (state < 1) {
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initNetView();
                }
            }, 15 * 1000);
            state++;
        } else {
            initNetView();
        }
        // Changes made while paused are applied here, because the receivers are unregistered
        // during the pause.
        if (rePause) {
            if (MyApp.getInstance().isAppChange()) {
                MyApp.getInstance().setAppChange(false);
                recycleNotifyChange();
            }
            if (MyApp.getInstance().isTopItemNeedChange()) {
                LoadAppArray(From.FromSp);
                MyApp.getInstance().setTopItemNeedChange(false);
            }
        }
        rePause = false;
        // Runs on every resume, so the setup check is repeated each time the screen returns.
        CheckOobe();
    }

    /**
     * Counts resumes up to 1 so the delayed network refresh happens only once.
     */
    int state = 0;

    /**
     * Utils.isNetworkConnected returns 0 for no network, 1 for ethernet and 2 for Wi-Fi. For
     * APPTYPE_StarSat the LED sysfs switch is also turned off or on to match.
     */
    private void initNetView() {
        switch (Utils.isNetworkConnected(MainActivity.this)) {
            case 0:
                if (MyApp.getInstance().getAppType() == Constants.APPTYPE_StarSat)
                    Utils.sysFileWriter("/sys/class/ledlight/ledlight/enable", "off");
                netLogo.setVisibility(View.INVISIBLE);
                errorMsgTv.setText("Network Error!");
                break;
            case 1:
                if (MyApp.getInstance().getAppType() == Constants.APPTYPE_StarSat)
                    Utils.sysFileWriter("/sys/class/ledlight/ledlight/enable", "on");
                errorMsgTv.setText(" ");
                netLogo.setImageResource(R.drawable.pro_ethernet);
                netLogo.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (MyApp.getInstance().getAppType() == Constants.APPTYPE_StarSat)
                    Utils.sysFileWriter("/sys/class/ledlight/ledlight/enable", "on");
                errorMsgTv.setText(" ");
                // The Wi-Fi icon is picked by name as "pro_wifi" plus the signal level from
                // Utils.setWifiState; getIdentifier returns 0 when no such drawable exists.
                int id = getResources().getIdentifier("pro_wifi" + Utils.setWifiState(MainActivity.this), "drawable", getPackageName());
                ILog.d("initNetView -id--- " + id);
                netLogo.setImageResource(id);
                netLogo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Receivers live only from onResume to onPause; rePause then tells onResume to catch up on
        // changes it missed.
        unregisterAllReceiver();
        rePause = true;
    }


    private void registerAllReceiver() {
        registerTimeReceiver();
        registerAppReceiver();
    }

    /**
     * A new receiver object is made on each resume, so unregisterAllReceiver always removes the
     * one registered last.
     */
    private void registerAppReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Constants.APPCHANGE);
        appReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constants.APPCHANGE)) {
                    recycleNotifyChange();
                    MyApp.getInstance().setAppChange(false);
                }
                // Checked on every broadcast, so a pending pinned-row change is also applied when
                // a broadcast arrives.
                if (MyApp.getInstance().isTopItemNeedChange()) {
                    LoadAppArray(From.FromSp);
                    MyApp.getInstance().setTopItemNeedChange(false);
                }
            }
        };
        registerReceiver(appReceiver, myIntentFilter);
    }

    /**
     * Builds the adapter if the pre-draw setup hasn't run yet, refreshes it, and sets it again on
     * the grid.
     */
    private void recycleNotifyChange() {
        if (mAdapter == null) {
            initReclycleAdapter();
            recycleview.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        recycleview.setAdapter(mAdapter);
        if (bottomLyout.getVisibility() == View.VISIBLE) {
            // Setting the adapter rebinds the items, so focus is asked for again 50 ms later while
            // the panel is open.
            recycleview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recycleview.requestFocus();
                }
            }, 50);
        }
    }

    private void unregisterAllReceiver() {
        if (timeReceiver != null)
            unregisterReceiver(timeReceiver);
        if (appReceiver != null)
            unregisterReceiver(appReceiver);
    }

    private void registerTimeReceiver() {
        // The time receiver is created once and bound to the clock TextView, then registered again
        // on each resume.
        if (timeReceiver == null)
            timeReceiver = new TimeReceiver(timeAndDateTv);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(android.content.Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // Highest priority for the clock and time-zone broadcasts.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(timeReceiver, intentFilter);
    }


    private void CheckUp() {
        // While the clock reads earlier than Constants.TIMESTAMP, another check is queued for 60
        // seconds later; that message calls CheckUp again, so the checks repeat until the clock
        // passes that time.
        if (System.currentTimeMillis() < Constants.TIMESTAMP) {
            mBaseHandler.removeMessages(HandlerMsg.BASE_CheckUPDATEMSG);
            mBaseHandler.sendEmptyMessageDelayed(HandlerMsg.BASE_CheckUPDATEMSG, 60 * 1000);
        }
        // Results arrive on a callback thread; errors are only logged.
        new OS_UpData().CheckUp(new OkHttpClientManager.ResultCallback<OS_Update_Bean>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e != null)
                    e.printStackTrace();
            }

            @Override
            public void onResponse(final OS_Update_Bean response) {
              ILog.d("checkUpos_update----" + response);
                // The response is handed to the handler so the update view is built on the UI
                // thread.
                mBaseHandler.sendMessage(ObtainMsg(HandlerMsg.BASE_UPDATEMSG, response));
            }
        });
    }


    @Override
    public void InceptMsg(Message msg) {
        super.InceptMsg(msg);
        // BASE_NETCHANGE reports the network: arg1 1 is down and 2 is up, and arg2 1 is ethernet
        // and 2 is Wi-Fi.
        switch (msg.what) {
            case HandlerMsg.BASE_UPDATEMSG:
                ShowUpDateView(msg);
                break;
            case HandlerMsg.BASE_CheckUPDATEMSG:
                CheckUp();
                break;
            case HandlerMsg.BASE_NETCHANGE:
                // Network changes update the icon only while this activity is in the foreground.
                if (Utils.isForeground(this, getClass().getName())) {//only while this page is in the foreground
                    if (msg.arg1 == 1) {
                        errorMsgTv.setText("Network Error!");
                        netLogo.setVisibility(View.INVISIBLE);
                    } else if (msg.arg1 == 2) {
                        errorMsgTv.setText(" ");
                        netLogo.setVisibility(View.VISIBLE);
                        switch (msg.arg2) {
                            case 1:
                                netLogo.setImageResource(R.drawable.pro_ethernet);
                                break;
                            case 2:
                                int id = getResources().getIdentifier("pro_wifi" + Utils.setWifiState(this), "drawable", getPackageName());
                                netLogo.setImageResource(id);
                                break;
                        }
                        // Each reconnect starts another update check.
                        CheckUp();
                    }
                }
                break;
        }
    }

    private void ShowUpDateView(Message msg) {
        // The update view is shown at most once per app run: isCheckUpED is set only on a
        // "success" response, and other responses leave it unset so later checks can still show
        // it.
        if (!MyApp.getInstance().isCheckUpED()) {
            final OS_Update_Bean mOS_Update_Bean = (OS_Update_Bean) msg.obj;
            if (mOS_Update_Bean.getError().contentEquals("success")) {
                MyApp.getInstance().setCheckUpED(true);
                new apkUpdateView(MainActivity.this, mOS_Update_Bean, Utils.getVersionName(MainActivity.this));
            } else if (mOS_Update_Bean.getError().contentEquals("error timestamp")) {

            }
        }
    }

    /**
     * Adds the default pinned apps once: while APPINITTIME is below Constants.DefaappMitvxTimes
     * and the type isn't APPTYPE_DEF, it raises the counter to that value and appends
     * Constants.DEFAPPMITVX to the stored string. Once raised, the counter keeps the check from
     * passing again.
     */
    public void CheckDefShowApp() {
        String Showsp = SPf_util.getSp(MainActivity.this, SpKey.CURRENTSHOWAPP, "").toString();
        int initsp = (int)SPf_util.getSp(MainActivity.this,SpKey.APPINITTIME,0);
        if(initsp<Constants.DefaappMitvxTimes && MyApp.getInstance().getAppType()!=Constants.APPTYPE_DEF) {
            SPf_util.setSp(MainActivity.this,SpKey.APPINITTIME,Constants.DefaappMitvxTimes);
            SPf_util.setSp(this, SpKey.CURRENTSHOWAPP, Showsp + Constants.DEFAPPMITVX);
        }
    }
}
