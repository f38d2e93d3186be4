package com.melbera.camera.svip.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.R;
import com.ox.component.utils.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SVipViewsTest {

    @Test
    public void purchaseLayoutGrowsEachPlanByItsPadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SVipPurchaseLinearLayout layout = new SVipPurchaseLinearLayout(activity);
        int[] ids = {R.id.purchase_monthly, R.id.purchase_yearly, R.id.purchase_lifetime};
        for (int id : ids) {
            TextView plan = new TextView(activity);
            plan.setId(id);
            layout.addView(plan, new ViewGroup.LayoutParams(100, 50));
        }
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        int padding = DisplayUtils.dp2px(10);
        for (int id : ids) {
            assertEquals(100 + 2 * padding, layout.findViewById(id).getMeasuredWidth());
            assertEquals(50 + 2 * padding, layout.findViewById(id).getMeasuredHeight());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleBackgroundIsWhiteWithAHoleEndingAboveTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SVipCircleBgView view = new SVipCircleBgView(activity, null);
        int width = 200;
        int height = DisplayUtils.dp2px(200);
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.WHITE, bitmap.getPixel(width / 2, height - 1));
        assertEquals(Color.WHITE, bitmap.getPixel(width / 2, height - DisplayUtils.dp2px(20)));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(width / 2, height - DisplayUtils.dp2px(30)));
    }

    @Test
    public void disabledScrollViewIgnoresTouches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SVipScrollView scrollView = new SVipScrollView(activity);
        scrollView.disableScroll();
        long now = SystemClock.uptimeMillis();
        assertFalse(scrollView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }
}
