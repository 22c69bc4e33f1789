package com.example.wallapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wallapp.bean.Music;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceMusicPush;

import java.util.ArrayList;

/**
 * Song list of Music.CurrentMusic, which DeviceMusicFragment sets before starting this screen. The
 * list is asked from the device on open and redrawn on each music push; a tap plays that song.
 */
public class MusicListActivity extends Activity {

	private Music mMusic;
	private ListView mListView;
	private TextView mTitleText;
	private ArrayAdapter<String> mAdapter;
	private final ArrayList<String> mSongList = new ArrayList<String>();
	/**
	 * The room page's hook, handed back when this screen closes.
	 */
	private DeviceMusicPush mLastPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Global.getSkin() == 0)
			setTheme(R.style.Theme_Splash);
		else
			setTheme(R.style.Theme_SplashNight);
		setContentView(R.layout.activity_music_list);

		mMusic = Music.CurrentMusic;
		mTitleText = (TextView) findViewById(R.id.music_list_title);
		mListView = (ListView) findViewById(R.id.music_list_view);
		mListView.setEmptyView(findViewById(R.id.music_list_empty));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mSongList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mMusic.SendPlaySong(position);
			}
		});
		findViewById(R.id.music_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLastPush = Global.mDeviceMusicPush;
		Global.mDeviceMusicPush = mDevicePush;
		refresh();
		mMusic.SendReadSongList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the hook back and lets the room page catch up with what changed meanwhile.
		if (Global.mDeviceMusicPush == mDevicePush) {
			Global.mDeviceMusicPush = mLastPush;
			if (mLastPush != null)
				mLastPush.UpdateUI();
		}
	}

	private void refresh() {
		mTitleText.setText(mMusic.Remark);
		mSongList.clear();
		mSongList.addAll(mMusic.SongList);
		mAdapter.notifyDataSetChanged();
	}

	private DeviceMusicPush mDevicePush = new DeviceMusicPush() {
		@Override
		public void UpdateUI() {
			// Replies arrive on the receive thread, so the list is redrawn on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						refresh();
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});
		}
	};
}
