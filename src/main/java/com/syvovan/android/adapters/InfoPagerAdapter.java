/*
 * Shows intro slides in a ViewPager. Each page inflates one layout and fills in a title, a
 * description and an icon taken from a theme attribute, and each page view is also the key the
 * pager uses to track it.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.syvovan.android.R;
import com.syvovan.android.channels.IntroScreen;
import com.syvovan.android.util.AppUtils;

import java.util.List;

public class InfoPagerAdapter extends PagerAdapter {

    private List<IntroScreen> items;
    private Context context;

    public InfoPagerAdapter(Context context, List<IntroScreen> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public int getCount() {
        // The list must not be null, because there is no empty fallback here.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IntroScreen slideItem = items.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);
        PagerItemViewHolder viewHolder = new PagerItemViewHolder(view);
        viewHolder.titleText.setText(slideItem.title);
        // iconAttr is a theme attribute, so the icon resolves to a drawable that depends on the
        // current theme.
        viewHolder.image.setImageResource(AppUtils.getThemeResourceId(context, slideItem.iconAttr));
        viewHolder.descText.setText(slideItem.description);
        container.addView(view);

        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of pager_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    /**
     * Built again for each page and never stored, so it only saves repeated view lookups while a
     * page is filled in.
     */
    public class PagerItemViewHolder {
        public TextView titleText;
        public ImageView image;
        public TextView descText;

        PagerItemViewHolder(View view) {
            this.titleText = view.findViewById(R.id.titleTxt);
            this.image = view.findViewById(R.id.img_pager_item);
            this.descText = view.findViewById(R.id.descTxt);
        }
    }
}
