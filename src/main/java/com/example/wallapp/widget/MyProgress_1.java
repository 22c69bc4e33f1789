package com.example.wallapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider drawn as a background with the progress part over the filled fraction. Progress runs
 * from 0 to 10000. Direction 0 fills from the left, 1 from the top, 2 from the right.
 */
public class MyProgress_1 extends View {

	public static final int MAX = 10000;

	private Drawable mViewBackground;
	private Drawable mProgressBackground;
	private int mDirection = 0;
	private int mProgress = 0;
	private boolean mEnabledTouch = true;
	private OnSeekChangeListener mListener;

	public MyProgress_1(Context context) {
		super(context);
	}

	public MyProgress_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyProgress_1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setViewBackground(Drawable drawable) {
		mViewBackground = drawable;
		invalidate();
	}

	public void setViewBackground(int colour) {
		setViewBackground(new ColorDrawable(colour));
	}

	public void setProgressBackground(Drawable drawable) {
		mProgressBackground = drawable;
		invalidate();
	}

	public void setProgressBackground(int colour) {
		setProgressBackground(new ColorDrawable(colour));
	}

	public void setDirection(int direction) {
		mDirection = direction;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setEnabledTouch(boolean enabled) {
		mEnabledTouch = enabled;
	}

	public void setSeekBarChangeListener(OnSeekChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (mViewBackground != null) {
			mViewBackground.setBounds(0, 0, w, h);
			mViewBackground.draw(canvas);
		}
		if (mProgressBackground != null && mProgress > 0) {
			// The progress drawable keeps the whole view's bounds and is clipped to the filled
			// part, so it is revealed rather than squeezed.
			canvas.save();
			if (mDirection == 1) {
				canvas.clipRect(0, 0, w, h * mProgress / MAX);
			} else if (mDirection == 2) {
				canvas.clipRect(w - w * mProgress / MAX, 0, w, h);
			} else {
				canvas.clipRect(0, 0, w * mProgress / MAX, h);
			}
			mProgressBackground.setBounds(0, 0, w, h);
			mProgressBackground.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Maps a touch position to 0..10000 along the direction, for example x = 30 on a view 120
	 * wide gives 2500 from the left and 7500 from the right.
	 */
	private int positionToProgress(float x, float y) {
		int p;
		if (mDirection == 1) {
			p = getHeight() > 0 ? (int) (y * MAX / getHeight()) : 0;
		} else if (mDirection == 2) {
			p = getWidth() > 0 ? (int) ((getWidth() - x) * MAX / getWidth()) : 0;
		} else {
			p = getWidth() > 0 ? (int) (x * MAX / getWidth()) : 0;
		}
		return Math.max(0, Math.min(MAX, p));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnabledTouch) {
			return false;
		}
		setProgress(positionToProgress(event.getX(), event.getY()));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps the pager from taking the drag away from the slider.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mListener != null) {
					mListener.onTouch_Down(this, mProgress);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mListener != null) {
					mListener.onProgressChange(this, mProgress);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mListener != null) {
					mListener.onTouch_Up(this, mProgress);
				}
				break;
			default:
				break;
		}
		return true;
	}

	public interface OnSeekChangeListener {
		void onTouch_Down(MyProgress_1 progress, int pro);

		void onProgressChange(MyProgress_1 progress, int pro);

		void onTouch_Up(MyProgress_1 progress, int pro);
	}
}
