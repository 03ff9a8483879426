/*
 * Binds a News object to a comment bar layout: the favorites button image, the label, background
 * and clickability of the write-comment text view, and a comment-count label. setNews (or
 * setVariable with id 13) stores the object, starts observing it and marks it dirty. Field-change
 * callbacks from the observed News set narrower dirty bits. executeBindings later takes those bits
 * and reapplies only the view groups whose inputs changed. Instances come from the static inflate
 * and bind factories, which either inflate the comment_send_bar layout or wrap an already inflated
 * root whose tag matches.
 */
package com.fenletro.platform.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavik.bean.News;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class CommentSendBarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Holds views that have an id but no binding expression (the share and comment buttons),
     * mapped to their slots 4 and 5 in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.CommentBarButtonShare, 4);
        sViewsWithIds.put(R.id.CommentBarButtonComment, 5);
    }
    // views
    public final ImageButton CommentBarButtonCollection;
    public final ImageButton CommentBarButtonComment;
    public final ImageButton CommentBarButtonShare;
    public final UTextView CommentBarButtonWrite;
    private final LinearLayout boundView0;
    private final TextView boundView2;
    // variables
    private News mNews;
    /*
     * Dirty flags:
     * 0x1 news, 0x2 news.inFavorites, 0x4 news.commentsCount,
     * 0x8 news.commentable, 0x10 full rebind.
     */
    private long mDirtyFlags = -1L;

    public CommentSendBarBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-object slot, which setNews fills as local field 0 with the
        // News instance.
        super(bindingComponent, root, 1);
        // Collects the six views of the layout by index: the tagged bound views occupy 0 to 3, and
        // the id-only share and comment buttons come from sViewsWithIds at 4 and 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.CommentBarButtonCollection = (ImageButton) bindings[1];
        // Bound views were located through their layout tags, which are cleared once the view is
        // captured.
        this.CommentBarButtonCollection.setTag(null);
        this.CommentBarButtonComment = (ImageButton) bindings[5];
        this.CommentBarButtonShare = (ImageButton) bindings[4];
        this.CommentBarButtonWrite = (UTextView) bindings[3];
        this.CommentBarButtonWrite.setTag(null);
        this.boundView0 = (LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView2 = (TextView) bindings[2];
        this.boundView2.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show the null-news defaults even before a
        // News is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit, and every mask tested in executeBindings includes
                // it. Assigning rather than OR-ing drops narrower bits that it already covers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction (the initial -1 has every bit set) until executeBindings
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // 13 is the id this class uses for news, matching notifyPropertyChanged in setNews;
            // any other id returns false.
            case 13 :
                setNews((News) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setNews(News News) {
        // Moves the slot-0 listener onto the new object, so later property changes on it reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, News);
        this.mNews = News;
        synchronized(this) {
            // 0x1 is part of every mask in executeBindings, so replacing the News refreshes all
            // four view groups.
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
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed slot, so any other local id is ignored.
                return onChangeNews((News) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNews(News News, int fieldId) {
        // Maps a property id from the observed News to its dirty bit: 0 (whole object) to 0x1, 2
        // (commentable) to 0x8, 3 (commentsCount) to 0x4 and 8 (inFavorites) to 0x2. Unknown ids
        // return false, so no rebind follows. No id maps to picture, so its background refreshes
        // only through 0x1 or 0x10.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 2: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 8: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
            // Reading and resetting under the same lock means a change arriving during binding
            // sets fresh bits for the next pass instead of being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        News news = mNews;
        // These defaults apply when news is null: inactive collection image, no_comments text, not
        // clickable, count "0" hidden, regular write background.
        boolean newsInFavorites = false;
        boolean newsCommentable = false;
        String stringValueOfNewsCommentsCount = null;
        int newsCommentsCount = 0;
        Drawable newsInFavoritesComment_button_collection_activeComment_button_collection = null;
        boolean newsCommentableClickable = false;
        int newsCommentsCountVisibility = 0;
        String newsCommentableWriteCommentNoComments = null;
        Drawable newsPictureComment_write_button_bg_darkComment_write_button_bg = null;
        boolean newsPicture = false;

        // 0x1f covers all five dirty bits. Each inner block then tests its own mask: full rebind,
        // news replaced, and the one property it reads.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x13 is full rebind, news or inFavorites; the flag picks the active or plain
            // collection drawable.
            if ((dirtyFlags & 0x13L) != 0) {
                if (news != null) {
                    newsInFavorites = news.isInFavorites();
                }
                if ((dirtyFlags & 0x13L) != 0) {
                    if (newsInFavorites) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // read news.inFavorites ? comment_button_collection_active : comment_button_collection
                if (newsInFavorites) {
                    newsInFavoritesComment_button_collection_activeComment_button_collection = getDrawableFromResource(CommentBarButtonCollection, R.drawable.comment_button_collection_active);
                }
                else {
                    newsInFavoritesComment_button_collection_activeComment_button_collection = getDrawableFromResource(CommentBarButtonCollection, R.drawable.comment_button_collection);
                }
            }
            // 0x19 is full rebind, news or commentable. The write view is clickable only when
            // comments are allowed; otherwise it shows the no_comments string.
            if ((dirtyFlags & 0x19L) != 0) {
                if (news != null) {
                    newsCommentable = news.isCommentable();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (newsCommentable) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                    }
                }
                newsCommentableClickable = ((newsCommentable) ? (true) : (false));
                // read news.commentable ? R.string.write_comment : R.string.no_comments
                if (newsCommentable) {
                    newsCommentableWriteCommentNoComments = CommentBarButtonWrite.getResources().getString(R.string.write_comment);
                }
                else {
                    newsCommentableWriteCommentNoComments = CommentBarButtonWrite.getResources().getString(R.string.no_comments);
                }
            }
            // 0x15 is full rebind, news or commentsCount. For example, a count of 0 gives the text
            // "0" with GONE, and a count of 5 gives "5" with VISIBLE.
            if ((dirtyFlags & 0x15L) != 0) {
                if (news != null) {
                    newsCommentsCount = news.getCommentsCount();
                }
                stringValueOfNewsCommentsCount = String.valueOf(newsCommentsCount);
                boolean newsCommentsCountInt0 = (newsCommentsCount == 0);
                if ((dirtyFlags & 0x15L) != 0) {
                    if (newsCommentsCountInt0) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // read (news.commentsCount == 0) ? View.GONE : View.VISIBLE
                newsCommentsCountVisibility = ((newsCommentsCountInt0) ? (View.GONE) : (View.VISIBLE));
            }
            // 0x11 is full rebind or news only, because picture has no bit of its own; it picks
            // the dark or the regular write-button background.
            if ((dirtyFlags & 0x11L) != 0) {
                if (news != null) {
                    newsPicture = news.isPicture();
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    if (newsPicture) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // read news.picture ? comment_write_button_bg_dark : comment_write_button_bg
                if (newsPicture) {
                    newsPictureComment_write_button_bg_darkComment_write_button_bg = getDrawableFromResource(CommentBarButtonWrite, R.drawable.comment_write_button_bg_dark);
                }
                else {
                    newsPictureComment_write_button_bg_darkComment_write_button_bg = getDrawableFromResource(CommentBarButtonWrite, R.drawable.comment_write_button_bg);
                }
            }
        }

        // Each view is written only under the same mask that computed its value, so untouched
        // groups keep what they already show.
        if ((dirtyFlags & 0x13L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(CommentBarButtonCollection, newsInFavoritesComment_button_collection_activeComment_button_collection);
        }
        if ((dirtyFlags & 0x11L) != 0) {
                ViewBindingAdapter.setBackground(CommentBarButtonWrite, newsPictureComment_write_button_bg_darkComment_write_button_bg);
        }
        if ((dirtyFlags & 0x19L) != 0) {
                CommentBarButtonWrite.setClickable(newsCommentableClickable);
                TextViewBindingAdapter.setText(CommentBarButtonWrite, newsCommentableWriteCommentNoComments);
        }
        if ((dirtyFlags & 0x15L) != 0) {
                TextViewBindingAdapter.setText(this.boundView2, stringValueOfNewsCommentsCount);
                this.boundView2.setVisibility(newsCommentsCountVisibility);
        }
    }

    public static CommentSendBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CommentSendBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates into the given parent, attaching only if attachToRoot is true.
        return (CommentSendBarBinding) DataBindingUtil.inflate(inflater, R.layout.comment_send_bar, root, attachToRoot, bindingComponent);
    }

    public static CommentSendBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CommentSendBarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the root tag is checked.
        return bind(inflater.inflate(R.layout.comment_send_bar, null, false), bindingComponent);
    }

    public static CommentSendBarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CommentSendBarBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag that data binding puts on this layout's root; any other
        // view, or one with no tag, throws.
        if (!"layout/comment_send_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommentSendBarBinding(bindingComponent, view);
    }
}
