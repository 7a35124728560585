// Stand-in for the payment SDK (not available): the charge description passed to getTask.
package com.f2bt8BB9.h7cE03DH.vo;

public class CxTYC3g7Z {
	private String title;
	private String gameName;
	private String itemName;
	private String price;
	private String serviceText;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setServiceText(String serviceText) {
		this.serviceText = serviceText;
	}
}
