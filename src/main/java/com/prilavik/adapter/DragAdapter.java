package com.prilavik.adapter;

import android.content.Context;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prilavik.bean.Category;
import com.fenletro.platform.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of the categories for re-ordering, in reverse page order (item 0 is the last page). A long
 * press on a category starts a drag; dropping it on another cell moves it there.
 */
public class DragAdapter extends android.widget.BaseAdapter implements AdapterView.OnItemLongClickListener, View.OnDragListener {

    private final Context context;
    private final List<Category> channelList;
    private boolean listChanged;

    public DragAdapter(Context context, List<Category> list) {
        this.context = context;
        channelList = new ArrayList<>(list);
        Collections.reverse(channelList);
    }

    /** The categories in their current grid order. */
    public List<Category> getChannelList() {
        return channelList;
    }

    /** Whether a drag has moved a category. */
    public boolean isListChanged() {
        return listChanged;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public Category getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_tabs_item, parent, false);
            convertView.setOnDragListener(this);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        convertView.setTag(position);
        // The grid keeps its item clicks; long presses start the drag.
        if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemLongClickListener() == null) {
            ((AdapterView<?>) parent).setOnItemLongClickListener(this);
        }
        return convertView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return view.startDrag(null, new View.DragShadowBuilder(view), position, 0);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            int from = (Integer) event.getLocalState();
            int to = (Integer) v.getTag();
            if (from != to) {
                channelList.add(to, channelList.remove(from));
                listChanged = true;
                notifyDataSetChanged();
            }
        }
        return true;
    }
}
