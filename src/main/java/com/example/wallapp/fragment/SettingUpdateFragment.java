/*
 * Builds the update page and keeps a single shared instance that the settings screen can point at.
 * Each time the page is shown again, onHiddenChanged stores that instance in
 * SettingActivity.mLastFragment.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;

/**
 * Update and backup page: shows the app's version name and version code.
 */
public class SettingUpdateFragment extends Fragment {

    /**
     * Static, so the same object is handed out for as long as the process lives.
     */
    private static SettingUpdateFragment currentFragment;
    private View mView;

    /**
     * Returns one shared instance, created on first call.
     */
    public static SettingUpdateFragment getInstance() {
        if (currentFragment == null) {
            currentFragment = new SettingUpdateFragment();
        }
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The version code is an int; adding "" below turns it into text, since setText(int) would
        // look it up as a string resource.
        mView = inflater.inflate(R.layout.fragment_setting_update, container, false);
        ((TextView) mView.findViewById(R.id.tv_version_name)).setText(Global.getVerName());
        ((TextView) mView.findViewById(R.id.tv_version_code)).setText(Global.getVersionCode() + "");
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible counts; hiding leaves mLastFragment as it was.
        if (!hidden) SettingActivity.mLastFragment = currentFragment;
    }
}
