package com.example.wallapp.bean;

import java.util.ArrayList;

public class Room {
	/**
	 * Rooms that hold at least one light, filled by MainActivity once the configuration is loaded.
	 */
	public static ArrayList<Room> mLightRoomList = new ArrayList<Room>();

	public String Name = "";
	public String StoreyName = "";
	public Storey MyStorey;
	public ArrayList<Common> deviceArrayList = new ArrayList<Common>();
	public ArrayList<Lamp> groupLightList = new ArrayList<Lamp>();

	/** 获取房间里某一类型的设备 */
	public ArrayList<Common> GetCommonByTypes(DeviceTypes types) {
		ArrayList<Common> list = new ArrayList<Common>();
		for (int i = 0; i < deviceArrayList.size(); i++) {
			Common common = deviceArrayList.get(i);
			if (types.equals(common.Types)) {
				list.add(common);
			}
		}
		return list;
	}
}
