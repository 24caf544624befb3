/*
 * Feeds the colour pager one screenFlash page per entry of the array given to setColorList, which
 * must be called before the pager asks for getCount.
 */
package com.lantedex.dev.fanarik;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MypagerAdapter extends FragmentPagerAdapter {

	int[] colors;
	
	public MypagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Fragment getItem(int position) {
		return screenFlash.newInstance(colors[position]);
	}
	
	public void setColorList(int[] c){
		colors = c;
	}
}
