// Stand-in for the grid library's listener, written from ItemFragment's use of it.
package com.animoto.android.views;

public interface OnRearrangeListener {
	public void onRearrange(int oldIndex, int newIndex);

	public void onSlide(int direction);
}
