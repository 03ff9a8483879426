/*
 * Fills a RecyclerView with account menu rows whose icons and titles come from two parallel
 * typed-array resources, both indexed by adapter position. The constructor loads both arrays once
 * from the activity's resources, and each bound row gets the icon and title at its position. The
 * row count is the icon array's length, or one less when the controller reports no user, which
 * hides the array's last entry. A row click goes through the view holder, which builds a click
 * listener on the parent activity the first time and passes it the view and position.
 */
package com.prilavik.adapter;

import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavik.activity.basic.GeneralActivityBase;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.adapter.viewholder.BaseViewHolder;
import com.prilavik.listener.AccountMainListItemClickListener;
import com.prilavik.service.Controller;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.AccountMainListItemBinding;

public class AccountMainListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    GeneralActivityBase parentActivity;
    private TypedArray arrayIcon;
    private TypedArray arrayTitle;

    public AccountMainListAdapter(GeneralActivityBase parentActivity) {
        this.parentActivity = parentActivity;
        // Both arrays are read at the same position, so their entries must be in the same order;
        // getResourceId returns 0 for an entry that is not a resource.
        arrayIcon = parentActivity.getResources().obtainTypedArray(R.array.account_list_item_icon_resources);
        arrayTitle = parentActivity.getResources().obtainTypedArray(R.array.account_list_item_title_resources);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AccountMainListItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.account_main_list_item,
                parent,
                false
        );
        ViewHolder vh = new ViewHolder(binding.getRoot(), viewType, binding);
        return vh;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder, which always stores
        // an AccountMainListItemBinding.
        AccountMainListItemBinding itemBinding = (AccountMainListItemBinding) holder.binding;
        itemBinding.icon.setImageResource(arrayIcon.getResourceId(position, 0));
        itemBinding.title.setText(arrayTitle.getString(position));
        itemBinding.getRoot().setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        int len = 0;
        if (arrayIcon != null) {
            len = arrayIcon.length();
            // With a three-entry icon array and no user the count is 2, so only positions 0 and 1
            // are bound and the last entry is never shown.
            if (Controller.getController(parentActivity).getUser() == null) {
                len = len - 1;
            }
        }
        return len;
    }

    protected class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view, int viewType, AccountMainListItemBinding binding) {
            super(view);
            this.binding = binding;
            this.viewType = viewType;
            this.context = itemView.getContext();
            this.binding.getRoot().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getPosition();
            if (listItemListener == null) {
                // Clicks need parentActivity to be a MainActivity, because the listener is built
                // from it on the first click and then reused by this holder.
                listItemListener = new AccountMainListItemClickListener((MainActivity) parentActivity);
            }
            listItemListener.onItemClick(v, position);
        }

    }
}
