/*
 * Models a room sensor addressed by subnet, device and loop, and updates sensors from answers.
 * Read queues a Commands.空气质量读取 request whose payload is Type followed by LoopID. SensorACK walks
 * every room of every storey in Storey.mStoreyList, writes the decoded humidity or temperature
 * into each matching sensor, and then asks Global.mDeviceSensorPush to refresh the UI.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;

import java.util.ArrayList;

public class Sensor extends Common{

    /**
     * Values compared against the low six bits of AddBytes[0] in an answer.
     */
    public static final int TYPE_HUMIDITY = 5;
    public static final int TYPE_TEMPERATURE = 1;
    public int DeviceID;
    public int Humidity;
    public int LoopID;
    public int SubnetID;
    public int Temperature;
    public int Type;

    /**
     * type becomes the first payload byte that Read sends.
     */
    public Sensor(int type) {
        Types = DeviceTypes.传感器;
        Type = type;
    }

    public void Read() {
        // Broadcast with SendCount 0 on LReceiveAndSend.PORT.
        SendDatas.AddSendData(Commands.空气质量读取.getCommand(), SubnetID, DeviceID, new byte[]{(byte) this.Type, (byte) this.LoopID}, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
    }

    public static void SensorACK(int SubnetID, int DeviceID, byte[] AddBytes) {
        try {
            if (AddBytes.length < 3) {
                return;
            }
            // Masking with 63 keeps the low six bits; 0x45 gives 5, the humidity type.
            int EquType = AddBytes[0] & 63;
            for (int i = 0; i < Storey.mStoreyList.size(); i++) {
                for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
                    ArrayList<Common> sensorList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.传感器);
                    for (int m = 0; m < sensorList.size(); m++) {
                        Sensor sensor = (Sensor) sensorList.get(m);
                        // LoopID and Type are not compared, so every sensor on that device
                        // receives the value.
                        if (SubnetID == sensor.SubnetID && DeviceID == sensor.DeviceID) {
                            // For temperature, bytes 0x80,0xFA give -(250)/10 = -25, and integer
                            // division drops the tenths, so 0x00,0xF9 (249) gives 24.
                            if (EquType == TYPE_HUMIDITY) {
                                // Big-endian 16-bit value: bytes 0x01,0x2C give 300.
                                sensor.Humidity = ((AddBytes[2] & 255) * 256) + (AddBytes[3] & 255);
                            } else if (EquType == TYPE_TEMPERATURE) {
                                // sign bit in the high byte, value in tenths of a degree
                                sensor.Temperature = ((AddBytes[2] >> 7) == 0 ? ((AddBytes[2] & 127) * 256) + (AddBytes[3] & 255) : -(((AddBytes[2] & 127) * 256) + (AddBytes[3] & 255))) / 10;
                            }
                        }
                    }
                }
            }
            // The UI is notified once after the whole scan, and only when a listener is set.
            if (Global.mDeviceSensorPush != null) {
                Global.mDeviceSensorPush.UpdateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
