/*
 * Adds track-following to the news adapter base. It remembers which item's track is current and,
 * when playback completes, moves forward to the next item that has a track and shows it in the
 * linked ViewPager. Binding a row asks the connected player whether that row's track is the one
 * now loaded; if so, it rebinds the track and records the row's position.
 */
package com.prilavik.adapter;

import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.adapter.viewholder.BaseViewHolder;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.bean.News;

/**
 * Base class for List Adapter.
 */
public class SoundListAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener {

    protected ViewPager radioViewPager;
    /**
     * -1 means no current track yet; onCompletion increments before reading it, so its search then
     * starts at 0.
     */
    protected int currentTrackPosition = -1;

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mItems.size() > 0) {
            MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    // With five items and current position 1, if item 2 has no track the search
                    // skips it and stops at 3. If no later item has a track, it stops at
                    // mItems.size() and leaves the pager where it is.
                    currentTrackPosition++;
                    while (currentTrackPosition != mItems.size()) {
                        if (mItems.get(currentTrackPosition).getTrack() == null) {
                            currentTrackPosition++;
                            continue;
                        }
                        if (radioViewPager != null) {
                            radioViewPager.setTag(false);
                            radioViewPager.setCurrentItem(currentTrackPosition);
                        }
                        break;
                    }
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindTrack(holder.news, position);
    }

    private void bindTrack(final News news, final int position) {

        // Rows with no news or no track never reach the player.
        if ((news == null) || (news.getTrack() == null)) {
            return;
        }

        MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output output) {
                // Only the row whose track equals the player's current track is rebound and
                // becomes the current position.
                if ((output.getCurrTrack() != null) && output.getCurrTrack().equals(news.getTrack())) {
                    output.bindTrack(news.getTrack());
                    currentTrackPosition = position;
                }
            }
        });
    }
}
