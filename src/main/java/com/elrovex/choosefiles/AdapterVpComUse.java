/*
 * Backs a ViewPager with a caller-supplied list of fragments and a parallel list of tab titles,
 * where the title at index i labels the fragment at index i; a null fragment list gives zero
 * pages.
 */
package com.elrovex.choosefiles;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AdapterVpComUse extends FragmentPagerAdapter {
	private List<Fragment> list;
	private List<String> listTitles;

	public AdapterVpComUse(FragmentManager fm, List<Fragment> list,List<String> listTitles) {
		super(fm);

		this.list = list;
		this.listTitles = listTitles;
	}

	@Override
	public Fragment getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Requires listTitles to be non-null and at least as long as the fragment list.
		return listTitles.get(position);
	}

}
