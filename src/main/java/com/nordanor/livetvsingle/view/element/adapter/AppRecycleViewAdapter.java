/*
 * Shows the shared app list held by MyApp as focusable tiles. GetLocalApp fills that list, and the
 * adapter keeps no copy of its own, so item count and binding read MyApp each time. AddApp and
 * DeleateApp only send notifications, so the shared list must already be changed before they are
 * called. A click asks the listener's onLongClick and, when it returns true, flips the app's show
 * flag and its marker in place. Tile backgrounds are random colours from resources named
 * ColorTemp0 to ColorTemp15.
 */
package com.nordanor.livetvsingle.view.element.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordanor.livetvsingle.R;
import com.nordanor.livetvsingle.base.MyApp;
import com.nordanor.livetvsingle.utils.ILog;
import com.nordanor.livetvsingle.view.element.bean.AppBean;
import com.nordanor.livetvsingle.view.element.widget.RecycleViewItem;

import java.util.Random;

public class AppRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private OnItemStateListener mListener;
	private String ColorTemp ="ColorTemp";
	public AppRecycleViewAdapter(Context context, OnItemStateListener listener) {
		mContext = context;
		this.mListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerViewHolder(View.inflate(mContext, R.layout.recycleappitem, null));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final AppBean appBean = MyApp.getInstance().getInstallApps().get(position);
		RecyclerViewHolder viewHolder = (RecyclerViewHolder)holder;
		// Positions 0 to 8 consume DPAD_UP so focus cannot move up out of them. Every other
		// position clears the listener, because a recycled holder may still carry the one set for
		// an earlier low position.
		if (position<9){
			viewHolder.mRelativeLayout.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result;
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_UP:
							result = true;
							break;
						default:
							result = false;
							break;
					}
					return result;
				}
			});
		}else {
			viewHolder.mRelativeLayout.setOnKeyListener(null);
		}
		// The tag holds the position of the last bind; the click handler uses the holder's
		// adapter position, which also follows inserts and removals that rebind nothing.
		viewHolder.mRelativeLayout.setTag(R.id.recyclePosID,position);
		// A null entry shows "error null" and returns early; the icon, colour and marker keep
		// whatever the recycled holder showed last.
		if (appBean == null){
			viewHolder.app_name.setText("error null");
			return;
		}
		// A new colour is picked on every bind, so a tile changes colour whenever it is rebound;
		// for example, 7 resolves the color resource named "ColorTemp7".
		int random  = new Random().nextInt(16);
		int colorId = mContext.getResources().getIdentifier(ColorTemp+random,"color",mContext.getPackageName());
		viewHolder.viewRoot.setBackgroundColor(ContextCompat.getColor(mContext,colorId));
		if (appBean.getShowFlag()){
			viewHolder.wasShow.setVisibility(View.VISIBLE);
		}else {
			viewHolder.wasShow.setVisibility(View.INVISIBLE);
		}
		viewHolder.app_icon.setImageDrawable(appBean.getIconDrawble());
		viewHolder.app_name.setText(appBean.getAppName());
	}
	/**
	 * Position is the index already inserted into MyApp's list; the item count must have grown by
	 * one, or RecyclerView reports an inconsistency.
	 */
	public void AddApp(int pos){
		notifyItemInserted(pos);
	}
	public void DeleateApp(int pos){
		notifyItemRemoved(pos);
	}
	@Override
	public int getItemCount() {
		// A null list counts as zero items, so the adapter can be attached before GetLocalApp has
		// run.
		return MyApp.getInstance().getInstallApps() == null? 0:MyApp.getInstance().getInstallApps().size();
	}

	private class RecyclerViewHolder extends RecyclerView.ViewHolder {
		RecycleViewItem mRelativeLayout;
		private ImageView app_icon;
		private TextView app_name;
		private View wasShow;
		private LinearLayout viewRoot;
		RecyclerViewHolder(View itemView) {
			super(itemView);
			int[] display = MyApp.getInstance().getDisplay_2();
			// For example, a display of {1920, 1080} gives a tile 192 wide and 1080*7*2/80+1 =
			// 15120/80+1 = 190 high.
			RelativeLayout.LayoutParams Lp = new RelativeLayout.LayoutParams(
					display[0]/10, display[1]*7*2/80+1);
			itemView.setLayoutParams(Lp);
			itemView.setFocusable(true);
			itemView.setClickable(true);
			itemView.setFocusableInTouchMode(true);
			mRelativeLayout = (RecycleViewItem)itemView;
			// Blocking descendants keeps focus and key events on the tile itself, where the key
			// and click listeners live.
			mRelativeLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			app_icon = (ImageView) itemView.findViewById(R.id.app_icon);
			app_name = (TextView) itemView.findViewById(R.id.app_name);
			wasShow = itemView.findViewById(R.id.wasShow);
			viewRoot = (LinearLayout)itemView.findViewById(R.id.view_root);
			mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ILog.d("RecyclerViewHolder_onclick");
					int position = getAdapterPosition();
					// The flag is flipped in the shared AppBean and the wasShow view is updated
					// directly, so no rebind is needed to show the change.
					if (mListener.onLongClick(v,position)){
						boolean showFlag = MyApp.getInstance().getInstallApps().
								get(position).getShowFlag();
						MyApp.getInstance().getInstallApps().get(position).setShowFlag(!showFlag);
						View ShowTag = v.findViewById(R.id.wasShow);
						if (!showFlag){ShowTag.setVisibility(View.VISIBLE);}
						else{ShowTag.setVisibility(View.INVISIBLE);}
						v.getRootView().invalidate();
					}
				}
			});
			// Consuming the long press means no click follows it, so a long press never toggles
			// the flag.
			mRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
		}
	}
	/**
	 * onLongClick's return value decides whether a click toggles an app's show flag.
	 */
	public interface OnItemStateListener {
		void onItemClick(View v, int position);
		boolean onLongClick(View v, int position);
	}
}
