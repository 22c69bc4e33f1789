/*
 * Shows and edits media volume and screen brightness, the same controls as the device settings
 * page without the ID, sleep and serial-port fields. onCreateView calls ini to read the current
 * volume from AudioManager and the brightness and auto-mode flag from Global, then configures the
 * seek bars, labels and switch from those values. Slider moves are applied immediately, and the
 * auto-brightness switch toggles between Global's auto and manual modes and enables or disables
 * the brightness slider. Only one instance exists, returned by getInstance, and showing it records
 * it as SettingActivity.mLastFragment.
 */
package com.example.wallapp.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.DrawableManager;

public class SettingGeneralFragment extends Fragment implements View.OnClickListener {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static SettingGeneralFragment currentFragment;
    private View mView;

    private SeekBar sbVolume, sbBrightness;
    private Switch switchBrightness;

    private AudioManager mAudioManager;
    private int mediaCurrentVolume, mediaMaxVolume;
    private int currentBrightness;
    private boolean screenAutoMode = false;
    private TextView tvCurrentBrightness, tvCurrentVolume;

    public static SettingGeneralFragment getInstance() {
        if (currentFragment == null) {
            currentFragment = new SettingGeneralFragment();
        }
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_setting_general, container, false);

        // Must come before the seek bars are set up, because their max and progress come from the
        // values ini reads.
        ini();

        sbVolume = (SeekBar) mView.findViewById(R.id.media_volume_seekbar);
        sbVolume.setThumb(DrawableManager.getNewBitmapDrawable(getActivity(), R.drawable.hdl_icon_thumb, 1.2f));
        sbVolume.setThumbOffset(3);
        // Using the stream's own maximum lets a progress value be passed to setStreamVolume
        // without scaling.
        sbVolume.setMax(mediaMaxVolume);
        sbVolume.setProgress(mediaCurrentVolume);
        // Attached after setProgress, so restoring the initial volume does not call
        // setStreamVolume.
        sbVolume.setOnSeekBarChangeListener(onSeekBarChangeListener);

        sbBrightness = (SeekBar) mView.findViewById(R.id.brightness_seekbar);
        sbBrightness.setThumb(DrawableManager.getNewBitmapDrawable(getActivity(), R.drawable.hdl_icon_thumb, 1.2f));
        sbBrightness.setThumbOffset(3);
        // Brightness uses a 0–255 scale on the bar; the label shows it as a percentage.
        sbBrightness.setMax(255);
        sbBrightness.setProgress(currentBrightness);
        sbBrightness.setOnSeekBarChangeListener(onSeekBarChangeListener);

        switchBrightness = (Switch) mView.findViewById(R.id.brightness_switch);

        tvCurrentBrightness = (TextView) mView.findViewById(R.id.tv_current_brightness);
        tvCurrentBrightness.setText(getBrightnessRemark(currentBrightness));

        tvCurrentVolume = (TextView) mView.findViewById(R.id.tv_current_volume);
        tvCurrentVolume.setText(getVolumeRemark(mediaCurrentVolume));

        switchBrightness.setOnClickListener(this);


        // setChecked does not trigger the OnClickListener, so restoring the state here changes
        // nothing in Global.
        switchBrightness.setChecked(screenAutoMode);
        if (screenAutoMode) {
            sbBrightness.setEnabled(false);
        }

        return mView;
    }

    private void ini() {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mediaMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mediaCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        screenAutoMode = Global.getScreenAutoMode();
        currentBrightness = Global.getScreenBrightness();
    }

    private String getBrightnessRemark(int brightness) {
        // Truncating integer division: 200 gives 20000 / 255 = 78, so the label shows 78 %.
        int percent = brightness * 100 / 255;

        return getActivity().getResources().getString(R.string.current_brightness) + percent + " %";
    }

    private String getVolumeRemark(int volume) {
        // Renders as the label plus "volume/max", for example "5/15".
        return getActivity().getResources().getString(R.string.current_volume) + volume + "/" + mediaMaxVolume;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) SettingActivity.mLastFragment = currentFragment;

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

                if (seekBar.equals(sbBrightness)) {
                    currentBrightness = progress;
                    Global.setScreenBrightness(progress);
                    tvCurrentBrightness.setText(getBrightnessRemark(currentBrightness));
                } else if (seekBar.equals(sbVolume)) {
                    mediaCurrentVolume = progress;
                    // FLAG_SHOW_UI makes the system volume panel appear on each step.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
                    tvCurrentVolume.setText(getVolumeRemark(mediaCurrentVolume));
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.equals(switchBrightness)) {

            // Read after the tap has already toggled the switch, so this is the new state.
            if (switchBrightness.isChecked()) {
                // The slider is disabled in auto mode and enabled again in manual mode, matching
                // what Global is told.
                sbBrightness.setEnabled(false);
                screenAutoMode = true;
                Global.setScreenAutoMode();
            } else {
                sbBrightness.setEnabled(true);
                screenAutoMode = false;
                Global.setScreenManualMode();
            }
        }
    }
}
