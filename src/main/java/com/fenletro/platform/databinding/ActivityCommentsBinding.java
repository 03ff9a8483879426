/*
 * Binds the activity_comments layout, exposing its WebView and holding a News variable that
 * callers pass through setVariable or setNews. The constructor locates views via mapBindings;
 * onFieldChange routes changes from observed slot 0 to onChangeNews, which marks the news bit
 * dirty. executeBindings then clears the flags without writing to any view.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.prilavik.bean.News;
import com.fenletro.platform.BR;
import com.fenletro.platform.R;

public class ActivityCommentsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * Named after its view id; it occupies slot 1 in the bindings array.
     */
    public final android.webkit.WebView WebView;
    private final android.widget.LinearLayout mboundView0;
    private News mNews;

        static {
            sIncludes = null;
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(R.id.WebView, 1);
        }

        /**
         * All bits set initially, so a rebind is pending before the first executeBindings.
         */
        private long mDirtyFlags = -1L;

    public ActivityCommentsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 1 observable slot, numbered 0, which onFieldChange treats as the News variable.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.WebView = (WebView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Slot 0, the root LinearLayout, has no id entry and is found by its tag, reset to null
        // afterwards.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, kept apart from 0x1, which marks the news
                // variable as changed.
                mDirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.news (13) is accepted; a value of another type fails the cast with
        // ClassCastException, and any other id returns false.
        switch(variableId) {
            case BR.news :
                setNews((News) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setNews(News News) {
        this.mNews = News;
    }

    public News getNews() {
        return mNews;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the News object; changes reported from any other slot are ignored.
            case 0 :
                return onChangeNews((News) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNews(News News, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) sets the news bit and asks for a rebind by
            // returning true; per-property changes return false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and cleared under the lock, so a change arriving during the
            // rebind sets fresh bits instead of being lost.
            mDirtyFlags = 0;
        }
    }

    public static ActivityCommentsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCommentsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ActivityCommentsBinding) DataBindingUtil.inflate(inflater, R.layout.activity_comments, root,
                attachToRoot, bindingComponent);
    }

    public static ActivityCommentsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCommentsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_comments, null, false), bindingComponent);
    }

    public static ActivityCommentsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCommentsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag, including an untagged one,
        // with RuntimeException.
        if (!"layout/activity_comments_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCommentsBinding(bindingComponent, view);
    }
}
