package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceScenePush;

import java.util.ArrayList;

/**
 * Shows every scene of one room as a card: a tap runs the scene, the star toggles its favourite.
 * The scene last run here is shown in blue.
 */
@SuppressLint("ValidFragment")
public class DeviceSceneFragment extends Fragment implements OnClickListener {
	private View mView;
	private Room mRoom;
	private LinearLayout contentLayout;
	private ArrayList<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
	private Scene mLastRunScene;

	/**
	 * UpdateUI can arrive off the main thread, so the refresh is posted to the UI thread.
	 */
	private DeviceScenePush devicePush = new DeviceScenePush() {
		@Override
		public void UpdateUI() {
			Global.CurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < mHolderList.size(); i++) {
							updateState(mHolderList.get(i));
						}
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
		}
	};

	/** The system restores a page through this one, without its room; the room page then replaces it. */
	public DeviceSceneFragment() {
	}

	public DeviceSceneFragment(Room room) {
		mRoom = room;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_device_scene, container, false);
		Global.mDeviceScenePush = devicePush;
		contentLayout = (LinearLayout) mView.findViewById(R.id.hdl_device_scene_content);
		ini();
		return mView;
	}

	private void ini() {
		try {
			contentLayout.removeAllViews();
			mHolderList.clear();
			ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.场景);
			for (int i = 0; i < list.size(); i++) {
				View vItem = addCard(getActivity(), contentLayout, R.layout.hdl_fragment_device_scene_items);
				ViewHolder holder = new ViewHolder();
				holder.scene = (Scene) list.get(i);
				holder.layout_main = vItem;
				holder.tv_name = (TextView) vItem.findViewById(R.id.scene_item_name_txt);
				holder.layout_collect = (LinearLayout) vItem.findViewById(R.id.scene_item_collect_layout);
				holder.img_collect = (ImageView) vItem.findViewById(R.id.scene_item_col);
				holder.layout_main.setTag(holder);
				holder.layout_collect.setTag(holder);
				holder.layout_main.setOnClickListener(this);
				holder.layout_collect.setOnClickListener(this);
				mHolderList.add(holder);
				updateState(holder);
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Landscape puts three cards on a row, portrait one. Inflates the next card into the last row,
	 * or a new one when it is full, and returns the card; the lamp, AC and heating pages lay out
	 * their cards the same way.
	 */
	static View addCard(Activity activity, LinearLayout contentLayout, int layout) {
		int count = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 1;
		LinearLayout row = contentLayout.getChildCount() > 0 ? (LinearLayout) contentLayout.getChildAt(contentLayout.getChildCount() - 1) : null;
		if (row == null || row.getChildCount() >= count) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setWeightSum(count);
			contentLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		activity.getLayoutInflater().inflate(layout, row);
		return row.getChildAt(row.getChildCount() - 1);
	}

	private void updateState(ViewHolder holder) {
		try {
			holder.tv_name.setText(holder.scene.Name);
			holder.tv_name.setTextColor(getActivity().getResources().getColor(holder.scene == mLastRunScene ? R.color.blue : R.color.colorGray));
			if (holder.scene.getFavorite()) {
				holder.img_collect.setImageResource(R.drawable.hdl_collect_sel);
			} else {
				holder.img_collect.setImageResource(R.drawable.hdl_collect_def);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (view.equals(holder.layout_collect)) {
				holder.scene.setFavorite(!holder.scene.getFavorite(), true);
			} else if (view.equals(holder.layout_main)) {
				if (holder.scene.Run()) {
					mLastRunScene = holder.scene;
				}
			}
			for (int i = 0; i < mHolderList.size(); i++) {
				updateState(mHolderList.get(i));
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Card views for one scene.
	 */
	public static class ViewHolder {
		public Scene scene;

		public View layout_main = null;
		public TextView tv_name = null;
		public LinearLayout layout_collect = null;
		public ImageView img_collect = null;
	}
}
