// Stands in for the looping pager that the project carried as viewpager.LoopViewPager (no registry serves it).
// The pages run round: before the first page sits a copy of the last and after the last a copy of the first,
// and on reaching a copy the pager jumps to the page it copies. getAdapter() and the page-change listener
// deal in real pages. It also scrolls on by itself (setInterval, startAutoScroll), slows its scrolling
// (setScrollDurationFactor), and keeps a SwipeRefreshLayout from taking a swipe while the pager is dragged.
package viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class LoopViewPager extends ViewPager {
    private LoopAdapter mLoopAdapter;
    private OnPageChangeListener mOuterListener;
    private int mLastRealPosition = -1;
    private boolean mBoundaryCaching;
    private int mInterval;
    private boolean mAutoScroll;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean mRefreshWasEnabled;
    private boolean mRefreshHeldOff;

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mLoopAdapter != null && mLoopAdapter.getCount() > 1) {
                int current = getCurrentItem();
                // A scroll that has not settled may have left the pager on a copy: go to its page first.
                if (mLoopAdapter.isCopy(current)) {
                    current = mLoopAdapter.toReal(current) + 1;
                    setCurrentItem(current, false);
                }
                setCurrentItem(current + 1, true);
            }
            postDelayed(this, mInterval);
        }
    };

    private final OnPageChangeListener mLoopListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOuterListener != null && mLoopAdapter != null) {
                mOuterListener.onPageScrolled(mLoopAdapter.toReal(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int real = mLoopAdapter == null ? position : mLoopAdapter.toReal(position);
            // The jump from a copy to its page selects the same real page again: not reported twice.
            if (real != mLastRealPosition) {
                mLastRealPosition = real;
                onRealPageSelected(real);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_DRAGGING) {
                removeCallbacks(mScrollStep);
                if (mSwipeRefreshLayout != null && !mRefreshHeldOff) {
                    mRefreshWasEnabled = mSwipeRefreshLayout.isEnabled();
                    mRefreshHeldOff = true;
                    mSwipeRefreshLayout.setEnabled(false);
                }
            } else if (state == SCROLL_STATE_IDLE) {
                int current = getCurrentItem();
                if (mLoopAdapter != null && mLoopAdapter.isCopy(current)) {
                    setCurrentItem(mLoopAdapter.toReal(current) + 1, false);
                }
                if (mRefreshHeldOff) {
                    mRefreshHeldOff = false;
                    mSwipeRefreshLayout.setEnabled(mRefreshWasEnabled);
                }
                if (mAutoScroll) {
                    scheduleAutoScroll(mInterval);
                }
            }
            if (mOuterListener != null) {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(mLoopListener);
    }

    /** The real page shown at a position of the looping pager over count real pages. */
    public static int toRealPosition(int position, int count) {
        return count <= 1 ? position : (position - 1 + count) % count;
    }

    /** Called with each newly selected real page. */
    protected void onRealPageSelected(int realPosition) {
        if (mOuterListener != null) {
            mOuterListener.onPageSelected(realPosition);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        mLastRealPosition = -1;
        super.setAdapter(mLoopAdapter);
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    /** The adapter of the real pages. */
    @Override
    public PagerAdapter getAdapter() {
        return mLoopAdapter == null ? null : mLoopAdapter.mReal;
    }

    /** The listener is told real page positions. */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    /** When on, the copies at the two ends are kept once made, rather than made again each time. */
    public void setBoundaryCaching(boolean boundaryCaching) {
        mBoundaryCaching = boundaryCaching;
    }

    public void setInterval(int intervalMs) {
        mInterval = intervalMs;
    }

    /** Moves on one page every interval, pausing while the pager is dragged. */
    public void startAutoScroll() {
        scheduleAutoScroll(mInterval);
    }

    protected void scheduleAutoScroll(int delayMs) {
        mAutoScroll = true;
        removeCallbacks(mScrollStep);
        postDelayed(mScrollStep, delayMs);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /** Multiplies the duration of each scroll animation by factor. */
    public void setScrollDurationFactor(final double factor) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
                }
            });
        } catch (ReflectiveOperationException e) {
            Log.w("LoopViewPager", "scroll duration left unchanged", e);
        }
    }

    /** Shows the real adapter's pages with a copy at each end. */
    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter mReal;
        private final SparseArray<Object> mKept = new SparseArray<Object>();

        LoopAdapter(PagerAdapter real) {
            mReal = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    for (int i = 0; i < mKept.size(); i++) {
                        mReal.destroyItem(LoopViewPager.this, forReal(mKept.keyAt(i)), mKept.valueAt(i));
                    }
                    mKept.clear();
                    notifyDataSetChanged();
                }
            });
        }

        int toReal(int position) {
            return toRealPosition(position, mReal.getCount());
        }

        boolean isCopy(int position) {
            int count = mReal.getCount();
            return count > 1 && (position == 0 || position == count + 1);
        }

        // Fragment adapters name each fragment by its position, so they get the looping position and map it
        // with toRealPosition themselves; other adapters get the real page.
        private int forReal(int position) {
            return mReal instanceof FragmentPagerAdapter || mReal instanceof FragmentStatePagerAdapter
                    ? position : toReal(position);
        }

        @Override
        public int getCount() {
            int count = mReal.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object kept = mKept.get(position);
            if (kept != null) {
                mKept.remove(position);
                return kept;
            }
            return mReal.instantiateItem(container, forReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mBoundaryCaching && isCopy(position)) {
                mKept.put(position, object);
            } else {
                mReal.destroyItem(container, forReal(position), object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mReal.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mReal.setPrimaryItem(container, forReal(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mReal.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            return mReal.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mReal.restoreState(state, loader);
        }
    }
}
