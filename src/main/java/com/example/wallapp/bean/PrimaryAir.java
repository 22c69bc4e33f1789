package com.example.wallapp.bean;

import com.example.wallapp.fragment.DevicePrimaryAirFragment;

//新风
public class PrimaryAir {
	public String Name = "";
	public int Power = 0;// 0.关 1.开
	public int Mode = 0;// 0.定时 1.手动 2.自动
	public int FanSpeed = 0;// 0.低 1.中 2.高 3.自动
	public DevicePrimaryAirFragment.ViewHolder mViewHolder;
}
