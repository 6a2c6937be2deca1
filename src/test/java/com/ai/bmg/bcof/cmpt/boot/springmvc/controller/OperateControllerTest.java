package com.ai.bmg.bcof.cmpt.boot.springmvc.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

@SuppressWarnings({ "unchecked", "rawtypes" })
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class OperateControllerTest {
	private static final String URL = "/abilityOpServer/OperateController/";

	@Autowired
	private TestRestTemplate rest;

	private Map post(String endpoint, Object body) {
		return (Map) ((Map) rest.postForObject(URL + endpoint, body, Map.class).get("RSP_PARAM")).get("BUSI_INFO");
	}

	private Map start() {
		return post("executeAbility", Map.of("flowCode", "SAMPLE_FLOW"));
	}

	private Map finishUserTask(Object taskId, Map busiParams) {
		return post("finishUserTask", Map.of("busiParams", busiParams, "workflowRequestBean", Map.of("taskId", taskId, "staffId", "S1")));
	}

	private <T> T get(String endpoint, Object workflowId, Class<T> type) {
		return rest.getForObject(URL + endpoint + "?workflowId=" + workflowId, type);
	}

	@Test
	void sampleFlowRunsToItsEnd() {
		Map workflow = start();
		Object id = workflow.get("WORKFLOW_ID");
		finishUserTask(workflow.get("TASK_ID"), Map.of());
		workflow = get("getWorkflowInfo", id, Map.class);
		post("skipTask", Map.of("workflowRequestBean", Map.of("taskId", workflow.get("TASK_ID"), "staffId", "S2", "reason", "no need")));
		assertEquals("finished", get("getWorkflowInfo", id, Map.class).get("STATE"));
		assertTrue(get("getTaskInfosByWorkflowId", id, String.class).matches(".*ACCEPT\",\"STATE\":\"finished\",\"STAFF_ID\":\"S1.*APPROVE\",\"STATE\":\"skipped\",\"STAFF_ID\":\"S2\",\"REASON\":\"no need.*"));
		assertTrue(get("toSvg", id, String.class).matches(".*lightgreen.*ACCEPT.*lightgray.*APPROVE.*"));
	}

	@Test
	void esbRequestStartsAWorkflowAndHandsInItsTask() {
		Map pubInfo = Map.of("OP_CODE", "OP1", "OP_ORG_ID", "ORG1", "REQ_SERIAL_NO", "SN1", "CHANNEL_ID", "CH1");
		Map busiInfo = Map.of("FLOW_CODE", "SAMPLE_FLOW", "TENANT_CODE", "T1", "SCENARIO_CODE", "SC1");
		Map workflow = get("getWorkflowInfo", post("executeEsbAbility", Map.of("REQ_PARAM", Map.of("PUB_INFO", pubInfo, "BUSI_INFO", busiInfo))).get("WORKFLOW_ID"), Map.class);
		assertEquals(busiInfo, workflow.get("BUSI_PARAMS"));
		assertEquals(Map.of("busiSerial", "SN1", "channelCode", "CH1", "opCode", "OP1", "opOrgId", "ORG1", "scenarioCode", "SC1", "tenantCode", "T1"), workflow.get("SYS_PARAMS"));
		post("executeEsbAbility", Map.of("REQ_PARAM", Map.of("PUB_INFO", pubInfo, "BUSI_INFO", Map.of("TASK_ID", workflow.get("TASK_ID"), "STAFF_ID", "S3"))));
		assertTrue(get("getTaskInfosByWorkflowId", workflow.get("WORKFLOW_ID"), String.class).contains("ACCEPT\",\"STATE\":\"finished\",\"STAFF_ID\":\"S3"));
	}

	@Test
	void exceptionCodeSuspendsAndResumeReopensTheNode() {
		Map workflow = start();
		Object id = workflow.get("WORKFLOW_ID");
		assertEquals("suspended", finishUserTask(workflow.get("TASK_ID"), Map.of("EXCEPTION_CODE", "E001")).get("STATE"));
		assertEquals(id + " 启动成功", rest.postForObject(URL + "resumeWorkflow?workflowId={0}&staffId=S1&reason=r", null, Map.class, id).get("msg"));
		assertTrue(get("getTaskInfosByWorkflowId", id, String.class).matches(".*ACCEPT\",\"STATE\":\"exception.*ACCEPT\",\"STATE\":\"open\"}]"));
	}

	@Test
	void exceptionCodesAreReadFromTheSettings() {
		assertArrayEquals(new String[][] { { "E001", "customer not reachable" }, { "E002", "stock missing" } },
				rest.getForObject(URL + "getExceptionCode?workflowObjectType=ORDER&currentWorkflowCode=SAMPLE_FLOW&taskTag=APPROVE", String[][].class));
	}

	@Test
	void errorsAreReplied() {
		ResponseEntity<Map> unknownFlow = rest.postForEntity(URL + "executeAbility", Map.of("flowCode", "NONE"), Map.class);
		assertEquals(500, unknownFlow.getStatusCodeValue());
		assertEquals("{BUSI_INFO={MESSAGE=flow NONE is not defined}, PAGE_INFO={RECORD_COUNT=0}}", unknownFlow.getBody().get("RSP_PARAM").toString());
		Map workflow = start();
		finishUserTask(workflow.get("TASK_ID"), Map.of());
		ResponseEntity<String> notOpen = rest.postForEntity(URL + "skipTask", Map.of("workflowRequestBean", Map.of("taskId", workflow.get("TASK_ID"))), String.class);
		assertEquals(500, notOpen.getStatusCodeValue());
		assertEquals("task " + workflow.get("TASK_ID") + " is not open", notOpen.getBody());
		Object id = workflow.get("WORKFLOW_ID");
		ResponseEntity<Map> notSuspended = rest.postForEntity(URL + "resumeWorkflow?workflowId={0}&staffId=S1&reason=r", null, Map.class, id);
		assertEquals(500, notSuspended.getStatusCodeValue());
		assertEquals("workflow " + id + " is not suspended", notSuspended.getBody().get("msg"));
		for (String endpoint : new String[] { "toSvg", "getWorkflowInfo", "getTaskInfosByWorkflowId" }) {
			assertEquals(500, rest.getForEntity(URL + endpoint + "?workflowId=0", String.class).getStatusCodeValue());
		}
	}
}
