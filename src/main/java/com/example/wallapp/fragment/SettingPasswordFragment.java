/*
 * Password settings page with one row that asks the host, through a Handler, to open the password
 * screen in its setting mode. getInstance stores the given handler in a static field on every call
 * and returns one shared fragment instance, and showing the page records it as
 * SettingActivity.mLastFragment.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;

public class SettingPasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Static and overwritten by each getInstance call, so clicks go to the most recently supplied
     * handler.
     */
    private static Handler mHandler;
    private LinearLayout layoutMain;
    private RelativeLayout rlSetPassword;
    private ImageView mPoint;
    private TextView tvPwd;

    private static SettingPasswordFragment currentFragment;
    private View mView;

    public static SettingPasswordFragment getInstance(Handler handle) {
        mHandler = handle;
        if (currentFragment == null) {
            currentFragment = new SettingPasswordFragment();
        }
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_setting_password, container, false);

        layoutMain = (LinearLayout) mView.findViewById(R.id.setting_fragment_layout);
        mPoint = (ImageView) mView.findViewById(R.id.setting_pwd_img);
        tvPwd = (TextView) mView.findViewById(R.id.setting_pwd_tv);
        rlSetPassword = (RelativeLayout) mView.findViewById(R.id.setting_pwd_layout);
        // Only this row gets a click listener, so onClick is reached only for it.
        rlSetPassword.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) SettingActivity.mLastFragment = currentFragment;

    }

    @Override
    public void onClick(View v) {
        if (v.equals(rlSetPassword)) {
            // Sends the same message as the password row in SettingFragment: SHOW_PASSWORD_FRAGMENT with SETTING_PASSWORD.
            // Unlike that menu, this page does not hide itself here.
            Message msg = new Message();
            msg.what = SettingActivity.SHOW_PASSWORD_FRAGMENT;
            msg.arg1 = PasswordFragment.SETTING_PASSWORD;
            mHandler.sendMessage(msg);
        }
    }
}
