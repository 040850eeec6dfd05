/*
 * A text view that sizes its font from its own pixel height and can derive its height from its
 * width. init reads the layout attributes once during construction. onLayout rescales the text
 * whenever the bounds change, and onDraw reapplies the width-based height. A marquee option makes
 * the view scroll its single line by reporting itself as always focused.
 */
package com.nordanor.livetvsingle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

public class AdaptiveText extends AppCompatTextView{
	private static String TAG = "Vendor_AdaptiveText";
	private static boolean isDebug = false;
	private final String namespace = "http://com.histar.tv.view.AdaptiveText";
	
	/* 字大小与控件的高的比例，默认尺寸为: 字大小与控件的高的比例:0.66667 */
	private float m_fTextSizeRatioViewHeight = 0.6666667f;


    //行宽与行高的比例系数，大于0时行高为行宽除以该系数；不大于0时行高不进行变换
	private float m_fAspectRatio = 0;

	/**
	 * Set true only when the Marquee attribute is true; isFocused relies on it to keep the marquee
	 * running.
	 */
	public boolean allowMarquee = false;
	
	public AdaptiveText(Context context) {
		super(context);
		
		init(null);
	}
	
	public AdaptiveText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(attrs);
	}

	public AdaptiveText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(attrs);
	}
	
	/**
	 * With null attrs, as from the code-only constructor, the defaults stay: ratio 0.6666667, and
	 * aspect ratio 0, which means the height is left alone.
	 */
	private void init(AttributeSet attrs){
		if(attrs != null){
			m_fTextSizeRatioViewHeight = attrs.getAttributeFloatValue(namespace, "TextSizeRatioViewHeight", 0.6666667f);
            m_fAspectRatio = attrs.getAttributeFloatValue(namespace, "AspectRatio", 0.0f);
			if(attrs.getAttributeBooleanValue(namespace, "Marquee",	false)){
				allowMarquee = true;
				setSingleLine();
				setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A repeat limit of -1 makes the marquee scroll indefinitely.
				setMarqueeRepeatLimit(-1);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if(changed){
			// Pixel units tie the font to the real height, e.g. measured 60 with padding 6+6 gives
			// 48*0.6666667 ≈ 32 px.
			float fTextSize = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom())*m_fTextSizeRatioViewHeight;
	    	setTextSize(TypedValue.COMPLEX_UNIT_PX, fTextSize);
	    	if(isDebug)	Log.e(TAG, "字大小与控件的高的比例:" + m_fTextSizeRatioViewHeight);
	    	if(isDebug)	Log.e(TAG, "设置高度为：" + getHeight()*m_fTextSizeRatioViewHeight);

            if (m_fAspectRatio > 0){
                // Width 300 with ratio 4 gives setHeight(75); the int cast truncates fractions.
                setHeight((int)(this.getWidth()/m_fAspectRatio));
            }
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (m_fAspectRatio > 0){
            setHeight((int)(this.getWidth()/m_fAspectRatio));
        }
    }
	
	@Override
	public boolean isFocused(){
		if(allowMarquee){
			return true;
			
		} else {
			return super.isFocused();
		}
	}
}
