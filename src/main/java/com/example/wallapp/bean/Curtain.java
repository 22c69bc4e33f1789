/*
 * Models one curtain device: it queues open, close and read commands over the bus, takes ACK
 * packets back into matching curtains, and animates a progress value for the UI. Each curtain's
 * first ControlData entry carries its address: SubnetID and DeviceID pick the device, Object1
 * picks the channel (17 means percentage control), and Object2 holds the target. Static ACK
 * handlers walk the storeys and rooms to find curtains with the same address and update Object2
 * and Progress. They then either refresh the UI directly or start a ProgressThread that steps
 * Progress toward the target every 100 ms. Progress is in hundredths of a percent, 0 to 10000.
 */
package com.example.wallapp.bean;

import com.example.wallapp.buspro.BUS_Curtain;
import com.example.wallapp.fragment.DeviceCurtainFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;

import java.util.ArrayList;

public class Curtain extends Common {
	private boolean IsFavorite = false;// 是否为我的偏好
	/**
	 * Set true when a ProgressThread starts and false once it reaches its target; while it is
	 * true, ProgressControlACK drops incoming percentages.
	 */
	public boolean IsUpdating = false;// 是否正在更新进度
	public BUS_Curtain mBUS_Curtain;
	public int State = STATE_STOP;// 0.停止 1.开 2.关
	/**
	 * ProgressThread sizes its step from this value: with 16, ceil(10000.0/16) = 625, divided by
	 * 10 gives 62 per 100 ms tick, so a full 0 to 10000 travel takes about 162 ticks, roughly 16
	 * seconds. Values from 1112 upward give a step of 0 and no animation.
	 */
	public int MaxRunTime = 16;// 最大运行时间
	public int CurrentRunTime;// 当前运行时间
	/**
	 * Volatile because ProgressThread writes it while UI callbacks read it.
	 */
	public volatile int Progress = 0;// 进度百分比
	public int CurtainType = CURTAIN_TYPE_GENERAL;// 0.通用 1.卷轴 2.单左 3.单右
	public DeviceCurtainFragment.ViewHolder mViewHolder;// 控件
	public DeviceCurtainFragment.ViewHolder mFavoriteViewHolder;// 控件
	/**
	 * Holds the most recent ProgressThread; UpdateProgress interrupts it and replaces it each time
	 * a new movement starts.
	 */
	public Thread mThread = null;// 线程

	public boolean getFavorite() {
		return IsFavorite;
	}

	/** isChange:是否更新 */
	public void setFavorite(boolean IsFavorite, boolean isChange) {
		this.IsFavorite = IsFavorite;
		// The bus-side object mirrors the flag when one is attached.
		if (mBUS_Curtain != null) {
			mBUS_Curtain.Favorite = this.IsFavorite;
		}
		if (IsFavorite) {
			// 已在偏好列表中则直接返回
			for (int j = 0; j < Favorite.getInstance().mCurtainList.size(); j++) {
				if (Favorite.getInstance().mCurtainList.get(j).equals(this)) {
					// Returning here also skips Global.UpdateFavorite and the view refresh below,
					// even when isChange is true.
					return;
				}
			}
			Favorite.getInstance().mCurtainList.add(this);
		} else {
			// Removing a curtain that is not in the list leaves the list as it was, but the
			// notifications below still run when isChange is true.
			Favorite.getInstance().mCurtainList.remove(this);
		}

		// With isChange false only the flag and the list change; nothing is saved and no view is
		// refreshed.
		if (isChange) {
			Global.UpdateFavorite(this);
			if (Global.mFavoriteCurtainPush != null) {
				Global.mFavoriteCurtainPush.UpdateUI();
			}
			if (Global.mDeviceCurtainPush != null) {
				Global.mDeviceCurtainPush.UpdateUI();
			}
		}
	}

	// 设备类型
	public static final int CURTAIN_TYPE_GENERAL = 0;
	public static final int CURTAIN_TYPE_ROLLER = 1;
	public static final int CURTAIN_TYPE_UNILATERAL_LEFT = 2;
	public static final int CURTAIN_TYPE_UNILATERAL_RIGHT = 3;

	// 运行状态
	public static final int STATE_STOP = 0;
	public static final int STATE_OPEN = 1;
	public static final int STATE_CLOSE = 2;

	public Curtain() {
		// Every curtain registers under DeviceTypes.窗帘, the type that the room lookups and ACK
		// handlers filter on.
		Types = DeviceTypes.窗帘;
	}

	/**
	 * Queues a read of the channel in Object1 for the device's subnet and device ID, sent to the
	 * broadcast address; returns false if building or queuing the packet throws.
	 */
	public boolean ReadCurtain() {
		boolean isSuccess = true;
		try {
			ControlData mControlData = ControlDataList.get(0);
			byte[] datas = { (byte) mControlData.Object1 };
			SendDatas.AddSendData(Commands.窗帘开关读取.getCommand(),
					mControlData.SubnetID, mControlData.DeviceID, datas, 0,
					Global.BroadcastIP, LReceiveAndSend.PORT);
		} catch (Exception err) {
			err.getMessage();
			isSuccess = false;
		}
		return isSuccess;
	}

	/** 开关状态控制 state1：开 2：关 */
	public boolean SendData(int state) {
		boolean isSuccess = true;
		try {
			ControlData mControlData = ControlDataList.get(0);
			// State is stored before the packet is built, so it holds the requested value before
			// any reply arrives.
			State = state;
			byte[] datas = { 0, 0 };
			// On the percentage channel (Object1 17) the switch command goes out on channel 1;
			// other channels send their own number. The payload is {channel, state}, e.g. {3, 2}
			// to close channel 3.
			if (mControlData.Object1 == 17) {
				datas[0] = 1;
			} else {
				datas[0] = (byte) mControlData.Object1;
			}
			datas[1] = (byte) State;
			SendDatas.AddSendData(Commands.窗帘开关.getCommand(),
					mControlData.SubnetID, mControlData.DeviceID, datas, 0,
					Global.BroadcastIP, LReceiveAndSend.PORT);
		} catch (Exception err) {
			err.getMessage();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Sends open to every curtain in the room, then refreshes the device page and the favourite
	 * view once rather than once per curtain; the result of each SendData is ignored.
	 */
	public static void AllON(Room mRoom) {
		ArrayList<Common> CurtainList;
		CurtainList = mRoom.GetCommonByTypes(DeviceTypes.窗帘);
		for (int j = 0; j < CurtainList.size(); j++) {
			Curtain mCurtain = (Curtain) CurtainList.get(j);
			mCurtain.SendData(STATE_OPEN);
		}
		if (Global.mDeviceCurtainPush != null) {
			Global.mDeviceCurtainPush.UpdateUI();
		}
		if (Global.mFavoriteCurtainUpdate != null) {
			Global.mFavoriteCurtainUpdate.UpdateState();
		}
	}

	/**
	 * Same as AllON but sends STATE_CLOSE.
	 */
	public static void AllOFF(Room mRoom) {
		ArrayList<Common> CurtainList;
		CurtainList = mRoom.GetCommonByTypes(DeviceTypes.窗帘);
		for (int j = 0; j < CurtainList.size(); j++) {
			Curtain mCurtain = (Curtain) CurtainList.get(j);
			mCurtain.SendData(STATE_CLOSE);
		}
		if (Global.mDeviceCurtainPush != null) {
			Global.mDeviceCurtainPush.UpdateUI();
		}
		if (Global.mFavoriteCurtainUpdate != null) {
			Global.mFavoriteCurtainUpdate.UpdateState();
		}
	}

	/** 更新进度条专用线程 */
	class ProgressThread extends Thread {
		/**
		 * Runs one movement toward Object2: it turns a switch code into a target, picks a signed
		 * step, then adds the step to Progress every 100 ms, refreshing both views each tick, and
		 * ends by setting State to STATE_STOP.
		 */
		public void run() {
			super.run();
			IsUpdating = true;
			ControlData mControlData = ControlDataList.get(0);

			// In switch mode Object2 holds a state code that is rewritten into a target
			// percentage: 1 (open) becomes 0 and 2 (close) becomes 100, the ends ReadACK gives
			// them. Stop (0) freezes at the current percentage and skips the loop.
			if(mControlData.Object1 < 17){//没有使用百分比控制
				State = mControlData.Object2;
				switch (mControlData.Object2) {
					case STATE_OPEN:
						mControlData.Object2 = 0;
						break;
					case STATE_CLOSE:
						mControlData.Object2 = 100;
						break;
					case STATE_STOP:
						mControlData.Object2 = Progress / 100;
						IsUpdating = false;
						break;
					default:
						IsUpdating = false;
						break;
				}
			}

			// The direction comes from comparing the target percentage with the current one: a
			// target of 30 with Progress 7000 (70%) makes the step -62.
			int Step = (int) Math.ceil(10000.0 / MaxRunTime);
			Step = Step / 10;
			if (mControlData.Object2 < Progress / 100) {
				Step = -Step;
			}

			// In percentage mode the direction sets State: rising progress means closing toward
			// 100, falling means opening toward 0.
			if (mControlData.Object1 == 17) {//判断状态
				if (Step > 0)
					State = STATE_CLOSE;
				else
					State = STATE_OPEN;
			}

			// A zero step returns at once, without the final STATE_STOP update.
			if (Step == 0)
				return;

			// Ends when the target is reached, with Progress clamped so it never overshoots, or
			// when an exception breaks out. An interrupt means a newer thread has taken over, so
			// this one leaves IsUpdating and State to it.
			while (IsUpdating) {
				try {
					Progress = Progress + Step;
					if (Step > 0) {
						// The target is compared in Progress units, Object2 * 100; with target 30
						// and step -62, the value is pinned to 3000 on the tick that passes it,
						// and that tick still refreshes the views.
						if (Progress > (mControlData.Object2 * 100)) {
							Progress = mControlData.Object2 * 100;
							IsUpdating = false;
						}
					} else {
						if (Progress < (mControlData.Object2 * 100)) {
							Progress = mControlData.Object2 * 100;
							IsUpdating = false;
						}
					}
					if (Global.mDeviceCurtainPush != null) {
						Global.mDeviceCurtainPush.UpdateUI();
					}
					if (Global.mFavoriteCurtainUpdate != null) {
						Global.mFavoriteCurtainUpdate.UpdateState();
					}
					// Ticks are 100 ms apart, which the step size derived from MaxRunTime assumes.
					sleep(100);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					IsUpdating = false;
					break;
				}
			}
			try {
				// After a normal finish, State returns to STATE_STOP and both views refresh one
				// last time.
				State = Curtain.STATE_STOP;
				if (Global.mDeviceCurtainPush != null) {
					Global.mDeviceCurtainPush.UpdateUI();
				}
				if (Global.mFavoriteCurtainUpdate != null) {
					Global.mFavoriteCurtainUpdate.UpdateState();
				}
				Thread.currentThread().wait();
			} catch (Exception e) {
			}
		}
	}

	/** 启动线程 */
	private void UpdateProgress() {
		if (mThread == null) {
			mThread = new ProgressThread();
		} else {
			// The interrupt makes the old thread's sleep throw, which ends it without touching
			// the state the new thread sets.
			mThread.interrupt();
			mThread = new ProgressThread();
		}
		// Each call starts a fresh thread because a finished Thread cannot be started again.
		mThread.start();
	}

	/** 读状态ACK */
	public static void ReadACK(int SubnetID, int DeviceID, byte[] datas) {
		// Handles a status reply: datas[0] is the channel and datas[1] the value, both read as
		// unsigned bytes.
		try {
			// Object1为窗帘开关控制时，Value为STATE_OPEN/STATE_CLOSE/STATE_STOP
			// Object1为进度控制时，Value为进度 0-100
			int Type = datas[0] & 0xff;
			int Value = datas[1] & 0xff;
			// Scans every room of every storey, so each curtain sharing the address is updated.
			for (int j = 0; j < Storey.mStoreyList.size(); j++) {// 楼层
				for (int k = 0; k < Storey.mStoreyList.get(j).RoomList.size(); k++) {// 房间
					ArrayList<Common> mCommonList = Storey.mStoreyList.get(j).RoomList
							.get(k).GetCommonByTypes(DeviceTypes.窗帘);// 窗帘列表
					for (int h = 0; h < mCommonList.size(); h++) {
						Curtain mCurtain = (Curtain) mCommonList.get(h);
						// 匹配设备，进行指令控制
						ControlData mControlData = mCurtain.ControlDataList
								.get(0);
						// Percentage curtains match on subnet and device only, and the reported
						// value is inverted: a reply of 30 gives Object2 70 and Progress 7000.
						if(mControlData.Object1 == 17){//进度控制
							if ((SubnetID == mControlData.SubnetID)
									&& (DeviceID == mControlData.DeviceID)) {
								// 更改当前窗帘进度条
								mControlData.Object2 = 100 - Value;
								// 窗帘从服务器返回的进度为0-100 范围
								mCurtain.Progress = mControlData.Object2 * 100;
								if (Global.mDeviceCurtainPush != null) {
									Global.mDeviceCurtainPush.UpdateUI();
								}
								if (Global.mFavoriteCurtainPush != null) {
									Global.mFavoriteCurtainPush.UpdateUI();
								}
							}
						}else{
							// Switch curtains also need the channel to match; open and close move
							// Progress to its ends, while stop or any other value leaves it where
							// it is.
							if ((SubnetID == mControlData.SubnetID)
									&& (DeviceID == mControlData.DeviceID) && (Type == mControlData.Object1)) {					
								// 更改当前窗帘开关状态
								mControlData.Object2 = Value;
								switch (Value) {
								case STATE_STOP:
									break;
								case STATE_OPEN:
									mCurtain.Progress = 0;
									break;
								case STATE_CLOSE:
									mCurtain.Progress = 10000;
									break;
								}
								if (Global.mDeviceCurtainPush != null) {
									Global.mDeviceCurtainPush.UpdateUI();
								}
								if (Global.mFavoriteCurtainPush != null) {
									Global.mFavoriteCurtainPush.UpdateUI();
								}
							}
						}
							
					}
				}
			}
		} catch (Exception err) {
			err.getMessage();
		}
	}

	/** 开关控制 */
	public static void ControlACK(int SubnetID, int DeviceID, byte[] datas) {
		// Handles the reply to a control command and starts a ProgressThread for each matching
		// curtain, skipping storeys typed DeviceTypes.所有房间.
		try {
			int Type = datas[0] & 0xff;
			int Value = datas[1] & 0xff;
			for (int j = 0; j < Storey.mStoreyList.size(); j++) {// 楼层
				if (!Storey.mStoreyList.get(j).Types
						.equals(DeviceTypes.所有房间)) {
					for (int k = 0; k < Storey.mStoreyList.get(j).RoomList
							.size(); k++) {// 房间
						ArrayList<Common> mCommonList = Storey.mStoreyList
								.get(j).RoomList.get(k)
								.GetCommonByTypes(DeviceTypes.窗帘);
						for (int h = 0; h < mCommonList.size(); h++) {
							Curtain mCurtain = (Curtain) mCommonList.get(h);
							// 匹配设备，进行指令控制
							ControlData mControlData = mCurtain.ControlDataList
									.get(0);
							// Percentage curtains accept any channel in the reply: channel 17
							// carries an inverted percentage (25 gives target 75), while other
							// channels carry a switch code that is mapped to 0, 100 or the current
							// percentage.
							if (mControlData.Object1 == 17) {
								if ((SubnetID == mControlData.SubnetID)
										&& (DeviceID == mControlData.DeviceID)) {
									// 当前控制指令
									if (Type == 17) {
										mControlData.Object2 = 100 - Value;
									} else {
										if(Value == Curtain.STATE_STOP)
											mControlData.Object2 = mCurtain.Progress/100;
										else if (Value == Curtain.STATE_OPEN)
											mControlData.Object2 = 0;
										else if (Value == Curtain.STATE_CLOSE)
											mControlData.Object2 = 100;
										else
											mControlData.Object2 =  mCurtain.Progress/100;
									}
									mCurtain.UpdateProgress();
								}
							} else {
								if ((SubnetID == mControlData.SubnetID)
										&& (DeviceID == mControlData.DeviceID)
										&& (Type == mControlData.Object1)) {
									
									// State codes are stored back as 1 or 2 so that ProgressThread can
									// turn them into a target.
									if(Value == Curtain.STATE_OPEN)
										mControlData.Object2 = STATE_OPEN;
									else if (Value == Curtain.STATE_CLOSE)
										mControlData.Object2 = STATE_CLOSE;
									else
										mControlData.Object2 =  mCurtain.Progress/100;				
									mCurtain.UpdateProgress();
								}
							}			
						}
					}
				}
			}
		} catch (Exception err) {
			err.getMessage();
		}
	}

	/** 进度控制 */
	public static void ProgressControlACK(int SubnetID, int DeviceID,
			byte[] datas) {
		// Applies a percentage report only to curtains whose subnet, device and channel all match,
		// inverted as elsewhere: a report of 40 gives Object2 60 and Progress 6000.
		try {
			int Type = datas[0] & 0xff;
			int Value = datas[1] & 0xff;
			for (int j = 0; j < Storey.mStoreyList.size(); j++) {// 楼层
				if (!Storey.mStoreyList.get(j).Types
						.equals(DeviceTypes.所有房间)) {
					for (int k = 0; k < Storey.mStoreyList.get(j).RoomList
							.size(); k++) {// 房间
						ArrayList<Common> mCommonList = Storey.mStoreyList
								.get(j).RoomList.get(k)
								.GetCommonByTypes(DeviceTypes.窗帘);
						for (int h = 0; h < mCommonList.size(); h++) {
							Curtain mCurtain = (Curtain) mCommonList.get(h);
							// 匹配设备
							ControlData mControlData = mCurtain.ControlDataList
									.get(0);
							if ((SubnetID == mControlData.SubnetID)
									&& (DeviceID == mControlData.DeviceID)
									&& (Type == mControlData.Object1)) {// 当前控制请求
								// Reports that arrive while a ProgressThread is moving the curtain
								// are dropped, so the animation is not overwritten partway
								// through.
								if (!mCurtain.IsUpdating) {
									mControlData.Object2 = 100 - Value;
									mCurtain.Progress = mControlData.Object2 * 100;
									if (Global.mDeviceCurtainPush != null) {
										Global.mDeviceCurtainPush.UpdateUI();
									}
									if (Global.mFavoriteCurtainUpdate != null) {
										Global.mFavoriteCurtainUpdate
												.UpdateState();
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception err) {
			err.getMessage();
		}
	}
}
