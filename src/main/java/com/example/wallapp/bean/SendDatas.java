/*
 * Queues outgoing bus frames and tracks which sent frames are still waiting for an answer. Each
 * AddSendData overload builds an entry and appends it to sendDataArrayList under that list's lock.
 * GetSendBytes turns one entry into the bytes to transmit: a 16-byte prefix (local IPv4 address,
 * ten constant bytes, two 0xAA bytes) followed by a length-prefixed frame that ends in a CRC.
 * AddSendDataList puts an entry on the retransmission list unless an equivalent one is pending,
 * and ReceiveBytes sets SendCount to FINISH on entries whose answer has arrived.
 */
package com.example.wallapp.bean;

import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;
import com.example.wallapp.util.Net;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One instance is one frame: the destination bus address (DesSubnetID/DesDeviceID), the command,
 * the payload and the host and port to send to. The static lists are shared by every thread that
 * queues or answers frames.
 */
public class SendDatas {
    /**
     * Scratch slot reused by ReceiveBytes during its scan; it is left holding the last entry
     * examined.
     */
    private static SendDatas currentSendBytesInfo;
    /**
     * Value ReceiveBytes writes into SendCount once a matching answer arrives.
     */
    public static final int FINISH = 10;
    /**
     * Entries waiting for an answer: filled by AddSendDataList, scanned by ReceiveBytes and handed
     * out as the live list by GetSendDataList.
     */
    private static ArrayList<SendDatas> RetransmissionDataList = new ArrayList<>();
    /**
     * The 100 is only an initial capacity, not a limit; any code that removes entries must lock
     * this same list object.
     */
    public static ArrayList<SendDatas> sendDataArrayList = new ArrayList<>(100);
    public int Command;
    public int DesDeviceID;
    public int DesSubnetID;
    /**
     * Destination host; the 4- and 5-argument overloads set it to Global.BroadcastIP.
     */
    public InetAddress InetAddress;
    public int Port;
    public int SendCount;
    public Calendar StartCalendar;
    /**
     * Only the 8-argument overload sets this; every other overload leaves it 0.
     */
    public int protocolType;
    public InetAddress TargetAddress;
    /**
     * Starts empty so GetSendBytes works with no payload, but ReceiveBytes and AddSendDataList
     * read AddBytes[0] for some commands.
     */
    public byte[] AddBytes = new byte[0];
    public boolean[] HaveSend = {false, false, false};

    public SendDatas() {
        this.SendCount = 0;
        this.StartCalendar = Calendar.getInstance();
    }

    /**
     * Frame length is payload + 9 header bytes + 2 CRC bytes, and the result is that frame behind
     * the 16-byte prefix. For a 2-byte payload the frame is 13 bytes, bytes[0] is 13 and the
     * returned array is 29 bytes long.
     */
    public byte[] GetSendBytes() {
        byte[] bytes = new byte[(this.AddBytes.length + 9 + 2)];
        byte[] temp = new byte[(bytes.length + 16)];
        // getPsdnIp must give four dot-separated parts, otherwise reading split[3] throws.
        String[] split = Net.CurrentNet.getPsdnIp().split("\\.");
        temp[0] = (byte) Global.GetStringToInteger(split[0]);
        temp[1] = (byte) Global.GetStringToInteger(split[1]);
        temp[2] = (byte) Global.GetStringToInteger(split[2]);
        temp[3] = (byte) Global.GetStringToInteger(split[3]);
        if (this.Port == 6006) {
            temp[4] = (byte) 72;
            temp[5] = (byte) 68;
            temp[6] = (byte) 76;
            temp[7] = (byte) 77;
            temp[8] = (byte) 73;
            temp[9] = (byte) 82;
            temp[10] = (byte) 65;
            temp[11] = (byte) 67;
            temp[12] = (byte) 76;
            temp[13] = (byte) 69;
        } else {
            temp[4] = (byte) 72;
            temp[5] = (byte) 68;
            temp[6] = (byte) 76;
            temp[7] = (byte) 77;
            temp[8] = (byte) 73;
            temp[9] = (byte) 82;
            temp[10] = (byte) 65;
            temp[11] = (byte) 67;
            temp[12] = (byte) 76;
            temp[13] = (byte) 69;
        }
        // These two bytes end the prefix; the frame is copied in starting at index 16.
        temp[14] = (byte) 170;
        temp[15] = (byte) 170;
        // The length byte counts the whole frame, including itself and the CRC. Only the low 8
        // bits survive the cast, so a payload longer than 244 bytes makes it wrap.
        bytes[0] = (byte) bytes.length;
        bytes[1] = (byte) Global.getSubnetID();
        bytes[2] = (byte) Global.getDeviceID();
        // 16-bit values are written high byte first; a value of 1792 gives 7 and then 0.
        bytes[3] = (byte) (Global.DeviceType / 256);
        bytes[4] = (byte) (Global.DeviceType % 256);
        // For example, command 58337 gives 227 and then 225.
        bytes[5] = (byte) (this.Command / 256);
        bytes[6] = (byte) (this.Command % 256);
        bytes[7] = (byte) this.DesSubnetID;
        bytes[8] = (byte) this.DesDeviceID;
        System.arraycopy(this.AddBytes, 0, bytes, 9, this.AddBytes.length);
        // The CRC routine is passed the frame and length - 2, the count of bytes before the two
        // trailing slots, which nothing else here fills.
        CRC.ConCRC(bytes, bytes.length - 2);
        // The copy comes after the CRC step so that the returned array carries the checksum bytes.
        System.arraycopy(bytes, 0, temp, 16, bytes.length);
        return temp;
    }

    /**
     * Full form: the caller picks the retry count, host, port and protocolType. The payload array
     * is stored by reference, so later changes by the caller reach the frame.
     */
    public static void AddSendData(int Command, int desSubnetID, int desDeviceID, byte[] AddBytes, int SendCount, InetAddress TargetAddress, int Port, int protocolType) {
        SendDatas temp = new SendDatas();
        temp.Command = Command;
        temp.DesSubnetID = desSubnetID;
        temp.DesDeviceID = desDeviceID;
        temp.AddBytes = AddBytes;
        temp.SendCount = SendCount;
        temp.InetAddress = TargetAddress;
        temp.Port = Port;
        temp.protocolType = protocolType;
        // The UI thread and the reply handlers add while the sender thread takes frames off.
        synchronized (sendDataArrayList) {
            sendDataArrayList.add(temp);
        }
    }

    /**
     * Defaults: SendCount 0, host Global.BroadcastIP, port LReceiveAndSend.PORT.
     */
    public static void AddSendData(int Command, int desSubnetID, int desDeviceID, byte[] AddBytes) {
        SendDatas temp = new SendDatas();
        temp.Command = Command;
        temp.DesSubnetID = desSubnetID;
        temp.DesDeviceID = desDeviceID;
        temp.AddBytes = AddBytes;
        temp.SendCount = 0;
        temp.InetAddress = Global.BroadcastIP;
        temp.Port = LReceiveAndSend.PORT;
        // The UI thread and the reply handlers add while the sender thread takes frames off.
        synchronized (sendDataArrayList) {
            sendDataArrayList.add(temp);
        }
    }

    /**
     * Same as the 4-argument form except that the caller sets SendCount.
     */
    public static void AddSendData(int Command, int desSubnetID, int desDeviceID, byte[] AddBytes, int SendCount) {
        SendDatas temp = new SendDatas();
        temp.Command = Command;
        temp.DesSubnetID = desSubnetID;
        temp.DesDeviceID = desDeviceID;
        temp.AddBytes = AddBytes;
        temp.SendCount = SendCount;
        temp.InetAddress = Global.BroadcastIP;
        temp.Port = LReceiveAndSend.PORT;
        // The UI thread and the reply handlers add while the sender thread takes frames off.
        synchronized (sendDataArrayList) {
            sendDataArrayList.add(temp);
        }
    }

    /**
     * Explicit host and port; protocolType stays 0.
     */
    public static void AddSendData(int Command, int desSubnetID, int desDeviceID, byte[] AddBytes, int SendCount, InetAddress TargetAddress, int Port) {
        SendDatas temp = new SendDatas();
        temp.Command = Command;
        temp.DesSubnetID = desSubnetID;
        temp.DesDeviceID = desDeviceID;
        temp.AddBytes = AddBytes;
        temp.SendCount = SendCount;
        temp.InetAddress = TargetAddress;
        temp.Port = Port;
        // The UI thread and the reply handlers add while the sender thread takes frames off.
        synchronized (sendDataArrayList) {
            sendDataArrayList.add(temp);
        }
    }

    // An answer carries the sent command + 1; a matching pending entry is marked finished
    public static void ReceiveBytes(int Command, int desSubnetID, int desDeviceID, byte[] AddBytes) {
        // Empty answers return at once. Any exception during the scan ends it without reaching the
        // caller.
        try {
            if (AddBytes.length < 1) {
                return;
            }
            // Every pending entry is checked, so one answer can finish several matching entries.
            for (int i = 0; i < RetransmissionDataList.size(); i++) {
                currentSendBytesInfo = RetransmissionDataList.get(i);
                // A match needs the same subnet and device and a command one higher than the one
                // sent; an entry sent as 58336 matches an answer of 58337.
                if (currentSendBytesInfo.DesSubnetID == desSubnetID && currentSendBytesInfo.DesDeviceID == desDeviceID && currentSendBytesInfo.Command + 1 == Command) {
                    switch (Command) {
                        case 3:
                        case 27:
                        case 52:
                        case 5799:
                        case 6447:
                        case 6469:
                        case 6471:
                        case 58337:
                            currentSendBytesInfo.SendCount = FINISH;
                            break;
                        // For example, a request 49 whose AddBytes[0] is 3 is finished by a 50
                        // answer whose first byte is 3, while a 50 answer for byte 4 leaves it
                        // pending.
                        case 50:
                        case 6457:
                        case 6459:
                        case 7261:
                        case 7263:
                        case 57373:
                        case 58329:
                        case 58339:
                        case 58461:
                        case 58483:
                            // these answers must also match the first data byte (the loop)
                            if (currentSendBytesInfo.AddBytes[0] == AddBytes[0]) {
                                currentSendBytesInfo.SendCount = FINISH;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Adds temp to the retransmission list unless the scan finds an entry that blocks it, in which
     * case it returns without adding.
     */
    public static void AddSendDataList(SendDatas temp) {
        int i;
        SendDatas tempSD;
        synchronized (RetransmissionDataList) {
            for (i = 0; i < RetransmissionDataList.size(); i++) {
                tempSD = RetransmissionDataList.get(i);
                // The switch is keyed on the command of the entry already stored, not on the new
                // entry's command.
                switch (tempSD.Command) {
                    // For these commands a duplicate must also have the same first payload byte,
                    // so different loops of one device can be pending together.
                    case 49:
                    case 6456:
                    case 6458:
                    case 57372:
                    case 58328:
                    case 58336:
                    case 58338:
                    case 58460:
                    case 58482:
                        if (tempSD.DesSubnetID == temp.DesSubnetID && tempSD.DesDeviceID == temp.DesDeviceID && tempSD.Command == temp.Command && tempSD.AddBytes[0] == temp.AddBytes[0]) {
                            return;
                        }
                        break;
                    // Any pending 6446 or 6512 entry blocks every new entry, whatever its address
                    // or command.
                    case 6446:
                    case 6512:
                        return;
                    // For all other commands, equal subnet, device and command are enough to count
                    // as a duplicate.
                    default:
                        if (tempSD.DesSubnetID != temp.DesSubnetID || tempSD.DesDeviceID != temp.DesDeviceID || tempSD.Command != temp.Command) {
                            break;
                        }
                        return;
                }
            }
            // The add happens under the same lock as the scan, so two threads cannot both add a
            // matching entry.
            RetransmissionDataList.add(temp);
        }
    }

    /**
     * Returns the live list, not a copy. Callers share it with AddSendDataList, which locks it,
     * and with ReceiveBytes.
     */
    public static ArrayList<SendDatas> GetSendDataList() {
        return RetransmissionDataList;
    }
}
