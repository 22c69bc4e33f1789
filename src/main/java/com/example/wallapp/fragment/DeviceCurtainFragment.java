/*
 * Shows every curtain of one room as a card and sends open, close, stop or position commands for
 * them. onCreateView inflates the page, stores devicePush in Global so pushed updates can refresh
 * the cards, and calls ini, which lays cards out up to three per row in landscape or one per row
 * in portrait. Each card's widgets sit in a ViewHolder that is stored on its Curtain and set as
 * the tag of its controls, so listeners reach the curtain from a view and updateState reaches the
 * views from a curtain. Slider values are kept in Curtain.Progress and shown divided by 100 as a
 * whole percent.
 */
package com.example.wallapp.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;
import com.example.wallapp.widget.MyProgress_1;
import com.example.wallapp.widget.MyProgress_1.OnSeekChangeListener;
import com.wallapp.interfaces.DeviceCurtainPush;

import java.util.ArrayList;

public class DeviceCurtainFragment extends Fragment  implements OnClickListener {
	private View mView;
	/** The room whose curtains this page shows; the push callback reads it. */
	private Room mRoom;
	private LinearLayout contentLayout;
	private TextView tvON;
	private TextView tvOFF;
	/**
	 * Listener for the single roller slider: pressing and dragging only update the label and
	 * Curtain.Progress, and a command is sent only on release through slideSendCurtain.
	 */
	private OnSeekChangeListener onSeekChangeRoller=new OnSeekChangeListener() {
		@Override
		public void onTouch_Up(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;	
			// Integer division truncates, so a slider value of 4599 shows as "45%".
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
			slideSendCurtain(tag.curtain);
		}		
		@Override
		public void onTouch_Down(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;		
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
		}
		
		public void onProgressChange(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
		}
	};
	/**
	 * Listener for the two-panel card: whichever slider moves, both are set to the same value so
	 * the panels stay mirrored, and Progress follows them.
	 */
	private OnSeekChangeListener onSeekChangeGeneral=new OnSeekChangeListener() {
		@Override
		public void onTouch_Up(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;			
			tag.pro_left.setProgress(pro);
			tag.pro_right.setProgress(pro);
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
			slideSendCurtain(tag.curtain);
		}		
		@Override
		public void onTouch_Down(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;
			tag.pro_left.setProgress(pro);
			tag.pro_right.setProgress(pro);
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
		}		
		public void onProgressChange(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;
			tag.pro_left.setProgress(pro);
			tag.pro_right.setProgress(pro);
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
			// Unlike the other listeners, dragging to either end sends at once without waiting for
			// release; a value of 0 or MyProgress_1.MAX sends, while 5000 only updates the card.
			if(pro==0||pro==MyProgress_1.MAX)
			{
				slideSendCurtain(tag.curtain);
			}
		}
	};
	
	/**
	 * Listener for the one-sided card's single slider; like the roller, it sends only on release.
	 */
	private OnSeekChangeListener onSeekChangeUnilateral=new OnSeekChangeListener() {
		@Override
		public void onTouch_Up(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;			
			tag.pro_unilateral.setProgress(pro);
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
			slideSendCurtain(tag.curtain);
		}		
		@Override
		public void onTouch_Down(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;
			tag.pro_unilateral.setProgress(pro);
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
		}		
		
		public void onProgressChange(MyProgress_1 progress,int pro) {
			final ViewHolder tag = (ViewHolder)progress.getTag();
			if(tag==null) return;
			tag.pro_unilateral.setProgress(pro);
			tag.tv_pro.setText((pro/100)+"%");
			tag.curtain.Progress = pro;
		}
	};
	
	/**
	 * Handler for the page-wide tvON and tvOFF buttons: it sends open or close to every curtain of
	 * the room, one after another.
	 */
	private OnClickListener onSwitchClick=new OnClickListener() {		
		@Override
		public void onClick(View view) {
			try {
				// If mRoom is null, as after a restore through the empty constructor, or an item
				// cannot be cast to Curtain, the exception ends the loop, the remaining curtains
				// get no command, and the catch below drops it.
				ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.窗帘);				
				if(view.equals(tvON)){
					for (int i = 0; i < list.size(); i++) {
						Curtain curtain=(Curtain)(list.get(i));
						curtain.SendData(Curtain.STATE_OPEN);
					}
				}
				else if(view.equals(tvOFF)){
					for (int i = 0; i < list.size(); i++) {
						Curtain curtain=(Curtain)(list.get(i));
						curtain.SendData(Curtain.STATE_CLOSE);							
					}
				}
			} catch (Exception ex) {						
				ex.getMessage();
			}
		}
	};
	
	/**
	 * Push target that is stored in Global.mDeviceCurtainPush; it posts the refresh to the UI
	 * thread of Global.CurrentActivity, because updateState changes views.
	 */
	private DeviceCurtainPush devicePush = new DeviceCurtainPush() {
		@Override
		public void UpdateUI() {
			
				Global.CurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// mRoom is null when the system recreated the page through the empty
						// constructor, so there are no cards to refresh.
						if(mRoom==null) return;
						ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.窗帘);
						for(int j=0;j<list.size();j++) {
							// Each curtain carries the ViewHolder that iniS10 or iniS57 set, and
							// updateState redraws that card from the curtain's current fields.
							updateState((Curtain)(list.get(j)));
						}
					} catch (Exception ex) {						
						ex.getMessage();
					}
				}
			});
		}
	};
	
	/** The system restores a page through this one, without its room; the room page then replaces it. */
	public DeviceCurtainFragment() {
	}

	/**
	 * Normal constructor, keeping the room whose curtains the cards are built from.
	 */
	public DeviceCurtainFragment(Room room){
		mRoom=room;
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		mView=inflater.inflate(R.layout.hdl_fragment_device_curtain,container,false);
		// The assignment replaces any push target that an earlier curtain page set, so only the
		// most recently created view gets updates.
		Global.mDeviceCurtainPush=devicePush;
		contentLayout = (LinearLayout)mView.findViewById(R.id.hdl_device_curtain_content);
		tvON=(TextView) mView.findViewById(R.id.curtain_on);
		tvON.setOnClickListener(onSwitchClick);
		tvOFF=(TextView) mView.findViewById(R.id.curtain_off);
		tvOFF.setOnClickListener(onSwitchClick);
		// This call must come after contentLayout is looked up, because iniS10 and iniS57 return
		// at once when it is null.
		ini();
		return mView;
	}
	
	private void ini(){
		try {
			// Landscape chooses the three-per-row grid and any other orientation the one-per-row
			// list.
			final int orientation = getActivity().getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				iniS10();
			}else{
				iniS57();
			}
		} catch (Exception ex) {						
			ex.getMessage();
		}
	}
	
	/**
	 * Landscape layout: each inflated row of hdl_fragment_device_curtain_items has three slots,
	 * and a slot counts as free while it is INVISIBLE. Each curtain takes the first free slot of
	 * the last row, or a new row is appended when all three are taken. With four curtains, row one
	 * fills slots 1, 2 and 3 and row two holds the fourth in slot 1.
	 */
	private void iniS10(){
		try {
			if(contentLayout ==null)return;
			// Clearing first means a rebuild starts from no rows, so no card is left over from
			// earlier.
			contentLayout.removeAllViews();
			ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.窗帘);	
			for(int i=0;i<list.size();i++){
		        // The first row is inflated only when there is a curtain; with an empty list the
		        // content stays blank.
		        if (contentLayout.getChildCount() == 0) {		        	
		            getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_device_curtain_items, contentLayout);
		        }
				
				Curtain curtain=(Curtain)(list.get(i));
				ViewHolder holder = new ViewHolder();
				// This links the holder both ways, so updateState can find the card from the
				// curtain and listeners can find the curtain from the card.
				curtain.mViewHolder=holder;
				holder.curtain=curtain;
				
				// Only the last row is searched, because earlier rows were filled before a new one
				// was appended.
				View childAt = contentLayout.getChildAt(contentLayout.getChildCount()-1);
				LinearLayout mLayout;
	            final View childView = childAt.findViewById(R.id.hdl_device_curtain_1);
	            if (childView.getVisibility() == View.INVISIBLE) {
	                mLayout = (LinearLayout)childView;
	            } else {
	            	final View childView2 = childAt.findViewById(R.id.hdl_device_curtain_2);
	                if (childView2.getVisibility() == View.INVISIBLE) {	                    
	                    mLayout = (LinearLayout)childAt.findViewById(R.id.hdl_device_curtain_2);
	                } else {
	                	final View childView3 = childAt.findViewById(R.id.hdl_device_curtain_3);
		                if (childView3.getVisibility() == View.INVISIBLE) {		                    
		                    mLayout = (LinearLayout)childAt.findViewById(R.id.hdl_device_curtain_3);		                    
		                } else {
		                	// Inflating with contentLayout as root appends the new row at the end,
		                	// so the child at the last index is that new row.
		                	getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_device_curtain_items, contentLayout);		                    
		                    mLayout = (LinearLayout)contentLayout.getChildAt(contentLayout.getChildCount()-1).findViewById(R.id.hdl_device_curtain_1);
		                }
	                }
	            }
	            
				//窗帘类型: 0：普通窗帘；1: 卷帘；2: 双向 左拉  3:双向 右拉
		        if(curtain.CurtainType==Curtain.CURTAIN_TYPE_GENERAL)
	        	{
	            	addGeneralCurtain(holder, curtain,mLayout);
	        	}
	            else if(curtain.CurtainType==Curtain.CURTAIN_TYPE_ROLLER)
	            {
	            	addRollerCurtain(holder, curtain,mLayout);
	            }
	            else if(curtain.CurtainType==Curtain.CURTAIN_TYPE_UNILATERAL_LEFT)
	            {
	            	addUnilateralCurtain(holder, curtain,mLayout);
	            }
	            else if(curtain.CurtainType==Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT)
	            {
	            	addUnilateralCurtain(holder, curtain,mLayout);
	            }
	            else
	            {
	            	// A curtain type outside the four known ones falls back to the two-panel card.
	            	addGeneralCurtain(holder, curtain,mLayout);
	            }
				// After ReadCurtain, updateState fills the new card at once from the curtain's
				// current State, Progress, Name and favourite flag.
				curtain.ReadCurtain();
		        updateState(curtain);
			}
		} catch (Exception ex) {						
			ex.getMessage();
		}
	}
	
	/**
	 * Portrait layout: each row holds one card in slot 1. A new row is appended whenever the last
	 * row's slot 1 is already visible, so three curtains give three rows.
	 */
	private void iniS57(){
		try {
			if(contentLayout ==null)return;
			contentLayout.removeAllViews();
			ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.窗帘);	
			for(int i=0;i<list.size();i++){
		        if (contentLayout.getChildCount() == 0) {
		            getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_device_curtain_items, contentLayout);
		        }
		        final Curtain curtain = (Curtain)(list.get(i));
				ViewHolder holder = new ViewHolder();
				curtain.mViewHolder=holder;
				holder.curtain=curtain;
		        
				View childAt = contentLayout.getChildAt(contentLayout.getChildCount()-1);
				LinearLayout mLayout;
	            final View childView = childAt.findViewById(R.id.hdl_device_curtain_1);
	            // This is true only for the first row, inflated just above while contentLayout was
	            // empty, because every row's slot becomes VISIBLE once it gets a card.
	            if (childView.getVisibility() == View.INVISIBLE) {
	                mLayout = (LinearLayout)childView;
	            } else {              
		            getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_device_curtain_items, contentLayout);
		            mLayout = (LinearLayout)contentLayout.getChildAt(contentLayout.getChildCount()-1).findViewById(R.id.hdl_device_curtain_1);
	            }
	            
				//窗帘类型: 0：普通窗帘；1: 卷帘；2: 双向 左拉  3:双向 右拉
		        if(curtain.CurtainType==Curtain.CURTAIN_TYPE_GENERAL)
	        	{
	            	addGeneralCurtain(holder, curtain,mLayout);
	        	}
	            else if(curtain.CurtainType==Curtain.CURTAIN_TYPE_ROLLER)
	            {
	            	addRollerCurtain(holder, curtain,mLayout);
	            }
	            else if(curtain.CurtainType==Curtain.CURTAIN_TYPE_UNILATERAL_LEFT)
	            {
	            	addUnilateralCurtain(holder, curtain,mLayout);
	            }
	            else if(curtain.CurtainType==Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT)
	            {
	            	addUnilateralCurtain(holder, curtain,mLayout);
	            }
	            else
	            {
	            	addGeneralCurtain(holder, curtain,mLayout);
	            }
				curtain.ReadCurtain();
		        updateState(curtain);
			}
		} catch (Exception ex) {						
			ex.getMessage();
		}
	}

	/**
	 * Builds a two-panel card inside the slot and makes the slot VISIBLE, which marks it as taken
	 * for iniS10 and iniS57. The card is read as child 0, so the slot must be empty before this
	 * call. The left slider uses direction 0 and the right slider direction 2, so the two are
	 * mirrored. The holder is set as the tag of the sliders, the three buttons and layout_collect,
	 * because onClick and the slider listeners read it back from the view.
	 */
	private void addGeneralCurtain(ViewHolder holder,Curtain curtain,LinearLayout mLayout) {
		mLayout.setVisibility(View.VISIBLE);
		getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_general_curtain_items, mLayout);
		View vItem=mLayout.getChildAt(0);
		holder.layout_main=vItem;
		holder.layout_collect=(LinearLayout)vItem.findViewById(R.id.hdl_curtain_collect_layou);
		holder.tv_name=(TextView)vItem.findViewById(R.id.hdl_curtain_name_txt);
		holder.tv_pro=(TextView)vItem.findViewById(R.id.hdl_curtain_pro_txt);
		holder.img_head=(ImageView)vItem.findViewById(R.id.hdl_curtain_head);
		holder.pro_left=(MyProgress_1)vItem.findViewById(R.id.hdl_curtain_progress_left);
		holder.pro_right=(MyProgress_1)vItem.findViewById(R.id.hdl_curtain_progress_right);
		holder.img_open=(ImageView)vItem.findViewById(R.id.hdl_curtain_open_btn);
		holder.img_pause=(ImageView)vItem.findViewById(R.id.hdl_curtain_pause_btn);
		holder.img_close=(ImageView)vItem.findViewById(R.id.hdl_curtain_close_btn);
		holder.img_collect=(ImageView)vItem.findViewById(R.id.hdl_curtain_col);			
		holder.pro_left.setViewBackground(getResources().getDrawable(R.drawable.hdl_curtain, null));
		holder.pro_left.setProgressBackground(getResources().getDrawable(R.drawable.hdl_curtain_background, null));
		holder.pro_left.setDirection(0);
		holder.pro_right.setViewBackground(getResources().getDrawable(R.drawable.hdl_curtain, null));
		holder.pro_right.setDirection(2);
		holder.pro_right.setProgressBackground(getResources().getDrawable(R.drawable.hdl_curtain_background, null));
		holder.pro_right.setTag(holder);
		holder.pro_left.setTag(holder);
		holder.img_open.setTag(holder);
		holder.img_close.setTag(holder);
		holder.img_pause.setTag(holder);
		holder.layout_collect.setTag(holder);
		holder.img_open.setOnClickListener(this);
		holder.img_close.setOnClickListener(this);
		holder.img_pause.setOnClickListener(this);
		holder.layout_collect.setOnClickListener(this);
		holder.pro_left.setSeekBarChangeListener(onSeekChangeGeneral);
		holder.pro_right.setSeekBarChangeListener(onSeekChangeGeneral);
		// When the first ControlData's Object1 is below 0x11, the same value slideSendCurtain puts
		// first in its payload, the sliders only display position and cannot be dragged. The
		// buttons still work. An empty ControlDataList throws here, and the catch in iniS10 or
		// iniS57 stops building the remaining cards.
		if(curtain.ControlDataList.get(0).Object1 <0x11)
		{
			holder.pro_left.setEnabledTouch(false);
			holder.pro_right.setEnabledTouch(false);
		}
	}
	
	/**
	 * Builds a roller card with one slider in direction 1, coloured with resource colours instead
	 * of drawables. Its up and down buttons are stored as img_open and img_close, so onClick and
	 * updateState treat them as open and close.
	 */
	private void addRollerCurtain(ViewHolder holder,Curtain curtain,LinearLayout mLayout) {
		mLayout.setVisibility(View.VISIBLE);
		getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_roller_curtain_items, mLayout);
		View vItem=mLayout.getChildAt(0);
		holder.layout_main=vItem;
		holder.layout_collect=(LinearLayout)vItem.findViewById(R.id.hdl_curtain_collect_layou);
		holder.tv_name=(TextView)vItem.findViewById(R.id.hdl_curtain_name_txt);
		holder.tv_pro=(TextView)vItem.findViewById(R.id.hdl_curtain_pro_txt);
		holder.img_head=(ImageView)vItem.findViewById(R.id.hdl_curtain_head);
		holder.pro_roller=(MyProgress_1)vItem.findViewById(R.id.hdl_curtain_progress);
		holder.img_open=(ImageView)vItem.findViewById(R.id.hdl_curtain_up_btn);
		holder.img_pause=(ImageView)vItem.findViewById(R.id.hdl_curtain_pause_btn);
		holder.img_close=(ImageView)vItem.findViewById(R.id.hdl_curtain_down_btn);
		holder.img_collect=(ImageView)vItem.findViewById(R.id.hdl_curtain_col);			
		holder.pro_roller.setViewBackground(getResources().getColor(R.color.items_gray));
		holder.pro_roller.setProgressBackground(getResources().getColor(R.color.yellow));
		holder.pro_roller.setDirection(1);			
		holder.pro_roller.setTag(holder);
		holder.img_open.setTag(holder);
		holder.img_close.setTag(holder);
		holder.img_pause.setTag(holder);
		holder.layout_collect.setTag(holder);
		holder.img_open.setOnClickListener(this);
		holder.img_close.setOnClickListener(this);
		holder.img_pause.setOnClickListener(this);
		holder.layout_collect.setOnClickListener(this);
		holder.pro_roller.setSeekBarChangeListener(onSeekChangeRoller);
		// Same rule as the two-panel card: below 0x11 the roller slider cannot be dragged.
		if(curtain.ControlDataList.get(0).Object1 <0x11)
		{
			holder.pro_roller.setEnabledTouch(false);
		}
	}
	
	/**
	 * Builds a one-sided card with one slider. Its direction depends on the type: 0 for
	 * CURTAIN_TYPE_UNILATERAL_LEFT, and 2 for any other type that reaches here, which in iniS10
	 * and iniS57 is only CURTAIN_TYPE_UNILATERAL_RIGHT.
	 */
	private void addUnilateralCurtain(ViewHolder holder,Curtain curtain,LinearLayout mLayout) {
		mLayout.setVisibility(View.VISIBLE);
		getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_unilateral_curtain_items, mLayout);
		View vItem=mLayout.getChildAt(0);
		holder.layout_main=vItem;
		holder.layout_collect=(LinearLayout)vItem.findViewById(R.id.hdl_curtain_collect_layou);
		holder.tv_name=(TextView)vItem.findViewById(R.id.hdl_curtain_name_txt);
		holder.tv_pro=(TextView)vItem.findViewById(R.id.hdl_curtain_pro_txt);
		holder.img_head=(ImageView)vItem.findViewById(R.id.hdl_curtain_head);
		holder.pro_unilateral=(MyProgress_1)vItem.findViewById(R.id.hdl_curtain_progress_unilateral);
		holder.img_open=(ImageView)vItem.findViewById(R.id.hdl_curtain_open_btn);
		holder.img_pause=(ImageView)vItem.findViewById(R.id.hdl_curtain_pause_btn);
		holder.img_close=(ImageView)vItem.findViewById(R.id.hdl_curtain_close_btn);
		holder.img_collect=(ImageView)vItem.findViewById(R.id.hdl_curtain_col);			
		holder.pro_unilateral.setViewBackground(getResources().getDrawable(R.drawable.hdl_unilateral_curtain, null));
		holder.pro_unilateral.setProgressBackground(getResources().getDrawable(R.drawable.hdl_unilateral_curtain_background, null));
		if(curtain.CurtainType==Curtain.CURTAIN_TYPE_UNILATERAL_LEFT)
		{
			holder.pro_unilateral.setDirection(0);
		}
		else
		{
			holder.pro_unilateral.setDirection(2);
		}			
		holder.pro_unilateral.setTag(holder);
		holder.img_open.setTag(holder);
		holder.img_close.setTag(holder);
		holder.img_pause.setTag(holder);
		holder.layout_collect.setTag(holder);
		holder.img_open.setOnClickListener(this);
		holder.img_close.setOnClickListener(this);
		holder.img_pause.setOnClickListener(this);
		holder.layout_collect.setOnClickListener(this);
		holder.pro_unilateral.setSeekBarChangeListener(onSeekChangeUnilateral);
		// Same rule as the other cards: below 0x11 the slider cannot be dragged.
		if(curtain.ControlDataList.get(0).Object1 <0x11)
		{
			holder.pro_unilateral.setEnabledTouch(false);
		}
	}
	
	/**
	 * 根据窗帘当前百分比，发送对应的控制码
	 * **/
	private void slideSendCurtain(Curtain curtain) {
		// The command goes to the subnet and device IDs of the first ControlData only, and it is
		// broadcast to Global.BroadcastIP on LReceiveAndSend.PORT. The position byte is 100 minus
		// the shown percent, so it runs the other way from the slider: a Progress of 3000 shows
		// 30% and sends 70, and 0 sends 100.
		try {
            ControlData controlData = curtain.ControlDataList.get(0);
            byte[] data = new byte[] {0x11,  (byte)(100-(curtain.Progress / 100))};
            SendDatas.AddSendData(Commands.窗帘开关.getCommand(), controlData.SubnetID, controlData.DeviceID, data,0, Global.BroadcastIP, LReceiveAndSend.PORT);	
        } catch (Exception e) {
        	e.getMessage();
        }
	}
	
	/**
     * 根据窗帘当前状态，设置对应在UI上的显示
     * */
    private static void updateState(Curtain curtain) {
    	// This requires curtain.mViewHolder, which only the card builders set. A curtain without a
    	// card fails on the first holder access, and the catch drops it.
    	try {
    		ViewHolder holder=curtain.mViewHolder;
        	// Exactly one of the three buttons ends up selected. Any State other than STATE_STOP
        	// or STATE_OPEN highlights the close button.
        	if(curtain.State == Curtain.STATE_STOP) {
                holder.img_pause.setSelected(true);
                holder.img_open.setSelected(false);
                holder.img_close.setSelected(false);
            } else if(curtain.State == Curtain.STATE_OPEN) {
                holder.img_open.setSelected(true);
                holder.img_pause.setSelected(false);
                holder.img_close.setSelected(false);
            } else {
                holder.img_close.setSelected(true);
                holder.img_open.setSelected(false);
                holder.img_pause.setSelected(false);
            }
            // Only the slider that the curtain's type uses is set, since the holder's other slider
            // fields stay null.
            if(curtain.CurtainType==Curtain.CURTAIN_TYPE_GENERAL){
            	holder.pro_left.setProgress(curtain.Progress);
    			holder.pro_right.setProgress(curtain.Progress);
    		}else if(curtain.CurtainType==Curtain.CURTAIN_TYPE_ROLLER){
    			holder.pro_roller.setProgress(curtain.Progress);
    		}else if(curtain.CurtainType==Curtain.CURTAIN_TYPE_UNILATERAL_LEFT||curtain.CurtainType==Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT){
    			holder.pro_unilateral.setProgress(curtain.Progress);
    		}
        	holder.tv_name.setText(curtain.Name);
    		holder.tv_pro.setText((curtain.Progress/100)+"%");
            // The favourite icon is swapped on img_collect, while taps are taken by the tagged
            // layout_collect around it.
            if(curtain.getFavorite()) {
                holder.img_collect.setImageResource(R.drawable.hdl_collect_sel);
            } else {
                holder.img_collect.setImageResource(R.drawable.hdl_collect_def);
            }            
        } catch (Exception e) {
        	e.getMessage();
        }
    }

    @Override
    public void onClick(View view) {
    	// Every card control shares this handler and finds its curtain through the holder tag set
    	// by the card builders. The page-wide tvON and tvOFF buttons use onSwitchClick instead.
    	try {
    		ViewHolder holder=(ViewHolder) view.getTag();
    		Curtain curtain=holder.curtain;
            if(view.equals(holder.img_close)) {
            	curtain.SendData(Curtain.STATE_CLOSE);            	
            }else if(view.equals(holder.img_open)) {
            	curtain.SendData(Curtain.STATE_OPEN);            	
            }else if(view.equals(holder.img_pause)) {
            	curtain.SendData(Curtain.STATE_STOP);
            }else if(view.equals(holder.layout_collect)){
            	// The favourite flag is toggled, so a tap on a favourite clears it. The second
            	// argument is passed as true.
            	curtain.setFavorite(!curtain.getFavorite(),true);
        	}
            // The card is redrawn at once from whatever the curtain's fields hold after SendData
            // or setFavorite.
            updateState(holder.curtain);
        } catch (Exception e) {
        	e.getMessage();
        }       
    }
    
    /**
     * The card builders fill these fields. pro_left and pro_right are set only for two-panel
     * cards, pro_roller only for roller cards, and pro_unilateral only for one-sided cards, while
     * the others stay null.
     */
    public static class ViewHolder{
    	public Curtain curtain;
    	
    	public View layout_main=null;
    	public LinearLayout layout_collect=null;
    	public ImageView img_collect=null;
    	public TextView tv_name=null;
    	public TextView tv_pro=null;
    	public ImageView img_head=null;
    	public MyProgress_1 pro_left=null;
    	public MyProgress_1 pro_right=null;
    	public ImageView img_open=null;
    	public ImageView img_pause=null;
    	public ImageView img_close=null;
    	
    	public MyProgress_1 pro_roller=null;		    	
    	public MyProgress_1 pro_unilateral=null;
    }	
}
