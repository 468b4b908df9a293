/*
 * Supplies the three release tabs of a ViewPager. Each tab is a ReleaseFragment that learns its
 * list type from the "type" argument. The state pager may restore fragments without calling
 * getItem, so live instances are recorded in instantiateItem and dropped in destroyItem.
 * getFragment can then return the fragment actually attached, or null if that page is not
 * currently instantiated.
 */
package com.syvovan.android.adapters;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syvovan.android.fragments.ReleaseFragment;

public class ReleaseTabsAdapter extends FragmentStatePagerAdapter {

    SparseArray<Fragment> fragments = new SparseArray<>();

    /**
     * Constructor for initializing the release tab adapter
     */
    public ReleaseTabsAdapter(FragmentManager manager) {
        // With this behavior only the current page's fragment reaches the resumed state; the other
        // pages stop at started.
        super(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The result is either a fragment restored by the FragmentManager or a new one from
        // getItem, so recording it here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public ReleaseFragment getItem(int position) {
        Bundle args = new Bundle();
        ReleaseFragment fragment = new ReleaseFragment();
        // Positions outside 0 to 2 get no "type" argument; getCount keeps the pager within that
        // range.
        switch (position) {
            case 0:
                args.putString("type", "latest");
                break;
            case 1:
                args.putString("type", "upcoming");
                break;
            case 2:
                args.putString("type", "streaming");
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * To get the reference of fragment by its position
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles must stay in the same order as the cases in getItem.
        switch (position) {
            case 0:
                return "Latest";
            case 1:
                return "Upcoming";
            case 2:
                return "Streaming";
        }

        return "";
    }
}
