package com.prilavik.bean.json;

import java.io.Serializable;

/**
 * An id/name pair, such as an industry or a report reason. Two properties are equal when their
 * ids are.
 */
public class Property implements Serializable {

	private int propId;
	private String propName;

	public Property() {
	}

	public Property(int propId, String propName) {
		this.propId = propId;
		this.propName = propName;
	}

	public int getPropId() {
		return propId;
	}

	public String getPropName() {
		return propName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Property && ((Property) o).propId == propId;
	}

	@Override
	public int hashCode() {
		return propId;
	}
}
