/*
 * Builds a room's device page: a strip of buttons, one per device type the room holds, above a
 * content area where one child fragment per type is shown at a time. onCreateView runs ini, which
 * asks the room for each type's devices and adds a button, and that type's child fragment, when
 * the list is not empty. iniDeviceFragment then adds every created fragment hidden, and
 * showDefFragment clicks the first button. onClick resets all buttons to their default look, hides
 * the fragment in mLastFragment and shows the chosen one. Holding a 灯光, 空调 or 窗帘 button for a
 * second opens a popup whose two rows switch all devices of that type in the room on or off,
 * dimming the window while it is open.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Room;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The suppressed lint check allows a constructor with arguments; the room arrives through it, not
 * through a Bundle, so an instance the system rebuilds has no room.
 */
@SuppressLint("ValidFragment")
public class RoomDeviceFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The room whose devices are listed; every device fragment gets it. Null only on an instance
     * made by the no-argument constructor.
     */
    private Room mRoom;
    private LinearLayout mDeviceLayout;
    /**
     * One holder per button, in insertion order: index 0 is the default selection in
     * showDefFragment, and defaultBtn walks the whole list to clear the highlight.
     */
    private ArrayList<ViewHolder> mViewList = new ArrayList<ViewHolder>();
    /**
     * Each of these stays null unless insertDeviceBtn built a button of its type;
     * iniDeviceFragment skips the null ones.
     */
    private Fragment mSceneFragment;
    private Fragment mLightFragment;
    private Fragment mCurtainFragment;
    private Fragment mAcFragment;
    private Fragment mHeatFragment;
    private Fragment mPrimaryAirFragment;
    private Fragment mEnergySourcesFragment;
    private Fragment mMusicFragment;

    /**
     * The child shown now; onClick hides it before showing the next, so at most one is visible.
     */
    private Fragment mLastFragment;
    /**
     * Long-press timer: a fresh one per ACTION_DOWN, cancelled on up, on cancel, or on a move past
     * THRESHOLD.
     */
    private Timer timer;
    /**
     * Touch-down position in the button's own coordinates, compared against in ACTION_MOVE.
     */
    private int lastX;
    private int lastY;
    /**
     * Pixels of finger drift tolerated. For a press at (100,50), a move to (115,60) keeps the
     * timer because 15 and 10 are both at most 20, while a move to (121,50) cancels it.
     */
    private final int THRESHOLD = 20;
    private View mView;

    /** The system restores a page through this one, without its room; the room page then replaces it. */
    public RoomDeviceFragment() {
    }

    /**
     * Only stores the room; the fragments that need it are built later, in onCreateView.
     */
    public RoomDeviceFragment(Handler handler, Room room) {
        super();
        mRoom = room;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hdl_fragment_room_device, container, false);

        mDeviceLayout = (LinearLayout) mView.findViewById(R.id.room_device_layout);
        // A restored page has no room: it stays empty until the control page replaces it.
        if (mRoom == null) return mView;
        // The order matters: ini creates the fragments that iniDeviceFragment adds, and
        // showDefFragment needs both the buttons in mViewList and the added fragments.
        ini();
        iniDeviceFragment();
        showDefFragment();
        return mView;
    }

    /**
     * Clears earlier buttons and holders so a second run does not duplicate them. Buttons go in a
     * fixed order (场景, 灯光, 窗帘, 空调, 地热, 音乐), so the first type the room has becomes the default
     * page.
     */
    private void ini() {
        mDeviceLayout.removeAllViews();
        mViewList.clear();

        // A type gets a button only when the room returns a non-empty list for it.
        if (mRoom.GetCommonByTypes(DeviceTypes.场景).size() != 0) {
            insertDeviceBtn(DeviceTypes.场景);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.灯光).size() != 0) {
            insertDeviceBtn(DeviceTypes.灯光);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.窗帘).size() != 0) {
            insertDeviceBtn(DeviceTypes.窗帘);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.空调).size() != 0) {
            insertDeviceBtn(DeviceTypes.空调);
        }
        if (mRoom.GetCommonByTypes(DeviceTypes.地热).size() != 0) {
            insertDeviceBtn(DeviceTypes.地热);
        }

        // 新风按钮暂不显示
        mRoom.GetCommonByTypes(DeviceTypes.新风).size();

        if (mRoom.GetCommonByTypes(DeviceTypes.音乐).size() != 0) {
            insertDeviceBtn(DeviceTypes.音乐);
        }

        // Paints every new button unselected; the default click then highlights one.
        defaultBtn();
    }

    /**
     * Adds each created fragment into room_device_content in one transaction and hides it at once,
     * so nothing shows until onClick shows one. If any step throws, the exception is swallowed and
     * no child is added.
     */
    private void iniDeviceFragment() {
        try {

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            if (mSceneFragment != null) {
                transaction.add(R.id.room_device_content, mSceneFragment);
                transaction.hide(mSceneFragment);
            }
            if (mLightFragment != null) {
                transaction.add(R.id.room_device_content, mLightFragment);
                transaction.hide(mLightFragment);
            }
            if (mCurtainFragment != null) {
                transaction.add(R.id.room_device_content, mCurtainFragment);
                transaction.hide(mCurtainFragment);
            }
            if (mAcFragment != null) {
                transaction.add(R.id.room_device_content, mAcFragment);
                transaction.hide(mAcFragment);
            }
            if (mPrimaryAirFragment != null) {
                transaction.add(R.id.room_device_content, mPrimaryAirFragment);
                transaction.hide(mPrimaryAirFragment);
            }
            if (mEnergySourcesFragment != null) {
                transaction.add(R.id.room_device_content, mEnergySourcesFragment);
                transaction.hide(mEnergySourcesFragment);
            }
            if (mHeatFragment != null) {
                transaction.add(R.id.room_device_content, mHeatFragment);
                transaction.hide(mHeatFragment);
            }
            if (mMusicFragment != null) {
                transaction.add(R.id.room_device_content, mMusicFragment);
                transaction.hide(mMusicFragment);
            }
            // The commit is queued, not run at once. The fragment manager runs queued transactions
            // in order, so the show from showDefFragment's click runs after these adds.
            transaction.commit();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Adds one button for a type and creates that type's fragment. Calling it twice for one type
     * would replace the fragment field while leaving both buttons.
     */
    private void insertDeviceBtn(DeviceTypes type) {
        try {
            ViewHolder holder = new ViewHolder();
            mViewList.add(holder);

            // Inflating with a root attaches the item to that root and returns the root, not the
            // item, so the new button is fetched as the last child.
            getActivity().getLayoutInflater().inflate(R.layout.hdl_device_items, mDeviceLayout);
            View childView = mDeviceLayout.getChildAt(mDeviceLayout.getChildCount() - 1);
            holder.ly = (RelativeLayout) childView.findViewById(R.id.device_layout);
            holder.img = (ImageView) childView.findViewById(R.id.device_img);
            holder.tv = (TextView) childView.findViewById(R.id.device_name_tv);
            holder.ly.setOnClickListener(this);
            // The ViewHolder tag is what onClick(), onTouch() and LongPressTask read back to know
            // which device type the button stands for.
            holder.ly.setTag(holder);
            // Every type except 场景 also gets the touch listener, so it can start a long press.
            // LongPressTask still opens a popup only for three types.
            if (DeviceTypes.场景.equals(type)) {
                mSceneFragment = new DeviceSceneFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_scene_def);
                holder.type = DeviceTypes.场景;
                holder.tv.setText(getActivity().getResources().getString(R.string.scene));
            } else if (DeviceTypes.地热.equals(type)) {
                mHeatFragment = new DeviceHeatFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_hot_def);
                holder.type = DeviceTypes.地热;
                holder.tv.setText(getActivity().getResources().getString(R.string.floor_heating));
                holder.ly.setOnTouchListener(this);
            } else if (DeviceTypes.灯光.equals(type)) {
                mLightFragment = new DeviceLampFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_light_def);
                holder.type = DeviceTypes.灯光;
                holder.tv.setText(getActivity().getResources().getString(R.string.light));
                holder.ly.setOnTouchListener(this);
            } else if (DeviceTypes.空调.equals(type)) {
                mAcFragment = new DeviceACFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_ac_def);
                holder.type = DeviceTypes.空调;
                holder.tv.setText(getActivity().getResources().getString(R.string.ac));
                holder.ly.setOnTouchListener(this);
            } else if (DeviceTypes.窗帘.equals(type)) {
                mCurtainFragment = new DeviceCurtainFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_curt_def);
                holder.type = DeviceTypes.窗帘;
                holder.tv.setText(getActivity().getResources().getString(R.string.curtain));
                holder.ly.setOnTouchListener(this);
            } else if (DeviceTypes.新风.equals(type)) {
                mPrimaryAirFragment = new DevicePrimaryAirFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_primary_air_def);
                holder.type = DeviceTypes.新风;
                holder.tv.setText("新风");
                holder.ly.setOnTouchListener(this);
            } else if (DeviceTypes.能源管理.equals(type)) {
                mEnergySourcesFragment = new DeviceEnergySourcesFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_energy_sources_def);
                holder.type = DeviceTypes.能源管理;
                holder.tv.setText("能源管理");
                holder.ly.setOnTouchListener(this);
            } else if (DeviceTypes.音乐.equals(type)) {
                mMusicFragment = new DeviceMusicFragment(mRoom);
                holder.img.setImageResource(R.drawable.hdl_icon_device_music_def);
                holder.type = DeviceTypes.音乐;
                holder.tv.setText(getActivity().getResources().getString(R.string.music));
                holder.ly.setOnTouchListener(this);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Shows the first page through the normal click path, so its fragment appears and its icon is
     * highlighted. With no buttons, get(0) throws, the catch swallows it, and the content area
     * stays empty.
     */
    private void showDefFragment() {
        try {
            mViewList.get(0).ly.performClick();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * The anchor's tag supplies the type. A PopupWindowHolder is set as the tag of both rows so
     * popClick can learn the type and the window to close.
     */
    private void showDevicePopupWindow(View anchorView, int[] location) {
        final ViewHolder holder = (ViewHolder) anchorView.getTag();
        //设置contentView
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.device_pop_all_switch_layout, null, false);
        // Measuring with UNSPECIFIED gives the popup's natural size before it is shown; the
        // position below needs that size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        PopupWindowHolder popHolder = new PopupWindowHolder();
        popHolder.type = holder.type;
        popHolder.AllONLayout = (LinearLayout) contentView.findViewById(R.id.device_all_on_layout);
        popHolder.AllOFFLayout = (LinearLayout) contentView.findViewById(R.id.device_all_off_layout);
        popHolder.AllONLayout.setTag(popHolder);
        popHolder.AllOFFLayout.setTag(popHolder);

        popHolder.AllONLayout.setOnClickListener(popClick);
        popHolder.AllOFFLayout.setOnClickListener(popClick);

        // Focusable, outside-touchable and given a background drawable, so a touch outside the
        // popup closes it and fires onDismissListener.
        PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popHolder.popupWindow = popupWindow;

        //根据弹窗尺寸，显示在控件上方居中
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();
        // Centres the popup above the anchor with a 30 px gap. For an anchor at x=200 that is 120
        // wide and a popup 160 wide, x = 200+60-80 = 180; for an anchor top of 500 and a popup 90
        // high, y = 500-90-30 = 380.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 30);

        popupWindow.setOnDismissListener(onDismissListener);

        // Halves the window's alpha while the popup is open; onDismissListener sets it back to 1.
        darkenBackground(0.5f);
    }

    /**
     * Runs however the popup closes, by a row click or an outside touch, so the alpha is always
     * restored.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            darkenBackground(1f);
        }
    };

    /**
     * Sets the alpha of the whole activity window. FLAG_DIM_BEHIND is added on each call and is
     * never cleared, even when restoring to 1.
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Tells on from off by comparing the clicked view with the holder's two rows, then calls the
     * matching class's AllON or AllOFF for the whole room.
     */
    private View.OnClickListener popClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                PopupWindowHolder holder = (PopupWindowHolder) view.getTag();
                if (view.equals(holder.AllONLayout)) {
                    if (holder.type.equals(DeviceTypes.灯光)) {
                        Lamp.AllON(mRoom);
                    } else if (holder.type.equals(DeviceTypes.空调)) {
                        AC.AllON(mRoom);
                    } else if (holder.type.equals(DeviceTypes.窗帘)) {
                        Curtain.AllON(mRoom);
                    } else if (holder.type.equals(DeviceTypes.地热)) {
                        Heat.AllON(mRoom);
                    }
                } else if (view.equals(holder.AllOFFLayout)) {
                    if (holder.type.equals(DeviceTypes.灯光)) {
                        Lamp.AllOFF(mRoom);
                    } else if (holder.type.equals(DeviceTypes.空调)) {
                        AC.AllOFF(mRoom);
                    } else if (holder.type.equals(DeviceTypes.窗帘)) {
                        Curtain.AllOFF(mRoom);
                    } else if (holder.type.equals(DeviceTypes.地热)) {
                        Heat.AllOFF(mRoom);
                    }
                }
                // Dismissing fires onDismissListener, which undims the window.
                holder.popupWindow.dismiss();
            } catch (Exception ex) {
            }
        }
    };

    /**
     * defaultBtn runs first, so only the clicked button ends up blue. Each branch hides the
     * previous page, shows the chosen one, records it in mLastFragment and sets the _sel icon. All
     * of this goes into one transaction committed at the end; clicking the page already shown
     * hides and re-shows it, leaving it visible.
     */
    @Override
    public void onClick(View view) {
        try {
            defaultBtn();

            ViewHolder holder = (ViewHolder) view.getTag();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            if (DeviceTypes.场景.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mSceneFragment);
                mLastFragment = mSceneFragment;
                holder.img.setImageResource(R.drawable.hdl_icon_device_scene_sel);
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
            } else if (DeviceTypes.灯光.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mLightFragment);
                mLastFragment = mLightFragment;
                holder.img.setImageResource(R.drawable.hdl_icon_device_light_sel);
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
            } else if (DeviceTypes.空调.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mAcFragment);
                mLastFragment = mAcFragment;
                holder.img.setImageResource(R.drawable.hdl_icon_device_ac_sel);
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
            } else if (DeviceTypes.窗帘.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mCurtainFragment);
                mLastFragment = mCurtainFragment;
                holder.img.setImageResource(R.drawable.hdl_icon_device_curt_sel);
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
            } else if (DeviceTypes.地热.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mHeatFragment);
                mLastFragment = mHeatFragment;
                holder.img.setImageResource(R.drawable.hdl_icon_device_hot_sel);
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
            } else if (DeviceTypes.新风.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mPrimaryAirFragment);
                mLastFragment = mPrimaryAirFragment;
                holder.img.setImageResource(R.drawable.hdl_icon_device_primary_air_sel);
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
            } else if (DeviceTypes.能源管理.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mEnergySourcesFragment);
                mLastFragment = mEnergySourcesFragment;
                holder.img.setImageResource(R.drawable.hdl_icon_device_energy_sources_sel);
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
            } else if (DeviceTypes.音乐.equals(holder.type)) {
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                transaction.show(mMusicFragment);
                mLastFragment = mMusicFragment;
                holder.img.setImageResource(R.drawable.hdl_icon_device_music_sel);
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.blue));
            }
            transaction.commit();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Returns false, so the button still gets every event and a short tap still reaches onClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Cancels a timer left from an earlier press, so only one long press is pending.
                if (timer != null) {
                    timer.cancel();
                }
                lastX = x;
                lastY = y;
                timer = new Timer();
                // Fires after 1000 ms on the Timer's own thread, not the UI thread.
                timer.schedule(new LongPressTask(view), 1000);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // 用户的手指在屏幕移动的时候，去记录移动的距离
                // 如果偏差值在一定范围内，可以忽略，也就是属于抖动
                if ((Math.abs(x - lastX) > THRESHOLD) || (Math.abs(y - lastY) > THRESHOLD)) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
            break;
            // Both cancel and up end the press, so lifting the finger before a second has passed
            // prevents the popup.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (timer != null) {
                    timer.cancel();
                }
            }
            break;
        }
        return false;
    }

    /**
     * Runs on the timer thread, so all view work is posted to the main thread. With no activity
     * the fragment has left its screen, and the task does nothing.
     */
    class LongPressTask extends TimerTask {

        private View view;

        public LongPressTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // 通知主线程更新UI
            // A page already taken off its activity shows no popup.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The on-screen position is read when the timer fires and used to place the
                    // popup over the button.
                    ViewHolder holder = (ViewHolder) view.getTag();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Only these three types get the on/off popup; the other types with a touch
                    // listener do nothing on a long press.
                    if (DeviceTypes.灯光.equals(holder.type) || DeviceTypes.空调.equals(holder.type) || DeviceTypes.窗帘.equals(holder.type)) {

                        showDevicePopupWindow(view, location);
                    }
                }
            });
        }
    }

    /**
     * Resets every button to its _def icon and gray text; onClick depends on this to clear the
     * previous highlight. If the activity is gone, the exception is swallowed.
     */
    private void defaultBtn() {
        try {
            for (int i = 0; i < mViewList.size(); i++) {
                ViewHolder holder = mViewList.get(i);
                if (DeviceTypes.场景.equals(holder.type)) {
                    holder.img.setImageResource(R.drawable.hdl_icon_device_scene_def);
                } else if (DeviceTypes.灯光.equals(holder.type)) {
                    holder.img.setImageResource(R.drawable.hdl_icon_device_light_def);
                } else if (DeviceTypes.空调.equals(holder.type)) {
                    holder.img.setImageResource(R.drawable.hdl_icon_device_ac_def);
                } else if (DeviceTypes.窗帘.equals(holder.type)) {
                    holder.img.setImageResource(R.drawable.hdl_icon_device_curt_def);
                } else if (DeviceTypes.地热.equals(holder.type)) {
                    holder.img.setImageResource(R.drawable.hdl_icon_device_hot_def);
                } else if (DeviceTypes.新风.equals(holder.type)) {
                    holder.img.setImageResource(R.drawable.hdl_icon_device_primary_air_def);
                } else if (DeviceTypes.能源管理.equals(holder.type)) {
                    holder.img.setImageResource(R.drawable.hdl_icon_device_energy_sources_def);
                } else if (DeviceTypes.音乐.equals(holder.type)) {
                    holder.img.setImageResource(R.drawable.hdl_icon_device_music_def);
                }
                holder.tv.setTextColor(getActivity().getResources().getColor(R.color.colorGray));
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * The views and type of one button; stored as the tag of ly so the click, touch and long-press
     * handlers can look up the type.
     */
    class ViewHolder {
        public RelativeLayout ly;
        public ImageView img;
        public TextView tv;
        public DeviceTypes type;
    }

    /**
     * Shared as the tag of both popup rows; type is copied from the anchor button's holder, and
     * popupWindow lets popClick close the popup.
     */
    class PopupWindowHolder {
        public PopupWindow popupWindow;
        public LinearLayout AllONLayout;
        public LinearLayout AllOFFLayout;
        public DeviceTypes type;
    }
}
