/*
 * Scales the hdl_icon_thumb drawable by a factor and wraps the result in a BitmapDrawable, giving
 * it the display's target density when the bitmap has none.
 */
package com.example.wallapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.example.wallapp.R;

/**
 * 
 * @ClassName:DrawableManager
 * @Description:这边是一个UI控制类
 *
 */
public class DrawableManager
{

	/**
	 * 
	 * @Title:getNewBitmapDrawable
	 * @Description:按比例缩放缩略图片
	 * @param context
	 * @param resId
	 * @param percent
	 * @return
	 */
	public static BitmapDrawable getNewBitmapDrawable(Context context, int resId, float percent)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.hdl_icon_thumb);

		// The sizes are truncated to int; for example percent 0.5 on a 101x60 bitmap gives 50x30.
		// A percent of 0 or below gives a size that createScaledBitmap rejects.
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (percent * bitmap.getWidth()),
				(int) (percent * bitmap.getHeight()), true);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(newBitmap);

		// Density 0 means none is recorded, so the display metrics are used instead.
		if (bitmapDrawable.getBitmap().getDensity() == 0)
		{
			bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
		}

		return bitmapDrawable;
	}

}
