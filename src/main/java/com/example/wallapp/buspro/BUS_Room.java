/*
 * Plain holder for one room: its floor, name, icon and background images, plus string lists of
 * devices, device files, scene files and light scenes. Every list is created empty with the room.
 */
package com.example.wallapp.buspro;

import java.util.ArrayList;
import java.util.List;

public class BUS_Room {
    public String Floor;
    public String IconPath;
    public String Name;
    public String BackGroundImage; //背景图片

    public List<String> DeviceList = new ArrayList<>();
    public ArrayList<String> DeviceFilePathList = new ArrayList<>();
    public ArrayList<String> SceneFilePathList = new ArrayList<>();


    public ArrayList<String> LightScenePathList = new ArrayList<>();    //记录灯光场景的id

    public String SelectedBackgroundImage; //首页选中背景
    public String UnSelectedBackgroundImage; //首页未选中背景
    public String SelectedListBackgroundImage; //列表选中背景
    public String UnSelectedListBackgroundImage;//列表未选中背景
}
