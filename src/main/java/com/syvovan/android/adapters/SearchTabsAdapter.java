/*
 * Supplies the three search result tabs of a ViewPager and keeps them in step with the current
 * query. getItem builds each fragment with the query under "search_text" and a "type" argument.
 * instantiateItem records the live fragment and, if it implements StringCallback, hands it the
 * current query through onFailure. setQuery later pushes a new query to every recorded fragment
 * through onSuccess. Pages created before and after a query change therefore both end up with the
 * latest text.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syvovan.android.R;
import com.syvovan.android.callbacks.StringCallback;
import com.syvovan.android.fragments.SearchUserResultsFragment;
import com.syvovan.android.fragments.UserSearchFragment;

public class SearchTabsAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only instantiated pages; destroyItem removes them so detached fragments are not sent
     * updates.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    String query;

    /**
     * Constructor for initializing the search tab adapter
     */
    public SearchTabsAdapter(FragmentManager manager, String query) {
        super(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.query = query;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        // This also runs for fragments restored by the FragmentManager, which never pass through
        // getItem and would otherwise keep the query from their saved arguments.
        if (fragment instanceof StringCallback) {
            StringCallback query = (StringCallback) fragment;
            query.onFailure(this.query);
        }
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("search_text", query);
        Fragment fragment = null;
        // Only positions 0 to 2, the range getCount allows, produce a fragment. The first two
        // share SearchUserResultsFragment and differ only in their type.
        switch (position) {
            case 0:
                fragment = new SearchUserResultsFragment();
                args.putString("type", "syvovanUsers");
                break;
            case 1:
                fragment = new SearchUserResultsFragment();
                args.putString("type", "movieArtists");
                break;
            case 2:
                fragment = new UserSearchFragment();
                args.putString("type", "movies");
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

    /**
     * To create a custom view of tab for tab layout
     */
    public View createTabView(Context context, int position) {
        // Inflated with no parent, so the caller must attach the returned view. The font is loaded
        // from assets on every call.
        View tab = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView tabTextView = (TextView) tab.findViewById(R.id.tabTextView);
        tabTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/primary_semi_bold.ttf"));
        CharSequence tabText = getPageTitle(position);
        tabTextView.setText(tabText);
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tab;
    }

    /**
     * To update the search query of this adapter's fragments
     */
    public void setQuery(String query) {
        this.query = query;
        // Pages that are not currently instantiated are skipped; they get the new query from
        // getItem's arguments or from instantiateItem when they are created.
        for (int i = 0; i < getCount(); i++) {
            Fragment existingFragment = fragments.get(i);
            if (existingFragment != null && existingFragment instanceof StringCallback) {
                ((StringCallback) fragments.get(i)).onSuccess(this.query);
            }
        }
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
                return "Syvovan Users";
            case 1:
                return "Movie Artists";
            case 2:
                return "Movies";
        }
        return "";
    }
}
