/*
 * Extends FragmentStatePagerAdapter to remember which Fragment currently sits at each page
 * position, so callers can reach a live page's fragment by its position. instantiateItem records
 * the fragment and destroyItem drops it, keeping the map limited to pages the pager currently
 * holds.
 */
package com.fendetor.singapore.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    // Sparse array to keep track of registered fragments in memory
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    // Constructor
    public SmartFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Methods
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // super returns either a restored or a newly created fragment; either way it is recorded
        // under its position, replacing any earlier entry.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Dropped so getRegisteredFragment returns null for pages the pager has released.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    //getter
    public Fragment getRegisteredFragment(int position) {
        // Returns null for any position not currently instantiated.
        return registeredFragments.get(position);
    }
}
