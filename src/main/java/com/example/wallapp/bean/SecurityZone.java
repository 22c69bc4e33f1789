package com.example.wallapp.bean;

import java.util.ArrayList;

/**
 * One zone of a security module: Object1 the zone ID, Object2 its mode (2 离家, 5 在家, 6 撤防),
 * Object3..Object5 the arming delay, disarming delay and alarm time.
 */
public class SecurityZone {
	public String Name = "";
	public int SubnetID;
	public int DeviceID;
	public int Object1;
	public int Object2;
	public int Object3;
	public int Object4;
	public int Object5;
	public ArrayList<DryContact> DryContactList = new ArrayList<DryContact>();

	/** 防区里的干接点(传感器) */
	public static class DryContact {
		public String Name = "";
		public int SubnetID;
		public int DeviceID;
		public int Object1;
		public int Object2;
		public int Object3;
		public int Object4;
		public int Object5;
		public int Status;
	}
}
