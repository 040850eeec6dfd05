/*
 * Builds one slot tile: an inflated layout with a button for focus and clicks over an image. The
 * image shows the app's icon, or an "add" placeholder when the drawable is null. The button's tag
 * carries PosTag, which SetOnclick passes to the onClick callbacks, and the inner view's
 * ShowSmallItemID tag carries the package name. refreshData reuses the same view for new content
 * without touching listeners or size. Focus scales the tile up, and DPAD_DOWN is consumed on the
 * button.
 */
package com.nordanor.livetvsingle.view.element.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordanor.livetvsingle.R;
import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.constants.Constants;
import com.nordanor.livetvsingle.utils.Utils;

public class SmallAppShowItem extends RelativeLayout implements View.OnKeyListener {
    Context context;
    private int disPlayWidth;//显示幕宽高
    private int disPlayHeight;
    private Drawable img;
    private View thisView;
    private Button thisBtn;
    private ImageView thisImg;
    private int PosTag;
    String packNage;
    public interface onClick {
        void onck(View v,int Tag);
        void longClick(View v,int Tag);
    }
    /**
     * size needs at least two elements: width first, then height.
     */
    public SmallAppShowItem(Context context, int[] size,
                            Drawable img, int PosTag, String packNage) {
        super(context);
        this.context = context;
        this.disPlayWidth = size[0];
        this.disPlayHeight = size[1];
        this.img = img;
        this.PosTag = PosTag;
        this.packNage = packNage;
        initView();
    }

    private void initView() {
        thisView = View.inflate(context, R.layout.smallappshowitem_ly, null);
        thisBtn = (Button) thisView.findViewById(R.id.show_small_app_item_btn);
        thisImg = (ImageView) thisView.findViewById(R.id.show_small_app_item_imgV);
        // The tile is disPlayWidth*2/23 wide with integer division; a width of 1920 gives 3840/23
        // = 166.
        LayoutParams layoutParams = new LayoutParams((disPlayWidth*2/23), LayoutParams.MATCH_PARENT);
        thisView.setLayoutParams(layoutParams);
        // Icons get 10px padding and the placeholder 22px. Both use a background picked by whether
        // MyApp's app type equals Constants.APPTYPE_DEF.
        if (img != null) {
            thisImg.setPadding(10, 10, 10, 10);
            if (MyApp.getInstance().getAppType() == Constants.APPTYPE_DEF){
                thisImg.setBackgroundResource(R.drawable.def_has_app_bg);
            }else {
                thisImg.setBackgroundResource(R.drawable.has_app_bg);
            }
            thisImg.setImageDrawable(img);
        } else {
            thisImg.setPadding(22, 22, 22, 22);
            if (MyApp.getInstance().getAppType() == Constants.APPTYPE_DEF){
                thisImg.setBackgroundResource(R.drawable.def_no_app_bg);
            }else {
                thisImg.setBackgroundResource(R.drawable.no_app_bg);
            }
            thisImg.setImageResource(R.drawable.add_app_tag);
        }


        // SetOnclick casts this tag back to Integer, so it must stay an int.
        thisBtn.setTag(PosTag);
        thisView.setTag(R.id.ShowSmallItemID, packNage);
        // Gaining focus scales the tile up and losing it scales it back, using the same factors
        // mirrored.
        thisBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.largeScacl(1.0f, 1.0909091f, 1.0f, 1.0909091f, thisView);
                } else {
                    Utils.largeScacl(1.0909091f, 1.0f, 1.0909091f, 1.0f, thisView);
                }
            }
        });
        thisBtn.setOnKeyListener(this);
        addView(thisView);
    }
    /**
     * Each call replaces both listeners, and until it is called taps reach no callback. After a
     * click the tile is scaled back to normal size even though the button keeps focus.
     */
    public void SetOnclick(final onClick oc){
        thisBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                oc.onck(v, (Integer) v.getTag());
                Utils.largeScacl(1.0909091f, 1.0f, 1.0909091f, 1.0f, thisView);
            }
        });
        thisBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so onck is not also called for it.
                oc.longClick(v, (Integer) v.getTag());
                return true;
            }
        });
    }
    /**
     * Repeats initView's image choice for the new drawable and updates both tags, so later clicks
     * report the new PosTag and the view tag the new package.
     */
    public void refreshData(Drawable img, int PosTag, String packNage) {
        this.img = img;
        if (img == null) {
            thisImg.setPadding(22, 22, 22, 22);
            if (MyApp.getInstance().getAppType() == Constants.APPTYPE_DEF){
                thisImg.setBackgroundResource(R.drawable.def_no_app_bg);
            }else {
                thisImg.setBackgroundResource(R.drawable.no_app_bg);
            }
            thisImg.setImageResource(R.drawable.add_app_tag);
        } else {
            thisImg.setPadding(10, 10, 10, 10);
            if (MyApp.getInstance().getAppType() == Constants.APPTYPE_DEF){
                thisImg.setBackgroundResource(R.drawable.def_has_app_bg);
            }else {
                thisImg.setBackgroundResource(R.drawable.has_app_bg);
            }
            thisImg.setImageDrawable(img);
        }
        this.PosTag = PosTag;
        thisBtn.setTag(PosTag);
        this.packNage = packNage;
        thisView.setTag(R.id.ShowSmallItemID, packNage);
    }

    /**
     * DPAD_DOWN is consumed for both key-down and key-up, so focus cannot move down from the
     * button; other keys keep their default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
