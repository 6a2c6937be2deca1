// Stand-in for the BCOF engine's request bean.
package com.ai.bmg.bcof.engine.core.bean;

import java.util.Map;

public class AbilityRequestBean {
	private String flowCode;
	private Map busiParams;
	private SysParamBean sysParams;
	private WorkflowRequestBean workflowRequestBean;

	public String getFlowCode() {
		return flowCode;
	}

	public void setFlowCode(String flowCode) {
		this.flowCode = flowCode;
	}

	public Map getBusiParams() {
		return busiParams;
	}

	public void setBusiParams(Map busiParams) {
		this.busiParams = busiParams;
	}

	public SysParamBean getSysParams() {
		return sysParams;
	}

	public void setSysParams(SysParamBean sysParams) {
		this.sysParams = sysParams;
	}

	public WorkflowRequestBean getWorkflowRequestBean() {
		return workflowRequestBean;
	}

	public void setWorkflowRequestBean(WorkflowRequestBean workflowRequestBean) {
		this.workflowRequestBean = workflowRequestBean;
	}
}
