/*
 * Backs a ViewPager with a caller-supplied list of fragments and no page titles; a null list
 * reports zero pages, so the pager shows none.
 */
package com.elrovex.choosefiles;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AdapterVpMain extends FragmentPagerAdapter {
	private List<Fragment> list;


	public AdapterVpMain(FragmentManager fm, List<Fragment> list) {
		super(fm);

		this.list = list;

	}

	@Override
	public Fragment getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

}
