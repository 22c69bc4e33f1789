/*
 * Plain field holder for one heating device of Type 2048. It holds the Away, Day, Night and Normal
 * temperature presets, the measured floor and indoor temperatures, and the working mode, and it
 * has no methods.
 */
package com.example.wallapp.buspro;

public class BUS_Heat {
    public int AwayTemperature = 0;
    public int DayTemperature = 0;
    public int NightTemperature = 0;
    public int NormalTemperature = 0;
    public int LoopID = 0;
    public int DeviceID = 0;
    public int SubnetID = 0;
    public int TemperatureType = 0;
    public int WorkingMode = 0;
    public int ID = 146;
    public String Name = "地热";
    public int BigClass = 8;
    public int DeviceTextID = 104;
    public int Type = 2048;
    /**
     * dlnaName and tag are Objects that start null, so readers must allow for null.
     */
    public Object dlnaName = null;
    public int MinClass = 0;
    public int Status = 0;
    public int Timer = 0;
    public int WateringTime = 0;
    public int FH_Bytes = 0;
    public int obj1 = 0;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public int FloorTemperature = 0;
    public int IndoorTemperature = 0;
    public int PIDSpeed = 0;
    public int PWDValue = 0;
    public int sceneID = 0;
    public int WateringFlag = 0;
    public int WorkingTemperature = 0;
    public boolean isMixBox = false;
    public int LoopCount = 0;
    public String SavePath = "";
    public Object tag = null;
    public String CommonLoopID = "";
    public String LastUpdateTime = "";
}
