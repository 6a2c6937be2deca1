package com.ai.bmg.bcof.cmpt.boot.springmvc.bean;

public class EsbAbilityRequestBean {
	private ReqParam REQ_PARAM;

	public ReqParam getREQ_PARAM() {
		return REQ_PARAM;
	}

	public void setREQ_PARAM(ReqParam REQ_PARAM) {
		this.REQ_PARAM = REQ_PARAM;
	}
}
