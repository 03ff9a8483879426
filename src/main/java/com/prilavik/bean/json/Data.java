package com.prilavik.bean.json;

/**
 * One quick data row, such as a market quote: name, price and rate of change.
 */
public class Data {

	private String name;
	private String price;
	private String rate;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getRate() {
		return rate;
	}
}
