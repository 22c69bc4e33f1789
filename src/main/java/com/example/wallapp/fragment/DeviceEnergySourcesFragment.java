/*
 * Hosts a room's energy page and opens an electricity sub-page inside it when its button is
 * tapped. onCreateView sets the click listeners, publishes this instance in the static
 * mElectricityAction, and creates a DeviceEnergySourcesElectricityFragment for the same room. A
 * tap on llElectricityBtn adds that sub-page into energy_content unless it is already added.
 * Close, which also runs whenever this page is hidden, removes it.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.wallapp.R;
import com.example.wallapp.bean.Room;
import com.wallapp.interfaces.ElectricityAction;

public class DeviceEnergySourcesFragment extends Fragment implements OnClickListener ,ElectricityAction{
		private View mView;
		private RelativeLayout rlEnergy;
		private Room mRoom;
		/**
		 * The static field holds whichever instance last created its view, so callers reach Close
		 * on that page.
		 */
		public static ElectricityAction mElectricityAction;
		
		private LinearLayout llElectricityBtn;
		
		/**
		 * 用电fragment
		 * **/
		private DeviceEnergySourcesElectricityFragment mElectricityFragment;
		
		/** The system restores a page through this one, without its room; the room page then replaces it. */
		public DeviceEnergySourcesFragment() {
		}

		public DeviceEnergySourcesFragment(Room room) {
			mRoom=room;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mView=inflater.inflate(R.layout.hdl_fragment_device_energy_sources_layout,
					container, false);
			rlEnergy = (RelativeLayout) mView
					.findViewById(R.id.energy_layout);
			llElectricityBtn = (LinearLayout) mView
					.findViewById(R.id.img_electricity);
			
			rlEnergy.setOnClickListener(this);
			llElectricityBtn.setOnClickListener(this);
			
			mElectricityAction=this;
		    // Each view creation builds a fresh sub-page, so a sub-page added earlier is no longer
		    // held here.
		    mElectricityFragment = new DeviceEnergySourcesElectricityFragment(mRoom);			 
			return mView;
		}
		
		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			if(hidden) {
				Close();
			}
		}

		@Override
		public void Close() {
			if(mElectricityFragment!=null){
				getActivity().getSupportFragmentManager().beginTransaction().remove(mElectricityFragment).commit();
			}
		}
		
		@Override
		public void onClick(View v) {
			// rlEnergy also sends clicks here, but they match no branch and do nothing.
			if(v.equals(llElectricityBtn) && !mElectricityFragment.isAdded()) {	
			   // It is added into energy_content on a button click, unless it is open already.
			   getActivity().getSupportFragmentManager().beginTransaction().add(R.id.energy_content, mElectricityFragment).commit();
			}
		}	
}
