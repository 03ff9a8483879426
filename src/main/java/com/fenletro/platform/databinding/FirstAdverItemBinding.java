/*
 * Wraps the first_adver_item layout, whose root is a single Fresco SimpleDraweeView exposed as
 * ImageView, with no variables or expressions bound. Only dirty-flag bookkeeping remains: the
 * constructor captures the root and requests a bind, executeBindings just clears the flags, and
 * setVariable and onFieldChange always report nothing handled. The static inflate and bind
 * factories either inflate the layout or wrap a root whose tag matches.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletro.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FirstAdverItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    public final SimpleDraweeView ImageView;
    private long mDirtyFlags = -1L;

    public FirstAdverItemBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots, since nothing here is observed.
        super(bindingComponent, root, 0);
        // Maps one slot, the tagged root itself at index 0; sViewsWithIds is null because no other
        // view is captured by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.ImageView = (SimpleDraweeView) bindings[0];
        this.ImageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the only flag. Once executeBindings clears it, hasPendingBindings
                // returns false.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // There is nothing to apply; clearing the flags is the whole effect.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FirstAdverItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FirstAdverItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FirstAdverItemBinding) DataBindingUtil.inflate(inflater, R.layout.first_adver_item, root, attachToRoot, bindingComponent);
    }

    public static FirstAdverItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FirstAdverItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.first_adver_item, null, false), bindingComponent);
    }

    public static FirstAdverItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FirstAdverItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root that does not carry the first_adver_item layout tag throws instead of being
        // wrapped.
        if (!"layout/first_adver_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FirstAdverItemBinding(bindingComponent, view);
    }
}
