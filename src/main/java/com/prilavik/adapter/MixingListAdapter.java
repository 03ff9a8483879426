/*
 * Adapts a MixingList into a RecyclerView feed: an optional header row (a media card or a top-news
 * pager with quick data rows) followed by the news items, plus a loading-more row while the list
 * is not finished. getItemCount and getRealPosition shift positions by one whenever a header
 * exists, and getItemViewType, onCreateViewHolder and onBindViewHolder use the same shift to pick
 * a row type, inflate its layout and bind it. Clicks go through the inner ViewHolder, which starts
 * playback, toggles following for a news source or the media card, and posts network failures to
 * the handler so a hint toast appears. The news list, top news and media card are read from the
 * MixingList held by the adapter.
 */
package com.prilavik.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.adapter.viewholder.BaseViewHolder;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.bean.News;
import com.prilavik.bean.json.Data;
import com.prilavik.bean.json.MediaCard;
import com.prilavik.bean.json.MixingList;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.listener.MixingListItemClickListener;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.service.Controller;
import com.prilavik.utils.UIHelper;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.MainListItemBinding;
import com.fenletro.platform.databinding.MainListItemChannelBinding;
import com.fenletro.platform.databinding.MainListItemImageBinding;
import com.fenletro.platform.databinding.MainListItemTopBinding;
import com.fenletro.platform.databinding.MainListMediaCardBinding;
import com.fenletro.platform.databinding.MyNewsListItemBinding;

import java.util.ArrayList;
import java.util.Iterator;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MixingListAdapter extends SoundListAdapter {


    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder,
     * onBindViewHolder and the ViewHolder constructor.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_GENERAL = 1;
    private static final int TYPE_IMAGES = 2;
    private static final int TYPE_ADV = 3;
    private static final int TYPE_CHANNEL = 4;
    private static final int TYPE_CHANNEL_CARD = 5;
    private static final int TYPE_REFUSE = 6;
    private static final int TYPE_LOADING_MORE = 7;

    /**
     * Header pager entries from the MixingList; when it is non-empty it reserves position 0 unless
     * a media card takes that slot.
     */
    private ArrayList<News> topNews;
    private MixingListItemClickListener listItemListener;
    private Context context;
    /**
     * Source of the media card, top news and quick data; getItemViewType, getRealPosition and
     * getItemCount all read it, so it must be set before the list is displayed.
     */
    private MixingList mixingList;

    /**
     * Follow callbacks post what = -11 here, and it is turned into a network error toast. A
     * Handler built with no Looper attaches to the thread that creates the adapter.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -11:
                    handleNetworkError();
                    break;
            }
        }
    };
    /**
     * One holder serves every row type; viewType picks the binding and which clicks it reacts to,
     * and mItems is the same list the adapter indexes with real positions.
     */
    private class ViewHolder extends BaseViewHolder {


        public ViewHolder(View view, int viewType, ViewDataBinding binding, MixingListItemClickListener listener,ArrayList<News> items) {
            super(view);
            this.viewType = viewType;
            this.binding = binding;
            this.context = view.getContext();
            this.listItemListener = listener;
            this.mItems = items;
            // Channel-card and loading-more rows get no whole-row click. The card is clicked only
            // through its subscription button, which bindChannelCardValues wires up.
            if (viewType !=TYPE_CHANNEL_CARD && viewType!=TYPE_LOADING_MORE) {
                if (binding != null) {
                    this.binding.getRoot().setOnClickListener(this);
                } else if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        /**
         * Dispatches on the clicked view's id. A row click opens the item, the voice button starts
         * playback from this item, and the rss or subscription button toggles following. A header
         * row maps to position 0 but gets no news, so no item click is sent for it.
         */
        @Override
        public void onClick(View v) {
            currentTrackPosition = getRealPosition(getPosition());
            final boolean isHeader = currentTrackPosition == -1;

            // This hack handles when user clicks ListItems with negative position.
            // Happens when user clicks Top ViewPager items
            if (currentTrackPosition == -1) {
                currentTrackPosition = 0;
            }
            // click the item and handle the event


            final News news = isHeader ? null : mItems.get(currentTrackPosition);
            if (!isHeader) {
                listItemListener.onItemClick(v, news);
            }
            // Hands the whole list and the clicked index to the player and makes this adapter its
            // completion listener, so playback can move on through mItems.
            if (v.getId() == R.id.list_item_id_voice) {
                MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.setOnCompletionListener(MixingListAdapter.this);
                        output.setList(mItems, currentTrackPosition);
                    }
                });
            }
            // Toggles following of the item's media source. The item is marked STATE_FOLLOWING
            // before the request, and every response or error sets it back to STATE_STOPPED.
            if (v.getId() == R.id.list_item_id_rss) {
                ResponseListener<Object> followResponseListener = new ResponseListener<Object>() {
                    @Override
                    public void OnResponse(Object response, final int requestType) {
                        // A non-null response with code 99 flips isFollow to match the request
                        // sent (FOLLOW gives true, UN_FOLLOW gives false). Any other code leaves
                        // the flag and shows the server's message. A null response counts as a
                        // network error.
                        if (response != null) {
                            switch (requestType) {
                                case MyRequestType.FOLLOW:
                                case MyRequestType.UN_FOLLOW:
                                    news.setFollowState(MediaCard.FollowState.STATE_STOPPED);
                                    ReturnMessage message = (ReturnMessage) response;
                                    if (message.getCode() == 99) {
                                        switch (requestType) {
                                            case MyRequestType.FOLLOW:
                                                news.setIsFollow(true);
                                                break;
                                            case MyRequestType.UN_FOLLOW:
                                                news.setIsFollow(false);
                                                break;
                                        }
                                        break;
                                    }
                                    UIHelper.showToast(context, message.getMsg(), Toast.LENGTH_SHORT);
                                    break;
                            }
                        } else {
                            news.setFollowState(MediaCard.FollowState.STATE_STOPPED);

                            handler.sendEmptyMessage(-11);
                        }
                    }

                    @Override
                    public void OnErrorResponse(VolleyError error,int requestType) {
                        switch (requestType) {
                            case MyRequestType.FOLLOW:
                            case MyRequestType.UN_FOLLOW:
                                news.setFollowState(MediaCard.FollowState.STATE_STOPPED);
                                break;
                        }
                        handler.sendEmptyMessage(-11);
                    }
                };


                // Without a logged-in user only a toast appears and no request is queued, so the
                // follow state is left unchanged.
                if (Controller.getController(v.getContext()).getUser() == null) {
                    UIHelper.showToast(v.getContext(), R.string.toast_text_please_login_first, Toast.LENGTH_SHORT);
                    return;
                }
                if (news.isFollow()) {
                    MyApplication.addRequest(HttpClient.unFollow(news.getMediaId(), followResponseListener, MyRequestType.UN_FOLLOW), "un_follow");
                } else {
                    MyApplication.addRequest(HttpClient.follow(news.getMediaId(), followResponseListener, MyRequestType.FOLLOW), "follow");
                }
                // Set after queuing so the row shows a pending state until one of the callbacks
                // resets it.
                news.setFollowState(MediaCard.FollowState.STATE_FOLLOWING);
            }
            // Same follow toggle as above, applied to the list's MediaCard, whose follow flag is
            // the int 1 or 0 rather than a boolean.
            if (v.getId() == R.id.media_card_subscription_button) {
               final MediaCard  mediaCard=mixingList.getMediaCard();

                ResponseListener<Object> followResponseListener = new ResponseListener<Object>() {
                    @Override
                    public void OnResponse(Object response, final int requestType) {
                        if (response != null) {
                            switch (requestType) {
                                case MyRequestType.FOLLOW:
                                case MyRequestType.UN_FOLLOW:
                                    mediaCard.setFollowState(MediaCard.FollowState.STATE_STOPPED);
                                    ReturnMessage message = (ReturnMessage) response;
                                    if (message.getCode() == 99) {
                                        switch (requestType) {
                                            case MyRequestType.FOLLOW:
                                                mediaCard.setIsFollow(1);
                                                break;
                                            case MyRequestType.UN_FOLLOW:
                                                mediaCard.setIsFollow(0);
                                                break;
                                        }
                                        break;
                                    }
                                    UIHelper.showToast(context, message.getMsg(), Toast.LENGTH_SHORT);
                                    break;
                            }
                        } else {
                            mediaCard.setFollowState(MediaCard.FollowState.STATE_STOPPED);

                            handler.sendEmptyMessage(-11);
                        }
                    }

                    @Override
                    public void OnErrorResponse(VolleyError error,int requestType) {
                        switch (requestType) {
                            case MyRequestType.FOLLOW:
                            case MyRequestType.UN_FOLLOW:

                                mediaCard.setFollowState(MediaCard.FollowState.STATE_STOPPED);
                                break;
                        }
                        handler.sendEmptyMessage(-11);
                    }
                };

                if (Controller.getController(v.getContext()).getUser() == null) {
                    UIHelper.showToast(v.getContext(), R.string.toast_text_please_login_first, Toast.LENGTH_SHORT);
                    return;
                }
                if (mediaCard.isFollow()) {
                    MyApplication.addRequest(HttpClient.unFollow(mediaCard.getId(), followResponseListener, MyRequestType.UN_FOLLOW), "un_follow");
                } else {
                    MyApplication.addRequest(HttpClient.follow(mediaCard.getId(), followResponseListener, MyRequestType.FOLLOW), "follow");
                }
                mediaCard.setFollowState(MediaCard.FollowState.STATE_FOLLOWING);

            }
        }
    }


    /**
     * Keeps direct references to the MixingList's news and top-news lists. With a null MixingList
     * both stay null.
     */
    public MixingListAdapter(AppCompatActivity context, MixingList mixingList) {
        super();

        this.mixingList = mixingList;
        this.mItems = mixingList == null ? null : mixingList.getList();
        this.topNews = mixingList == null ? null : mixingList.getTopNews();
        this.listItemListener = new MixingListItemClickListener(context);
        this.context = context;
    }

    /**
     * Checks in order: the last position becomes loading-more while isFinished() is false, then
     * position 0 becomes the media card or top header. The media card wins when both exist,
     * because only one header slot is counted. Other positions are typed from the item at the real
     * position. A non-null image URL array comes first, then adv, media and status 66, and
     * anything else is a general row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewtype = TYPE_GENERAL;
        if (!isFinished() && position == getItemCount() - 1)
            viewtype = TYPE_LOADING_MORE;
        else if (position == 0 && mixingList.getMediaCard() != null) {
            viewtype = TYPE_CHANNEL_CARD;
        } else if (position == 0 && topNews != null && !topNews.isEmpty()) {
            viewtype = TYPE_TOP;
        } else if (mItems.get(getRealPosition(position)) != null) {
            if (mItems.get(getRealPosition(position)).getImagesUrl() != null) {
                viewtype = TYPE_IMAGES;
                return viewtype;
            } else if (mItems.get(getRealPosition(position)).isAdv()) {
                viewtype = TYPE_ADV;
                return viewtype;
            } else if (mItems.get(getRealPosition(position)).isMedia()) {
                viewtype = TYPE_CHANNEL;
            } else if (mItems.get(getRealPosition(position)).getStatus() == 66) {
                viewtype = TYPE_REFUSE;
            }


        }
        return viewtype;
    }

    /**
     * Bound types inflate through DataBindingUtil. The adv row is a bare ImageView and the
     * loading-more row a plain layout, both with a null binding, so the holder is built from
     * itemView instead of the binding root.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = null;
        View itemView = null;

        switch (viewType) {
            case TYPE_TOP:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.main_list_item_top, parent, false);
                break;
            case TYPE_GENERAL:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.main_list_item, parent, false);
                break;
            case TYPE_IMAGES:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.main_list_item_image, parent, false);
                break;
            case TYPE_REFUSE:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.my_news_list_item, parent, false);
            case TYPE_ADV:
                itemView=new ImageView(parent.getContext());
                break;
            case TYPE_CHANNEL:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.main_list_item_channel, parent, false);
                break;
            case TYPE_CHANNEL_CARD:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.main_list_media_card, parent, false);
                break;
            case TYPE_LOADING_MORE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_loading_more, parent, false);
                break;
        }
        return  binding != null
                ? new ViewHolder(binding.getRoot(), viewType, binding, listItemListener,mItems)
                         : new ViewHolder(itemView, viewType, binding, listItemListener,mItems);
    }

    /**
     * Real position -1 (the header) or an index past mItems, such as the loading-more row, leaves
     * viewHolder.news as it was. The header types bind from the MixingList alone, and item types
     * bind only when the real position is non-negative and news is set.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        int itemRealPosition= getRealPosition(position);
        if(itemRealPosition>=0 && itemRealPosition<mItems.size()){
            News news=mItems.get(itemRealPosition);

              viewHolder.news=news;


        }

        switch (viewHolder.viewType) {
            // The headers are bound without a news item because their real position is -1.
            case TYPE_TOP:
                bindTopValues(viewHolder);
                break;
            case TYPE_CHANNEL_CARD:
                bindChannelCardValues(viewHolder,position);
                break;
        }

        if(itemRealPosition >= 0 && viewHolder.news!=null){
            switch (viewHolder.viewType) {
                case TYPE_GENERAL:
                    bindGeneralValues(viewHolder,position);
                    break;
                case TYPE_IMAGES:
                    bindImagesValues(viewHolder,position);
                    break;
                case TYPE_ADV:
                    bindAdvValues(viewHolder,position);
                    break;
                case TYPE_CHANNEL:
                    bindChannelValues(viewHolder,position);
                    break;
                case TYPE_CHANNEL_CARD:
                    bindChannelCardValues(viewHolder,position);
                    break;
                case TYPE_REFUSE:
                    bindRefuseNewsValues(viewHolder,position);
                    break;



            }
        }




        // Called last, so the superclass's binding work runs after the row's own views are filled
        // in.
        super.onBindViewHolder(viewHolder,position);
    }

    /**
     * Fills the my_news_list_item layout with the news and its track, loads the thumbnail with a
     * no_image placeholder, and routes the edit and open-cause buttons to the holder's onClick.
     */
    private void bindRefuseNewsValues(BaseViewHolder viewHolder,int position) {
        final MyNewsListItemBinding itemBinding = (MyNewsListItemBinding) viewHolder.binding;

        itemBinding.setVariable(13, viewHolder.news);
        itemBinding.setVariable(22, viewHolder.news.getTrack());
        itemBinding.executePendingBindings();

//      load image news
        Glide.with(viewHolder.context)
                .load(viewHolder.news.getThumbnail())
                .centerCrop()
                .crossFade()
                .placeholder(R.mipmap.no_image)
                .error(R.mipmap.no_image)
                .into(itemBinding.imageView);

        itemBinding.ListItemEdit.setOnClickListener(viewHolder);
        itemBinding.ListItemOpenCausation.setOnClickListener(viewHolder);
    }

    /**
     * Binds the media card header from the MixingList, not from an item. It loads the logo, a
     * blurred copy as background, and three label-newline-number stat texts, e.g. the article
     * label, a line break, then 12.
     */
    private void bindChannelCardValues(BaseViewHolder viewHolder,int position) {
        final MediaCard mediaCard = mixingList.getMediaCard();

        final MainListMediaCardBinding itemBinding = (MainListMediaCardBinding)viewHolder.binding;
        itemBinding.setVariable(10, mediaCard);
        itemBinding.executePendingBindings();

        Glide.with(viewHolder.context)
                .load(mediaCard.getThumbnail())
                .centerCrop()
                .crossFade()
                .error(R.mipmap.no_image)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // On a failed logo load the logo view is hidden. Returning false still lets
                    // Glide apply the error drawable.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        itemBinding.mediaCardLogo.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(itemBinding.mediaCardLogo);
        // BlurTransformation takes radius 5 and sampling 2 here. A null thumbnail falls back to a
        // blurred no_image, so the background is never left empty.
        if(mediaCard.getThumbnail()!=null) {
            Glide.with(viewHolder.context)
                    .load(mediaCard.getThumbnail())
                    .centerCrop()
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(viewHolder.context, 5, 2))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            itemBinding.mediaCardLogoBackground.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(itemBinding.mediaCardLogoBackground);
        } else { // put no image for background
            Glide.with(viewHolder.context)
                    .load(R.mipmap.no_image)
                    .centerCrop()
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(viewHolder.context, 5, 2))
                    .into(itemBinding.mediaCardLogoBackground);
        }
        itemBinding.mediaCardArticleNum.setText(viewHolder.context.getString(R.string.media_card_article) +"\n"+mediaCard.getArticleNum());
        itemBinding.mediaCardFollowNum.setText(viewHolder.context.getString(R.string.media_card_follow) +"\n"+ mediaCard.getFollowNum());
        itemBinding.mediaCardViewsNum.setText(viewHolder.context.getString(R.string.media_card_views) +"\n"+ mediaCard.getHits());

        // This button is the card's only click target, and onClick handles it in the subscription
        // branch.
        itemBinding.mediaCardSubscriptionButton.setOnClickListener(viewHolder);

    }

    /**
     * Binds a media-source row; both the rss button and the row root go to onClick, which tells
     * them apart by view id.
     */
    private void bindChannelValues(BaseViewHolder viewHolder,int position) {
        final MainListItemChannelBinding itemBinding = (MainListItemChannelBinding) viewHolder.binding;

        itemBinding.setVariable(13, viewHolder.news);
        itemBinding.executePendingBindings();

        Glide.with(viewHolder.context)
                .load(viewHolder.news.getThumbnail())
                .centerCrop()
                .crossFade()
                .placeholder(R.mipmap.no_image)
                .error(R.mipmap.no_image)
                .into(itemBinding.imageView);

        itemBinding.listItemIdRss.setOnClickListener(viewHolder);
        itemBinding.ChannelListItemRoot.setOnClickListener(viewHolder);
    }

    /**
     * The adv row is the bare ImageView from onCreateViewHolder. Full width with wrap_content
     * height, FIT_START and adjustViewBounds make its height follow the image's aspect ratio.
     */
    private void bindAdvValues(final BaseViewHolder viewHolder,int position) {
        final ImageView img=(ImageView)viewHolder.itemView;
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img.setLayoutParams(params);
        // Reset on every bind because a recycled holder may still be GONE from an earlier failed
        // load below.
        viewHolder.itemView.setVisibility(View.VISIBLE);
        img.setScaleType(ImageView.ScaleType.FIT_START);
        img.setAdjustViewBounds(true);
        Glide.with(viewHolder.context)
                .load(viewHolder.news.getThumbnail())
                .crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed adv image hides the whole row instead of showing an empty gap.
                        viewHolder.itemView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(img);
    }

    /**
     * Binds a general row with its news and track, loads the thumbnail, and wires the voice button
     * to start playback in onClick.
     */
    private void bindGeneralValues(BaseViewHolder viewHolder,int position) {
        final MainListItemBinding itemBinding = (MainListItemBinding) viewHolder.binding;

        itemBinding.setVariable(13, viewHolder.news);
        itemBinding.setVariable(22, viewHolder.news.getTrack());
        itemBinding.executePendingBindings();

        Glide.with(viewHolder.context)
                .load(viewHolder.news.getThumbnail())
                .centerCrop()
                .crossFade()
                .placeholder(R.mipmap.no_image)
                .error(R.mipmap.no_image)
                .into(itemBinding.imageView);

        itemBinding.listItemIdVoice.setOnClickListener(viewHolder);
    }

    private void bindTopValues(BaseViewHolder viewHolder) {
        final MainListItemTopBinding itemBinding = (MainListItemTopBinding) viewHolder.binding;

        // This removes entries from a copy of topNews, so getItemCount and getRealPosition keep
        // seeing the full list.
        ArrayList<News> topNews = new ArrayList<>(this.topNews);
        Iterator<News> sListIterator = topNews.iterator();
        while(sListIterator.hasNext()){
            News news = sListIterator.next();

            // Top entries without a big thumbnail are dropped, because the pager can only show
            // image pages.
            if(news.getThumbnailBig() == null){ // if no ThumbnailUrl is found, then this news is ignored
                sListIterator.remove();
            }
        }

        if(topNews.size() > 0) {
            itemBinding.viewPager.setVisibility(View.VISIBLE);
            itemBinding.title.setText(topNews.get(0).getTitle());
            itemBinding.viewPager.setSwipeRefreshLayout(swipeRefreshLayout);
            itemBinding.viewPager.setScrollDurationFactor(2);
            // The offscreen limit equals the page count, so every top page stays in memory while
            // the pager auto-scrolls every 3000 ms.
            itemBinding.viewPager.setOffscreenPageLimit(topNews.size());
            TopViewAdapter topViewAdapter = new TopViewAdapter(topNews,listItemListener);
            itemBinding.viewPager.setAdapter(topViewAdapter);
            TopViewIndicatorAdapter indicatorAdapter = new TopViewIndicatorAdapter(itemBinding.indicator, itemBinding.viewPager);
            indicatorAdapter.setTitle(itemBinding.title);
            itemBinding.viewPager.setOnPageChangeListener(indicatorAdapter);
            itemBinding.viewPager.setBoundaryCaching(true);
            itemBinding.viewPager.setInterval(3000);

            // Indicator and auto-scroll only make sense with two or more pages. A single page is
            // shown static with the indicator hidden.
            if (topNews.size() > 1) {
                itemBinding.indicator.setVisibility(View.VISIBLE);
                itemBinding.viewPager.startAutoScroll();
            } else {
                itemBinding.indicator.setVisibility(View.GONE);
            }

        } else {
            itemBinding.viewPager.setVisibility(View.GONE);
        }


        if(mixingList.getData()!= null && !mixingList.getData().isEmpty()) {
            itemBinding.setVariable(11, mixingList);
            // The header can be rebound, so old quick data rows are cleared first. Without this
            // each bind would add the rows again.
            if (itemBinding.dataLayout.getChildCount() > 0)
                itemBinding.dataLayout.removeAllViews();
            for (int i = 0; i < mixingList.getData().size(); i++) {
                RelativeLayout ll = (RelativeLayout) LayoutInflater.from(viewHolder.context).inflate(R.layout.main_list_quick_data_row, null);

                // Weight 1 for every row splits the data layout evenly among the entries.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                ll.setLayoutParams(params);

                View divider = ll.findViewById(R.id.adver_divider);
                UTextView name = (UTextView) ll.findViewById(R.id.name);
                name.setText(((Data) mixingList.getData().get(i)).getName());
                UTextView price = (UTextView) ll.findViewById(R.id.price);
                price.setText(((Data) mixingList.getData().get(i)).getPrice());
                UTextView rate = (UTextView) ll.findViewById(R.id.rate);
                rate.setText(((Data) mixingList.getData().get(i)).getRate());
                // The empty listener makes the row clickable, so taps on it are consumed by the
                // row and do not reach the header root's click.
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // A rate that contains "-" or equals "0.00%", "0.0%" or "0%" is shown in green,
                // and every other rate in red. For example "-1.20%" and "0.0%" are green, while
                // "1.5%" is red.
                if (((Data) mixingList.getData().get(i)).getRate().indexOf("-") >= 0 || ((Data) mixingList.getData().get(i)).getRate().equals("0.00%") ||
                        ((Data) mixingList.getData().get(i)).getRate().equals("0.0%") || ((Data) mixingList.getData().get(i)).getRate().equals("0%")) {

                    rate.setTextColor(viewHolder.context.getResources().getColor(R.color.list_data_green));
                    price.setTextColor(viewHolder.context.getResources().getColor(R.color.list_data_green));

                } else {
                    rate.setTextColor(viewHolder.context.getResources().getColor(R.color.list_data_red));
                    price.setTextColor(viewHolder.context.getResources().getColor(R.color.list_data_red));
                }

                // The divider of the third row (index 2) is hidden.
                if (i == 2)
                    divider.setVisibility(View.GONE);

                itemBinding.dataLayout.addView(ll);
            }
        }
    }

    /**
     * The image strip shows only when there are more than two URLs. The views take the URLs in
     * reverse order (Img1 gets index 2, Img2 index 1, Img3 index 0), and each uses the news item's
     * image ratio.
     */
    private void bindImagesValues(BaseViewHolder viewHolder,int position) {
        final MainListItemImageBinding itemBinding = (MainListItemImageBinding) viewHolder.binding;


        itemBinding.setVariable(13, viewHolder.news);
        itemBinding.setVariable(22, viewHolder.news.getTrack());
        itemBinding.executePendingBindings();
        if(viewHolder.news.getImagesUrl() != null && viewHolder.news.getImagesUrl().length > 2) {
            itemBinding.ImageContainer.setVisibility(View.VISIBLE);

            if (viewHolder.news.getImagesUrl().length > 2) {
                itemBinding.Img1.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(viewHolder.news.getImagesUrl()[2]);
                itemBinding.Img1.setImageURI(uri);
                itemBinding.Img1.setAspectRatio(viewHolder.news.getImgRatio());
            }else
                itemBinding.Img1.setVisibility(View.INVISIBLE);

            if (viewHolder.news.getImagesUrl().length > 1) {
                itemBinding.Img2.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(viewHolder.news.getImagesUrl()[1]);
                itemBinding.Img2.setImageURI(uri);
                itemBinding.Img2.setAspectRatio(viewHolder.news.getImgRatio());
            }else
                itemBinding.Img2.setVisibility(View.INVISIBLE);

            if (viewHolder.news.getImagesUrl().length > 0) {
                itemBinding.Img3.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(viewHolder.news.getImagesUrl()[0]);
                itemBinding.Img3.setImageURI(uri);
                itemBinding.Img3.setAspectRatio(viewHolder.news.getImgRatio());
            }else
                itemBinding.Img3.setVisibility(View.INVISIBLE);
        }
        else
            itemBinding.ImageContainer.setVisibility(View.GONE);

        itemBinding.listItemIdVoice.setOnClickListener(viewHolder);
    }


    /**
     * Maps an adapter position to an mItems index by subtracting the header slot. For example,
     * with top news or a media card, position 3 gives index 2 and position 0 gives -1. Without
     * either header the position is returned unchanged.
     */
    private int getRealPosition(int position) {
        return position-((topNews!=null && !topNews.isEmpty() || mixingList.getMediaCard()!=null)?1:0);
    }

    /**
     * Adds one slot for the header to the superclass count. For example, a superclass count of 10
     * with a media card present gives 11.
     */
    @Override
    public int getItemCount() {
        int itemCount= super.getItemCount();
        return itemCount+((topNews!=null && !topNews.isEmpty()  || mixingList.getMediaCard()!=null)?1:0);
    }

    /**
     * Reached only through the handler's -11 message, which both follow listeners post on a null
     * response or a request error.
     */
    private void handleNetworkError() {
        HintToast.makeText(context, R.string.toast_text_network_error)
                .show();
    }
}
