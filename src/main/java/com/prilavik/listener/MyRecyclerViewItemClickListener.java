package com.prilavik.listener;

import android.view.View;

/*  Generic listener parameter is same as generics used in Adapter Class with RecyclerView*/
public interface MyRecyclerViewItemClickListener<T> {
    //  All click listeners of RecyclerView must have 2 methods just like AdapterView
    void onItemClick(View v, T obj);

    /**
     * This variant is for lists whose rows are handled by index rather than by a model object.
     */
    void onItemClick(View v, int position);
}
