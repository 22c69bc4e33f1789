/*
 * Holds named groups of lamps with a mode, brightness and colour temperature, plus one static list
 * of all groups. add and remove match groups by ID, then pass the whole list to
 * Global.UpdateGroupControl to persist it.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;

import java.util.ArrayList;
import java.util.Calendar;

public class GroupControl {
	
	public ArrayList<Lamp> LightList = new ArrayList<Lamp>();
	public static String mPath = Global.MYFILE_PATH + "/DB/GroupControl";// 组别
	private static ArrayList<GroupControl> groupArrayList = new ArrayList<GroupControl>();
	public String Name = "";//分组名称
	public int Mode = 0;//模式开关 0为默认 1为自定义
	public int Brightness = 100 ;// 灯光亮度
	public int ColorTmp = 38 ;// 灯光色温
	public long ID ;

	public GroupControl(){
		// ID is the creation time in milliseconds, so two groups made in the same millisecond
		// share an ID and add would treat them as one.
		ID =  Calendar.getInstance().getTimeInMillis();
	}
	
	public ArrayList<Lamp> getLightList()
	{
		return LightList;
	}
	
	public void setLightList(ArrayList<Lamp> LightList)
	{
		this.LightList = LightList;
	}
	
	public static ArrayList<GroupControl> getGroupArrayList() {
		return groupArrayList;
	}
	
	public static void setGroupArrayList(ArrayList<GroupControl> groupArrayList) {
		// The old list is cleared only when another one replaces it, so passing back the list
		// from getGroupArrayList() keeps its groups.
		if (groupArrayList != GroupControl.groupArrayList)
			GroupControl.groupArrayList.clear();
		GroupControl.groupArrayList = groupArrayList;
	}
	
	/**
	 * A group with the same ID is replaced rather than duplicated; the new one always goes to the
	 * end of the list.
	 */
	public static void add(GroupControl mGroup) {
		for (int i = 0; i < groupArrayList.size(); i++) {
			GroupControl mGroupControl = groupArrayList.get(i);
			if (mGroupControl.ID == mGroup.ID) {
				groupArrayList.remove(mGroupControl);
				break;
			}
		}				
		groupArrayList.add(mGroup);
		Global.UpdateGroupControl(groupArrayList);//添加后更新数据库
	}
	
	/**
	 * The list is saved even when no group matched the ID.
	 */
	public static void remove(GroupControl mGroup) {
		for (int i = 0; i < groupArrayList.size(); i++) {
			GroupControl mGroupControl = groupArrayList.get(i);
			if (mGroupControl.ID == mGroup.ID) {
				groupArrayList.remove(mGroupControl);
				break;
			}	
		}				
		Global.UpdateGroupControl(groupArrayList);//移除后更新数据库
	}
}
