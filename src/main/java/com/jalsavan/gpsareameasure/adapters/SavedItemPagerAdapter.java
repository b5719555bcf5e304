package com.jalsavan.gpsareameasure.adapters;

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
