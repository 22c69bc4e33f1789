package com.example.wallapp.bean;

import java.util.ArrayList;

/**
 * Base of every device a room holds: its name, its type, the bus addresses it is driven through
 * and the configuration file it was read from.
 */
public class Common {
	public String Name = "";
	public DeviceTypes Types;
	public ArrayList<ControlData> ControlDataList = new ArrayList<ControlData>();
	public String mPath;// 设备配置文件路径
}
