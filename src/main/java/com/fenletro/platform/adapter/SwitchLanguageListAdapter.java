/*
 * Fills a list with one row per entry in namesRes, inflating the language row layout for each
 * position and setting that entry's string resource as the row title.
 */
package com.fenletro.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenletro.platform.R;
import com.fenletro.platform.widget.UTextView;

public class SwitchLanguageListAdapter extends BaseAdapter {
	/**
	 * Index order matches the TAG_POSITION constants, with 0 for the Uyghur name and 1 for the
	 * Chinese one; both the row count and each row's text come from this array.
	 */
	public static int[] namesRes = new int[] {
		R.string.language_ug,					/* ئۇيغۇرچە */
		R.string.language_zh_CN					/* 中文 */
	};					
	private Context mContext;
	public static final int TAG_POSITION_UG = 0;
	public static final int TAG_POSITION_ZH = 1;
	
	public SwitchLanguageListAdapter(Context mContext){
		this.mContext = mContext;
	}
	
    public void setCurrentTextSizePosition(){
    } 
    
    @Override
    public int getCount() {
		return namesRes.length;
    }
    
    @Override
    public Object getItem(int position) {
    	return null;
    }
   
    @Override
    public long getItemId(int position) {
    	// Uses the row's string resource id as its item id, so position 1 yields the id of
    	// language_zh_CN; getItem returns null, so callers must use the position or this id.
    	return namesRes[position];
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder=new ViewHolder();
        
    	convertView=LayoutInflater.from(mContext).inflate(R.layout.switch_language_list_row, null);
        
        //instantiate the holder here and init the text
        holder.text=(UTextView) convertView.findViewById(R.id.row_title);
        holder.text.setText(mContext.getText(namesRes[position]));
        
        return convertView;
        
    }
        
    private class ViewHolder{
		public UTextView text;
    }
    
}
