/*
 * Holds the views of one channel row so that an adapter can keep them in a view's tag and fill
 * them without looking them up again.
 */
package com.fenletro.platform.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UTextView;

public class ViewHolderChannel {
	public View 					openArea;
	public ImageView 			thumbnail;
	public ImageView 			mediaVerify;
	public UTextView 		title;
	public UTextView 		subText;
	public ViewFlipper 	viewFlipper;
	public UButton 	subscriptionBtn;
}
