/*
 * Models one light loop whose level lives in ControlDataList.get(0).Object2. SetBrightness queues
 * a 调节控制 frame and records the level at once; SwitchOn, SwitchOff, AllON and AllOFF all go through
 * it. ReadACK writes a reply's level into every lamp whose subnet, device and loop match, then
 * redraws the light pages. setFavorite keeps Favorite's lamp list in step with the flag.
 */
package com.example.wallapp.bean;

import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;

import java.util.ArrayList;

/**
 * A light loop. ControlDataList.get(0) holds the target: Object1 the loop, Object2 the level
 * (0..100), Object3 and Object4 the running time sent with every 调节控制.
 */
public class Lamp extends Common {
	private boolean IsFavorite = false;// 是否为我的偏好
	public int LightType = 0;// 0.继电器 1.调光 2.DALI 3.RGB
	public BUS_Light mBUS_Light;
	/**
	 * Holds the last non-zero level; SwitchOff leaves it alone, so the next SwitchOn restores it.
	 */
	public int LastOpenBrightness = 0;// 上次打开的亮度
	public int ID;

	public Lamp() {
		Types = DeviceTypes.灯光;
	}

	public boolean getFavorite() {
		return IsFavorite;
	}

	/** isChange:是否更新 */
	public void setFavorite(boolean IsFavorite, boolean isChange) {
		this.IsFavorite = IsFavorite;
		if (mBUS_Light != null) {
			mBUS_Light.Favorite = this.IsFavorite;
		}
		if (IsFavorite) {
			// The contains check keeps a lamp from being listed twice when it is made a favourite
			// again.
			if (!Favorite.getInstance().mLampList.contains(this)) {
				Favorite.getInstance().mLampList.add(this);
			}
		} else {
			Favorite.getInstance().mLampList.remove(this);
		}

		// With isChange false only the flag and the favourite list change; UpdateFavorite is not
		// called and nothing is redrawn.
		if (isChange) {
			Global.UpdateFavorite(this);
			if (Global.mFavoriteLightPush != null) {
				Global.mFavoriteLightPush.UpdateUI();
			}
			if (Global.mDeviceLightPush != null) {
				Global.mDeviceLightPush.UpdateUI();
			}
		}
	}

	/** 当前亮度 0-100 */
	public int GetBrightness() {
		try {
			// A lamp with no ControlData throws here and reads as 0.
			return ControlDataList.get(0).Object2;
		} catch (Exception e) {
			e.getMessage();
			return 0;
		}
	}

	/** 调光 level:0-100 */
	public boolean SetBrightness(int level) {
		boolean isSuccess = true;
		try {
			ControlData mControlData = ControlDataList.get(0);
			byte[] datas = { (byte) mControlData.Object1, (byte) level,
					(byte) mControlData.Object3, (byte) mControlData.Object4 };
			SendDatas.AddSendData(Commands.调节控制.getCommand(),
					mControlData.SubnetID, mControlData.DeviceID, datas, 0,
					Global.BroadcastIP, LReceiveAndSend.PORT);
			// Object2 changes only after the frame is queued, so a failed send keeps the old level
			// and returns false.
			mControlData.Object2 = level;
			if (level > 0) {
				LastOpenBrightness = level;
			}
		} catch (Exception err) {
			err.getMessage();
			isSuccess = false;
		}
		return isSuccess;
	}

	/** 打开到上次的亮度，没有则100 */
	public boolean SwitchOn() {
		// Example: LastOpenBrightness 40 turns on at 40; a lamp never lit (0) turns on at 100.
		return SetBrightness(LastOpenBrightness > 0 ? LastOpenBrightness : 100);
	}

	public boolean SwitchOff() {
		return SetBrightness(0);
	}

	public void Read() {
		try {
			ControlData mControlData = ControlDataList.get(0);
			SendDatas.AddSendData(Commands.调节读取.getCommand(),
					mControlData.SubnetID, mControlData.DeviceID,
					new byte[] { (byte) mControlData.Object1 }, 0,
					Global.BroadcastIP, LReceiveAndSend.PORT);
		} catch (Exception err) {
			err.getMessage();
		}
	}

	public static void AllON(Room mRoom) {
		ArrayList<Common> LampList = mRoom.GetCommonByTypes(DeviceTypes.灯光);
		for (int j = 0; j < LampList.size(); j++) {
			((Lamp) LampList.get(j)).SwitchOn();
		}
		// One redraw after the loop covers every lamp of the room.
		if (Global.mDeviceLightPush != null) {
			Global.mDeviceLightPush.UpdateUI();
		}
	}

	public static void AllOFF(Room mRoom) {
		ArrayList<Common> LampList = mRoom.GetCommonByTypes(DeviceTypes.灯光);
		for (int j = 0; j < LampList.size(); j++) {
			((Lamp) LampList.get(j)).SwitchOff();
		}
		if (Global.mDeviceLightPush != null) {
			Global.mDeviceLightPush.UpdateUI();
		}
	}

	/** 调节控制反馈 / 调节读取反馈: data[0] loop, data[1] level 0-100. */
	public static void ReadACK(int SubnetID, int DeviceID, byte[] data) {
		try {
			int Loop = data[0] & 0xff;
			int Level = data[1] & 0xff;
			// Storey 0 holds every room as well, so a lamp can be matched more than once; writing
			// the same level again does no harm.
			for (int j = 0; j < Storey.mStoreyList.size(); j++) {// 楼层
				for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {// 房间
					ArrayList<Common> mCommonList = Storey.mStoreyList.get(j).RoomList
							.get(k).GetCommonByTypes(DeviceTypes.灯光);
					for (int h = 0; h < mCommonList.size(); h++) {
						Lamp mLamp = (Lamp) mCommonList.get(h);
						ControlData mControlData = mLamp.ControlDataList.get(0);
						if ((SubnetID == mControlData.SubnetID)
								&& (DeviceID == mControlData.DeviceID)
								&& (Loop == mControlData.Object1)) {
							mControlData.Object2 = Level;
							if (Level > 0) {
								mLamp.LastOpenBrightness = Level;
							}
						}
					}
				}
			}
			// Both light pages are asked to redraw even when no lamp matched.
			if (Global.mDeviceLightPush != null) {
				Global.mDeviceLightPush.UpdateUI();
			}
			if (Global.mFavoriteLightPush != null) {
				Global.mFavoriteLightPush.UpdateUI();
			}
		} catch (Exception err) {
			err.getMessage();
		}
	}
}
