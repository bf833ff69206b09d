/*
 * Robolectric tests of ViewActivity's BottomAndTopView, whose children 0 and 1 are the bottom and
 * top ImageView layers. open() builds the activity with yyzc's extras and stores the layers and
 * the view's centre cx, cy, which every later touch and check uses, so each test must call it
 * first. touch() builds events with any number of pointers, so the same helper serves one-finger
 * turns and drags as well as two-finger pinches. The tests check which layer a move turns, that
 * pinch zoom is capped, that a long press then a move drags both layers half transparent, and that
 * a move before the long press turns instead of dragging.
 */
package com.cyreza.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BottomAndTopView times its long press with System.currentTimeMillis: instrumenting the app's
 * package puts that call on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cyreza.bmi")
public class ViewActivityTest {
	private ViewActivity activity;
	private BottomAndTopView view;
	private ImageView bottom;
	private ImageView top;
	private float cx;
	private float cy;

	/** Opens the detail screen with the extras that ItemFragment sends for the yyzc item. */
	private void open() {
		Intent intent = new Intent().putExtra("title", R.string.yyzc_name)
				.putExtra("bottom", R.drawable.yyzc_2).putExtra("top", R.drawable.yyzc_1).putExtra("expandSize", 5);
		// setClassName sets the component, so the intent names ViewActivity as it would when the
		// app starts it.
		activity = Robolectric.buildActivity(ViewActivity.class, intent.setClassName("com.cyreza.bmi", ViewActivity.class.getName())).setup().get();
		view = (BottomAndTopView) activity.findViewById(R.id.batv_1);
		bottom = (ImageView) view.getChildAt(0);
		top = (ImageView) view.getChildAt(1);
		// This is the view's centre in its own coordinates, where events sent to it are measured
		// and where both layers start out centred.
		cx = view.getWidth() / 2f;
		cy = view.getHeight() / 2f;
	}

	/** Sends an event to BottomAndTopView with one pointer per x, y pair. */
	private void touch(int action, float... xy) {
		// There is one pointer per x, y pair, with ids 0, 1 and so on, so a second pair becomes
		// pointer 1 of a pinch.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// After the pointer arrays come meta state 0, button state 0, x and y precision 1, then
		// device, edge flags, source and flags all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Each test passes two points at the same distance from cx, cy, so the move sweeps an angle
	 * about the centre: from (cx+40, cy) to (cx, cy+40) is a quarter turn.
	 */
	private void turn(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	private void waitLongPress() {
		// This advances the main looper and the instrumented clock by 600 ms, which these tests
		// rely on being past the view's long-press time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private void assertCentered(ImageView layer) {
		// The tolerance is 1 px because layout rounds edges to whole pixels.
		assertEquals(cx, layer.getLeft() + layer.getWidth() / 2f, 1);
		assertEquals(cy, layer.getTop() + layer.getHeight() / 2f, 1);
	}

	@Test
	public void detailShowsTitleBackAndUsageIcon() {
		open();
		assertEquals("yyzc", ((TextView) activity.findViewById(R.id.bar_cbitb_title)).getText().toString());
		TextView usage = (TextView) activity.findViewById(R.id.bar_cbitb_tv_right);
		assertEquals(View.VISIBLE, usage.getVisibility());
		assertEquals("?", usage.getText().toString());
		usage.performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		TextView back = (TextView) activity.findViewById(R.id.bar_cbitb_tv_left);
		assertEquals("返回", back.getText().toString());
		back.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void layersAreCenteredAndScaledToTheScreenWidth() {
		open();
		assertEquals(256, bottom.getWidth()); // 600 px scaled to 80% of the 320 px screen width
		assertEquals(170 + 5, top.getWidth()); // 400 px by the same factor, plus expandSize
		assertCentered(bottom);
		assertCentered(top);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeScalesToTheScreenHeight() {
		open();
		assertEquals(256, bottom.getWidth()); // 80% of the 320 px screen height
		assertEquals(175, top.getWidth());
	}

	@Test
	public void dragInTopCircleTurnsTopAndInRingTurnsBottomAddingUp() {
		open();
		// Radius 40 lies inside the top layer, which is 175 px wide, so only the top layer turns.
		turn(cx + 40, cy, cx, cy + 40);
		float once = top.getRotation();
		assertNotEquals(0f, once, 0f);
		assertEquals(0f, bottom.getRotation(), 0f);
		turn(cx + 40, cy, cx, cy + 40);
		// Turns add up: the same quarter turn again doubles the rotation.
		assertEquals(2 * once, top.getRotation(), 0.01f);

		// Radius 110 is outside the top layer's half-width of about 87 but inside the bottom
		// layer's 128, so it falls in the ring.
		turn(cx + 110, cy, cx, cy + 110);
		assertNotEquals(0f, bottom.getRotation(), 0f);
		assertEquals(2 * once, top.getRotation(), 0.01f);

		float bottomTurn = bottom.getRotation();
		// A move near the corner, outside both layers, turns neither of them.
		turn(5, 5, 40, 5);
		assertEquals(2 * once, top.getRotation(), 0.01f);
		assertEquals(bottomTurn, bottom.getRotation(), 0f);

		// A turn begun on the top layer keeps it across the ring and off the disc, and is kept on lift.
		touch(MotionEvent.ACTION_DOWN, cx + 40, cy);
		touch(MotionEvent.ACTION_MOVE, cx, cy + 40);
		touch(MotionEvent.ACTION_MOVE, cx - 110, cy);
		touch(MotionEvent.ACTION_MOVE, cx - 150, cy);
		touch(MotionEvent.ACTION_UP, cx - 150, cy);
		float shown = top.getRotation();
		assertEquals(bottomTurn, bottom.getRotation(), 0f);
		turn(cx + 40, cy, cx, cy + 40);
		// The next turn starts from the angle shown after lift, so the rotation kept then adds to
		// the new one.
		assertEquals(shown + once, top.getRotation(), 0.01f);
	}

	@Test
	public void pinchZoomsBothLayersUpToTwiceTheirSize() {
		open();
		touch(MotionEvent.ACTION_DOWN, cx - 30, cy);
		// The pointer index 1 shifted into the action marks the second finger, at cx+30, as the
		// one landing.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 30, cy, cx + 30, cy);
		// The spread goes from 60 to 90 px, a factor of 1.5: the bottom layer goes from 256 to 384
		// and the top from 175 to about 262.
		touch(MotionEvent.ACTION_MOVE, cx - 45, cy, cx + 45, cy);
		assertEquals(384, bottom.getWidth());
		assertEquals(262, top.getWidth(), 1);
		assertCentered(bottom);
		// The spread doubles again, but the widths stop at 512 and 350, twice their starting
		// sizes, instead of 768 and 525.
		touch(MotionEvent.ACTION_MOVE, cx - 90, cy, cx + 90, cy);
		assertEquals(512, bottom.getWidth());
		assertEquals(350, top.getWidth());
		assertCentered(top);
	}

	@Test
	public void longPressThenMoveDragsBothLayersHalfTransparent() {
		open();
		int bottomLeft = bottom.getLeft(), topTop = top.getTop();
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		waitLongPress();
		touch(MotionEvent.ACTION_MOVE, cx + 5, cy + 5);
		// Offsets are measured from the down point, so after these moves both layers sit 45 px
		// right and 25 px down from where they began.
		touch(MotionEvent.ACTION_MOVE, cx + 45, cy + 25);
		assertEquals(bottomLeft + 45, bottom.getLeft());
		assertEquals(topTop + 25, top.getTop());
		// Both drawables are at alpha 100 while the drag lasts and go back to 255 on lift.
		assertEquals(100, top.getDrawable().getAlpha());
		assertEquals(100, bottom.getDrawable().getAlpha());
		// A drag does not rotate the layers.
		assertEquals(0f, top.getRotation(), 0f);
		touch(MotionEvent.ACTION_UP, cx + 45, cy + 25);
		assertEquals(255, top.getDrawable().getAlpha());
		assertEquals(255, bottom.getDrawable().getAlpha());
	}

	@Test
	public void moveBeforeTheLongPressTimeTurnsInsteadOfDragging() {
		open();
		int topLeft = top.getLeft();
		touch(MotionEvent.ACTION_DOWN, cx + 40, cy);
		// This move comes before the wait and starts a turn, so the long-press time passing
		// afterwards does not turn it into a drag.
		touch(MotionEvent.ACTION_MOVE, cx, cy + 40);
		waitLongPress();
		touch(MotionEvent.ACTION_MOVE, cx - 40, cy);
		assertEquals(topLeft, top.getLeft());
		assertNotEquals(100, top.getDrawable().getAlpha());
		assertNotEquals(0f, top.getRotation(), 0f);
	}
}
