/*
 * Gives both click callbacks empty bodies, so subclasses override only the overload they use.
 */
package com.prilavik.listener;

import android.view.View;

import com.prilavik.bean.News;

public class BaseListItemClickListener implements MyRecyclerViewItemClickListener<News> {
    @Override
    public void onItemClick(View v, News obj) {
    }

    @Override
    public void onItemClick(View v, int position) {

    }
}
