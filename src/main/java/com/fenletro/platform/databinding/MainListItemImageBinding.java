/*
 * Binds a News item and a Track to the main_list_item_image views, keeping texts, visibilities,
 * the voice button drawable and a progress value in step with both objects. Setters and observable
 * change callbacks only OR bits into mDirtyFlags under the object lock and request a rebind.
 * executeBindings later takes and clears those bits, re-reads only the getters whose bits are set,
 * and then pushes the results to the views. Bit 1 stands for the whole News, 2 for the whole
 * Track, 4/8/16 and 32/64 for single observed fields of each, and 128 for the full refresh set by
 * invalidateAll.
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
import android.widget.LinearLayout;

import com.prilavik.audio.Track;
import com.prilavik.bean.News;
import com.prilavik.widget.MaterialProgressView;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.ProgressView;

public class MainListItemImageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array built by mapBindings; Img1, Img2 and Img3 are never
     * written by executeBindings, so they are found by id and placed at slots 10 to 12.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout ImageContainer;
    public final SimpleDraweeView Img1;
    public final SimpleDraweeView Img2;
    public final SimpleDraweeView Img3;
    public final ImageButton listItemIdVoice;
    private final UTextView fromChannelView;
    private final UTextView subjectView;
    private final UTextView commentsView;
    private final UTextView dateView;
    private final ProgressView loadingView;
    public final MaterialProgressView progressPvCircularDeterminate;
    public final FrameLayout root;
    public final UTextView title;
    private News mNews;
    private Track mTrack;
    /**
     * Pending-change bits, read and written only inside synchronized (this); see executeBindings
     * for which bits drive which views.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.Img1, 10);
        sViewsWithIds.put(R.id.Img2, 11);
        sViewsWithIds.put(R.id.Img3, 12);
    }

    public MainListItemImageBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots: slot 0 holds the News and slot 1 the Track,
        // matching updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1L;
        // Walks the view tree and fills 13 slots; views reached through binding tags have that tag
        // cleared below once they are captured.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.ImageContainer = (LinearLayout) bindings[2];
        this.ImageContainer.setTag(null);
        this.Img1 = (SimpleDraweeView) bindings[10];
        this.Img2 = (SimpleDraweeView) bindings[11];
        this.Img3 = (SimpleDraweeView) bindings[12];
        this.listItemIdVoice = (ImageButton) bindings[7];
        this.listItemIdVoice.setTag(null);
        this.fromChannelView = (UTextView) bindings[3];
        this.fromChannelView.setTag(null);
        this.subjectView = (UTextView) bindings[4];
        this.subjectView.setTag(null);
        this.commentsView = (UTextView) bindings[5];
        this.commentsView.setTag(null);
        this.dateView = (UTextView) bindings[6];
        this.dateView.setTag(null);
        this.loadingView = (ProgressView) bindings[8];
        this.loadingView.setTag(null);
        this.progressPvCircularDeterminate = (MaterialProgressView) bindings[9];
        this.progressPvCircularDeterminate.setTag(null);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.title = (UTextView) bindings[1];
        this.title.setTag(null);
        this.setRootTag(root);
        // Leaves bit 128 set, so the first executeBindings matches every mask and writes all
        // views, even before any variable is set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR: earlier bits can be dropped because 128 is part of every
            // mask executeBindings tests.
            this.mDirtyFlags = 128L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Entry used by the data binding framework: id 13 routes to setNews and id 22 to setTrack. Any
     * other id returns false, so the caller knows the value was not consumed; a value of the wrong
     * type makes the cast throw ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 13:
                this.setNews((News) variable);
                break;
            case 22:
                this.setTrack((Track) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setNews(News News) {
        // Moves the change listener from the previous News to this one, so later property changes
        // on it arrive through onFieldChange slot 0.
        this.updateRegistration(0, News);
        this.mNews = News;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        // Announces that this binding's news property changed, then schedules executeBindings; bit
        // 1 makes every News-driven block run again.
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    public News getNews() {
        return this.mNews;
    }

    public void setTrack(Track Track) {
        // Same pattern as setNews, using slot 1, bit 2 and property id 22.
        this.updateRegistration(1, Track);
        this.mTrack = Track;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(22);
        super.requestRebind();
    }

    public Track getTrack() {
        return this.mTrack;
    }

    /**
     * Called by the framework when a registered observable fires; the slot index picks the News or
     * Track handler, and a false return schedules no rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean rebindFlag = false;
        switch (localFieldId) {
            case 0:
                rebindFlag = this.onChangeNews((News) object, fieldId);
                break;
            case 1:
                rebindFlag = this.onChangeTrack((Track) object, fieldId);
        }

        return rebindFlag;
    }

    /**
     * Field id 0 means the whole object changed and re-marks bit 1. Ids 21, 18 and 3 mark bits 4,
     * 8 and 16, which in executeBindings re-read only the title, the subject flag and the comments
     * count respectively. Other ids are ignored.
     */
    private boolean onChangeNews(News News, int fieldId) {
        boolean rebindFlag = true;
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }

                return rebindFlag;
            case 3:
                synchronized (this) {
                    this.mDirtyFlags |= 16L;
                }

                return rebindFlag;
            case 18:
                synchronized (this) {
                    this.mDirtyFlags |= 8L;
                }

                return rebindFlag;
            case 21:
                synchronized (this) {
                    this.mDirtyFlags |= 4L;
                }
                return rebindFlag;
            default:
                return false;
        }
    }

    /**
     * Field id 0 marks bit 2 for all Track-driven views. Id 14 marks bit 32, which covers the play
     * state, voice drawable and loading spinner. Id 17 marks bit 64, the seek position. Other ids
     * are ignored.
     */
    private boolean onChangeTrack(Track Track, int fieldId) {
        boolean rebindFlag = true;
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }

                return rebindFlag;
            case 14:
                synchronized (this) {
                    this.mDirtyFlags |= 32L;
                }

                return rebindFlag;
            case 17:
                synchronized (this) {
                    this.mDirtyFlags |= 64L;
                }

                return rebindFlag;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock, so changes that arrive while views are being
            // updated set fresh bits and cause another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Locals start at defaults (null, 0, false), so a null News still yields values: the
        // comments text becomes "0", and every News-dependent visibility becomes 8 (GONE).
        News news = this.mNews;
        Track.PlayState trackPlayState = null;
        int ImageContainerAndroidVisibility = 0;
        String[] newsImagesUrlList = null;
        boolean safeUnboxNewsIsFromChannel = false;
        String newsCommentsCount = null;
        float trackGetSeekPositionForProgressView = 0.0F;
        int trackPlayStateAndroidVisibility = 0;
        int newsCommentsCountInt = 0;
        String newsTitle = null;
        int newsIsFromChannelAndroidVisibility = 0;
        Track track = this.mTrack;
        String newsDate = null;
        int newsCommentsCountAndroidVisibility = 0;
        int newsIsSubjectAndroidVisibility = 0;
        Drawable trackGetIsPlayingAndroidDrawableButtonVoiceActiveAndroidDrawableButtonVoice = null;
        int newsHasVoiceAndroidVisibility = 0;
        boolean newsIsSubject = false;
        boolean newsHasVoice = false;
        // 157 = 128+16+8+4+1, so this News section runs on a full refresh, on a whole-News change
        // or on any of the three observed News fields.
        if ((dirtyFlags & 157L) != 0L) {
            // 129 = 128+1: images, the channel flag, the date and the voice flag are re-read only
            // when the whole News or everything changed, because no single field bit covers them.
            if ((dirtyFlags & 129L) != 0L) {
                if (news != null) {
                    newsImagesUrlList = news.getImagesUrl();
                    safeUnboxNewsIsFromChannel = news.isFromChannel();
                    newsDate = news.getDateString();
                    newsHasVoice = news.isHasVoice();
                }

                if ((dirtyFlags & 129L) != 0L) {
                    if (safeUnboxNewsIsFromChannel) {
                        dirtyFlags |= 8192L;
                    } else {
                        dirtyFlags |= 4096L;
                    }
                }

                if ((dirtyFlags & 129L) != 0L) {
                    if (newsHasVoice) {
                        dirtyFlags |= 2097152L;
                    } else {
                        dirtyFlags |= 1048576L;
                    }
                }

                boolean newsImagesUrlListNull = newsImagesUrlList == null;
                newsIsFromChannelAndroidVisibility = safeUnboxNewsIsFromChannel ? 0 : 8;
                newsHasVoiceAndroidVisibility = newsHasVoice ? 0 : 8;
                if ((dirtyFlags & 129L) != 0L) {
                    if (newsImagesUrlListNull) {
                        dirtyFlags |= 512L;
                    } else {
                        dirtyFlags |= 256L;
                    }
                }

                // The image row is GONE only when getImagesUrl returns null; an empty array still
                // leaves it VISIBLE (0).
                ImageContainerAndroidVisibility = newsImagesUrlListNull ? 8 : 0;
            }

            if ((dirtyFlags & 145L) != 0L) {
                if (news != null) {
                    newsCommentsCountInt = news.getCommentsCount();
                }

                // Worked example: 5 comments gives the text "5" shown (0); 0 comments gives the
                // text "0" hidden (8).
                newsCommentsCount = String.valueOf(newsCommentsCountInt);
                boolean newsCommentsCountIntGt0 = newsCommentsCountInt > 0;
                if ((dirtyFlags & 145L) != 0L) {
                    if (newsCommentsCountIntGt0) {
                        dirtyFlags |= 32768L;
                    } else {
                        dirtyFlags |= 16384L;
                    }
                }

                newsCommentsCountAndroidVisibility = newsCommentsCountIntGt0 ? 0 : 8;
            }

            if ((dirtyFlags & 133L) != 0L) {
                if (news != null) {
                    newsTitle = news.getTitle();
                }
            }

            if ((dirtyFlags & 137L) != 0L) {
                if (news != null) {
                    newsIsSubject = news.isSubject();
                }

                if ((dirtyFlags & 137L) != 0L) {
                    if (newsIsSubject) {
                        dirtyFlags |= 131072L;
                    } else {
                        dirtyFlags |= 65536L;
                    }
                }

                newsIsSubjectAndroidVisibility = newsIsSubject ? 0 : 8;
            }
        }

        // 226 = 128+64+32+2: the Track section runs on a full refresh, on a whole-Track change or
        // on either observed Track field.
        if ((dirtyFlags & 226L) != 0L) {
            if ((dirtyFlags & 162L) != 0L) {
                if (track != null) {
                    trackPlayState = track.getPlayState();
                }

                // A null Track gives a null play state, which equals neither constant, so the
                // spinner is hidden and the inactive voice drawable is used.
                boolean trackPlayStateEqualsPreparing = trackPlayState == Track.PlayState.PLAY_STATE_PREPARING;
                boolean trackPlayStateEqualsPlaying = trackPlayState == Track.PlayState.PLAY_STATE_PLAYING;
                if ((dirtyFlags & 162L) != 0L) {
                    if (trackPlayStateEqualsPreparing) {
                        dirtyFlags |= 2048L;
                    } else {
                        dirtyFlags |= 1024L;
                    }
                }

                if ((dirtyFlags & 162L) != 0L) {
                    if (trackPlayStateEqualsPlaying) {
                        dirtyFlags |= 524288L;
                    } else {
                        dirtyFlags |= 262144L;
                    }
                }

                trackPlayStateAndroidVisibility = trackPlayStateEqualsPreparing ? 0 : 8;
                // Only PLAY_STATE_PLAYING selects button_voice_active; the preparing state shows
                // loadingView instead of changing the icon.
                trackGetIsPlayingAndroidDrawableButtonVoiceActiveAndroidDrawableButtonVoice = trackPlayStateEqualsPlaying ? getDrawableFromResource(this.listItemIdVoice, R.drawable.button_voice_active) : getDrawableFromResource(this.listItemIdVoice, R.drawable.button_voice);
            }

            if ((dirtyFlags & 194L) != 0L) {
                if (track != null) {
                    // Stays 0.0 when there is no Track, so the circular progress resets rather
                    // than keeping its last value.
                    trackGetSeekPositionForProgressView = track.getSeekPositionForProgressView();
                }
            }
        }

        // Write phase: each block re-tests the mask used to compute its values, so a view is
        // touched only when its inputs were recomputed; otherwise the defaulted locals would
        // overwrite it.
        if ((dirtyFlags & 129L) != 0L) {
            this.ImageContainer.setVisibility(ImageContainerAndroidVisibility);
            // listItemIdVoice takes its visibility from News (mask 129) but its drawable from
            // Track (mask 162), so either object can change it without the other.
            this.listItemIdVoice.setVisibility(newsHasVoiceAndroidVisibility);
            this.fromChannelView.setVisibility(newsIsFromChannelAndroidVisibility);
            TextViewBindingAdapter.setText(this.dateView, newsDate);
        }

        if ((dirtyFlags & 162L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.listItemIdVoice, trackGetIsPlayingAndroidDrawableButtonVoiceActiveAndroidDrawableButtonVoice);
            this.loadingView.setVisibility(trackPlayStateAndroidVisibility);
        }

        if ((dirtyFlags & 137L) != 0L) {
            this.subjectView.setVisibility(newsIsSubjectAndroidVisibility);
        }

        if ((dirtyFlags & 145L) != 0L) {
            TextViewBindingAdapter.setText(this.commentsView, newsCommentsCount);
            this.commentsView.setVisibility(newsCommentsCountAndroidVisibility);
        }

        if ((dirtyFlags & 194L) != 0L) {
            this.progressPvCircularDeterminate.setPv_progress(trackGetSeekPositionForProgressView);
        }

        if ((dirtyFlags & 133L) != 0L) {
            TextViewBindingAdapter.setText(this.title, newsTitle);
        }

    }

    /**
     * Overloads without a component use DataBindingUtil's default one.
     */
    public static MainListItemImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MainListItemImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MainListItemImageBinding) DataBindingUtil.inflate(inflater, R.layout.main_list_item_image, root, attachToRoot, bindingComponent);
    }

    public static MainListItemImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and goes through bind, so the root tag check applies.
     */
    public static MainListItemImageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.main_list_item_image, null, false), bindingComponent);
    }

    public static MainListItemImageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects, with a RuntimeException, a view whose root tag is not the one layout processing
     * assigns to main_list_item_image, for example a view inflated from another layout.
     */
    public static MainListItemImageBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/main_list_item_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new MainListItemImageBinding(bindingComponent, view);
        }
    }
}
