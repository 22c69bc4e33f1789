/*
 * Sends zone mode controls and reads for security zones, and folds the replies into each zone's
 * Object2 so the security screen can redraw. SetMode and ReadMode only queue the frame; their true
 * means it was queued, not that the mode changed.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;

import java.util.ArrayList;

/**
 * A security module and its zones. Mode codes: 2 离家, 5 在家, 6 撤防.
 */
public class SecurityModule {
	public int SubnetID;
	public int DeviceID;
	public ArrayList<SecurityZone> mSecurityZoneList = new ArrayList<SecurityZone>();

	public static int Status;// 当前安防模式
	public static ArrayList<SecurityZone> SecurityZoneList = new ArrayList<SecurityZone>();// 所有防区
	public static ArrayList<SecurityModule> SecurityModuleList = new ArrayList<SecurityModule>();

	/** 防区模式控制 */
	public static boolean SetMode(SecurityZone zone, int mode) {
		try {
			// Payload is {zone ID, mode}; e.g. zone 3 to 在家 sends {3, 5}.
			SendDatas.AddSendData(Commands.安防区模式控制.getCommand(), zone.SubnetID,
					zone.DeviceID, new byte[] { (byte) zone.Object1, (byte) mode }, 0,
					Global.BroadcastIP, LReceiveAndSend.PORT);
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}

	/** 读取防区模式 */
	public static boolean ReadMode(SecurityZone zone) {
		try {
			SendDatas.AddSendData(Commands.安防读取区模式状态.getCommand(), zone.SubnetID,
					zone.DeviceID, new byte[] { (byte) zone.Object1 }, 0,
					Global.BroadcastIP, LReceiveAndSend.PORT);
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}

	/** 安防区模式控制反馈 / 安防读取区模式状态反馈: data[0] zone, data[1] mode (2, 5, 6). */
	public static void ReadACK(int SubnetID, int DeviceID, byte[] data) {
		try {
			int Zone = data[0] & 0xff;
			int Mode = data[1] & 0xff;
			// Replies are matched against the flat SecurityZoneList by subnet, device and zone ID;
			// every match takes the new mode.
			for (int i = 0; i < SecurityZoneList.size(); i++) {
				SecurityZone zone = SecurityZoneList.get(i);
				if (zone.SubnetID == SubnetID && zone.DeviceID == DeviceID
						&& zone.Object1 == Zone) {
					zone.Object2 = Mode;
				}
			}
			// Redraws even when no zone matched.
			if (Global.mDeviceSecurityPush != null) {
				Global.mDeviceSecurityPush.UpdateUI();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
