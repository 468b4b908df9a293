/*
 * Bottom sheet dialog fragment base that opens its sheet half-expanded, gives the window a black
 * layer below the display height on API 27 and later, and posts an EmptyHolder on the default
 * EventBus at every dismissal. It also tracks Rx subscriptions by lifecycle phase: those added
 * before the first onStart are kept until onDestroyView, those added while started are
 * unsubscribed in onStop, and each onStart makes a new container.
 */
package com.syvovan.android.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syvovan.android.EmptyHolder;
import com.syvovan.android.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import org.greenrobot.eventbus.EventBus;

public class ExpandableBottomSheetDialog extends BottomSheetDialogFragment {
    protected boolean resumePending = false;
    /**
     * Container for the current started phase; onStop unsubscribes it and sets it to null, and
     * onStart replaces it.
     */
    private CompositeSubscription disposables = new CompositeSubscription();
    // What was added before the first start (the first load, from onCreateView) lives until the
    // view is destroyed.
    private CompositeSubscription viewDisposables;

    private void applyDialogBackground(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            GradientDrawable contentDrawable = new GradientDrawable();

            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            backgroundDrawable.setColor(Color.BLACK);

            // Layer 0 is empty, so only the black layer paints; its top inset equals the display
            // height in pixels, so it starts below that height.
            Drawable[] layers = {contentDrawable, backgroundDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInsetTop(1, displaymetrics.heightPixels);
            dialogWindow.setBackgroundDrawable(layerDrawable);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            applyDialogBackground(dialog);
        }

        return dialog;
    }

    /**
     * Between onStop and the next onStart the container is null, so a subscription passed then is
     * not tracked here.
     */
    protected void addDisposable(Subscription disposable) {
        if (disposables != null) disposables.add(disposable);
    }

    protected void clearDisposables() {
        // After the first call the field is null, so repeated calls do nothing.
        if (disposables != null && !disposables.isUnsubscribed()) {
            disposables.unsubscribe();
            disposables = null;
        }
    }

    protected void setExpandOnShow() {
        if (getDialog() == null) return;

        // Sets the sheet half-expanded each time the dialog is shown; the cast holds because
        // BottomSheetDialogFragment builds a BottomSheetDialog.
        getDialog().setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setExpandOnShow();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on each dismissal, including the deferred one from onResume.
        EventBus.getDefault().post(new EmptyHolder());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets a subclass defer dismiss() to the next resume. It runs once, then the flag is reset.
        if (resumePending) {
            dismiss();
            resumePending = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only on the first start: the initial container, holding what was added since
        // construction, becomes the view-scoped one, and the fresh container takes later
        // additions.
        if (viewDisposables == null) {
            viewDisposables = disposables;
        }
        disposables = new CompositeSubscription();
    }

    @Override
    public void onDestroyView() {
        // Releases what was added before the first start.
        if (viewDisposables != null) {
            viewDisposables.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        clearDisposables();
    }
}
