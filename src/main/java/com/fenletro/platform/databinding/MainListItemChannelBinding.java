/*
 * Binds a News object to a channel list row: the title, a subtitle that is hidden when it is null,
 * an RSS button whose drawable depends on isFollow, and a ProgressView that shows only while the
 * follow state is STATE_FOLLOWING. The constructor pulls the row's views out of the inflated
 * layout and marks everything for a rebind. setNews and the field-change callbacks set bits in
 * mDirtyFlags, each under a lock on this object. executeBindings then takes and clears those bits
 * and updates only the views they affect. The static inflate and bind methods are the ways to
 * create an instance.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilavik.bean.News;
import com.prilavik.bean.json.MediaCard;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;
import com.rey.material.widget.ProgressView;

public class MainListItemChannelBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps untagged view ids to their slots in the bindings array, so that mapBindings can find
     * imageArea and imageView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageArea, 5);
        sViewsWithIds.put(R.id.imageView, 6);
    }
    // views
    public final FrameLayout ChannelListItemRoot;
    public final RelativeLayout imageArea;
    public final ImageView imageView;
    public final ImageButton listItemIdRss;
    private final ProgressView mboundView2;
    public final UTextView subTitle;
    public final UTextView title;
    // variables
    private News mNews;

    public MainListItemChannelBinding(DataBindingComponent bindingComponent, View root) {
        // The final argument 1 reserves one observable slot, and setNews uses slot 0 for the News
        // object.
        super(bindingComponent, root, 1);
        // Fills seven slots, indices 0 to 6. Tagged bound views take slots 0 to 4, and the id-only
        // views take slots 5 and 6 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ChannelListItemRoot = (FrameLayout) bindings[0];
        // The bound views have their layout tags cleared here, so the only tag left is the root
        // tag set below.
        this.ChannelListItemRoot.setTag(null);
        this.imageArea = (RelativeLayout) bindings[5];
        this.imageView = (ImageView) bindings[6];
        this.listItemIdRss = (ImageButton) bindings[3];
        this.listItemIdRss.setTag(null);
        this.mboundView2 = (ProgressView) bindings[4];
        this.mboundView2.setTag(null);
        this.subTitle = (UTextView) bindings[2];
        this.subTitle.setTag(null);
        this.title = (UTextView) bindings[1];
        this.title.setTag(null);
        setRootTag(root);
        // Without this, a freshly bound row would show layout defaults until the first setNews
        // call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 lies inside every group mask used in executeBindings (0x11, 0x13, 0x15
                // and 0x19), so the next pass recomputes all four view groups. The assignment also
                // replaces the all-ones starting value of the field.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or field change until executeBindings takes and clears
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Variable id 13 is the id that setNews passes to notifyPropertyChanged, so this call
            // is the same as calling setNews.
            case 13 :
                setNews((News) variable);
                return true;
        }
        return false;
    }

    public void setNews(News News) {
        // Moves observation in slot 0 to the new object, so later field changes on it arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, News);
        this.mNews = News;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        // Only schedules a rebind. The views change later, in executeBindings, not before this
        // method returns.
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
        // Field id 0 is the library's signal for a change to the whole object. It sets the same
        // bit as setNews, 0x1, which matches every group mask.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a change that arrives during
            // the pass sets fresh bits and triggers another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int subTitleViewAndroidVisibilityGone = 0;
        String newsSubTitle = null;
        boolean isFollow = false;
        MediaCard.FollowState followState = null;
        boolean followStateFollowing = false;
        Drawable viewListItemIdRssAndroidDrawableRss = null;
        int androidViewVisibleViewMboundView2AndroidViewGone = 0;
        boolean subTitleNull = false;
        News news = mNews;
        String newsTitle = null;

        // 0x1f covers bits 0 to 4. The values that any view needs are computed only when at least
        // one of these bits is set.
        if ((dirtyFlags & 0x1fL) != 0) {
            // The subtitle depends only on the whole object (0x1) or a full invalidate (0x10). No
            // single field id sets a subtitle bit, so a subtitle-only change is not picked up
            // until setNews or invalidateAll.
            if ((dirtyFlags & 0x11L) != 0) {

                    // read news.subTitle
                    if (news != null) {
                        // When news is null, newsSubTitle stays null, so the subtitle becomes GONE
                        // rather than failing.
                        newsSubTitle = news.getSubTitle();
                    }


                    // read news.subTitle == null
                    subTitleNull = (newsSubTitle) == (null);
                if((dirtyFlags & 0x11L) != 0) {
                    if(subTitleNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read news.subTitle == null ? View.GONE : View.VISIBLE
                    subTitleViewAndroidVisibilityGone = ((subTitleNull) ? (View.GONE) : (View.VISIBLE));
            }
            // With a null news, followState stays null, the comparison is false, and the progress
            // view becomes GONE.
            if ((dirtyFlags & 0x19L) != 0) {

                    // read news.followState
                    if (news != null) {
                        followState = news.getFollowState();
                    }


                    // read news.followState == FollowState.STATE_FOLLOWING
                    followStateFollowing = followState == MediaCard.FollowState.STATE_FOLLOWING;
                if((dirtyFlags & 0x19L) != 0) {
                    if(followStateFollowing) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read news.followState == FollowState.STATE_FOLLOWING ? View.VISIBLE : View.GONE
                    androidViewVisibleViewMboundView2AndroidViewGone = ((followStateFollowing) ? (View.VISIBLE) : (View.GONE));
            }
            // A null news leaves isFollow false, which selects the inactive button_rss drawable.
            if ((dirtyFlags & 0x15L) != 0) {

                    // read news.isFollow
                    if (news != null) {
                        isFollow = news.isFollow();
                    }
                if((dirtyFlags & 0x15L) != 0) {
                    if(isFollow) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read news.isFollow ? @drawable/button_rss_active : @drawable/button_rss
                    viewListItemIdRssAndroidDrawableRss = isFollow ? getDrawableFromResource(listItemIdRss, R.drawable.button_rss_active) : getDrawableFromResource(listItemIdRss, R.drawable.button_rss);
            }
            // newsTitle stays null when news is null, so the title text is cleared.
            if ((dirtyFlags & 0x13L) != 0) {

                if (news != null) {
                    // read news.title
                    newsTitle = news.getTitle();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x15L) != 0) {

            // Each view update below reuses its group's mask, so a view is written only when its
            // inputs were recomputed above. Values from skipped groups stay at their defaults and
            // are never applied.
            ImageViewBindingAdapter.setImageDrawable(this.listItemIdRss, viewListItemIdRssAndroidDrawableRss);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView2.setVisibility(androidViewVisibleViewMboundView2AndroidViewGone);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Text and visibility move together, so a null subtitle is both cleared and hidden.
            TextViewBindingAdapter.setText(this.subTitle, newsSubTitle);
            this.subTitle.setVisibility(subTitleViewAndroidVisibilityGone);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setText(this.title, newsTitle);
        }
    }

    public static MainListItemChannelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MainListItemChannelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // DataBindingUtil builds this class from the layout. A layout that maps to a different
        // binding class would make this cast fail.
        return (MainListItemChannelBinding) DataBindingUtil.inflate(inflater, R.layout.main_list_item_channel, root,
                attachToRoot, bindingComponent);
    }

    public static MainListItemChannelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MainListItemChannelBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root view gets no layout params from a container until
        // the caller attaches it.
        return bind(inflater.inflate(R.layout.main_list_item_channel, null, false), bindingComponent);
    }

    public static MainListItemChannelBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MainListItemChannelBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag does not match this layout, so views from another layout
        // are never cast into these fields.
        if (!"layout/main_list_item_channel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainListItemChannelBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): news
        flag 1 (0x2L): news.title
        flag 2 (0x4L): news.isFollow
        flag 3 (0x8L): news.followState
        flag 4 (0x10L): null
        flag 5 (0x20L): news.subTitle == null ? View.GONE : View.VISIBLE
        flag 6 (0x40L): news.subTitle == null ? View.GONE : View.VISIBLE
        flag 7 (0x80L): news.followState == FollowState.STATE_FOLLOWING ? View.VISIBLE : View.GONE
        flag 8 (0x100L): news.followState == FollowState.STATE_FOLLOWING ? View.VISIBLE : View.GONE
        flag 9 (0x200L): news.isFollow ? @drawable/button_rss_active : @drawable/button_rss
        flag 10 (0x400L): news.isFollow ? @drawable/button_rss_active : @drawable/button_rss
    flag mapping end*/
}
