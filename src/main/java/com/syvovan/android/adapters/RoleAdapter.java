/*
 * Shows a switch for each role option and tracks which ones the user flipped. The constructor
 * copies each option's active flag into initialState and a clone of that into currentState. Each
 * toggle updates currentState and the role preference, and hasChanges compares the two arrays.
 * suppressEvents is raised during onBindViewHolder so that setChecked calls made while binding do
 * not count as user toggles. Flipping "debug" or "dev" also notifies the FlagCallback, and
 * flipping "dev" first starts a database clear on a background thread.
 */
package com.syvovan.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.api.data.settings.NamedOption;
import com.syvovan.android.callbacks.FlagCallback;
import com.syvovan.android.database.dao.DatabaseManager;
import com.syvovan.android.prefs.AppPreferences;

import java.util.List;

public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.RoleViewHolder> {

    /**
     * Indexed by adapter position, so the roles list must keep the size and order it had at
     * construction.
     */
    boolean[] currentState;
    private List<NamedOption> roles;
    private boolean[] initialState;
    private FlagCallback listener;
    private boolean suppressEvents;
    Activity activity;

    /**
     * roles must be non-null here, because its size sets both state arrays.
     */
    public RoleAdapter(List<NamedOption> roles, Activity applicationContext) {
        this.roles = roles;
        this.initialState = new boolean[roles.size()];
        for (int i = 0; i < roles.size(); i++) {
            if (roles.get(i).active)
                initialState[i] = true;
        }
        this.activity = applicationContext;
        currentState = initialState.clone();
    }

    private void saveRolesAsync() {
        // The database clear is suppressed during binding. onRoleToggled also skips binding.
        if (suppressEvents)
            return;
        // Each call starts a new thread for clearAll, and nothing reports its completion back to
        // the adapter.
        new Thread(this::saveRoles).start();
    }

    private void saveRoles() {
        DatabaseManager.getInstance().clearAll(activity);
    }

    private void onRoleToggled(RoleViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        int pos = holder.getAdapterPosition();
        // Ignores switch changes caused by binding, and events from holders that no longer have an
        // adapter position.
        if (suppressEvents || pos == RecyclerView.NO_POSITION)
            return;
        // A new option built from the role's name is what gets stored in preferences and compared
        // against the "debug" and "dev" options below.
        NamedOption namedOption = new NamedOption(roles.get(pos).name);
        if (pos != RecyclerView.NO_POSITION) {
            AppPreferences.getInstance().setRoleEnabled(namedOption, isChecked);
            currentState[pos] = isChecked;
        }
        if (namedOption.equals(new NamedOption("debug"))) {
            if (listener != null) {
                listener.onChanged(namedOption.name, isChecked);
            }
        } else if (namedOption.equals(new NamedOption("dev"))) {
            // Without a listener, toggling "dev" still updates preferences and state but neither
            // clears the database nor notifies anyone.
            if (listener != null) {
                saveRolesAsync();
                listener.onChanged(namedOption.name, isChecked);
            }
        }

    }


    /**
     * Stops at the first index that differs; with initial {true, false} and current {true, true}
     * it returns true at index 1.
     */
    public boolean hasChanges() {
        boolean changed = false;
        for (int i = 0; i < this.currentState.length; i++) {
            if (currentState[i] != initialState[i]) {
                changed = true;
                break;
            }
        }
        return changed;
    }


    @Override
    public void onBindViewHolder(RoleViewHolder holder, int position) {
        // setChecked below fires the change listener right away, and this flag turns that call
        // into a no-op.
        suppressEvents = true;
        holder.toggle.setChecked(currentState[position]);
        holder.label.setText(roles.get(position).name);
        suppressEvents = false;
    }

    @Override
    public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.roles_list_item1, parent, false);
        RoleViewHolder viewHolder = new RoleViewHolder(view);
        // The listener is attached once per holder and reads the holder's adapter position when it
        // fires, so it stays correct after recycling.
        viewHolder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> onRoleToggled(viewHolder, buttonView, isChecked));
        return viewHolder;
    }

    public void setListener(FlagCallback listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return roles != null ? roles.size() : 0;
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        SwitchCompat toggle;

        public RoleViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.tv_role);
            toggle = (SwitchCompat) view.findViewById(R.id.switch_role);
        }
    }
}
