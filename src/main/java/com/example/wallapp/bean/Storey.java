package com.example.wallapp.bean;

import java.util.ArrayList;

/**
 * A floor and its rooms. mStoreyList starts with the all-rooms storey, then one per floor.
 */
public class Storey {
	public static ArrayList<Storey> mStoreyList = new ArrayList<Storey>();
	public static ArrayList<Room> AllRoom = new ArrayList<Room>();

	public String Name = "";
	public DeviceTypes Types = DeviceTypes.楼层;
	public ArrayList<Room> RoomList = new ArrayList<Room>();
}
