/*
 * Extends BaseVo with a list of WDAdvertisement entities, which the setter stores and the getter
 * returns as the same reference.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.WDAdvertisement;

import java.util.List;

public class WDAdvertisementVo extends BaseVo {
	private List<WDAdvertisement> advertisements;

	public List<WDAdvertisement> getAdvertisements() {
		return advertisements;
	}

	public void setAdvertisements(List<WDAdvertisement> advertisements) {
		this.advertisements = advertisements;
	}
}
