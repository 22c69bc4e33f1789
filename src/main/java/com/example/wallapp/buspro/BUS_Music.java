/*
 * Plain field holder for one music zone: its bus address, network settings (IP, MAC, DHCP, mask,
 * route), source and zone, play mode and state, and the current list, type and song with their
 * times.
 */
package com.example.wallapp.buspro;

public class BUS_Music {
    public int BigClass;
    public int ChNumber;
    public int ChNumberCount;
    public String CommonLoopID;
    public int CurrentSource;
    public int DHCP;
    public int DeviceID;
    public int DeviceTextID;
    public int ID;
    public int LoopCount;
    public int LoopID;
    public int MinClass;
    public int MusicType;
    public int SubnetID;
    public int Type;
    public int obj1;
    public int obj2;
    public int obj3;
    public int obj4;
    public int obj5;
    public int sceneID;
    public int playMode;
    public String dlnaName;
    public String Name;
    public String SavePath;
    /**
     * Playback state, volume and the cur* numbers are Strings, not ints.
     */
    public String PlayStatus;
    public String CurVol;
    public String SoundGenerator;
    /**
     * The only field given an initializer; every other String starts null, every int 0 and
     * isMixBox false.
     */
    public String IPAddress ="172.16.2.154";
    public String IPMAC;  //ip和mac地址
    public String MAC;
    public String RouteIPAddress;
    public String SubnetMask;
    public String SourceID;
    public String ZoneID;
    public String curListNumber;
    public String curTypeNumber;
    public String curSongNumber;
    public String curPlayMusicName;
    public String curMusicListName;
    public String musicTime;    //总时间
    public String musicPalyTime;    //播放时间
    public String musicCurPalyStatus;   //控制播放状态

    public boolean isMixBox;
    public String LastUpdateTime;
    public String LastDateTime;
    public Object Tag;
}
