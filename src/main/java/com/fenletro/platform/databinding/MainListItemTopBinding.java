/*
 * Binds a MixingList to the main_list_item_top layout, showing dataLayout only when the list's
 * data is non-null. setMixingList marks bit 2 and requests a rebind, and invalidateAll sets bit 4.
 * executeBindings clears the pending bits under the lock and updates the visibility when either
 * bit is present. The News variable is stored and returned but never read during binding, while
 * the pager, indicator and title are left for outside code to fill.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilavik.bean.News;
import com.prilavik.bean.json.Data;
import com.prilavik.bean.json.MixingList;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

import java.util.ArrayList;

import viewpager.LoopViewPager;

public class MainListItemTopBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * viewPager, indicator and title have no binding expressions and are located by id into slots
     * 2 to 4.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout dataLayout;
    public final LinearLayout indicator;
    private final LinearLayout rootLayout;
    public final UTextView title;
    public final LoopViewPager viewPager;
    private MixingList mMixingList;
    private News mNews;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 2);
        sViewsWithIds.put(R.id.indicator, 3);
        sViewsWithIds.put(R.id.title, 4);
    }

    public MainListItemTopBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, slot 0, which onFieldChange hands to the News handler.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.dataLayout = (LinearLayout) bindings[1];
        this.dataLayout.setTag(null);
        this.indicator = (LinearLayout) bindings[3];
        // Only dataLayout and rootLayout carry binding tags to clear; indicator, title and
        // viewPager were found by id.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (UTextView) bindings[4];
        this.viewPager = (LoopViewPager) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 lies inside the mask 6 that executeBindings tests, so a full refresh
            // re-evaluates the data visibility.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Id 11 routes to setMixingList and id 13 to setNews; other ids return false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 11:
                this.setMixingList((MixingList) variable);
                break;
            case 13:
                this.setNews((News) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    /**
     * Only stores the reference: it sets no dirty bit, registers no listener and requests no
     * rebind.
     */
    public void setNews(News News) {
        this.mNews = News;
    }

    public News getNews() {
        return this.mNews;
    }

    public void setMixingList(MixingList MixingList) {
        // MixingList is not registered as an observable, so only calling this setter again
        // refreshes the view.
        this.mMixingList = MixingList;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    public MixingList getMixingList() {
        return this.mMixingList;
    }

    /**
     * Slot 0 goes to onChangeNews; any other index returns false.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean rebindFlag;
        switch (localFieldId) {
            case 0:
                rebindFlag = this.onChangeNews((News) object, fieldId);
                break;
            default:
                rebindFlag = false;
        }

        return rebindFlag;
    }

    /**
     * Only field id 0 (whole object) sets bit 1 and returns true; bit 1 is outside mask 6, so
     * executeBindings updates no view for it.
     */
    private boolean onChangeNews(News News, int fieldId) {
        boolean rebindFlag = true;
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return rebindFlag;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ArrayList<Data> MixingListGetData = null;
        int MixingListDataAndroidVisibility = 0;
        MixingList MixingList = this.mMixingList;
        // 6 = 4+2: runs on a full refresh or after a new MixingList is set.
        if ((dirtyFlags & 6L) != 0L) {
            if (MixingList != null) {
                MixingListGetData = MixingList.getData();
            }

            boolean MixingListDataNull = MixingListGetData == null;
            if ((dirtyFlags & 6L) != 0L) {
                if (MixingListDataNull) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            // Worked example: a null MixingList or a null getData() gives 8 (GONE); an empty
            // ArrayList gives 0 (VISIBLE).
            MixingListDataAndroidVisibility = MixingListDataNull ? 8 : 0;
        }

        if ((dirtyFlags & 6L) != 0L) {
            this.dataLayout.setVisibility(MixingListDataAndroidVisibility);
        }

    }

    public static MainListItemTopBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MainListItemTopBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MainListItemTopBinding) DataBindingUtil.inflate(inflater, R.layout.main_list_item_top, root, attachToRoot, bindingComponent);
    }

    public static MainListItemTopBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MainListItemTopBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.main_list_item_top, null, false), bindingComponent);
    }

    public static MainListItemTopBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws RuntimeException unless the root carries the tag that layout processing assigns to
     * main_list_item_top.
     */
    public static MainListItemTopBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/main_list_item_top_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new MainListItemTopBinding(bindingComponent, view);
        }
    }
}
