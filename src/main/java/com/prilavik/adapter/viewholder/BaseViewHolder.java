/*
 * Base RecyclerView holder that carries shared public state for subclasses to fill in: the
 * context, the current News item, the view type, the item list, the data binding and the click
 * listener. Its whole-cell onClick does nothing here.
 */
package com.prilavik.adapter.viewholder;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prilavik.bean.News;
import com.prilavik.listener.BaseListItemClickListener;

import java.util.ArrayList;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context context;
    public News news;
    public int viewType;
    public ArrayList<News> mItems;
    public ViewDataBinding binding;
    public BaseListItemClickListener listItemListener;
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {

       //this is the click listener for the whole cell in the view holder
    }



}
