/*
 * Groups references to a media card's views (its images, text counters, back and subscription
 * buttons and a flipper) so that code filling the card can reach them without searching the layout
 * again.
 */
package com.fenletro.platform.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UTextView;

public class ViewHolderMediaCard {
	public ImageView logo;
	public ImageView logoBackground;
	public ImageView verifyImage;
	public ImageButton backBtn;
	public UTextView summaryText;
	public UTextView mediaName;
	public UTextView verifyText;
	public UTextView articleNum;
	public UTextView followNum;
	public UTextView viewsNum;
	public UButton subscriptionButton;
	public ViewFlipper viewFlipper;
}
