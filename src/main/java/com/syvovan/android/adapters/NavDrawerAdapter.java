/*
 * Backs a list-style navigation drawer from a list of NavDrawerItem rows, each either a header or
 * a sub item. The item's type drives the rest. getItemViewType returns it, so a recycled view only
 * comes back for a row of the same type. getView picks the layout from it, and NavItemHolder skips
 * the icon for headers. A holder is stored as the view's tag on first inflation and reused
 * afterwards, so binding only updates the title, the icon and the optional count label.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.syvovan.android.R;
import com.syvovan.android.api.data.list.ApiRequest;
import com.syvovan.android.api.data.list.CategoryTab;

import java.util.List;

public class NavDrawerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private List<NavDrawerItem> items;

    public NavDrawerAdapter(Context context, List<NavDrawerItem> list) {
        this.items = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of NavDrawerItem.Type values, because getItemViewType returns the
        // type directly and BaseAdapter needs view types from 0 to getViewTypeCount() - 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        NavDrawerItem item = (NavDrawerItem) getItem(position);
        return item.type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Sub items are always enabled. A header is enabled only when its title matches "RECENTLY
        // ACTIVE USERS" ignoring case, so that one header responds to taps while the other headers
        // do not.
        return items.get(position).type != NavDrawerItem.Type.HEADER ||  items.get(position).type == NavDrawerItem.Type.HEADER && items.get(position).title.equalsIgnoreCase("RECENTLY ACTIVE USERS");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        NavDrawerItem item = (NavDrawerItem) getItem(position);
        int resourceId = -1;
        int itemType = item.type;
        // Any type other than SUB_ITEM or HEADER throws, so every item must be built by
        // createHeader or createItem, or have its type set to one of these constants.
        switch (itemType) {
            case NavDrawerItem.Type.SUB_ITEM:
                resourceId = R.layout.item_nav_drawer_item;
                break;
            case NavDrawerItem.Type.HEADER:
                resourceId = R.layout.item_nav_drawer_header;
                break;
            default:
                throw new IllegalArgumentException("Invalid item type");
        }

        NavItemHolder holder;

        // A recycled convertView always comes from a row of the same view type, so its tagged
        // holder matches the layout chosen above.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, container, false);
            holder = new NavItemHolder(convertView, item.type);
            convertView.setTag(holder);
        } else {
            holder = (NavItemHolder) convertView.getTag();
        }

        // An iconRes of -1 skips setting the image, leaving whatever the view already shows.
        if (holder.icon != null && item.iconRes != -1)
            holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);

        // count is null when the inflated layout has no view with that id. Otherwise a non-empty
        // subtitle is shown in it, and an empty or null one hides it with GONE so it takes no
        // space.
        if (holder.count != null)
            if (!TextUtils.isEmpty(item.subtitle)) {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(item.subtitle);
            } else
                holder.count.setVisibility(View.GONE);


        return convertView;
    }

    public static class NavItemHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView count;

        public NavItemHolder(View view, int type) {

            // Headers never get an icon reference, and getView's null check on icon is what keeps
            // header rows from touching an image view.
            icon = (type == NavDrawerItem.Type.HEADER) ? null : (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
        }
    }

    public static class NavDrawerItem {
        public String groupName;
        public int type;
        public String title;
        @SerializedName("relUrl")
        public ApiRequest imageRef;

        public List<CategoryTab> subItems;
        public String key;
        public String label;
        public int badge;
        public String subtitle;
        public int iconRes;

        public static NavDrawerItem createHeader(String title) {
            NavDrawerItem item = new NavDrawerItem();
            item.type = Type.HEADER;
            item.title = title;
            return item;
        }

        /**
         * The row's title is taken from the key argument, and the SUB_ITEM type keeps the row
         * always enabled.
         */
        public static NavDrawerItem createItem(String groupName, String key, ApiRequest tabRefInfo, String label, int iconRes, int badge) {
            NavDrawerItem item = new NavDrawerItem();
            item.type = Type.SUB_ITEM;
            item.title = key;
            item.imageRef = tabRefInfo;
            item.badge = badge;
            item.iconRes = iconRes;
            item.groupName = groupName;
            return item;
        }


        /**
         * These values double as adapter view types, so they must stay 0 and 1 to fit
         * getViewTypeCount.
         */
        public static class Type {
            public static final int SUB_ITEM = 1;
            public static final int HEADER = 0;
        }
    }
}
