/*
 * A ListView adapter for picking several Property entries, with two optional special rows found by
 * property id: an "all" row (-2) that selects or clears every ordinary item, and a "limited" row
 * (-1) that is an exclusive choice. getView notes which special rows it has drawn and gives each
 * row a click listener. The listeners change the shared selectedItems list and the
 * isLimitedSelection flag, then refresh the list or set the clicked row's selected state. The
 * special rows must sit at the head of the list, because the all listener copies the list from
 * index 1 or 2 onward. Choosing any ordinary item, or the all row, ends limited mode.
 */
package com.prilavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavik.bean.json.Property;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

import java.util.ArrayList;

public class MultiSelectionAdapter extends android.widget.BaseAdapter {

    ArrayList<Property> list = new ArrayList<Property>();
    private ArrayList<Property> selectedItems = new ArrayList<Property>();

    private boolean isTypeAll;
    private boolean isTypeLimited;
    private boolean isLimitedSelection;
    private UTextView limitedBtn;
    private final static int TYPE_ALL = -2;
    private final static int TYPE_LIMITED = -1;

    public boolean isLimitedSelection() {
        return isLimitedSelection;
    }

    public MultiSelectionAdapter(Context context, ArrayList<Property> list, ArrayList<Property> selectedItems) {
        this.list = list;
        if (selectedItems != null) {
            // The entries are copied into the adapter's own list, so clicks do not change the
            // caller's list; setSelectedItems, by contrast, keeps the list it is given.
            this.selectedItems.addAll(selectedItems);
        }

        // Limited mode starts on only when the selection holds just the TYPE_LIMITED entry.
        if ((selectedItems != null) && (selectedItems.size() == 1) && (selectedItems.get(0).getPropId() == TYPE_LIMITED)) {
            isLimitedSelection = true;
        }
    }

    public ArrayList<Property> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(ArrayList<Property> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public ArrayList<Property> getList() {
        return list;
    }

    public void setList(ArrayList<Property> list, Context context) {
        // The old list is cleared only when a different, non-empty list replaces it; that old
        // object is the one the caller passed in earlier.
        if ((this.list != null) && (this.list != list) && (!this.list.isEmpty())) {
            this.list.clear();
        }
        this.list = list;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Property getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.multi_selection_list_item, null);
            vh.text = (UTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The property id decides the row kind. isTypeAll and isTypeLimited become true only once
        // such a row has been drawn, and AllItemClickListener's counts depend on them.
        switch (list.get(position).getPropId()) {
            case TYPE_ALL:
                vh.text.setOnClickListener(new AllItemClickListener());
                // The all row always ends up unselected; its effect shows only through the
                // ordinary rows.
                if (vh.text.isSelected()) {
                    vh.text.setSelected(false);
                }
                isTypeAll = true;
                break;
            case TYPE_LIMITED:
                // Keeps the limited row's view so the other listeners can clear its selected state
                // directly.
                limitedBtn = vh.text;
                isTypeLimited = true;
                if (isLimitedSelection) {
                    vh.text.setSelected(true);
                } else {
                    vh.text.setSelected(false);
                }
                vh.text.setOnClickListener(new LimitedItemClickListener());
                break;
            default:
                vh.text.setOnClickListener(new ItemClickListener(position));
                // Outside limited mode, a row shows as selected when selectedItems contains its
                // Property, which relies on Property.equals.
                if (selectedItems.contains(list.get(position)) && (isLimitedSelection == false)) {
                    vh.text.setSelected(true);
                } else {
                    vh.text.setSelected(false);
                }
                break;
        }
        vh.text.setText(list.get(position).getPropName());

        if ((selectedItems != null) && (selectedItems.size() == list.size())) {
        }

        return convertView;
    }

    private static class ViewHolder {
        public UTextView text;
    }

    private class LimitedItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any click on the limited row drops every current selection; switching it on leaves
            // selectedItems holding only the limited entry, the same state the constructor
            // recognises.
            selectedItems.clear();
            if (isLimitedSelection) {
                v.setSelected(false);
                isLimitedSelection = false;
            } else {
                v.setSelected(true);
                isLimitedSelection = true;
                // indexOf looks for the entry equal to a new Property with the limited id and an
                // empty name; if none matches, it returns -1 and get throws.
                selectedItems.add(list.get(list.indexOf(new Property(TYPE_LIMITED, ""))));
            }
            notifyDataSetChanged();
        }
    }

    private class AllItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Counts only the ordinary rows: with both special rows in a 7-entry list the total is
            // 5.
            int totalRealItemSize = list.size();
            if (isTypeAll && isTypeLimited) {
                totalRealItemSize = list.size() - 2;
            } else if (isTypeAll) {
                totalRealItemSize = list.size() - 1;
            } else if (isTypeLimited) {
                totalRealItemSize = list.size() - 1;
            }
            // check items size
            if (selectedItems.size() < totalRealItemSize) {
                // When fewer than all ordinary items are selected the click selects them all;
                // otherwise it clears the selection, so the row toggles.
                selectedItems.clear();
                if (isTypeAll && isTypeLimited) {
                    // Skips indices 0 and 1, on the assumption that both special rows sit there.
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
            // limitedBtn is the last limited-row view drawn; it is cleared here directly and again
            // by the refresh.
            if (limitedBtn != null) {
                limitedBtn.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Flips the row's look at once with no refresh; a later getView recomputes it from
            // selectedItems.
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            // Leaving limited mode starts from an empty selection, so the limited entry is removed
            // before this item is added.
            if (isLimitedSelection) {
                selectedItems.clear();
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
