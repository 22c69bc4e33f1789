/*
 * Builds one card per air conditioner of a room and keeps them in step with the AC beans. ini
 * inflates the cards, links each card's ViewHolder to its AC, draws it and asks the unit for its
 * state; clicks change the AC through its setters and redraw that card; replies and all-on/off
 * reach devicePush, which redraws every card of the room on the UI thread. devicePush is
 * registered as Global.mDeviceACPush when the view is made, so the page made last receives the
 * updates.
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
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceACPush;

import java.util.ArrayList;

/**
 * Shows every air conditioner of one room as a card: power, a mode button cycling the five modes,
 * a fan button cycling the four speeds, and the setpoint with up and down. The AC bean picks the
 * panel or module frame by its ACType.
 */
@SuppressLint("ValidFragment")
public class DeviceACFragment extends Fragment implements OnClickListener {
	/**
	 * Setpoint range for the up and down buttons, in ℃.
	 */
	public static final int MIN_TEMPERATURE = 16;
	public static final int MAX_TEMPERATURE = 30;

	private View mView;
	private Room mRoom;
	private LinearLayout contentLayout;

	/**
	 * Replies (AC.Update, AC.PanelACReadACK) and AC.AllON/AllOFF call this, off the main thread.
	 */
	private DeviceACPush devicePush = new DeviceACPush() {
		@Override
		public void UpdateUI() {
			Global.CurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A page restored without its room has nothing to redraw.
						if (mRoom == null) return;
						ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.空调);
						for (int j = 0; j < list.size(); j++) {
							updateState((AC) (list.get(j)));
						}
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
		}
	};

	/** The system restores a page through this one, without its room; the room page then replaces it. */
	public DeviceACFragment() {
	}

	/**
	 * The room whose air conditioners the page shows; ini and devicePush both read its devices.
	 */
	public DeviceACFragment(Room room) {
		mRoom = room;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_device_ac, container, false);
		Global.mDeviceACPush = devicePush;
		contentLayout = (LinearLayout) mView.findViewById(R.id.hdl_device_ac_content);
		ini();
		return mView;
	}

	private void ini() {
		try {
			// Cleared first so a second call does not duplicate cards.
			contentLayout.removeAllViews();
			ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.空调);
			for (int i = 0; i < list.size(); i++) {
				View vItem = DeviceSceneFragment.addCard(getActivity(), contentLayout, R.layout.hdl_fragment_device_ac_items);
				AC ac = (AC) list.get(i);
				ViewHolder holder = new ViewHolder();
				// The holder must be attached before updateState, which reads it from the AC.
				ac.mViewHolder = holder;
				holder.ac = ac;
				holder.tv_name = (TextView) vItem.findViewById(R.id.ac_item_name_txt);
				holder.img_power = (ImageView) vItem.findViewById(R.id.ac_item_power);
				holder.img_mode = (ImageView) vItem.findViewById(R.id.ac_item_mode_img);
				holder.tv_mode = (TextView) vItem.findViewById(R.id.ac_item_mode_txt);
				holder.layout_mode = vItem.findViewById(R.id.ac_item_mode_layout);
				holder.img_fan = (ImageView) vItem.findViewById(R.id.ac_item_fan_img);
				holder.tv_fan = (TextView) vItem.findViewById(R.id.ac_item_fan_txt);
				holder.layout_fan = vItem.findViewById(R.id.ac_item_fan_layout);
				holder.tv_temp = (TextView) vItem.findViewById(R.id.ac_item_temp_txt);
				holder.tv_up = (TextView) vItem.findViewById(R.id.ac_item_up);
				holder.tv_down = (TextView) vItem.findViewById(R.id.ac_item_down);
				// Each clickable view carries its holder, so onClick finds the card and its AC
				// from the view alone.
				holder.img_power.setTag(holder);
				holder.layout_mode.setTag(holder);
				holder.layout_fan.setTag(holder);
				holder.tv_up.setTag(holder);
				holder.tv_down.setTag(holder);
				holder.img_power.setOnClickListener(this);
				holder.layout_mode.setOnClickListener(this);
				holder.layout_fan.setOnClickListener(this);
				holder.tv_up.setOnClickListener(this);
				holder.tv_down.setOnClickListener(this);
				// Draws the cached state first; ac.Read then asks the unit, and its reply redraws
				// the card through devicePush.
				updateState(ac);
				ac.Read();
			}
		} catch (Exception ex) {
			// A failure stops building the remaining cards.
			ex.getMessage();
		}
	}

	/**
	 * An AC that is off shows its mode and fan with the grey (def) icons.
	 */
	private static void updateState(AC ac) {
		try {
			// An AC whose holder was never set throws here and is skipped.
			ViewHolder holder = ac.mViewHolder;
			boolean on = ac.Power == AC.POWER_ON;
			holder.tv_name.setText(ac.Name);
			holder.img_power.setImageResource(on ? R.drawable.hdl_icon_device_ac_sel : R.drawable.hdl_icon_device_ac_def);
			// Out-of-range codes leave the previous icon and text on the card rather than
			// throwing.
			if (ac.Mode >= 0 && ac.Mode < ac.Mode_Name.length) {
				holder.img_mode.setImageResource(on ? ac.Mode_Drawable[ac.Mode] : ac.Mode_Drawable_def[ac.Mode]);
				holder.tv_mode.setText(ac.Mode_Name[ac.Mode]);
			}
			if (ac.FanSpeed >= 0 && ac.FanSpeed < ac.FanSpeed_Name.length) {
				holder.img_fan.setImageResource(on ? ac.FanSpeed_Drawable[ac.FanSpeed] : ac.FanSpeed_Drawable_def[ac.FanSpeed]);
				holder.tv_fan.setText(ac.FanSpeed_Name[ac.FanSpeed]);
			}
			holder.tv_temp.setText(ac.Temperature + "℃");
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			ViewHolder holder = (ViewHolder) view.getTag();
			AC ac = holder.ac;
			// Each branch asks the AC to take the new value; the card is then redrawn from the
			// AC's fields.
			if (view.equals(holder.img_power)) {
				ac.SetACPower(ac.Power == AC.POWER_ON ? AC.POWER_OFF : AC.POWER_ON);
			} else if (view.equals(holder.layout_mode)) {
				// Example: with five mode names, mode 4 goes to 0; fan speeds cycle the same way
				// over their names.
				ac.SetACMode((ac.Mode + 1) % ac.Mode_Name.length);
			} else if (view.equals(holder.layout_fan)) {
				ac.SetACFan((ac.FanSpeed + 1) % ac.FanSpeed_Name.length);
			} else if (view.equals(holder.tv_up)) {
				// Up works only below 30; Math.max lifts an out-of-range value, e.g. 12 goes
				// straight to 16.
				if (ac.Temperature < MAX_TEMPERATURE) {
					ac.SetACTemperature(Math.max(MIN_TEMPERATURE, ac.Temperature + 1));
				}
			} else if (view.equals(holder.tv_down)) {
				if (ac.Temperature > MIN_TEMPERATURE) {
					// Down works only above 16; e.g. 29 goes to 28, and 35 comes down to 30.
					ac.SetACTemperature(Math.min(MAX_TEMPERATURE, ac.Temperature - 1));
				}
			}
			// Redraws at once, without waiting for the unit's reply.
			updateState(ac);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Card views for one air conditioner; AC.mViewHolder holds it.
	 */
	public static class ViewHolder {
		/**
		 * The AC this card shows, read back in onClick.
		 */
		public AC ac;

		public TextView tv_name = null;
		public ImageView img_power = null;
		public View layout_mode = null;
		public ImageView img_mode = null;
		public TextView tv_mode = null;
		public View layout_fan = null;
		public ImageView img_fan = null;
		public TextView tv_fan = null;
		public TextView tv_temp = null;
		public TextView tv_up = null;
		public TextView tv_down = null;
	}
}
