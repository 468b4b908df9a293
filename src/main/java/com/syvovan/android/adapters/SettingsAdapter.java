/*
 * Feeds a ListView with settings rows of two kinds: headers with no value (view type 0) and items
 * with an integer value (view type 1). getView inflates a row for the entry's type only when no
 * recycled view is given, and stores a SettingsViewHolder as the view's tag. It then binds the
 * title and either the header divider or the notification switch. The switch shows and writes the
 * "notifications" preference through AppPreferences.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.syvovan.android.R;
import com.syvovan.android.prefs.AppPreferences;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    private List<SettingsItem> items;
    private LayoutInflater inflater;
    private AppPreferences settings;

    /**
     * A null value marks a header; the constructor used decides viewType.
     */
    public static class SettingsItem {
        public final int viewType;
        public final String title;
        public final Integer value;

        public SettingsItem(int value, String title) {
            this.viewType = 1;
            this.value = value;
            this.title = title;
        }

        public SettingsItem(String title) {
            this.viewType = 0;
            this.value = null;
            this.title = title;
        }

        public static SettingsItem createHeader(String item) {
            return new SettingsItem(item);
        }

        public static SettingsItem createItem(int value, String title) {
            return new SettingsItem(value, title);
        }
    }

    public SettingsAdapter(Context context, List<SettingsItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.items = data;
        this.settings = AppPreferences.getInstance();
    }

    /**
     * An unknown viewType throws IllegalArgumentException before any view is inflated.
     */
    private View createView(View convertView, int i) {
        final int viewType = items.get(i).viewType;

        View v = null;
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.settings_header, null);
                break;

            case 1:
                v = inflater.inflate(R.layout.settings_item, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    v.setBackground(v.getContext().getDrawable(R.drawable.item_ripple_effect));
                }
                break;

            default:
                throw new IllegalArgumentException("No item exist for the type");
        }

        final SettingsViewHolder holder = new SettingsViewHolder(v);
        // getView reads this tag back for both new and recycled rows.
        v.setTag(holder);

        return v;
    }

    private void onNotificationToggled(CompoundButton button, boolean isChecked) {
        settings.putBoolean("notifications", isChecked);
    }

    private void bindView(SettingsViewHolder holder, int i) {
        final SettingsItem item = items.get(i);
        holder.label.setText(item.title);
        // Headers only set their divider: it is hidden on the first row and shown on every later
        // header.
        if (item.value == null) {
            if (i == 0)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);
            return;
        }

        // Only value 2 shows the switch. Every item still gets the checked state and listener
        // below.
        holder.toggle.setVisibility(item.value == 2 ? View.VISIBLE : View.GONE);

        // The old listener is removed before setChecked, so showing the stored state on a reused
        // row does not write the preference again.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setTag(i);
        holder.toggle.setChecked(settings.isNotificationsEnabled());
        holder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> SettingsAdapter.this.onNotificationToggled(buttonView, isChecked));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getItemViewType(int i) {
        return items.get(i).viewType;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // ListView passes back only a view of the same type, so a reused view already has the
        // right layout and holder.
        if (convertView == null)
            convertView = createView(convertView, i);

        SettingsViewHolder holder = (SettingsViewHolder) convertView.getTag();
        bindView(holder, i);
        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two viewType values, 0 and 1.
        return 2;
    }

    private class SettingsViewHolder {

        SwitchCompat toggle;
        TextView label;
        View divider;

        public SettingsViewHolder(View v) {
            this.toggle = (SwitchCompat) v.findViewById(R.id.toggle);
            this.label = (TextView) v.findViewById(R.id.label);
            this.divider = v.findViewById(R.id.header_divider);
        }
    }
}
