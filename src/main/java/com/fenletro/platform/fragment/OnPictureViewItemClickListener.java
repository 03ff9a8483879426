/*
 * Host activity callback reporting which picture-viewer position was clicked.
 */
package com.fenletro.platform.fragment;

/**
 * 点击大图查看的时候触发的事件
 */
public interface OnPictureViewItemClickListener {

	public void onItemClick(int postion);
}
