/*
 * Builds the lamp cards of one room and keeps them in step with the Lamp beans. ini clears the
 * cards and holders, lays out one card per lamp through DeviceSceneFragment.addCard, draws it and
 * asks the lamp to Read. Replies reach devicePush, which posts updateState for every holder in
 * mHolderList. Taps and bar releases call the bean's control methods and then redraw only that
 * card, from what the bean now reports.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceLightPush;

import java.util.ArrayList;

/**
 * Shows every lamp of one room as a card: the bulb switches it on or off, dimmable lamps (types
 * 1 to 3) get a level bar 0..100 that is sent on release, the star toggles the favourite.
 */
@SuppressLint("ValidFragment")
public class DeviceLampFragment extends Fragment implements OnClickListener {
	private View mView;
	private Room mRoom;
	private LinearLayout contentLayout;
	/**
	 * One holder per card, in room order; devicePush walks this list, so it must match the cards
	 * on screen.
	 */
	private ArrayList<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

	/**
	 * Replies to a read or a control arrive here off the main thread; the refresh is posted.
	 */
	private DeviceLightPush devicePush = new DeviceLightPush() {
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

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			ViewHolder holder = (ViewHolder) seekBar.getTag();
			// updateState's setProgress also fires this listener with fromUser false, and it sets
			// the label itself, so only drags update the label here.
			if (fromUser) {
				holder.tv_pro.setText(progress + "%");
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			ViewHolder holder = (ViewHolder) seekBar.getTag();
			// The level goes out once, on release; dragging to 40 sends SetBrightness(40), and
			// updateState then redraws from GetBrightness rather than from the bar.
			holder.lamp.SetBrightness(seekBar.getProgress());
			updateState(holder);
		}
	};

	/** The system restores a page through this one, without its room; the room page then replaces it. */
	public DeviceLampFragment() {
	}

	public DeviceLampFragment(Room room) {
		mRoom = room;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_device_lamp, container, false);
		// Global holds a single light hook, so this assignment replaces the one of any lamp page
		// created earlier.
		Global.mDeviceLightPush = devicePush;
		contentLayout = (LinearLayout) mView.findViewById(R.id.hdl_device_lamp_content);
		ini();
		return mView;
	}

	private void ini() {
		try {
			contentLayout.removeAllViews();
			// Cleared together with the cards, so a rebuild does not keep holders whose views were
			// removed.
			mHolderList.clear();
			ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.灯光);
			for (int i = 0; i < list.size(); i++) {
				View vItem = DeviceSceneFragment.addCard(getActivity(), contentLayout, R.layout.hdl_fragment_device_lamp_items);
				ViewHolder holder = new ViewHolder();
				holder.lamp = (Lamp) list.get(i);
				holder.tv_name = (TextView) vItem.findViewById(R.id.lamp_item_name_txt);
				holder.tv_pro = (TextView) vItem.findViewById(R.id.lamp_item_pro_txt);
				holder.img_switch = (ImageView) vItem.findViewById(R.id.lamp_item_switch);
				holder.seekBar = (SeekBar) vItem.findViewById(R.id.lamp_item_seekbar);
				holder.layout_collect = (LinearLayout) vItem.findViewById(R.id.lamp_item_collect_layout);
				holder.img_collect = (ImageView) vItem.findViewById(R.id.lamp_item_col);
				holder.img_switch.setTag(holder);
				holder.seekBar.setTag(holder);
				holder.layout_collect.setTag(holder);
				holder.img_switch.setOnClickListener(this);
				holder.layout_collect.setOnClickListener(this);
				// 0 继电器 only switches; 1 调光, 2 DALI and 3 RGB take a level.
				if (holder.lamp.LightType >= 1 && holder.lamp.LightType <= 3) {
					holder.seekBar.setMax(100);
					holder.seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
				} else {
					holder.seekBar.setVisibility(View.GONE);
					holder.tv_pro.setVisibility(View.GONE);
				}
				mHolderList.add(holder);
				updateState(holder);
				// The card first shows the cached values; the Read reply arrives through
				// devicePush and redraws every card.
				holder.lamp.Read();
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * The level alone drives the card: any level above 0 shows the lit bulb, and 0 shows the dark
	 * bulb, an empty bar and "0%". Relay cards still get the progress set, on their hidden bar.
	 */
	private static void updateState(ViewHolder holder) {
		try {
			Lamp lamp = holder.lamp;
			int level = lamp.GetBrightness();
			holder.tv_name.setText(lamp.Name);
			holder.img_switch.setImageResource(level > 0 ? R.drawable.hdl_icon_device_light_sel : R.drawable.hdl_icon_device_light_def);
			holder.seekBar.setProgress(level);
			holder.tv_pro.setText(level + "%");
			if (lamp.getFavorite()) {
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
			// ini gave the switch and the star the same holder, so equals tells which one was
			// tapped.
			ViewHolder holder = (ViewHolder) view.getTag();
			Lamp lamp = holder.lamp;
			if (view.equals(holder.img_switch)) {
				// The choice rests on the current level: a lit lamp is switched off and a dark one
				// switched on.
				if (lamp.GetBrightness() > 0) {
					lamp.SwitchOff();
				} else {
					lamp.SwitchOn();
				}
			} else if (view.equals(holder.layout_collect)) {
				lamp.setFavorite(!lamp.getFavorite(), true);
			}
			updateState(holder);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Card views for one lamp.
	 */
	public static class ViewHolder {
		public Lamp lamp;

		public TextView tv_name = null;
		public TextView tv_pro = null;
		public ImageView img_switch = null;
		public SeekBar seekBar = null;
		public LinearLayout layout_collect = null;
		public ImageView img_collect = null;
	}
}
