/*
 * Shows the fresh-air devices of a room as rows of power, speed and mode icons, and lets the user
 * change each device's state. onCreateView fills the device list and calls ini, which builds rows
 * two devices per row in landscape or one per row in portrait. Each device gets a ViewHolder that
 * is stored both on the device and as the tag of its icons, so click handlers can find the device
 * from the view and updateState can find the views from the device. Tapping speed or mode opens a
 * popup anchored to the icon. Choosing an option writes the value into the device, repaints its
 * row and dismisses the popup.
 */
package com.example.wallapp.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.PrimaryAir;
import com.example.wallapp.bean.Room;
import com.example.wallapp.global.Global;

import java.util.ArrayList;

/**
 * 描述：			主页 设备界面 新风
 **/
public class DevicePrimaryAirFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DevicePrimaryAirFragment";
    /**
     * Views of one device's row plus the device itself; one instance is created per device on each
     * build, and the three icons carry it as their tag.
     */
    public static class ViewHolder {
        PrimaryAir 		mPrimaryAir = null;	// 新风对象

        TextView 		tv_Name = null;
        TextView 		tv_CO2 = null;
        TextView 		tv_PM25 = null;
        TextView 		tv_TVOC = null;

        ImageView 		img_CO2 = null;
        ImageView 		img_PM25 = null;
        ImageView		img_TVOC = null;

        ImageView 		img_Mode  = null;	// primary_air_timer_x
        ImageView 		img_Power  = null;	// primary_air_power_x
        ImageView		img_Speed  = null;	// primary_air_speed_x
    };
    /**
     * Views of the mode popup, kept so popModeState can highlight the option matching the device's
     * current Mode.
     */
    static class PopupWindowHolder_MODE{
        ImageView img_manual_icon; //手动
        ImageView img_auto_icon;   //自动
        ImageView img_timer_icon;  //定时

        TextView tv_manual_name;  //手动
        TextView tv_auto_name;    //自动
        TextView tv_timer_name;   //定时
    }
    /**
     * Views of the fan-speed popup, kept so popWindSpeedState can highlight the option matching
     * the device's current FanSpeed.
     */
    static class PopupWindowHolder_FAN{
        ImageView img_high_icon;
        ImageView img_middle_icon;
        ImageView img_low_icon;
        ImageView img_auto_icon;
        TextView tv_high_name;
        TextView tv_middle_name;
        TextView tv_low_name;
        TextView tv_auto_name;
    }

    /**
     * Container that device rows are inflated into; each build empties it first, so rebuilding
     * never leaves stale rows.
     */
    private LinearLayout        contentLayout;
    private TextView tvON;
    private TextView tvOFF;

    private View mView;

    private Room mRoom = null;
    /**
     * Holds only the most recently shown popup, which the option click handlers dismiss after a
     * choice.
     */
    private PopupWindow mPopupWindow;//PopupWindow是浮在Activity之上的，

    /**
     * List order decides placement: in landscape consecutive devices share a row in pairs.
     */
    private ArrayList<PrimaryAir> 		mPrimaryAirList = new ArrayList<PrimaryAir>();

    /** The system restores a page through this one, without its room; the room page then replaces it. */
    public DevicePrimaryAirFragment() {
    }

    public DevicePrimaryAirFragment(Room mRoom) {
        this.mRoom = mRoom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        mView = inflater.inflate(R.layout.hdl_fragment_device_primary_air_layout, container, false);
        contentLayout = (LinearLayout) mView.findViewById(R.id.primaryAir_device_content);

        tvON = (TextView) mView.findViewById(R.id.primaryAir_on);
        tvOFF = (TextView) mView.findViewById(R.id.primaryAir_off);

        tvON.setOnClickListener(onSwitchClick);
        tvOFF.setOnClickListener(onSwitchClick);

        // onCreateView runs again whenever the view is recreated, so the list is cleared to avoid
        // adding the same entries twice.
        mPrimaryAirList.clear();
        // 测试数据
        PrimaryAir item1 = new PrimaryAir();
        item1.Name = "新风1";

        PrimaryAir item2 = new PrimaryAir();
        item2.Name = "新风2";

        mPrimaryAirList.add(item1);
        mPrimaryAirList.add(item2);

        // Must run after the list is filled and contentLayout is found, since both builders read
        // them.
        ini();

        return mView;
    }

    /**
     * Chooses the row layout by the current orientation. Any exception, such as a missing
     * activity, ends the build silently with no rows added.
     */
    private void ini() {
        try {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                iniS10(); // S10 画面适配
            } else {
                iniS57(); // S57 画面适配
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Packs up to two devices into each inflated row. Each device takes the first slot of the last
     * row if that slot is invisible, else the second slot if invisible, else a new row's first
     * slot. If the item layout starts with both slots invisible, three devices fill row 1 slots 1
     * and 2, then row 2 slot 1.
     */
    private void iniS10() {

        try {
            // 清除容器视图
            contentLayout.removeAllViews();
            for (int i = 0; i < mPrimaryAirList.size(); i++) {
                try {
                    PrimaryAir air = mPrimaryAirList.get(i);

                    ViewHolder holder = new ViewHolder();
                    // updateState finds the views through the device, so the holder must be set on
                    // the device before bindHolder runs.
                    air.mViewHolder = holder;

                    // After removeAllViews the container is empty on the first device, so a first
                    // row is inflated; inflate with a root appends the row to the container.
                    if (contentLayout.getChildCount() == 0) {
                        Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_primary_air_item, contentLayout);
                    }
                    View lastItemView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

                    if (lastItemView.findViewById(R.id.hdl_primary_air_layout_1).getVisibility() == View.INVISIBLE) {
                        lastItemView.findViewById(R.id.hdl_primary_air_layout_1).setVisibility(View.VISIBLE);
                        holder.img_Power = (ImageView) lastItemView.findViewById(R.id.primary_air_power_1);
                        holder.img_Speed = (ImageView) lastItemView.findViewById(R.id.primary_air_speed_1);
                        holder.img_Mode = (ImageView) lastItemView.findViewById(R.id.primary_air_timer_1);
                        holder.mPrimaryAir = air;
                    } else if (lastItemView.findViewById(R.id.hdl_primary_air_layout_2).getVisibility() == View.INVISIBLE) {
                        lastItemView.findViewById(R.id.hdl_primary_air_layout_2).setVisibility(View.VISIBLE);
                        holder.img_Power = (ImageView) lastItemView.findViewById(R.id.primary_air_power_2);
                        holder.img_Speed = (ImageView) lastItemView.findViewById(R.id.primary_air_speed_2);
                        holder.img_Mode = (ImageView) lastItemView.findViewById(R.id.primary_air_timer_2);
                        holder.mPrimaryAir = air;
                    } else {
                        // Both slots of the last row are taken, so a new row is appended and its
                        // first slot used.
                        Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_primary_air_item, contentLayout);
                        View newLastItemView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

                        newLastItemView.findViewById(R.id.hdl_primary_air_layout_1).setVisibility(View.VISIBLE);
                        holder.img_Power = (ImageView) newLastItemView.findViewById(R.id.primary_air_power_1);
                        holder.img_Speed = (ImageView) newLastItemView.findViewById(R.id.primary_air_speed_1);
                        holder.img_Mode = (ImageView) newLastItemView.findViewById(R.id.primary_air_timer_1);
                        holder.mPrimaryAir = air;
                    }
                    bindHolder(holder);

                } catch (Exception e) {
                    e.getMessage();
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Gives every device its own newly inflated row and uses only that row's first slot, whatever
     * the orientation layout would allow.
     */
    private void iniS57() {
        try {
            // 清除容器视图
            contentLayout.removeAllViews();
            for (int i = 0; i < mPrimaryAirList.size(); i++) {
                try {
                    PrimaryAir air = mPrimaryAirList.get(i);
                    ViewHolder holder = new ViewHolder();
                    air.mViewHolder = holder;
                    holder.mPrimaryAir = air;

                    // Portrait uses only the first slot of each row, so every device gets a row
                    // of its own.
                    Global.CurrentActivity.getLayoutInflater().inflate(R.layout.hdl_fragment_device_primary_air_item, contentLayout);
                    View itemView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
                    itemView.findViewById(R.id.hdl_primary_air_layout_1).setVisibility(View.VISIBLE);
                    holder.img_Power = (ImageView) itemView.findViewById(R.id.primary_air_power_1);
                    holder.img_Speed = (ImageView) itemView.findViewById(R.id.primary_air_speed_1);
                    holder.img_Mode = (ImageView) itemView.findViewById(R.id.primary_air_timer_1);
                    bindHolder(holder);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Tags each icon with the holder so the fragment's onClick can recover the device, then paints
     * the icons from the device's current state.
     */
    private void bindHolder(ViewHolder holder) {
        holder.img_Power.setTag(holder);
        holder.img_Speed.setTag(holder);
        holder.img_Mode.setTag(holder);
        holder.img_Power.setOnClickListener(this);
        holder.img_Speed.setOnClickListener(this);
        holder.img_Mode.setOnClickListener(this);

        this.updateState(holder.mPrimaryAir);
    }

    /** 新风模式布局船画面 **/
    private void showPrimaryModeLayout(View v, int[] location, PrimaryAir air){
        // 通过LayoutInflater获得PopupWindow的View布局
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_primary_air_mode_layout, null, false);
        // Two arrow views; only one is shown, pointing toward the anchor icon depending on whether
        // the popup opens above or below it.
        View upView = contentView.findViewById(R.id.upright);
        View downView = contentView.findViewById(R.id.reverse);

        PopupWindowHolder_MODE holder = new PopupWindowHolder_MODE();

        LinearLayout layoutTimer = (LinearLayout) contentView.findViewById(R.id.layout_timer);
        LinearLayout layoutManual = (LinearLayout) contentView.findViewById(R.id.layout_manual);
        LinearLayout layoutAuto = (LinearLayout) contentView.findViewById(R.id.layout_auto);

        holder.img_timer_icon = (ImageView) contentView.findViewById(R.id.img_timer);
        holder.tv_timer_name = (TextView) contentView.findViewById(R.id.tv_timer);
        // Each option carries the device as its tag so primaryAirModeClick knows which device to
        // change.
        layoutTimer.setTag(air);
        layoutTimer.setOnClickListener(primaryAirModeClick);

        holder.img_manual_icon = (ImageView) contentView.findViewById(R.id.img_manual);
        holder.tv_manual_name = (TextView) contentView.findViewById(R.id.tv_manual);
        layoutManual.setTag(air);
        layoutManual.setOnClickListener(primaryAirModeClick);

        holder.img_auto_icon = (ImageView) contentView.findViewById(R.id.img_auto);
        holder.tv_auto_name = (TextView) contentView.findViewById(R.id.tv_auto);
        layoutAuto.setTag(air);
        layoutAuto.setOnClickListener(primaryAirModeClick);

        // Highlighting happens on the newly inflated popup, so other options keep their layout
        // defaults and need no reset.
        this.popModeState(air,holder);

        // Measuring here is what makes getMeasuredWidth and getMeasuredHeight below return real
        // sizes before the popup is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 设置PopupWindow的View
        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置背景透明  不可以删除 否者 无法实现下面的效果
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);

        // These sizes are valid only because contentView was measured before this point.
        int popupWidth = mPopupWindow.getContentView().getMeasuredWidth();
        int popupHeight = mPopupWindow.getContentView().getMeasuredHeight();
        // Opens above the icon when it would pass the fragment view's height. Example: icon top
        // 600, popup 200 high, view 700 high: 800 > 700, so y = 600 - 200 - 5 = 395. x centres the
        // popup on the icon: icon left 100, width 60, popup 180 gives 100 + 30 - 90 = 40.
        if(location[1]+popupHeight>mView.getHeight()){
            upView.setVisibility(View.INVISIBLE);
            downView.setVisibility(View.VISIBLE);
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 5);
        }else{
            upView.setVisibility(View.VISIBLE);
            downView.setVisibility(View.INVISIBLE);
            // Below the icon, the popup starts a fixed 45 pixels under the icon's top edge.
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] + 45);
        }

        // Dismissal by any route, whether an option or an outside touch, restores full window
        // opacity.
        mPopupWindow.setOnDismissListener(onDismissListener);
        // Dims the activity window to half opacity while the popup is open.
        darkenBackground(0.5f);
    }

    /**新风风速弹框**/
    private void showPrimaryFanLayout(View v,int[] location,PrimaryAir air){

        // 通过LayoutInflater获得PopupWindow的View布局
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.hdl_ac_speed_layou, null, false);
        //箭头指向view
        View upView = contentView.findViewById(R.id.upright);
        View downView = contentView.findViewById(R.id.reverse);

        PopupWindowHolder_FAN holder = new PopupWindowHolder_FAN();
        LinearLayout layoutLow = (LinearLayout) contentView.findViewById(R.id.layout_low_wind);
        LinearLayout layoutMiddle = (LinearLayout) contentView.findViewById(R.id.layout_minddle_wind);
        LinearLayout layoutHigh = (LinearLayout) contentView.findViewById(R.id.layout_high_wind);
        LinearLayout layoutAuto = (LinearLayout) contentView.findViewById(R.id.layout_auto_wind);

        holder.img_low_icon = (ImageView) contentView.findViewById(R.id.img_low_wind);
        holder.tv_low_name = (TextView) contentView.findViewById(R.id.tv_low_wind);
        layoutLow.setTag(air);
        layoutLow.setOnClickListener(primaryAirFanClick);

        holder.img_middle_icon = (ImageView) contentView.findViewById(R.id.img_minddle_wind);
        holder.tv_middle_name = (TextView) contentView.findViewById(R.id.tv_minddle_wind);
        layoutMiddle.setTag(air);
        layoutMiddle.setOnClickListener(primaryAirFanClick);

        holder.img_high_icon = (ImageView) contentView.findViewById(R.id.img_high_wind);
        holder.tv_high_name = (TextView) contentView.findViewById(R.id.tv_high_wind);
        layoutHigh.setTag(air);
        layoutHigh.setOnClickListener(primaryAirFanClick);

        holder.img_auto_icon = (ImageView) contentView.findViewById(R.id.img_auto_wind);
        holder.tv_auto_name = (TextView) contentView.findViewById(R.id.tv_auto_wind);
        layoutAuto.setTag(air);
        layoutAuto.setOnClickListener(primaryAirFanClick);

        // Marks the current speed in blue before the popup is measured and shown.
        this.popWindSpeedState(air,holder);
        // 测量
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 设置PopupWindow的View
        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置背景透明  不可以删除 否者 无法实现下面的效果
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
        int popupWidth = mPopupWindow.getContentView().getMeasuredWidth();
        int popupHeight = mPopupWindow.getContentView().getMeasuredHeight();

        // Same above-or-below choice and centring arithmetic as in showPrimaryModeLayout.
        if(location[1]+popupHeight>mView.getHeight()){
            upView.setVisibility(View.INVISIBLE);
            downView.setVisibility(View.VISIBLE);
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 5);
        }else{
            upView.setVisibility(View.VISIBLE);
            downView.setVisibility(View.INVISIBLE);
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] + 45);
        }

        mPopupWindow.setOnDismissListener(onDismissListener);
        darkenBackground(0.5f);
    }

    /**
     * Shared by both popups; undoes the darkening applied when a popup opens.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            darkenBackground(1f);
        };
    };

    /**
     * Maps the chosen option to Mode: timer 0, manual 1, auto 2. Any other id leaves Mode
     * unchanged but still repaints and dismisses.
     */
    private View.OnClickListener primaryAirModeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                PrimaryAir air = (PrimaryAir) v.getTag();
                switch (v.getId()){
                    case R.id.layout_timer:
                        air.Mode = 0;
                        break;
                    case R.id.layout_manual:
                        air.Mode = 1;
                        break;
                    case R.id.layout_auto:
                        air.Mode = 2;
                        break;
                }
                // Repaints the device's row icon so it shows the new mode at once.
                updateState(air);

                // Dismissing fires onDismissListener, which restores the window opacity.
                if(mPopupWindow !=null)
                    mPopupWindow.dismiss();
            }catch (Exception e){
                e.getMessage();
            }
        }
    };
    /**
     * Maps the chosen option to FanSpeed: low 0, middle 1, high 2, auto 3.
     */
    private View.OnClickListener primaryAirFanClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                PrimaryAir air = (PrimaryAir) v.getTag();
                switch (v.getId()){
                    case R.id.layout_high_wind:
                        air.FanSpeed = 2;
                        break;
                    case R.id.layout_minddle_wind:
                        air.FanSpeed = 1;
                        break;
                    case R.id.layout_low_wind:
                        air.FanSpeed = 0;
                        break;
                    case R.id.layout_auto_wind:
                        air.FanSpeed = 3;
                        break;
                }

                updateState(air);

                if(mPopupWindow != null)
                    mPopupWindow.dismiss();
            }catch (Exception e){
                e.getMessage();
            }
        }
    };
    /**
     * Repaints one device's row from its Power, Mode and FanSpeed. The device must already have a
     * holder from iniS10 or iniS57. Power 0 deselects all three icons and shows default mode and
     * speed images. Any other Power selects them and picks images by Mode and FanSpeed. A Mode
     * outside 0 to 2, or a FanSpeed outside 0 to 3, leaves the previous image in place.
     */
    private void updateState(PrimaryAir air){
        ViewHolder holder = air.mViewHolder;
        if(air.Power == 0){
            holder.img_Power.setSelected(false);
            holder.img_Speed.setSelected(false);
            holder.img_Mode.setSelected(false);

            holder.img_Mode.setImageResource(R.drawable.hdl_primary_air_timer_def);
            holder.img_Speed.setImageResource(R.drawable.hdl_ac_low_speed_def);
        }else{
            holder.img_Power.setSelected(true);
            holder.img_Speed.setSelected(true);
            holder.img_Mode.setSelected(true);

            if (air.Mode == 0) {
                holder.img_Mode.setImageResource(R.drawable.hdl_primary_air_timer);
            } else if(air.Mode == 1){
                holder.img_Mode.setImageResource(R.drawable.hdl_primary_manual_sel);
            }else if(air.Mode == 2){
                holder.img_Mode.setImageResource(R.drawable.hdl_ac_auto);
            }

            if (air.FanSpeed == 0)
                holder.img_Speed.setImageResource(R.drawable.hdl_ac_low_speed_sel);
            else if (air.FanSpeed == 1)
                holder.img_Speed.setImageResource(R.drawable.hdl_ac_mid_speed_sel);
            else if (air.FanSpeed == 2)
                holder.img_Speed.setImageResource(R.drawable.hdl_ac_high_speed_sel);
            else if (air.FanSpeed == 3)
                holder.img_Speed.setImageResource(R.drawable.hdl_ac_auto_sel);
        }
    }
    /**
     * Highlights only the option equal to Mode, with a selected icon and blue text; any other
     * value highlights nothing.
     */
    private void popModeState(PrimaryAir air,PopupWindowHolder_MODE holder){
        switch (air.Mode){
            case 0:
                holder.img_timer_icon.setImageResource(R.drawable.hdl_primary_air_timer_sel);
                holder.tv_timer_name.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                holder.img_manual_icon.setImageResource(R.drawable.hdl_primary_manual_sel);
                holder.tv_manual_name.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                holder.img_auto_icon.setImageResource(R.drawable.hdl_ac_auto_sel);
                holder.tv_auto_name.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }
    /**
     * Highlights only the option equal to FanSpeed: 0 low, 1 middle, 2 high, 3 auto; other values
     * highlight nothing.
     */
    private void popWindSpeedState(PrimaryAir air,PopupWindowHolder_FAN holder){
        switch (air.FanSpeed){
            case 0:
                holder.img_low_icon.setImageResource(R.drawable.hdl_ac_low_speed_sel);
                holder.tv_low_name.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                holder.img_middle_icon.setImageResource(R.drawable.hdl_ac_mid_speed_sel);
                holder.tv_middle_name.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                holder.img_high_icon.setImageResource(R.drawable.hdl_ac_high_speed_sel);
                holder.tv_high_name.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 3:
                holder.img_auto_icon.setImageResource(R.drawable.hdl_ac_auto_sel);
                holder.tv_auto_name.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }
    /**
     * The ON and OFF labels set Power to 1 or 0 on every device in the list and repaint each row,
     * leaving Mode and FanSpeed as they were.
     */
    private View.OnClickListener onSwitchClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.equals(tvON)){
                for (int i = 0; i < mPrimaryAirList.size(); i++) {
                    PrimaryAir air = mPrimaryAirList.get(i);
                    air.Power = 1;
                    updateState(air);
                }
            }else if(v.equals(tvOFF)){
                for (int i = 0; i < mPrimaryAirList.size(); i++) {
                    PrimaryAir air = mPrimaryAirList.get(i);
                    air.Power = 0;
                    updateState(air);
                }
            }
        }
    };
    /**
     * Handles the three row icons. The power icon flips Power between 0 and any other value. After
     * that, a device whose Power is 0 is only repainted. A powered device opens the mode or speed
     * popup for the icon tapped. Example: with the device off, tapping speed leaves Power 0 and
     * opens nothing.
     */
    @Override
    public void onClick(View v) {
        // 当控件 进入选中的状态的时候 设备开启
        int[] location = new int[2];
        // Window coordinates, because the popups are placed with showAtLocation, which works in
        // window coordinates.
        v.getLocationInWindow(location);
        ViewHolder holder = (ViewHolder) v.getTag();
        if(v.equals(holder.img_Power)){
            // Any non-zero Power counts as on and becomes 0; 0 becomes 1.
            holder.mPrimaryAir.Power = holder.mPrimaryAir.Power == 0 ? 1 : 0;
            updateState(holder.mPrimaryAir);
        }
        if(holder.mPrimaryAir.Power == 0){
            updateState(holder.mPrimaryAir);
        }else{
            if(v.equals(holder.img_Mode)){
                showPrimaryModeLayout(v,location,holder.mPrimaryAir);
            }else if(v.equals(holder.img_Speed)){
                showPrimaryFanLayout(v,location,holder.mPrimaryAir);
            }
        }
    }

    /**
     *背景不透明度 1-不透明
     */
    private void darkenBackground(Float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 while a popup is open, 1 when it is
        // dismissed.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

}
