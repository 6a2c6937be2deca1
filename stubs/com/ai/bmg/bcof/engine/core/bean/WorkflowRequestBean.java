// Stand-in for the BCOF engine's request bean.
package com.ai.bmg.bcof.engine.core.bean;

import java.util.Map;

public class WorkflowRequestBean {
	private String taskId;
	private String staffId;
	private String reason;
	private Map aVars;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Map getAVars() {
		return aVars;
	}

	public void setAVars(Map aVars) {
		this.aVars = aVars;
	}
}
