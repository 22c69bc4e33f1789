/*
 * Builds one control row for each music device in a room and keeps those rows in step with the
 * devices. onCreateView inflates the page, and init adds one row for each Music in the room. The
 * Music and its widgets share one ViewHolder, which is stored as the tag on each control. Clicks
 * and volume drags read that tag to find the device to command, and updatePlayState repaints a row
 * from its Music's fields. A push callback stored in Global redraws every row on the UI thread,
 * finding each row through the holder the Music keeps.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.MusicListActivity;
import com.example.wallapp.R;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Music;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceMusicPush;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DeviceMusicFragment extends Fragment {
	private View mView;
	private Room mRoom;
	private LinearLayout contentLayout ;
	
	/** The system restores a page through this one, without its room; the room page then replaces it. */
	public DeviceMusicFragment() {
	}

	@SuppressLint("ValidFragment")
	public DeviceMusicFragment(Room room)
	{
		// The room must be set before onCreateView runs, because init reads its music devices
		// straight from mRoom.
		mRoom = room;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.hdl_fragment_device_music, container,false);
		contentLayout =	(LinearLayout)mView.findViewById(R.id.music_device_content);
		init();
		// This is registered after init, because UpdateUI reaches each row through
		// music.mViewHolder, which init assigns. Global holds a single callback, so the fragment
		// that registers last is the one that gets updates.
		Global.mDeviceMusicPush = mDevicePush;
		return mView;
	}
	private void init()
	{
		ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.音乐);
		// Clearing first stops rows from being duplicated when the view is created again for the
		// same room.
		contentLayout.removeAllViews();
		for(int i=0;i<list.size();i++)
		{
			// Each device gets its own try, so a failed cast or lookup skips only that device.
			// Rows added before it remain.
			try
			{
				Music music = (Music)list.get(i);
				ViewHolder viewHolder = new ViewHolder();
				music.mViewHolder = viewHolder;
				// Set to the loop position, so the third music device in the room gets 2.
				music.CurrentTypeIndex = i;
				viewHolder.music = music;
				
				// Inflating with a root attaches the row and returns the root, not the row. The
				// new row is therefore read back as the last child.
				Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_music_items, contentLayout);
				View v = contentLayout.getChildAt(contentLayout.getChildCount()-1);
				viewHolder.MusicNameText = 	(TextView)v.findViewById(R.id.tv_musicName);
				viewHolder.SongText 		= 	(TextView)v.findViewById(R.id.tv_musicSongName);
				viewHolder.PlayMode 		= 	(ImageView)v.findViewById(R.id.img_musicMode);
				viewHolder.LastImage 		= 	(ImageView)v.findViewById(R.id.img_musicLast);
				viewHolder.PlayImage 		= 	(ImageView)v.findViewById(R.id.img_musicPlay);
				viewHolder.PauseImage 		= 	(ImageView)v.findViewById(R.id.img_musicPause);
				viewHolder.NextImage 		= 	(ImageView)v.findViewById(R.id.img_musicNext);
				viewHolder.SongList 		= 	(ImageView)v.findViewById(R.id.img_musicPlayList);
				viewHolder.VolumeSeekBar 	=	(SeekBar)v.findViewById(R.id.seekbar_musicVolume);
				viewHolder.VolumeText 		= 	(TextView)v.findViewById(R.id.tv_musicVolumeProgress);
				
				// The tags let the single shared click and seek listeners find the device behind
				// any widget.
				viewHolder.SongList.setTag(viewHolder);
				viewHolder.VolumeSeekBar.setTag(viewHolder);
				viewHolder.LastImage.setTag(viewHolder);
				viewHolder.PlayImage.setTag(viewHolder);
				viewHolder.PauseImage.setTag(viewHolder);
				viewHolder.NextImage.setTag(viewHolder);
				viewHolder.PlayMode.setTag(viewHolder);

				viewHolder.SongList.setOnClickListener(onClick);
				viewHolder.LastImage.setOnClickListener(onClick);
				viewHolder.PlayMode.setOnClickListener(onClick);
				viewHolder.PlayImage.setOnClickListener(onClick);
				viewHolder.PauseImage.setOnClickListener(onClick);
				viewHolder.NextImage.setOnClickListener(onClick);
				viewHolder.VolumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
				
				// The row is painted from the Music's current fields first, then fresh play state
				// and play mode are requested from the device.
				updatePlayState(viewHolder);
				music.SendReadState();
				music.SendReadPlayMode();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
	}
	private void updatePlayState(ViewHolder viewHolder)
	{
		Music music = viewHolder.music;
		// Only the Play status shows PlayImage; every other status shows PauseImage.
		if(music.PlayStatus == Music.PlayStatuses.Play)
		{							
			viewHolder.PlayImage.setVisibility(View.VISIBLE);
			viewHolder.PauseImage.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.PlayImage.setVisibility(View.GONE);
			viewHolder.PauseImage.setVisibility(View.VISIBLE);
		}		
		viewHolder.SongText.setText(music.SongName);
		viewHolder.MusicNameText.setText(music.Remark);
		viewHolder.VolumeSeekBar.setProgress(music.GetVolume());
		viewHolder.VolumeText.setText(music.GetVolume()+"%");
		// Modes 0, 1 and 2 share one icon, while 3 and 4 each have their own. Any other value
		// leaves the previous icon unchanged.
		switch(music.PlayMode)
		{
		case 0://顺序播放
		case 1://随机播放
		case 2://列表循环
			viewHolder.PlayMode.setImageResource(R.drawable.hdl_icon_music_mode2);
			break;
			
		case 3://单曲循环
			viewHolder.PlayMode.setImageResource(R.drawable.hdl_icon_music_mode3);
			break;
		case 4://全部顺序(三区音响)
			viewHolder.PlayMode.setImageResource(R.drawable.hdl_icon_music_mode4);
			break;
		}
	}
	
	private View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			try
			{
				ViewHolder viewHolder = (ViewHolder)v.getTag();
				Music music = viewHolder.music;
				switch(v.getId())
				{
				case R.id.img_musicMode://播放模式
					music.SendSetPlayMode();
					break;
				case R.id.img_musicLast://上一曲
					music.SendLastSongControl();
					break;
				case R.id.img_musicNext://下一曲
					music.SendNextSongControl();
					break;
				case R.id.img_musicPause:
				// Both buttons send the same toggle. The repaint then uses music.PlayStatus as it
				// stands right after the send.
				case R.id.img_musicPlay://播放或者暂停
					music.SendPlayOrPauseControl();
					updatePlayState(viewHolder);
					break;
				case R.id.img_musicPlayList://音乐列表
					// The list activity reads the chosen device from this static field rather than
					// from the intent.
					Music.CurrentMusic = music;//当前正在操作的音乐设备
					Intent intent = new Intent(getActivity(),MusicListActivity.class);
					startActivityForResult(intent, 101);//显示音乐具体列表
					break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			ViewHolder viewHolder = (ViewHolder)seekBar.getTag();
			Music music = viewHolder.music;
			// Sends at most one volume change every 500 ms during a drag. For example, with the
			// touch at 0 ms, a change at 300 ms only updates the text. A change at 600 ms sends
			// and restarts the clock. When mStartCalendar is null, the change is sent at once.
			if(music.mStartCalendar == null || (Calendar.getInstance().getTimeInMillis() - music.mStartCalendar.getTimeInMillis()) > 500)
			{
				music.SetVolume(seekBar.getProgress());
				music.mStartCalendar = Calendar.getInstance();
			}
			viewHolder.VolumeText.setText(seekBar.getProgress() + "%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
			ViewHolder viewHolder = (ViewHolder)seekBar.getTag();
			Music music = viewHolder.music;
			// Stamping the start time means a change within 500 ms of the touch is not sent until
			// the throttle allows it.
			music.mStartCalendar = Calendar.getInstance();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			ViewHolder viewHolder = (ViewHolder)seekBar.getTag();
			Music music = viewHolder.music;
			// The final value is always sent, so a step dropped by the throttle is not lost.
			// Clearing the stamp ends the throttle.
			music.SetVolume(seekBar.getProgress());
			music.mStartCalendar = null;
			viewHolder.VolumeText.setText(seekBar.getProgress() + "%");
		}
		
	};
	/**
	 * The fields are private, yet the enclosing fragment reads and writes them directly, which
	 * Java permits for nested classes.
	 */
	public static class ViewHolder
	{
		private Music music=null;
		private TextView MusicNameText = null;
		private TextView SongText = null;
		private ImageView LastImage = null;
		private ImageView PlayImage = null;
		private ImageView PauseImage = null;
		private ImageView NextImage = null;
		private ImageView PlayMode = null;
		private ImageView SongList = null;
		private SeekBar VolumeSeekBar = null;
		private TextView VolumeText = null;
		
	}
	private DeviceMusicPush mDevicePush = new DeviceMusicPush()
	{

		@Override
		public void UpdateUI()
		{
			// The views may only be touched on the UI thread, so the repaint is posted to
			// Global.CurrentActivity.
			Global.CurrentActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						// The room's list is read again, and each device is repainted through the
						// holder that init attached to it.
						ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.音乐);
						for(int i=0;i<list.size();i++)
						{
							Music music = (Music)list.get(i);
							updatePlayState(music.mViewHolder);
						}
					}
					catch(Exception ex)
					{
						ex.getMessage();
					}
					
				}});
			
		}
		
	};
}
