/*
 * Plain field holder for one curtain device: its bus address (SubnetID 1, DeviceID 20, LoopID 1 by
 * default), run time, status, length and progress. It has no behaviour of its own.
 */
package com.example.wallapp.buspro;

public class BUS_Curtain {
    public int Type = 512;
    public int SubnetID = 1;
    public int DeviceID = 20;
    public int LoopID = 1;
    public int DeviceTextID = 43;
    public String Name = "";
    public int CurtainIcon = -1;
    public int MinClass = 0;
    public String LastUpdateTime = "";
    public int ID = 0;
    /**
     * Has no initializer, so it starts at 0 like any int field.
     */
    public int BigClass2;
    public int CurtainRunTime = 15;   // 窗帘时间
    public int Status = 0;
    public int CurtainLength = 0;
    public int CurtainProress = 0;
    public int MotorRotation = 0;
    public int Speed = 0;
    public int sceneID = 0;
    public int LoopCount = 1;
    public int obj1 = 1;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public boolean isMixBox = false;
    public String CommonLoopID = "";
    public String SavePath = "";
    public Object Tag = null;
    public boolean Favorite = false;
}
