/*
 * Lists device and location categories, each with a fixed integer code returned by getCommand().
 */
package com.example.wallapp.bean;

public enum DeviceTypes {
	楼层(1),
    房间(2),
    所有房间(3),
    场景(4),
    灯光(5),
    窗帘(6),
    空调(7),
    地热(8),
    特殊场景(9),
    新风(10),
    能源管理(11),
    传感器(12),
    音乐(13),
    安防(14);
    
	
	private int command;
	
	private DeviceTypes(int command){
		this.command = command;
	}
	
	public int getCommand() {
		return this.command;
	}
}
