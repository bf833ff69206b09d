/*
 * Robolectric tests that drive MainActivity through a pager of two DraggableGridView pages. They
 * cover the first-run usage screen, turning the page by the arrows and by onSlide, a swipe that
 * does not turn it, taps that open ViewActivity with per-item extras, long-press reordering,
 * dragging to an edge, and the landscape and tablet layouts. Touches are sent to the grid at item
 * centres, and the main looper is idled to let delayed callbacks such as the long press run. The
 * helpers read the activity field, so each test must call launch() first.
 */
package com.cyreza.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.animoto.android.views.DraggableGridView;
import com.animoto.android.views.MyViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	/** Launches MainActivity and takes the first-run usage screen off the queue of started activities. */
	private MainActivity launch() {
		// setup() takes the activity through create, start, resume and visible, so its views have
		// been laid out and have sizes when the tests read them.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).getNextStartedActivity();
		return activity;
	}

	private DraggableGridView grid(int page) {
		// The tag is built as android:switcher:<pager id>:<page>, the form FragmentPagerAdapter
		// gives the fragment at each position.
		return (DraggableGridView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.vgv);
	}

	private MyViewPager pager() {
		return (MyViewPager) activity.findViewById(R.id.pager);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private float textSp(View item) {
		// getTextSize returns pixels, and dividing by scaledDensity gives sp: 24 px at a
		// scaledDensity of 2.0 is 12 sp.
		return ((TextView) item).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
	}

	private static void touch(View view, int action, float x, float y) {
		// The event goes through dispatchTouchEvent, so the view's own touch handling runs as it
		// would for a real finger.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static float centerX(View view) {
		// This is the child's centre in its parent's coordinates, which are the grid's own touch
		// coordinates, so the point suits events sent to the grid.
		return view.getLeft() + view.getWidth() / 2f;
	}

	private static float centerY(View view) {
		return view.getTop() + view.getHeight() / 2f;
	}

	private static void tap(DraggableGridView grid, int index) {
		View item = grid.getChildAt(index);
		touch(grid, MotionEvent.ACTION_DOWN, centerX(item), centerY(item));
		touch(grid, MotionEvent.ACTION_UP, centerX(item), centerY(item));
	}

	private static void longPress(DraggableGridView grid, int index) {
		View item = grid.getChildAt(index);
		touch(grid, MotionEvent.ACTION_DOWN, centerX(item), centerY(item));
		// The looper is idled past the long-press timeout so the grid's delayed long-press
		// callback runs. No UP is sent, so the finger is still down for the move that follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
	}

	private void assertArrows(int left, int right) {
		assertEquals(left, activity.findViewById(R.id.left_scroll).getVisibility());
		assertEquals(right, activity.findViewById(R.id.right_scroll).getVisibility());
	}

	private Intent tapAndGetIntent(int page, int index) {
		tap(grid(page), index);
		// launch() already removed the usage-screen intent, so this returns only what the tap
		// started, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchShowsTitleTwoPagesOfNamedIconsAndTheRightArrow() {
		launch();
		assertEquals("BMI", text(activity.findViewById(R.id.bar_cbitb_title)));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.bar_cbitb_tv_left).getVisibility());
		assertEquals(2, pager().getAdapter().getCount());
		assertEquals(12, grid(0).getChildCount());
		assertEquals("sm", text(grid(0).getChildAt(0)));
		assertEquals("jyhc", text(grid(0).getChildAt(11)));
		assertEquals("ssph", text(grid(1).getChildAt(0)));
		assertEquals("fjhzc", text(grid(1).getChildAt(11)));
		View item = grid(0).getChildAt(0);
		// The item's top compound drawable is expected to be 50 px narrower than the item itself.
		assertEquals(item.getWidth() - 50, ((TextView) item).getCompoundDrawables()[1].getBounds().width());
		assertEquals(12f, textSp(item), 0.01f);
		assertArrows(View.GONE, View.VISIBLE);
		// These are the characters that the FontAwesome map gives for fa-arrow-right and
		// fa-arrow-left.
		assertEquals("\u2192", text(activity.findViewById(R.id.right_scroll)));
		assertEquals("\u2190", text(activity.findViewById(R.id.left_scroll)));
	}

	@Test
	public void firstRunOpensUsageScreenOnceAndStoresTheFlag() {
		// This test builds the activity directly instead of calling launch(), because the
		// usage-screen intent is the thing it checks.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		// false is stored under isFirst in the Going preferences, so the second launch below
		// starts nothing.
		assertFalse(first.getSharedPreferences("Going", Context.MODE_PRIVATE).getBoolean("isFirst", true));
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void usageScreenShowsItsTitleAndBackClosesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("使用说明", text(about.findViewById(R.id.bar_cbitb_title)));
		TextView back = (TextView) about.findViewById(R.id.bar_cbitb_tv_left);
		assertEquals("返回", back.getText().toString());
		back.performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void arrowsAndOnSlideTurnThePageButASwipeDoesNot() {
		launch();
		activity.findViewById(R.id.right_scroll).performClick();
		assertEquals(1, pager().getCurrentItem());
		assertArrows(View.VISIBLE, View.GONE);
		activity.findViewById(R.id.left_scroll).performClick();
		assertEquals(0, pager().getCurrentItem());
		assertArrows(View.GONE, View.VISIBLE);

		activity.onSlide(1);
		assertEquals(1, pager().getCurrentItem());
		assertArrows(View.VISIBLE, View.GONE);
		// onSlide(2) is neither 0 nor 1 and leaves the page as it was.
		activity.onSlide(2);
		assertEquals(1, pager().getCurrentItem());
		activity.onSlide(0);
		assertEquals(0, pager().getCurrentItem());
		assertArrows(View.GONE, View.VISIBLE);

		// This swipes from near the right edge to the left in 30 px steps, then idles for a second
		// to let any settling finish. The page stays at 0, so the pager ignores swipes.
		float y = pager().getHeight() / 2f;
		touch(pager(), MotionEvent.ACTION_DOWN, pager().getWidth() - 10, y);
		for (int x = pager().getWidth() - 30; x > 0; x -= 30) {
			touch(pager(), MotionEvent.ACTION_MOVE, x, y);
		}
		touch(pager(), MotionEvent.ACTION_UP, 5, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, pager().getCurrentItem());
	}

	@Test
	public void tappingAnItemOpensItsDetailWithTrackedExpandSize() {
		launch();
		// Item 10 of page 0 is yyzc. Its intent carries the title, both layer drawables and
		// expandSize 5.
		Intent intent = tapAndGetIntent(0, 10);
		assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.string.yyzc_name, intent.getIntExtra("title", -1));
		assertEquals(R.drawable.yyzc_2, intent.getIntExtra("bottom", -1));
		assertEquals(R.drawable.yyzc_1, intent.getIntExtra("top", -1));
		assertEquals(5, intent.getIntExtra("expandSize", -1));

		// Page 1 item 5 gets expandSize 0, while sm below carries no expandSize extra at all, so 0
		// and missing are different cases.
		intent = tapAndGetIntent(1, 5);
		assertEquals(R.string.cdph_name, intent.getIntExtra("title", -1));
		assertEquals(0, intent.getIntExtra("expandSize", -1));

		intent = tapAndGetIntent(0, 0);
		assertEquals(R.string.sm_name, intent.getIntExtra("title", -1));
		assertFalse(intent.hasExtra("expandSize"));
	}

	@Test
	public void longPressAndDragMovesAnItemAndItsDetail() {
		launch();
		DraggableGridView grid = grid(0);
		View target = grid.getChildAt(0);
		int left = target.getLeft(), top = target.getTop();
		// yyzc is long-pressed at index 10 and dropped 5 px off item 0's centre, which moves it to
		// index 0 and pushes sm to 1.
		longPress(grid, 10);
		touch(grid, MotionEvent.ACTION_MOVE, centerX(target) + 5, centerY(target) + 5);
		touch(grid, MotionEvent.ACTION_UP, centerX(target) + 5, centerY(target) + 5);
		assertEquals("yyzc", text(grid.getChildAt(0)));
		assertEquals("sm", text(grid.getChildAt(1)));
		// Idling lets the requested layout run, so the moved item settles into the cell item 0
		// had.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, grid.getChildAt(0).getLeft());
		assertEquals(top, grid.getChildAt(0).getTop());

		// The extras follow the item, not its position: yyzc keeps expandSize 5 at its new index.
		Intent intent = tapAndGetIntent(0, 0);
		assertEquals(R.string.yyzc_name, intent.getIntExtra("title", -1));
		assertEquals(5, intent.getIntExtra("expandSize", -1));
		assertEquals(R.string.sm_name, tapAndGetIntent(0, 1).getIntExtra("title", -1));
		intent = tapAndGetIntent(0, 3); // mxbfx, shifted from 2 by the move
		assertEquals(R.string.mxbfx_name, intent.getIntExtra("title", -1));
		assertEquals(0, intent.getIntExtra("expandSize", -1));
		// Index 2 now holds the item that was at 1, which has no expandSize.
		assertFalse(tapAndGetIntent(0, 2).hasExtra("expandSize"));
	}

	@Test
	public void draggingAnItemToTheRightEdgeTurnsThePage() {
		launch();
		DraggableGridView grid = grid(0);
		longPress(grid, 4);
		// A point within the last twentieth of the grid's width makes the grid call onSlide(1),
		// and the page turns at once, while the drag is still going.
		touch(grid, MotionEvent.ACTION_MOVE, grid.getWidth() - 2, centerY(grid.getChildAt(4)));
		assertEquals(1, pager().getCurrentItem());
		assertArrows(View.VISIBLE, View.GONE);
		touch(grid, MotionEvent.ACTION_UP, grid.getWidth() - 2, centerY(grid.getChildAt(4)));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeLaysOutSixColumns() {
		launch();
		// Items 0 and 5 share a row and item 6 sits under item 0, so each row has six columns.
		assertEquals(grid(0).getChildAt(0).getTop(), grid(0).getChildAt(5).getTop());
		assertEquals(grid(0).getChildAt(0).getLeft(), grid(0).getChildAt(6).getLeft());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletUsesLargerText() {
		launch();
		// A large screen gets 14 sp, against the 12 sp checked at launch on the default screen.
		assertEquals(14f, textSp(grid(0).getChildAt(0)), 0.01f);
	}
}
