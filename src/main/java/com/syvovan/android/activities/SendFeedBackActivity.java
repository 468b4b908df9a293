/*
 * Hosts SendFeedbackFragment under the feedback title with the profile menu; initProgressDialog
 * builds the fragment, passes it the launching intent's extras as arguments and adds it with
 * addFragment.
 */
package com.syvovan.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.syvovan.android.BaseActivity;
import com.syvovan.android.BaseFragment;
import com.syvovan.android.R;
import com.syvovan.android.fragments.SendFeedbackFragment;

public class SendFeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feed_back);
        initProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.submit_feedback));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_activity_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initProgressDialog() {
        super.initProgressDialog();
        SendFeedbackFragment sendFeedbackFragment = new SendFeedbackFragment();
        Bundle bundle = getIntent().getExtras();
        sendFeedbackFragment.setArguments(bundle);
        addFragment(sendFeedbackFragment);
    }

    /**
     * Every activity result goes only to backPressHandler, without calling super; backPressHandler
     * must be a BaseFragment at this point, or the cast throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((BaseFragment)backPressHandler).onActivityResult(requestCode, resultCode, data);
    }
}
