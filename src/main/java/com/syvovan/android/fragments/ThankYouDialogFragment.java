/*
 * Shows a thank-you dialog whose only action, the done text, dismisses it, sized in onStart to
 * full width and a fixed height.
 */
package com.syvovan.android.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovan.android.R;
import com.syvovan.android.util.AppUtils;

public class ThankYouDialogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.tv_done)
    TextView tvDone;

    @Override
    public void onClick(View v) {
        // Compares by identity, so only clicks on the bound done view dismiss the dialog.
        if (v == tvDone) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.dialog_thankyou, null);
        // Binding has to come before the listener is set on tvDone, which is null until then.
        ButterKnife.bind(this, view);

        tvDone.setOnClickListener(this);
        return view;
    }

    /**
     * The window size is set in onStart, once the dialog exists: full width and a height of 340 dp
     * converted to pixels. getDialog returns null when the fragment is not shown as a dialog, and
     * then nothing is resized.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = AppUtils.dpToPx(340);
            dialog.getWindow().setLayout(width, height);
        }
    }
}
