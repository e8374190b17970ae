package com.branobex.patient.entity;

import java.util.List;

/**
 * A reward (打赏) amount the server offers for a doctor: its id, price and gift icon; setList keeps the list last loaded.
 */
public class RewardEntry {

	private String id;
	private String price;
	private String icon;
	private List<RewardEntry> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setList(List<RewardEntry> list) {
		this.list = list;
	}
}
