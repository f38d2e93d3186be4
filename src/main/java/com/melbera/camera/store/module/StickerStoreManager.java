/*
 * Holds the store catalogue as a tree of StoreOnlineBean nodes fetched as JSON from the store
 * server, and answers lookups on it by recursive walks. reload runs the fetch on one background
 * thread, keeps the old tree if the fetch fails, and tells every callback on the main thread
 * whether a new tree came. The lookups read rootModule as it is at that moment, so before the
 * first successful fetch they give null, 0 or an empty list. A bean's module type comes from the
 * name of the top-level module that holds it.
 */
package com.melbera.camera.store.module;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melbera.camera.R;
import com.melbera.camera.controller.PluginStateController;
import com.ox.component.AppContext;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The online store: the catalogue tree (a root whose modules are the sticker, filter, background,
 * template and GIF stores) fetched from the store server. It is the one copy of the catalogue:
 * StoreDataManager looks it up too.
 */
public class StickerStoreManager {

    /**
     * A single thread, so two fetches never run side by side even apart from the fetching flag.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static StickerStoreManager instance;

    private volatile StoreOnlineBean rootModule;
    /**
     * Time in milliseconds of the last fetch that brought a tree; a failed fetch leaves it
     * unchanged.
     */
    volatile long loadedAt;
    /**
     * True from the claim in reload until the worker finishes, so a reload in between does
     * nothing.
     */
    private final AtomicBoolean fetching = new AtomicBoolean();
    private final List<StoreStateHelper.StoreCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized StickerStoreManager getInstance() {
        if (instance == null) {
            instance = new StickerStoreManager();
        }
        return instance;
    }

    /**
     * Fetches the catalogue again in the background, unless a fetch is already on its way; the
     * last one stays when the server can't be had. The callbacks hear of it on the main thread.
     */
    public void reload() {
        // compareAndSet claims the fetch atomically; a caller that loses returns at once and gets
        // no callback of its own, only the one the running fetch sends.
        if (!fetching.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> {
            StoreOnlineBean root = fetchCatalogue();
            if (root != null) {
                rootModule = root;
                loadedAt = System.currentTimeMillis();
            }
            // Cleared before the callbacks are posted, so a callback may call reload again and
            // start a new fetch.
            fetching.set(false);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (StoreStateHelper.StoreCallback callback : callbacks) {
                    // True only when this fetch brought a tree; on false, rootModule still holds
                    // the previous tree, or null if none has come yet.
                    callback.onStoreUpdated(root != null);
                }
            });
        });
    }

    public void addCallback(StoreStateHelper.StoreCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(StoreStateHelper.StoreCallback callback) {
        callbacks.remove(callback);
    }

    public StoreOnlineBean getRootModule() {
        return rootModule;
    }

    /**
     * The store modules: the root's children; null before the catalogue came.
     */
    public List<StoreOnlineBean> getOnlineList() {
        // Gives the root's own child list, not a copy.
        return rootModule == null ? null : rootModule.getChildModules();
    }

    public StoreOnlineBean findCategory(String id) {
        return find(rootModule, id);
    }

    public StoreOnlineBean findParentModule(StoreOnlineBean bean) {
        return parent(rootModule, bean);
    }

    /**
     * The web page of a store banner that opens in the browser; null for others.
     */
    public String getStoreUrl(StoreOnlineBean bean) {
        String param = bean.getParam();
        // Only a param that starts with "http" counts; a param such as "12" gives null.
        return param != null && param.startsWith("http") ? param : null;
    }

    /**
     * 1 filter, 3 sticker, 4 background, 5 template, 6 GIF, by the store module that holds the bean; 0
     * when it is in none.
     */
    public int getModuleType(StoreOnlineBean bean) {
        return moduleType(rootModule, bean);
    }

    /**
     * The store modules that hold resources of this type.
     */
    public List<StoreOnlineBean> getModulesByType(int type) {
        return modulesByType(rootModule, type);
    }

    /**
     * Whether the resource's package was downloaded.
     */
    public static boolean isInstalled(StoreOnlineBean bean) {
        // Asks PluginStateController by the bean's package name.
        return PluginStateController.getInstance().isPluginInstalled(bean.getPkgName());
    }

    private static StoreOnlineBean fetchCatalogue() {
        String url = AppContext.getContext().getString(R.string.server_url) + "/store";
        try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            // Gson maps the whole response onto one root bean; any exception, from the network or
            // from parsing, gives null, which reload treats as a failed fetch.
            return new Gson().fromJson(reader, StoreOnlineBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The node with this id, searched depth first under the given node.
     */
    private static StoreOnlineBean find(StoreOnlineBean node, String id) {
        if (node == null || id == null) {
            return null;
        }
        // A node is checked before its children, so a match higher up wins over a deeper node with
        // the same id.
        if (id.equals(node.getId())) {
            return node;
        }
        if (node.getChildModules() != null) {
            for (StoreOnlineBean child : node.getChildModules()) {
                StoreOnlineBean found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The node that holds the bean, searched depth first under the given node.
     */
    private static StoreOnlineBean parent(StoreOnlineBean node, StoreOnlineBean bean) {
        // The top node is never its own parent: a bean equal to the node passed in is not found,
        // and only nodes with children can be returned.
        if (node == null || node.getChildModules() == null || bean == null) {
            return null;
        }
        for (StoreOnlineBean child : node.getChildModules()) {
            // Matched by same(), that is the same object or an equal non-null id.
            if (same(child, bean)) {
                return node;
            }
            StoreOnlineBean found = parent(child, bean);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<StoreOnlineBean> modulesByType(StoreOnlineBean root, int type) {
        List<StoreOnlineBean> modules = new ArrayList<>();
        if (root != null && root.getChildModules() != null) {
            for (StoreOnlineBean module : root.getChildModules()) {
                // Each top-level module is typed as itself, so a module named "sticker" is listed
                // for type 3.
                if (moduleType(root, module) == type) {
                    modules.add(module);
                }
            }
        }
        return modules;
    }

    private static int moduleType(StoreOnlineBean root, StoreOnlineBean bean) {
        if (root == null || root.getChildModules() == null || bean == null) {
            return 0;
        }
        for (StoreOnlineBean module : root.getChildModules()) {
            // The first top-level module that is the bean, or holds it anywhere below, decides; a
            // pack two levels under the "filter" module gives 1. A holding module with any other
            // name gives 0 without trying the rest.
            if (same(module, bean) || contains(module, bean)) {
                // A top-level module's name must not be null, as a switch on a null String throws
                // NullPointerException.
                switch (module.getName()) {
                    case "filter":
                        return 1;
                    case "sticker":
                        return 3;
                    case "background":
                        return 4;
                    case "template":
                        return 5;
                    case "gif":
                        return 6;
                    default:
                        return 0;
                }
            }
        }
        return 0;
    }

    private static boolean same(StoreOnlineBean node, StoreOnlineBean bean) {
        // Two nodes match when they are the same object or when the node's id is non-null and
        // equal to the bean's; two null ids never match.
        return node == bean || node.getId() != null && TextUtils.equals(node.getId(), bean.getId());
    }

    private static boolean contains(StoreOnlineBean node, StoreOnlineBean bean) {
        // Walks the whole subtree depth first and stops at the first match.
        if (node.getChildModules() == null) {
            return false;
        }
        for (StoreOnlineBean child : node.getChildModules()) {
            if (same(child, bean) || contains(child, bean)) {
                return true;
            }
        }
        return false;
    }
}
