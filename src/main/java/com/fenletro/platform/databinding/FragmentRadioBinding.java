/*
 * Binds a radio player screen to two observable models, a News item and a Track. Setters and model
 * change callbacks record which data changed as bits in one dirty mask, then ask for a rebind.
 * executeBindings later takes and clears that mask, reads only the model getters the set bits
 * need, and pushes the values into the title text, play button, loading view, slider and time
 * labels. Static inflate and bind methods create the binding from the fragment_radio layout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavik.audio.Track;
import com.prilavik.bean.News;
import com.prilavik.widget.MaterialSlider;
import com.prilavik.widget.SlowScrollViewPager;
import com.fenletro.platform.R;
import com.rey.material.widget.ProgressView;

public class FragmentRadioBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps layout ids to slots 8 to 11 of the array that mapBindings fills, so views that carry no
     * binding tag can still be found by id.
     */
    private static final SparseIntArray viewsWithIds;
    public final View ListLayout;
    public final ImageButton PlayerButtonPlay;
    public final TextView PlayerInfoTitle;
    public final MaterialSlider PlayerProgress;
    public final TextView PlayerProgressSize;
    public final TextView PlayerProgressText;

    public final SlowScrollViewPager RadioSlider;
    public final FrameLayout RootContainer;
    public final ImageView SliderBackground;
    public final FrameLayout ViewPagerContainer;
    public final View ViewPagerDispatchTouchView;
    public final View layoutEmpty;
    public final View layoutErrorNetwork;
    public final View layoutLoadFailed;
    public final View layoutLoading;

    private final LinearLayout listLayoutContainer;
    private final ProgressView playerProgressView;

    private News mNews;

    /**
     * Bit 1 is news and bit 2 is track. Bit 4 is a news field; bits 8, 16, 32, 64 and 128 are
     * track fields. Bit 256 forces a full rebind, and every check in executeBindings includes it.
     */
    private long mDirtyFlags;

    private Track mTrack;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ViewPagerContainer, 8);
        viewsWithIds.put(R.id.SliderBackground, 9);
        viewsWithIds.put(R.id.RadioSlider, 10);
        viewsWithIds.put(R.id.ViewPagerDispatchTouchView, 11);
    }

    public FragmentRadioBinding(DataBindingComponent dataBindingComponent, View view) {
        // The 2 is the number of observable slots: News is registered at slot 0 and Track at slot
        // 1.
        super(dataBindingComponent, view, 2);
        this.mDirtyFlags = -1;
        // Collects 12 views into an array indexed by binding slot; slots 0 to 7 come from tagged
        // views and 8 to 11 from viewsWithIds.
        Object[] toIncludeViews = mapBindings(dataBindingComponent, view, 12, includedLayouts, viewsWithIds);
        this.ListLayout = ((View) toIncludeViews[1]);
        // Clears the binding tag once the view is captured, so the tag does not stay on the live
        // view.
        this.ListLayout.setTag(null);
        this.PlayerButtonPlay = ((ImageButton) toIncludeViews[3]);
        this.PlayerButtonPlay.setTag(null);
        this.PlayerInfoTitle = ((TextView) toIncludeViews[2]);
        this.PlayerInfoTitle.setTag(null);
        this.PlayerProgress = ((MaterialSlider) toIncludeViews[5]);
        this.PlayerProgress.setTag(null);
        this.PlayerProgressSize = ((TextView) toIncludeViews[7]);
        this.PlayerProgressSize.setTag(null);
        this.PlayerProgressText = ((TextView) toIncludeViews[6]);
        this.PlayerProgressText.setTag(null);
        this.RadioSlider = ((SlowScrollViewPager) toIncludeViews[10]);
        this.RootContainer = ((FrameLayout) toIncludeViews[0]);
        this.RootContainer.setTag(null);
        this.SliderBackground = ((ImageView) toIncludeViews[9]);
        this.ViewPagerContainer = ((FrameLayout) toIncludeViews[8]);
        this.ViewPagerDispatchTouchView = ((View) toIncludeViews[11]);
        this.layoutEmpty = ((View) toIncludeViews[0]);
        this.layoutEmpty.setTag(null);
        this.layoutErrorNetwork = ((View) toIncludeViews[0]);
        this.layoutErrorNetwork.setTag(null);
        this.layoutLoadFailed = ((View) toIncludeViews[0]);
        this.layoutLoadFailed.setTag(null);
        this.layoutLoading = ((View) toIncludeViews[0]);
        this.layoutLoading.setTag(null);
        this.listLayoutContainer = ((LinearLayout) toIncludeViews[1]);
        this.listLayoutContainer.setTag(null);
        this.playerProgressView = ((ProgressView) toIncludeViews[4]);
        this.playerProgressView.setTag(null);
        // Tags the root so that bind can later find this binding from the view.
        setRootTag(view);
        // Sets only bit 256, so the first executeBindings pass writes every bound view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, because bit 256 already selects every branch in
            // executeBindings.
            this.mDirtyFlags = 256;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Routes a generic variable id to its typed setter. It returns false for any other id so the
     * caller knows this layout has no such variable.
     */
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 13) {
            setNews((News) value);
        } else if (variableId == 22) {
            setTrack((Track) value);
        } else {
            return false;
        }
        return true;
    }

    public void setNews(News News) {
        // Moves the change listener from the old News to the new one at slot 0, so field changes
        // reach onFieldChange with localFieldId 0.
        updateRegistration(0, News);
        this.mNews = News;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public News getNews() {
        return this.mNews;
    }

    public void setTrack(Track Track) {
        // Same as setNews, but for Track at observable slot 1.
        updateRegistration(1, Track);
        this.mTrack = Track;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    public Track getTrack() {
        return this.mTrack;
    }

    /**
     * Called when a registered model reports a change. It dispatches on the slot the model was
     * registered at, and a true return means a rebind is needed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeNews((News) object, fieldId);
            case 1:
                return onChangeTrack((Track) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 marks the whole news object as changed (bit 1). Field 21 sets bit 4, which only
     * the title check (mask 263) reads.
     */
    private boolean onChangeNews(News News, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 21) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    /**
     * Each field id sets a bit that exactly one binding tests. Field 14 sets bit 8 (mask 266, play
     * state), 15 sets bit 16 (274, seek maximum), 16 sets bit 32 (290, seek value), 20 sets bit 64
     * (322, position text) and 19 sets bit 128 (386, duration text).
     */
    private boolean onChangeTrack(Track Track, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId == 20) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        } else if (fieldId != 19) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
    }

    protected void executeBindings() {
        boolean isPreparing;
        boolean isPlaying;
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the mask under the lock, so changes that arrive during this pass
            // set fresh bits and schedule another rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        News news = this.mNews;
        Track track = this.mTrack;
        String title = null;
        String titleLine = null;
        Track.PlayState playState = null;
        String timeDurationFromNet = null;
        String timeDuration = null;
        String timePosition = null;
        Drawable playButtonDrawable = null;
        int seekPosition = 0;
        int seekDuration = 0;
        int progressVisibility = 0;
        String secondary = null;
        // 263 is 256 + 4 + 2 + 1: a full rebind, a news field, a new track or a new news object.
        if ((dirtyFlags & 263) != 0) {
            if (news != null) {
                title = news.getTitle();
            }
            // StringBuilder appends a null title as the text "null". For example, a title
            // "Morning" gives "Morning\n".
            titleLine = new StringBuilder().append(title).append('\n').toString();
        }
        if ((dirtyFlags & 511) != 0) {
            // 266 is 256 + 8 + 2: a full rebind, a play state field change or a new track. With no
            // track, playState stays null, so both flags are false. The button then shows the play
            // drawable and the loading view is hidden.
            if ((dirtyFlags & 266) != 0) {
                if (track != null) {
                    playState = track.getPlayState();
                }
                isPreparing = playState == Track.PlayState.PLAY_STATE_PREPARING;
                isPlaying = playState == Track.PlayState.PLAY_STATE_PLAYING;
                if ((dirtyFlags & 266) != 0) {
                    if (isPreparing) {
                        dirtyFlags |= 1024;
                    } else {
                        dirtyFlags |= 512;
                    }
                }
                if ((dirtyFlags & 266) != 0) {
                    if (isPlaying) {
                        dirtyFlags |= 4096;
                    } else {
                        dirtyFlags |= 2048;
                    }
                }
                // The loading indicator is only shown while the track is preparing
                progressVisibility = isPreparing ? 0 : 8;
                // Shows pause while playing and play in every other state, including preparing.
                playButtonDrawable = isPlaying ? getDrawableFromResource(this.PlayerButtonPlay, R.drawable.player_button_pause) : getDrawableFromResource(this.PlayerButtonPlay, R.drawable.player_button_play);
            }
            if ((dirtyFlags & 263) != 0) {
                if (track != null) {
                    timeDurationFromNet = track.getTimeDurationFromNet();
                }
                // Combines the title line with the network duration. For example, "Morning\n" plus
                // "03:20" gives "Morning\n03:20" in PlayerInfoTitle.
                secondary = new StringBuilder().append(titleLine).append(timeDurationFromNet).toString();
            }
            // If the track is null, seekDuration keeps 0, so the slider maximum becomes 0.
            if ((dirtyFlags & 274) != 0) {
                if (track != null) {
                    seekDuration = track.getSeekDuration();
                }
            }
            if ((dirtyFlags & 290) != 0) {
                if (track != null) {
                    seekPosition = track.getSeekPosition();
                }
            }
            if ((dirtyFlags & 386) != 0) {
                if (track != null) {
                    timeDuration = track.getTimeDuration();
                }
            }
            if ((dirtyFlags & 322) != 0) {
                if (track != null) {
                    timePosition = track.getTimePosition();
                }
            }
        }
        // Each write below uses the same mask as the read above it, so a view is touched only when
        // its source changed.
        if ((dirtyFlags & 266) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.PlayerButtonPlay, playButtonDrawable);
            this.playerProgressView.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 263) != 0) {
            TextViewBindingAdapter.setText(this.PlayerInfoTitle, secondary);
        }
        // Sets the slider maximum before the value, so a new position is checked against the new
        // length when both change in one pass.
        if ((dirtyFlags & 274) != 0) {
            this.PlayerProgress.setSl_maxValue(seekDuration);
        }
        if ((dirtyFlags & 290) != 0) {
            this.PlayerProgress.setSl_value(seekPosition);
        }
        if ((dirtyFlags & 386) != 0) {
            TextViewBindingAdapter.setText(this.PlayerProgressSize, timeDuration);
        }
        if ((dirtyFlags & 322) != 0) {
            TextViewBindingAdapter.setText(this.PlayerProgressText, timePosition);
        }
    }

    /**
     * Inflates through DataBindingUtil with the default component, so attachToRoot and root act as
     * in LayoutInflater.
     */
    public static FragmentRadioBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRadioBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentRadioBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_radio, root, attachToRoot, bindingComponent);
    }

    public static FragmentRadioBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRadioBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the new view.
        return bind(inflater.inflate(R.layout.fragment_radio, null, false), bindingComponent);
    }

    public static FragmentRadioBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRadioBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root view whose tag marks it as the fragment_radio layout. Any other view
        // throws a RuntimeException whose message includes the tag it found.
        if ("layout/fragment_radio_0".equals(view.getTag())) {
            return new FragmentRadioBinding(bindingComponent, view);
        }
        throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
    }
}
