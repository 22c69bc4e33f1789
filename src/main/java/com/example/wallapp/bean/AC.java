/*
 * Models an air conditioner and turns changes to power, mode, fan speed and temperature into
 * control packets queued through SendDatas. Each packet is broadcast to the subnet and device IDs
 * of the first ControlData entry. ACType selects the protocol: type 1 sends one small panel packet
 * per setting, type 4 resends a full HVAC state frame on every change, and for any other type the
 * setters send nothing and return false. Read queues status queries. The static PanelACReadACK and
 * Update methods scan every storey and room, apply incoming replies to matching AC objects, then
 * ask Global.mDeviceACPush to refresh the UI.
 */
package com.example.wallapp.bean;

import com.example.wallapp.R;
import com.example.wallapp.buspro.BUS_AC;
import com.example.wallapp.fragment.DeviceACFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;

import java.util.ArrayList;

public class AC extends Common
{
	public boolean IsFavorite = false;			//是否设置为收藏
	public int Power = POWER_OFF;				//电源状态
	public int Mode = MODE_COOL;				//模式
	public int FanSpeed = FAN_AUTO;				//风速
	/**
	 * Setpoint that is sent with every temperature packet; for type 4, Update overwrites it with
	 * the setpoint that belongs to the reported mode.
	 */
	public int Temperature = 16;				//温度
	/**
	 * Only filled by a type-4 status frame, from its byte 2.
	 */
	public int CurrentTemperature = 16;			//当前温度
	/**
	 * This and the three setpoints below are only written by type-4 Update, from bytes 3 to 6.
	 */
	public int CoolTemperature;					//制冷温度
	public int HeatTemperature;					//制热温度
	public int AutoTemperature;					//自动温度
	public int DryTemperature;					//除湿温度
	public boolean Collect = false;				//是否已收藏
	/**
	 * 1 selects panel packets and 4 selects HVAC frames; Update ignores type 2, and other values
	 * get no handling anywhere in this class.
	 */
	public int ACType;							//空调类型
	public DeviceACFragment.ViewHolder mViewHolder;
	public BUS_AC mBUS_AC;
	
	/**
	 * Indexed by the MODE_* constants, which run from 0 to 4 in the same order as this array.
	 */
	public int[] Mode_Drawable = new int[]{R.drawable.hdl_ac_cooling_sel, R.drawable.hdl_ac_heating_sel, 
			R.drawable.hdl_ac_ventilation_sel, R.drawable.hdl_ac_auto_sel, R.drawable.hdl_ac_df_sel};
	public int[] Mode_Drawable_def = new int[]{R.drawable.hdl_ac_cooling_def, R.drawable.hdl_ac_heating_def,
			R.drawable.hdl_ac_ventilation_def, R.drawable.hdl_ac_auto_def, R.drawable.hdl_ac_df_def};
	/**
	 * Strings are resolved when the object is constructed, so Global.CurrentActivity must be
	 * non-null whenever an AC is created, or construction throws.
	 */
	public String[] Mode_Name = new String[]{Global.CurrentActivity.getResources().getString(R.string.cooling),
			Global.CurrentActivity.getResources().getString(R.string.heating)
			, Global.CurrentActivity.getResources().getString(R.string.ventilation),
			Global.CurrentActivity.getResources().getString(R.string.auto),
			Global.CurrentActivity.getResources().getString(R.string.dehumidification)};
	/**
	 * Indexed by the FAN_* constants, 0 to 3, in the same order.
	 */
	public int[] FanSpeed_Drawable = new int[]{R.drawable.hdl_ac_auto_sel, R.drawable.hdl_ac_high_speed_sel,
			R.drawable.hdl_ac_mid_speed_sel, R.drawable.hdl_ac_low_speed_sel};
	public int[] FanSpeed_Drawable_def = new int[]{R.drawable.hdl_ac_auto_def, R.drawable.hdl_ac_high_speed_def,
			R.drawable.hdl_ac_mid_speed_def, R.drawable.hdl_ac_low_speed_def};
	public String[] FanSpeed_Name = new String[]{Global.CurrentActivity.getResources().getString(R.string.auto),
			Global.CurrentActivity.getResources().getString(R.string.high_speed),
			Global.CurrentActivity.getResources().getString(R.string.medium_speed),
			Global.CurrentActivity.getResources().getString(R.string.low_speed)};
	
	/**
	 * These constant values are cast straight into packet bytes, so they double as the values sent
	 * over the wire.
	 */
	public final static int POWER_OFF = 0;
	public final static int POWER_ON = 1;
	
	public final static int FAN_AUTO = 0;
	public final static int FAN_HIGH = 1;
	public final static int FAN_MIDDLE = 2;
	public final static int FAN_LOW = 3;
	
	public final static int MODE_COOL = 0;
	public final static int MODE_HEAT = 1;
	public final static int MODE_VENTILATE = 2;
	public final static int MODE_AUTO = 3;
	public final static int MODE_DEHUMIDIFY = 4;
	
	/**
	 * Sets Types to the same value the static methods pass to GetCommonByTypes when they look for
	 * air conditioners.
	 */
	public AC() {
		Types = DeviceTypes.空调;
	}
	
	/**
	 * Power is stored before sending because SendHVAC reads it back into the frame; the field
	 * changes even when nothing is sent. A true result only means the packet was queued.
	 */
	public boolean SetACPower(int Power) {
		this.Power = Power;
		boolean res = false;
		switch (ACType) {
			case 1:
				res = SendACPanelPower();
				break;
				
			case 4:
				res = SendHVAC();
				break;
				
			default:
				break;
		}
		return res;
	}
	
	/**
	 * Stores Mode first for the same reason; a type-1 mode change sends only the mode and does not
	 * resend the setpoint.
	 */
	public boolean SetACMode(int Mode) {
		this.Mode = Mode;
		boolean res = false;
		switch (ACType) {
			case 1:
				res = SendACPanelMode();
				break;
				
			case 4:
				res = SendHVAC();
				break;
				
			default:
				break;
		}
		return res;
	}
	
	public boolean SetACFan(int FanSpeed) {
		this.FanSpeed = FanSpeed;
		boolean res = false;
		switch (ACType) {
			case 1:
				res = SendACPanelFanSpeed();
				break;
				
			case 4:
				res = SendHVAC();
				break;

			default:
				break;
		}
		return res;
	}
	
	/**
	 * For type 1 the subcode depends on the current Mode: cool 0x04, heat 0x07, auto 0x08,
	 * dehumidify 0x13. For example, Mode=MODE_HEAT with Temperature 24 sends {0x07, 24}.
	 */
	public boolean SetACTemperature(int Temperature) {
		this.Temperature = Temperature;
		switch (ACType) {
			case 1:
				if (Mode == MODE_COOL) {
					return SendACPanelCoolTemperature();
				} else if (Mode == MODE_HEAT) {
					return SendACPanelHeatTemperature();
				} else if (Mode == MODE_VENTILATE) {
					//送风模式不发送温度
				} else if (Mode == MODE_AUTO) {
					return SendACPanelAutoTemperature();
				} else if (Mode == MODE_DEHUMIDIFY) {
					return SendACPanelDehumidificationTemperature();
				}
				// Reached when the mode is ventilate or an unknown value; no packet is sent and
				// the method returns false.
				break;
				
			case 4:
				return SendHVAC();

			default:
				break;
		}
		return false;
	}
	
	/**
	 * Type 1 queries power, mode and fan (subcodes 0x03, 0x06, 0x05). The setpoint is queried
	 * later by PanelACReadACK once the mode reply arrives. Type 4 sends one query naming the
	 * Object1 channel. Other types queue nothing but still return true; false only means an
	 * exception, such as an empty ControlDataList.
	 */
	public boolean Read() {
		try {
			if (ACType == 1) {	//面板空调
				ControlData mControlData = ControlDataList.get(0);
				SendDatas.AddSendData(Commands.面板读取.getCommand(), mControlData.SubnetID, mControlData.DeviceID,
					new byte[]{0x03}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
				SendDatas.AddSendData(Commands.面板读取.getCommand(), mControlData.SubnetID, mControlData.DeviceID,
						new byte[]{0x06}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
				SendDatas.AddSendData(Commands.面板读取.getCommand(), mControlData.SubnetID, mControlData.DeviceID,
						new byte[]{0x05}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			} else if (ACType == 4) {	//模块空调
				ControlData mControlData = ControlDataList.get(0);
				SendDatas.AddSendData(Commands.模块空调读取.getCommand(), mControlData.SubnetID, mControlData.DeviceID,
					new byte[]{(byte) mControlData.Object1}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			}
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
	
	boolean SendHVAC() {
		try {
			ControlData mControlData = ControlDataList.get(0);
			// 13-byte frame: byte 0 is the channel, bytes 2 to 6 and 11 all carry Temperature, and
			// bytes 8, 9 and 10 carry power, mode and fan. Update reads these same offsets back
			// from type-4 status, so every setter change resends the whole state.
			byte[] Data = new byte[]{(byte) mControlData.Object1, 0x00, (byte) Temperature, (byte) Temperature, 
					(byte) Temperature, (byte) Temperature, (byte) Temperature, 0x00, (byte) Power, (byte) Mode, (byte) FanSpeed, (byte) Temperature, 0x00};
			SendDatas.AddSendData(Commands.模块空调控制状态.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
					Data, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
	
	boolean SendACPanelPower() {
		try {
			ControlData mControlData = ControlDataList.get(0);
			// Panel packets are two bytes, a subcode then a value. 0x03 is also the subcode
			// PanelACReadACK and Update treat as power.
			SendDatas.AddSendData(Commands.面板控制.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
					new byte[]{0x03, (byte) Power}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
	
	boolean SendACPanelCoolTemperature() {
		try {
				ControlData mControlData = ControlDataList.get(0);
				// 0x04 is the cooling setpoint subcode, matching the cool branch of Update.
				SendDatas.AddSendData(Commands.面板控制.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
						new byte[]{0x04, (byte)Temperature}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
	
	boolean SendACPanelHeatTemperature() {
		try {
			ControlData mControlData = ControlDataList.get(0);
			// 0x07 is the heating setpoint subcode.
			SendDatas.AddSendData(Commands.面板控制.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
					new byte[]{0x07, (byte) Temperature}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
		return true;
	} catch (Exception e) {
		e.getMessage();
		return false;
	}
	}
	
	boolean SendACPanelAutoTemperature() {
		try {
			ControlData mControlData = ControlDataList.get(0);
			// 0x08 is the auto setpoint subcode.
			SendDatas.AddSendData(Commands.面板控制.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
					new byte[]{0x08, (byte) Temperature}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
		return true;
	} catch (Exception e) {
		e.getMessage();
		return false;
	}
	}
	
	boolean SendACPanelDehumidificationTemperature() {
		try {
			ControlData mControlData = ControlDataList.get(0);
			// 0x13 is the dehumidify setpoint subcode.
			SendDatas.AddSendData(Commands.面板控制.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
					new byte[]{0x13, (byte) Temperature}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
		return true;
	} catch (Exception e) {
		e.getMessage();
		return false;
	}
	}
	
	/*
	 * 设置空调模式
	 */
	boolean SendACPanelMode() {
		// Sends the raw MODE_* value (0 to 4) under subcode 0x06.
		try {
			ControlData mControlData = ControlDataList.get(0);
			SendDatas.AddSendData(Commands.面板控制.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
					new byte[]{0x06, (byte) Mode}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
	
	/**
	 * Sends the raw FAN_* value (0 to 3) under subcode 0x05.
	 */
	boolean SendACPanelFanSpeed() {
		try {
			ControlData mControlData = ControlDataList.get(0);
			SendDatas.AddSendData(Commands.面板控制.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
					new byte[]{0x05, (byte) FanSpeed}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
	
	/**
	 * Each unit goes through SetACPower, so it uses its own protocol; send results are ignored.
	 * Every entry returned for the air-conditioner type must be an AC, because a failed cast here
	 * is not caught. The UI refreshes once, after the loop.
	 */
	public static void AllON(Room mRoom) {
		ArrayList<Common> mList = mRoom.GetCommonByTypes(DeviceTypes.空调);
		for (int i = 0; i < mList.size(); i++) {
			AC mAC = (AC) mList.get(i);
			mAC.SetACPower(POWER_ON);
		}
		if (Global.mDeviceACPush != null) {
			Global.mDeviceACPush.UpdateUI();
		}
	}
	
	/**
	 * Mirror of AllON that sends the off state.
	 */
	public static void AllOFF(Room mRoom) {
		ArrayList<Common> mList = mRoom.GetCommonByTypes(DeviceTypes.空调);
		for (int i = 0; i < mList.size(); i++) {
			AC mAC = (AC) mList.get(i);
			mAC.SetACPower(POWER_OFF);
		}
		if (Global.mDeviceACPush != null) {
			Global.mDeviceACPush.UpdateUI();
		}
	}
	
	/**
	 * Handles replies to panel reads: Datas[0] is the subcode and Datas[1] the value. Every type-1
	 * AC with matching subnet and device IDs is updated, so objects that share an address all
	 * change. A mode reply also queues a read of that mode's setpoint. For example, {0x06, 1} sets
	 * Mode to heat and queues {0x07}, and the later reply {0x07, 26} sets Temperature to 26.
	 * Ventilate queues no setpoint read.
	 */
	public static void PanelACReadACK(int SubnetID, int DeviceID, byte[] Datas) {
		try {
			for (int i = 0; i < Storey.mStoreyList.size(); i++) {
				for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
					ArrayList<Common> mList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.空调);
					for (int z = 0; z < mList.size(); z++) {
						// A failure for one AC, such as an empty ControlDataList or a one-byte
						// Datas, skips only that AC and the scan continues.
						try {
							AC mAC = (AC) mList.get(z);
							ControlData mControlData = mAC.ControlDataList.get(0);
							if (mAC.ACType == 1) {
								if (mControlData.SubnetID == SubnetID) {
									if (mControlData.DeviceID == DeviceID) {
										if ((Datas[0] & 0xFF) == 0x03) {			//电源
											mAC.Power = Datas[1] & 0xFF;
										} else if ((Datas[0] & 0xFF) == 0x06) {		//模式
											mAC.Mode = Datas[1] & 0xFF;
											if (mAC.Mode == MODE_COOL) {
												SendDatas.AddSendData(Commands.面板读取.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
														new byte[]{0x04}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
											} else if (mAC.Mode == MODE_HEAT) {
												SendDatas.AddSendData(Commands.面板读取.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
														new byte[]{0x07}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
											} else if (mAC.Mode == MODE_AUTO) {

												SendDatas.AddSendData(Commands.面板读取.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
														new byte[]{0x08}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
											} else if (mAC.Mode == MODE_DEHUMIDIFY) {
												SendDatas.AddSendData(Commands.面板读取.getCommand(), mControlData.SubnetID, mControlData.DeviceID, 
														new byte[]{0x13}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
											}
										} else if ((Datas[0] & 0xFF) == 0x05) {		//风速
											mAC.FanSpeed = Datas[1] & 0xFF;
										} else if ((Datas[0] & 0xFF) == 0x04 || (Datas[0] & 0xFF) == 0x07 || (Datas[0] & 0xFF) == 0x08 || (Datas[0] & 0xFF) == 0x13) {		//制冷 制热 自动 除湿 温度
											mAC.Temperature = Datas[1] & 0xFF;
										}
									}
								}
							}
						} catch (Exception e) {
							e.getMessage();
						}
					}
				}
			}
			// Runs after the full scan even if no AC matched.
			if (Global.mDeviceACPush != null) {
				Global.mDeviceACPush.UpdateUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies status reports. Unlike PanelACReadACK, for type 1 any mode, fan or setpoint report
	 * also marks the unit as on, and a setpoint subcode also sets the mode. For example, {0x08,
	 * 22} gives Mode auto, Temperature 22 and Power on. A power report alone is the only way to
	 * record the off state.
	 */
	public static void Update(int SubnetID, int DeviceID, byte[] Datas) {
		try {
			for (int i = 0; i < Storey.mStoreyList.size(); i++) {
				for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
					ArrayList<Common> mList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.空调);
					for (int z = 0; z < mList.size(); z++) {
						try {
							AC mAC = (AC) mList.get(z);
							ControlData mControlData = mAC.ControlDataList.get(0);
							if (mAC.ACType == 1) {
								if (mControlData.SubnetID == SubnetID) {
									if (mControlData.DeviceID == DeviceID) {
										if ((Datas[0] & 0xFF) == 0x03) {			//电源
											mAC.Power = Datas[1] & 0xFF;
										} else if ((Datas[0] & 0xFF) == 0x06) {		//模式
											mAC.Power = POWER_ON;
											mAC.Mode = Datas[1] & 0xFF;
										} else if ((Datas[0] & 0xFF) == 0x05) {		//风速
											mAC.FanSpeed = Datas[1] & 0xFF;
											mAC.Power = POWER_ON;
										} else if ((Datas[0] & 0xFF) == 0x04) {		//制冷
											mAC.Mode = MODE_COOL;
											mAC.Temperature = Datas[1] & 0xFF;
											mAC.Power = POWER_ON;
										} else if ((Datas[0] & 0xFF) == 0x07) {		//制热
											mAC.Mode = MODE_HEAT;
											mAC.Temperature = Datas[1] & 0xFF;
											mAC.Power = POWER_ON;
										} else if ((Datas[0] & 0xFF) == 0x08) {		//自动
											mAC.Mode = MODE_AUTO;
											mAC.Temperature = Datas[1] & 0xFF;
											mAC.Power = POWER_ON;
										} else if ((Datas[0] & 0xFF) == 0x13) {		//单独除湿
											mAC.Mode = MODE_DEHUMIDIFY;
											mAC.Temperature = Datas[1] & 0xFF;
											mAC.Power = POWER_ON;
										}
									}
								}
							} else if (mAC.ACType == 2) {
								//此类型不处理
							} else if (mAC.ACType == 4) {
								// Byte 0 of a type-4 frame names the channel; it must equal
								// Object1, so several units on one module are told apart.
								int Control = Datas[0] & 0xFF;
								if (SubnetID == mControlData.SubnetID) {
									if (DeviceID == mControlData.DeviceID) {
										if (Control == mControlData.Object1) {
											// A frame shorter than 11 bytes throws here; the inner
											// catch skips this AC.
											mAC.CurrentTemperature = Datas[2] & 0xFF;
											mAC.Power = Datas[8] & 0xFF;
											mAC.Mode = Datas[9] & 0xFF;
											mAC.FanSpeed = Datas[10] & 0xFF;
											mAC.CoolTemperature = Datas[3] & 0xFF;
											mAC.HeatTemperature = Datas[4] & 0xFF;
											mAC.AutoTemperature = Datas[5] & 0xFF;
											mAC.DryTemperature = Datas[6] & 0xFF;
											// Temperature follows the setpoint of the reported
											// mode; ventilate or an unknown mode leaves it
											// unchanged.
											switch (mAC.Mode) {
												case MODE_COOL:
													mAC.Temperature = mAC.CoolTemperature;
													break;
													
												case MODE_HEAT:
													mAC.Temperature = mAC.HeatTemperature;
													break;
													
												case MODE_AUTO:
													mAC.Temperature = mAC.AutoTemperature;
													break;
													
												case MODE_DEHUMIDIFY:
													mAC.Temperature = mAC.DryTemperature;
													break;
	
												default:
													break;
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.getMessage();
						}
					}
				}
			}
			// Single UI refresh after all rooms are scanned.
			if (Global.mDeviceACPush != null) {
				Global.mDeviceACPush.UpdateUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
