/*
 * Shows and edits this device's settings: subnet ID, device ID, sleep time, media volume, screen
 * brightness and two serial-port switches, most of them read from and written back to Global.
 * onCreateView reads the current values first (iniData), then binds them to views and attaches
 * listeners (iniView), so listeners never fire for the initial values. The seek bars apply changes
 * at once through AudioManager and Global, the text fields save only when they lose focus, and the
 * switches save on click. Each time the fragment is shown again, onHiddenChanged reloads the text
 * fields from Global and records this fragment as SettingActivity.mLastFragment.
 */
package com.example.wallapp.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.DrawableManager;
import com.example.wallapp.widget.MyEditText;

public class SettingDeviceFragment extends Fragment implements View.OnClickListener {

    /**
     * Single shared instance, created lazily by getInstance and returned on every later call.
     */
    private static SettingDeviceFragment CurrentFragment;
    private View mView;

    private TextView tvSerialNumber;
    private MyEditText etSubnet, etDevice, etSleep;
    private SeekBar mVolumeSeekBar, mBrightnessSeekBar;
    private Switch mBrightnessSwitch, mBUSSerialPortSwitch, mKNXSerialPortSwitch;

    private RelativeLayout rlSleep;

    private AudioManager am;
    private int mediaCurrentVolume, mediaMaxVolume;
    private int currentBrightness;
    private boolean screenAutoMode = false;
    private TextView tvCurrentBrightness, tvCurrentVolume;

    public static SettingDeviceFragment getInstance() {
        if (CurrentFragment == null) {
            CurrentFragment = new SettingDeviceFragment();
        }
        return CurrentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any exception during setup is swallowed, so mView may be returned null if inflation
        // failed, or half-bound if a later step threw.
        try {
            mView = inflater.inflate(R.layout.fragment_setting_device, container, false);

            // Must run before iniView, which uses mediaMaxVolume, mediaCurrentVolume,
            // screenAutoMode and currentBrightness to set up the seek bars and switch.
            iniData();
            iniView();
            // The sleep-time row is made visible only in landscape; in portrait it keeps whatever
            // visibility the layout gives it.
            if (this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rlSleep.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return mView;
    }

    private void iniData() {
        am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mediaMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mediaCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        screenAutoMode = Global.getScreenAutoMode();
        currentBrightness = Global.getScreenBrightness();

        // Keeps the shared Global.SleepTime in step with the stored auto-lock value before the
        // sleep field shows it.
        Global.SleepTime = Global.getAutoLock();
    }

    private void iniView() {
        rlSleep = (RelativeLayout) mView.findViewById(R.id.sleep_time_layout);

        tvSerialNumber = (TextView) mView.findViewById(R.id.tv_serial_number);
        etSubnet = (MyEditText) mView.findViewById(R.id.edit_subnet_txt);
        etDevice = (MyEditText) mView.findViewById(R.id.edit_device_txt);
        etSleep = (MyEditText) mView.findViewById(R.id.sleep_time_txt);
        etSleep.setText(Global.getAutoLock() + "");
        // Both listeners are attached to all three text fields; the focus listener casts its view
        // to MyEditText, so it must only be attached to MyEditText views.
        etSleep.setOnKeyBoardHideListener(onKeyBoardHideListener);
        etSleep.setOnFocusChangeListener(onFocusChangeListener);

        tvSerialNumber.setText("12345679");
        etSubnet.setOnKeyBoardHideListener(onKeyBoardHideListener);
        etSubnet.setOnFocusChangeListener(onFocusChangeListener);
        etDevice.setOnKeyBoardHideListener(onKeyBoardHideListener);
        etDevice.setOnFocusChangeListener(onFocusChangeListener);
        etSubnet.setText(Global.getSubnetID() + "");
        etDevice.setText(Global.getDeviceID() + "");

        mVolumeSeekBar = (SeekBar) mView.findViewById(R.id.media_volume_seekbar);
        mVolumeSeekBar.setThumb(DrawableManager.getNewBitmapDrawable(getActivity(), R.drawable.hdl_icon_thumb, 1.2f));
        mVolumeSeekBar.setThumbOffset(3);
        // The bar's range equals the stream's own range, so a progress value can be passed to
        // setStreamVolume unchanged.
        mVolumeSeekBar.setMax(mediaMaxVolume);
        mVolumeSeekBar.setProgress(mediaCurrentVolume);
        // The listener is attached after setProgress, so the initial progress is not written back
        // to AudioManager.
        mVolumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        mBrightnessSeekBar = (SeekBar) mView.findViewById(R.id.brightness_seekbar);
        mBrightnessSeekBar.setThumb(DrawableManager.getNewBitmapDrawable(getActivity(), R.drawable.hdl_icon_thumb, 1.2f));
        mBrightnessSeekBar.setThumbOffset(3);
        // Brightness runs 0 to 255; getBrightnessRemark turns it into a percentage for display.
        mBrightnessSeekBar.setMax(255);
        mBrightnessSeekBar.setProgress(currentBrightness);
        mBrightnessSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        mBrightnessSwitch = (Switch) mView.findViewById(R.id.brightness_switch);
        mBUSSerialPortSwitch = (Switch) mView.findViewById(R.id.busSerialPort_switch);
        mKNXSerialPortSwitch = (Switch) mView.findViewById(R.id.knxSerialPort_switch);

        tvCurrentBrightness = (TextView) mView.findViewById(R.id.tv_current_brightness);
        tvCurrentBrightness.setText(getBrightnessRemark(currentBrightness));

        tvCurrentVolume = (TextView) mView.findViewById(R.id.tv_current_volume);
        tvCurrentVolume.setText(getVolumeRemark(mediaCurrentVolume));

        mBrightnessSwitch.setOnClickListener(this);
        mBUSSerialPortSwitch.setOnClickListener(this);
        mKNXSerialPortSwitch.setOnClickListener(this);

        // setChecked does not fire the OnClickListener, so restoring the switch saves nothing;
        // only a later tap calls onClick.
        mBrightnessSwitch.setChecked(screenAutoMode);
        if (screenAutoMode) {
            mBrightnessSeekBar.setEnabled(false);
        }

        mBUSSerialPortSwitch.setChecked(Global.getBusSerialPortState());
        mKNXSerialPortSwitch.setChecked(Global.getKnxSerialPortState());
    }

    private String getBrightnessRemark(int brightness) {
        // Integer division truncates: 128 gives 12800 / 255 = 50, 255 gives 100, 0 gives 0.
        int percent = brightness * 100 / 255;

        return getActivity().getResources().getString(R.string.current_brightness) + percent + " %";
    }

    private String getVolumeRemark(int volume) {
        // Shows the level against the stream maximum, for example 7 with a maximum of 15 gives the
        // label followed by "7/15".
        return getActivity().getResources().getString(R.string.current_volume) + volume + "/" + mediaMaxVolume;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Null until onCreateView has bound the views; hide/show events before that are skipped.
        if (etSubnet == null) return;
        etSleep.setText(Global.getAutoLock() + "");
        etSubnet.setText(Global.getSubnetID() + "");
        etDevice.setText(Global.getDeviceID() + "");
        tvSerialNumber.setText("12345679");
        if (!hidden) SettingActivity.mLastFragment = CurrentFragment;

    }

    private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {

                if (seekBar.equals(mBrightnessSeekBar)) {
                    currentBrightness = progress;
                    // Writes each step straight to Global, so brightness changes while the thumb
                    // is dragged, not only on release.
                    Global.setScreenBrightness(progress);
                    tvCurrentBrightness.setText(getBrightnessRemark(currentBrightness));
                } else if (seekBar.equals(mVolumeSeekBar)) {
                    mediaCurrentVolume = progress;
                    // FLAG_SHOW_UI makes the system show its volume panel on each change.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
                    tvCurrentVolume.setText(getVolumeRemark(mediaCurrentVolume));
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };

    private MyEditText.OnKeyBoardHideListener onKeyBoardHideListener = new MyEditText.OnKeyBoardHideListener() {

        @Override
        public void onKeyHide(MyEditText v, int keyCode, KeyEvent event) {
            // When the keyboard hides, the navigation bar is hidden again in sticky immersive
            // mode.
            hideVirtualButtons();
        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            MyEditText et = (MyEditText) v;
            if (hasFocus) {
                // Selecting all text on focus lets the user type a replacement value without
                // deleting the old one first.
                et.selectAll();
            } else try {
                if (v.equals(etDevice)) {
                    // Saves only when focus leaves. Empty or non-numeric text keeps the stored
                    // value.
                    Global.setDeviceID(Integer.parseInt(etDevice.getText().toString().trim()));
                } else if (v.equals(etSubnet)) {
                    Global.setSubnetID(Integer.parseInt(etSubnet.getText().toString().trim()));
                } else if (v.equals(etSleep)) {
                    // SleepTime is assigned only if parsing succeeds; on bad input the exception
                    // skips both this and setAutoLock, so memory and storage stay the same.
                    Global.SleepTime = Integer.parseInt(etSleep.getText().toString().trim());
                    Global.setAutoLock(Global.SleepTime);
                }
            } catch (NumberFormatException e) {
                e.getMessage();
            }
        }
    };

    private void hideVirtualButtons() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19 (KitKat), so older devices leave
        // the system UI unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the three Switch views register this listener; isChecked
        // already reflects the state after the tap.
        boolean bIsChecked = ((Switch) v).isChecked();

        if (v.equals(mBrightnessSwitch)) {
            if (bIsChecked) {
                // In auto mode the slider is disabled so manual brightness cannot be changed while
                // the system controls it.
                mBrightnessSeekBar.setEnabled(false);
                screenAutoMode = true;
                Global.setScreenAutoMode();
            } else {
                mBrightnessSeekBar.setEnabled(true);
                screenAutoMode = false;
                Global.setScreenManualMode();
            }
        } else if (v.equals(mBUSSerialPortSwitch)) {
            Global.setBusSerialPortState(bIsChecked);
        } else if (v.equals(mKNXSerialPortSwitch)) {
            Global.setKnxSerialPortState(bIsChecked);
        }
    }
}
