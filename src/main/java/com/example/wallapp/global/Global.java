/*
 * Global is a static holder shared by the whole app, with no instances. It reads and writes
 * settings in one preferences file through SPDataSet, and keeps static listener slots and the
 * current Activity. It drives screen brightness through system settings and the backlight through
 * the serial port. It also holds helpers for screenshots and for writing scene, curtain, lamp and
 * group-control data as JSON files on background threads. It converts bytes and colours for bus
 * data and runs root shell commands. Screen, backlight and version helpers read CurrentActivity,
 * so it must be assigned before they are called.
 */
package com.example.wallapp.global;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.Settings;
import android.serialport.api.SerialPort;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.Energy;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.buspro.BUS_Curtain;
import com.example.wallapp.buspro.BUS_GroupControl;
import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.buspro.BUS_Scene;
import com.example.wallapp.util.FileUtils;
import com.example.wallapp.util.MyJson;
import com.example.wallapp.util.Net;
import com.example.wallapp.util.SPDataSet;
import com.wallapp.interfaces.DeviceACPush;
import com.wallapp.interfaces.DeviceCurtainPush;
import com.wallapp.interfaces.DeviceEnergyPush;
import com.wallapp.interfaces.DeviceHotPush;
import com.wallapp.interfaces.DeviceLightPush;
import com.wallapp.interfaces.DeviceMusicPush;
import com.wallapp.interfaces.DeviceScenePush;
import com.wallapp.interfaces.DeviceSecurityPush;
import com.wallapp.interfaces.DeviceSensorPush;
import com.wallapp.interfaces.DeviceUpdateState;
import com.wallapp.interfaces.FavoriteCurtainPush;
import com.wallapp.interfaces.FavoriteCurtainUpdate;
import com.wallapp.interfaces.FavoriteLightPush;
import com.wallapp.interfaces.FavoriteScenePush;
import com.wallapp.interfaces.ReceiveData;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class Global {

    public static InetAddress BroadcastIP;
    /**
     * Source of the ContentResolver, Configuration and PackageManager used below. If it is null,
     * the brightness, mode and version methods throw NullPointerException. BackLightState swallows
     * that inside its catch.
     */
    public static Activity CurrentActivity;
    public static Energy CurrentEnergy;

    public final static String FAVORITE_DEVICE = "Favorite_Device";

    public static int SerialPortSensor=0;
    public static int SerialPortTempValue_F=0;
    public static int SerialPortTempValue_C=0;
    public static int AdjustTempValue = 0;
    public static boolean IsClearFile = true;
    public static int DeviceType= 0xE2B6;//系统类型

    /**
     * Each slot holds a single listener, so assigning one replaces any earlier one.
     */
    public static DeviceHotPush mDeviceHotPush;
    public static DeviceScenePush mDeviceScenePush;
    public static DeviceLightPush mDeviceLightPush;
    public static FavoriteLightPush mFavoriteLightPush;
    public static DeviceEnergyPush mDeviceEnergyPush;
    public static DeviceCurtainPush mDeviceCurtainPush;
    public static FavoriteScenePush mFavoriteScenePush;
    public static FavoriteCurtainPush mFavoriteCurtainPush;
    public static DeviceACPush mDeviceACPush;
    public static DeviceMusicPush mDeviceMusicPush;
    public static DeviceUpdateState mDeviceUpdateState;
    public static DeviceSensorPush mDeviceSensorPush;
    public static DeviceSecurityPush mDeviceSecurityPush;
    public static ReceiveData mReceiveData;
    public static FavoriteCurtainUpdate mFavoriteCurtainUpdate;


    /**
     * Built once when the class loads and ends with a slash. Child paths such as SKIN_PATH
     * therefore contain a double slash.
     */
    public static final String MYFILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/HDL/";

    /**
     * Every key constant below is stored in this one preferences file, so renaming any of them
     * loses the values already saved under the old name.
     */
    public static final String MYCONFIG_FILE_NAME = "WallConfig";
    public static final String LIFT_SUBNETID_NAME = "LiftSubnetID";
    public static final String SUBNETID_NAME = "SubnetID";
    public static final String LIFT_DEVICEID_NAME= "LiftDeviceID";

    public static final String REMOTE_PROJECT_NAME= "RemoteProjectName";
    public static final String REMOTE_USER_NAME= "RemoteUserName";
    public static final String REMOTE_PASSWORD= "RemotePassword";

    public static final String DEVICEID_NAME= "DeviceID";
    public static final String BRIGHTNESS_TIME_NAME = "Brightness_Time";  //自动锁屏时间
    public static final String ROOM_NO= "RoomNo";
    public static final String FLOOR_NO= "FloorNo";
    public static final String PASSWORD_NAME = "Password_Name";
    public static final String SKIN = "SKIN";

    public static int getRoomNo() {
        return SPDataSet.ReadSPData_Int(MYCONFIG_FILE_NAME, ROOM_NO);
    }
    public static void setRoomNo(int roomNo) {
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME, ROOM_NO, roomNo);
    }

    public static int getFloorNo() {
        return SPDataSet.ReadSPData_Int(MYCONFIG_FILE_NAME, FLOOR_NO);
    }
    public static void setFloorNo(int floorNo){
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME, FLOOR_NO, floorNo);
    }

    /**
     * Falls back to 4 when no subnet ID has been saved yet.
     */
    public static int getSubnetID() {
        return SPDataSet.ReadSPData_Int(MYCONFIG_FILE_NAME, SUBNETID_NAME,4);
    }
    public static void setSubnetID(int SubnetID){
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME, SUBNETID_NAME, SubnetID);
    }

    /**
     * Both lift IDs fall back to 0 when unset.
     */
    public static int getLiftSubnetID() {
        return SPDataSet.ReadSPData_Int(MYCONFIG_FILE_NAME, LIFT_SUBNETID_NAME,0);
    }
    public static void setLiftSubnetID(int liftsubnetid){
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME, LIFT_SUBNETID_NAME, liftsubnetid);
    }


    /**
     * getDefaultDeviceID is evaluated as the fallback argument on every call, even when a device
     * ID is already stored.
     */
    public static int getDeviceID() {
        return SPDataSet.ReadSPData_Int(MYCONFIG_FILE_NAME, DEVICEID_NAME,getDefaultDeviceID());
    }
    public static void setDeviceID(int DeviceID) {
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME, DEVICEID_NAME, DeviceID);
    }

    public static int getLiftDeviceID() {
        return SPDataSet.ReadSPData_Int(MYCONFIG_FILE_NAME, LIFT_DEVICEID_NAME,0);
    }
    public static void setLiftDeviceID(int liftdeviceid) {
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME, LIFT_DEVICEID_NAME, liftdeviceid);
    }


    /**
     * These three values are only written here, and no matching getter appears in this class.
     */
    public static void setRemoteProjectName(String name) {
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME,REMOTE_PROJECT_NAME, name);
    }
    public static void setRemoteUserName(String name) {
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME,REMOTE_USER_NAME, name);
    }
    public static void setRemotePassword(String password) {
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME,REMOTE_PASSWORD, password);
    }

    public static final String REMOTE_SERVER= "RemoteServer";
    public static String getRemoteServer() {
        // Returns the saved URI, or a fixed default URI when the key was never written.
        return SPDataSet.ReadSPData_String(MYCONFIG_FILE_NAME,REMOTE_SERVER, "tcp://127.0.0.1:1883");
    }


    public static boolean Sleep =true;
    private static int SleepState = 1;//1是打开的，0是关闭的


    /*
     * 设置屏幕亮度
     */
    public static void setScreenBrightness(int brightness)
    {
        // The value goes straight into the system setting, whose usual range is 0 to 255. Writing
        // system settings needs the WRITE_SETTINGS permission, or putInt throws.
        Settings.System.putInt(CurrentActivity.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /*
     * 获取屏幕亮度
     */
    public static int getScreenBrightness()
    {
        ContentResolver resolver = CurrentActivity.getContentResolver();
        // Returns 125 when the system has no brightness value stored.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /*
     * 判断当前屏幕模式是自动还是手动
     */
    public static boolean getScreenAutoMode()
    {
        ContentResolver resolver = CurrentActivity.getContentResolver();
        try
        {
            // This getInt overload has no default and throws SettingNotFoundException when the key
            // is absent. The catch turns that into false.
            int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        return false;
    }

    /*
     * 设置当前屏幕模式自动
     */
    public static void setScreenAutoMode()
    {
        Settings.System.putInt(CurrentActivity.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /*
     * 设置当前屏幕模式手动
     */
    public static void setScreenManualMode()
    {
        Settings.System.putInt(CurrentActivity.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static boolean CurrentScreenState;
    /**
     * Sends 0 to switch the backlight off and any other value to switch it on. Only changes in
     * landscape reach the serial port; in any other orientation nothing happens and SleepState
     * keeps its old value. Errors are caught and dropped, so a failure is silent.
     */
    public static void BackLightState(int state) {
        try {
            Configuration mConfiguration = CurrentActivity.getResources().getConfiguration(); // 获取设置的配置信息
            int ori = mConfiguration.orientation; // 获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                // SleepState caches the last state sent to the port so repeated calls do not
                // toggle the hardware again. It starts at 1, as the backlight is on at start.
                if (SleepState == state)
                    return;
                SleepState = state;
                if (state == 0) {
                    SerialPort.BackLightOFF();
                }
                else {
                    SerialPort.BackLightON();
                }
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    public static int SleepTime = 30;
    /**
     * The parameter shadows the static SleepTime field, so only the stored preference changes and
     * the field stays at its value.
     */
    public static void setAutoLock(int SleepTime){
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME,BRIGHTNESS_TIME_NAME, SleepTime);
    }

    public static int getAutoLock(){
        // Returns 0 when no lock time was saved.
        return SPDataSet.ReadSPData_Int(MYCONFIG_FILE_NAME,BRIGHTNESS_TIME_NAME,0);
    }

    public static void setSettingPassword(String pass){
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME,PASSWORD_NAME, pass);
    }
    public static String getSettingPassword(){
        // Falls back to a fixed default password until setSettingPassword stores one.
        return SPDataSet.ReadSPData_String(MYCONFIG_FILE_NAME,PASSWORD_NAME,"123456");
    }

    /*
        * 获取应用程序VersionCode
        * */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            // Returns 0 if the package lookup fails.
            versionCode = CurrentActivity.getPackageManager().getPackageInfo(CurrentActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用程序VersionName
     */
    public static String getVerName() {
        String verName = "";
        try {
            // Returns an empty string if the package lookup fails.
            verName = CurrentActivity.getPackageManager().getPackageInfo(CurrentActivity.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    private static int getDefaultDeviceID(){
        int device_id;
        try {
            device_id = Integer.parseInt(Net.CurrentNet.getPsdnIp().split("\\.")[3]);
        }catch (Exception e){
            e.getMessage();
            device_id = 252;
        }
        return device_id;
    }

    public static int SerialSubNetID = 250;
    public static int SerialDeviceID = 250;
    /**
     * For example "12" gives 12, while "abc", "" or null give 0 because the exception is caught.
     */
    public static int GetStringToInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String GetIntegerToString(int value) {
        try {
            return Integer.toString(value);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Math.abs throws nothing, so the catch never runs. Integer.MIN_VALUE comes back unchanged and
     * still negative.
     */
    public static int GetNegativeToPositive(int value){
        try {
            return Math.abs(value);
        } catch (Exception e) {
            return value;
        }
    }


    public static Bitmap captureScreen(Activity activity) {
        // Enables and builds the decor view's drawing cache, then returns that cached bitmap
        // without copying it. The cache stays enabled after the call.
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        if (bmp == null) {
            return null;
        }
        //处理这张bmp 截屏成功 bmp为截屏图片
        bmp.setHasAlpha(false);
        // Alpha is cleared first, so the returned bitmap is treated as opaque.
        bmp.prepareToDraw();
        return bmp;
    }

    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
            // Bitmap.createBitmap throws IllegalArgumentException when the view has not been laid
            // out and its width or height is 0. RGB_565 keeps no alpha channel.
            screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(screenshot);
        // Shifts the canvas back by the scroll offset, so the visible part of a scrolled view
        // lands at the bitmap origin.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    /**
     * 保存图片
     */
    public static void saveImage(final String path, final Bitmap bmp) {
        // The write runs on a new thread and the method returns at once. The directory at path
        // must already exist, or FileNotFoundException is printed and no file is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is named after the current time in milliseconds. Two saves to the same
                // path in one millisecond share a name, so the later one overwrites the earlier.
                String name = System.currentTimeMillis() + ".jpg";
                File file = new File(path, name);
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    public static void UpdateFavorite(final Scene scene){
        // Serializes the scene's bus data to JSON and overwrites the file at scene.mPath. Each
        // call starts its own thread, so several calls for the same object have no guaranteed
        // write order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MyJson.Serialization(scene.mBUS_Scene, BUS_Scene.class);
                FileUtils manager = new FileUtils();
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                manager.writeToFileFromInputStream(scene.mPath,new ByteArrayInputStream(result.getBytes()));
            }
        }).start();
    }

    public static void UpdateFavorite(final Curtain curtain){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MyJson.Serialization(curtain.mBUS_Curtain, BUS_Curtain.class);
                FileUtils manager = new FileUtils();
                manager.writeToFileFromInputStream(curtain.mPath,new ByteArrayInputStream(result.getBytes()));
            }
        }).start();
    }

    public static void UpdateFavorite(final Lamp lamp){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MyJson.Serialization(lamp.mBUS_Light, BUS_Light.class);
                FileUtils manager = new FileUtils();
                manager.writeToFileFromInputStream(lamp.mPath,new ByteArrayInputStream(result.getBytes()));
            }
        }).start();
    }

    /**
     * Wraps the whole list in a BUS_GroupControl and writes it to the single static
     * GroupControl.mPath, so each call replaces every group entry in that file. Unlike
     * UpdateFavorite, any exception is caught and dropped.
     */
    public static void UpdateGroupControl(final ArrayList<GroupControl> groupControl){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BUS_GroupControl bus_group = new BUS_GroupControl();
                    bus_group.groupContorlList = groupControl;
                    String result = MyJson.Serialization(bus_group, BUS_GroupControl.class);
                    FileUtils manager = new FileUtils();
                    manager.writeToFileFromInputStream(GroupControl.mPath,new ByteArrayInputStream(result.getBytes()));
                }catch (Exception e){
                    e.getMessage();
                }
            }
        }).start();
    }

    public static Typeface typeface;

//-------------------------数据转换---------------------------//
    public static int GetByteToUbyte(byte data){
        // Reads the byte as unsigned, so (byte)0xFF, which Java holds as -1, gives 255.
        return data & 0xFF;
    }

    /**
     * 最高位为符号位，低7位为数值
     */
    public static int GetTempByteToUbyte(byte data){
        int value = 0;
        // A byte is promoted to int with its sign before the shift, so data>>7 is 0 for 0x00 to
        // 0x7F and -1 for 0x80 to 0xFF. For example 0x19 gives 25 and 0x85 gives -5. Both 0x00 and
        // 0x80 give 0.
        if (data>>7 == 0){
            value = data&0x7F;
        }else {
            value = -(data&0x7F);
        }
        return value;
    }


    /**
     * These three take 0xRRGGBB packed ints; 0x123456 gives B 86, G 52 and R 18. Alpha bits above
     * 0xFFFFFF are ignored.
     */
    public static int getColorB(int color){
        return color & 0xFF;
    }

    public static int getColorG(int color){
        return (color & 0xFF00) >> 8;
    }

    public static int getColorR(int color){
        return (color & 0xFF0000) >> 16;
    }

    /**
     * Splits seconds into minutes and seconds without zero padding, so 125 gives "2′5″", 120 gives
     * "2′0″" and 45 gives "45″". A negative value above -60, such as -30, takes the seconds-only
     * branch and gives "-30″".
     */
    public static String getDelayed(int time){
        String minute  = "";
        String second = "";
        if ((time / 60) != 0){
            minute = (time / 60) + "′";
            second = (time % 60) + "″";
            return minute+second;
        } else {
            second = (time % 60) + "″";
            return second;
        }
    }

    public static int getSkin(){
        return SPDataSet.ReadSPData_Int(MYCONFIG_FILE_NAME,SKIN);
    }

    public static void setSkin(int skin){
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME,SKIN,skin);
    }

    public final static String  SKIN_PATH = MYFILE_PATH + "/Skin/456.skin";

    public static boolean RootCmd(String cmd) {
        Process process = null;
        DataOutputStream os = null;
        try {
            // Pipes the command into a su shell, followed by exit so the shell ends and waitFor
            // can return.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // When exec fails, process is still null and destroy throws NullPointerException.
                // The empty catch swallows it, and the method returns false from the outer catch.
                process.destroy();
            } catch (Exception e) {
            }
        }
        // Returns true once the shell has exited, whatever its exit code. Only an exception while
        // starting or feeding it gives false.
        return true;
    }

    public static Point getSizeNew(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        android.view.Display display = windowManager.getDefaultDisplay();
        // The size is read from the default display's metrics in pixels, with x as width and y as
        // height.
        display.getMetrics(dm);
        Point size = new Point();
        size.x = dm.widthPixels;
        size.y = dm.heightPixels;
        return size;
    }

    public static final String SERIAL_PORT_BUS = "SerialPortBus";
    public static final String SERIAL_PORT_KNX = "SerialPortKnx";

    /**
     * Both serial-port flags are stored as booleans under their own keys in the same preferences
     * file.
     */
    public static boolean getBusSerialPortState(){
        return SPDataSet.ReadSPData_boolean(MYCONFIG_FILE_NAME,SERIAL_PORT_BUS);
    }

    public static void setBusSerialPortState(boolean enable){
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME,SERIAL_PORT_BUS,enable);
    }

    public static boolean getKnxSerialPortState(){
        return SPDataSet.ReadSPData_boolean(MYCONFIG_FILE_NAME,SERIAL_PORT_KNX);
    }

    public static void setKnxSerialPortState(boolean enable){
        SPDataSet.SaveSPData(MYCONFIG_FILE_NAME,SERIAL_PORT_KNX,enable);
    }
}
