/*
 * Plain holder for three pairs of strings, each value field paired with a matching Name field,
 * read and written only through getters and setters with no checks.
 */
package com.fenletro.platform.pojo;

public class Urls {
	/**
	 * Nothing ties a value to its Name partner. Callers set each one separately, and either may
	 * stay null.
	 */
	private String fenletroCapital;
	private String fenletroCapitalName;
	private String fenletroClub;
	private String fenletroClubName;
	private String fenletroMedia;
	private String fenletroMediaName;
	
	public String getFenletroCapitalName() {
		return fenletroCapitalName;
	}
	public void setFenletroCapitalName(String fenletroCapitalName) {
		this.fenletroCapitalName = fenletroCapitalName;
	}
	public String getFenletroClubName() {
		return fenletroClubName;
	}
	public void setFenletroClubName(String fenletroClubName) {
		this.fenletroClubName = fenletroClubName;
	}
	public String getFenletroMediaName() {
		return fenletroMediaName;
	}
	public void setFenletroMediaName(String fenletroMediaName) {
		this.fenletroMediaName = fenletroMediaName;
	}
	public String getFenletroCapital() {
		return fenletroCapital;
	}
	public void setFenletroCapital(String fenletroCapital) {
		this.fenletroCapital = fenletroCapital;
	}
	public String getFenletroClub() {
		return fenletroClub;
	}
	public void setFenletroClub(String fenletroClub) {
		this.fenletroClub = fenletroClub;
	}
	public String getFenletroMedia() {
		return fenletroMedia;
	}
	public void setFenletroMedia(String fenletroMedia) {
		this.fenletroMedia = fenletroMedia;
	}
	
}
