/*
 * Routes taps on its two buttons: with a listener set, the tap goes to SureClick or CancelClick
 * along with the dialog; with none, either button only dismisses it.
 */
package com.example.wallapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.wallapp.R;

/**
 * A confirm dialog with a message and 确定/取消 buttons. Neither button closes it by itself: the
 * listener decides, and gets the dialog to dismiss.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

	private ClickListenerInterface mClickListener;
	private TextView tvSure;
	private TextView tvCancel;

	public TipDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hdl_tip_dialog);
		tvSure = (TextView) findViewById(R.id.tip_dialog_sure);
		tvCancel = (TextView) findViewById(R.id.tip_dialog_cancel);
		tvSure.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * The field is read at tap time, so the listener can be set before or after the dialog is
	 * shown.
	 */
	public void setClickListener(ClickListenerInterface clickListener) {
		mClickListener = clickListener;
	}

	@Override
	public void onClick(View view) {
		// Without a listener either button just closes the dialog.
		if (mClickListener == null) {
			dismiss();
		} else if (view.equals(tvSure)) {
			mClickListener.SureClick(this);
		} else if (view.equals(tvCancel)) {
			mClickListener.CancelClick(this);
		}
	}

	public interface ClickListenerInterface {
		void SureClick(TipDialog dialog);

		void CancelClick(TipDialog dialog);
	}
}
