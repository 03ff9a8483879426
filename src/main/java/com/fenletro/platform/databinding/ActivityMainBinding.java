/*
 * Binds the activity_main layout: typed fields for its toolbar, action buttons, tab bar and
 * content frame, plus a Track variable whose play state drives the audio progress view. setTrack
 * registers the binding on the track as observed slot 0, so property changes arrive through
 * onFieldChange and onChangeTrack, which set dirty bits and trigger a rebind. executeBindings
 * reads the track's play state and shows audioProgress only while it is preparing, hiding it
 * otherwise. The static inflate and bind helpers build instances from a LayoutInflater or an
 * existing view.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.prilavik.audio.Track;
import com.prilavik.widget.URadioButton;
import com.fenletro.platform.BR;
import com.fenletro.platform.R;
import com.rey.material.widget.ProgressView;

public class ActivityMainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-mapped views take slots 2 to 12; slots 0 (container) and 1 (audioProgress) are located by
     * tag instead.
     */
    private static final SparseIntArray sViewsWithIds;
    
    public final ImageButton ActionButtonLeft;
    public final ImageButton ActionButtonRight;
    public final View BackgroundDim;
    public final ProgressView audioProgress;
    public final FrameLayout bottomTabBar;
    public final RadioGroup bottomTabRadioGroup;
    public final CoordinatorLayout container;
    public final FrameLayout contentFrame;
    public final URadioButton radioHome;
    public final URadioButton radioMe;
    public final URadioButton radioPicture;
    public final URadioButton radioRadio;
    public final Toolbar toolbar;
    private Track mTrack;

        static {
            sIncludes = null;
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(R.id.content_frame, 2);
            sViewsWithIds.put(R.id.toolbar, 3);
            sViewsWithIds.put(R.id.ActionButtonLeft, 4);
            sViewsWithIds.put(R.id.ActionButtonRight, 5);
            sViewsWithIds.put(R.id.bottomTabBar, 6);
            sViewsWithIds.put(R.id.bottomTabRadioGroup, 7);
            sViewsWithIds.put(R.id.radio_me, 8);
            sViewsWithIds.put(R.id.radio_picture, 9);
            sViewsWithIds.put(R.id.radio_radio, 10);
            sViewsWithIds.put(R.id.radio_home, 11);
            sViewsWithIds.put(R.id.BackgroundDim, 12);
        }

        /**
         * Bits: 0x1 track replaced or wholly changed, 0x2 its playState changed, 0x4 invalidate
         * all; starts fully set so a rebind is pending.
         */
        private long mDirtyFlags = -1L;

    public ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 1 observable slot, numbered 0, holds the current Track.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.ActionButtonLeft = (ImageButton) bindings[4];
        this.ActionButtonRight = (ImageButton) bindings[5];
        this.BackgroundDim = (View) bindings[12];
        this.audioProgress = (ProgressView) bindings[1];
        // Tag-located views have their tag reset to null once found.
        this.audioProgress.setTag(null);
        this.bottomTabBar = (FrameLayout) bindings[6];
        this.bottomTabRadioGroup = (RadioGroup) bindings[7];
        this.container = (CoordinatorLayout) bindings[0];
        this.container.setTag(null);
        this.contentFrame = (FrameLayout) bindings[2];
        this.radioHome = (URadioButton) bindings[11];
        this.radioMe = (URadioButton) bindings[8];
        this.radioPicture = (URadioButton) bindings[9];
        this.radioRadio = (URadioButton) bindings[10];
        this.toolbar = (Toolbar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate-all bit 0x4, which the 0x7 mask in executeBindings
                // still catches, so visibility is recomputed.
                mDirtyFlags = 0x4l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.track is accepted; other ids return false, and a non-Track value throws
        // ClassCastException.
        switch(variableId) {
            case BR.track :
                setTrack((Track) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setTrack(Track Track) {
        // Moves the slot-0 listener to the new track, so its later property changes reach
        // onFieldChange.
        updateRegistration(0, Track);
        this.mTrack = Track;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        // Tells listeners of this binding that its track property changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.track);
        super.requestRebind();
    }

    public Track getTrack() {
        return mTrack;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTrack((Track) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTrack(Track Track, int fieldId) {
        // A whole-object change sets 0x1 and a playState change sets 0x2; returning true requests
        // a rebind, while any other property returns false and is ignored.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1l;
                }
                return true;
            }
            case BR.playState: {
                synchronized(this) {
                        mDirtyFlags |= 0x2l;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            com.prilavik.audio.Track.PlayState playState = null;
        int audioProgressVISIBLEGONE = 0;
        boolean trackPlayStatePLAYSTATEPREPARING = false;
        // Read once into a local so the whole pass works on the same track even if setTrack runs
        // meanwhile.
        com.prilavik.audio.Track track = mTrack;

        // 0x7 covers all three input bits, so any of them recomputes the visibility.
        if ((dirtyFlags & 0x7L) != 0) {
                    // read track.playState
                    if (track != null) {
                        // A null track leaves playState null, which is not PLAY_STATE_PREPARING,
                        // so the progress view ends up GONE.
                        playState = track.getPlayState();
                    }


                    // read track.playState == PLAY_STATE_PREPARING
                        trackPlayStatePLAYSTATEPREPARING = (playState) == (com.prilavik.audio.Track.PlayState.PLAY_STATE_PREPARING);
                // Notes in the local copy which branch of the conditional applies: 0x10 when
                // preparing, 0x8 otherwise.
                if((dirtyFlags & 0x7L) != 0) {
                    if(trackPlayStatePLAYSTATEPREPARING) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read (track.playState == PLAY_STATE_PREPARING) ? VISIBLE : GONE
                        audioProgressVISIBLEGONE = ((trackPlayStatePLAYSTATEPREPARING) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {
                    // Example: a track whose state is PLAY_STATE_PREPARING makes the view VISIBLE;
                    // once the state becomes anything else, a playState change sets 0x2 and the
                    // next pass hides it.
                    this.audioProgress.setVisibility(audioProgressVISIBLEGONE);
        }
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (ActivityMainBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot,
                bindingComponent);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root-tag check runs.
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }

    public static ActivityMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMainBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag, including an untagged view, throws RuntimeException.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
