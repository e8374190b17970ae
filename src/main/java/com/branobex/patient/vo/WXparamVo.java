/*
 * Extends BaseVo to carry one WXparam entity through a plain getter and setter.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.WXparam;

public class WXparamVo extends BaseVo {
	private WXparam wXparam;

	public WXparam getwXparam() {
		return wXparam;
	}

	public void setwXparam(WXparam wXparam) {
		this.wXparam = wXparam;
	}
}
