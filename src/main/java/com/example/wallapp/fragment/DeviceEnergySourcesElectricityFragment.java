package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Energy;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceEnergyPush;

/**
 * Electricity view of the energy page: the meter's voltage, current, power and energy used, read
 * when shown and redrawn on each energy push. Its close control asks the energy page to remove
 * it.
 */
@SuppressLint("ValidFragment")
public class DeviceEnergySourcesElectricityFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private TextView tvVoltage, tvCurrent, tvPower, tvElectricity;

	/** The system restores the view through this one; it shows the same meter. */
	public DeviceEnergySourcesElectricityFragment() {
	}

	/**
	 * The meter shown is the panel's one, Global.CurrentEnergy, whatever the room.
	 */
	public DeviceEnergySourcesElectricityFragment(Room room) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_device_energy_electricity, container, false);
		tvVoltage = (TextView) mView.findViewById(R.id.energy_voltage_txt);
		tvCurrent = (TextView) mView.findViewById(R.id.energy_current_txt);
		tvPower = (TextView) mView.findViewById(R.id.energy_power_txt);
		tvElectricity = (TextView) mView.findViewById(R.id.energy_electricity_txt);
		mView.findViewById(R.id.energy_electricity_close).setOnClickListener(this);

		if (Global.CurrentEnergy == null) {
			Global.CurrentEnergy = new Energy();
		}
		Global.mDeviceEnergyPush = mEnergyPush;
		return mView;
	}

	/**
	 * The energy page adds this fragment anew on each open, so every open shows the cached values
	 * and asks the meter again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateState();
		Global.CurrentEnergy.Read();
	}

	private void updateState() {
		Energy energy = Global.CurrentEnergy;
		tvVoltage.setText(energy.Voltage + " V");
		tvCurrent.setText(energy.Current + " mA");
		tvPower.setText(energy.Power + " W");
		tvElectricity.setText(energy.Electricity + " Wh");
	}

	@Override
	public void onClick(View v) {
		if (DeviceEnergySourcesFragment.mElectricityAction != null) {
			DeviceEnergySourcesFragment.mElectricityAction.Close();
		}
	}

	private DeviceEnergyPush mEnergyPush = new DeviceEnergyPush() {
		@Override
		public void UpdateUI() {
			// Replies arrive on the receive thread; a removed fragment has no activity.
			if (getActivity() == null) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						updateState();
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});
		}
	};
}
