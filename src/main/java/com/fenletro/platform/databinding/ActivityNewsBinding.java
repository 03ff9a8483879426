/*
 * Binds the activity_news layout to a News and a Track so the views follow their values. The
 * setters and onFieldChange only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes those bits and updates just the views whose inputs changed. Three observable slots
 * are watched: 0 holds the news, 1 the track, and 2 the track read from the news. The included
 * comment send bar has its own binding, which is invalidated, checked and executed together with
 * this one.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavik.audio.Track;
import com.prilavik.bean.News;
import com.fenletro.platform.R;

public class ActivityNewsBinding extends ViewDataBinding  {

    /**
     * Describes the included comment_send_bar layout, which mapBindings turns into a child binding
     * at index 7.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 18 slots match the view count passed to mapBindings: 0 to 6 are tagged views, 7 is
        // the include, and 8 to 17 are the id-only views below.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"comment_send_bar"},
            new int[] {7},
            new int[] { R.layout.comment_send_bar});
        // Maps layout ids to bindings-array indexes for views that have no binding expression and
        // are only looked up by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.NewsImage, 8);
        sViewsWithIds.put(R.id.ObservableScrollView, 9);
        sViewsWithIds.put(R.id.WebView, 10);
        sViewsWithIds.put(R.id.OverlayView2, 11);
        sViewsWithIds.put(R.id.OverlayView, 12);
        sViewsWithIds.put(R.id.Toolbar, 13);
        sViewsWithIds.put(R.id.TabButtonShare, 14);
        sViewsWithIds.put(R.id.ActionButtonLeft, 15);
        sViewsWithIds.put(R.id.ActionButtonRight, 16);
        sViewsWithIds.put(R.id.BackgroundDim, 17);
    }
    // views
    public final android.widget.ImageButton ActionButtonLeft;
    public final android.widget.ImageButton ActionButtonRight;
    public final android.view.View BackgroundDim;
    public final com.facebook.drawee.view.SimpleDraweeView NewsImage;
    public final com.github.ksoichiro.android.observablescrollview.ObservableScrollView ObservableScrollView;
    public final android.view.View OverlayView;
    public final android.view.View OverlayView2;
    public final android.widget.FrameLayout RootResizeLayout;
    public final android.widget.ImageButton TabButtonShare;
    public final android.widget.ImageButton TabButtonVoice;
    public final android.support.v7.widget.Toolbar Toolbar;
    public final android.webkit.WebView WebView;
    // variables
    private News mNews;
    private Track mTrack;

    private final CommentSendBarBinding commentSendBar;
    /**
     * Bits are 0x1 news set, 0x2 track set, 0x4 the news's track changed, 0x8 news field 4, 0x10
     * track field 14, 0x20 track field 17, and 0x40 rebind everything. Starting at -1 keeps every
     * bit set until invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    private final com.rey.material.widget.ProgressView contentProgress;
    private final com.prilavik.widget.UTextView contentText;
    private final android.widget.FrameLayout trackContainer;
    private final com.rey.material.widget.ProgressView playProgress;
    public final com.prilavik.widget.MaterialProgressView progressPvCircularDeterminate;
    
    public ActivityNewsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observable slots that updateRegistration and onFieldChange use,
        // namely 0, 1 and 2.
        super(bindingComponent, root, 3);
        // The casts below depend on these indexes matching sIncludes and sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.ActionButtonLeft = (android.widget.ImageButton) bindings[15];
        this.ActionButtonRight = (android.widget.ImageButton) bindings[16];
        this.BackgroundDim = (android.view.View) bindings[17];
        this.NewsImage = (com.facebook.drawee.view.SimpleDraweeView) bindings[8];
        this.ObservableScrollView = (com.github.ksoichiro.android.observablescrollview.ObservableScrollView) bindings[9];
        this.OverlayView = (android.view.View) bindings[12];
        this.OverlayView2 = (android.view.View) bindings[11];
        this.RootResizeLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find this view. The same is done for
        // each tagged view below.
        this.RootResizeLayout.setTag(null);
        this.TabButtonShare = (android.widget.ImageButton) bindings[14];
        this.TabButtonVoice = (android.widget.ImageButton) bindings[4];
        this.TabButtonVoice.setTag(null);
        this.Toolbar = (android.support.v7.widget.Toolbar) bindings[13];
        this.WebView = (android.webkit.WebView) bindings[10];
        this.commentSendBar = (CommentSendBarBinding) bindings[7];
        // Registers the include as a child, so its state takes part in this binding's rebind
        // cycle.
        setContainedBinding(this.commentSendBar);
        this.contentProgress = (com.rey.material.widget.ProgressView) bindings[1];
        this.contentProgress.setTag(null);
        this.contentText = (com.prilavik.widget.UTextView) bindings[2];
        this.contentText.setTag(null);
        this.trackContainer = (android.widget.FrameLayout) bindings[3];
        this.trackContainer.setTag(null);
        this.playProgress = (com.rey.material.widget.ProgressView) bindings[5];
        this.playProgress.setTag(null);
        this.progressPvCircularDeterminate = (com.prilavik.widget.MaterialProgressView) bindings[6];
        this.progressPvCircularDeterminate.setTag(null);
        setRootTag(root);
        // Runs last so that every field is assigned before the first full bind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with only 0x40, and every mask in executeBindings contains
                // that bit, so the next pass recomputes every view.
                mDirtyFlags = 0x40L;
        }
        // Invalidates the included binding as well, because its views would not otherwise refresh
        // on a full rebind.
        commentSendBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, even when this binding's
        // own flags are 0.
        if (commentSendBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        // variable ids: 13 = news, 22 = track
        switch (variableId) {
            // Ids 13 and 22 must match the ids passed to notifyPropertyChanged in the setters. Any
            // other id returns false so a caller can tell the variable is not part of this layout.
            case 13 :
                setNews((News) variable);
                return true;
            case 22 :
                setTrack((Track) variable);
                return true;
        }
        return false;
    }

    public void setNews(News News) {
        // Moves the slot 0 listener to the new object, so later field changes on it arrive at
        // onFieldChange with localFieldId 0.
        updateRegistration(0, News);
        this.mNews = News;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the news variable changed. The view work itself
        // waits for executeBindings.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public News getNews() {
        return mNews;
    }
    public void setTrack(Track Track) {
        // Same pattern as setNews, using slot 1, dirty bit 0x2 and property id 22.
        updateRegistration(1, Track);
        this.mTrack = Track;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public Track getTrack() {
        return mTrack;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number picks the handler. A true result tells the framework that a dirty bit
        // was set and a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeNews((News) object, fieldId);
            case 1 :
                return onChangeTrack((Track) object, fieldId);
            // Slot 2 is the track held by the news, registered inside executeBindings rather than
            // by a setter.
            case 2 :
                return onChangeNewsTrack((Track) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNews(News News, int fieldId) {
        // Field id 0 means the whole news changed, so it is treated like calling setNews again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrack(Track Track, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNewsTrack(Track NewsTrack, int fieldId) {
        // Any change to the nested track uses bit 0x4, the same bit as replacing it, so the
        // container visibility is recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the bits and clears them while holding the lock, so a change that arrives
            // during this pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        News news = mNews;
        Track.PlayState trackPlayState = null;
        int trackPlayStatePreparingVisibility = 0;
        float trackSeekPositionForProgressView = 0f;
        java.lang.String newsContent = null;
        android.graphics.drawable.Drawable trackPlayStatePlayingDrawable = null;
        int newsContentVisibility = 0;
        Track track = mTrack;
        Track newsTrack = null;
        int newsTrackVisibility = 0;

        // 0x4d combines every bit that affects values read from the news: 0x1, 0x4, 0x8 and 0x40.
        if ((dirtyFlags & 0x4dL) != 0) {


            if ((dirtyFlags & 0x49L) != 0) {

                // With a null news, newsContent stays null and the content views become VISIBLE.
                if (news != null) {
                    // read news.content
                    newsContent = news.getContent();
                }

                // read news.content != null
                boolean newsContentNotNull = (newsContent) != (null);
                if((dirtyFlags & 0x49L) != 0) {
                    if(newsContentNotNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                // read news.content != null ? View.GONE : View.VISIBLE
                newsContentVisibility = ((newsContentNotNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x45 covers a new news, a change to the news's track field, or a full rebind.
            if ((dirtyFlags & 0x45L) != 0) {

                if (news != null) {
                    // read news.track
                    newsTrack = news.getTrack();
                }
                // Runs even when the track is null, so slot 2 always follows whatever track the
                // current news holds.
                updateRegistration(2, newsTrack);

                // read news.track == null
                boolean newsTrackNull = (newsTrack) == (null);
                if((dirtyFlags & 0x45L) != 0) {
                    if(newsTrackNull) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                // read news.track == null ? View.GONE : View.VISIBLE
                newsTrackVisibility = ((newsTrackNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // 0x72 combines every bit that affects values read from the track: 0x2, 0x10, 0x20 and
        // 0x40.
        if ((dirtyFlags & 0x72L) != 0) {


            if ((dirtyFlags & 0x52L) != 0) {

                // If the track is null, the play state stays null, which matches neither state.
                // The result is the play drawable and a GONE playProgress.
                if (track != null) {
                    // read track.playState
                    trackPlayState = track.getPlayState();
                }

                // read track.playState == Track.PlayState.PLAY_STATE_PREPARING
                boolean trackPlayStatePreparing = (trackPlayState) == (com.prilavik.audio.Track.PlayState.PLAY_STATE_PREPARING);
                // read track.playState == Track.PlayState.PLAY_STATE_PLAYING
                boolean trackPlayStatePlaying = (trackPlayState) == (com.prilavik.audio.Track.PlayState.PLAY_STATE_PLAYING);
                if((dirtyFlags & 0x52L) != 0) {
                    if(trackPlayStatePreparing) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x52L) != 0) {
                    if(trackPlayStatePlaying) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // read track.playState == Track.PlayState.PLAY_STATE_PREPARING ? View.VISIBLE : View.GONE
                trackPlayStatePreparingVisibility = ((trackPlayStatePreparing) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read track.playState == Track.PlayState.PLAY_STATE_PLAYING ? pause drawable : play drawable
                trackPlayStatePlayingDrawable = ((trackPlayStatePlaying) ? (getDrawableFromResource(TabButtonVoice, R.drawable.activity_button_pause)) : (getDrawableFromResource(TabButtonVoice, R.drawable.activity_button_play)));
            }
            // When the track is null, the value stays 0f, so the circular progress is reset to 0.
            if ((dirtyFlags & 0x62L) != 0 && track != null) {

                    // read track.seekPositionForProgressView
                    trackSeekPositionForProgressView = track.getSeekPositionForProgressView();
            }
        }

        // Views are written only after every value has been computed, and each write is guarded by
        // the same mask that produced its value.
        if ((dirtyFlags & 0x52L) != 0) {

                android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.TabButtonVoice, trackPlayStatePlayingDrawable);
                this.playProgress.setVisibility(trackPlayStatePreparingVisibility);
        }
        // The included bar receives the news only when the news object itself is replaced or
        // everything is rebound. Changes to the news's fields do not reach it here.
        if ((dirtyFlags & 0x41L) != 0) {

                this.commentSendBar.setNews(news);
        }
        if ((dirtyFlags & 0x49L) != 0) {

                this.contentProgress.setVisibility(newsContentVisibility);
                this.contentText.setVisibility(newsContentVisibility);
        }
        if ((dirtyFlags & 0x45L) != 0) {

                this.trackContainer.setVisibility(newsTrackVisibility);
        }
        if ((dirtyFlags & 0x62L) != 0) {

                this.progressPvCircularDeterminate.setPv_progress(trackSeekPositionForProgressView);
        }
        // Gives the included binding its own pass, in which it applies whatever its setNews call
        // marked dirty.
        executeBindingsOn(commentSendBar);
    }

    /**
     * Uses the app-wide default DataBindingComponent. The other overloads let a caller supply one.
     */
    public static ActivityNewsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityNewsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityNewsBinding) DataBindingUtil.inflate(inflater, R.layout.activity_news, root, attachToRoot, bindingComponent);
    }
    public static ActivityNewsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and then binds directly, so the root tag check in bind applies.
     */
    public static ActivityNewsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_news, null, false), bindingComponent);
    }
    public static ActivityNewsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityNewsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_news carries this tag. Any other view is rejected
        // before the constructor casts its children.
        if (!"layout/activity_news_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityNewsBinding(bindingComponent, view);
    }
}
