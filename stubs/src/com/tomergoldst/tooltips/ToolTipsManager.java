package com.tomergoldst.tooltips;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tooltips library (not served): shows each tip as a coloured TextView added to
 * the tip's root layout, left-aligned with the anchor and just below it; dismissAll removes them.
 */
public class ToolTipsManager {
    private final List<TextView> shown = new ArrayList<>();

    public TextView show(ToolTip tip) {
        TextView view = new TextView(tip.context);
        view.setText(tip.message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(tip.backgroundColor);
        int pad = (int) (8 * tip.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        int[] anchor = new int[2];
        int[] root = new int[2];
        tip.anchorView.getLocationInWindow(anchor);
        tip.rootView.getLocationInWindow(root);
        view.setX(anchor[0] - root[0]);
        view.setY(anchor[1] - root[1] + tip.anchorView.getHeight());
        tip.rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shown.add(view);
        return view;
    }

    public void dismissAll() {
        for (TextView view : shown) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        shown.clear();
    }
}
