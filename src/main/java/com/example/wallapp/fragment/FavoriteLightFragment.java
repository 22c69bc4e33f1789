package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.dialog.TipDialog;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.FavoriteLightPush;

/**
 * Lists the favorite lamps, one row each, with a switch, a 0..100 dimming bar for the dimmable
 * kinds (LightType 1 to 3) and a collect icon that removes the lamp after a confirm dialog.
 */
public class FavoriteLightFragment extends Fragment implements View.OnClickListener {

	private LinearLayout contentLayout;
	private View mView;

	static class ViewHolder {
		Lamp lamp;
		TextView tv_name;
		TextView tv_pro;
		ImageView img_switch;
		SeekBar sb_level;
		LinearLayout layout_collect;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_favorite, container, false);
		contentLayout = (LinearLayout) mView.findViewById(R.id.favorite);
		// A later onCreateView replaces this hook.
		Global.mFavoriteLightPush = favoritePush;
		return mView;
	}

	/**
	 * Called on every resume, unhide and push, so the whole list is rebuilt each time.
	 */
	private void iniView() {
		try {
			if (contentLayout == null) {
				return;
			}
			contentLayout.removeAllViews();
			for (int i = 0; i < Favorite.getInstance().mLampList.size(); i++) {
				Lamp lamp = Favorite.getInstance().mLampList.get(i);
				getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_light_items, contentLayout);
				View item = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
				ViewHolder holder = new ViewHolder();
				holder.lamp = lamp;
				holder.tv_name = (TextView) item.findViewById(R.id.hdl_light_name_txt);
				holder.tv_pro = (TextView) item.findViewById(R.id.hdl_light_pro_txt);
				holder.img_switch = (ImageView) item.findViewById(R.id.hdl_light_switch);
				holder.sb_level = (SeekBar) item.findViewById(R.id.hdl_light_seekbar);
				holder.layout_collect = (LinearLayout) item.findViewById(R.id.hdl_light_collect_layout);

				holder.tv_name.setText(lamp.Name);
				((ImageView) item.findViewById(R.id.hdl_light_col)).setImageResource(R.drawable.hdl_collect_sel);
				// A relay (type 0) only switches, so its bar and percent stay hidden.
				if (lamp.LightType >= 1 && lamp.LightType <= 3) {
					holder.sb_level.setVisibility(View.VISIBLE);
					holder.tv_pro.setVisibility(View.VISIBLE);
				}
				updateState(holder);

				holder.img_switch.setTag(holder);
				holder.sb_level.setTag(holder);
				holder.layout_collect.setTag(holder);
				holder.img_switch.setOnClickListener(this);
				holder.layout_collect.setOnClickListener(this);
				// Attached after updateState, so the initial level is not sent back.
				holder.sb_level.setOnSeekBarChangeListener(onSeekBarChangeListener);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private void updateState(ViewHolder holder) {
		int level = holder.lamp.GetBrightness();
		holder.img_switch.setSelected(level > 0);
		holder.img_switch.setImageResource(level > 0 ? R.drawable.hdl_icon_device_light_sel : R.drawable.hdl_icon_device_light_def);
		holder.sb_level.setProgress(level);
		holder.tv_pro.setText(level + "%");
	}

	@Override
	public void onResume() {
		super.onResume();
		iniView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible rebuilds the list.
		if (!hidden) {
			iniView();
		}
	}

	private void showDialog(final Lamp lamp) {
		TipDialog dialog = new TipDialog(getActivity());
		dialog.setClickListener(new TipDialog.ClickListenerInterface() {

			public void SureClick(TipDialog dialog) {
				lamp.setFavorite(false, true);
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
	public void onClick(View v) {
		try {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (v.equals(holder.layout_collect)) {
				showDialog(holder.lamp);
			} else if (v.equals(holder.img_switch)) {
				// A lit lamp switches off, a dark one back on at its last level.
				if (holder.lamp.GetBrightness() > 0) {
					holder.lamp.SwitchOff();
				} else {
					holder.lamp.SwitchOn();
				}
				updateState(holder);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Dragging only moves the percent; the level is sent once, on release.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			ViewHolder holder = (ViewHolder) seekBar.getTag();
			holder.tv_pro.setText(progress + "%");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			ViewHolder holder = (ViewHolder) seekBar.getTag();
			holder.lamp.SetBrightness(seekBar.getProgress());
			updateState(holder);
		}
	};

	private FavoriteLightPush favoritePush = new FavoriteLightPush() {

		@Override
		public void UpdateUI() {
			// A push may come from the receive thread, and a detached fragment has no activity.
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
}
