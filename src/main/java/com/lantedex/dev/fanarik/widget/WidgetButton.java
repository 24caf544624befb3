/*
 * Home-screen widget that switches the camera flash on and off as a torch, keeping each widget's
 * on/off state in the widget_pref preferences under its widget id. onUpdate and updateWidget draw
 * each button and attach a broadcast PendingIntent that carries the widget id and the action
 * opposite to the current state. onReceive handles that broadcast: it switches the torch, stores
 * the new state and redraws the widget. The Camera and WakeLock are static because each broadcast
 * may reach a new provider instance, so all widgets in the process share them.
 */
package com.lantedex.dev.fanarik.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.widget.RemoteViews;

import com.lantedex.dev.fanarik.R;

import java.util.Arrays;

public class WidgetButton extends AppWidgetProvider {

	static String ACTION_FLASH_ON = "com.lantedex.dev.fanarik.widget.flash_on";
	static String ACTION_FLASH_OFF = "com.lantedex.dev.fanarik.widget.flash_off";

	final String LOG_TAG = "myLogs";

	public static final String WIDGET_PREF = "widget_pref";

	boolean Flash_State = false;

	static Camera mCamera;
	static WakeLock wl;

	public void onEnabled(Context ctx) {
		super.onEnabled(ctx);
		Log.d(LOG_TAG, "onEnabled");
	}

	public void onDeleted(Context ctx, int[] appWidgetIds) {
		super.onDeleted(ctx, appWidgetIds);
		SharedPreferences.Editor editor = ctx.getSharedPreferences(
				WIDGET_PREF, Context.MODE_PRIVATE).edit();
		// Drops the stored state of each deleted widget so no entries stay behind for those ids.
		for (int widgetID : appWidgetIds) 
			editor.remove(String.valueOf(widgetID));
		editor.commit();
	}

	
	@Override
	public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(ctx, appWidgetManager, appWidgetIds);

		Log.d(LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));

		for (int widgetID : appWidgetIds) {
			updateWidget(ctx, appWidgetManager, widgetID);
		}

	}

	static void updateWidget(Context ctx, AppWidgetManager appWidgetManager, int widgetID) {

		SharedPreferences sp = ctx.getSharedPreferences(
				WIDGET_PREF, Context.MODE_PRIVATE);
		// A widget that was never toggled has no key and reads as off.
		boolean 
			Flash_State = sp.getBoolean(String.valueOf(widgetID), false);

		Intent flashIntent;
		PendingIntent pIntent;
		RemoteViews widgetView = new RemoteViews(ctx.getPackageName(),
				R.layout.widget);
		if (Flash_State) {
			// фонарик включён: вешаем на кнопку обработчик выключения
			flashIntent = new Intent(ctx, WidgetButton.class);
			flashIntent.setAction(ACTION_FLASH_OFF);
			flashIntent.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					widgetID);
			// PendingIntent matching ignores extras, so the widget id is also the request code.
			// Without it, under flags 0, two widgets would share one PendingIntent and the id of
			// the first widget.
			pIntent = PendingIntent.getBroadcast(ctx, widgetID, flashIntent, 0);
			widgetView.setOnClickPendingIntent(R.id.btnOnOff, pIntent);
			// The background drawable shows the current state: the button is drawn as on while its
			// click turns the torch off.
			widgetView.setInt(R.id.btnOnOff, "setBackgroundResource", R.drawable.custom_button_on);
		} else {
			// фонарик выключен: вешаем на кнопку обработчик включения
			flashIntent = new Intent(ctx, WidgetButton.class);
			flashIntent.setAction(ACTION_FLASH_ON);
			flashIntent.putExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					widgetID);
			pIntent = PendingIntent.getBroadcast(ctx, widgetID, flashIntent, 0);
			widgetView.setOnClickPendingIntent(R.id.btnOnOff, pIntent);
			widgetView.setInt(R.id.btnOnOff, "setBackgroundResource", R.drawable.custom_button_off);
		}

		appWidgetManager.updateAppWidget(widgetID, widgetView);

	}

	public void onReceive(Context ctx, Intent intent) {
		super.onReceive(ctx, intent);

		int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

		Bundle extras = intent.getExtras();
		if (extras != null) {
			// If the extra is missing, the id stays INVALID_APPWIDGET_ID and the whole broadcast
			// is skipped.
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Broadcasts without the widget extra are ignored here.
		if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
		
			if (intent.getAction().equalsIgnoreCase(ACTION_FLASH_ON)) {

				// The true state is written only after flashOn returns, so an exception from
				// Camera.open leaves the stored state off.
				flashOn(ctx);

				SharedPreferences sp = ctx.getSharedPreferences(
						WIDGET_PREF, Context.MODE_PRIVATE);
				sp.edit().putBoolean(String.valueOf(mAppWidgetId), true).commit();
			}

			if (intent.getAction().equalsIgnoreCase(ACTION_FLASH_OFF)) {

				flashOff();

				SharedPreferences sp = ctx.getSharedPreferences(
						WIDGET_PREF, Context.MODE_PRIVATE);
				sp.edit().putBoolean(String.valueOf(mAppWidgetId), false).commit();

			}
			// Redrawing swaps the click action to the opposite one, so the next tap toggles back.
			updateWidget(ctx, AppWidgetManager.getInstance(ctx), mAppWidgetId);

		}
	}

	private void flashOn(Context ctx) {

		// Camera.open() throws a RuntimeException if the camera is already held, so a torch that
		// another widget turned on is left lit as it is.
		if (mCamera != null) {
			return;
		}
		mCamera = Camera.open();
		Parameters parameters = mCamera.getParameters();

		// Torch mode lights only while a preview is running, hence startPreview after
		// setParameters.
		parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);

		mCamera.setParameters(parameters);
		mCamera.startPreview();

		PowerManager pm = (PowerManager) ctx
				.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running while the torch is lit; flashOff releases
		// it.
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FlashLight");
		wl.acquire();
	}

	private void flashOff() {

		// статические поля теряются, если процесс был перезапущен после включения
		if (mCamera != null) {
			// The preview is stopped before the camera is released, and the field is cleared so
			// the next flashOn can open the camera again.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (wl != null) {
			wl.release();
			wl = null;
		}
	}

}
