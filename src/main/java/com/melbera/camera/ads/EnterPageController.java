package com.melbera.camera.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ox.component.AppContext;
import com.melbera.camera.preference.AppPreferences2;
import com.superpro.common.util.DelayedTask;

/**
 * Interstitial shown when entering certain pages.
 * <p>
 * Pages are split into four categories (album / store / detail / edit). On a
 * fresh install, the first entry into each category is skipped; a
 * SharedPreferences flag per category records that entry.
 */
public class EnterPageController {

    /**
     * Created eagerly when the class loads, so the constructor's package lookup runs then and
     * AppContext must already hold a context.
     */
    private static EnterPageController instance = new EnterPageController();

    public static EnterPageController getInstance() {
        return instance;
    }

    private final AdPlacement enterPlacement = new AdPlacement(
            "enterpage", "11907_73935", 82);
    private boolean firstInstall;

    private EnterPageController() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(AppContext.getContext().getPackageName(), 0);
            // True only if the app was never updated after install. If the package lookup throws,
            // this stays false and the first-entry skip in showForPage never applies.
            firstInstall = pi.firstInstallTime == pi.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the placement when trigger types are configured. */
    public void showEnterAd() {
        ConfigStore.ConfigItem configItem = ConfigManager.getInstance()
                .getConfig(82);
        // With no config or empty trigger types, nothing loads and the load skip is reported as
        // trigger_type_empty.
        if (configItem == null || TextUtils.isEmpty(configItem.getTriggerTypes())) {
            logLoadSkip("trigger_type_empty");
            return;
        }
        // Clears any "where" extras left by an earlier showForPage call.
        enterPlacement.setStatExtras(new String[0]);

        if (enterPlacement.canLoad(0)) {
            enterPlacement.load();
        }
    }

    public boolean showForPage(DelayedTask schedule, String where) {
        if (!isKnownPageType(where)) {
            return false;
        }
        // Passing true consumes the category flag, so after a fresh install only the first entry
        // per category is skipped. The flag is consumed before the enabled check, even for a
        // disabled category.
        if (firstInstall && checkFirstEnter(where, true)) {
            logSkip("protocol_un_fit:isFirstEnterPageType=" + where);
            return false;
        }
        if (!isPageTypeEnabled(where)) {
            logSkip("trigger_type_mismatch:" + where);
            return false;
        }
        enterPlacement.setStatExtras(new String[]{"where", where});
        return enterPlacement.show(schedule, where);
    }

    /** Returns true when the page name maps to a known category. */
    private boolean isKnownPageType(String pageType) {
        for (PageEntry entry : pageEntries) {
            if (TextUtils.equals(entry.pageName, pageType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One-shot per category: returns true until a call with {@code doSet}
     * clears the flag, false afterwards. Returns true for unmapped pages.
     */
    private boolean checkFirstEnter(String pageType, boolean doSet) {
        String category = null;
        for (PageEntry entry : pageEntries) {
            if (TextUtils.equals(entry.pageName, pageType)) {
                category = entry.category;
                break;
            }
        }
        if (category == null) {
            return true;
        }
        // All pages in one category share a key. For example, StoreActivity and
        // TemplateStoreActivity both use the "store" flag.
        String key = "SP_KEY_FIRST_ENTER_PAGE_TYPE_PREFIX" + category;
        boolean first = AppPreferences2.getInstance().getBoolean(key, true);
        if (doSet && first) {
            AppPreferences2.getInstance().putBoolean(key, false);
        }
        return first;
    }

    /** Unmapped pages are disabled; without a config every mapped page is enabled. */
    private boolean isPageTypeEnabled(String pageType) {
        String category = null;
        for (PageEntry entry : pageEntries) {
            if (TextUtils.equals(entry.pageName, pageType)) {
                category = entry.category;
                break;
            }
        }
        if (category == null) {
            return false;
        }
        ConfigStore.ConfigItem configItem = ConfigManager.getInstance()
                .getConfig(82);
        // && binds tighter than ||, so no config means enabled. Otherwise trigger types must be
        // non-empty and contain the category as a substring. For example, "album,edit" enables
        // gallery and edit pages.
        return configItem == null || !TextUtils.isEmpty(configItem.getTriggerTypes())
                && configItem.getTriggerTypes().contains(category);
    }

    public void logLoadSkip(String reason) {
        enterPlacement.reportLoadSkip(reason);
    }

    public void logSkip(String reason) {
        enterPlacement.reportShowSkip(reason);
    }

    public void destroyAd() {
        enterPlacement.destroy();
    }

    /** Simple record of page name → category (as used by the SP flag + config). */
    private static class PageEntry {
        String pageName;
        String category;

        PageEntry(String pageName, String category) {
            this.pageName = pageName;
            this.category = category;
        }
    }

    /**
     * Categories feed the preference keys and the trigger-type match. Renaming a category resets
     * its first-entry flag and needs a matching config value.
     */
    private static final PageEntry[] pageEntries = new PageEntry[]{
            new PageEntry("GalleryActivity", "album"),
            new PageEntry("StoreActivity", "store"),
            new PageEntry("BackgroundStoreActivity", "store"),
            new PageEntry("TemplateStoreActivity", "store"),
            new PageEntry("StoreMoreActivity", "store"),
            new PageEntry("StickerDetailActivity", "detail"),
            new PageEntry("GifMoreActivity", "detail"),
            new PageEntry("CategoryDetailActivity", "detail"),
            new PageEntry("BackgroundDetailActivity", "detail"),
            new PageEntry("TemplateDetailActivity", "detail"),
            new PageEntry("ImageEditActivity", "edit"),
            new PageEntry("VideoEditActivity", "edit"),
    };
}
