package com.jalsavan.gpsareameasure.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalsavan.gpsareameasure.fragments.SavedItemFragment;

import java.util.ArrayList;

public class SavedItemPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Four lazily filled slots; getCount always returns 4, so positions 0 to 3 are the only valid ones.
	 */
	ArrayList<SavedItemFragment> fragments;

	public SavedItemPagerAdapter(androidx.fragment.app.FragmentManager fm)
	{
		super(fm);
		this.fragments = new ArrayList<>();
		fragments.add(null);
		fragments.add(null);
		fragments.add(null);
		fragments.add(null);
	}

	@Override
	public Fragment getItem(int position)
	{
		if (fragments.get(position) == null)
		{
			fragments.set(position, SavedItemFragment.newInstance(position));
		}
		return fragments.get(position);
	}

	/**
	 * Keeps the cache on the fragments the pager shows, which after the activity is re-created are the
	 * ones the system restored rather than those getItem made.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		SavedItemFragment fragment = (SavedItemFragment) super.instantiateItem(container, position);
		fragments.set(position, fragment);
		return fragment;
	}

	/**
	 * Uses the same cache as getItem, so callers get the same fragment instance whichever method creates
	 * it first.
	 */
	public SavedItemFragment getFragment(int position)
	{
		if (fragments.get(position) == null)
		{
			fragments.set(position, SavedItemFragment.newInstance(position));
		}
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return 4;
	}
}
