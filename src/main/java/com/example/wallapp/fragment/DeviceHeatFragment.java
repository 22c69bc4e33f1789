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
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceHotPush;

import java.util.ArrayList;

/**
 * Shows every floor heating of one room as a card: power, a mode button cycling modes 1 to 5,
 * the working setpoint with up and down, and the room temperature. The Heat bean picks the KP8
 * module or the panel frame by its Type.
 */
@SuppressLint("ValidFragment")
public class DeviceHeatFragment extends Fragment implements OnClickListener {
	public static final int MIN_TEMPERATURE = 5;
	public static final int MAX_TEMPERATURE = 35;
	/**
	 * Names of modes 1..5 (Heat.MODE_NORMAL .. Heat.MODE_AUTO), index = mode - 1.
	 */
	public static final String[] MODE_NAME = new String[]{"常态", "白天", "夜间", "离家", "自动"};

	private View mView;
	private Room mRoom;
	private LinearLayout contentLayout;

	/**
	 * Replies (HotPanelReadACK, HotPanelControlACK, HotModuleReadACK) and AllON/AllOFF call this.
	 */
	private DeviceHotPush devicePush = new DeviceHotPush() {
		@Override
		public void UpdateUI() {
			Global.CurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (mRoom == null) return;
						ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.地热);
						for (int j = 0; j < list.size(); j++) {
							updateState((Heat) (list.get(j)));
						}
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
		}
	};

	/** The system restores a page through this one, without its room; the room page then replaces it. */
	public DeviceHeatFragment() {
	}

	public DeviceHeatFragment(Room room) {
		mRoom = room;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_device_heat, container, false);
		Global.mDeviceHotPush = devicePush;
		contentLayout = (LinearLayout) mView.findViewById(R.id.hdl_device_heat_content);
		ini();
		return mView;
	}

	private void ini() {
		try {
			contentLayout.removeAllViews();
			ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.地热);
			for (int i = 0; i < list.size(); i++) {
				View vItem = DeviceSceneFragment.addCard(getActivity(), contentLayout, R.layout.hdl_fragment_device_heat_items);
				Heat heat = (Heat) list.get(i);
				ViewHolder holder = new ViewHolder();
				heat.mViewHolder = holder;
				holder.heat = heat;
				holder.tv_name = (TextView) vItem.findViewById(R.id.heat_item_name_txt);
				holder.img_power = (ImageView) vItem.findViewById(R.id.heat_item_power);
				holder.tv_mode = (TextView) vItem.findViewById(R.id.heat_item_mode_txt);
				holder.tv_work_temp = (TextView) vItem.findViewById(R.id.heat_item_work_temp_txt);
				holder.tv_current_temp = (TextView) vItem.findViewById(R.id.heat_item_current_temp_txt);
				holder.tv_up = (TextView) vItem.findViewById(R.id.heat_item_up);
				holder.tv_down = (TextView) vItem.findViewById(R.id.heat_item_down);
				holder.img_power.setTag(holder);
				holder.tv_mode.setTag(holder);
				holder.tv_up.setTag(holder);
				holder.tv_down.setTag(holder);
				holder.img_power.setOnClickListener(this);
				holder.tv_mode.setOnClickListener(this);
				holder.tv_up.setOnClickListener(this);
				holder.tv_down.setOnClickListener(this);
				updateState(heat);
				heat.Read();
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Power is bit 0 of the reported status. In mode 5 (自动) the setpoint follows the day or night
	 * temperature, so up and down are hidden.
	 */
	private static void updateState(Heat heat) {
		try {
			ViewHolder holder = heat.mViewHolder;
			boolean on = (heat.Power & 0x01) != 0;
			holder.tv_name.setText(heat.Name);
			holder.img_power.setImageResource(on ? R.drawable.hdl_icon_device_hot_sel : R.drawable.hdl_icon_device_hot_def);
			if (heat.Mode >= Heat.MODE_NORMAL && heat.Mode <= Heat.MODE_AUTO) {
				holder.tv_mode.setText(MODE_NAME[heat.Mode - 1]);
			}
			holder.tv_work_temp.setText(heat.WorkTemperature + "℃");
			holder.tv_current_temp.setText("室温 " + heat.CurrentTemperature + "℃");
			int visibility = heat.Mode == Heat.MODE_AUTO ? View.INVISIBLE : View.VISIBLE;
			holder.tv_up.setVisibility(visibility);
			holder.tv_down.setVisibility(visibility);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			ViewHolder holder = (ViewHolder) view.getTag();
			Heat heat = holder.heat;
			if (view.equals(holder.img_power)) {
				heat.SetPower((heat.Power & 0x01) != 0 ? 0 : 1);
			} else if (view.equals(holder.tv_mode)) {
				// 1 → 2 → … → 5 → 1; a mode outside 1..5 starts again at 1.
				heat.SetMode(heat.Mode >= Heat.MODE_NORMAL && heat.Mode < Heat.MODE_AUTO ? heat.Mode + 1 : Heat.MODE_NORMAL);
			} else if (heat.Mode != Heat.MODE_AUTO) {
				if (view.equals(holder.tv_up) && heat.WorkTemperature < MAX_TEMPERATURE) {
					heat.SendTemperature(Math.max(MIN_TEMPERATURE, heat.WorkTemperature + 1));
				} else if (view.equals(holder.tv_down) && heat.WorkTemperature > MIN_TEMPERATURE) {
					heat.SendTemperature(Math.min(MAX_TEMPERATURE, heat.WorkTemperature - 1));
				}
			}
			updateState(heat);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Card views for one floor heating; Heat.mViewHolder holds it.
	 */
	public static class ViewHolder {
		public Heat heat;

		public TextView tv_name = null;
		public ImageView img_power = null;
		public TextView tv_mode = null;
		public TextView tv_work_temp = null;
		public TextView tv_current_temp = null;
		public TextView tv_up = null;
		public TextView tv_down = null;
	}
}
