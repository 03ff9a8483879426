/*
 * Pages a list of top news items in a ViewPager. Each page is an inflated, data-bound view showing
 * the item's thumbnail, with the News stored as the image view's tag. The adapter is itself the
 * click listener for every page image: a click reads the tag back and passes the News to the item
 * click listener. Each page's key is its inflated root view, which is why isViewFromObject
 * compares by identity and destroyItem removes the object directly.
 */
package com.prilavik.adapter;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavik.bean.News;
import com.prilavik.listener.MixingListItemClickListener;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.MainListItemTopItemBinding;

import java.util.ArrayList;

public class TopViewAdapter extends PagerAdapter implements View.OnClickListener {

    private ArrayList<News> topNews;
    private MixingListItemClickListener listItemClickListener;

    public TopViewAdapter(ArrayList<News> topNews, MixingListItemClickListener listItemClickListener) {
        this.topNews = topNews;
        this.listItemClickListener = listItemClickListener;
    }

    @Override
    public int getCount() {
        return topNews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //Generate image views
        MainListItemTopItemBinding itemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(container.getContext()),
                R.layout.main_list_item_top_item,
                container,
                false
        );
        itemBinding.setVariable(13, topNews.get(position));
        itemBinding.executePendingBindings();
        Uri uri = Uri.parse(topNews.get(position).getThumbnail());
        itemBinding.imageView.setImageURI(uri);
        itemBinding.imageView.setImageURI(uri);
        // The tag carries the item to onClick, so one listener can serve every page.
        itemBinding.imageView.setTag(topNews.get(position));
        itemBinding.imageView.setOnClickListener(this);
        // Add image views to the pager.
        container.addView(itemBinding.getRoot());
        // The root view doubles as the page key that isViewFromObject and destroyItem receive.
        return itemBinding.getRoot();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View)object));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only a null list is guarded; the position must still be within the list.
        return (topNews != null) ? topNews.get(position).getTitle() : "";
    }

    @Override
    public void onClick(View v) {
        if ((v.getTag() != null) && (v.getTag() instanceof News)) {
            News news = ((News) v.getTag());
            // A click with no listener set is ignored after the tag check.
            if (listItemClickListener != null) {
                listItemClickListener.onItemClick(v, news);
            }
        }

    }
}
