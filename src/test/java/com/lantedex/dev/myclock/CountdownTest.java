/*
 * Robolectric tests of the myClock countdown inside MainActivity. The timer button shows and hides
 * the digit panel, and arrow rectangles on the clock step single digits with wrap-around. Turning
 * the torch on with the panel open locks editing and counts down; at zero the torch goes off and
 * editing returns. Each test launches a new activity and gives the shadow camera torch support
 * first. The countdown tests run in real time, sleeping and idling the main looper until the
 * expected state appears or five seconds pass.
 */
package com.lantedex.dev.myclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.lantedex.dev.fanarik.MainActivity;
import com.lantedex.dev.fanarik.R;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
	MainActivity activity;
	View btnFlash, btnTimer, llTimer;
	myClock clock;
	Camera camera;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		btnFlash = activity.findViewById(R.id.btnFlashOn);
		btnTimer = activity.findViewById(R.id.btnTimer);
		llTimer = activity.findViewById(R.id.llTimer);
		clock = (myClock) activity.findViewById(R.id.clock);
		// mCamera is read by reflection, so renaming that field breaks this setup.
		camera = ReflectionHelpers.getField(activity, "mCamera");
		// Torch support has to exist before any flash click, or the click only shows the
		// unsupported toast.
		shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A tap is a DOWN and then an UP at the rectangle's centre, sent through dispatchTouchEvent so
	 * that the clock sees a whole gesture.
	 */
	void tap(Rect r) {
		clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
	}

	/**
	 * The torch counts as on only when the wake lock is held and the flash mode is torch.
	 */
	boolean torchOn() {
		PowerManager.WakeLock wl = ReflectionHelpers.getField(activity, "wl");
		return wl.isHeld() && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	/**
	 * The digits come in display order: two for hours, two for minutes, two for seconds.
	 */
	int[] digits() {
		return new int[] { clock.hour1, clock.hour2, clock.minute1, clock.minute2, clock.second1, clock.second2 };
	}

	@Test
	public void timerButtonSlidesPanelAndArrowsStepWithWrap() {
		btnTimer.performClick();
		idle();
		assertEquals(View.VISIBLE, llTimer.getVisibility());
		assertEquals(R.drawable.custom_timer_button_on, shadowOf(btnTimer.getBackground()).getCreatedFromResId());

		Rect[] downs = { clock.rArrow_Bottom1, clock.rArrow_Bottom2, clock.rArrow_Bottom3, clock.rArrow_Bottom4, clock.rArrow_Bottom5, clock.rArrow_Bottom6 };
		Rect[] ups = { clock.rArrow_Up1, clock.rArrow_Up2, clock.rArrow_Up3, clock.rArrow_Up4, clock.rArrow_Up5, clock.rArrow_Up6 };
		// One down tap from 0 wraps each digit to its top value: 9 for both hour digits, 5 for the
		// tens of minutes and seconds, and 9 for their units.
		for (Rect r : downs) {
			tap(r);
		}
		assertArrayEquals(new int[] { 9, 9, 5, 9, 5, 9 }, digits());
		// One up tap from those top values wraps every digit back to 0.
		for (Rect r : ups) {
			tap(r);
		}
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0 }, digits());
		// Two up taps on the minutes-units arrow step that digit from 0 to 2 and leave the others
		// alone.
		tap(ups[3]);
		tap(ups[3]);
		assertArrayEquals(new int[] { 0, 0, 0, 2, 0, 0 }, digits());

		btnTimer.performClick();
		assertEquals(View.GONE, llTimer.getVisibility());
		assertEquals(R.drawable.custom_timer_button_off, shadowOf(btnTimer.getBackground()).getCreatedFromResId());
	}

	@Test
	public void torchRunsCountdownAndStopsIt() throws Exception {
		btnTimer.performClick();
		// This sets 0 h 1 min 0 s.
		clock.setTime(0, 1, 0);
		btnFlash.performClick();
		// Turning the torch on with the panel open starts the countdown and locks editing.
		assertFalse(clock.editable);
		idle();
		// An arrow tap during the countdown must be ignored: had it worked, the first hour digit
		// would read 1 below.
		tap(clock.rArrow_Up1);
		long end = System.currentTimeMillis() + 5000;
		// The countdown needs real time to pass, so the loop sleeps 20 ms and idles until minute2
		// reaches 0, with a five-second limit.
		while (clock.minute2 != 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		// One second after 1:00, the count borrows to 0:59.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 5, 9 }, digits());
		// Turning the torch off mid-count unlocks editing again.
		btnFlash.performClick();
		assertTrue(clock.editable);
		assertFalse(torchOn());
	}

	@Test
	public void torchGoesOffAtZero() throws Exception {
		btnTimer.performClick();
		clock.setTime(0, 0, 1);
		btnFlash.performClick();
		assertTrue(torchOn());
		long end = System.currentTimeMillis() + 5000;
		// The loop polls until the count reaches zero and switches the torch off itself.
		while (torchOn() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(torchOn());
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0 }, digits());
		assertTrue(clock.editable);
		assertEquals(R.drawable.custom_button_off, shadowOf(btnFlash.getBackground()).getCreatedFromResId());
	}

	@Test
	public void torchOffWithPanelOpenedOrClosedMidwayLeavesNoCountdown() {
		// The torch is turned on with the panel closed, then the panel opens, then the torch goes
		// off: no countdown may be left running.
		btnFlash.performClick();
		btnTimer.performClick();
		btnFlash.performClick();
		assertFalse(torchOn());
		assertTrue(clock.editable);
		clock.setTime(0, 0, 5);
		// Here the count starts with the panel open, the panel is closed mid-run, and the torch is
		// turned off, which must still unlock editing.
		btnFlash.performClick();
		btnTimer.performClick();
		btnFlash.performClick();
		assertTrue(clock.editable);
	}

	@Test
	public void setTimeShowsDigitsAndTickBorrows() {
		// Each value is split into two digits: 7, 5, 30 shows as 07 05 30.
		clock.setTime(7, 5, 30);
		assertArrayEquals(new int[] { 0, 7, 0, 5, 3, 0 }, digits());
		clock.setTime(1, 0, 0);
		// One second less borrows through minutes and hours: 1:00:00 becomes 0:59:59.
		clock.minusSec();
		assertArrayEquals(new int[] { 0, 0, 5, 9, 5, 9 }, digits());
	}
}
