/*
 * Shows a scrollable guide of twelve editing tools: onCreate binds the views, sets up the
 * RecyclerView with a vertical LinearLayoutManager and spacing decoration, then builds the items
 * and hands them to a GuideAdapter. Each item pairs a title resource with a sentence built by
 * joinStringResources and a code string. start passes a list position in the extra_position extra,
 * and loadGuideItems scrolls to it once the adapter is attached.
 */
package com.melbera.camera.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ox.component.AppContext;
import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.settings.guide.GuideAdapter;
import com.melbera.camera.ui.settings.guide.GuideItem;
import com.melbera.camera.util.TextStyler;

import java.util.ArrayList;

public class GuideManualActivity extends XActivity {

    @Bind(R.id.guide_title) View mToolbarView;
    @Bind(R.id.filter_store_top_back) ImageView mToolbarBack;
    @Bind(R.id.filter_store_top_name) TextView mToolbarTitle;
    @Bind(R.id.rv_guide_manual) RecyclerView mRvGuideManual;
    /**
     * Created in loadGuideItems; null until then.
     */
    private GuideAdapter mAdapter;

    /**
     * Filled once in loadGuideItems and then passed to the adapter.
     */
    private ArrayList<GuideItem> mGuideItems = new ArrayList<>();
    /**
     * Both spacings are converted from dp to pixels once, when the class is initialized, using the
     * context AppContext returns at that time.
     */
    public static final int ITEM_SPACING = DisplayUtils.dp2px(AppContext
            .getContext(), 66.0F);
    public static final int FIRST_ITEM_SPACING = DisplayUtils.dp2px(AppContext
            .getContext(), 45.0F);

    /**
     * The position is the adapter index to scroll to; 0 shows the top of the list, and the key
     * must match the one read back in loadGuideItems.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, GuideManualActivity.class);
        intent.putExtra("extra_position", position);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_manual);
        ButterKnife.bind(this);
        // initViews runs before loadGuideItems so the layout manager and decoration exist when the
        // adapter is attached.
        initViews();
        loadGuideItems();
    }

    private void initViews() {
        mToolbarView.setBackgroundResource(R.drawable.store_top_panel_bg);
        mToolbarBack.setImageResource(R.drawable.icon_back);
        mToolbarTitle.setText(R.string.setting_guide_manual);
        mToolbarTitle.setTextColor(getResources().getColor(R.color.title_color));
        TextStyler.styleTitle(mToolbarTitle);
        mRvGuideManual.setLayoutManager(new LinearLayoutManager(this));
        mRvGuideManual.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView
                    parent, RecyclerView.State state) {
                // Every item gets ITEM_SPACING above it by default; the first gets the smaller
                // FIRST_ITEM_SPACING instead, and the last also gets ITEM_SPACING below. With
                // twelve items, position 0 gets 45 dp on top, positions 1 to 11 get 66 dp on top,
                // and position 11 also gets 66 dp below.
                outRect.top = ITEM_SPACING;
                // Because this is an if/else-if, a list with a single item gets only the
                // first-item top spacing and no bottom spacing.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = FIRST_ITEM_SPACING;
                } else if (parent.getAdapter() != null && parent
                        .getChildAdapterPosition(view) == parent.getAdapter()
                        .getItemCount() - 1) {
                    outRect.bottom = ITEM_SPACING;
                }
            }
        });
    }

    private void loadGuideItems() {
        // Each item takes a title resource, the joined guide text and a code string; items appear
        // in the order they are added here.
        GuideItem sticker = new GuideItem(R.string.image_edit_sticker,
                joinStringResources(R.string.guide_message_sticker_adjust, R
                        .string.guide_message_sticker_drag, R.string
                        .guide_message_sticker_param, R.string
                        .guide_message_sticker_erase), "105");
        mGuideItems.add(sticker);

        GuideItem mixer = new GuideItem(R.string.image_edit_mixer,
                joinStringResources(R.string.guide_message_mixer), "116");
        mGuideItems.add(mixer);

        GuideItem healing = new GuideItem(R.string.image_edit_beauty_repair,
                joinStringResources(R.string.guide_zoom, R.string.guide_move, R
                        .string.guide_message_healing), "106");
        mGuideItems.add(healing);

        GuideItem whitening = new GuideItem(R.string
                .image_edit_beauty_whiten, joinStringResources(R.string
                .guide_zoom, R.string.guide_move, R.string
                .guide_message_whiten), "107");
        mGuideItems.add(whitening);

        GuideItem breast = new GuideItem(R.string
                .image_edit_beauty_boobjob, joinStringResources(R.string
                .guide_message_breast_1, R.string.guide_message_breast_2, R
                .string.guide_message_breast_3), "117");
        mGuideItems.add(breast);

        GuideItem buttocks = new GuideItem(R.string
                .image_edit_beauty_buttocks, joinStringResources(R.string
                .guide_message_buttocks_1, R.string.guide_message_breast_2, R
                .string.guide_message_breast_3), "118");
        mGuideItems.add(buttocks);

        GuideItem hair = new GuideItem(R.string.image_edit_beauty_hair
                , joinStringResources(R.string.guide_zoom, R.string
                .guide_move, R.string.guide_message_hair), "110");
        mGuideItems.add(hair);

        GuideItem lipstick = new GuideItem(R.string.image_edit_beauty_lip,
                joinStringResources(R.string.guide_zoom, R.string.guide_move, R
                        .string.guide_message_lipstick), "111");
        mGuideItems.add(lipstick);

        GuideItem taller = new GuideItem(R.string.image_edit_beauty_tail,
                joinStringResources(R.string.guide_move_taller, R.string
                        .guide_message_taller), "113");
        mGuideItems.add(taller);

        GuideItem smooth = new GuideItem(R.string.image_edit_beauty_mopi,
                joinStringResources(R.string.guide_zoom, R.string.guide_move, R
                        .string.guide_message_smooth), "108");
        mGuideItems.add(smooth);

        GuideItem glow = new GuideItem(R.string
                .image_edit_beauty_brighten, joinStringResources(R.string
                .guide_zoom, R.string.guide_move, R.string
                .guide_message_glow), "109");
        mGuideItems.add(glow);

        GuideItem eye = new GuideItem(R.string
                .image_edit_beauty_big_eyes, joinStringResources(R.string
                .guide_zoom, R.string.guide_move, R.string
                .guide_message_eye), "112");
        mGuideItems.add(eye);

        mAdapter = new GuideAdapter();
        mAdapter.setItems(mGuideItems);
        mRvGuideManual.setAdapter(mAdapter);
        // A missing extra falls back to 0, the first item.
        mRvGuideManual.scrollToPosition(getIntent().getIntExtra
                ("extra_position", 0));
    }

    /**
     * Lowercases each resource string with the default locale and joins them with ", ", ending in
     * "."; for strings "A", "B" and "C" the result is "a, b, c.".
     */
    private String joinStringResources(int... resIds) {
        String result = "";
        for (int i = 0; i < resIds.length; i++) {
            // The last element gets the period instead of the separator, so a single id yields
            // just that string lowercased plus ".".
            if (i == resIds.length - 1) {
                result += getString(resIds[i]).toLowerCase() + ".";
            } else {
                result += getString(resIds[i]).toLowerCase() + ", ";
            }
        }
        return result;
    }

    /**
     * Goes through onBackPressed rather than finish, so the activity's normal back handling runs.
     */
    @OnClick(R.id.filter_store_top_back) void onBackClick() {
        onBackPressed();
    }
}
