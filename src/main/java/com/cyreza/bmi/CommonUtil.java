/*
 * Static helpers that read the screen's size class and its physical size from a Context's
 * resources.
 */
package com.cyreza.bmi;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class CommonUtil {
	/** A large or extra-large screen counts as a tablet. */
	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The screen's diagonal in inches. */
	public static double getDeviceInches(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give each side in inches: for example, 1080 px at 480
		// dpi is 2.25 in. The hypotenuse of the two sides is the diagonal.
		return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
	}
}
