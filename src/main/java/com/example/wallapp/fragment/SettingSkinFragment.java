/*
 * Lets the user pick the white skin (stored as 0) or the black skin (stored as 1) through two rows
 * with checkboxes, saves the choice in Global and restarts MainActivity. updateCheckBoxState shows
 * the stored value when the view is created, and any click clears both boxes, checks the chosen
 * one, saves it and relaunches the app in a fresh task while finishing the current activity. Only
 * one instance exists, returned by getInstance, and showing it records it as
 * SettingActivity.mLastFragment.
 */
package com.example.wallapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.example.wallapp.MainActivity;
import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;

public class SettingSkinFragment extends Fragment implements View.OnClickListener {

    private static SettingSkinFragment currentFragment;
    private View mView;
    private RelativeLayout mSkinWhiteLayout, mSkinBlackLayout;
    private CheckBox cbSkinWhite, cbSkinBlack;


    public static SettingSkinFragment getInstance(Handler handler) {
        if (currentFragment == null) {
            currentFragment = new SettingSkinFragment();
        }
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting_skin_layout, container, false);

        mSkinWhiteLayout = (RelativeLayout) mView.findViewById(R.id.skin_white_layout);
        mSkinBlackLayout = (RelativeLayout) mView.findViewById(R.id.skin_black_layout);
        cbSkinWhite = (CheckBox) mView.findViewById(R.id.skin_white_box);
        cbSkinBlack = (CheckBox) mView.findViewById(R.id.skin_black_box);

        // Both the rows and the checkboxes themselves are clickable; onClick handles them through
        // the same ids.
        mSkinWhiteLayout.setOnClickListener(this);
        mSkinBlackLayout.setOnClickListener(this);
        cbSkinWhite.setOnClickListener(this);
        cbSkinBlack.setOnClickListener(this);

        updateCheckBoxState();
        return mView;
    }

    private void updateCheckBoxState() {
        // Clearing both boxes first means a stored value other than 0 or 1 leaves neither box
        // checked.
        defaultCheckBoxState();

        int skin = Global.getSkin();
        switch (skin) {
            case 0:
                cbSkinWhite.setChecked(true);
                break;
            case 1:
                cbSkinBlack.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void defaultCheckBoxState() {
        cbSkinWhite.setChecked(false);
        cbSkinBlack.setChecked(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) SettingActivity.mLastFragment = currentFragment;
    }

    @Override
    public void onClick(View v) {
        // A tapped CheckBox toggles itself before onClick runs, so both boxes are reset and then
        // set explicitly to keep exactly one checked.
        defaultCheckBoxState();

        switch (v.getId()) {
            case R.id.skin_black_box:
            case R.id.skin_black_layout:
                cbSkinWhite.setChecked(false);
                cbSkinBlack.setChecked(true);
                Global.setSkin(1);
                break;
            case R.id.skin_white_box:
            case R.id.skin_white_layout:
                cbSkinWhite.setChecked(true);
                cbSkinBlack.setChecked(false);
                Global.setSkin(0);
                break;
        }

        // Runs for every click, even if the chosen skin was already active, so selecting the
        // current skin still restarts the app.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK starts MainActivity in a new task after clearing all existing
        // activities, so the app reopens from its main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }
}
