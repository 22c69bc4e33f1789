/*
 * Holds one background music zone's state and sends its 背景音乐控制 frames through Send. Control
 * methods update the local copy (mode, play status, volume, song) before sending, so the screen
 * shows the change at once; ReadACK later overwrites it with what the zone reports and redraws
 * through Global.mDeviceMusicPush. The song list is rebuilt entry by entry from op-8 replies.
 */
package com.example.wallapp.bean;

import com.example.wallapp.fragment.DeviceMusicFragment;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A background music zone, driven over the bus at SubnetID/DeviceID with 背景音乐控制. The first
 * payload byte is the operation: 1 读状态, 2 读播放模式, 3 设播放模式 {3, mode}, 4 上一曲, 5 下一曲,
 * 6 播放/暂停 {6, status}, 7 音量 {7, 0-100}, 8 读歌曲列表, 9 播放歌曲 {9, index}.
 * Status on the wire: 1 play, 2 pause, 3 stop.
 */
public class Music extends Common {
	public enum PlayStatuses {
		Play, Pause, Stop
	}

	public static Music CurrentMusic;// 当前正在操作的音乐设备

	public int SubnetID;
	public int DeviceID;
	public String Remark = "";// 名称
	public String IPAddress = "";// 仅保存，不用于发送
	public String SongName = "";
	public int PlayMode = 0;// 0.顺序 1.随机 2.列表循环 3.单曲循环 4.全部顺序
	public PlayStatuses PlayStatus = PlayStatuses.Stop;
	public int CurrentTypeIndex;
	public Calendar mStartCalendar;// 音量发送节流
	public DeviceMusicFragment.ViewHolder mViewHolder;
	public ArrayList<String> SongList = new ArrayList<String>();
	private int Volume = 0;

	public Music() {
		Types = DeviceTypes.音乐;
	}

	/**
	 * Every control goes out as one frame to this zone's address; a failure is swallowed and the
	 * caller is not told.
	 */
	private void Send(byte[] datas) {
		try {
			SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), SubnetID, DeviceID,
					datas, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public int GetVolume() {
		return Volume;
	}

	public void SetVolume(int volume) {
		Volume = volume;
		Send(new byte[] { 7, (byte) volume });
	}

	public void SendReadState() {
		Send(new byte[] { 1 });
	}

	public void SendReadPlayMode() {
		Send(new byte[] { 2 });
	}

	/** 切换到下一个播放模式 */
	public void SendSetPlayMode() {
		// Cycles 0, 1, 2, 3, 4, then back to 0; e.g. mode 4 sends {3, 0}.
		PlayMode = (PlayMode + 1) % 5;
		Send(new byte[] { 3, (byte) PlayMode });
	}

	public void SendLastSongControl() {
		Send(new byte[] { 4 });
	}

	public void SendNextSongControl() {
		Send(new byte[] { 5 });
	}

	/** 播放中则暂停，否则播放 */
	public void SendPlayOrPauseControl() {
		// Pause and Stop both lead to Play (sent as 1); Play leads to Pause (sent as 2).
		PlayStatus = PlayStatus == PlayStatuses.Play ? PlayStatuses.Pause : PlayStatuses.Play;
		Send(new byte[] { 6, (byte) (PlayStatus == PlayStatuses.Play ? 1 : 2) });
	}

	public void SendReadSongList() {
		Send(new byte[] { 8 });
	}

	public void SendPlaySong(int index) {
		// An index outside the list is still sent, but SongName keeps its old value.
		if (index >= 0 && index < SongList.size()) {
			SongName = SongList.get(index);
		}
		PlayStatus = PlayStatuses.Play;
		Send(new byte[] { 9, (byte) index });
	}

	/**
	 * 背景音乐反馈: data[0] operation; 1 {1, status, volume, song name UTF-8}, 2/3 {op, mode},
	 * 7 {7, volume}, 8 {8, song count, index, song name UTF-8}.
	 */
	public static void ReadACK(int SubnetID, int DeviceID, byte[] data) {
		try {
			// Every music device at this address is updated, in every room; the all-rooms storey
			// can make the same device come up more than once.
			for (int i = 0; i < Storey.mStoreyList.size(); i++) {// 楼层
				for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {// 房间
					ArrayList<Common> mList = Storey.mStoreyList.get(i).RoomList.get(j)
							.GetCommonByTypes(DeviceTypes.音乐);
					for (int k = 0; k < mList.size(); k++) {
						// The inner try keeps one bad device or short reply from stopping the rest
						// of the scan.
						try {
							Music music = (Music) mList.get(k);
							if (music.SubnetID != SubnetID || music.DeviceID != DeviceID)
								continue;
							switch (data[0]) {
							case 1:// 状态
								int Status = data[1] & 0xff;
								if (Status == 1)
									music.PlayStatus = PlayStatuses.Play;
								else if (Status == 2)
									music.PlayStatus = PlayStatuses.Pause;
								else
									music.PlayStatus = PlayStatuses.Stop;
								music.Volume = data[2] & 0xff;
								music.SongName = new String(data, 3, data.length - 3, "UTF-8");
								break;
							case 2:
							case 3:// 播放模式
								music.PlayMode = data[1] & 0xff;
								break;
							case 7:// 音量
								music.Volume = data[1] & 0xff;
								break;
							case 8:// 歌曲列表
								int Count = data[1] & 0xff;
								int Index = data[2] & 0xff;
								// Example: Count 3 with five entries drops the last two; with one
								// entry, two empty names are added, then the received name goes to
								// Index.
								while (music.SongList.size() > Count)
									music.SongList.remove(music.SongList.size() - 1);
								while (music.SongList.size() < Count)
									music.SongList.add("");
								music.SongList.set(Index, new String(data, 3, data.length - 3, "UTF-8"));
								break;
							default:
								break;
							}
						} catch (Exception e) {
							e.getMessage();
						}
					}
				}
			}
			// Redraws even when no device matched.
			if (Global.mDeviceMusicPush != null) {
				Global.mDeviceMusicPush.UpdateUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
