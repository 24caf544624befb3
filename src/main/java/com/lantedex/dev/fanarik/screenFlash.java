/*
 * Shows one pager page filled with a single colour: newInstance stores the colour in the
 * fragment's arguments, onCreate reads it back, and onCreateView paints the inflated layout's
 * llScreen with it.
 */
package com.lantedex.dev.fanarik;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class screenFlash extends Fragment {

	int background;

	/**
	 * Arguments, unlike a constructor parameter, are kept when the system recreates the fragment.
	 */
	static screenFlash newInstance(int color) {
		screenFlash pageFragment = new screenFlash();
		Bundle arguments = new Bundle();
		arguments.putInt("color", color);
		pageFragment.setArguments(arguments);
		return pageFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		background = getArguments().getInt("color");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_flash, null);
		LinearLayout llScreen = (LinearLayout) view.findViewById(R.id.llScreen);
		llScreen.setBackgroundColor(background);
		return view;
	}
}
