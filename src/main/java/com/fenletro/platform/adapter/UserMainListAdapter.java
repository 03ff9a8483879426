/*
 * Lists the user menu rows: favorites, account and settings, plus exit only when the Controller
 * reports a signed-in user. The row count is recomputed from the user at construction and on every
 * notifyDataSetChanged. getView inflates a row or reuses one, then fills its title, its icon and,
 * for the account row, a verification summary in the current language.
 */
package com.fenletro.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenletro.platform.R;
import com.fenletro.platform.service.Controller;
import com.prilavik.utils.ViewUtils;
import com.fenletro.platform.widget.UTextView;

public class UserMainListAdapter extends BaseAdapter {

	public static final int VIEW_TYPE_GENERAL = 0;				// 普通View类型
	public static final int VIEW_TYPE_INSULATOR = 1;			// 分割条View类型

	/**
	 * Declares two view types; the framework expects every value returned by getItemViewType to be
	 * below the length of this array.
	 */
	private int[] viewTypes = new int[]{VIEW_TYPE_GENERAL, VIEW_TYPE_INSULATOR};

	private Controller controller;
	private Context mContext;
	/**
	 * 3 without a user and 4 with one; because exit sits at position 3, the exit row only appears
	 * when a user is signed in.
	 */
	private int itemsLength = 3;
	
	private LayoutInflater mInflater;
	
	public static final int TAG_POSITION_FAVORITES = 0;
	public static final int TAG_POSITION_ACCOUNT = 1;
	public static final int TAG_POSITION_SETTINGS = 2;
	public static final int TAG_POSITION_EXIT = 3;

	public UserMainListAdapter(Context mContext){
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		controller = Controller.getController(this.mContext);
		itemsLength = (controller.getUser() != null) ? 4 : 3;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Recomputed before calling super so that the list reads the new count after sign-in or
		// sign-out.
		itemsLength = (controller.getUser() != null) ? 4 : 3;
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every position reports the general type, so each recycled row carries the holder of
		// user_main_list_item.
		return VIEW_TYPE_GENERAL;
	}
	
	@Override
	public int getViewTypeCount() {
		return viewTypes.length;
	}
	
    @Override
    public int getCount() {
		return itemsLength;
    }
    
    @Override
    public Object getItem(int position) {
    	return null;
    }
   
    @Override
    public long getItemId(int position) {
    	return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int viewType = getItemViewType(position);

        // Builds a new view only when none is offered for reuse; otherwise the holder stored in
        // the tag is taken back.
        if (convertView == null){

            // Create new view based on view type
        	switch (viewType){
        	case VIEW_TYPE_GENERAL:
                convertView = mInflater.inflate(R.layout.user_main_list_item, null);
                holder = new ViewHolder();
                holder.text = (UTextView) convertView.findViewById(R.id.title);
                holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
                holder.summary = (UTextView) convertView.findViewById(R.id.summary);
        		break;
        	case VIEW_TYPE_INSULATOR:
        		// Insulator rows are a plain LinearLayout with 19dp of top and bottom padding and
        		// no holder, so the binding below leaves them untouched.
        		convertView = new LinearLayout(mContext);
        		convertView.setPadding(0, ViewUtils.dip2px(mContext, 19f), 0, ViewUtils.dip2px(mContext, 19f));
        		break;
        	default:
        		break;
        	}

            //store the holder with the view.
            convertView.setTag(holder);

        } else {

            //avoid unnecessary calls to findViewById() on each row.
            holder = (ViewHolder) convertView.getTag();

        }

        if (holder != null && holder.text != null) {
            
	        // Positions correspond to the TAG_POSITION constants; any other position keeps the
	        // view as inflated.
	        switch (position) {
	        case TAG_POSITION_FAVORITES:
	        	holder.text.setText(R.string.user_action_menu_item_favorites);
	        	holder.thumb.setImageResource(R.drawable.tab_favorites_4_user_main);
	        	break;
	        case TAG_POSITION_ACCOUNT:
	        	holder.text.setText(R.string.user_action_menu_item_account);
	        	holder.thumb.setImageResource(R.drawable.tab_user_4_user_main);
		        if (holder.summary != null){
		        	// Shows the verification status name in Uyghur or Chinese, following the
		        	// controller's language; without a user the text is cleared so that a reused
		        	// row drops any old status.
		        	if (controller.getUser() != null) {
                        if (controller.isUyghurLanguage()){
                            holder.summary.setText(controller.getUser().getVerifyStatusNameUG());
                        }
			        	else {
			        		holder.summary.setText(controller.getUser().getVerifyStatusNameZH());
			        	}
		        	}
		        	else {
		        		holder.summary.setText("");
		        	}	        	
	        	}
	        	break;
			case TAG_POSITION_SETTINGS:
				holder.text.setText(R.string.user_action_menu_item_settings);
				holder.thumb.setImageResource(R.drawable.tab_settings_4_user_main);
				break;
			case TAG_POSITION_EXIT:
				holder.text.setText(R.string.user_action_menu_item_exit);
				holder.thumb.setImageResource(R.drawable.tab_exit_4_user_main);
				break;
			default:
				break;
			}
            
        } // End of if (holder != null && holder.text != null) {
        
        return convertView;
    }
        
    private class ViewHolder {
		public UTextView summary;
		public UTextView text;
		public ImageView thumb;
    }
    
}
