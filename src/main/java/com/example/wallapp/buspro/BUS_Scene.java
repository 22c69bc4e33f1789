/*
 * Holds one scene's settings together with the devices it covers. DeviceFilePathList keeps string
 * paths, while GlobalSceneDeviceList keeps full SceneDevice records, and both start empty.
 * SceneDevice is a static nested class, so its records can be created without an enclosing
 * BUS_Scene.
 */
package com.example.wallapp.buspro;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for one scene. busScene is true by default.
 */
public class BUS_Scene {
    public int BigClas = 0;
    public Object Tag = null;
    public String SceneIconPath = "";
    public String CommonLoopID = "0_0_0";
    public int MinClass = 2;
    public String LastUpdateTime = "/Date(1541999820178+0800)/";
    public int ID = 40;
    public String Name = "Scene2";
    public String SavePath = "";
    public String BackgroundImagePath = "Scene/s1.png";
    public int SubnetID = 0;
    public int DeviceID = 0;
    public int LoopID = 0;
    public int sceneID = 0;
    public int LoopCount = 1;
    public int obj1 = 0;
    public int obj2 = 0;
    public int obj3 = 0;
    public int obj4 = 0;
    public int obj5 = 0;
    public int Type = 2;
    public boolean isMixBox = false;
    public int DeviceTextID = 82;
    public boolean busScene = true;
    public boolean Favorite = false;
    public int DelayedIndex = 0;

    /**
     * 记录GlobalScene 里面的设备
     */
    public List<String> DeviceFilePathList = new ArrayList<>();

    /**
     * Nothing here keeps this list the same length as DeviceFilePathList; the two are filled
     * independently.
     */
    public List<SceneDevice> GlobalSceneDeviceList = new ArrayList<>();

    /**
     * GlobalScene 里的设备
     */
    public static class SceneDevice {
        /**
         * Unlike the outer class, these int fields have no initializers, and dlnaName and Name
         * start null.
         */
        public int BigClass;
        public int DeviceID;
        public int DeviceTextID;
        public int ID;
        public int LoopID;
        public int LoopCount;
        public int MinClass;
        public int SubnetID;
        public int Type;
        public int obj1;
        public int obj2;
        public int obj3;
        public int obj4;
        public int obj5;
        public int sceneID;
        public String dlnaName;
        public String Name;
        public String LastUpdateTime = "";
        public String CommonLoopID = "";
        public String SavePath = "";
        public boolean isMixBox = false;
        public Object Tag = null;
    }
}
