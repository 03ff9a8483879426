package com.fenletro.platform.pojo;

import java.util.List;

/**
 * A data category group from the portal (m=data): its name and its rows.
 */
public class Data {

	private String name;
	private List<DataChild> child;

	public String getName() {
		return name;
	}

	public List<DataChild> getChild() {
		return child;
	}
}
