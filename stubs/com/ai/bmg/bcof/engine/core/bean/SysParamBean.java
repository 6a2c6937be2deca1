// Stand-in for the BCOF engine's request bean.
package com.ai.bmg.bcof.engine.core.bean;

public class SysParamBean {
	private String busiSerial;
	private String channelCode;
	private String opCode;
	private String opOrgId;
	private String scenarioCode;
	private String tenantCode;

	public String getBusiSerial() {
		return busiSerial;
	}

	public void setBusiSerial(String busiSerial) {
		this.busiSerial = busiSerial;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getOpCode() {
		return opCode;
	}

	public void setOpCode(String opCode) {
		this.opCode = opCode;
	}

	public String getOpOrgId() {
		return opOrgId;
	}

	public void setOpOrgId(String opOrgId) {
		this.opOrgId = opOrgId;
	}

	public String getScenarioCode() {
		return scenarioCode;
	}

	public void setScenarioCode(String scenarioCode) {
		this.scenarioCode = scenarioCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
