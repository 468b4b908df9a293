/*
 * Lists notifications stored in the local database and opens the screen a tapped notification
 * points to. Once the activity is created, the stored entries go to a NotificationsAdapter, which
 * reports taps back through onItemClick. The clear menu action asks for confirmation, and a
 * positive answer clears the cache and reloads the list. onCreateView must run first, because the
 * other methods use the recycler view it sets up.
 */
package com.syvovan.android.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.adapters.NotificationsAdapter;
import com.syvovan.android.api.data.Notification2;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.callbacks.ProgressCallback;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.CustomRecyclerView;

import java.util.List;

public class NotificationListFragment extends BaseFragment implements DialogInterface.OnClickListener, ProgressCallback {
    private CustomRecyclerView recyclerView;

    private void showNotifications(List<Notification2> notifications) {
        // The first call creates the adapter and registers this fragment as its listener. Later
        // calls append to the existing adapter, so entries are never replaced here.
        NotificationsAdapter adapter = (NotificationsAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new NotificationsAdapter(getActivity(), notifications);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addNotifications(notifications);
        }
    }

    private void openNotification(Notification2 nt) {
        // A notification without a URL is ignored.
        if (nt.url == null)
            return;

        ChannelInfo artist = new ChannelInfo();
        artist.relUrl = nt.url;
        String url = nt.url;
        // ownerId is the text after the last slash, so "user/42" gives "42".
        artist.ownerId = url.substring(url.lastIndexOf("/") + 1);
        artist.name = nt.userName;
        Intent intent =
                new Intent(getActivity(), AppUtils.getSummaryActivityClass(nt.url));
        // Any URL containing "feed" anywhere is passed only as relUrl. Other URLs pass the text
        // after the first slash as artist_id along with the built ChannelInfo, so "user/42" gives
        // artist_id "42".
        if (nt.url.contains("feed"))
            intent.putExtra("relUrl", nt.url);
        else {
            intent.putExtra("artist_id", nt.url.substring(nt.url.indexOf("/") + 1));
            intent.putExtra("artist", artist);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DatabaseManager dbHelper = DatabaseManager.getInstance();
        List<Notification2> notificationList = dbHelper.getEntries();
        showNotifications(notificationList);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts, and any other button leaves the cache untouched.
        if (which != DialogInterface.BUTTON_POSITIVE)
            return;
        DatabaseManager dbHelper = DatabaseManager.getInstance();
        // The cache is cleared first, then the list is shown again from a new adapter.
        dbHelper.clearCache();
        // Removing the adapter makes showNotifications build a fresh one, because it would
        // otherwise append the reloaded entries to the old list.
        recyclerView.setAdapter(null);
        showNotifications(dbHelper.getEntries());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_notifications, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.fragment_notification_list, container, false);

        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.notification_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setEmptyView(rootView.findViewById(R.id.empty_txt));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            // The confirmation dialog reports back through this fragment's onClick.
            showConfirmDialog("Example App", "Do you want to clear all cached notifications?", this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressStart() {

    }

    @Override
    public void onItemClick(Object entity, int clickAction) {
        // Every tapped entity is cast to Notification2, and clickAction is ignored.
        openNotification((Notification2) entity);
    }
}
