/*
 * Wraps a list of Issues on top of BaseVo; the setter keeps the given list reference.
 */
package com.branobex.patient.vo;

import com.branobex.patient.entity.Issues;

import java.util.List;

public class IssuesAppVo extends BaseVo {

	private List<Issues> list;

	public List<Issues> getList() {
		return list;
	}

	public void setList(List<Issues> list) {
		this.list = list;
	}
}
