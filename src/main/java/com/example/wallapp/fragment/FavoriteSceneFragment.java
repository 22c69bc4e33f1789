package com.example.wallapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.dialog.TipDialog;
import com.example.wallapp.global.Global;
import com.wallapp.interfaces.FavoriteScenePush;

/**
 * Lists the favorite scenes, one row each. A tap on a row runs the scene, and the collect icon
 * removes it from the favorites after a confirm dialog.
 */
public class FavoriteSceneFragment extends Fragment implements View.OnClickListener {

	private LinearLayout contentLayout;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hdl_fragment_favorite, container, false);
		contentLayout = (LinearLayout) mView.findViewById(R.id.favorite);
		// A later onCreateView replaces this hook.
		Global.mFavoriteScenePush = favoritePush;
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
			for (int i = 0; i < Favorite.getInstance().mSceneList.size(); i++) {
				Scene scene = Favorite.getInstance().mSceneList.get(i);
				// Inflating with a root attaches the row at the end, so the last child is the new row.
				getActivity().getLayoutInflater().inflate(R.layout.hdl_fragment_favorite_scene_items, contentLayout);
				View item = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
				TextView tvName = (TextView) item.findViewById(R.id.hdl_scene_name_txt);
				ImageView imgCollect = (ImageView) item.findViewById(R.id.hdl_scene_col);
				LinearLayout layoutCollect = (LinearLayout) item.findViewById(R.id.hdl_scene_collect_layout);

				tvName.setText(scene.Name);
				imgCollect.setImageResource(R.drawable.hdl_collect_sel);
				// The row and its collect area carry the scene, so onClick knows what was tapped.
				item.setTag(scene);
				layoutCollect.setTag(scene);
				item.setOnClickListener(this);
				layoutCollect.setOnClickListener(this);
			}
		} catch (Exception e) {
			e.getMessage();
		}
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

	private void showDialog(final Scene scene) {
		TipDialog dialog = new TipDialog(getActivity());
		dialog.setClickListener(new TipDialog.ClickListenerInterface() {

			public void SureClick(TipDialog dialog) {
				scene.setFavorite(false, true);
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
			Scene scene = (Scene) v.getTag();
			if (v.getId() == R.id.hdl_scene_collect_layout) {
				showDialog(scene);
			} else {
				scene.Run();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private FavoriteScenePush favoritePush = new FavoriteScenePush() {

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
