// Stand-in for the BCOF workflow engine: runs in memory the flows of application.properties.
package com.ai.bmg.bcof.engine.core;

import com.ai.bmg.bcof.engine.context.BcofContext;
import com.ai.bmg.bcof.engine.core.bean.AbilityRequestBean;
import com.ai.bmg.bcof.engine.core.bean.WorkflowRequestBean;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class BcofEngine {
	private static final Map<String, Map> workflows = new HashMap<>();
	private static final Map<String, Map> tasks = new LinkedHashMap<>();
	private static final Map<String, String> colors = Map.of("open", "yellow", "finished", "lightgreen", "skipped", "lightgray", "exception", "red");
	private static long counter;

	public static synchronized Object executeAbility(AbilityRequestBean requestBean) throws Exception {
		WorkflowRequestBean workflowRequestBean = requestBean.getWorkflowRequestBean();
		if (workflowRequestBean != null && StringUtils.isNotEmpty(workflowRequestBean.getTaskId())) {
			return finishUserTask(requestBean);
		}
		String flowCode = requestBean.getFlowCode();
		if (StringUtils.isEmpty(getProperty("bcof.flow." + flowCode))) {
			throw new Exception("flow " + flowCode + " is not defined");
		}
		String workflowId = String.valueOf(++counter);
		Map workflow = new HashMap();
		workflow.put("WORKFLOW_ID", workflowId);
		workflow.put("FLOW_CODE", flowCode);
		workflow.put("BUSI_PARAMS", new HashMap());
		workflow.put("SYS_PARAMS", requestBean.getSysParams());
		merge(workflow, requestBean.getBusiParams());
		workflows.put(workflowId, workflow);
		openTask(workflow, 0);
		return reply(workflow);
	}

	public static synchronized Object finishUserTask(AbilityRequestBean requestBean) throws Exception {
		WorkflowRequestBean workflowRequestBean = requestBean.getWorkflowRequestBean();
		Map busiParams = requestBean.getBusiParams();
		String state = busiParams != null && busiParams.get("EXCEPTION_CODE") != null ? "exception" : "finished";
		return endTask(workflowRequestBean.getTaskId(), busiParams, workflowRequestBean.getStaffId(), workflowRequestBean.getReason(), state);
	}

	public static synchronized Object skipTask(String taskId, Map aVars, String staffId, String reason) throws Exception {
		return endTask(taskId, aVars, staffId, reason, "skipped");
	}

	public static synchronized void resumeWorkflow(String workflowId, String staffId, String reason) throws Exception {
		Map workflow = getWorkflow(workflowId);
		if (!"suspended".equals(workflow.get("STATE"))) {
			throw new Exception("workflow " + workflowId + " is not suspended");
		}
		workflow.put("STAFF_ID", staffId);
		workflow.put("REASON", reason);
		openTask(workflow, getNodes(workflow).indexOf(tasks.get(workflow.get("TASK_ID")).get("TASK_TAG")));
	}

	public static synchronized String getWorkflowInfo(String workflowId) throws Exception {
		return new ObjectMapper().writeValueAsString(getWorkflow(workflowId));
	}

	public static synchronized String getTaskInfosByWorkflowId(String workflowId) throws Exception {
		return new ObjectMapper().writeValueAsString(getTasks(workflowId));
	}

	public static synchronized String[][] getExceptionCode(String workflowObjectType, String currentWorkflowCode, String taskTag) throws Exception {
		String codes = getProperty("bcof.exceptionCode." + workflowObjectType + "." + currentWorkflowCode + "." + taskTag);
		if (StringUtils.isEmpty(codes)) {
			return new String[0][];
		}
		return Arrays.stream(codes.split(",")).map(code -> code.split(":", 2)).toArray(String[][]::new);
	}

	public static synchronized String toSvg(String workflowId) throws Exception {
		List<String> nodes = getNodes(getWorkflow(workflowId));
		StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + nodes.size() * 120 + "\" height=\"60\">");
		Map<Object, String> fills = new HashMap<>();
		for (Map task : getTasks(workflowId)) {
			fills.put(task.get("TASK_TAG"), colors.get(task.get("STATE")));
		}
		for (int i = 0; i < nodes.size(); i++) {
			svg.append("<rect x=\"" + (i * 120 + 10) + "\" y=\"10\" width=\"100\" height=\"40\" fill=\"" + fills.getOrDefault(nodes.get(i), "white")
					+ "\"/><text x=\"" + (i * 120 + 20) + "\" y=\"35\">" + nodes.get(i) + "</text>");
		}
		return svg.append("</svg>").toString();
	}

	private static Object endTask(String taskId, Map vars, String staffId, String reason, String state) throws Exception {
		Map task = tasks.get(taskId);
		if (task == null || !"open".equals(task.get("STATE"))) {
			throw new Exception("task " + taskId + " is not open");
		}
		task.put("STATE", state);
		task.put("STAFF_ID", staffId);
		task.put("REASON", reason);
		Map workflow = workflows.get(task.get("WORKFLOW_ID"));
		merge(workflow, vars);
		if ("exception".equals(state)) {
			workflow.put("STATE", "suspended");
		} else {
			openTask(workflow, getNodes(workflow).indexOf(task.get("TASK_TAG")) + 1);
		}
		return reply(workflow);
	}

	private static void openTask(Map workflow, int node) {
		List<String> nodes = getNodes(workflow);
		if (node == nodes.size()) {
			workflow.put("STATE", "finished");
			workflow.remove("TASK_ID");
			return;
		}
		Map task = new LinkedHashMap();
		task.put("TASK_ID", String.valueOf(++counter));
		task.put("WORKFLOW_ID", workflow.get("WORKFLOW_ID"));
		task.put("TASK_TAG", nodes.get(node));
		task.put("STATE", "open");
		tasks.put((String) task.get("TASK_ID"), task);
		workflow.put("STATE", "running");
		workflow.put("TASK_ID", task.get("TASK_ID"));
	}

	private static void merge(Map workflow, Map vars) {
		if (vars != null) {
			((Map) workflow.get("BUSI_PARAMS")).putAll(vars);
		}
	}

	private static Map reply(Map workflow) {
		return Map.of("RSP_PARAM", Map.of("PAGE_INFO", Map.of("RECORD_COUNT", "1"), "BUSI_INFO", workflow));
	}

	private static Map getWorkflow(String workflowId) throws Exception {
		Map workflow = workflows.get(workflowId);
		if (workflow == null) {
			throw new Exception("workflow " + workflowId + " not found");
		}
		return workflow;
	}

	private static List<Map> getTasks(String workflowId) throws Exception {
		getWorkflow(workflowId);
		return tasks.values().stream().filter(task -> workflowId.equals(task.get("WORKFLOW_ID"))).collect(Collectors.toList());
	}

	private static List<String> getNodes(Map workflow) {
		return Arrays.asList(getProperty("bcof.flow." + workflow.get("FLOW_CODE")).split(","));
	}

	private static String getProperty(String key) {
		return BcofContext.ContextFactory.getContext().getProperty(key);
	}
}
