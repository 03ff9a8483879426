/*
 * Binds a news detail screen to a News and a Track. It keeps typed references to the inflated
 * views, records which inputs changed in a bit mask, and on each rebind pushes only the affected
 * values into the views. setNews and setTrack (or setVariable with ids 13 and 22) store the
 * objects, register them for change callbacks and request a rebind. Observable changes arrive
 * through onFieldChange, which sets dirty bits. executeBindings later reads and clears those bits
 * and updates the voice button icon, two progress views, two frame visibilities and the nested
 * comment bar, whose binding is invalidated, queried and executed together with this one.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.prilavik.audio.Track;
import com.prilavik.bean.News;
import com.prilavik.widget.MaterialProgressView;
import com.fenletro.platform.R;
import com.rey.material.widget.ProgressView;

public class ActivityNewsGeneralBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view IDs to their slot in the bindings array built by mapBindings; slots 8 to 14 hold
     * views found by ID rather than by binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton ActionButtonLeft;
    public final ImageButton ActionButtonRight;
    public final View BackgroundDim;
    public final View OverlayView;
    public final FrameLayout RootResizeLayout;
    public final ImageButton TabButtonShare;
    public final ImageButton TabButtonVoice;
    public final Toolbar Toolbar;
    public final WebView WebView;
    /**
     * Dirty bits: 1 news replaced, 2 track replaced, 4 the news's nested track changed, 8 news
     * field 4 changed, 16 track field 14 changed, 32 track field 17 changed, 64 everything. After
     * construction every read and write happens under synchronized(this).
     */
    private long mDirtyFlags;
    private News news;
    private Track track;
    /**
     * Binding for the included comment_send_bar layout, kept in slot 7; it receives the current
     * News and runs its own bindings whenever this binding executes.
     */
    private final CommentSendBarBinding mboundView1;
    private final FrameLayout mboundView2;
    private final FrameLayout mboundView3;
    private final ProgressView mboundView5;
    public final MaterialProgressView progressPvCircularDeterminate;
    public final FrameLayout root;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(15);
        sIncludes = includedLayouts;
        // Declares that the view in slot 1 contains one include, comment_send_bar, whose binding
        // is placed in slot 7.
        includedLayouts.setIncludes(1, new String[]{"comment_send_bar"}, new int[]{7}, new int[]{R.layout.comment_send_bar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.WebView, 8);
        sViewsWithIds.put(R.id.OverlayView, 9);
        sViewsWithIds.put(R.id.Toolbar, 10);
        sViewsWithIds.put(R.id.TabButtonShare, 11);
        sViewsWithIds.put(R.id.ActionButtonLeft, 12);
        sViewsWithIds.put(R.id.ActionButtonRight, 13);
        sViewsWithIds.put(R.id.BackgroundDim, 14);
    }

    public ActivityNewsGeneralBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observable local fields: 0 for news, 1 for track, 2 for the track
        // nested inside news, matching the cases in onFieldChange.
        super(bindingComponent, root, 3);
        this.mDirtyFlags = -1L;
        // Collects the 15 views into an array indexed by slot: 0 to 6 are tagged bound views, 7 is
        // the include, 8 to 14 are the ID-mapped views listed in sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.ActionButtonLeft = (ImageButton) bindings[12];
        this.ActionButtonRight = (ImageButton) bindings[13];
        this.BackgroundDim = (View) bindings[14];
        this.OverlayView = (View) bindings[9];
        this.RootResizeLayout = (FrameLayout) bindings[1];
        // Clearing the tag removes the binding marker mapBindings used to locate this view.
        this.RootResizeLayout.setTag(null);
        this.TabButtonShare = (ImageButton) bindings[11];
        this.TabButtonVoice = (ImageButton) bindings[4];
        this.TabButtonVoice.setTag(null);
        this.Toolbar = (Toolbar) bindings[10];
        this.WebView = (WebView) bindings[8];
        this.mboundView1 = (CommentSendBarBinding) bindings[7];
        setContainedBinding(this.mboundView1);
        this.mboundView2 = (FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (ProgressView) bindings[5];
        this.mboundView5.setTag(null);
        this.progressPvCircularDeterminate = (MaterialProgressView) bindings[6];
        this.progressPvCircularDeterminate.setTag(null);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every bound view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed: bit 64 alone makes every mask tested in executeBindings
            // match, since each of those masks includes 64.
            this.mDirtyFlags = 64L;
        }
        // Also invalidates the comment bar so both layouts refresh in the same pass.
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested comment bar counts as pending here too.
        return this.mboundView1.hasPendingBindings();
    }

    /**
     * Returns true only for the two ids this layout uses, 13 for news and 22 for track; any other
     * id returns false with nothing changed, and a value of the wrong type fails the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        if (13 == variableId) {
            setNews((News) variable);
        } else if (22 != variableId) {
            return false;
        } else {
            setTrack((Track) variable);
        }
        return true;
    }

    public void setNews(News news2) {
        // Registers the new News as local field 0 so its property changes reach onChangeNews.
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

    public void setTrack(Track track2) {
        updateRegistration(1, track2);
        this.track = track2;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    public Track getTrack() {
        return this.track;
    }

    /**
     * Routes a change callback to the handler for the local field that raised it; the result tells
     * the caller whether a dirty bit was set.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeNews((News) object, fieldId);
            case 1:
                return onChangeTrack((Track) object, fieldId);
            case 2:
                return onChangeNewsTrack((Track) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field 0 means the whole News changed (bit 1); field 22 sets bit 4, the same bit a change
     * inside the nested track sets, so the track frame is recomputed; field 4 sets bit 8, which
     * recomputes the content-based visibility. Other fields are ignored.
     */
    private boolean onChangeNews(News news2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 22) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId != 4) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
    }

    /**
     * Field 0 sets bit 2 as if the track were replaced; field 14 sets bit 16, refreshing the
     * play-state icon and spinner; field 17 sets bit 32, refreshing only the seek position.
     */
    private boolean onChangeTrack(Track track2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId != 17) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
    }

    /**
     * Only a whole-object change of the track nested in News matters here; it shares bit 4 with
     * news field 22.
     */
    private boolean onChangeNewsTrack(Track track2, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock so changes arriving during this pass set fresh bits
        // for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        News news2 = this.news;
        Track.PlayState trackPlayState = null;
        int trackProgressVisibility = 0;
        float trackSeekPosition = 0.0f;
        String newsContent = null;
        Drawable voiceTabButtonDrawable = null;
        int newsContentVisibility = 0;
        Track track2 = this.track;
        Track newsTrack = null;
        int newsTrackVisibility = 0;
        // 77 is 64|8|4|1: any change that can affect the content or nested-track visibility.
        if ((77 & dirtyFlags) != 0) {
            // 73 is 64|8|1: recompute the content frame visibility; a null news leaves newsContent
            // null.
            if ((73 & dirtyFlags) != 0) {
                if (news2 != null) {
                    newsContent = news2.getContent();
                }
                boolean hasContent = newsContent != null;
                if ((73 & dirtyFlags) != 0) {
                    if (hasContent) {
                        dirtyFlags |= 4096;
                    } else {
                        dirtyFlags |= 2048;
                    }
                }
                // With content the frame in slot 2 becomes GONE (8); without content, including
                // when news is null, it is VISIBLE (0).
                if (hasContent) {
                    newsContentVisibility = 8;
                } else {
                    newsContentVisibility = 0;
                }
            }
            // 69 is 64|4|1: the nested track may have changed.
            if ((69 & dirtyFlags) != 0) {
                if (news2 != null) {
                    newsTrack = news2.getTrack();
                }
                // Re-registers local field 2 on whatever track the news now holds so later changes
                // inside it raise onChangeNewsTrack.
                updateRegistration(2, newsTrack);
                boolean noTrack = newsTrack == null;
                if ((69 & dirtyFlags) != 0) {
                    if (noTrack) {
                        dirtyFlags |= 16384;
                    } else {
                        dirtyFlags |= 8192;
                    }
                }
                // No track hides the frame in slot 3 (GONE); any track shows it.
                if (noTrack) {
                    newsTrackVisibility = 8;
                } else {
                    newsTrackVisibility = 0;
                }
            }
        }
        // 114 is 64|32|16|2: anything touching the track's play state or seek position.
        if ((114 & dirtyFlags) != 0) {
            // 82 is 64|16|2. With a null track the state stays null, so neither flag below is
            // true: spinner hidden and play icon shown.
            if ((82 & dirtyFlags) != 0) {
                if (track2 != null) {
                    trackPlayState = track2.getPlayState();
                }
                boolean preparing = trackPlayState == Track.PlayState.PLAY_STATE_PREPARING;
                boolean playing = trackPlayState == Track.PlayState.PLAY_STATE_PLAYING;
                if ((82 & dirtyFlags) != 0) {
                    if (preparing) {
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }
                if ((82 & dirtyFlags) != 0) {
                    if (playing) {
                        dirtyFlags |= 1024;
                    } else {
                        dirtyFlags |= 512;
                    }
                }
                // The ProgressView in slot 5 is VISIBLE only while the track is preparing.
                if (preparing) {
                    trackProgressVisibility = 0;
                } else {
                    trackProgressVisibility = 8;
                }
                // The voice button shows pause while playing and play in every other state, null
                // included.
                if (playing) {
                    voiceTabButtonDrawable = getDrawableFromResource(this.TabButtonVoice, R.drawable.activity_button_pause);
                } else {
                    voiceTabButtonDrawable = getDrawableFromResource(this.TabButtonVoice, R.drawable.activity_button_play);
                }
            }
            // 98 is 64|32|2; with a null track the position stays 0.0f, resetting the determinate
            // progress.
            if ((98 & dirtyFlags) != 0 && track2 != null) {
                trackSeekPosition = track2.getSeekPositionForProgressView();
            }
        }
        // Views are written only when their mask matches: a track field 17 change sets bit 32
        // alone, which matches 98 but not 82, so of the writes below only the determinate progress
        // is updated.
        if ((82 & dirtyFlags) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.TabButtonVoice, voiceTabButtonDrawable);
            this.mboundView5.setVisibility(trackProgressVisibility);
        }
        if ((65 & dirtyFlags) != 0) {
            // 65 is 64|1: the comment bar gets the News only when the news was replaced or
            // everything was invalidated.
            this.mboundView1.setNews(news2);
        }
        if ((73 & dirtyFlags) != 0) {
            this.mboundView2.setVisibility(newsContentVisibility);
        }
        if ((dirtyFlags & 69) != 0) {
            this.mboundView3.setVisibility(newsTrackVisibility);
        }
        if ((dirtyFlags & 98) != 0) {
            this.progressPvCircularDeterminate.setPv_progress(trackSeekPosition);
        }
        // Runs the comment bar's pending bindings in this same pass, after it has received the
        // news.
        executeBindingsOn(this.mboundView1);
    }

    /**
     * Overloads without a component fall back to the default DataBindingComponent.
     */
    public static ActivityNewsGeneralBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityNewsGeneralBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityNewsGeneralBinding) DataBindingUtil.inflate(inflater, R.layout.activity_news_general, root, attachToRoot, bindingComponent);
    }

    public static ActivityNewsGeneralBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityNewsGeneralBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then validates the root tag through bind.
        return bind(inflater.inflate(R.layout.activity_news_general, (ViewGroup) null, false), bindingComponent);
    }

    public static ActivityNewsGeneralBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityNewsGeneralBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root of activity_news_general carries this tag; any other view is rejected with a
        // RuntimeException naming the tag it found.
        if ("layout/activity_news_general_0".equals(view.getTag())) {
            return new ActivityNewsGeneralBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
