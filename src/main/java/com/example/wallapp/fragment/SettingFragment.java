/*
 * Top-level settings menu whose rows open the sub-pages by sending message codes to a Handler that
 * SettingActivity's code handles, plus a row that opens the system settings screen. getInstance
 * stores the handler in a static field on every call and returns one shared fragment instance, so
 * the most recent caller's handler receives all clicks. After a row sends its message the menu
 * hides itself; showing the menu again records it as SettingActivity.mLastFragment.
 */
package com.example.wallapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.util.Net;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is replaced each time getInstance is called and shared by all uses of the
     * fragment.
     */
    private static Handler mHandler;
    private RelativeLayout rlNetwork, rlDevice, rlGeneral, rlUpdate, rlPassword, rlBackSkin, rlRemote;
    private Switch switchRemote;
    private TextView tvIP;

    private static SettingFragment currentFragment;
    private View mView;

    public static SettingFragment getInstance(Handler handle) {
        mHandler = handle;
        if (currentFragment == null) {
            currentFragment = new SettingFragment();
        }
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting, container, false);

        rlNetwork = (RelativeLayout) mView.findViewById(R.id.network_layout);
        rlDevice = (RelativeLayout) mView.findViewById(R.id.device_layout);
        rlGeneral = (RelativeLayout) mView.findViewById(R.id.general_layout);
        rlUpdate = (RelativeLayout) mView.findViewById(R.id.update_layout);
        rlPassword = (RelativeLayout) mView.findViewById(R.id.password_layout);
        rlBackSkin = (RelativeLayout) mView.findViewById(R.id.skin_layout);
        rlRemote = (RelativeLayout) mView.findViewById(R.id.remote_layout);
        tvIP = (TextView) mView.findViewById(R.id.tv_ip);

        rlNetwork.setOnClickListener(this);
        rlDevice.setOnClickListener(this);
        rlGeneral.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlPassword.setOnClickListener(this);
        rlBackSkin.setOnClickListener(this);
        // The IP is read once when the view is created and is not refreshed when the fragment is
        // shown again.
        tvIP.setText(Net.CurrentNet.getPsdnIp());

        return mView;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) SettingActivity.mLastFragment = currentFragment;

    }

    @Override
    public void onClick(View v) {
        if (v.equals(rlNetwork)) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
            // Returns before the hide at the end, so the menu stays visible behind the system
            // settings screen.
            return;
        } else if (v.equals(rlDevice)) {
            // Each row sends its own what code. The password row also sets arg1 to SETTING_PASSWORD,
            // the same message SettingPasswordFragment sends.
            mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_DEVICE_FRAGMENT);
        } else if (v.equals(rlGeneral)) {
            mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_GENERAL_FRAGMENT);
        } else if (v.equals(rlUpdate)) {
            mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_UPDATE_FRAGMENT);
        } else if (v.equals(rlPassword)) {
            Message msg = new Message();
            msg.what = SettingActivity.SHOW_PASSWORD_FRAGMENT;
            msg.arg1 = PasswordFragment.SETTING_PASSWORD;
            mHandler.sendMessage(msg);

        } else if (v.equals(rlBackSkin)) {
            mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_SKIN_FRAGMENT);
        }

        // Hides the menu after the message is posted; both the message and the transaction run
        // later on the main thread, not inside this call.
        getFragmentManager().beginTransaction().hide(currentFragment).commit();
    }

}
