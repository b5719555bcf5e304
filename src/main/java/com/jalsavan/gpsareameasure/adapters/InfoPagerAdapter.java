/*
 * Supplies one IntroFragment per InfoModel to a ViewPager, creating each on first request and
 * reusing it afterwards.
 */
package com.jalsavan.gpsareameasure.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalsavan.gpsareameasure.datalayers.model.InfoModel;
import com.jalsavan.gpsareameasure.fragments.IntroFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoPagerAdapter extends FragmentPagerAdapter
{

	/**
	 * One slot per info model, filled lazily in getItem; the slot count is fixed here, so infoModels
	 * must not grow afterwards.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private List<InfoModel> infoModels;

	protected InfoPagerAdapter(androidx.fragment.app.FragmentManager fm, List<InfoModel> infoModels)
	{
		super(fm);
		this.infoModels = infoModels;
		// Null placeholders make the list as long as infoModels, because getItem uses set, which
		// throws for an index past the list's size.
		for (int i = 0; i < infoModels.size(); i++)
		{
			fragments.add(null);
		}
	}

	@Override
	public int getCount()
	{
		return infoModels.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return "Page " + position;
	}

	@Override
	public Fragment getItem(int position)
	{
		if (fragments.get(position) == null)
		{
			// Each fragment gets its own position plus the whole model list.
			fragments.set(position, IntroFragment.newInstance(position, infoModels));
		}
		return fragments.get(position);
	}
}
