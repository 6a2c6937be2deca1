package com.ai.bmg.bcof.cmpt.boot.springmvc.bean;

import java.util.Map;

public class ReqParam {
	private PubInfo PUB_INFO;
	private Map BUSI_INFO;

	public PubInfo getPUB_INFO() {
		return PUB_INFO;
	}

	public void setPUB_INFO(PubInfo PUB_INFO) {
		this.PUB_INFO = PUB_INFO;
	}

	public Map getBUSI_INFO() {
		return BUSI_INFO;
	}

	public void setBUSI_INFO(Map BUSI_INFO) {
		this.BUSI_INFO = BUSI_INFO;
	}
}
