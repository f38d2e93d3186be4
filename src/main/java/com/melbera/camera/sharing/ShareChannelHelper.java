package com.melbera.camera.sharing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.share.ShareImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps a picture can be shared to, and the sharing itself (an ACTION_SEND of the image to the
 * chosen app).
 */
public class ShareChannelHelper {

    /** How many apps the screen's row shows before its "more" entry. */
    private static final int ROW_APPS = 4;

    /**
     * The row: the first apps that take an image, print when asked for, and "more" last.
     */
    public static List<ShareImageItem.ShareApp> getShareItems(Context context, int from, boolean withMore, boolean withPrint) {
        List<ShareImageItem.ShareApp> apps = imageApps(context);
        // subList is a view of apps, so it is copied before entries are added. With 6 apps plus
        // print and more, the row has 4 + 2 = 6 entries; with 2 apps it has 2 + 2.
        List<ShareImageItem.ShareApp> row = new ArrayList<>(apps.subList(0, Math.min(ROW_APPS, apps.size())));
        if (withPrint) {
            row.add(new ShareImageItem.ShareApp("print_local", context.getString(R.string.share_print), null));
        }
        if (withMore) {
            // The "more" entry is the one with a null package.
            row.add(new ShareImageItem.ShareApp(null, context.getString(R.string.more), null));
        }
        return row;
    }

    /**
     * Every app that takes an image.
     */
    public static List<ShareImageItem.ShareApp> getShareItems(Context context, boolean editFlow) {
        return imageApps(context);
    }

    private static List<ShareImageItem.ShareApp> imageApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, ShareImageItem.ShareApp> apps = new LinkedHashMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/*"), 0)) {
            String pkg = info.activityInfo.packageName;
            // An app may offer several share activities. Only the first one per package is kept,
            // and the LinkedHashMap keeps the query's order.
            if (!apps.containsKey(pkg) && !pkg.equals(context.getPackageName())) {
                apps.put(pkg, new ShareImageItem.ShareApp(pkg, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
            }
        }
        return new ArrayList<>(apps.values());
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Whether NameNotFoundException is thrown is the only test used: if it is thrown, the
            // package counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean shareWithUri(Activity activity, String packageName, String label, Uri uri, boolean editFlow) {
        return send(activity, packageName, uri);
    }

    public static boolean shareBean(Context context, String packageName, String label, BitmapBean bean) {
        return send(context, packageName, bean.uri);
    }

    /**
     * Other apps get the picture as a content URI: a file URI would be refused on Android 7 and
     * later.
     */
    private static boolean send(Context context, String packageName, Uri uri) {
        // A null URI is passed on unchanged, and content URIs are used as they are.
        if (uri != null && !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            uri = ShareFileHelper.getFileUri(uri);
        }
        // setPackage aims the send at that one app, and the read grant lets it open the content
        // URI. NEW_TASK is needed because shareBean may pass a non-activity context.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(packageName)
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
