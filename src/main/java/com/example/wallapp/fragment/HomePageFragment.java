/*
 * Builds the home screen: a clock, three security mode buttons, indoor temperature and humidity
 * readouts, and a tab strip that switches among three favorite child fragments. onCreateView wires
 * the views and adds the three children hidden. It then marks the stored security mode, shows the
 * sensor rows for sensor types that exist, registers a push callback in Global, and starts a
 * handler loop that asks every sensor to read once a minute. The callback walks Storey.mStoreyList
 * again and writes temperature and humidity into the text views on the UI thread. The security
 * buttons write SecurityModule.Status, a static shared with other screens, and send it to every
 * zone.
 */
package com.example.wallapp.fragment;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.SecurityActivity;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.Sensor;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.DeviceSensorPush;

import java.util.ArrayList;

public class HomePageFragment extends Fragment implements View.OnClickListener {

    private Fragment mSceneFragment;
    private Fragment mLightFragment;
    private Fragment mCurtainFragment;
    /**
     * The child shown last; null until the first tab click, which is why each show method checks
     * it before hiding.
     */
    private Fragment mLastFragment;
    private View mView;

    private TextClock mTextClock,mWeekTextClock;

    private ImageView ivSettingBtn,ivSecurityBtn,ivLogoBtn,ivSkipBtn; //setting button ,security button ,logo ,skip button
    private RelativeLayout rlLight,rlScene,rlCurtain; // light Favorite Layout ,Scene Favorite Layout,Curtain Favorite Layout
    private TextView tvLight,tvScene,tvCurtain ; //texts of the above three layouts.
    private LinearLayout layoutTemp,layoutHumidity;
    private TextView tvTemperature,tvHumidity; // Temperature and Humidity of indoor
    private LinearLayout securityLayout; //securityLayout
    private TextView leaveHomeText,atHomeText,disarmingText; //leave home text ,at home text,disarming text. layout.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_homepage, container, false);
        ivLogoBtn = (ImageView) mView.findViewById(R.id.home_logo);
        ivSkipBtn = (ImageView) mView.findViewById(R.id.home_skip);
        ivSecurityBtn = (ImageView) mView.findViewById(R.id.home_security);
        ivSettingBtn = (ImageView) mView.findViewById(R.id.home_setting);
        mTextClock = (TextClock) mView.findViewById(R.id.textClock_data);
        mWeekTextClock = (TextClock) mView.findViewById(R.id.textClock_week);
        securityLayout = (LinearLayout) mView.findViewById(R.id.security_layout);
        leaveHomeText = (TextView) mView.findViewById(R.id.home_security_leaveText);
        atHomeText = (TextView) mView.findViewById(R.id.home_security_atHomeText);
        disarmingText = (TextView) mView.findViewById(R.id.home_security_disarmingText);
        rlLight = (RelativeLayout) mView.findViewById(R.id.layout_main_light);
        rlScene = (RelativeLayout) mView.findViewById(R.id.layout_main_scene);
        rlCurtain = (RelativeLayout) mView.findViewById(R.id.layout_main_curtain);
        tvLight = (TextView) mView.findViewById(R.id.tv_main_light);
        tvScene = (TextView) mView.findViewById(R.id.tv_main_scene);
        tvCurtain = (TextView) mView.findViewById(R.id.tv_main_curtain);
        layoutTemp = (LinearLayout) mView.findViewById(R.id.sensor_tempLayout);
        layoutHumidity = (LinearLayout) mView.findViewById(R.id.sensor_humidityLayout);
        tvTemperature = (TextView) mView.findViewById(R.id.sensor_temperatureTextView);
        tvHumidity = (TextView) mView.findViewById(R.id.sensor_humidityTextView);

        leaveHomeText.setOnClickListener(securityListener);
        atHomeText.setOnClickListener(securityListener);
        disarmingText.setOnClickListener(securityListener);

        // add onClickListener to item
        // logo ,skip button ,setting button ,security button。
        ivLogoBtn.setOnClickListener(this);
        ivSkipBtn.setOnClickListener(this);
        ivSecurityBtn.setOnClickListener(this);
        ivSettingBtn.setOnClickListener(this);
        rlLight.setOnClickListener(favoriteListener);
        rlScene.setOnClickListener(favoriteListener);
        rlCurtain.setOnClickListener(favoriteListener);

        iniFragment();

        iniSecurityState(); // show the current security status
        iniSensorState();
        // Later sensor pushes reach this fragment's text views through this single global field; a
        // later assignment elsewhere replaces it.
        Global.mDeviceSensorPush = deviceSensorPush;
        // Message 0 runs the sensor read at once; handleMessage then re-queues itself every 60
        // seconds until onDestroyView removes it.
        mHandler.sendEmptyMessage(0);
        return mView;
    }

    /**
     * Injects a back key press as if the user had pressed it. Instrumentation's synchronous key
     * injection may not be called from the main thread, so it runs on a new thread, and any
     * failure is only logged.
     */
    public void onBack() {
        new Thread() {
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Exception when onBack", e.toString());
                }
            }
        }.start();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView starts the polling loop again.
        mHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(rlScene!=null){
            // Each return to the page reopens the scene tab through the same listener a tap uses,
            // so the underline and the shown child stay in step.
            rlScene.performClick();
        }
    }

    private void iniSecurityState(){
        RefreshSecurityStatus();
    }

    private void iniSensorState(){
        // Scans every room of every storey; a row is made visible once any sensor of its type is
        // found, and nothing here hides a row again.
        for (int i = 0; i < Storey.mStoreyList.size(); i++) {
            for (int j = 0; j < Storey.mStoreyList.get(i).RoomList.size(); j++) {
                ArrayList<Common> mSensorList = Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.传感器);
                for (int k = 0; k < mSensorList.size(); k++) {
                    Sensor sensor = (Sensor) mSensorList.get(k);
                    if(sensor.Type==Sensor.TYPE_TEMPERATURE){
                        layoutTemp.setVisibility(View.VISIBLE);
                    }
                    if(sensor.Type==Sensor.TYPE_HUMIDITY){
                        layoutHumidity.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * All three children go into the same container and are hidden in one transaction, so a tab
     * switch later only toggles visibility and does not recreate them.
     */
    private void iniFragment() {
        mSceneFragment = new FavoriteSceneFragment();
        mLightFragment = new FavoriteLightFragment();
        mCurtainFragment = new FavoriteCurtainFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.hdl_main_content,mSceneFragment);
        transaction.add(R.id.hdl_main_content,mLightFragment);
        transaction.add(R.id.hdl_main_content,mCurtainFragment);
        transaction.hide(mSceneFragment);
        transaction.hide(mLightFragment);
        transaction.hide(mCurtainFragment);
        transaction.commit();
    }


    /**
     * Hides the previous child and shows the light one in a single commit; the curtain and scene
     * methods below follow the same pattern with their own fragment.
     */
    private void showFavoriteLightFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(mLastFragment!=null){
            transaction.hide(mLastFragment);
        }
        transaction.show(mLightFragment);
        transaction.commit();
        mLastFragment = mLightFragment;
    }


    private void showFavoriteCurtainFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(mLastFragment!=null){
            transaction.hide(mLastFragment);
        }
        transaction.show(mCurtainFragment);
        transaction.commit();
        mLastFragment = mCurtainFragment;
    }

    private void showFavoriteSceneFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(mLastFragment!=null){
            transaction.hide(mLastFragment);
        }
        transaction.show(mSceneFragment);
        transaction.commit();
        mLastFragment = mSceneFragment;
    }

    /**
     * Clears selection and underline on all three tabs so the caller can mark just one.
     */
    private void defaultState(){
        tvLight.setSelected(false);
        tvScene.setSelected(false);
        tvCurtain.setSelected(false);
        rlLight.setBackground(null);
        rlScene.setBackground(null); //Scene underline.
        rlCurtain.setBackground(null);
    }

    private View.OnClickListener favoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            defaultState();
            // Views are matched against the three tab layouts; a view that is none of them leaves
            // every tab cleared and the shown child unchanged.
            if(v.equals(rlLight)){
                tvLight.setSelected(true);
                rlLight.setBackgroundResource(R.drawable.hdl_underline_blue);
                showFavoriteLightFragment();
            }else if(v.equals(rlCurtain)){
                tvCurtain.setSelected(true);
                rlCurtain.setBackgroundResource(R.drawable.hdl_underline_blue);
                showFavoriteCurtainFragment();
            }else if(v.equals(rlScene)){
                tvScene.setSelected(true);
                rlScene.setBackgroundResource(R.drawable.hdl_underline_blue);
                showFavoriteSceneFragment();
            }
        }
    };
    /**
     * Clears all three mode buttons, then highlights the one matching SecurityModule.Status, with
     * the codes the buttons store: 2 is leave home, 5 is at home, 6 is disarming. Any other value
     * leaves all three unselected.
     */
    private void RefreshSecurityStatus(){
        leaveHomeText.setSelected(false);
        atHomeText.setSelected(false);
        disarmingText.setSelected(false);
        if(SecurityModule.Status==SecurityActivity.MODE_LEAVE_HOME){
            leaveHomeText.setSelected(true);
        }else if(SecurityModule.Status==SecurityActivity.MODE_AT_HOME){
            atHomeText.setSelected(true);
        }else if(SecurityModule.Status==SecurityActivity.MODE_DISARM){
            disarmingText.setSelected(true);
        }
    }

    private View.OnClickListener securityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped button sets the shared status and redraws the highlight before the loop
            // below sends that status on.
            if(v.equals(leaveHomeText)){
                SecurityModule.Status=SecurityActivity.MODE_LEAVE_HOME;
                RefreshSecurityStatus();
            }else if(v.equals(atHomeText)){
                SecurityModule.Status=SecurityActivity.MODE_AT_HOME;
                RefreshSecurityStatus();
            }else if(v.equals(disarmingText)){
                SecurityModule.Status=SecurityActivity.MODE_DISARM;
                RefreshSecurityStatus();
            }
            // Every zone in SecurityZoneList gets the same mode; with no zones, only the buttons
            // change.
            for (int i = 0; i < SecurityModule.SecurityZoneList.size(); i++) {
                SecurityModule.SetMode(SecurityModule.SecurityZoneList.get(i), SecurityModule.Status);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both screens are started from the host activity with request code 0 for settings and 1
        // for security, so the host's result handling can tell which one returned.
        Intent intent = null;
        if (v.equals(ivSettingBtn)) {
            intent = new Intent(getActivity(),SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivityForResult(intent,0);
        } else if (v.equals(ivSecurityBtn)) {
            intent = new Intent(getActivity(),SecurityActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivityForResult(intent,1);
        }else if(v.equals(ivLogoBtn)){
            // the logo has no action
        }else if(v.equals(ivSkipBtn)){
            // Skip behaves like the hardware back key.
            onBack();
        }
    }

    /**
     * Polling loop on the looper of the thread that created the fragment: each message asks every
     * sensor to Read, then queues the next one. The values on screen are written by
     * deviceSensorPush, not here.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            try{
                for(int i=0;i<Storey.mStoreyList.size();i++){
                    for(int j=0;j<Storey.mStoreyList.get(i).RoomList.size();j++){
                        ArrayList<Common> mSensorList=Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.传感器);
                        for(int k=0;k<mSensorList.size();k++){
                            Sensor sensor=(Sensor) mSensorList.get(k);
                            sensor.Read();
                        }
                    }
                }
            }catch(Exception ex){ex.getMessage();}
            // Queued after the try block, so a failing read does not stop later polls;
            // removeMessages(0) in onDestroyView ends the chain.
            mHandler.sendEmptyMessageDelayed(0,60 *1000);
        };
    };

    private DeviceSensorPush deviceSensorPush = new DeviceSensorPush() {
        @Override
        public void UpdateUI() {
            // View writes are posted to the UI thread of Global.CurrentActivity, since views may
            // only be changed there.
            Global.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        for(int i=0;i<Storey.mStoreyList.size();i++){
                            for(int j=0;j<Storey.mStoreyList.get(i).RoomList.size();j++){
                                ArrayList<Common> mSensorList=Storey.mStoreyList.get(i).RoomList.get(j).GetCommonByTypes(DeviceTypes.传感器);
                                for(int k=0;k<mSensorList.size();k++){
                                    Sensor sensor=(Sensor) mSensorList.get(k);
                                    // Each sensor of a type overwrites the same text view, so with
                                    // two temperature sensors the one found last is shown.
                                    // Humidity is scaled by 0.1, so a value of 455 is shown as
                                    // 45.5%.
                                    if(sensor.Type==Sensor.TYPE_TEMPERATURE)
                                        tvTemperature.setText(sensor.Temperature+"℃");
                                    else if(sensor.Type==Sensor.TYPE_HUMIDITY)
                                        tvHumidity.setText(sensor.Humidity*0.1f+"%");
                                }
                            }
                        }
                    }catch (Exception e){
                        e.getMessage();
                    }
                }
            });
        }
    };
}
