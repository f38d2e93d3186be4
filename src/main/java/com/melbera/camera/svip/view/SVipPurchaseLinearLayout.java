/*
 * LinearLayout that enlarges three plan views (monthly, yearly, lifetime) by 10dp on each side
 * after the normal pass, then moves each one from where the normal layout put it. onMeasure
 * remeasures each at an exact size 20dp larger in both directions; onLayout shifts them left by
 * 10, 30 and 50dp and up by 10dp. All three IDs must be present in the inflated layout, since the
 * measure and layout helpers use the views directly.
 */
package com.melbera.camera.svip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melbera.camera.R;
import com.ox.component.utils.DisplayUtils;

public class SVipPurchaseLinearLayout extends LinearLayout {

    private View monthlyView;
    private View yearlyView;
    private View lifetimeView;

    private static final int padding = DisplayUtils.dp2px(10);

    public SVipPurchaseLinearLayout(Context context) {
        this(context, null);
    }

    public SVipPurchaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVipPurchaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        monthlyView = findViewById(R.id.purchase_monthly);
        yearlyView = findViewById(R.id.purchase_yearly);
        lifetimeView = findViewById(R.id.purchase_lifetime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs the normal measure first, because measureItem starts from the measured size it
        // produced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureItem(monthlyView);
        measureItem(yearlyView);
        measureItem(lifetimeView);
    }

    private void measureItem(View child) {
        // A child measured at 100x60 px with 10 px padding is remeasured as exactly 120x80.
        int specWidth = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + padding * 2, MeasureSpec.EXACTLY);
        int specHeight = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight() + padding * 2, MeasureSpec.EXACTLY);
        child.measure(specWidth, specHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs the normal layout first; layoutItem reads where it placed each child and moves it
        // from there.
        super.onLayout(changed, l, t, r, b);
        layoutItem(monthlyView, padding, padding);
        layoutItem(yearlyView, padding * 3, padding);
        layoutItem(lifetimeView, padding * 5, padding);
    }

    private void layoutItem(View child, int leftMargin, int topMargin) {
        int[] loc = new int[2];
        getLocationInWindow(loc);

        int[] childLoc = new int[2];
        child.getLocationInWindow(childLoc);

        // The difference of the two window positions is the child's current offset inside this
        // layout; subtracting the margins moves it left and up while keeping its new measured
        // size.
        int left = childLoc[0] - loc[0] - leftMargin;
        int top = childLoc[1] - loc[1] - topMargin;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
}
