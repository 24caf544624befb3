/*
 * Runs a flashlight screen: one button toggles the camera torch, another slides a countdown panel
 * in or out, a third slides in a pager of full-screen colour pages, and the volume keys set the
 * window brightness. Flash_State, Timer_State and Phone_State mirror what is shown and decide each
 * button's next action. The torch state links the other parts: turning it on starts the countdown
 * when the panel is open, the countdown's finish event clicks the flash button, and onDestroy
 * turns the torch off before releasing the camera.
 */
package com.lantedex.dev.fanarik;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lantedex.dev.fanarik.Analyze.Analyze;
import com.lantedex.dev.myclock.myClock;
import com.lantedex.dev.myclock.onTimerFinishListener;

public class MainActivity extends FragmentActivity {
	/**
	 * True only after flashOn has switched the torch on; flashOff clears it.
	 */
	boolean Flash_State = false;
	boolean Timer_State = false;
	boolean Phone_State = false;
	/**
	 * Window brightness from 0.01 to 1, changed in steps of 0.05 by onKeyDown.
	 */
	float bright=0.5f;
	Camera mCamera;
	/**
	 * Partial wake lock that is held while the torch is lit.
	 */
	PowerManager.WakeLock wl;
	ViewPager pager;
	MypagerAdapter pagerAdapter;
	Button btnFlash, btnTimer, btnPhone;
	FrameLayout llTimer,frScreen;
	myClock clock;

	/**
	 * Colours, one pager page per entry, in page order.
	 */
	int[] colors = { Color.WHITE,Color.RED,Color.BLUE,Color.GREEN
			,Color.YELLOW,Color.MAGENTA};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Analyze.setAppKey(this, "YOUR_ANALYZE_APP_KEY");
		Analyze.startSession(this);
		
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		mAdView.loadAd(adRequest);
		
		// Each ad load or open is also logged as an Analyze event before the default handling
		// runs.
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Analyze.event(getApplicationContext(), "onAdLoaded");
				super.onAdLoaded();
			}
			@Override
			public void onAdOpened() {
				Analyze.event(getApplicationContext(), "onAdOpened");
				super.onAdOpened();
			}
		});

		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	       // A partial lock keeps the CPU running but not the screen; flashOn acquires it and
	       // flashOff releases it.
	       wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FlashLight");
	     
		// Opened once here and released only in onDestroy; flashOn and flashOff reuse this
		// instance.
		mCamera = Camera.open();
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new MypagerAdapter(getSupportFragmentManager());
		pagerAdapter.setColorList(colors);
		pager.setAdapter(pagerAdapter);
		
		btnFlash = (Button) findViewById(R.id.btnFlashOn);
		btnFlash.setOnClickListener(btnFlashListener);
		
		btnTimer = (Button) findViewById(R.id.btnTimer);
		btnTimer.setOnClickListener(btnTimerListener);
		
		btnPhone = (Button) findViewById(R.id.btnPhone);
		btnPhone.setOnClickListener(btnPhoneListener);
		
		llTimer = (FrameLayout) findViewById(R.id.llTimer);
		frScreen = (FrameLayout) findViewById(R.id.frScreenFlash);
		clock = (myClock) findViewById(R.id.clock);
		// Only finish state 1 is acted on: it clicks the flash button, which turns a lit torch off
		// through the same path as a user tap.
		clock.setOnTimerFinishListener(new onTimerFinishListener() {
			
			@Override
			public void finish(int state) {
				if(state==1){
					btnFlash.performClick();
				}
			}
		});
	}

	View.OnClickListener btnFlashListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Flash_State) {
				flashOff();
				btnFlash.setBackgroundResource(R.drawable.custom_button_off);
				// The countdown stops even when its panel was closed after it started, or it would
				// turn the torch back on at zero.
				clock.stopTimer();
			} else {
				flashOn();
				// flashOn leaves Flash_State false when the device has no torch mode, so the
				// button look and the countdown change only if the torch really came on.
				if(Flash_State){
					btnFlash.setBackgroundResource(R.drawable.custom_button_on);
				}
				// The countdown runs only when its panel is open at the moment the torch lights.
				if(Timer_State){
					if(Flash_State)
					clock.startTimer();
				}
			}
		}
	};

	View.OnClickListener btnTimerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Timer_State) {
				hideTimer();
				btnTimer.setBackgroundResource(R.drawable.custom_timer_button_off);
			} else {
				showTimer();
				btnTimer.setBackgroundResource(R.drawable.custom_timer_button_on);
			}
		}
	};

	View.OnClickListener btnPhoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Phone_State) {
				hideScreen();
				btnPhone.setBackgroundResource(R.drawable.custom_phone_button_off);
			} else {
				showScreen();
				btnPhone.setBackgroundResource(R.drawable.custom_phone_button_on);
			}
		}
	};

	private void flashOn() {
		Camera.Parameters p = mCamera.getParameters();
		// A null mode list and a list without torch mode both end in the toast, leaving
		// Flash_State false.
		if (p.getSupportedFlashModes() != null
				&& p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(p);
			mCamera.startPreview();
			Flash_State = true;
			// Reached only when Flash_State was false, so each off-to-on change acquires the lock
			// once.
			wl.acquire();
			
		} else {
			Toast.makeText(this, "Flashlight not supported", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// A lit torch is turned off first, so flashOff also releases the wake lock.
		if (Flash_State) {
			flashOff();
		}
		// mCamera is nulled after release, so a later flashOff call skips the camera through its
		// null check.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		Analyze.endSession(this);
		super.onDestroy();
	}

	private void flashOff() {
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(p);
			mCamera.stopPreview();
			Flash_State = false;
			// The isHeld check keeps release from running on a lock that is not held.
			if (wl.isHeld()) {
				wl.release();
			}
		}
	}

	private void showTimer() {
		// Starts 250 px above its place and slides down over 700 ms; hideTimer runs the reverse.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -250, 0);
		anim.setDuration(700);
		llTimer.startAnimation(anim);
		llTimer.setVisibility(View.VISIBLE);
		Timer_State = true;
	}

	private void hideTimer() {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -250);
		anim.setDuration(700);
		llTimer.startAnimation(anim);
		llTimer.setVisibility(View.GONE);
		Timer_State = false;
	}

	private void showScreen() {
		// The panel's own height is the slide distance: for example, an 800 px tall panel starts
		// 800 px above its place and slides down over one second.
		int frScreenH = frScreen.getHeight();
		TranslateAnimation anim = new TranslateAnimation(0, 0, -frScreenH, 0);
		anim.setDuration(1000);
		frScreen.startAnimation(anim);
		frScreen.setVisibility(View.VISIBLE);
		Phone_State = true;
	}

	private void hideScreen() {
		int frScreenH = frScreen.getHeight();
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -frScreenH);
		anim.setDuration(1000);
		frScreen.startAnimation(anim);
		frScreen.setVisibility(View.GONE);
		Phone_State = false;
	}

	// Volume keys change the screen brightness instead of the volume.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	        WindowManager.LayoutParams layout = getWindow().getAttributes();
	        // Example: from 0.5, ten presses give about 0.0, which is clamped to 0.01 so the
	        // window never goes to zero brightness.
	        bright-=0.05f;
	        if(bright<0.01f){
	        	bright=0.01f;
	        }
	        layout.screenBrightness = bright;
	        getWindow().setAttributes(layout);
	        // Returning true consumes the key, so the system volume is not changed.
	        return true;
	    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	        WindowManager.LayoutParams layout = getWindow().getAttributes();
	        bright+=0.05f;
	        if(bright>1f){
	        	bright=1f;
	        }
		    layout.screenBrightness = bright;
		    getWindow().setAttributes(layout);
	        return true;
	    }else{
	    	return super.onKeyDown(keyCode, event);
	    }
	}
}
