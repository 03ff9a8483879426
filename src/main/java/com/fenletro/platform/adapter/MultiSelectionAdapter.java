/*
 * Keeps a multi-selection over a list of Property rows and shows it through each row's selected
 * state. getView binds each row by its property id: the -2 row toggles select-all or clear-all,
 * the -1 row is an exclusive "limited" choice, and every other row toggles on its own. The click
 * listeners change the adapter's shared selectedItems, isLimitedSelection and limitedBtn. The -2
 * and -1 rows call notifyDataSetChanged so that every row re-reads that state. isTypeAll and
 * isTypeLimited are set only once getView has bound those rows, so the select-all count depends on
 * the rows already drawn.
 */
package com.fenletro.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenletro.platform.R;
import com.prilavik.bean.json.Property;
import com.fenletro.platform.widget.UTextView;

import java.util.ArrayList;

public class MultiSelectionAdapter extends BaseAdapter {

    /**
     * Rows shown by the adapter, in display order; setList replaces it.
     */
    ArrayList<Property> list = new ArrayList<Property>();
    private static final int TYPE_LIMITED = -1;
    private static final int TYPE_ALL = -2;
    /**
     * Set when getView binds a -2 or -1 row and reset by setList; AllItemClickListener uses them
     * to count the rows that are not reserved.
     */
    private boolean isTypeAll;
    private boolean isTypeLimited;
    private ArrayList<Property> selectedItems = new ArrayList<Property>();
    /**
     * View last bound to the -1 row, kept so that the other rows' clicks can clear its selected
     * state directly.
     */
    private UTextView limitedBtn;
    private boolean isLimitedSelection;

    public boolean isLimitedSelection() {
        return isLimitedSelection;
    }

    /**
     * The given selection is copied into the adapter's own list, so later clicks do not change the
     * caller's list.
     */
    public MultiSelectionAdapter(Context context, ArrayList<Property> list, ArrayList<Property> selectedItems) {
        this.list = list;
        if (selectedItems != null) {
            this.selectedItems.addAll(selectedItems);
        }
        // A selection whose only entry is the -1 row starts in limited mode.
        if (selectedItems != null && selectedItems.size() == 1 && selectedItems.get(0).getPropId() == -1) {
            isLimitedSelection = true;
        }
    }

    public ArrayList<Property> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Unlike the constructor, this keeps the caller's list itself, so later clicks add to and
     * remove from that list.
     */
    public void setSelectedItems(ArrayList<Property> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public ArrayList<Property> getList() {
        return list;
    }

    /**
     * The previous list is cleared in place before it is replaced, so anyone else still holding
     * that list also sees it emptied; the flags stay false until getView binds the reserved rows
     * again.
     */
    public void setList(ArrayList<Property> list, Context context) {
        if (this.list != null && !this.list.isEmpty()) {
            this.list.clear();

        }
        this.list = list;
        isTypeAll = false;
        isTypeLimited = false;
    }

    public int getCount() {
        return this.list != null ? this.list.size() : 0;
    }

    public Property getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_list_item, null);
            vh.text = (UTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        int propId = list.get(position).getPropId();

        switch (propId) {
            case TYPE_ALL:
                vh.text.setOnClickListener(new AllItemClickListener());
                // The all row is never left showing as selected; its click sets the other rows'
                // state instead.
                if (vh.text.isSelected()) {
                    vh.text.setSelected(false);
                }
                isTypeAll = true;
                break;
            case TYPE_LIMITED:
                limitedBtn = vh.text;
                isTypeLimited = true;

                // The limited row always mirrors isLimitedSelection when it is rebound.
                if (isLimitedSelection) {
                    vh.text.setSelected(true);
                } else {
                    vh.text.setSelected(false);
                }
                vh.text.setOnClickListener(new LimitedItemClickListener());
                break;
            default:
                vh.text.setOnClickListener(new ItemClickListener(position));

                // While limited mode is on, ordinary rows are drawn unselected even if they are
                // still in selectedItems.
                if (selectedItems.contains(list.get(position)) && !isLimitedSelection) {
                    vh.text.setSelected(true);
                } else {
                    vh.text.setSelected(false);
                }
                break;
        }

        vh.text.setText(list.get(position).getPropName());

        return convertView;
    }

    private class LimitedItemClickListener implements android.view.View.OnClickListener {

        public void onClick(View v) {
            // Clearing first makes the limited choice exclusive: turning it on leaves it as the
            // only entry, and turning it off leaves nothing selected.
            selectedItems.clear();

            if (isLimitedSelection) {
                v.setSelected(false);
                isLimitedSelection = false;
            } else {
                v.setSelected(true);
                isLimitedSelection = true;
                // The -1 row is found with indexOf on a new Property(-1, ""); if no row matches,
                // indexOf returns -1 and list.get throws.
                selectedItems.add(list.get(list.indexOf(new Property(TYPE_LIMITED, ""))));
            }
            notifyDataSetChanged();
        }
    }

    private class AllItemClickListener implements android.view.View.OnClickListener {

        public void onClick(View v) {
            // Example: with both reserved rows and 5 ordinary rows, the size is 7 and the real
            // count is 5; a selection of fewer than 5 becomes subList(2, 7), and a full selection
            // is cleared.
            int totalRealItemSize = list.size();

            if (isTypeAll && isTypeLimited) {
                totalRealItemSize = list.size() - 2;
            } else if (isTypeAll) {
                totalRealItemSize = list.size() - 1;
            } else if (isTypeLimited) {
                totalRealItemSize = list.size() - 1;
            }


            if (selectedItems.size() < totalRealItemSize) {
                selectedItems.clear();

                if (isTypeAll && isTypeLimited) {
                    // This assumes the reserved rows sit at the front of the list, which is why
                    // the first one or two entries are skipped.
                    selectedItems.addAll(list.subList(2, list.size()));
                } else if (isTypeAll) {
                    selectedItems.addAll(list.subList(1, list.size()));
                } else if (isTypeLimited) {
                    selectedItems.addAll(list.subList(1, list.size()));
                } else {
                    selectedItems.addAll(list);
                }
            } else {
                selectedItems.clear();
            }
            isLimitedSelection = false;

            if (limitedBtn != null) {
                limitedBtn.setSelected(false);
            }

            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        public UTextView text;
    }

    private class ItemClickListener implements android.view.View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        /**
         * The view's state is flipped directly and notifyDataSetChanged is not called, so only
         * this row is redrawn.
         */
        public void onClick(View v) {

            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }

            // Picking an ordinary row drops the limited entry, so the selection never mixes the
            // two.
            if (isLimitedSelection) {
                selectedItems.remove(new Property(TYPE_LIMITED, ""));
            }
            if (selectedItems.contains(list.get(position))) {
                selectedItems.remove(list.get(position));
            } else {
                selectedItems.add(list.get(position));
            }
            isLimitedSelection = false;
            if (limitedBtn != null) {
                limitedBtn.setSelected(false);
            }
        }
    }
}
