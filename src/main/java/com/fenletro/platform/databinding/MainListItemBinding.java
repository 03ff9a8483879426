/*
 * Binds a news list row to a News item and an optional audio Track, keeping the row's texts,
 * visibilities, voice button image and progress indicators in step with both objects. Setters and
 * field-change callbacks only set bits in a shared dirty mask and request a rebind.
 * executeBindings later takes and clears that mask under the object lock, reads only the model
 * properties whose bits are set, and writes only the views those properties drive. Observers
 * registered through updateRegistration route News changes under local id 0 and Track changes
 * under local id 1 into onFieldChange. The static inflate and bind methods build instances from
 * the main_list_item layout, and the constructor forces one full bind.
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

import com.prilavik.audio.Track;
import com.prilavik.bean.News;
import com.prilavik.widget.MaterialProgressView;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;
import com.rey.material.widget.ProgressView;

public class MainListItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes =
    null;
    /**
     * Views that have ids but no bound expressions, mapped to fixed slots 12 and 13 so mapBindings
     * stores them there in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageArea, 12);
        sViewsWithIds.put(R.id.imageView, 13);
    }
    // views
    public final RelativeLayout imageArea;
    public final ImageView imageView;
    public final ImageButton listItemIdVoice;
    private final View videoArea;
    private final ProgressView progressView;
    private final ImageView videoIcon;
    private final UTextView channelText;
    private final UTextView subjectText;
    private final UTextView commentsText;
    private final UTextView dateText;
    public final MaterialProgressView progressPvCircularDeterminate;
    public final FrameLayout root;
    public final UTextView subTitle;
    public final UTextView title;
    // variables
    private Track mTrack;
    private News mNews;
    /**
     * Dirty bits: 0x1 news replaced, 0x2 track replaced, 0x4 news subject flag, 0x8 news comments
     * count, 0x10 track play state, 0x20 track seek position, 0x40 refresh everything. It starts
     * with every bit set, and the constructor's invalidateAll then sets it to 0x40.
     */
    private long mDirtyFlags = -1L;

    public MainListItemBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is the number of observable slots, one per model: News uses slot 0 and Track uses slot
        // 1, matching the ids passed to updateRegistration.
        super(bindingComponent, root, 2);
        // 14 is the length of the returned array. Indexes 0 to 11 come from the layout's binding
        // tags, and 12 and 13 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.imageArea = (RelativeLayout) bindings[12];
        this.imageView = (ImageView) bindings[13];
        this.listItemIdVoice = (ImageButton) bindings[9];
        // Each bound view's tag is cleared after mapBindings has used it to place the view, so the
        // tag no longer holds the layout marker.
        this.listItemIdVoice.setTag(null);
        this.videoArea = (View) bindings[1];
        this.videoArea.setTag(null);
        this.progressView = (ProgressView) bindings[10];
        this.progressView.setTag(null);
        this.videoIcon = (ImageView) bindings[2];
        this.videoIcon.setTag(null);
        this.channelText = (UTextView) bindings[5];
        this.channelText.setTag(null);
        this.subjectText = (UTextView) bindings[6];
        this.subjectText.setTag(null);
        this.commentsText = (UTextView) bindings[7];
        this.commentsText.setTag(null);
        this.dateText = (UTextView) bindings[8];
        this.dateText.setTag(null);
        this.progressPvCircularDeterminate = (MaterialProgressView) bindings[11];
        this.progressPvCircularDeterminate.setTag(null);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.subTitle = (UTextView) bindings[4];
        this.subTitle.setTag(null);
        this.title = (UTextView) bindings[3];
        this.title.setTag(null);
        // setRootTag stores this binding on the root view so the library can look it up from that
        // view.
        setRootTag(root);
        // Forces the first executeBindings to fill every view even if neither variable is ever
        // set. With both models null, the row shows empty texts and hides its optional views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than OR-ed, because 0x40 alone is enough: every
                // mask tested in executeBindings includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or field change has not yet been flushed by
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 22 and 13 are the variable ids for track and news, the same ids the setters pass to
        // notifyPropertyChanged. A value of the wrong type fails the cast with a
        // ClassCastException.
        switch(variableId) {
            // track
            case 22 :
                setTrack((Track) variable);
                break;
            // news
            case 13 :
                setNews((News) variable);
                break;
            default:
                // Returning false tells the caller that this layout has no variable with that id.
                variableSet = false;
        }
            return variableSet;
    }

    public void setTrack(Track Track) {
        // Moves the slot-1 observer from the old track to the new one, so later property changes
        // on the new track reach onChangeTrack. Passing null only drops the observer.
        updateRegistration(1, Track);
        this.mTrack = Track;
        synchronized(this) {
            // Marks the whole track dirty, so the next pass re-reads both the play state and the
            // seek position.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        // The rebind is only scheduled here, so several setters called in a row are flushed
        // together in one executeBindings.
        super.requestRebind();
    }
    public Track getTrack() {
        return mTrack;
    }
    public void setNews(News News) {
        // Moves the slot-0 observer to the new news object, so its property changes reach
        // onChangeNews.
        updateRegistration(0, News);
        this.mNews = News;
        synchronized(this) {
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
        // localFieldId is the slot given to updateRegistration; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeNews((News) object, fieldId);
            case 1 :
                return onChangeTrack((Track) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNews(News News, int fieldId) {
        // Field id 0 means the whole object notified a change, and 3 and 18 are the property ids
        // named beside them. Any other id returns false, so changes to other News properties never
        // trigger a rebind.
        switch (fieldId) {
            // whole object
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // comments count
            case 3: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // subject flag
            case 18: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTrack(Track Track, int fieldId) {
        // Field id 0 marks the whole track, while 14 and 17 map to their own bits. Changes to
        // other Track properties return false and are ignored.
        switch (fieldId) {
            // whole object
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // play state
            case 14: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // seek position
            case 17: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under one lock. A setter that runs during this pass sets fresh
        // bits that survive for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals, so the whole pass works with the same pair of
        // objects even if a setter runs meanwhile.
        News news = mNews;
        // The defaults below are what the views receive when a model is null. For example, a null
        // news gives null texts, a hidden subtitle, a two-line title and a comments count of 0.
        Track.PlayState trackPlayState = null;
        String newsSubTitle = null;
        boolean newsIsFromChannel = false;
        int trackPlayStatePreparingShowViewVISIBLEGONE = 0;
        String newsCommentsCountString = null;
        float trackSeekPositionForProgressView = 0;
        int newsIsVideoShowViewVISIBLEGONE = 0;
        int newsCommentsCount = 0;
        int newsSubTitleNullShowViewGONEVISIBLE = 0;
        int newsIsFromChannelShowViewVISIBLEGONE = 0;
        Track track = mTrack;
        String newsTitleUG = null;
        int newsSubTitleNullMaxLines = 0;
        String newsDateString = null;
        int newsCommentsCountShowViewVISIBLEGONE = 0;
        int newsIsSubjectShowViewVISIBLEGONE = 0;
        Drawable trackPlayStatePlayingVoiceButtonDrawable = null;
        int newsIsHasVoiceShowViewVISIBLEGONE = 0;
        boolean newsIsSubject = false;
        boolean newsIsVideo = false;
        boolean newsIsHasVoice = false;

        // 0x4d is the union of every news-related bit (0x1, 0x4, 0x8, 0x40), so this whole block
        // is skipped when only track bits changed.
        if ((dirtyFlags & 0x4dL) != 0) {
            // 0x41 means news replaced or a full refresh. The properties read here have no change
            // bits of their own, so they are re-read only then.
            if ((dirtyFlags & 0x41L) != 0) {
                if (news != null) {
                    // read news.subTitle
                    newsSubTitle = news.getSubTitle();
                    // read news.isFromChannel
                    newsIsFromChannel = news.isFromChannel();
                    // read news.titleUG
                    newsTitleUG = news.getTitleUG();
                    // read news.dateString
                    newsDateString = news.getDateString();
                    // read news.isVideo
                    newsIsVideo = news.isVideo();
                    // read news.hasVoice
                    newsIsHasVoice = news.isHasVoice();
                }
                // The higher bits set here go only into the local copy and record which branch
                // each condition took. The view writes at the end test only the low bits.
                if((dirtyFlags & 0x41L) != 0) {
                    if(newsIsFromChannel) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    if(newsIsVideo) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x41L) != 0) {
                    if(newsIsHasVoice) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                // read news.subTitle == null
                boolean newsSubTitleNull = newsSubTitle == null;
                    // read news.isFromChannel ? View.VISIBLE : View.GONE
                    newsIsFromChannelShowViewVISIBLEGONE = newsIsFromChannel ? View.VISIBLE : View.GONE;
                    // read news.isVideo ? View.VISIBLE : View.GONE
                    newsIsVideoShowViewVISIBLEGONE = newsIsVideo ? View.VISIBLE : View.GONE;
                    // read news.hasVoice ? View.VISIBLE : View.GONE
                    newsIsHasVoiceShowViewVISIBLEGONE = newsIsHasVoice ? View.VISIBLE : View.GONE;
                // A null subtitle hides the subtitle view and lets the title take two lines. For
                // example, a subtitle of "x" gives a visible subtitle and a one-line title.
                if((dirtyFlags & 0x41L) != 0) {
                    if(newsSubTitleNull) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read news.subTitle == null ? View.GONE : View.VISIBLE
                    newsSubTitleNullShowViewGONEVISIBLE = newsSubTitleNull ? View.GONE : View.VISIBLE;
                    // read news.subTitle == null ? 2 : 1
                    newsSubTitleNullMaxLines = newsSubTitleNull ? 2 : 1;
            }
            // 0x49 means news replaced, comments count changed, or a full refresh. For example, a
            // count notification alone sets 0x8: 0x4d passes, 0x41 fails, so only this block and
            // the commentsText writes run.
            if ((dirtyFlags & 0x49L) != 0) {
                if (news != null) {
                    // read news.commentsCount
                    newsCommentsCount = news.getCommentsCount();
                }
                    // read String.valueOf(news.commentsCount)
                    newsCommentsCountString = String.valueOf(newsCommentsCount);
                // read news.commentsCount > 0
                boolean newsCommentsCountGreaterThan0 = newsCommentsCount > 0;
                // A count of 0 or below still produces text such as "0", but the view is set to
                // GONE; only positive counts are shown.
                if((dirtyFlags & 0x49L) != 0) {
                    if(newsCommentsCountGreaterThan0) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // read news.commentsCount > 0 ? View.VISIBLE : View.GONE
                    newsCommentsCountShowViewVISIBLEGONE = newsCommentsCountGreaterThan0 ? View.VISIBLE : View.GONE;
            }
            // 0x45 means news replaced, subject flag changed, or a full refresh.
            if ((dirtyFlags & 0x45L) != 0) {
                if (news != null) {
                    // read news.isSubject
                    newsIsSubject = news.isSubject();
                }
                if((dirtyFlags & 0x45L) != 0) {
                    if(newsIsSubject) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // read news.isSubject ? View.VISIBLE : View.GONE
                    newsIsSubjectShowViewVISIBLEGONE = newsIsSubject ? View.VISIBLE : View.GONE;
            }
        }
        // 0x72 covers every track bit (0x2, 0x10, 0x20, 0x40).
        if ((dirtyFlags & 0x72L) != 0) {
            // 0x52 means track replaced, play state changed, or a full refresh.
            if ((dirtyFlags & 0x52L) != 0) {
                if (track != null) {
                    // read track.playState
                    trackPlayState = track.getPlayState();
                }
                // A null track leaves trackPlayState null, so both comparisons are false: the
                // preparing spinner goes GONE and the inactive button drawable is chosen.
                boolean trackPlayStatePreparing = trackPlayState == Track.PlayState.PLAY_STATE_PREPARING;
                boolean trackPlayStatePlaying = trackPlayState == Track.PlayState.PLAY_STATE_PLAYING;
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
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // read track.playState == PLAY_STATE_PREPARING ? View.VISIBLE : View.GONE
                    trackPlayStatePreparingShowViewVISIBLEGONE = trackPlayStatePreparing ? View.VISIBLE : View.GONE;
                    // read track.playState == PLAY_STATE_PLAYING ? @drawable/button_voice_active : @drawable/button_voice
                if (trackPlayStatePlaying) {
                    // The drawable is loaded through the voice button's resources, and it is
                    // fetched again on every pass that re-reads the play state.
                    trackPlayStatePlayingVoiceButtonDrawable = getDrawableFromResource(listItemIdVoice, R.drawable.button_voice_active);
                } else {
                    trackPlayStatePlayingVoiceButtonDrawable = getDrawableFromResource(listItemIdVoice, R.drawable.button_voice);
                }
            }
            // 0x62 means track replaced, seek position changed, or a full refresh; a null track
            // leaves the progress at 0. For example, a seek-only change sets 0x20: 0x52 fails, so
            // the play state is not read and only the determinate progress view is written.
            if ((dirtyFlags & 0x62L) != 0 && track != null) {
                // read track.seekPositionForProgressView
                trackSeekPositionForProgressView = track.getSeekPositionForProgressView();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x52L) != 0) {
            // The writes are grouped by the same masks as the reads, so each view is touched only
            // when a value feeding it was recomputed in this pass.
            ImageViewBindingAdapter.setImageDrawable(this.listItemIdVoice, trackPlayStatePlayingVoiceButtonDrawable);
            this.progressView.setVisibility(trackPlayStatePreparingShowViewVISIBLEGONE);
        }
        // The subtitle visibility and the title's line limit are written together, so the title
        // gains its second line exactly when the subtitle is hidden.
        if ((dirtyFlags & 0x41L) != 0) {
            this.listItemIdVoice.setVisibility(newsIsHasVoiceShowViewVISIBLEGONE);
            this.videoArea.setVisibility(newsIsVideoShowViewVISIBLEGONE);
            this.videoIcon.setVisibility(newsIsVideoShowViewVISIBLEGONE);
            this.channelText.setVisibility(newsIsFromChannelShowViewVISIBLEGONE);
            TextViewBindingAdapter.setText(this.dateText, newsDateString);
            TextViewBindingAdapter.setText(this.subTitle, newsSubTitle);
            this.subTitle.setVisibility(newsSubTitleNullShowViewGONEVISIBLE);
            this.title.setMaxLines(newsSubTitleNullMaxLines);
            TextViewBindingAdapter.setText(this.title, newsTitleUG);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            this.subjectText.setVisibility(newsIsSubjectShowViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.commentsText, newsCommentsCountString);
            this.commentsText.setVisibility(newsCommentsCountShowViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Passes the float read from the track straight to the circular determinate progress
            // view.
            this.progressPvCircularDeterminate.setPv_progress(trackSeekPositionForProgressView);
        }
    }

    public static MainListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MainListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates against the given parent so the row gets layout params from it; attachToRoot
        // decides whether the row is also added to that parent.
        return (MainListItemBinding)DataBindingUtil.<MainListItemBinding>inflate(inflater, R.layout.main_list_item, root, attachToRoot, bindingComponent);
    }
    public static MainListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MainListItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container, and then
        // binds the result.
        return bind(inflater.inflate(R.layout.main_list_item, null, false), bindingComponent);
    }
    public static MainListItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MainListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout's root view carries this tag. Any other view, including one whose tag is
        // null, is rejected, and its tag is shown in the message.
        if (!"layout/main_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainListItemBinding(bindingComponent, view);
    }
}
