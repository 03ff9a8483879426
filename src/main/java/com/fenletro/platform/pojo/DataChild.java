package com.fenletro.platform.pojo;

import com.prilavik.bean.json.Data;

/**
 * One row of a data category (name, price, rate); title marks the first row of a group.
 */
public class DataChild extends Data {

	private boolean title;

	public boolean isTitle() {
		return title;
	}

	public void setTitle(boolean title) {
		this.title = title;
	}
}
