/*
 * Stand-in for the BadgeView library, which no registry here serves: a small count badge shown
 * beside a corner of its target view, so that neither covers the other.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

    private final View target;
    private int position = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTextSize(12);
        setBackgroundColor(Color.RED);
        setPadding(6, 0, 6, 0);
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        this.position = position;
    }

    /** Puts the target and then the badge in one row, in the target's place, the first time. */
    public void show() {
        if (getParent() == null) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            LinearLayout row = new LinearLayout(getContext());
            row.setLayoutParams(target.getLayoutParams());
            parent.removeView(target);
            row.addView(target, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parent.addView(row, index);
            row.addView(this);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = position;
        setLayoutParams(params);
        setVisibility(VISIBLE);
    }
}
