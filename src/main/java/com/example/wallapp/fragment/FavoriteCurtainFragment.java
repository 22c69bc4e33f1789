/*
 * Shows each curtain in Favorite's singleton list as a control card, and turns button taps and
 * slider drags into curtain commands. onCreateView inflates the container and registers two
 * callbacks in Global: the push one rebuilds every card, and the update one refreshes the cards
 * already built. iniView picks one card per row in portrait or two per row in landscape. The
 * add*Curtain methods fill a ViewHolder that the Curtain keeps in mFavoriteViewHolder and that
 * every control carries as its tag, so the listeners and onClick get the curtain back from the
 * touched view. The shown percent is Progress / 100, so 7550 shows 75%.
 */
package com.example.wallapp.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.dialog.TipDialog;
import com.example.wallapp.fragment.DeviceCurtainFragment.ViewHolder;
import com.example.wallapp.global.Global;
import com.example.wallapp.util.LReceiveAndSend;
import com.example.wallapp.widget.MyProgress_1;
import com.example.wallapp.widget.MyProgress_1.OnSeekChangeListener;
import com.wallapp.interfaces.FavoriteCurtainPush;
import com.wallapp.interfaces.FavoriteCurtainUpdate;

public class FavoriteCurtainFragment extends Fragment implements View.OnClickListener {

	private final String TAG = "FavoriteCurtainFragment";

	/**
	 * Parent of the row views, each inflated from hdl_fragment_favorite_curtain_items and holding
	 * the card slots hdl_curtain_1 and, for landscape, hdl_curtain_2.
	 */
	private LinearLayout contentLayout;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the framework attaches the returned view
		// itself.
		mView = inflater.inflate(R.layout.hdl_fragment_favorite, container, false);
		contentLayout = (LinearLayout) mView.findViewById(R.id.favorite);

		// These are single static slots, so the fragment whose view was created most recently is
		// the one that receives the pushes and state updates.
		Global.mFavoriteCurtainPush = favoritePush;
		Global.mFavoriteCurtainUpdate = favoriteUpdate;
		return mView;
	}

	/**
	 * Landscape gives two cards per row and any other orientation gives one. Any exception, such
	 * as a null activity, ends the rebuild and nothing further is done.
	 */
	private void iniView() {
		try {
			Configuration mConfiguration = getActivity().getResources().getConfiguration();
			if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				iniS10View();
			} else {
				iniS57View();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Portrait layout: each curtain gets its own row, filling slot hdl_curtain_1. With three
	 * curtains, the first fills the row inflated when the layout is empty, and each later one
	 * finds slot 1 VISIBLE and inflates a new row, giving three rows.
	 */
	private void iniS57View() {
		try {
			if (contentLayout != null) {
				// The cards are rebuilt from scratch each time, so the old views and holders are
				// dropped and the new ones replace them.
				contentLayout.removeAllViews();
				for (int i = 0; i < Favorite.getInstance().mCurtainList.size(); i++) {
					if (contentLayout.getChildCount() == 0) {
						getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_curtain_items,
								contentLayout);
					}
					Curtain curtain = Favorite.getInstance().mCurtainList.get(i);
					ViewHolder holder = new ViewHolder();
					// The new holder replaces the curtain's old one, so later state updates reach
					// the views built now and not the removed ones.
					curtain.mFavoriteViewHolder = holder;
					holder.curtain = curtain;
					View row = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

					// A slot counts as free only while INVISIBLE, because the add methods set it
					// VISIBLE. A curtain whose type matches none of the three branches therefore
					// leaves the slot free for the next curtain.
					if (row.findViewById(R.id.hdl_curtain_1).getVisibility() == View.INVISIBLE) {
						LinearLayout layout = (LinearLayout) row.findViewById(R.id.hdl_curtain_1);
						if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL) {
							addGeneralCurtain(holder, curtain, layout);
						} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) {
							addRollerCurtain(holder, curtain, layout);
						} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT || curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
							addUnilateralCurtain(holder, curtain, layout);
						}
					} else {
						getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_curtain_items,
								contentLayout);
						View viewItem = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
						LinearLayout layout = (LinearLayout) viewItem.findViewById(R.id.hdl_curtain_1);

						if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL) {
							addGeneralCurtain(holder, curtain, layout);
						} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) {
							addRollerCurtain(holder, curtain, layout);
						} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT || curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
							addUnilateralCurtain(holder, curtain, layout);
						}
					}
					setState(curtain);
				}
			}
		} catch (Exception e) {
			// An exception here, for example from a curtain with an empty ControlDataList, stops
			// the loop and leaves the curtains after it without cards.
			Log.e(TAG, "iniCurtainItme()===>" + e.getMessage());
		}
	}

	/**
	 * Landscape layout: fills slot 1, then slot 2 of the last row, and opens a new row only when
	 * both are taken. With three curtains, the first two share row 0 and the third starts row 1 in
	 * slot 1.
	 */
	private void iniS10View() {
		try {
			if (contentLayout != null) {
				contentLayout.removeAllViews();
				for (int i = 0; i < Favorite.getInstance().mCurtainList.size(); i++) {
					if (contentLayout.getChildCount() == 0) {
						getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_curtain_items,
								contentLayout);
					}
					Curtain curtain = Favorite.getInstance().mCurtainList.get(i);
					ViewHolder holder = new ViewHolder();
					curtain.mFavoriteViewHolder = holder;
					holder.curtain = curtain;
					View row = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
					LinearLayout layout = null;

					if (row.findViewById(R.id.hdl_curtain_1).getVisibility() == View.INVISIBLE) {
						layout = (LinearLayout) row.findViewById(R.id.hdl_curtain_1);
					} else if (row.findViewById(R.id.hdl_curtain_2).getVisibility() == View.INVISIBLE) {
						layout = (LinearLayout) row.findViewById(R.id.hdl_curtain_2);
					} else {
						getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_curtain_items,
								contentLayout);
						View viewItem = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
						layout = (LinearLayout) viewItem.findViewById(R.id.hdl_curtain_1);
					}

					if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL) {
						addGeneralCurtain(holder, curtain, layout);
					} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) {
						addRollerCurtain(holder, curtain, layout);
					} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT || curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
						addUnilateralCurtain(holder, curtain, layout);
					}
					setState(curtain);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "iniCurtainItme()===>" + e.getMessage());
		}
	}

	/**
	 * Builds a single-slider card into the given slot. Making the slot VISIBLE is what marks it as
	 * taken for the row-filling loops.
	 */
	private void addUnilateralCurtain(ViewHolder holder, Curtain curtain, LinearLayout layout) {

		layout.setVisibility(View.VISIBLE);

		getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_unilateral_curtain_items, layout);
		// The card is read as child 0, so the slot must be empty before inflation.
		View vItem = layout.getChildAt(0);
		holder.layout_main = vItem;
		holder.layout_collect = (LinearLayout) vItem.findViewById(R.id.hdl_curtain_collect_layou);
		holder.tv_name = (TextView) vItem.findViewById(R.id.hdl_curtain_name_txt);
		holder.tv_pro = (TextView) vItem.findViewById(R.id.hdl_curtain_pro_txt);
		holder.img_head = (ImageView) vItem.findViewById(R.id.hdl_curtain_head);
		holder.pro_unilateral = (MyProgress_1) vItem.findViewById(R.id.hdl_curtain_progress_unilateral);
		holder.img_open = (ImageView) vItem.findViewById(R.id.hdl_curtain_open_btn);
		holder.img_pause = (ImageView) vItem.findViewById(R.id.hdl_curtain_pause_btn);
		holder.img_close = (ImageView) vItem.findViewById(R.id.hdl_curtain_close_btn);
		holder.img_collect = (ImageView) vItem.findViewById(R.id.hdl_curtain_col);

		holder.pro_unilateral
				.setViewBackground(getResources().getDrawable(R.drawable.hdl_unilateral_curtain, null));
		holder.pro_unilateral
				.setProgressBackground(getResources().getDrawable(R.drawable.hdl_unilateral_curtain_background, null));
		// The left type gets direction 0 and every other type reaching here gets 2, the same
		// values the general card gives its left and right sliders.
		if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT) {
			holder.pro_unilateral.setDirection(0);
		} else {
			holder.pro_unilateral.setDirection(2);
		}

		// Each control carries the holder so that onClick and the seek listeners can find the card
		// and its curtain from the view alone.
		holder.pro_unilateral.setTag(holder);
		holder.img_open.setTag(holder);
		holder.img_close.setTag(holder);
		holder.img_pause.setTag(holder);
		holder.layout_collect.setTag(holder);

		holder.img_open.setOnClickListener(this);
		holder.img_close.setOnClickListener(this);
		holder.img_pause.setOnClickListener(this);
		// The collect layout, not img_collect, is the tap target that opens the removal dialog.
		holder.layout_collect.setOnClickListener(this);

		holder.pro_unilateral.setSeekBarChangeListener(onSeekChangeUnilateral);

		// When the first control entry's Object1 is below 17, dragging is turned off but the
		// buttons stay active. An empty ControlDataList throws here, and the calling loop catches
		// it.
		if (curtain.ControlDataList.get(0).Object1 < 17) {
			holder.pro_unilateral.setEnabledTouch(false);
		}
	}

	/**
	 * Builds a two-slider card. Both sliders share one listener that keeps them at the same value.
	 */
	private void addGeneralCurtain(ViewHolder holder, Curtain curtain, LinearLayout layout) {

		layout.setVisibility(View.VISIBLE);

		getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_general_curtain_items, layout);
		View vItem = layout.getChildAt(0);
		holder.layout_main = vItem;
		holder.layout_collect = (LinearLayout) vItem.findViewById(R.id.hdl_curtain_collect_layou);
		holder.tv_name = (TextView) vItem.findViewById(R.id.hdl_curtain_name_txt);
		holder.tv_pro = (TextView) vItem.findViewById(R.id.hdl_curtain_pro_txt);
		holder.img_head = (ImageView) vItem.findViewById(R.id.hdl_curtain_head);
		holder.pro_left = (MyProgress_1) vItem.findViewById(R.id.hdl_curtain_progress_left);
		holder.pro_right = (MyProgress_1) vItem.findViewById(R.id.hdl_curtain_progress_right);
		holder.img_open = (ImageView) vItem.findViewById(R.id.hdl_curtain_open_btn);
		holder.img_pause = (ImageView) vItem.findViewById(R.id.hdl_curtain_pause_btn);
		holder.img_close = (ImageView) vItem.findViewById(R.id.hdl_curtain_close_btn);
		holder.img_collect = (ImageView) vItem.findViewById(R.id.hdl_curtain_col);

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

		if (curtain.ControlDataList.get(0).Object1 < 17) {
			holder.pro_left.setEnabledTouch(false);
			holder.pro_right.setEnabledTouch(false);
		}

	}

	/**
	 * Builds a roller card whose slider is drawn with plain colors and not drawables.
	 */
	private void addRollerCurtain(ViewHolder holder, Curtain curtain, LinearLayout layout) {

		layout.setVisibility(View.VISIBLE);

		getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_roller_curtain_items, layout);
		View vItem = layout.getChildAt(0);
		holder.layout_main = vItem;
		holder.layout_collect = (LinearLayout) vItem.findViewById(R.id.hdl_curtain_collect_layou);
		holder.tv_name = (TextView) vItem.findViewById(R.id.hdl_curtain_name_txt);
		holder.tv_pro = (TextView) vItem.findViewById(R.id.hdl_curtain_pro_txt);
		holder.img_head = (ImageView) vItem.findViewById(R.id.hdl_curtain_head);
		holder.pro_roller = (MyProgress_1) vItem.findViewById(R.id.hdl_curtain_progress);
		// The up and down buttons are stored as img_open and img_close so that onClick and the
		// state highlighting treat them as open and close.
		holder.img_open = (ImageView) vItem.findViewById(R.id.hdl_curtain_up_btn);
		holder.img_pause = (ImageView) vItem.findViewById(R.id.hdl_curtain_pause_btn);
		holder.img_close = (ImageView) vItem.findViewById(R.id.hdl_curtain_down_btn);
		holder.img_collect = (ImageView) vItem.findViewById(R.id.hdl_curtain_col);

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

		if (curtain.ControlDataList.get(0).Object1 < 17) {
			holder.pro_roller.setEnabledTouch(false);
		}
	}

	/**
	 * Refreshes an already built card from the curtain's current fields. Any State other than STOP
	 * or OPEN highlights the close button. A failure, such as a curtain with no holder yet, is
	 * caught here, so the loop in UpdateState still reaches the later curtains.
	 */
	private static void updateState(Curtain curtain) {
		try {
			ViewHolder mViewHolder = curtain.mFavoriteViewHolder;
			if (curtain.State == Curtain.STATE_STOP) {
				mViewHolder.img_pause.setSelected(true);
				mViewHolder.img_open.setSelected(false);
				mViewHolder.img_close.setSelected(false);
			} else if (curtain.State == Curtain.STATE_OPEN) {
				mViewHolder.img_open.setSelected(true);
				mViewHolder.img_pause.setSelected(false);
				mViewHolder.img_close.setSelected(false);
			} else {
				mViewHolder.img_close.setSelected(true);
				mViewHolder.img_open.setSelected(false);
				mViewHolder.img_pause.setSelected(false);
			}

			if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL) {
				mViewHolder.pro_left.setProgress(curtain.Progress);
				mViewHolder.pro_right.setProgress(curtain.Progress);
			} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) {
				mViewHolder.pro_roller.setProgress(curtain.Progress);
			} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT || curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
				mViewHolder.pro_unilateral.setProgress(curtain.Progress);
			}

			mViewHolder.tv_name.setText(curtain.Name);
			// Integer division truncates, so Progress 7599 shows "75%".
			mViewHolder.tv_pro.setText(curtain.Progress / 100 + "%");

			// Unlike setState, this picks the collect image from getFavorite() instead of only
			// marking the icon selected.
			if (curtain.getFavorite()) {
				mViewHolder.img_collect.setImageResource(R.drawable.hdl_collect_sel);
			} else {
				mViewHolder.img_collect.setImageResource(R.drawable.hdl_collect_def);
			}

		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			iniView();
		}
	}

	/**
	 * Uses the first control entry's subnet and device IDs, with the broadcast address and
	 * LReceiveAndSend.PORT. Any exception, such as an empty ControlDataList, drops the send.
	 */
	private void slideSendCurtain(Curtain curtain) {
		try {
			ControlData mControlData = curtain.ControlDataList.get(0);
			// The second byte is the truncated percentage inverted, as the device page sends it.
			// For example, Progress 7550 sends 100 - 75 = 25.
			byte[] dataContent = { 0x11, (byte) (100 - curtain.Progress / 100) };
			SendDatas.AddSendData(Commands.窗帘开关.getCommand(), mControlData.SubnetID, mControlData.DeviceID,
					dataContent, 0, Global.BroadcastIP, LReceiveAndSend.PORT);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Down and change events only update the label and Progress. Only lifting the finger sends a
	 * command, so one drag sends one command.
	 */
	private OnSeekChangeListener onSeekChangeRoller = new OnSeekChangeListener() {

		@Override
		public void onTouch_Up(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
			slideSendCurtain(mViewHolder.curtain);
		}

		@Override
		public void onTouch_Down(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
		}

		@Override
		public void onProgressChange(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
		}
	};

	/**
	 * Whichever slider moves, both are set to the same progress so the two halves stay mirrored.
	 * As with the roller, only release sends.
	 */
	private OnSeekChangeListener onSeekChangeGeneral = new OnSeekChangeListener() {

		@Override
		public void onTouch_Up(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}
			mViewHolder.pro_left.setProgress(progress);
			mViewHolder.pro_right.setProgress(progress);
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
			slideSendCurtain(mViewHolder.curtain);
		}

		@Override
		public void onTouch_Down(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}
			mViewHolder.pro_left.setProgress(progress);
			mViewHolder.pro_right.setProgress(progress);
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
		}

		@Override
		public void onProgressChange(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}
			mViewHolder.pro_left.setProgress(progress);
			mViewHolder.pro_right.setProgress(progress);
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
		}
	};

	/**
	 * Same pattern as the roller listener, except that the slider's own progress is also set on
	 * each event.
	 */
	private OnSeekChangeListener onSeekChangeUnilateral = new OnSeekChangeListener() {

		@Override
		public void onTouch_Up(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}
			mViewHolder.pro_unilateral.setProgress(progress);
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
			slideSendCurtain(mViewHolder.curtain);
		}

		@Override
		public void onTouch_Down(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}

			mViewHolder.pro_unilateral.setProgress(progress);
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
		}

		@Override
		public void onProgressChange(MyProgress_1 seekBar, int progress) {
			ViewHolder mViewHolder = (ViewHolder) seekBar.getTag();
			if (mViewHolder == null) {
				return;
			}

			mViewHolder.pro_unilateral.setProgress(progress);
			mViewHolder.tv_pro.setText(progress / 100 + "%");
			mViewHolder.curtain.Progress = progress;
		}
	};

	/**
	 * Reached through Global.mFavoriteCurtainPush. It rebuilds every card, so it is the path for
	 * changes to which curtains are in the list.
	 */
	private FavoriteCurtainPush favoritePush = new FavoriteCurtainPush() {

		@Override
		public void UpdateUI() {
			// Rebuilding touches views, so it is posted to the UI thread. A detached fragment has
			// no activity.
			if (getActivity() == null) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					iniView();
				}
			});
		}
	};

	private FavoriteCurtainUpdate favoriteUpdate = new FavoriteCurtainUpdate() {

		@Override
		public void UpdateState() {
			// Uses Global.CurrentActivity instead of this fragment's activity, and touches only
			// the holders stored on the curtains, so it does not check whether this fragment is
			// attached.
			Global.CurrentActivity.runOnUiThread(new Runnable() {
				public void run() {

					try {
						for (int j = 0; j < Favorite.getInstance().mCurtainList.size(); j++) {
							updateState(Favorite.getInstance().mCurtainList.get(j));
						}

					} catch (Exception e) {
						e.getMessage();
					}
				}
			});
		}
	};

	/**
	 * Applies a curtain's fields to its card right after the card is built and after every button
	 * tap. It differs from updateState only in the collect icon.
	 */
	private static void setState(Curtain curtain) {
		try {
			ViewHolder mViewHolder = curtain.mFavoriteViewHolder;
			if (curtain.State == Curtain.STATE_STOP) {
				mViewHolder.img_pause.setSelected(true);
				mViewHolder.img_open.setSelected(false);
				mViewHolder.img_close.setSelected(false);
			} else if (curtain.State == Curtain.STATE_OPEN) {
				mViewHolder.img_open.setSelected(true);
				mViewHolder.img_pause.setSelected(false);
				mViewHolder.img_close.setSelected(false);
			} else {
				mViewHolder.img_close.setSelected(true);
				mViewHolder.img_open.setSelected(false);
				mViewHolder.img_pause.setSelected(false);
			}
			if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL) {
				mViewHolder.pro_left.setProgress(curtain.Progress);
				mViewHolder.pro_right.setProgress(curtain.Progress);
			} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER) {
				mViewHolder.pro_roller.setProgress(curtain.Progress);
			} else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT || curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT) {
				mViewHolder.pro_unilateral.setProgress(curtain.Progress);
			}

			// Cards here come from the favorites list, so the collect icon is always marked
			// selected.
			mViewHolder.img_collect.setSelected(true);
			mViewHolder.tv_name.setText(curtain.Name);
			mViewHolder.tv_pro.setText(curtain.Progress / 100 + "%");

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Asks for confirmation before taking a curtain out of favorites.
	 */
	private void showDialog(final Curtain curtain) { // 显示对话框

		final TipDialog dialog = new TipDialog(getActivity());

		dialog.setClickListener(new TipDialog.ClickListenerInterface() {

			public void SureClick(TipDialog dialog) {

				// After setFavorite, the cards are rebuilt from Favorite's list so that the screen
				// matches whatever setFavorite changed.
				curtain.setFavorite(false,true);
				iniView();
				dialog.dismiss();
			}

			public void CancelClick(TipDialog dialog) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		iniView();
	}

	/**
	 * The tapped view's tag gives the holder, and the view is then compared with the holder's
	 * buttons to choose the command. A view without a holder tag throws, and the exception is
	 * caught below.
	 */
	public void onClick(View v) {
		try {
			ViewHolder mViewHolder = (ViewHolder) v.getTag();
			Curtain curtain = mViewHolder.curtain;

			if (v.equals(mViewHolder.img_close)) {
				curtain.SendData(Curtain.STATE_CLOSE);
			} else if (v.equals(mViewHolder.img_open)) {
				curtain.SendData(Curtain.STATE_OPEN);
			} else if (v.equals(mViewHolder.img_pause)) {
				curtain.SendData(Curtain.STATE_STOP);
			} else if (v.equals(mViewHolder.layout_collect)) {
				showDialog(curtain);
			}

			// Runs for collect taps too. It highlights from curtain.State as it stands after
			// SendData, and a collect tap leaves State unchanged here.
			setState(mViewHolder.curtain);

		} catch (Exception e) {
			e.getMessage();
		}
	}
}
