/*
 * Keeps the latest readings of one electricity meter: Read queues four broadcast read requests,
 * and ReadACK decodes each reply's 32-bit value into the matching field of Global.CurrentEnergy,
 * then asks the energy page to redraw.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;

/**
 * An electricity meter (Global.CurrentEnergy). The values are filled in by ReadACK.
 */
public class Energy {
	public int SubnetID;
	public int DeviceID;
	public int Voltage;// 电压 V
	public int Current;// 电流 mA
	public int Power;// 功率 W
	public int Electricity;// 用电量 Wh

	/** 读电压、电流、功率和用电量 */
	public void Read() {
		try {
			// The four requests go out in this order with empty payloads; if one throws, the ones
			// after it are not queued.
			SendDatas.AddSendData(Commands.读电表电压.getCommand(), SubnetID, DeviceID,
					new byte[0], 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			SendDatas.AddSendData(Commands.读电表电流.getCommand(), SubnetID, DeviceID,
					new byte[0], 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			SendDatas.AddSendData(Commands.读电表功率.getCommand(), SubnetID, DeviceID,
					new byte[0], 0, Global.BroadcastIP, LReceiveAndSend.PORT);
			SendDatas.AddSendData(Commands.读电表用电量.getCommand(), SubnetID, DeviceID,
					new byte[0], 0, Global.BroadcastIP, LReceiveAndSend.PORT);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/** 读电表电压/电流/功率/用电量反馈: data[0..3] the value, 32-bit big-endian (V, mA, W, Wh). */
	public static void ReadACK(int Command, int SubnetID, int DeviceID, byte[] data) {
		try {
			Energy mEnergy = Global.CurrentEnergy;
			// Replies from any other meter, or when no meter is chosen, are dropped before
			// decoding.
			if (mEnergy == null || mEnergy.SubnetID != SubnetID || mEnergy.DeviceID != DeviceID) {
				return;
			}
			// Example: bytes 00 00 08 98 give 2200. A payload shorter than four bytes throws here
			// and is swallowed below.
			int Value = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16)
					| ((data[2] & 0xff) << 8) | (data[3] & 0xff);
			if (Command == Commands.读电表电压反馈.getCommand()) {
				mEnergy.Voltage = Value;
			} else if (Command == Commands.读电表电流反馈.getCommand()) {
				mEnergy.Current = Value;
			} else if (Command == Commands.读电表功率反馈.getCommand()) {
				mEnergy.Power = Value;
			} else if (Command == Commands.读电表用电量反馈.getCommand()) {
				mEnergy.Electricity = Value;
			} else {
				// An unknown command returns here, so the page is not redrawn.
				return;
			}
			if (Global.mDeviceEnergyPush != null) {
				Global.mDeviceEnergyPush.UpdateUI();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
