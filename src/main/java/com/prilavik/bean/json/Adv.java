package com.prilavik.bean.json;

import java.io.Serializable;

/**
 * A launch advert: its image, its display time in milliseconds (0 drops it), and either a link to
 * open in the browser or the news (propId, catid) to open.
 */
public class Adv implements Serializable {

	private int propId;
	private int catid;
	private String thumbnailBig;
	private String advUrl;
	private int timer;

	public int getPropId() {
		return propId;
	}

	public int getCatid() {
		return catid;
	}

	public String getThumbnailBig() {
		return thumbnailBig;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}
}
