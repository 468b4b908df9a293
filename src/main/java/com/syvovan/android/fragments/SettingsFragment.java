/*
 * Builds the settings screen as a list of headers and numbered items, some shown only for certain
 * user roles, and routes each tap to a screen, a dialog or an action. buildSettingsItems gives
 * every item an integer code, and onItemClick switches on that same code, so the two must stay in
 * step. The roles dialog keeps its adapter in a field, so role changes rebuild the list and
 * leaving the screen after a change reopens the main activity. Choosing a new app mode saves it,
 * clears local data, resets the API client and restarts from the main screen.
 */
package com.syvovan.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.activities.ContactUsActivity;
import com.syvovan.android.activities.DataUsageActivity;
import com.syvovan.android.activities.DebuggingActivity;
import com.syvovan.android.activities.FollowingListActivity;
import com.syvovan.android.activities.HelpActivity;
import com.syvovan.android.activities.MainActivity;
import com.syvovan.android.activities.ManageProfileActivity;
import com.syvovan.android.activities.MovieReviewsActivity;
import com.syvovan.android.activities.PreferenceActivity;
import com.syvovan.android.activities.PrivacyPolicyActivity;
import com.syvovan.android.activities.SendFeedBackActivity;
import com.syvovan.android.activities.SettingsActivity;
import com.syvovan.android.activities.ShortProfileInfoActivity;
import com.syvovan.android.activities.SubscribersCategoryListActivity;
import com.syvovan.android.adapters.RoleAdapter;
import com.syvovan.android.adapters.SettingsAdapter;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.releases.ReleaseNotesActivity;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.ReviewFeedbackSheet;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private ListView settingsList;

    /**
     * Hands the logout dialog's answer to onLogoutConfirmed. It is passed to showConfirmDialog for
     * item code 5.
     */
    private DialogInterface.OnClickListener logoutListener = (dialog, which) -> {
        onLogoutConfirmed(dialog, which);
    };

    /**
     * Set only when the roles dialog opens, and read by isNavigationEnabled to check whether roles
     * changed.
     */
    private RoleAdapter rolesAdapter;
    /**
     * Kept in a field because the choice listener must dismiss this dialog, and the dialog exists
     * only after create runs.
     */
    private AlertDialog modeDialog;

    @Override
    protected String getScreenName() {
        return getString(R.string.title_settings);
    }

    /**
     * Maps a mode name to its position in showModeDialog's modes array, ignoring case. "beta"
     * gives 1, and any name other than Dev or Beta, such as "Prod" or "Staging", gives 2. The mode
     * must not be null, because equalsIgnoreCase is called on it.
     */
    private int getModeIndex(String mode) {
        if (mode.equalsIgnoreCase("Dev"))
            return 0;
        else if (mode.equalsIgnoreCase("Beta"))
            return 1;
        else
            return 2;
    }

    /**
     * List order is display order. Each integer code is the value onItemClick switches on, so a
     * new item needs a matching case there, and a code with no case does nothing when tapped.
     */
    private List<SettingsAdapter.SettingsItem> buildSettingsItems() {
        List<SettingsAdapter.SettingsItem> list = new ArrayList<>();

        list.add(SettingsAdapter.SettingsItem.createHeader(getString(R.string.header_settings)));

        list.add(SettingsAdapter.SettingsItem.createItem(0, getString(R.string.item_account)));
        list.add(SettingsAdapter.SettingsItem.createItem(16, getString(R.string.item_profile_info)));
        list.add(SettingsAdapter.SettingsItem.createItem(1, getString(R.string.item_category)));
        list.add(SettingsAdapter.SettingsItem.createItem(15, getString(R.string.item_following)));
        list.add(SettingsAdapter.SettingsItem.createItem(14, getString(R.string.item_subscribers)));
        list.add(SettingsAdapter.SettingsItem.createItem(17, getString(R.string.item_movie_reviews)));
        list.add(SettingsAdapter.SettingsItem.createItem(12, getString(R.string.item_data_usage)));
        list.add(SettingsAdapter.SettingsItem.createItem(13, getString(R.string.item_app_settings)));
        list.add(SettingsAdapter.SettingsItem.createItem(18, getString(R.string.item_themes)));

        // The roles item (3) appears when the user has any role. Debugging (9) needs the "debug"
        // role, and the mode section (20) needs the "dev" role.
        if (preferences.hasUserRoles())
            list.add(SettingsAdapter.SettingsItem.createItem(3, getString(R.string.item_roles)));

        if (preferences.hasUserRoleNamed("debug"))
            list.add(SettingsAdapter.SettingsItem.createItem(9, getString(R.string.item_debugging)));

        list.add(SettingsAdapter.SettingsItem.createItem(4, getString(R.string.item_invite)));

        list.add(SettingsAdapter.SettingsItem.createItem(5, getString(R.string.item_logout)));

        if (preferences.hasUserRoleNamed("dev")) {
            list.add(SettingsAdapter.SettingsItem.createHeader(getString(R.string.header_mode)));
            list.add(SettingsAdapter.SettingsItem.createItem(20, getString(R.string.item_mode)));
        }

        list.add(SettingsAdapter.SettingsItem.createHeader(getString(R.string.header_support)));
        list.add(SettingsAdapter.SettingsItem.createItem(6, getString(R.string.item_feedback)));
        list.add(SettingsAdapter.SettingsItem.createItem(10, getString(R.string.item_help)));
        list.add(SettingsAdapter.SettingsItem.createItem(22, getString(R.string.item_whats_new)));
        list.add(SettingsAdapter.SettingsItem.createItem(19, getString(R.string.item_rate_app)));
        list.add(SettingsAdapter.SettingsItem.createItem(21, getString(R.string.item_contact_us)));

        list.add(SettingsAdapter.SettingsItem.createHeader(getString(R.string.header_about)));
        list.add(SettingsAdapter.SettingsItem.createItem(11, getString(R.string.privacy_policy)));
        list.add(SettingsAdapter.SettingsItem.createItem(7, getString(R.string.item_version)));

        return list;
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        // Only the positive button logs out, and only while a host is attached.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (host != null)
                host.logout();
        }
    }

    /**
     * roleId and selected are unused. Any role toggle rebuilds the whole list, so role-gated
     * entries are recomputed from preferences.
     */
    private void onRoleChanged(String roleId, boolean selected) {
        refreshSettings();
    }

    private void refreshSettings() {
        List<SettingsAdapter.SettingsItem> list = buildSettingsItems();
        // Each call sets a new adapter rather than updating the old one, so the list always
        // matches the latest buildSettingsItems result.
        settingsList.setAdapter(new SettingsAdapter(getActivity(), list));
    }

    private void showModeDialog() {
        final CharSequence modes[] = {"Dev", "Beta", "Prod"};

        AlertDialog.Builder b = new AlertDialog.Builder(getContext(), R.style.SyvovanDialogStyle);
        // The preselected entry comes from the saved app mode through getModeIndex, whose
        // positions match this array.
        b.setSingleChoiceItems(modes, getModeIndex(preferences.getAppMode()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.saveAppMode(modes[which].toString());
                // The database is cleared on a separate thread that is not waited for, so the
                // steps below go ahead while the clear may still be running.
                new Thread(() -> {
                    DatabaseManager.getInstance().clearAll(getContext());
                }).start();
                ApiClient.reset();
                modeDialog.dismiss();
                openMainScreen();
                getActivity().finish();
            }
        });
        modeDialog = b.create();
        modeDialog.show();
    }

    private void showRolesDialog(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the builder attaches it through setView.
        View l = inflater.inflate(R.layout.roles_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.SyvovanDialogStyle);

        builder.setView(l);
        RecyclerView recyclerView = (RecyclerView) l.findViewById(R.id.roles_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx.getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        rolesAdapter = new RoleAdapter(preferences.getUserRoles(), getActivity());
        recyclerView.setAdapter(rolesAdapter);
        rolesAdapter.setListener(this::onRoleChanged);
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        settingsList = v.findViewById(R.id.settings);

        // The list is filled before the click listener is attached. Later refreshes replace only
        // the adapter, so this listener stays in place.
        refreshSettings();

        settingsList.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SettingsAdapter.SettingsItem item = (SettingsAdapter.SettingsItem) adapterView.getItemAtPosition(i);
        // An item with a null value has no action. The check also matters because switching on a
        // null Integer would throw a NullPointerException.
        if (item.value == null)
            return;

        switch (item.value) {
            case 14:
                navigateTo(SubscribersCategoryListActivity.class);
                break;
            case 6:
                navigateTo(SendFeedBackActivity.class);
                break;
            case 0:
                navigateTo(ManageProfileActivity.class);
                break;
            case 15:
                navigateTo(FollowingListActivity.class);
                break;
            case 9:
                navigateTo(DebuggingActivity.class);
                break;
            case 10:
                navigateTo(HelpActivity.class);
                break;
            // Requires the host activity to be a SettingsActivity, since this cast is unchecked.
            // Code 18, by contrast, checks its host type first.
            case 13:
                ((SettingsActivity) getActivity()).openAppSettings();
                break;
            case 4:
                // The same invite share runs again in onRequestPermissionsResult once request code
                // 180 is granted.
                AppUtils.shareAppInvite(getActivity(), "app_invite");
                break;
            case 21:
                navigateTo(ContactUsActivity.class);
                break;
            case 16:
                navigateTo(ShortProfileInfoActivity.class);
                break;
            case 12:
                navigateTo(DataUsageActivity.class);
                break;
            case 11:
                startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
                break;
            case 7:
                navigateTo(ReleaseNotesActivity.class);
                break;
            case 5:
                showConfirmDialog("Confirm Logout",
                        getString(R.string.confirmation_logout), logoutListener);
                break;
            case 1:
                Intent intent = new Intent(getActivity(), PreferenceActivity.class);
                intent.putExtra("customize_screen", false);
                startActivity(intent);
                break;
            case 3:
                showRolesDialog(getActivity());
                break;
            case 20:
                showModeDialog();
                break;
            case 18:
                // Theme picking runs only when the host is a BaseActivity; otherwise the tap is
                // ignored.
                if (getActivity() instanceof BaseActivity)
                    ((BaseActivity) getActivity()).showThemePicker(getActivity());
                break;
            case 19:
                // The review sheet gets showDeleteIcon in its arguments and is shown under the tag
                // "Review Dialog".
                ReviewFeedbackSheet frag = new ReviewFeedbackSheet();
                Bundle args = new Bundle();
                args.putBoolean("showDeleteIcon", true);
                frag.setArguments(args);
                frag.show(getActivity().getSupportFragmentManager(), "Review Dialog");
                break;
            case 17:
                startActivity(new Intent(getActivity(), MovieReviewsActivity.class).putExtra("relUrl", "/feed/movies/reviews"));
                break;
            // This cast is unchecked, so the host must be a BaseActivity for this item.
            case 22:
                ((com.syvovan.android.BaseActivity) getActivity()).showWhatsNew();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 180 is handled. A grant needs a non-empty result whose first entry is
        // granted. Anything else, including the empty arrays Android delivers for an interrupted
        // request, shows the contact_permi message.
        if (requestCode == 180) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.shareAppInvite(getActivity(), "app_invite");
            } else {
                showDialog(getContext().getString(R.string.contact_permi), null);
            }
        }
    }

    @Override
    public boolean isNavigationEnabled() {
        // When the roles adapter reports changes, the main activity is opened through the host.
        // The returned value is always the base class's answer.
        if (rolesAdapter != null && rolesAdapter.hasChanges()) {
            if (host != null)
                host.openActivity(MainActivity.class);
        }

        return super.isNavigationEnabled();
    }
}
