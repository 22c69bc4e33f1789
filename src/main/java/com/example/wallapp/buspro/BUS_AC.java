/*
 * Plain field holder for an HVAC device (default Name "HVAC"). It has no methods, so readers and
 * writers use the fields directly. The Set* fields hold requested values, kept alongside reported
 * ones such as IndoorTemperature and RealModeAndFanSpeed.
 */
package com.example.wallapp.buspro;

public class BUS_AC {
    public boolean Favorite = false;
    public int ShaoFanMode=0;
    public int TemperatureMode = 0;
    public int IndoorTemperature = 0;
    public int CoolTemperature = 0;
    public int HeatTemperature = 0;
    public int AutoTemperature = 0;
    public int ChuShiTemperature = 0;
    public int RealModeAndFanSpeed = 0;
    public int Power = 0;
    public int SetMode = 0;
    public int SetFanSpeed = 0;
    public int SetTemperature = 0;
    public int SubnetID = 0;
    /**
     * A fresh instance already carries DeviceID 40 and LoopID 1, not zeros.
     */
    public int DeviceID = 40;
    public int LoopID = 1;
    public int sceneID = 0;
    public int LoopCount = 1;
    public int obj1 = 1;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public boolean isMixBox = false;
    public String SavePath = "Equipment_HVAC_1_40_01";
    public int Type = 1792;
    public int DeviceTextID = 42;
    public String Name = "HVAC";
    public Object Tag = null;
    public String LastUpdateTime = "/Date(1541999818616+0800)/";
    public String CommonLoopID = "1_40_1";
    public int BigClass = 7;
    public int MinClass = 0;
    public int ID = 0;

    public String Windpicture = "AC/ACAuto.png";
    public String Modepicture="AC/ACRefrigeration.png";
}
