/*
 * Binds news items with audio tracks into RecyclerView rows and starts playback from a tapped row.
 * Each bound row receives its News and track through data binding, plus a circular thumbnail
 * loaded by Glide. A tap records the position as the current track, moves the linked ViewPager to
 * it and tells the click listener. Once the player connects, it is given the whole item list and
 * the start position, with this adapter as its completion listener, so SoundListAdapter's
 * onCompletion can move on to the next track.
 */
package com.prilavik.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.adapter.viewholder.BaseViewHolder;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.bean.News;
import com.prilavik.listener.RadioListItemClickListener;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.RadioListItemGeneralBinding;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RadioListAdapter extends SoundListAdapter {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RadioListItemClickListener listItemListener;

    public ArrayList<News> getItems() {
        return mItems;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
    public RadioListAdapter(Context context, ArrayList<News> items, ViewPager radioViewPager, RadioListItemClickListener listItemListener) {
        // The same list object is handed to each view holder, which reads clicked items from it.
        mItems = items;
        this.listItemListener = listItemListener;
        this.radioViewPager = radioViewPager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RadioListItemGeneralBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.radio_list_item_general,
                parent,
                false
        );
        ViewHolder vh = new ViewHolder(binding.getRoot(), viewType, binding, listItemListener, mItems);
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final News news = mItems.get(position);
        RadioListItemGeneralBinding itemBinding = (RadioListItemGeneralBinding) holder.binding;
        itemBinding.setVariable(13, news);
        itemBinding.setVariable(22, news.getTrack());
        // Applies the new values at once, so a recycled row does not briefly show the previous
        // item's data.
        itemBinding.executePendingBindings();

        // Missing or failed thumbnails show the no_image placeholder, and loaded ones are cropped
        // to a circle.
        Glide.with(holder.context).load(news.getThumbnail())
                .centerCrop()
                .error(R.mipmap.no_image)
                .bitmapTransform(new CropCircleTransformation(holder.context))
                .into(itemBinding.thumbnail);
        itemBinding.getRoot().setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Unlike BaseAdapter's count, no extra loading row is added.
        return mItems.size();
    }

    private int getRealPosition(final int position) {
        return position + 0;
    }

    /**
     * View holder
     */
    protected class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view, int viewType, RadioListItemGeneralBinding binding, RadioListItemClickListener listItemListener, ArrayList<News> items) {
            super(view);
            this.binding = binding;
            this.viewType = viewType;
            this.context = itemView.getContext();
            this.listItemListener = listItemListener;
            this.binding.getRoot().setOnClickListener(this);
            this.mItems = items;
        }

        @Override
        public void onClick(View v) {
            // getPosition is read at click time; storing it in currentTrackPosition lets
            // onCompletion continue from this row.
            final int position = getRealPosition(getPosition());
            currentTrackPosition = position;

            if (radioViewPager != null) {
                // Sets the pager's tag to false before switching pages, the same step onCompletion
                // takes when it advances.
                radioViewPager.setTag(false);
                radioViewPager.setCurrentItem(position);
            }
            if (listItemListener == null) {
                // Without a supplied listener, a default RadioListItemClickListener is created
                // once and kept for later clicks.
                listItemListener = new RadioListItemClickListener();
            }
            News news = mItems.get(position);
            listItemListener.onItemClick(v, news);

            // Runs once the player is connected. It registers the adapter for completion events
            // and hands over the list with the position, read again from getPosition at that
            // moment.
            MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.setOnCompletionListener(RadioListAdapter.this);
                    output.setList(mItems, getPosition());
                }
            });
        }

    }
}
