package com.ai.bmg.bcof.cmpt.boot.springmvc.bean;

public class PubInfo {
	private String OP_CODE;
	private String OP_ORG_ID;
	private String REQ_SERIAL_NO;
	private String CHANNEL_ID;

	public String getOP_CODE() {
		return OP_CODE;
	}

	public void setOP_CODE(String OP_CODE) {
		this.OP_CODE = OP_CODE;
	}

	public String getOP_ORG_ID() {
		return OP_ORG_ID;
	}

	public void setOP_ORG_ID(String OP_ORG_ID) {
		this.OP_ORG_ID = OP_ORG_ID;
	}

	public String getREQ_SERIAL_NO() {
		return REQ_SERIAL_NO;
	}

	public void setREQ_SERIAL_NO(String REQ_SERIAL_NO) {
		this.REQ_SERIAL_NO = REQ_SERIAL_NO;
	}

	public String getCHANNEL_ID() {
		return CHANNEL_ID;
	}

	public void setCHANNEL_ID(String CHANNEL_ID) {
		this.CHANNEL_ID = CHANNEL_ID;
	}
}
