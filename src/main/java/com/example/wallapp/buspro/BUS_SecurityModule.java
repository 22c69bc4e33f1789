/*
 * Holds one security module: its address and area settings, a list of zone sensors and a list of
 * alarm history records. Records and Sensor are inner, non-static classes, so each instance must
 * be created through an existing module, as in module.new Sensor().
 */
package com.example.wallapp.buspro;

import java.util.ArrayList;

public class BUS_SecurityModule {
    public int AreaNumber;
    public int AreaType;
    public int BigClass;
    public int DeviceID;
    public int DeviceTextID;
    public int ID;
    public int LoopCount;
    public int LoopID;
    public int MinClass;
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
    public String Tag;
    public boolean isMixBox;
    public String dlnaName;
    /**
     * This Sensor is the inner class declared below, not the bean package's Sensor.
     */
    public ArrayList<Sensor> SensorList = new ArrayList<>();
    public ArrayList<Records> HistoricalRecords = new ArrayList<>();

    /**
     * Only AlarmType is numeric; Time, State, Type and Zone are free-form Strings.
     */
    public class Records {
        public int AlarmType; //报警类型
        public String Name;
        public String Time;
        public String State;
        public String Type;
        public String Zone;
    }

    /**
     * ByPass and Enable are ints rather than booleans.
     */
    public class Sensor {
        public int AreaNumber;
        public int BigClass;
        public int ByPass;
        public int DeviceID;
        public int DeviceTextID;
        public int Enable;
        public int ID;
        public int IndexOfScurity; //警戒索引
        public int LoopCount;
        public int LoopID;
        public int MinClass;
        public int SensorType; //传感器类型
        public int Status; //记录的状态
        public int SubnetID;
        public int Type;
        public int obj1;
        public int obj2;
        public int obj3;
        public int obj4;
        public int obj5;
        public int sceneID;
        public String Name;
        public String CommonLoopID;
        public String LastUpdateTime;
        public String SavePath;
        public String Tag;
        public String dlnaName;
        public boolean isMixBox;
    }
}
