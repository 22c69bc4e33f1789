package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.MainActivity;
import com.example.wallapp.R;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;

import java.util.ArrayList;

/**
 * Page 1 of the main window: the rooms on the left, the chosen room's devices on the right. The
 * 所有房间 storey at index 0 holds every room, so the list is read from it.
 */
public class ControlPageFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private LinearLayout roomLayout;
	private ArrayList<TextView> mRoomViewList = new ArrayList<TextView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_control_page, container, false);
		roomLayout = (LinearLayout) mView.findViewById(R.id.control_room_layout);
		iniRoom();
		return mView;
	}

	private void iniRoom() {
		try {
			roomLayout.removeAllViews();
			mRoomViewList.clear();
			if (Storey.mStoreyList.size() == 0) return;
			ArrayList<Room> list = Storey.mStoreyList.get(0).RoomList;
			for (int i = 0; i < list.size(); i++) {
				getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_control_page_items, roomLayout);
				TextView tv = (TextView) roomLayout.getChildAt(roomLayout.getChildCount() - 1).findViewById(R.id.control_room_name_txt);
				tv.setText(list.get(i).Name);
				// The tag is the room the row stands for.
				tv.setTag(list.get(i));
				tv.setOnClickListener(this);
				mRoomViewList.add(tv);
			}
			// The first room is shown by default.
			if (mRoomViewList.size() > 0) {
				mRoomViewList.get(0).performClick();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			Room room = (Room) view.getTag();
			for (int i = 0; i < mRoomViewList.size(); i++) {
				mRoomViewList.get(i).setTextColor(getResources().getColor(R.color.colorGray));
			}
			((TextView) view).setTextColor(getResources().getColor(R.color.blue));
			// A fresh room page replaces the previous one, and with it that room's device pages.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.control_room_content, new RoomDeviceFragment(MainActivity.mCurrentActivity.mHandler, room))
					.commit();
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
