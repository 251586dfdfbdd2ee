/*
 * Supplies the three pages of the popular-names pager, All, Girl and Boy, building each page
 * fragment from the context given at construction and titling its tab from TITLES.
 */
package com.cg.android.babynames.popular;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PopularTabAdapter extends FragmentPagerAdapter {
    private Context context;
    private final static String TITLES[] = {"All", "GIRL", "BOY"};

    public PopularTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {

        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {
        // getCount limits positions to 0 to 2, so the default branch, which returns null, is not
        // reached through the pager.
        switch (position) {
            case 0:
                return PopularAllFragment.newInstance(context);
            case 1:
                return GirlFragment.newInstance(context);
            case 2:
                return BoyFragment.newInstance(context);
            default:
                break;
        }
        return null;
    }

}
