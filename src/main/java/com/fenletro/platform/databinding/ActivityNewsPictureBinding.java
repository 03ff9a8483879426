/*
 * Binds a picture news screen to one News: it keeps typed references to the inflated views, shows
 * the news's good and bad counts as text, and hands the News to the nested comment bar. setNews
 * (or setVariable with id 13) stores and observes the object and requests a rebind. Property
 * changes arrive through onFieldChange and set dirty bits, and executeBindings reads and clears
 * those bits, updating only the text views and comment bar they affect. The included
 * CommentSendBarBinding is invalidated, checked for pending work and executed together with this
 * binding.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavik.bean.News;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class ActivityNewsPictureBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view IDs to bindings array slots 5 to 17; slots 0 to 3 are tagged bound views and slot
     * 4 holds the include's binding.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton ActionButtonLeft;
    public final ImageButton ActionButtonRight;
    public final View BackgroundDim;
    public final TextView PraiseText;
    public final ImageButton TabButtonPraise;
    public final ImageButton TabButtonShare;
    public final ImageButton TabButtonTread;
    public final UTextView Text;
    public final TextView TextPage;
    public final UTextView TextTitle;
    public final TextView TreadText;
    public final ViewPager ViewPager;
    public final LinearLayout WordSpace;
    public final LinearLayout idGeneralLoadingLlayout;
    public final ProgressBar idGeneralLoadingProdressbar;
    /**
     * Dirty bits: 1 news replaced, 2 news field 1 changed, 4 news field 7 changed, 8 everything;
     * after construction they are read and written under synchronized(this).
     */
    private long mDirtyFlags;
    private News news;
    private final FrameLayout mboundView0;
    private final CommentSendBarBinding mboundView1;
    public final Toolbar toolbar;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(18);
        sIncludes = includedLayouts;
        // Slot 1, the WordSpace layout, contains the comment_send_bar include, whose binding is
        // stored in slot 4.
        includedLayouts.setIncludes(1, new String[]{"comment_send_bar"}, new int[]{4}, new int[]{R.layout.comment_send_bar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.ViewPager, 5);
        sViewsWithIds.put(R.id.TextPage, 6);
        sViewsWithIds.put(R.id.TextTitle, 7);
        sViewsWithIds.put(R.id.Text, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.TabButtonTread, 10);
        sViewsWithIds.put(R.id.TabButtonPraise, 11);
        sViewsWithIds.put(R.id.TabButtonShare, 12);
        sViewsWithIds.put(R.id.ActionButtonLeft, 13);
        sViewsWithIds.put(R.id.ActionButtonRight, 14);
        sViewsWithIds.put(R.id.id_general_loading_llayout, 15);
        sViewsWithIds.put(R.id.id_general_loading_prodressbar, 16);
        sViewsWithIds.put(R.id.BackgroundDim, 17);
    }

    public ActivityNewsPictureBinding(DataBindingComponent bindingComponent, View root) {
        // One observable local field: 0 for the news, matching the single case in onFieldChange.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Gathers the 18 views into slots: 0 to 3 tagged views, 4 the include, 5 to 17 the
        // ID-mapped views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.ActionButtonLeft = (ImageButton) bindings[13];
        this.ActionButtonRight = (ImageButton) bindings[14];
        this.BackgroundDim = (View) bindings[17];
        this.PraiseText = (TextView) bindings[3];
        this.PraiseText.setTag(null);
        this.TabButtonPraise = (ImageButton) bindings[11];
        this.TabButtonShare = (ImageButton) bindings[12];
        this.TabButtonTread = (ImageButton) bindings[10];
        this.Text = (UTextView) bindings[8];
        this.TextPage = (TextView) bindings[6];
        this.TextTitle = (UTextView) bindings[7];
        this.TreadText = (TextView) bindings[2];
        this.TreadText.setTag(null);
        this.ViewPager = (ViewPager) bindings[5];
        this.WordSpace = (LinearLayout) bindings[1];
        this.WordSpace.setTag(null);
        this.idGeneralLoadingLlayout = (LinearLayout) bindings[15];
        this.idGeneralLoadingProdressbar = (ProgressBar) bindings[16];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clearing the tag removes the binding marker mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (CommentSendBarBinding) bindings[4];
        setContainedBinding(this.mboundView1);
        this.toolbar = (Toolbar) bindings[9];
        setRootTag(root);
        // Marks everything dirty so the first pass fills every bound view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only bit 8 is set; every mask tested in executeBindings includes 8, so all bound
            // views refresh.
            this.mDirtyFlags = 8;
        }
        // Invalidates the comment bar too so both layouts refresh in one pass.
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.mboundView1.hasPendingBindings();
    }

    /**
     * Accepts only variable id 13; any other id returns false with nothing changed.
     */
    public boolean setVariable(int variableId, Object variable) {
        if (13 != variableId) {
            return false;
        }
        setNews((News) variable);
        return true;
    }

    public void setNews(News news2) {
        // Observes the new News as local field 0 so its property changes reach onChangeNews.
        updateRegistration(0, news2);
        this.news = news2;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public News getNews() {
        return this.news;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeNews((News) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field 0 means the whole News changed (bit 1); field 1 sets bit 2, refreshing only the bad
     * count; field 7 sets bit 4, refreshing only the good count; other fields are ignored.
     */
    private boolean onChangeNews(News news2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 1) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId != 7) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Read and zero the bits under the lock so a change during this pass triggers a fresh pass
        // instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        News news2 = this.news;
        String newsPraiseTextAndroidString = null;
        String newsBadToString = null;
        int newsPraise = 0;
        int newsBad = 0;
        // 15 covers all four bits; 13 is 8|4|1, the bits that affect the good count.
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 13) != 0) {
                if (news2 != null) {
                    newsPraise = news2.getGood();
                }
                // A null news leaves the count at 0, so PraiseText shows "0".
                newsPraiseTextAndroidString = String.valueOf(newsPraise);
            }
            // 11 is 8|2|1. After a field 1 change only bit 2 is set, so 13 misses and PraiseText
            // is left alone while TreadText gets the new bad count.
            if ((dirtyFlags & 11) != 0) {
                if (news2 != null) {
                    newsBad = news2.getBad();
                }
                newsBadToString = String.valueOf(newsBad);
            }
        }
        if ((dirtyFlags & 13) != 0) {
            TextViewBindingAdapter.setText(this.PraiseText, newsPraiseTextAndroidString);
        }
        if ((dirtyFlags & 11) != 0) {
            TextViewBindingAdapter.setText(this.TreadText, newsBadToString);
        }
        // 9 is 8|1: the comment bar gets the News only on replacement or full invalidation, not on
        // count changes.
        if ((dirtyFlags & 9) != 0) {
            this.mboundView1.setNews(news2);
        }
        // Runs the comment bar's pending bindings in the same pass, after it has received the
        // news.
        executeBindingsOn(this.mboundView1);
    }

    /**
     * Overloads without a component fall back to the default DataBindingComponent.
     */
    public static ActivityNewsPictureBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityNewsPictureBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityNewsPictureBinding) DataBindingUtil.inflate(inflater, R.layout.activity_news_picture, root, attachToRoot, bindingComponent);
    }

    public static ActivityNewsPictureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityNewsPictureBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.activity_news_picture, (ViewGroup) null, false), bindingComponent);
    }

    public static ActivityNewsPictureBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityNewsPictureBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root of activity_news_picture carries this tag; any other view is rejected with a
        // RuntimeException naming the tag it found.
        if ("layout/activity_news_picture_0".equals(view.getTag())) {
            return new ActivityNewsPictureBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
