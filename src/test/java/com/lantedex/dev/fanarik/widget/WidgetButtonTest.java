/*
 * Robolectric tests of the WidgetButton app widget through the shadow AppWidgetManager. Each
 * widget's on/off state is a boolean in the WIDGET_PREF preferences, keyed by its widget id as a
 * string, and the button background follows that state. The camera and the wake lock are static
 * fields shared by every widget. setUp nulls them first, because static fields are not reset
 * between tests.
 */
package com.lantedex.dev.fanarik.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.lantedex.dev.fanarik.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetButtonTest {
	Context ctx;
	ShadowAppWidgetManager widgets;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		WidgetButton.mCamera = null;
		WidgetButton.wl = null;
		ctx = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		prefs = ctx.getSharedPreferences(WidgetButton.WIDGET_PREF, Context.MODE_PRIVATE);
	}

	/**
	 * getViewFor gives the view built from the widget's latest RemoteViews, so it reflects the
	 * most recent update.
	 */
	View button(int id) {
		return widgets.getViewFor(id).findViewById(R.id.btnOnOff);
	}

	int background(int id) {
		return shadowOf(button(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * idle delivers the broadcast that the click fires to the receiver before the test asserts
	 * anything.
	 */
	void tap(int id) {
		button(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An id of 0 adds no EXTRA_APPWIDGET_ID, which models a broadcast that names no widget.
	 */
	void broadcast(String action, int id) {
		Intent intent = new Intent(ctx, WidgetButton.class).setAction(action);
		if (id != 0) {
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		}
		ctx.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void updateShowsSavedState() {
		// A new widget with nothing saved must be drawn off.
		int first = widgets.createWidget(WidgetButton.class, R.layout.widget);
		assertEquals(R.drawable.custom_button_off, background(first));
		// This relies on createWidget handing out ids in sequence: the state for the next id is
		// saved as on before that widget exists, and its first update must draw it on.
		prefs.edit().putBoolean(String.valueOf(first + 1), true).commit();
		int second = widgets.createWidget(WidgetButton.class, R.layout.widget);
		assertEquals(R.drawable.custom_button_on, background(second));
	}

	@Test
	public void tapTurnsTorchOnThenOff() {
		int id = widgets.createWidget(WidgetButton.class, R.layout.widget);
		tap(id);
		Camera camera = WidgetButton.mCamera;
		PowerManager.WakeLock lock = WidgetButton.wl;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(lock.isHeld());
		// The tapped widget's own key now holds true.
		assertTrue(prefs.getBoolean(String.valueOf(id), false));
		assertEquals(R.drawable.custom_button_on, background(id));

		// The second tap on the same widget must release the camera, not just stop its preview,
		// and must store false.
		tap(id);
		assertFalse(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(lock.isHeld());
		assertFalse(prefs.getBoolean(String.valueOf(id), true));
		assertEquals(R.drawable.custom_button_off, background(id));
	}

	@Test
	public void secondWidgetOnWhileTorchIsLitKeepsOneCamera() {
		int first = widgets.createWidget(WidgetButton.class, R.layout.widget);
		int second = widgets.createWidget(WidgetButton.class, R.layout.widget);
		tap(first);
		Camera camera = WidgetButton.mCamera;
		PowerManager.WakeLock lock = WidgetButton.wl;
		// Turning on a second widget while the torch is lit reuses the shared camera instead of
		// opening another one.
		tap(second);
		assertSame(camera, WidgetButton.mCamera);
		assertEquals(R.drawable.custom_button_on, background(second));
		// Turning the torch off through the first widget releases the shared camera and lock.
		tap(first);
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(lock.isHeld());
	}

	@Test
	public void removingWidgetDropsItsState() {
		int id = widgets.createWidget(WidgetButton.class, R.layout.widget);
		prefs.edit().putBoolean(String.valueOf(id), true).commit();
		// Deleting a widget removes its key entirely, not just sets it to false.
		broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, id);
		assertFalse(prefs.contains(String.valueOf(id)));
		// Update reads the EXTRA_APPWIDGET_IDS array, which the broadcast helper does not fill, so
		// the intent is built here; with the key gone, the widget must be drawn off.
		ctx.sendBroadcast(new Intent(ctx, WidgetButton.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.custom_button_off, background(id));
	}

	@Test
	public void broadcastWithoutWidgetIdChangesNothing() {
		// Without a widget id, the broadcast must open no camera, take no lock and write no
		// preference.
		broadcast(WidgetButton.ACTION_FLASH_ON, 0);
		assertNull(WidgetButton.mCamera);
		assertNull(WidgetButton.wl);
		assertTrue(prefs.getAll().isEmpty());
	}
}
