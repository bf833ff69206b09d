/*
 * Stacks two images from raw resources at the centre of a RelativeLayout and turns one-finger,
 * long-press and two-finger touches into turning, dragging and zooming those layers. initImage
 * must run first to decode both bitmaps into DragImageView layers. initPositionSize then sizes
 * them from the screen and adds them, and nothing shows until it runs. onInterceptTouchEvent takes
 * each gesture and records its down point, time and start angle; onTouchEvent then picks a mode on
 * each move and passes scale, drag offset or rotation to the layers. A long press drags both
 * layers and a pinch zooms both, while a plain slide turns only the layer under the finger, its
 * angle measured around the screen centre.
 */
package com.cyreza.bmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint({ "NewApi", "FloatMath" })
public class BottomAndTopView extends RelativeLayout {

	private DragImageView topIv;
	private DragImageView bottomIv;
	private Bitmap bottomBitmap;
	private Bitmap topBitmap;
	int topImageWidth;
	int topImageHeight;
	int bottomImageWidth;
	int bottomImageHeight;
	Matrix matrixTop = new Matrix();
	Matrix savedMatrixTop = new Matrix();
	Matrix matrixBottom = new Matrix();
	Matrix savedMatrixBottom = new Matrix();
	float screenWidth;
	float screenHeight;

	// Current gesture state, one of NONE, DRAG, ZOOM or ROTATE, chosen on a move or a second
	// finger and reset to NONE on lift.
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	float x_down = 0;
	float y_down = 0;
	float cx_down = 0;
	float cy_down = 0;
	/** The element is not currently the state of being operated **/
	static final int NONE = 0;
	/** The currently selected element is being dragged **/
	static final int DRAG = 1;
	/** Adjust selection element 2 states under two fingers **/
	static final int ZOOM = 2;
	/** Adjust selection element 3 state **/
	static final int ROTATE = 3;
	/** Max zoom factor **/
	static final float MAX_SCALE = 2.0f;
	/** Min zoom factor **/
	static final float MIN_SCALE = 0.5f;
	/** Current zoom factor **/
	static float currentScale = 0;
	private Activity mActivity;
	// Rotations committed on each finger lift; a move shows these plus the in-progress degree, so
	// turns build up across gestures.
	private float currentTopDegree = 0f;
	private float currentBottomDegree = 0f;

	private RelativeLayout.LayoutParams bottomParams;
	private RelativeLayout.LayoutParams topParams;

	Point centerPoint = new Point();
	// In-progress turn of the current gesture, current angle minus beginAngle, folded into the
	// committed angle on ACTION_UP.
	private float degree;
	// 0 for no layer, 1 for the top layer, 2 for the bottom ring.
	private int touchedView;
	// Share of the screen side the bottom image may fill when it is larger than the screen.
	private float proportion = 0.8f;
	// Angle of the down point around the screen centre, which each move's angle is compared
	// against.
	private int beginAngle = 0;
	private int currentAngle = 0;
	private boolean mIsLongPressed;
	private boolean isZoomEnd; // If it ends zoom state isZoomEnd is true
	private long touchDownTime ;
	// Minimum time in milliseconds between the down event and a move for a long press.
	private long LONGTOUCHTIME = 500;

	@SuppressLint("NewApi")
	public BottomAndTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Initialization view
	 * 
	 * @param activity
	 * @param resIdbg
	 * @param resIdTop
	 * @param bgResIdNull
	 */
	public void initImage(Activity activity, int resIdbg, int resIdTop,
			Integer bgResIdNull) {
		mActivity = activity;

		InputStream isBottom = getResources().openRawResource(resIdbg);

		BitmapFactory.Options optsBottom = new BitmapFactory.Options();
		// Full-size decode; decodeStream fills outWidth and outHeight with the bitmap's pixel
		// size.
		optsBottom.inJustDecodeBounds = false;
		optsBottom.inSampleSize = 1; // Scale
		bottomBitmap = BitmapFactory.decodeStream(isBottom, null, optsBottom);
		bottomImageWidth = optsBottom.outWidth;
		bottomImageHeight = optsBottom.outHeight;

		bottomIv = new DragImageView(activity);
		bottomIv.setImageBitmap(bottomBitmap);

		InputStream isTop = getResources().openRawResource(resIdTop);
		BitmapFactory.Options optsTop = new BitmapFactory.Options();
		optsTop.inJustDecodeBounds = false;
		optsTop.inSampleSize = 1; // Scale
		topBitmap = BitmapFactory.decodeStream(isTop, null, optsTop);
		topImageWidth = optsTop.outWidth;
		topImageHeight = optsTop.outHeight;

		topIv = new DragImageView(activity);
		topIv.setImageBitmap(topBitmap);
		// Both streams are closed only after both decodes, and a close failure is only logged.
		try {
			isBottom.close();
			isTop.close();
		} catch (IOException e) {
			Log.w("BottomAndTopView", e);
		}

		// A null id leaves the layout background unchanged.
		if (null != bgResIdNull) {
			setBackgroundResource(bgResIdNull);

		}
	}

	/**
	 * View position and size, if not call the method are not shown
	 * 
	 * @param topSize
	 */
	public void initPositionSize(int topSize) {
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();

		display.getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Example in portrait: a screen 1080 wide and a bottom image 1500 wide give tempProportion
		// 1080 / 1500 * 0.8 = 0.576, so the bottom becomes 864 square and a 1000 wide top becomes
		// 576. Both layers use the same factor, so their size ratio is kept.
		if (isScreenOrientationPortrait(mActivity)) {
			if (bottomImageWidth > screenWidth) {
				float tempProportion = screenWidth / bottomImageWidth*proportion;
				bottomImageWidth = (int) (bottomImageWidth * tempProportion);
				// Height is set to width because the hit tests take half the width as the radius
				// in both directions.
				bottomImageHeight = bottomImageWidth;

				topImageWidth = (int) (topImageWidth * tempProportion);
				topImageHeight = topImageWidth;
			}
		} else {
			if (bottomImageHeight > screenHeight) {
				float tempProportion = screenHeight / bottomImageHeight*proportion;
				bottomImageHeight = (int) (bottomImageHeight * tempProportion);
				bottomImageWidth = bottomImageHeight;

				topImageHeight = (int) (topImageHeight * tempProportion);
				topImageWidth = topImageHeight;
			}
		}

		// topSize adds pixels to the top layer after scaling and keeps it square, e.g. 576 + 20 =
		// 596.
		topImageWidth += topSize;
		topImageHeight = topImageWidth;

		bottomParams = new RelativeLayout.LayoutParams(bottomImageWidth,
				bottomImageHeight);
		// Both layers share the centre, and the top one is added second so it draws above.
		bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bottomIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(bottomIv, bottomParams);
		bottomIv.setImageSize(bottomImageWidth, bottomImageHeight);
		bottomIv.setmActivity(mActivity);

		topParams = new RelativeLayout.LayoutParams(topImageWidth,
				topImageHeight);
		topParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		topIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(topIv, topParams);
		topIv.setImageSize(topImageWidth, topImageHeight);
		topIv.setmActivity(mActivity);

	}

	/**
	 * Whether to vertical
	 * 
	 * @param context
	 * @return
	 */
	private boolean isScreenOrientationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.w("BottomAndTopView", "ACTION_UP");
		float retScale = 0;
		// ACTION_MASK strips the pointer index, so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			break;

		case MotionEvent.ACTION_MOVE:
			cx_down = event.getRawX();
			cy_down = event.getRawY();
			//If the top of the state both DRAG
			if ((mode != ZOOM) && isTouchView(event)) {
				if(!mIsLongPressed){
					// The finger must stay within 10 px of the down point for 500 ms. Once true,
					// this is not checked again until ACTION_UP, so the drag continues as the
					// finger moves.
					mIsLongPressed = isLongPressed(event.getRawX(), event.getRawY(), start.x,start.y, touchDownTime,System.currentTimeMillis(), LONGTOUCHTIME);
				}
				if (mIsLongPressed) {
					mode = DRAG;
					touchedView = 0;
					// Both layers fade to alpha 100 of 255 while dragged and return to 255 on
					// lift.
					topIv.getDrawable().setAlpha(100);
					bottomIv.getDrawable().setAlpha(100);
				} else if (!isZoomEnd && mode != ROTATE) {
					// A layer picked for turning stays picked until the finger lifts.
					selectTouchedView(event);
				}
			}
			Log.w("mode", "mode=" + mode);
			if (mode == ZOOM) {
				float newDist = spacing(event);
				// Spacings under 10 px and changes of 5 px or less are ignored. Example: oldDist
				// 200 and newDist 260 give scale 1.3; oldDist then becomes 260, so each scale
				// passed on is relative to the last applied spacing.
				if (newDist > 10f && Math.abs(newDist - oldDist) > 5f) {
					matrixTop.set(savedMatrixTop);
					matrixBottom.set(savedMatrixBottom);
					 float scale = newDist / oldDist;
					retScale = scale;

					Log.w("BottomAndTopView", "scale=" + scale + ";" + "currentScale=" + currentScale);
					topIv.setScale(scale);// Set the zoom value
					bottomIv.setScale(scale);
					oldDist = newDist;
				}
			} else if (mode == DRAG) {
				// Offsets are raw screen deltas since the last move, because start is moved to the
				// current point after each call: start (100, 100) and a move to (112, 95) drag by
				// (12, -5).
				topIv.setDrag(cx_down - start.x, cy_down - start.y);// Movement distance
				bottomIv.setDrag(cx_down - start.x, cy_down - start.y);// Movement distance
				start.x = cx_down;
				start.y = cy_down;
			}

			// Example: beginAngle 90 and currentAngle 120 give degree 30, so the top layer shows
			// currentTopDegree + 30 until lift commits it.
			if (mode == ROTATE) {
				if (touchedView == 1) { //Slide TopView
					currentAngle = computeCurrentAngle(event.getRawX(),
							event.getRawY());
					 degree = currentAngle - beginAngle; // Rotation angle
					if (degree != 0) {
						topIv.setRotation(currentTopDegree + degree);// Setting rotation angle
						Log.w("BottomAndTopView", "currentTopDegree&degree="
								+ currentTopDegree + degree);
					}
				} else if (touchedView == 2) { // Slide BottomView
					currentAngle = computeCurrentAngle(event.getRawX(),
							event.getRawY());
					degree = currentAngle - beginAngle; // Rotation angle
					if (degree != 0) {
						bottomIv.setRotation(currentBottomDegree + degree);// Setting rotation angle
					}
					Log.i("AAAA", "degree=" + degree);
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			Log.w("BottomAndTopView", "ACTION_UP");
			// Commits the last in-progress turn to the touched layer's total, then clears the
			// gesture flags.
			if (touchedView == 1) { // Slide TopView
				currentTopDegree += degree;
			} else if (touchedView == 2) {
				currentBottomDegree += degree;
			}
			mode = NONE;
			mIsLongPressed = false;
			isZoomEnd = false;
			topIv.getDrawable().setAlpha(255);
			bottomIv.getDrawable().setAlpha(255);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger more than 10 px from the first enters ZOOM, and this spacing is the
			// base for the first scale.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			Log.w("BottomAndTopView", "ACTION_POINTER_UP");
			mode = NONE;
			// isZoomEnd stays true until ACTION_UP, so the finger left after a pinch cannot pick a
			// layer to turn.
			isZoomEnd = true;
			currentScale += retScale - 1.0f;
			break;
		default:
			break;

		}
		return true;
	}

	// True when the two points are within 10 px of each other on each axis and at least
	// longPressTime ms have passed. The offsets are absolute, so the order of the two points does
	// not matter.
	static boolean isLongPressed(float lastX, float lastY, float thisX,
			float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
			return true;
		}
		return false;
	}

	private void updateCenterPoint(ImageView view) {

		centerPoint.x = view.getLeft() + (view.getWidth() / 2);
		centerPoint.y = view.getTop() + (view.getHeight() / 2);
	}

	private void resetPointAngle(final ImageView view, MotionEvent event) {
		degree = computeMigrationAngle(view, event);
	}

	private float computeMigrationAngle(final ImageView view, MotionEvent event) {

		return (float) ((Math.toDegrees(Math.atan2(
				event.getY() - view.getHeight() / 2, event.getX()
						- view.getWidth() / 2)) - Math
				.toDegrees(Math.atan2(y_down - view.getTop() - view.getHeight() / 2,
						x_down - view.getLeft() - view.getWidth() / 2))));
	}

	// Returns the angle of a raw screen point around the screen centre in whole degrees, 0..359,
	// starting at 0 on the right and rising clockwise because screen y grows downward. acos yields
	// only 0..180, so points above the centre are negated and then shifted by 360. Example on a
	// 1080 x 1920 screen: (1040, 460) gives acos 45, negated to -45, returned as 315. A point
	// exactly at the centre gives 0/0, which is NaN, and the int cast turns that into 0.
	private int computeCurrentAngle(float x, float y) {

		float length = (float) Math.sqrt((x - screenWidth / 2)
				* (x - screenWidth / 2) + (y - screenHeight / 2)
				* (y - screenHeight / 2));

		int degree = (int) (Math.acos((x - screenWidth / 2) / length) * 180 / Math.PI);

		if (y < screenHeight / 2) {
			degree = -degree;
		}
		if (degree < 0) {
			degree += 360;
		}

		return degree;
	}

	/**
	 * Calculating the distance between two points
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Records the time, raw point and start angle that later moves are compared against
			// for long press, drag and turning, and clears the layer choice.
			touchDownTime = System.currentTimeMillis();
			Log.w("FLAG", "ACTION_DOWN");

			x_down = ev.getX();
			y_down = ev.getY();

			beginAngle = computeCurrentAngle(ev.getRawX(), ev.getRawY());
			start.set(ev.getRawX(), ev.getRawY());
			// Returning true on down intercepts the gesture, so the child layers do not get its
			// events and this view's onTouchEvent handles them.
			flag = true;
			touchedView = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			oldDist = spacing(ev);
			if (oldDist > 10f) {
				isZoomEnd = true;
				mode = ZOOM;

			}
			flag = true;
			break;
		}

		return flag;
	}

	/**
	 * Whether it touches View
	 * 
	 * @param ev
	 * @return
	 */
	private boolean isTouchView(MotionEvent ev) {
		boolean flag = false;

		// Tests the touch against a circle of half the bottom layer's width around its centre; the
		// touch and the layer position are both in this layout's coordinates.
		int bottomRadius = bottomIv.getWidth() / 2;
		int bcenterX = bottomIv.getLeft() + bottomRadius;
		int bcenterY = bottomIv.getTop() + bottomRadius;
		// the distance between Point B to the center point of the source
		double vB2center = Math.sqrt((ev.getX() - bcenterX)
				* (ev.getX() - bcenterX) + (ev.getY() - bcenterY)
				* (ev.getY() - bcenterY));

		if (vB2center < bottomRadius) {
			flag = true;
		} else if (mode != ROTATE) {
			touchedView = 0;
		}
		return flag;

	}

	/**
	 * Which View to touch the middle of the state change.
	 * 
	 * @param ev
	 */
	private void selectTouchedView(MotionEvent ev) {
		// Both tests measure from the top layer's centre, so the bottom layer counts only as the
		// ring between the two radii. Example: top radius 300 and bottom radius 432 pick the top
		// at 250 px and the bottom at 350 px, while exactly 300 px picks neither.
		int topRadius = topIv.getWidth() / 2;
		int bottomRadius = bottomIv.getWidth() / 2;

		int centerX = topIv.getLeft() + topRadius;
		int centerY = topIv.getTop() + topRadius;

		// the distance between Point X to the center point of the source
		double vX2center = Math.sqrt((ev.getX() - centerX)
				* (ev.getX() - centerX) + (ev.getY() - centerY)
				* (ev.getY() - centerY));

		if (vX2center < topRadius) {
			touchedView = 1;
			mode = ROTATE;
		} else if (vX2center > topRadius && vX2center < (bottomRadius)) {
			touchedView = 2;
			mode = ROTATE;
		} else {
			touchedView = 0;
		}
	}
}
