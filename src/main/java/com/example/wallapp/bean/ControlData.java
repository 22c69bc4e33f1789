package com.example.wallapp.bean;

/**
 * One bus target of a device or scene: subnet and device ID, the command to send and up to four
 * values.
 */
public class ControlData {
	public int SubnetID;
	public int DeviceID;
	public int Object1;
	public int Object2;
	public int Object3;
	public int Object4;
	public Commands Commmand = Commands.无效指令;
	public int Commands_Index;
}
