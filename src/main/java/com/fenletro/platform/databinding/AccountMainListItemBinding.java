/*
 * Binds the account_main_list_item layout to typed view fields and carries no data variables. The
 * constructor finds views through mapBindings, and the static inflate and bind helpers create
 * instances from a LayoutInflater or an existing view. With no variables or observed fields,
 * setVariable and onFieldChange accept nothing, and a rebind only clears the dirty flags.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class AccountMainListItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root LinearLayout, which
     * has no entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    
    public final View border;
    public final View divider;
    public final ImageView icon;
    private final android.widget.LinearLayout mboundView0;
    public final RelativeLayout root;
    public final UTextView title;

        static {
            sIncludes = null;
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(R.id.root, 1);
            sViewsWithIds.put(R.id.icon, 2);
            sViewsWithIds.put(R.id.title, 3);
            sViewsWithIds.put(R.id.border, 4);
            sViewsWithIds.put(R.id.divider, 5);
        }

        /**
         * Starts with every bit set, so hasPendingBindings reports true before the first rebind.
         */
        private long mDirtyFlags = -1L;

    public AccountMainListItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The final 0 is the count of observable fields this binding listens to.
        super(bindingComponent, root, 0);
        // 6 slots: the root plus the five id-mapped views; each field below casts its slot to the
        // view type the layout places there.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.border = (View) bindings[4];
        this.divider = (View) bindings[5];
        this.icon = (ImageView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root is found by its tag, which is reset to null once located.
        this.mboundView0.setTag(null);
        this.root = (RelativeLayout) bindings[1];
        this.title = (UTextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses; any nonzero value keeps
                // hasPendingBindings true until executeBindings runs.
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
        switch(variableId) {
        }
        // No variables exist, so every id is rejected.
        return false;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags is the whole rebind; there are no expressions to apply to views.
            mDirtyFlags = 0;
        }
    }

    public static AccountMainListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AccountMainListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (AccountMainListItemBinding) DataBindingUtil.inflate(inflater, R.layout.account_main_list_item, root,
                attachToRoot, bindingComponent);
    }

    public static AccountMainListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AccountMainListItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the root-tag check still runs.
        return bind(inflater.inflate(R.layout.account_main_list_item, null, false), bindingComponent);
    }

    public static AccountMainListItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AccountMainListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag; a view from any other layout, or one with no
        // tag, throws RuntimeException.
        if (!"layout/account_main_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AccountMainListItemBinding(bindingComponent, view);
    }
}
