/*
 * An ImageView that zooms and moves by laying out its own frame again instead of transforming its
 * drawable. setImageSize must be called before setScale, because both zoom limits are products of
 * imageWidth; while it is still 0, every scale yields a width of 0.
 */
package com.cyreza.bmi;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * One layer of BottomAndTopView. Zoom and drag change the view's own frame, so that the hit tests
 * reading getLeft(), getTop() and getWidth() follow them.
 */
public class DragImageView extends ImageView {
	private int imageWidth;
	private Activity mActivity;

	public DragImageView(Context context) {
		super(context);
	}

	/** The size the view was given; the zoom limits are factors of its width. */
	public void setImageSize(int width, int height) {
		imageWidth = width;
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	/** Resizes about the centre by scale, keeping the width within MIN_SCALE..MAX_SCALE of the set width. */
	public void setScale(float scale) {
		float width = Math.max(BottomAndTopView.MIN_SCALE * imageWidth,
				Math.min(BottomAndTopView.MAX_SCALE * imageWidth, getWidth() * scale));
		// Height follows the current aspect ratio. For example, a 200x100 frame scaled by 1.5
		// inside the limits becomes 300x150.
		float height = width * getHeight() / getWidth();
		// The centre is taken from the old frame before layout, so the new frame stays centred on
		// it; integer halving can shift it by up to half a pixel.
		int centerX = (getLeft() + getRight()) / 2, centerY = (getTop() + getBottom()) / 2;
		layout(Math.round(centerX - width / 2), Math.round(centerY - height / 2),
				Math.round(centerX + width / 2), Math.round(centerY + height / 2));
	}

	public void setDrag(float dx, float dy) {
		// The casts truncate toward zero, so a move of 0.9 px does nothing and fractions are not
		// carried over to the next call.
		layout(getLeft() + (int) dx, getTop() + (int) dy, getRight() + (int) dx, getBottom() + (int) dy);
	}
}
