/*
 * Binds a MediaCard to a card layout: the name and summary text, a subscription button whose label
 * depends on whether the card is followed, and a swap between that button and a progress bar
 * driven by the card's follow state. A card set through setMediaCard or setVariable, or a property
 * change reported by the card, sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * then clears the bits and updates only the view groups whose bits are set. The logo, counters and
 * flipper are only located by id and exposed for callers to fill. Instances come from the inflate
 * and bind factories, which require the layout's root tag.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.prilavik.bean.json.MediaCard;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class MainListMediaCardBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These six views have no binding expressions, so they are found by id and take slots 5 to
        // 10, after the tagged views in slots 0 to 4.
        sViewsWithIds.put(R.id.media_card_logo_background, 5);
        sViewsWithIds.put(R.id.media_card_logo, 6);
        sViewsWithIds.put(R.id.view_flipper, 7);
        sViewsWithIds.put(R.id.media_card_article_num, 8);
        sViewsWithIds.put(R.id.media_card_follow_num, 9);
        sViewsWithIds.put(R.id.media_card_views_num, 10);
    }
    public final UTextView mediaCardArticleNum;
    public final UTextView mediaCardFollowNum;
    public final ImageView mediaCardLogo;
    public final ImageView mediaCardLogoBackground;
    public final UTextView mediaCardName;
    public final UButton mediaCardSubscriptionButton;
    public final UTextView mediaCardSummary;
    public final UTextView mediaCardViewsNum;
    public final ViewFlipper viewFlipper;
    private final FrameLayout mboundView0;
    private final ProgressBar mboundView4;
    private MediaCard mMediaCard;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 belongs to each of the masks 0x9, 0xd and 0xb, so a full invalidation
                // refreshes the texts, the button label and both visibilities.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 10 is the only one accepted; other ids return false and change nothing.
            case 10 :
                setMediaCard((MediaCard) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setMediaCard(MediaCard MediaCard) {
        // Local field 0 ties this card's property notifications to onChangeMediaCard.
        updateRegistration(0, MediaCard);
        this.mMediaCard = MediaCard;
        synchronized(this) {
            // Bit 0x1 is in all three masks, so replacing the card refreshes every bound view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public MediaCard getMediaCard() {
        return mMediaCard;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMediaCard((MediaCard) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMediaCard(MediaCard MediaCard, int fieldId) {
        switch (fieldId) {
            // Property id 0 dirties everything through bit 0x1; property ids other than 0, 5 and 6
            // return false and cause no rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Bit 0x2 is only in mask 0xb, so this change reruns just the isFollow read and the
            // button label.
            case 5 : {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // Bit 0x4 is only in mask 0xd; for example, flags 0x4 give 0x4 & 0x9 = 0 and 0x4 & 0xb
            // = 0, so only the follow-state visibilities are recomputed.
            case 6 : {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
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
            // Copy and clear under the lock, so a change arriving mid-update leaves its bit set
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String mediaCardMediaName = null;
        String mediaCardMediaSummary = null;
        MediaCard.FollowState mediaCardFollowState = null;
        boolean mediaCardFollowing = false;
        boolean mediaCardIsFollow = false;
        int progressVisibility = 0;
        int subscriptionButtonVisibility = 0;
        String subscriptionButtonText = null;
        // Read values
        MediaCard mediaCard = mMediaCard;
        // 0xf is the union of all four bits; with none set, nothing is read or written.
        if ((dirtyFlags & 0xfL) != 0) {
            
            if ((dirtyFlags & 0x9L) != 0) {
                // A null card leaves the name and summary null, which clears both text views.
                if (mediaCard != null) {
                    // read mediaCard.mediaName
                    mediaCardMediaName = mediaCard.getMediaName();
                    // read mediaCard.mediaSummary
                    mediaCardMediaSummary = mediaCard.getMediaSummary();
                }
            }
            
            // Runs for bits 0x1, 0x4 or 0x8. A null card leaves the follow state null, which
            // counts as not following: the button is VISIBLE and the progress bar GONE.
            if((dirtyFlags & 0xdL) != 0) {
                
                    if (mediaCard != null) {
                        // read mediaCard.followState
                        mediaCardFollowState = mediaCard.getFollowState();
                    }
                
                    // read mediaCard.followState == MediaCard.FollowState.STATE_FOLLOWING
                    mediaCardFollowing = mediaCardFollowState == MediaCard.FollowState.STATE_FOLLOWING;
                if((dirtyFlags & 0xdL) != 0) {
                    if(mediaCardFollowing) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x100L;
                    }
                }
                // the progress bar shows while following, the button otherwise
                subscriptionButtonVisibility = mediaCardFollowing ? View.GONE : View.VISIBLE;
                progressVisibility = mediaCardFollowing ? View.VISIBLE : View.GONE;
            }
            
            if((dirtyFlags & 0xbL) != 0) {
                
                    // A null card reads as not followed, so the button shows the subscribe label.
                    if (mediaCard != null) {
                        // read mediaCard.follow
                        mediaCardIsFollow = mediaCard.isFollow();
                    }
                if((dirtyFlags & 0xbL) != 0) {
                    if(mediaCardIsFollow) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if (mediaCardIsFollow) {
                    // The label is looked up through the button's own resources, so the string
                    // comes from that view's context.
                    subscriptionButtonText = mediaCardSubscriptionButton.getResources().getString(R.string.subscription_cancel_button_text);
                }
                else {
                    subscriptionButtonText = mediaCardSubscriptionButton.getResources().getString(R.string.subscription_button_text);
                }
            }
        }
        // The writes reuse the masks from the read phase, so a variable left at its default is
        // never written; the same mask that would have computed it also guards its write.
        if ((dirtyFlags & 0xdL) != 0) {
                this.mboundView4.setVisibility(progressVisibility);
                this.mediaCardSubscriptionButton.setVisibility(subscriptionButtonVisibility);
        }
        if ((dirtyFlags & 0x9L) != 0) {
                TextViewBindingAdapter.setText(this.mediaCardName, mediaCardMediaName);
                TextViewBindingAdapter.setText(this.mediaCardSummary, mediaCardMediaSummary);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.mediaCardSubscriptionButton, subscriptionButtonText);
        }
   }
    public static MainListMediaCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MainListMediaCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MainListMediaCardBinding) DataBindingUtil.inflate(inflater, R.layout.main_list_media_card, root, attachToRoot, bindingComponent);
    }
    public static MainListMediaCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MainListMediaCardBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.main_list_media_card, null, false), bindingComponent);
    }
    public static MainListMediaCardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MainListMediaCardBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag does not name this layout, before the binding array is
        // built.
        if (!"layout/main_list_media_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainListMediaCardBinding(bindingComponent, view);
    }
    public MainListMediaCardBinding(DataBindingComponent bindingComponent, View root) {
        // One observed object: the MediaCard at local id 0.
        super(bindingComponent, root, 1);
        // Eleven slots: the tagged views 0 to 4 plus the six id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mediaCardArticleNum = (UTextView) bindings[8];
        this.mediaCardFollowNum = (UTextView) bindings[9];
        this.mediaCardLogo = (ImageView) bindings[6];
        this.mediaCardLogoBackground = (ImageView) bindings[5];
        this.mediaCardName = (UTextView) bindings[1];
        this.mediaCardName.setTag(null);
        this.mediaCardSubscriptionButton = (UButton) bindings[3];
        this.mediaCardSubscriptionButton.setTag(null);
        this.mediaCardSummary = (UTextView) bindings[2];
        this.mediaCardSummary.setTag(null);
        this.mediaCardViewsNum = (UTextView) bindings[10];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        this.viewFlipper = (ViewFlipper) bindings[7];
        setRootTag(root);
        // Sets bit 0x8, so the first pass fills the views even with no card, showing the subscribe
        // label and hiding the progress bar.
        invalidateAll();
    }
    private long mDirtyFlags = -1L;
}
