/*
 * Keeps the state of one floor-heating device, a KP8 module when Type is 0 and a panel otherwise,
 * and turns that state into queued bus commands. SendTemperature, SetMode and SetPower change
 * fields and then call SendData, which packs every current field, so a field has to be set before
 * the send it should appear in. The subnet and device IDs come from the first ControlDataList
 * entry. Read only queues a request. The static ACK handlers search every storey and room for
 * matching Heat objects, copy the reply into their fields, recompute WorkTemperature, and then
 * refresh Global.mDeviceHotPush.
 */
package com.example.wallapp.bean;

import com.example.wallapp.buspro.BUS_Heat;
import com.example.wallapp.fragment.DeviceHeatFragment;
import com.example.wallapp.global.Global;

import java.util.ArrayList;

//地热
public class Heat extends Common {
	/**
	 * Mode values run from 1 to 5. SetMode replaces any value outside that range with MODE_NORMAL,
	 * and the same numbers are written to and read from the Mode byte.
	 */
	public static final int MODE_NORMAL = 1;
	public static final int MODE_DAY = 2;
	public static final int MODE_NIGHT = 3;
	public static final int MODE_LEAVE = 4;
	public static final int MODE_AUTO = 5;
	
	public int MODIFY_SUCCESS;
	public int hotId;
	public int LoopID;			//回路编号
	public int Type;			//类型 	0：地热智能KP8地暖模块 	1：地热面板 	
	/**
	 * SetPower and AllOFF switch off by clearing the whole low nibble, while SetPower switches on
	 * by setting only bit 0. HotModuleReadACK reads Power back as the low nibble.
	 */
	public int ModeAndPower;	//模式	和 	开关
	public int TemperatureMode;	//温度模式
	public int Mode = MODE_NORMAL;		//模式	周常定 	白天预约 	夜间预约 	离家  	自动 	
	public int NormalTemperature;//常态温度
	public int DayTemperature;	//白天温度	
	public int NightTemperature;	//夜间温度
	public int LeaveTemperature;	//离家温度
	public int AutoTemperature;	//自动温度
	public int CurrentTemperature;//当前温度
	/**
	 * The setters write 0 or 1 here. The reply handlers store the raw byte.
	 */
	public int Power=0;			//开关
	
	//	KP8模块
	public int FaPower;			//阀门电流值
	public int FaDaXiao;			//阀门大小
	public int ChongXiFlag;		//冲洗标志
	public int ChongXiTime;		//冲洗时间
	public int DayAndNightFlag;		//白天夜间标志（读）
	public int SourceTemperature;			//环温
	
	//当前模式
	public int WorkTemperature;		//当前工作温度,即当前模式的设置温度
	
	public DeviceHeatFragment.ViewHolder mViewHolder;
	
	public BUS_Heat mBUS_Heat;

	/**
	 * The Types tag is what Room.GetCommonByTypes matches. AllON, AllOFF and every ACK handler
	 * find this object only through it.
	 */
	public Heat() {
		Types = DeviceTypes.地热;
	}
	
	//传递数据
	public void SendTemperature(int t) {
		// Only the field of the current mode is changed. For example, with Mode 3 and t = 24,
		// NightTemperature and WorkTemperature become 24 and byte 24 goes out as the night value.
		// For an unknown mode no mode field changes, but the send still happens. SendData's result
		// is dropped here.
		switch (this.Mode) {
		case MODE_NORMAL:
			this.NormalTemperature = t;
			break;
		case MODE_DAY:
			this.DayTemperature = t;
			break;
		case MODE_NIGHT:
			this.NightTemperature = t;
			break;
		case MODE_LEAVE:
			this.LeaveTemperature = t;
			break;
		case MODE_AUTO:
			this.AutoTemperature = t;
			break;

		default:
			break;
		}
		
		WorkTemperature = t;
		SendData();
	}
	
	//全部 模块开启
	public static void AllON(Room mRoom) {
		// Each entry of the heating type is cast to Heat. Each device is sent its own command, and
		// the UI is refreshed once after the loop.
		ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.地热);
		for (int i = 0; i < list.size(); i++) {
			Heat mHeat = (Heat)list.get(i);
			mHeat.Power = 1;         //0或1,关闭或开启
			// This sets bit 0 and the whole upper nibble. For example, 0x02 becomes 0xf3.
			mHeat.ModeAndPower |= 0xf1;
			mHeat.SendData();
		}
		
		if(Global.mDeviceHotPush!=null)
			Global.mDeviceHotPush.UpdateUI();
	}
	
	//全部 模块关闭
	public static void AllOFF(Room mRoom) {
		ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.地热);
		for (int i = 0; i < list.size(); i++) {
			Heat mHeat = (Heat)list.get(i);
			mHeat.Power = 0;         //0或1,关闭或开启
			// This clears the low nibble and keeps the upper one. For example, 0xf1 becomes 0xf0.
			mHeat.ModeAndPower &= 0xf0;
			mHeat.SendData();
		}
		
		if(Global.mDeviceHotPush!=null)
			Global.mDeviceHotPush.UpdateUI();
	}
	
	/**
	 * @param	 	设置模式
	 *@param 	status MODE_NORMAL;//周常定
	 * MODE_DAY;//白天预约
	 * MODE_NIGHT;//夜间预约
	 * MODE_LEAVE;//离家
	 * MODE_AUTO;//自动
	 * */
	public boolean SetMode(int status) {
		if(status>=MODE_NORMAL && status<=MODE_AUTO)
			this.Mode = status;
		else
			this.Mode = MODE_NORMAL;
		
		return SendData();
	}
	
	/**
	 * @param 	设置电源
	 * @param 	status 0或1*/
	public boolean SetPower(int status) {
		this.Power = status;
		// Any nonzero status counts as on, and Power keeps the raw value. For example, SetPower(2)
		// leaves Power at 2 and sets bit 0.
		if(this.Power==0)
			this.ModeAndPower &= 0xf0;
		else
			this.ModeAndPower |= 0x1;
		
		return SendData();
	}
	
	/** @发送读取命令 */
	public boolean Read() {
		boolean isSuccess = true;
    	try{
	        // An empty ControlDataList throws here, the catch turns that into a false return, and
	        // nothing is queued. The device's answer arrives later through one of the static ACK
	        // handlers.
	        ControlData mControlData = ControlDataList.get(0);
	        // A panel (Type 1) is read with the panel command, a KP8 module with the module one.
	        SendDatas.AddSendData(this.Type==0 ? Commands.地热模块读取.getCommand() : Commands.地热面板读取.getCommand(), 
	        		mControlData.SubnetID, mControlData.DeviceID, new byte[]{(byte) this.LoopID});
    	}catch (Exception e) {
    		e.getMessage();
    		isSuccess = false;
    	}
		
		return isSuccess;
	}
	
	/** @发送控制命令 */
	private boolean SendData() {
		boolean isSuccess = true;
        ControlData mControlData;  
        try{  
			// Field values are copied into the packet at call time, so a later field change needs
			// another SendData.
			mControlData = ControlDataList.get(0);
			// The two layouts differ in both order and length. KP8 (Type 0) starts with LoopID and
			// ends with the flush flag and time, 10 bytes in all. The panel starts with
			// TemperatureMode and ends with LoopID, 8 bytes in all. Each int is cut to its low
			// byte, and AutoTemperature is never sent.
			if(this.Type==0) {
				SendDatas.AddSendData(Commands.地热模块控制.getCommand(), 
		        		mControlData.SubnetID, mControlData.DeviceID, 
		        		new byte[]{
		        			(byte) this.LoopID,
		        			(byte) this.ModeAndPower,
		        			(byte) this.TemperatureMode, 
		        			(byte) this.Mode,
			        		(byte) this.NormalTemperature, 
			        		(byte) this.DayTemperature, 
			        		(byte) this.NightTemperature, 
			        		(byte) this.LeaveTemperature, 
			        		(byte) this.ChongXiFlag,
			        		(byte) this.ChongXiTime});
			}else {
				SendDatas.AddSendData(Commands.地热面板控制.getCommand(), 
		        		mControlData.SubnetID, mControlData.DeviceID, 
		        		new byte[]{
			        		(byte) this.TemperatureMode, 
			        		(byte) this.ModeAndPower, 
		        			(byte) this.Mode,
			        		(byte) this.NormalTemperature, 
			        		(byte) this.DayTemperature, 
			        		(byte) this.NightTemperature, 
			        		(byte) this.LeaveTemperature, 
			        		(byte) this.LoopID});
			}
        }catch (Exception e) {
        	e.getMessage();
        	isSuccess = false;
		}
		
		return isSuccess;
		
	}
	
	/** @设备响应 地热面板*/
	/**
	 * [8] 设备状态1 		例：0x32(00110011)对应0温度模式为摄氏度，1电源开，2暂无模式，3此为夏季地板供冷有效，4热水泵状态，5二级泵状态，6地板加热强制,7地板加热有效
	 * [9] 温度值
	 * [10] 设备状态2 	例：0x01(0000 0001)对应0电源状态 1-8荧光灯状态 暖气加热状态
	 * [11] 模式
	 * [12] 读取常态温度
	 * [13] 读取白天温度
	 * [14] 读取夜间温度
	 * [15] 读取离家温度
	 * */
	public static void HotPanelReadACK(int subnetid,int DeviceID,byte[] data) {
		try{
			// The reply indices in the Javadoc are 8 higher than data's own: doc [8] is data[0].
			// Only panels (Type other than 0) are considered. When the reply is longer than 10
			// bytes, data[10] must also equal Object1. Shorter replies update every panel with the
			// same subnet and device.
			for (int i1 = 0; i1 < Storey.mStoreyList.size(); i1++) {
	        	for (int k = 0; k < Storey.mStoreyList.get(i1).RoomList.size(); k++) {
	        		ArrayList<Common> listH = Storey.mStoreyList.get(i1).RoomList.get(k).GetCommonByTypes(DeviceTypes.地热);
            		for (int i = 0; i < listH.size(); i++) {
            			// The try covers one device at a time, so a reply that is too short stops
            			// partway through. For example, with 8 bytes, data[8] throws after
            			// LeaveTemperature has been written, and WorkTemperature and ModeAndPower
            			// keep their old values.
            			try{
            				Heat mHeat = (Heat) listH.get(i);
                			if(mHeat.Type==0)
                				continue;
                			
                    		ControlData mControlData = mHeat.ControlDataList.get(0);
                    		if (mControlData.SubnetID != subnetid ||
		            				mControlData.DeviceID != DeviceID ||
		            				(data.length>10 && (data[10]&0xff)!=mControlData.Object1))
                				continue;

                    		mHeat.TemperatureMode = data[0]&0xff;
    	            		// Bit 7 is the sign and bits 0 to 6 are the magnitude, not two's
    	            		// complement. For example, 0x85 gives -5 and 0x19 gives 25.
    	            		if (data[1] >>7 != 0) {
    	            			mHeat.CurrentTemperature = 0 - (data[1] & 0x7f);
    	            		}else {
    	            			mHeat.CurrentTemperature = data[1] & 0x7f;
    	            		}
    	            		
    	            		mHeat.Power = data[2]&0xff;
    	            		// Unlike the other fields this is not masked, so a byte of 0x80 or
    	            		// more becomes negative and falls to the default case, which leaves
    	            		// WorkTemperature unchanged.
    	            		mHeat.Mode = data[3];
    	            		mHeat.NormalTemperature = data[4]&0xff;
    	            		mHeat.DayTemperature = data[5]&0xff;
    	            		mHeat.NightTemperature = data[6]&0xff;
    	            		mHeat.LeaveTemperature = data[7]&0xff;
    	            		mHeat.AutoTemperature = data[8]&0xff;
    	            		
    	            		switch (mHeat.Mode) {
							case MODE_NORMAL:mHeat.WorkTemperature = mHeat.NormalTemperature;
								break;
							case MODE_DAY:mHeat.WorkTemperature = mHeat.DayTemperature;
								break;
							case MODE_NIGHT:mHeat.WorkTemperature = mHeat.NightTemperature;
								break;
							case MODE_LEAVE:mHeat.WorkTemperature = mHeat.LeaveTemperature;
								break;
							// In mode 5, AutoTemperature acts as a selector: 0 takes the day
							// temperature, any other value takes the night temperature.
							case MODE_AUTO:mHeat.WorkTemperature = mHeat.AutoTemperature == 0?mHeat.DayTemperature : mHeat.NightTemperature;
								break;

							default:
								break;
							}
    	            		
    	            		// The status byte is optional. Without it ModeAndPower keeps its
    	            		// earlier value.
    	            		if(data.length>9)
    	            			mHeat.ModeAndPower = data[9]&0xff;
            			}catch (Exception e) {
            				e.getMessage();
    					}
	    	        }
	        	}
	  		}
			
			// The UI is refreshed even when no device matched.
			if(Global.mDeviceHotPush!=null)
				Global.mDeviceHotPush.UpdateUI();
	  		
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/** @地暖面板 读取和控制 */
	public static void HotPanelControlACK(int subnetid,int DeviceID,byte[] data) {
		try{
			// A first byte of 0xf5 ends the handler at once, with no field update and no UI
			// refresh.
			if((data[0]&0xff) == 0xf5)
				return;
			
			for (int i1 = 0; i1 < Storey.mStoreyList.size(); i1++) {
	        	for (int k = 0; k < Storey.mStoreyList.get(i1).RoomList.size(); k++) {
	        		ArrayList<Common> listH = Storey.mStoreyList.get(i1).RoomList.get(k).GetCommonByTypes(DeviceTypes.地热);
            		for (int i = 0; i < listH.size(); i++) {
            			try{
            				Heat mHeat = (Heat) listH.get(i);
                			if(mHeat.Type==0)
                				continue;
                			
                    		ControlData mControlData = mHeat.ControlDataList.get(0);
                    		if (mControlData.SubnetID != subnetid || mControlData.DeviceID != DeviceID)
                				continue;
                    		
                    		// Here the distinguishing byte is data[11], and it is checked only
                    		// when the reply has more than 11 bytes.
                    		if(data.length>11) {
                    			if(mControlData.Object1!=(data[11]&0xff))
                    				continue;
                    		}
                    			
    	            		// This reply is offset by one compared with the read reply: data[1]
    	            		// holds the temperature mode. It carries no current temperature or
    	            		// status byte, so CurrentTemperature and ModeAndPower stay as the last
    	            		// read left them.
    	            		mHeat.TemperatureMode = data[1]&0xff;
    	            		mHeat.Power = data[2]&0xff;
    	            		mHeat.Mode = data[3]&0xff;
    	            		mHeat.NormalTemperature = data[4]&0xff;
    	            		mHeat.DayTemperature = data[5]&0xff;
    	            		mHeat.NightTemperature = data[6]&0xff;
    	            		mHeat.LeaveTemperature = data[7]&0xff;
    	            		
    	            		switch (mHeat.Mode) {
							case MODE_NORMAL:mHeat.WorkTemperature = mHeat.NormalTemperature;
								break;
							case MODE_DAY:mHeat.WorkTemperature = mHeat.DayTemperature;
								break;
							case MODE_NIGHT:mHeat.WorkTemperature = mHeat.NightTemperature;
								break;
							case MODE_LEAVE:mHeat.WorkTemperature = mHeat.LeaveTemperature;
								break;
							// AutoTemperature is not read from this reply, so the mode 5 choice
							// uses whatever value an earlier read left.
							case MODE_AUTO:mHeat.WorkTemperature = mHeat.AutoTemperature == 0?mHeat.DayTemperature : mHeat.NightTemperature;
								break;

							default:
								break;
							}

            			}catch (Exception e) {
            				e.getMessage();
						}
	    	        }
	        	}
	  		} 	
			
			if(Global.mDeviceHotPush!=null)
				Global.mDeviceHotPush.UpdateUI();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/** KP8模块 */
	/**
	 * [8]		回路编号
	 * [9]		状态（开关和模式
	 * [10]		环境温度模式
	 * [11]		当前模式
	 * [12-16]	模式温度设置信息
	 * [17]		当前温度值
	 * [18]		阀门电流值
	 * [19]		阀门大小关闭全开信息
	 * [20]		冲洗标志
	 * [21]		冲洗时间
	 * */
	public static void HotModuleReadACK(int subnetid,int DeviceID,byte[] data) {
		// Only KP8 modules (Type 0) are considered. data[0] is always compared with Object1, so a
		// module's loop is matched even when several loops share one device. A full update needs
		// at least 14 bytes.
		try{
			for (int i1 = 0; i1 < Storey.mStoreyList.size(); i1++) {
	        	for (int k = 0; k < Storey.mStoreyList.get(i1).RoomList.size(); k++) {
	        		ArrayList<Common> listH = Storey.mStoreyList.get(i1).RoomList.get(k).GetCommonByTypes(DeviceTypes.地热);
            		for (int i = 0; i < listH.size(); i++) {
            			try{
            				Heat mHeat = (Heat) listH.get(i);
                			if(mHeat.Type!=0)
                				continue;
                			
                    		ControlData mControlData = mHeat.ControlDataList.get(0);
		            		int Object1 = data[0]&0xff;
	            			if (mControlData.SubnetID != subnetid ||
		            				mControlData.DeviceID != DeviceID || 
		            				Object1!=mControlData.Object1)
	                			continue;
	            			
                    		mHeat.ModeAndPower = data[1]&0xff;
                    		// The same status byte feeds both fields. For example, 0xf1 gives
                    		// ModeAndPower 241 and Power 1.
                    		mHeat.Power = data[1]&0xf;
                    		mHeat.TemperatureMode = data[2]&0xff;
                    		mHeat.Mode = data[3]&0xff;
                    		mHeat.NormalTemperature = data[4]&0xff;
                    		mHeat.DayTemperature = data[5]&0xff;
                    		mHeat.NightTemperature = data[6]&0xff;
                    		mHeat.LeaveTemperature = data[7]&0xff;
                    		mHeat.AutoTemperature = data[8]&0xff;
                    		// This uses the same sign-and-magnitude decoding as the panel read.
                    		// For example, 0x8a gives -10.
                    		if (data[9]>>7 != 0) {
                    			mHeat.CurrentTemperature = 0 - (data[9] & 0x7f);
	            			}else {
	            				mHeat.CurrentTemperature = data[9] & 0x7f;
	            			}
                    		
                    		mHeat.FaPower = data[10]&0xff;
                    		mHeat.FaDaXiao = data[11]&0xff;
                    		mHeat.ChongXiFlag = data[12]&0xff;
                    		mHeat.ChongXiTime = data[13]&0xff;
                    		
                    		// Mode has been masked here, so every byte value falls either into one
                    		// of the five cases or into the default, which leaves WorkTemperature
                    		// as it was.
                    		switch (mHeat.Mode) {
							case MODE_NORMAL:mHeat.WorkTemperature = mHeat.NormalTemperature;
								break;
							case MODE_DAY:mHeat.WorkTemperature = mHeat.DayTemperature;
								break;
							case MODE_NIGHT:mHeat.WorkTemperature = mHeat.NightTemperature;
								break;
							case MODE_LEAVE:mHeat.WorkTemperature = mHeat.LeaveTemperature;
								break;
							case MODE_AUTO:mHeat.WorkTemperature = mHeat.AutoTemperature == 0?mHeat.DayTemperature : mHeat.NightTemperature;
								break;

							default:
								break;
							}
            			}catch (Exception e) {
            				e.getMessage();
						}

	    	        }
	        	}
	  		} 
			
			if(Global.mDeviceHotPush!=null)
				Global.mDeviceHotPush.UpdateUI();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
}
