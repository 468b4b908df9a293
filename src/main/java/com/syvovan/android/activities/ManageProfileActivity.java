/*
 * Adds an EditProfileFragment under a title chosen by getTitleRes. It passes verified e-mail
 * results to the fragment and finishes when the fragment reports a save.
 */
package com.syvovan.android.activities;

import android.os.Bundle;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.R;
import com.syvovan.android.fragments.EditProfileFragment;

/**
 * Hosts the profile editor; closes once the profile is saved.
 */
public class ManageProfileActivity extends BaseActivity {

    private EditProfileFragment editProfileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before the fragment is added because the fragment copies the activity
        // title into its toolbar when it creates its view. Subclasses change the title by
        // overriding getTitleRes.
        setTitle(getTitleRes());
        setContentView(R.layout.activity_manage_profile);
        editProfileFragment = new EditProfileFragment();
        addFragment(editProfileFragment);
    }

    protected int getTitleRes() {
        return R.string.nav_item_edit_profile;
    }

    /**
     * The e-mail verification dialog reports a verified address here.
     */
    public void updateEmail(String email, boolean verified) {
        // editProfileFragment is created in onCreate, so this must not be called before that.
        editProfileFragment.updateEmail(email, verified);
    }

    /**
     * Overridable hook called by the fragment after a successful save. The default just closes the
     * screen.
     */
    public void onProfileSaved() {
        finish();
    }
}
