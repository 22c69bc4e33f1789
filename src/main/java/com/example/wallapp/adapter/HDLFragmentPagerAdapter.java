/*
 * Feeds a FragmentPagerAdapter from a fragment list: page i is list item i, and the page count is
 * the list size.
 */
package com.example.wallapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the main window, one fragment per page, in list order.
 */
public class HDLFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list itself is kept, so later changes to it show at the next getItem or
	 * getCount.
	 */
	private List<Fragment> mFragmentList;

	public HDLFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		mFragmentList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
