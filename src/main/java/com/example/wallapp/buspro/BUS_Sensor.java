/*
 * Plain field holder for one sensor entry: its bus address, type text ID and CurrentTemperature.
 * Every field starts at the Java default (0, null or false).
 */
package com.example.wallapp.buspro;

public class BUS_Sensor {
    public int BigClass;
    public int CurrentTemperature;
    public int DeviceID;
    public int DeviceTextID;
    public int ID;
    public int LoopCount;
    public int LoopID;
    public int MinClass;
    public int SensorTypeTestID;
    public int SubnetID;
    public int Type;
    public int obj1;
    public int obj2;
    public int obj3;
    public int obj4;
    public int obj5;
    public int sceneID;
    public String CommonLoopID;
    public String LastUpdateTime;
    public String Name;
    public String SavePath;
    public Object Tag;
    public Object dlnaName;
    public boolean isMixBox;
}
