/*
 * Lists debug key-value pairs. A long press on a value copies it to the clipboard. Tapping a row
 * whose key names a known action runs that action: a test notification, a deliberate crash or a
 * push registration.
 */
package com.syvovan.android.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.channels.KeyValue;
import com.syvovan.android.notifications.NotificationContent;
import com.syvovan.android.notifications.NotificationHelper;

import java.util.List;

public class DebugOptionsAdapter extends RecyclerView.Adapter<DebugOptionsAdapter.DebugOptionViewHolder> implements View.OnClickListener {

    private List<KeyValue> items;
    private LayoutInflater inflater;
    private ClipboardManager clipboard;
    private Activity activity;
    /**
     * Starts at 0 and grows by one for each test notification built.
     */
    private int notificationCounter;

    public DebugOptionsAdapter(Activity activity, List<KeyValue> items) {
        super();
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(DebugOptionViewHolder holder, int position) {
        KeyValue item = items.get(position);
        // The key stored here is what onClick switches on, so the row labels double as action
        // names.
        holder.itemView.setTag(item.key);
        holder.label.setText(item.key);
        holder.value.setText(item.value);
        // One adapter instance handles every row's click and tells rows apart by their tag.
        holder.itemView.setOnClickListener(this);
        holder.value.setOnLongClickListener(view -> copyValueToClipboard(holder, view));

    }

    @Override
    public DebugOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DebugOptionViewHolder(inflater.inflate(R.layout.item_debug_options, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        // Only these three exact keys do anything; a tap on any other row is ignored.
        switch (tag) {
            case "Test Push Notification":
                NotificationHelper helper = new NotificationHelper(view.getContext());
                helper.show(createWelcomeNotification());
                break;

            case "Test Crash":
                // Thrown on purpose so crash handling can be tested from the debug screen.
                throw new RuntimeException("Test Crash");
            case "Register for Push Notification":
                // Registration needs BaseActivity, so from any other activity this option does
                // nothing.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).registerForPushNotifications();
                }
                break;
        }
    }

    private NotificationContent createWelcomeNotification() {
        // Passes the counter and then increments it, so successive taps pass 0, 1, 2 and so on.
        return new NotificationContent(notificationCounter++, "Syvovan",
                "Welcome to Syvovan! Hope you are enjoying Syvovan. Do you want to submit any feedback?",
                "default");
    }

    private boolean copyValueToClipboard(DebugOptionViewHolder holder, View view) {
        // Copies the text currently shown in the value view, labelled "metadata".
        ClipData clip = ClipData.newPlainText("metadata", holder.value.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(inflater.getContext(), "Copied", Toast.LENGTH_LONG).show();
        // Returning true consumes the long press, so it does not also count as a click.
        return true;
    }

    static class DebugOptionViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        TextView value;

        public DebugOptionViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            value = view.findViewById(R.id.value);
        }
    }

}
