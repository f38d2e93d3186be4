/*
 * Starts the gallery screen with a mode string and a single space-joined item string, both built
 * by the static open helpers. It rewrites that item when the store posts a template pick. It is
 * registered with the default EventBus from create to destroy, so onStoreEntrance only fires while
 * the screen exists. canReceive ties store results to scene 5 and the template mode, and describe
 * renders the current mode and item as the screen's text.
 */
package com.melbera.camera.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melbera.camera.app.PlainActivity;
import com.melbera.camera.event.StoreEntranceEvent;
import com.melbera.camera.ui.image.StoreResultReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The photo picker that leads into the editors (plain here): it names the editor it was opened
 * for and the item to use. Opened for a template, it takes the template the store applies.
 */
public class GalleryActivity extends PlainActivity implements StoreResultReceiver {

    public static final String EXTRA_MODE = "extra_mode";
    public static final String EXTRA_ITEM = "extra_item";

    private static void open(Context context, String mode, String item) {
        Intent intent = new Intent(context, GalleryActivity.class).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_ITEM, item);
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs the new-task flag or the platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openSticker(Context context, String pkgName, String tab) {
        // The item packs package and tab with a space, e.g. package p and tab t give "p t".
        open(context, "sticker", pkgName + " " + tab);
    }

    public static void openTemplate(Context context, String pkgName, int templateId) {
        openTemplate(context, pkgName, templateId, null);
    }

    public static void openTemplate(Context context, String pkgName, int templateId, String entrance) {
        // The entrance is appended only when given, e.g. p, 12, null gives "p 12" and p, 12,
        // "home" gives "p 12 home".
        open(context, "template", pkgName + " " + templateId + (entrance == null ? "" : " " + entrance));
    }

    public static void openFilter(Context context, String id, String pkgName) {
        open(context, "filter", id + " " + pkgName);
    }

    public static void openBackground(Context context, String name, String pkgName) {
        open(context, "background", name + " " + pkgName);
    }

    public static void openCollage(Context context, String from) {
        open(context, "collage", from);
    }

    public static void openEdit(Context context, String from) {
        open(context, "edit", from);
    }

    public static void openFreestyle(Context context, String from) {
        open(context, "freestyle", from);
    }

    public static void openBeauty(Context context, String from) {
        open(context, "beauty", from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without that pairing the bus would keep a
        // reference to a destroyed screen and keep delivering to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean canReceive(int scene) {
        return scene == 5 && "template".equals(getIntent().getStringExtra(EXTRA_MODE));
    }

    /**
     * Type 2: the store applies this template here.
     */
    @Subscribe
    public void onStoreEntrance(StoreEntranceEvent event) {
        // Only type 2 events reach a gallery opened in template mode; other modes ignore them.
        if (event.type == 2 && canReceive(5)) {
            // Overwrites the item extra, so describe on the next line shows the new package
            // instead of the packed item string the screen was opened with.
            getIntent().putExtra(EXTRA_ITEM, event.pkgName);
            text.setText(describe());
        }
    }

    @Override
    protected String describe() {
        String mode = getIntent().getStringExtra(EXTRA_MODE);
        // A missing mode shows "pick"; otherwise mode and item, e.g. "Gallery: template p 12".
        return "Gallery: " + (mode == null ? "pick" : mode + " " + getIntent().getStringExtra(EXTRA_ITEM));
    }
}
