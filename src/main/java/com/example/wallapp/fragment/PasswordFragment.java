/*
 * A six-digit keypad that works in one of two ways, chosen by mFlags: it checks the entered code
 * against Global.getSettingPassword(), or it sets a new code by taking it twice. Each key press
 * runs onClick, then refreshPoint, then validatePassword. The dots mirror how many digits
 * mPassword holds, and the code is checked or moved on only once six are present. State lives in
 * static fields, so getInstance returns one shared fragment, and the handler and mode come from
 * the latest call. On success the fragment hides itself and tells the handler to show the settings
 * screen.
 */
package com.example.wallapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wallapp.R;
import com.example.wallapp.SettingActivity;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.SPDataSet;

public class PasswordFragment extends Fragment implements View.OnClickListener {


    private View mView;
    private ImageView ivNumber0,ivNumber1,ivNumber2,ivNumber3,ivNumber4,ivNumber5,ivNumber6,ivNumber7,ivNumber8,ivNumber9,ivNumberdel;
    private ImageView mPoint1,mPoint2,mPoint3,mPoint4,mPoint5,mPoint6;
    /**
     * The single fragment built by getInstance; validatePassword hides the keypad through this
     * reference.
     */
    private static PasswordFragment currentFragment;
    private static Handler mHandler;
    private static String mPassword = "";
    private static String mLastPassword = "";

    private TextView tvTip; // tip:input password

    /**
     * Dot view ids in order 1 to 6; index i is lit while the code has more than i digits.
     */
    private int[] points = new int []{R.id.img_password_point_1,R.id.img_password_point_2,R.id.img_password_point_3,R.id.img_password_point_4,R.id.img_password_point_5,R.id.img_password_point_6};

    /**
     * Values of mFlags: verify the stored code, take the first entry of a new code, or take its
     * confirmation.
     */
    public static final int LOGIN_PASSWORD = 0;
    public static final int SETTING_PASSWORD = 1;
    public static final int SETTING_PASSWORD_CONFIRM = 2;

    public static int mFlags = LOGIN_PASSWORD;//当前所处状态。默认状态为检测密码

    /**
     * The handler and mode are overwritten on every call, even when the fragment already exists,
     * so the caller's flag decides what the next six digits do; the instance is created only on
     * the first call.
     */
    public static PasswordFragment getInstance(Handler mHandler,int flag){
        PasswordFragment.mHandler = mHandler;
        PasswordFragment.mFlags = flag;
        if(currentFragment==null){
            currentFragment = new PasswordFragment();
        }
        return currentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_password_fragment, container, false);
        tvTip = (TextView) mView.findViewById(R.id.tv_tip);

        ivNumber1 = (ImageView) mView.findViewById(R.id.img_number_1);
        ivNumber2 = (ImageView) mView.findViewById(R.id.img_number_2);
        ivNumber3 = (ImageView) mView.findViewById(R.id.img_number_3);
        ivNumber4 = (ImageView) mView.findViewById(R.id.img_number_4);
        ivNumber5 = (ImageView) mView.findViewById(R.id.img_number_5);
        ivNumber6 = (ImageView) mView.findViewById(R.id.img_number_6);
        ivNumber7 = (ImageView) mView.findViewById(R.id.img_number_7);
        ivNumber8 = (ImageView) mView.findViewById(R.id.img_number_8);
        ivNumber9 = (ImageView) mView.findViewById(R.id.img_number_9);
        ivNumber0 = (ImageView) mView.findViewById(R.id.img_number_0);
        ivNumberdel = (ImageView) mView.findViewById(R.id.img_number_del);

        mPoint1 = (ImageView)mView.findViewById(R.id.img_password_point_1);
        mPoint2 = (ImageView)mView.findViewById(R.id.img_password_point_2);
        mPoint3 = (ImageView)mView.findViewById(R.id.img_password_point_3);
        mPoint4 = (ImageView)mView.findViewById(R.id.img_password_point_4);
        mPoint5 = (ImageView)mView.findViewById(R.id.img_password_point_5);
        mPoint6 = (ImageView)mView.findViewById(R.id.img_password_point_6);

        ivNumber1.setOnClickListener(this);
        ivNumber2.setOnClickListener(this);
        ivNumber3.setOnClickListener(this);
        ivNumber4.setOnClickListener(this);
        ivNumber5.setOnClickListener(this);
        ivNumber6.setOnClickListener(this);
        ivNumber7.setOnClickListener(this);
        ivNumber8.setOnClickListener(this);
        ivNumber9.setOnClickListener(this);
        ivNumber0.setOnClickListener(this);
        ivNumberdel.setOnClickListener(this);
        setTitle();
        return mView;
    }

    /**
     * 根据当前状态选择标题内容
     */
    private void setTitle(){
        // Login and first entry share one prompt; a flag outside the three constants leaves the
        // text unchanged.
        switch(mFlags)
        {
            case LOGIN_PASSWORD :
                tvTip.setText(Global.CurrentActivity.getResources().getString(R.string.input_password));
                break;
            case SETTING_PASSWORD :
                tvTip.setText(Global.CurrentActivity.getResources().getString(R.string.input_password));
                break;
            case SETTING_PASSWORD_CONFIRM :
                tvTip.setText(Global.CurrentActivity.getResources().getString(R.string.confirm_pwd));
                break;
        }
    }

    private void validatePassword(){
        try{
            switch(mFlags)
            {
                case LOGIN_PASSWORD : //密码验证
                    // With fewer than six digits nothing happens and the user keeps typing.
                    if(mPassword.length()==6){
                        // A match hides the keypad and asks the handler to show settings. A miss
                        // clears the code, and refreshPoint calls back into this method with an
                        // empty code, which does nothing.
                        if(mPassword.equals(Global.getSettingPassword())){
                            getFragmentManager().beginTransaction().hide(currentFragment).commit(); //隐藏
                            mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_FRAGMENT);
                        }else{
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_password), Toast.LENGTH_SHORT).show();
                            mPassword = "";
                            refreshPoint();
                        }
                    }
                    break;
                case SETTING_PASSWORD : // 第一次输入密码
                    if(mPassword.length()==6){
                        // The first entry is kept for comparison. initPointState resets the title
                        // from the old mode, so the confirm prompt is written after it, and the
                        // flag change sends the next six digits to the branch below.
                        mLastPassword = mPassword;
                        initPointState();
                        tvTip.setText(getResources().getString(R.string.confirm_pwd));
                        mFlags = SETTING_PASSWORD_CONFIRM;
                    }
                    break;
                case SETTING_PASSWORD_CONFIRM : //第二次输入密码,对比两次输入的密码，并且保存。
                    if(mPassword.length()==6){
                        // Matching entries are saved under Global.PASSWORD_NAME in the config file
                        // and settings are shown. A mismatch clears the input but keeps confirm
                        // mode, so the user retypes the confirmation against the same first entry.
                        if(mPassword.equals(mLastPassword)){
                            SPDataSet.SaveSPData(Global.MYCONFIG_FILE_NAME,Global.PASSWORD_NAME,mPassword); //保存到本地
                            mHandler.sendEmptyMessage(SettingActivity.SHOW_SETTING_FRAGMENT);
                            getFragmentManager().beginTransaction().hide(currentFragment).commit(); //隐藏
                            Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.pwd_reset), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }else{
                            initPointState();
                            Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.pwd_does_not_match_the_confirm_pwd), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                    }
                    break;
            }
        }catch(Exception ex){
            ex.getMessage();
        }
    }

    // 初始化密码
    private void initPointState(){
        // Before onCreateView there are no views to reset, and the typed code is kept as well.
        if(mView==null)return;
        mPassword = "";
        for(int i=0;i<points.length;i++){
            // Clears the code and dims all six dots without calling validatePassword, unlike
            // refreshPoint.
            mView.findViewById(points[i]).setEnabled(false);
        }
        setTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(points==null){
            points = new int []{R.id.img_password_point_1,R.id.img_password_point_2,R.id.img_password_point_3,R.id.img_password_point_4,R.id.img_password_point_5,R.id.img_password_point_6};
        }
        initPointState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both hiding and showing start from an empty code; showing also records this fragment as
        // SettingActivity's current one.
        initPointState();
        if(!hidden){
            SettingActivity.mLastFragment=currentFragment;
        }
    }

    // refresh dot when click the number button,
    private void refreshPoint(){
        // enabled the dot 。亮色
        for(int i=0;i<mPassword.length();i++){
            // Dot i is lit for each typed digit. With three digits, dots 1–3 are lit and 4–6 are
            // dim. onClick keeps the input at six characters at most.
            mView.findViewById(points[i]).setEnabled(true);
        }
        //  disabled the dot.
        for(int k=mPassword.length();k<6;k++){
            mView.findViewById(points[k]).setEnabled(false);
        }
        // Each change is checked at once; validatePassword ignores codes shorter than six digits.
        validatePassword();
    }

    @Override
    public void onClick(View v) {
        // Six digits wait for their check to clear them; only delete is taken until then.
        if(mPassword.length()>=6 && v.getId()!=R.id.img_number_del) return;
        switch(v.getId()){
            case R.id.img_number_0: mPassword += "0";break;
            case R.id.img_number_1: mPassword += "1";break;
            case R.id.img_number_2: mPassword += "2";break;
            case R.id.img_number_3: mPassword += "3";break;
            case R.id.img_number_4: mPassword += "4";break;
            case R.id.img_number_5: mPassword += "5";break;
            case R.id.img_number_6: mPassword += "6";break;
            case R.id.img_number_7: mPassword += "7";break;
            case R.id.img_number_8: mPassword += "8";break;
            case R.id.img_number_9: mPassword += "9";break;
            case R.id.img_number_del:
                // 删除一位密码
                if(mPassword.length()>0){
                    // Delete on an empty code changes nothing but still refreshes the dots.
                    mPassword = mPassword.substring(0, mPassword.length()-1);
                }
                break;
        }
        refreshPoint();
    }

}
