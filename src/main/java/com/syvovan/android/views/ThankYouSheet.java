/*
 * Shows a non-cancelable thank-you bottom sheet on a transparent container and closes it by itself
 * about 2 seconds after its view is created.
 */
package com.syvovan.android.views;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syvovan.android.R;

public class ThankYouSheet extends BottomSheetDialogFragment {
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();
    private Runnable dismissRunnable;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // makes the sheet's container background transparent
        View bottomSheet = (View) getView().getParent();
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_thankyou, container, false);
        setCancelable(false);
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismissSafely();
            }
        };
        // The dismiss is posted 2000 ms ahead; onDestroyView removes it so it never runs after the
        // view is gone.
        handler.postDelayed(dismissRunnable, 2000);
        return v;
    }

    /**
     * dismiss can throw IllegalStateException once the host has saved its state; that case is
     * caught and ignored.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(dismissRunnable);
    }
}
