/*
 * Binds a News item to a list row, showing two views (a plain View and an ImageView) only when the
 * news is a video and hiding them otherwise. Callers get an instance from inflate or bind, then
 * pass a News through setNews or setVariable. That sets a bit in mDirtyFlags and requests a
 * rebind, and executeBindings later reads isVideo and applies the visibility. The setters, the
 * change callbacks and executeBindings share mDirtyFlags, and each access to it is synchronized on
 * the binding. The SimpleDraweeView is only located and exposed; no binding logic writes to it.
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
import android.widget.RelativeLayout;

import com.prilavik.bean.News;
import com.fenletro.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MainListItemTopItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The image view has no binding expression, so it is found by its id and placed in slot 3,
        // after the tagged views in slots 0 to 2.
        sViewsWithIds.put(R.id.imageView, 3);
    }
    private final RelativeLayout mboundView0;
    public final SimpleDraweeView imageView;
    private final View mboundView1;
    private final ImageView mboundView2;
    private News mNews;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means refresh everything; executeBindings tests mask 0x3, so this bit
                // alone is enough to reapply the visibility.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 13 is the only one this row accepts; any other id leaves the binding
            // untouched and returns false, so callers can tell it was not applied.
            case 13 :
                setNews((News) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setNews(News News) {
        // Registering under local field 0 routes property changes on this News back through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, News);
        this.mNews = News;
        synchronized(this) {
            // Bit 0x1 marks the news as replaced; the views are not touched until the rebind
            // requested below runs executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public News getNews() {
        return mNews;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNews((News) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNews(News News, int fieldId) {
        switch (fieldId) {
            // Only property id 0 marks the row dirty; a change to any other property of the News
            // returns false and triggers no rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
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
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean newsIsVideo = false;
        int newsIsVideoViewVISIBLEViewGONE = 0;
        // Read values
        News News = mNews;
        if ((dirtyFlags & 0x3L) != 0) {
            
                // With no News, newsIsVideo stays false, so both views end up GONE.
                if (News != null) {
                    // read News.video
                    newsIsVideo = News.isVideo();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(newsIsVideo) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        // read News.video ? View.VISIBLE : View.GONE
        newsIsVideoViewVISIBLEViewGONE = newsIsVideo ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
                this.mboundView1.setVisibility(newsIsVideoViewVISIBLEViewGONE);
                this.mboundView2.setVisibility(newsIsVideoViewVISIBLEViewGONE);
        }
   }
    public static MainListItemTopItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MainListItemTopItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MainListItemTopItemBinding) DataBindingUtil.inflate(inflater, R.layout.main_list_item_top_item, root, attachToRoot, bindingComponent);
    }
    public static MainListItemTopItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MainListItemTopItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.main_list_item_top_item, null, false), bindingComponent);
    }
    public static MainListItemTopItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MainListItemTopItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout is rejected before
        // its children are cast into the binding slots.
        if (!"layout/main_list_item_top_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainListItemTopItemBinding(bindingComponent, view);
    }
    public MainListItemTopItemBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument, 1, is the number of observed objects, matching the single News
        // registration at local id 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imageView = (SimpleDraweeView) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the tags that were used to locate these views leaves the tags free for other
        // uses once the views are mapped.
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass applies the visibility even before any News is
        // set.
        invalidateAll();
    }
    private long mDirtyFlags = -1L;
}
