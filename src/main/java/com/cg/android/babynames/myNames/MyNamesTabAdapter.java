/*
 * Backs the My Names pager with four gender pages: the pager reads the page count and tab titles
 * from TITLES and asks getItem for each page's fragment.
 */
package com.cg.android.babynames.myNames;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Supplies four fixed pages in the order ALL, GIRL, BOY, UNISEX. That order must match TITLES and
 * the casts in MyNamesFragment.
 */
class MyNamesTabAdapter extends FragmentPagerAdapter {

    private static final String TITLES[] = {"ALL", "GIRL", "BOY", "UNISEX"};
    private Context tContext;

    public MyNamesTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.tContext = context;
    }

    @Override
    public int getCount() {
        // Page count follows TITLES, so a title added here needs a matching case in getItem.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /**
     * FragmentPagerAdapter calls this only when the manager holds no fragment for the position
     * yet, so each page is usually built once.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                return MyNamesAllFragment.newInstance();
            case 1:
                return MyNamesGirlFragment.newInstance();
            case 2:
                return MyNamesBoyFragment.newInstance();
            case 3:
                return MyNamesUnisexFragment.newInstance();
        }
        // Reached only for positions outside 0 to 3, which then get null.
        return fragment;
    }
}
