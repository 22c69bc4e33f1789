/*
 * Plain field holder for one lighting loop: its bus address, dimming and DALI flags, brightness
 * limits and current level, delay times, and per-channel R/G/B status. It has no methods.
 */
package com.example.wallapp.buspro;

public class BUS_Light {
    public boolean Favorite=false;
    public int ID;
    public int Type = 256;
    public int SubnetID = 0;
    public int MaxLevel = 0;
    public int LoopCount = 1;
    public int obj1 = 1;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public int sceneID = 0;
    public boolean isMixBox = false;
    public int LoopID = 0;
    public boolean DimmingFunction = false;
    public int DelayTimeHeight = 0;
    public int LastOpenBrightness = 0;
    public int DeviceID = 0;
    public boolean DALIModule = false;
    public int Minimum = 0;
    public int CurrentBrightness = 0;
    public int DelayTimeLow = 0;
    public String CommonLoopID = "1_30_3";
    public String SavePath = "Equipment_LightDimming_1_30_03";
    public int DeviceTextID = 3;
    public String Name = "调光回路";
    /**
     * The only String here with no default; it stays null until set.
     */
    public String LastUpdateTime;
    public Object Tag = null;
    public int MinClass = 0;
    public int BigClass = 1;

    public int CustomDelayTimeOpen=0;      //自定义延时开
    public int CustomDelayTimeClose=0;     //自定义延时关
    public int LinkLightStatus=0x00;        //关联灯光状态
    public int RStatus=0xFE;            //接收 R通道状态
    public int GStatus=0xFE;            //接收 G通道状态
    public int BStatus=0xFE;            //接收 B通道状态

}
