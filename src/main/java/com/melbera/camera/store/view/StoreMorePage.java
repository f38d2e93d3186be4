/*
 * A store "more" page that turns page data into rows of two square cards for a StorePageAdapter.
 * The constructor used picks the mode. With an id, the page shows the cards of the first child
 * module whose id matches. With a positive param, it gathers cards from all type-2 modules whose
 * numeric param equals it, dropping repeated package names. bindData is the entry point: it clears
 * the loading state, requests data when pageData is null, and otherwise builds the list. Each
 * builder sets datas, attaches a new adapter and shows either the list or the error view.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.text.TextUtils;

import com.ox.component.utils.DisplayUtils;
import com.melbera.camera.store.adapter.StorePageAdapter;
import com.melbera.camera.store.listener.StoreActionListener;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.item.StoreGroupItem;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.ItemClickListener;
import com.melbera.camera.ui.entrance.view.SpaceItem;
import com.melbera.camera.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreMorePage extends StorePage {

    /**
     * Only one of moduleId and moduleParam is set per constructor; moduleParam > 0 selects param
     * mode.
     */
    private String moduleId;
    /**
     * A param of 0 or less falls back to refreshList with a null moduleId, where a module whose id
     * is also null matches.
     */
    private int moduleParam;

    public StoreMorePage(Context context, final ItemClickListener clickListener,
                         final StoreActionListener listener, String id, int category) {
        super(context, clickListener, listener, category);
        this.moduleId = id;
    }


    public StoreMorePage(Context context, final ItemClickListener clickListener,
                         final StoreActionListener listener, int param, int category) {
        super(context, clickListener, listener, category);
        this.moduleParam = param;
    }


    @Override
    protected void bindData() {
        // isRefresh picks which of the two loading indicators is hidden.
        loading = false;
        if (isRefresh) {
            hideLoadingView();
        } else {
            hideLoading();
        }
        if (pageData == null) {
            requestData();
        } else {
            if (moduleParam > 0) {
                refreshParamList();
            } else {
                refreshList();
            }
        }
    }

    /**
     * If pageData has no child modules, nothing changes on screen: no adapter is set and no error
     * view is shown. A match that is not type 2, or no match at all, leaves the list empty and
     * shows the error view.
     */
    private void refreshList() {
        List<StoreOnlineBean> datas = this.pageData.getChildModules();
        ArrayList<EntranceItem> items = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            int startNum = 0;
            int padding = DisplayUtils.dp2px(8);
            for (StoreOnlineBean module : datas) {
                if (TextUtils.equals(module.getId(), this.moduleId)) {
                    if (module.getType() == 2) {
                        SpaceItem space = new SpaceItem();
                        space.setHeight(DisplayUtils.dp2px(getContext(), 10));
                        items.add(space);
                        // Two columns with three 8dp gaps; e.g. a 1080px screen at 24px padding
                        // gives (1080 − 72) / 2 = 504px, used for both width and height so the
                        // cards are square.
                        int width = (DensityUtils.screenWidth - padding * 3) / 2;
                        ArrayList<StoreOnlineBean> beans = module.getChildModules();
                        // Rows are the size divided by two, rounded up and at least 1; e.g. 5
                        // beans give 3 rows, [0,2), [2,4) and [4,5). With 0 beans the single pass
                        // adds no row, leaving only the space item.
                        int groupNum = beans.size() / 2;
                        if (beans.size() % 2 != 0) {
                            groupNum += 1;
                        }
                        if (groupNum == 0) {
                            groupNum = 1;
                        }
                        int groupIndex = 0;
                        for (int i = 0; i < groupNum; i++) {
                            int endNum = startNum + 2;
                            if (endNum > beans.size()) {
                                endNum = beans.size();
                            }
                            if (startNum < endNum) {
                                // subList returns a view backed by the module's child list, not a
                                // copy.
                                List<StoreOnlineBean> children = beans.subList(startNum, endNum);
                                StoreGroupItem group = new StoreGroupItem(children);
                                group.setPadding(2);
                                group.setColumnWidth(width);
                                group.setItemHeight(width);
                                // The row number is 1-based and advances on every pass, even one
                                // that adds no row.
                                group.setLineIndex(groupIndex + 1);
                                // Only the page names "filter", "sticker" and "template" set a
                                // type; any other name leaves the item's own default.
                                if (TextUtils.equals(pageData.getName(), "filter")) {
                                    group.setType(1);
                                } else if (TextUtils.equals(pageData.getName(), "sticker")) {
                                    group.setType(3);
                                } else if (TextUtils.equals(pageData.getName(), "template")) {
                                    group.setType(7);
                                }
                                items.add(group);
                                startNum += 2;
                            }
                            groupIndex++;
                        }
                    }
                    // Stops at the first matching id, so later modules with the same id are
                    // ignored.
                    break;
                }
            }
            this.datas = items;
            StorePageAdapter adapter = new StorePageAdapter(activity, this.datas, 3, clickListener);
            adapter.setItems(this.datas);
            listView.setAdapter(adapter);
            // A matched type-2 module always adds the space item, so the error view appears only
            // when no type-2 module matched.
            if (this.datas.size() == 0) {
                showError();
            } else {
                showList();
            }
        }
    }

    /**
     * All matching cards are merged into one synthetic bean held in a one-element list, so the
     * layout loop below runs once. It always adds a space item, which means showError is not
     * reached here once child modules exist.
     */
    private void refreshParamList() {
        List<StoreOnlineBean> datas = this.pageData.getChildModules();
        ArrayList<EntranceItem> items = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            int startNum = 0;
            ArrayList<StoreOnlineBean> group = new ArrayList<>();
            StoreOnlineBean paramGroup = new StoreOnlineBean();
            paramGroup.setChildModules(new ArrayList<StoreOnlineBean>());
            group.add(paramGroup);
            for (StoreOnlineBean module : datas) {
                if (module.getType() == 2) {
                    ArrayList<StoreOnlineBean> beans = module.getChildModules();
                    for (StoreOnlineBean bean : beans) {
                        if (!TextUtils.isEmpty(bean.getParam())) {
                            try {
                                // A non-numeric param throws, and the catch below skips that card;
                                // e.g. "12" matches a moduleParam of 12, while "abc" is dropped.
                                int param = Integer.valueOf(bean.getParam());
                                if (param == moduleParam) {
                                    // skip packages that are already in the group
                                    boolean has = false;
                                    // Linear scan by package name; the first occurrence wins and
                                    // collection order is kept.
                                    for (StoreOnlineBean groupBean : paramGroup.getChildModules()) {
                                        if (groupBean.getPkgName().equals(bean.getPkgName())) {
                                            has = true;
                                            break;
                                        }
                                    }
                                    if (!has) {
                                        paramGroup.getChildModules().add(bean);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // Declared outside the loop, so row numbers would keep counting across groups.
            int groupIndex = 0;
            for (StoreOnlineBean bean : group) {
                int padding = DisplayUtils.dp2px(8);
                SpaceItem space = new SpaceItem();
                space.setHeight(DisplayUtils.dp2px(getContext(), 10));
                items.add(space);
                startNum = 0;
                int width = (DensityUtils.screenWidth - padding * 3) / 2;
                ArrayList<StoreOnlineBean> beans = bean.getChildModules();
                int groupNum = beans.size() / 2;
                if (beans.size() % 2 != 0) {
                    groupNum += 1;
                }
                if (groupNum == 0) {
                    groupNum = 1;
                }
                for (int i = 0; i < groupNum; i++) {
                    int endNum = startNum + 2;
                    if (endNum > beans.size()) {
                        endNum = beans.size();
                    }
                    if (startNum < endNum) {
                        List<StoreOnlineBean> children = beans.subList(startNum, endNum);
                        StoreGroupItem groupItem = new StoreGroupItem(children);
                        groupItem.setPadding(2);
                        groupItem.setColumnWidth(width);
                        groupItem.setItemHeight(width);
                        groupItem.setLineIndex(groupIndex + 1);
                        if (TextUtils.equals(pageData.getName(), "filter")) {
                            groupItem.setType(1);
                        } else if (TextUtils.equals(pageData.getName(), "sticker")) {
                            groupItem.setType(3);
                        } else if (TextUtils.equals(pageData.getName(), "template")) {
                            groupItem.setType(7);
                        }
                        items.add(groupItem);
                        startNum += 2;
                    }
                    groupIndex++;
                }
            }

            // From here the steps match refreshList: the adapter is rebuilt from the new rows and
            // the list is shown.
            this.datas = items;
            StorePageAdapter adapter = new StorePageAdapter(activity, this.datas, 3, clickListener);
            adapter.setItems(this.datas);
            listView.setAdapter(adapter);
            if (this.datas.size() == 0) {
                showError();
            } else {
                showList();
            }
        }
    }

}
