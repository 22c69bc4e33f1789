/*
 * Runs a scene by turning each ControlData into one bus frame, and keeps Favorite's scene list in
 * step with the favourite flag.
 */
package com.example.wallapp.bean;

import com.example.wallapp.buspro.BUS_Scene;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;

/**
 * A scene: each ControlData is one command (Commmand) to one target, its Objects the payload.
 */
public class Scene extends Common {
	private boolean IsFavorite = false;// 是否为我的偏好
	public BUS_Scene mBUS_Scene;

	public Scene() {
		Types = DeviceTypes.场景;
	}

	public boolean getFavorite() {
		return IsFavorite;
	}

	/** isChange:是否更新 */
	public void setFavorite(boolean IsFavorite, boolean isChange) {
		this.IsFavorite = IsFavorite;
		if (mBUS_Scene != null) {
			mBUS_Scene.Favorite = this.IsFavorite;
		}
		if (IsFavorite) {
			// The contains check keeps a scene from being listed twice.
			if (!Favorite.getInstance().mSceneList.contains(this)) {
				Favorite.getInstance().mSceneList.add(this);
			}
		} else {
			Favorite.getInstance().mSceneList.remove(this);
		}

		// With isChange false UpdateFavorite is not called and no page is redrawn.
		if (isChange) {
			Global.UpdateFavorite(this);
			if (Global.mFavoriteScenePush != null) {
				Global.mFavoriteScenePush.UpdateUI();
			}
			if (Global.mDeviceScenePush != null) {
				Global.mDeviceScenePush.UpdateUI();
			}
		}
	}

	/** 延时, kept in the scene's file */
	public void setDelayedIndex(int DelayedIndex) {
		// A scene without its BUS_Scene ignores the value.
		if (mBUS_Scene != null) {
			mBUS_Scene.DelayedIndex = DelayedIndex;
		}
	}

	/** 执行场景：逐条发送，无效指令跳过 */
	public boolean Run() {
		boolean isSuccess = true;
		try {
			// Example: 场景控制 with Object1 1 and Object2 3 sends {1, 3}; a 调节控制 sends four bytes;
			// any other command, 无效指令 included, sends nothing.
			for (int i = 0; i < ControlDataList.size(); i++) {
				ControlData mControlData = ControlDataList.get(i);
				byte[] datas;
				switch (mControlData.Commmand) {
				case 场景控制:
				case 序列开关:
				case 通用开关:
				case 窗帘开关:
					datas = new byte[] { (byte) mControlData.Object1, (byte) mControlData.Object2 };
					break;
				case 调节控制:
					datas = new byte[] { (byte) mControlData.Object1, (byte) mControlData.Object2,
							(byte) mControlData.Object3, (byte) mControlData.Object4 };
					break;
				default:// 无效指令
					continue;
				}
				// If queuing one frame throws, the frames after it are not sent and Run returns
				// false; the earlier ones have already gone to AddSendData.
				SendDatas.AddSendData(mControlData.Commmand.getCommand(),
						mControlData.SubnetID, mControlData.DeviceID, datas, 0,
						Global.BroadcastIP, LReceiveAndSend.PORT);
			}
		} catch (Exception err) {
			err.getMessage();
			isSuccess = false;
		}
		return isSuccess;
	}
}
