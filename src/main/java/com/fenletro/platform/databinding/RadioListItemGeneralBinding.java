/*
 * Binds one radio list row: it writes a News title, plus a Track's duration text, play-state icon
 * and preparing indicator, into the row's views. setNews, setTrack, and change events from either
 * observed object, set bits in mDirtyFlags under this object's lock and ask for a rebind.
 * executeBindings takes and clears those bits and rewrites only the views those bits cover. Bit
 * 0x1 stands for the whole News, 0x2 for the whole Track, 0x4 for the title, 0x8 for the play
 * state and 0x10 for a full refresh. The static inflate and bind methods build an instance from
 * the radio_list_item_general layout, or from a view carrying its tag.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavik.audio.Track;
import com.prilavik.bean.News;
import com.fenletro.platform.R;

public class RadioListItemGeneralBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only thumbnail is found by id, at slot 5 of the 6-slot array, and executeBindings writes
     * nothing to it.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.thumbnail, 5);
    }
    // views
    public final android.widget.TextView date;
    public final android.widget.ImageView icon;
    /**
     * Progress indicator that is VISIBLE only while the Track's play state is
     * PLAY_STATE_PREPARING.
     */
    private final com.rey.material.widget.ProgressView mboundView4;
    public final android.widget.FrameLayout root;
    public final android.widget.TextView size;
    public final android.widget.ImageView thumbnail;
    // variables
    private News mNews;
    private Track mTrack;

    public RadioListItemGeneralBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 for the News and 1 for the Track, matching onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.date = (android.widget.TextView) bindings[2];
        this.date.setTag(null);
        this.icon = (android.widget.ImageView) bindings[3];
        this.icon.setTag(null);
        this.mboundView4 = (com.rey.material.widget.ProgressView) bindings[4];
        this.mboundView4.setTag(null);
        this.root = (android.widget.FrameLayout) bindings[0];
        this.root.setTag(null);
        this.size = (android.widget.TextView) bindings[1];
        this.size.setTag(null);
        // Found by id rather than by a binding tag, so its tag is not cleared.
        this.thumbnail = (android.widget.ImageView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every top-level mask tested by executeBindings (0x15, 0x1a, 0x12), so
                // a full refresh rewrites title, icon, progress and duration.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable) {
        // Id 13 routes to setNews and 22 to setTrack; any other id returns false. A wrong object
        // type throws ClassCastException at the cast.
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
        // The News goes in slot 0. Its bit 0x1 passes only the 0x15 mask, so a new News rewrites
        // just the title text.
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
    public void setTrack(Track Track) {
        // The Track goes in slot 1, so playState changes arrive through onFieldChange. Its bit 0x2
        // passes masks 0x1a and 0x12, so icon, progress indicator and duration are all recomputed.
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
        switch (localFieldId) {
            case 0 :
                return onChangeNews((News) object, fieldId);
            case 1 :
                return onChangeTrack((Track) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNews(News News, int fieldId) {
        // Property id 0 sets 0x1 and 21 sets 0x4; other News property ids set nothing and return
        // false.
        switch (fieldId) {
            // whole object changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
        // Property id 0 sets 0x2 and 14 sets 0x8. A play-state change alone passes 0x1a but not
        // 0x12, so the duration text is not re-read.
        switch (fieldId) {
            // whole object changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // playState
            case 14: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the pending bits in one locked step; bits set later stay for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        News news = mNews;
        Track.PlayState trackPlayState = null;
        int trackPreparingAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        java.lang.String trackGetTimeDurationFromNet = null;
        java.lang.String title = null;
        // Local copy, so the play state and duration in this pass come from one Track even if
        // setTrack runs meanwhile.
        Track track = mTrack;
        boolean trackPlaying = false;
        Drawable trackPausedIconDrawable = null;
        Drawable trackIconDrawable = null;

        // 0x15 covers the whole News, its title or a full refresh. A null News leaves title null,
        // clearing the text.
        if ((dirtyFlags & 0x15L) != 0 && news != null) {
            // read News.title
            title = news.getTitle();
        }
        // With a null Track, trackPlayState stays null and both comparisons below are false. The
        // icon then becomes radio_list_play and the progress view is GONE.
        if ((dirtyFlags & 0x1aL) != 0) {

                if (track != null) {
                    // read Track.playState
                    trackPlayState = track.getPlayState();
                }

                // read (Track.playState) == (Track.PlayState.PLAY_STATE_PREPARING)
                boolean trackPreparing = trackPlayState == Track.PlayState.PLAY_STATE_PREPARING;
                // read (Track.playState) == (Track.PlayState.PLAY_STATE_PLAYING)
                trackPlaying = trackPlayState == Track.PlayState.PLAY_STATE_PLAYING;
            if((dirtyFlags & 0x1aL) != 0) {
                if(trackPreparing) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // 0x200, set when the Track is not playing, is what the block below tests. These bits
            // exist only on the local copy, never in mDirtyFlags.
            if((dirtyFlags & 0x1aL) != 0) {
                if(trackPlaying) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read trackPreparing ? View.VISIBLE : View.GONE
                trackPreparingAndroidViewViewVISIBLEAndroidViewViewGONE = trackPreparing ? android.view.View.VISIBLE : android.view.View.GONE;
            // Duration text is re-read only for a whole-Track change or a full refresh (0x12).
            if ((dirtyFlags & 0x12L) != 0 && track != null) {
                // read Track.timeDurationFromNet
                trackGetTimeDurationFromNet = track.getTimeDurationFromNet();
            }
        }
        // the paused/play drawable is only needed when the track is not playing
        if ((dirtyFlags & 0x200L) != 0) {

                // read (Track.playState) == (Track.PlayState.PLAY_STATE_PAUSED)
                boolean trackPaused = trackPlayState == Track.PlayState.PLAY_STATE_PAUSED;
            if((dirtyFlags & 0x200L) != 0) {
                if(trackPaused) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // Example: PLAY_STATE_PAUSED gives radio_list_state_paused. Any other non-playing
                // state, including a null state, gives radio_list_play.
                if (trackPaused) {
                    trackPausedIconDrawable = getDrawableFromResource(icon, R.drawable.radio_list_state_paused);
                } else {
                    trackPausedIconDrawable = getDrawableFromResource(icon, R.drawable.radio_list_play);
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                // When playing, radio_list_pause is used and trackPausedIconDrawable is never
                // computed. Otherwise the drawable chosen in the block above is taken.
                if (trackPlaying) {
                    trackIconDrawable = getDrawableFromResource(icon, R.drawable.radio_list_pause);
                } else {
                    trackIconDrawable = trackPausedIconDrawable;
                }
        }

        if ((dirtyFlags & 0x15L) != 0) {
            // The News title is written into the view held in the date field.
            TextViewBindingAdapter.setText(this.date, title);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The drawable and the progress visibility are written together because both come from
            // the same play-state read.
            ImageViewBindingAdapter.setImageDrawable(this.icon, trackIconDrawable);
            this.mboundView4.setVisibility(trackPreparingAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The Track's duration text is written into the view held in the size field; a null
            // Track clears it.
            TextViewBindingAdapter.setText(this.size, trackGetTimeDurationFromNet);
        }
    }

    public static RadioListItemGeneralBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RadioListItemGeneralBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id, so the cast holds for
        // radio_list_item_general.
        return (RadioListItemGeneralBinding) DataBindingUtil.inflate(inflater, R.layout.radio_list_item_general, root,
                attachToRoot, bindingComponent);
    }

    public static RadioListItemGeneralBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RadioListItemGeneralBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching; the caller adds the root view to a hierarchy.
        return bind(inflater.inflate(R.layout.radio_list_item_general, null, false), bindingComponent);
    }

    public static RadioListItemGeneralBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RadioListItemGeneralBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than exactly this one, including null, throws a RuntimeException naming
        // the tag found.
        if (!"layout/radio_list_item_general_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RadioListItemGeneralBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
