/*
 * Binds one news list row: it holds the row's views, found once at construction, and copies values
 * from a News object into them. setNews, or a change event passed to onFieldChange, sets bits in
 * mDirtyFlags under this object's lock and asks for a rebind. executeBindings later takes and
 * clears those bits and rewrites only the views whose inputs they cover. Bit 0x1 stands for the
 * whole News, 0x4 for its title, 0x8 for its isSubject, 0x10 for a full refresh, and 0x2 for a
 * whole-Track change. The static inflate and bind methods build an instance from the
 * my_news_list_item layout, or from a view that already carries that layout's tag.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavik.audio.Track;
import com.prilavik.bean.News;
import com.fenletro.platform.R;

public class MyNewsListItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 8 to 11 of the 12-slot array that mapBindings fills. These views
     * are only exposed as fields. Slots 1 to 7 are the views that executeBindings writes to, and
     * slot 0 is the root FrameLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageArea, 8);
        sViewsWithIds.put(R.id.imageView, 9);
        sViewsWithIds.put(R.id.ListItemOpenCausation, 10);
        sViewsWithIds.put(R.id.ListItemEdit, 11);
    }
    // views
    public final android.widget.ImageButton ListItemEdit;
    public final android.widget.ImageButton ListItemOpenCausation;
    public final android.widget.RelativeLayout imageArea;
    public final android.widget.ImageView imageView;
    private final android.view.View mboundView1;
    private final android.widget.ImageView mboundView2;
    private final com.prilavik.widget.UTextView mboundView4;
    private final com.prilavik.widget.UTextView mboundView5;
    private final com.prilavik.widget.UTextView mboundView6;
    private final android.widget.TextView mboundView7;
    public final android.widget.FrameLayout root;
    public final com.prilavik.widget.UTextView title;
    // variables
    private News mNews;
    private Track mTrack;

    public MyNewsListItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots: slot 0 holds the News and slot 1 the Track,
        // matching the localFieldId cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Each cast below relies on the layout placing a view of that exact type in that slot; a
        // mismatch throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.ListItemEdit = (android.widget.ImageButton) bindings[11];
        this.ListItemOpenCausation = (android.widget.ImageButton) bindings[10];
        this.imageArea = (android.widget.RelativeLayout) bindings[8];
        this.imageView = (android.widget.ImageView) bindings[9];
        this.mboundView1 = (View) bindings[1];
        // Views found through their binding tag have that tag cleared once resolved; the id-found
        // views in slots 8 to 11 are left alone.
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (com.prilavik.widget.UTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.prilavik.widget.UTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.prilavik.widget.UTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.root = (android.widget.FrameLayout) bindings[0];
        this.root.setTag(null);
        this.title = (com.prilavik.widget.UTextView) bindings[3];
        this.title.setTag(null);
        setRootTag(root);
        // The field initializer leaves every bit of mDirtyFlags set, and this call replaces that
        // with 0x10. Because 0x10 is in every mask that executeBindings tests, the first pass
        // rewrites every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 alone passes every mask in executeBindings, so
                // other pending bits add nothing to a full refresh.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from the moment any setter or change event sets a bit until executeBindings
            // takes and clears them.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes generic variable ids to the typed setters: 13 goes to setNews and 22 to setTrack.
        // Any other id returns false, meaning this layout has no such variable. Passing the wrong
        // object type for 13 or 22 throws ClassCastException at the cast.
        boolean variableSet = true;
        switch (variableId) {
            case 13 :
                setNews((News) variable);
                break;
            case 22 :
                setTrack((Track) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setNews(News News) {
        // Puts the News in observable slot 0, so its property changes come back through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, News);
        this.mNews = News;
        synchronized(this) {
            // 0x1 passes every mask that executeBindings tests for the News, so all News-derived
            // views are recomputed, including the title and the isSubject marker.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public News getNews() {
        return mNews;
    }
    public void setTrack(Track Track) {
        this.mTrack = Track;
    }
    public Track getTrack() {
        return mTrack;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches a change from an observed object by its slot. Returning true means a dirty
        // bit was set; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeNews((News) object, fieldId);
            case 1 :
                return onChangeTrack((Track) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNews(News News, int fieldId) {
        // Maps a News property id to a bit: 0 sets 0x1, 18 sets 0x8 and 21 sets 0x4. Any other
        // property id sets nothing and returns false.
        switch (fieldId) {
            // whole object changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // isSubject
            case 18: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // title
            case 21: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTrack(Track Track, int fieldId) {
        // Only property id 0 sets a bit (0x2); a change to any other Track property returns false.
        switch (fieldId) {
            // whole object changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the pending bits in one locked step. A bit set by another thread after
        // this point stays in mDirtyFlags for the next pass instead of being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mNews once, so every value below comes from the same object even if setNews runs
        // during this pass.
        com.prilavik.bean.News news = mNews;
        int isVideoAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        boolean isFromChannel = false;
        java.lang.String title = null;
        int viewsCount = 0;
        int viewsCountAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        java.lang.String dateString = null;
        java.lang.String viewsCountJavaLangString = null;
        int isSubjectAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        boolean isSubject = false;
        boolean isVideo = false;
        int isFromChannelAndroidViewViewVISIBLEAndroidViewViewGONE = 0;

        // 0x1d is 0x1|0x4|0x8|0x10. Example: a title change alone (0x4) passes this test and 0x15
        // below but fails 0x11 and 0x19, so only the title view is rewritten.
        if ((dirtyFlags & 0x1dL) != 0) {
            // isFromChannel, viewsCount, dateString and isVideo have no per-property bits, so they
            // are re-read only for a whole-News change or a full refresh (0x11).
            if ((dirtyFlags & 0x11L) != 0) {

                // With a null News these keep their defaults: false, 0 and null, so every
                // visibility chosen below becomes View.GONE.
                if (news != null) {
                    // read News.isFromChannel
                    isFromChannel = news.isFromChannel();
                    // read News.viewsCount
                    viewsCount = news.getViewsCount();
                    // read News.dateString
                    dateString = news.getDateString();
                    // read News.isVideo
                    isVideo = news.isVideo();
                }
                // These higher bits record which branch was taken and are set only on the local
                // copy, never in mDirtyFlags.
                if((dirtyFlags & 0x11L) != 0) {
                    if(isFromChannel) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x11L) != 0) {
                    if(isVideo) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read isFromChannel ? View.VISIBLE : View.GONE
                isFromChannelAndroidViewViewVISIBLEAndroidViewViewGONE = isFromChannel ? android.view.View.VISIBLE : android.view.View.GONE;
                // read (News.viewsCount) > (0)
                boolean viewsCountPositive = viewsCount > 0;
                // read `` + (News.viewsCount)
                viewsCountJavaLangString = "" + viewsCount;
                // read isVideo ? View.VISIBLE : View.GONE
                isVideoAndroidViewViewVISIBLEAndroidViewViewGONE = isVideo ? android.view.View.VISIBLE : android.view.View.GONE;
                // Example: viewsCount 0 gives the text "0" with mboundView7 GONE, while 12 gives
                // "12" shown VISIBLE. A negative count is also hidden.
                if((dirtyFlags & 0x11L) != 0) {
                    if(viewsCountPositive) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read viewsCountPositive ? View.VISIBLE : View.GONE
                viewsCountAndroidViewViewVISIBLEAndroidViewViewGONE = viewsCountPositive ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // 0x15 covers the whole News, its title or a full refresh. A null News leaves title
            // null, so the title view is cleared.
            if ((dirtyFlags & 0x15L) != 0 && news != null) {
                // read News.title
                title = news.getTitle();
            }
            // 0x19 covers the whole News, its isSubject or a full refresh; isSubject alone (0x8)
            // touches only mboundView5.
            if ((dirtyFlags & 0x19L) != 0) {

                if (news != null) {
                    // read News.isSubject
                    isSubject = news.isSubject();
                }
                if((dirtyFlags & 0x19L) != 0) {
                    if(isSubject) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read isSubject ? View.VISIBLE : View.GONE
                isSubjectAndroidViewViewVISIBLEAndroidViewViewGONE = isSubject ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }

        // Each write block uses the same mask that guarded its computation, so a view is written
        // only when its value was recomputed in this pass.
        if ((dirtyFlags & 0x11L) != 0) {
            this.mboundView1.setVisibility(isVideoAndroidViewViewVISIBLEAndroidViewViewGONE);
            this.mboundView2.setVisibility(isVideoAndroidViewViewVISIBLEAndroidViewViewGONE);
            this.mboundView4.setVisibility(isFromChannelAndroidViewViewVISIBLEAndroidViewViewGONE);
            TextViewBindingAdapter.setText(this.mboundView6, dateString);
            TextViewBindingAdapter.setText(this.mboundView7, viewsCountJavaLangString);
            this.mboundView7.setVisibility(viewsCountAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.mboundView5.setVisibility(isSubjectAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
        // The title view is written only under 0x15, which keeps isSubject-only changes from
        // clearing it.
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.title, title);
        }
    }

    public static MyNewsListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set for the application.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MyNewsListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id, so the cast holds for
        // my_news_list_item.
        return (MyNewsListItemBinding) DataBindingUtil.inflate(inflater, R.layout.my_news_list_item, root, attachToRoot,
                bindingComponent);
    }

    public static MyNewsListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MyNewsListItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the caller must add the root view to
        // a hierarchy itself.
        return bind(inflater.inflate(R.layout.my_news_list_item, null, false), bindingComponent);
    }

    public static MyNewsListItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MyNewsListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from my_news_list_item carries exactly this tag. Any other tag,
        // including null, throws a RuntimeException that names the tag found.
        if (!"layout/my_news_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyNewsListItemBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
