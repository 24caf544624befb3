/*
 * Robolectric tests that build MainActivity with setup() and drive it through its buttons, volume
 * keys, ad view and destruction. They check the views, the camera torch, the wake lock, the button
 * backgrounds and the events posted to a StatsServer that runs for the whole class. Fields such as
 * mCamera, wl, btnFlash, frScreen, pager and pagerAdapter are read straight from the activity.
 * Those fields must therefore stay visible to this package.
 */
package com.lantedex.dev.fanarik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.lantedex.dev.fanarik.Analyze.workwithstring.UniqueString;

import java.util.Map;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static StatsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StatsServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Returns the drawable resource id that the view's background was created from, which is how
	 * these tests tell the on and off button looks apart.
	 */
	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Runs everything queued on the main looper, such as posted runnables, so that their effects
	 * exist before the asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsViewsAndStartsSession() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.adView));
		assertNotNull(activity.findViewById(R.id.btnFlashOn));
		assertNotNull(activity.findViewById(R.id.btnTimer));
		assertNotNull(activity.findViewById(R.id.btnPhone));
		assertEquals(View.GONE, activity.findViewById(R.id.llTimer).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.frScreenFlash).getVisibility());
		// The clock's numbers field is read by reflection, so renaming it breaks this check, and
		// every digit bitmap in it must have a positive width.
		Bitmap[] numbers = ReflectionHelpers.getField(activity.findViewById(R.id.clock), "numbers");
		for (Bitmap digit : numbers) {
			assertTrue(digit.getWidth() > 0);
		}
		// await blocks for up to 10000 ms until an event with this name and this installation's id
		// has been recorded.
		Map<String, String> start = server.await("Start Session", UniqueString.id(activity), 10000);
		assertNotNull(start);
		// The key the activity sends is the literal YOUR_ANALYZE_APP_KEY, so changing it in the
		// activity means changing this expectation too.
		assertEquals("YOUR_ANALYZE_APP_KEY", start.get("key"));
	}

	@Test
	public void flashButtonTurnsTorchOnAndOff() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Camera camera = activity.mCamera;
		// The shadow camera offers no torch mode by default, as the next test relies on, so torch
		// support must be added before the click.
		shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH);

		// The first click must set torch mode, start the preview, take the wake lock and switch to
		// the on background.
		activity.btnFlash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(activity.wl.isHeld());
		assertEquals(R.drawable.custom_button_on, background(activity.btnFlash));

		// The second click must undo all four.
		activity.btnFlash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());
		assertFalse(activity.wl.isHeld());
		assertEquals(R.drawable.custom_button_off, background(activity.btnFlash));
	}

	@Test
	public void withoutTorchModeOnlyToastShows() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The mode is saved here so the check below proves the click left the flash mode
		// untouched.
		String mode = activity.mCamera.getParameters().getFlashMode();
		activity.btnFlash.performClick();
		assertEquals("Flashlight not supported", ShadowToast.getTextOfLatestToast());
		assertEquals(mode, activity.mCamera.getParameters().getFlashMode());
		assertFalse(shadowOf(activity.mCamera).isPreviewing());
		assertFalse(activity.wl.isHeld());
		assertEquals(R.drawable.custom_button_off, background(activity.btnFlash));
	}

	@Test
	public void phoneButtonShowsSixColourPages() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click shows the colour screen, and idle lets the queued work finish before
		// visibility is read.
		activity.btnPhone.performClick();
		idle();
		assertEquals(View.VISIBLE, activity.frScreen.getVisibility());
		assertEquals(R.drawable.custom_phone_button_on, background(activity.btnPhone));
		// These are the ARGB colours expected on pages 0 to 5, in order.
		int[] expected = { 0xFFFFFFFF, 0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF00FF };
		assertEquals(expected.length, activity.pagerAdapter.getCount());
		for (int i = 0; i < expected.length; i++) {
			// The page is switched without smooth scrolling and then idled, so its fragment exists
			// before it is looked up.
			activity.pager.setCurrentItem(i, false);
			idle();
			// The tag follows the android:switcher:<pager id>:<position> pattern that
			// FragmentPagerAdapter gives its pages, so this lookup depends on that adapter and on
			// R.id.pager.
			Fragment page = activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			View screen = page.getView().findViewById(R.id.llScreen);
			assertEquals(expected[i], ((ColorDrawable) screen.getBackground()).getColor());
		}

		// No idle is needed here, because hiding must take effect during the click itself.
		activity.btnPhone.performClick();
		assertEquals(View.GONE, activity.frScreen.getVisibility());
		assertEquals(R.drawable.custom_phone_button_off, background(activity.btnPhone));
	}

	@Test
	public void volumeKeysStepBrightnessWithinBounds() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// onKeyDown must report the key as consumed, and one step up from the starting level gives
		// 0.55.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertEquals(0.55f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		// Twenty more presses would overshoot if nothing capped them, so reading exactly 1 proves
		// the upper clamp.
		for (int i = 0; i < 20; i++) {
			activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		}
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		// Forty presses down reach the floor, which is 0.01 rather than 0, and every press must
		// still be consumed.
		for (int i = 0; i < 40; i++) {
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
		}
		assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void adLoadAndClickArePosted() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idle runs the runnable that loadAd posted, so the activity's listener hears that the ad
		// loaded and posts onAdLoaded.
		idle();
		String uuid = UniqueString.id(activity);
		assertNotNull(server.await("onAdLoaded", uuid, 10000));
		activity.findViewById(R.id.adView).performClick();
		assertNotNull(server.await("onAdOpened", uuid, 10000));
	}

	@Test
	public void destroyWithTorchOnReleasesCameraAndLockAndEndsSession() throws Exception {
		// The controller is kept so the test can drive destroy itself.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Camera camera = activity.mCamera;
		shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH);
		activity.btnFlash.performClick();
		// Destroying the activity while the torch is lit must release the camera, drop the wake
		// lock and post End Session.
		controller.destroy();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(activity.wl.isHeld());
		assertNotNull(server.await("End Session", UniqueString.id(activity), 10000));
	}
}
