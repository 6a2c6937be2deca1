/*
 * Exposes REST endpoints that pass requests to static BcofEngine calls: running an ability,
 * finishing or skipping a manual task, resuming a workflow, and reading workflow diagrams,
 * details, tasks and exception codes. Each engine-calling handler sets status 200 first and, on
 * any exception, logs it and switches to 500. On failure the body differs per endpoint: the
 * exception message, an error map, null, or a msg map. executeEsbAbility unpacks an ESB-style
 * envelope into an AbilityRequestBean and calls executeAbility as a plain method, timing the whole
 * call. The only shared state is the static logger.
 */
package com.ai.bmg.bcof.cmpt.boot.springmvc.controller;

import com.ai.bmg.bcof.cmpt.boot.springmvc.bean.EsbAbilityRequestBean;
import com.ai.bmg.bcof.cmpt.boot.springmvc.bean.PubInfo;
import com.ai.bmg.bcof.cmpt.boot.springmvc.bean.ReqParam;
import com.ai.bmg.bcof.engine.core.BcofEngine;
import com.ai.bmg.bcof.engine.core.bean.AbilityRequestBean;
import com.ai.bmg.bcof.engine.core.bean.SysParamBean;
import com.ai.bmg.bcof.engine.core.bean.WorkflowRequestBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api("商业能力对外服务Controller")
@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping(value = "/abilityOpServer/OperateController")
public class OperateController {
	private static final transient Logger log = LoggerFactory.getLogger(OperateController.class);			

	/**
	 * On success the body is the engine's SVG text for workflowId. On failure it is the exception
	 * message with status 500, so only the status tells a diagram from an error.
	 */
	@SuppressWarnings({ "rawtypes" })
	@GetMapping(value = "/toSvg", produces = "application/json;charset=utf-8")
	@ResponseBody
	public String toSvg(@RequestParam String workflowId,HttpServletResponse response){
		try {
			response.setStatus(HttpServletResponse.SC_OK);	
			return BcofEngine.toSvg(workflowId);	
		} catch (Exception e) {
			log.error(e.getMessage());
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return e.getMessage();
		}	
	}
	
	/**
	 * A body lacking REQ_PARAM, PUB_INFO or BUSI_INFO throws NullPointerException here, outside
	 * executeAbility's try block. That exception therefore escapes without the error map.
	 */
	@ApiOperation("能开接口-商业能力流程实例运行")
	@PostMapping(value = "/executeEsbAbility", produces = "application/json;charset=utf-8")
	@ResponseBody
	public Object executeEsbAbility(
	        @ApiParam(value = "能开接口-商业能力创建参数", required = true) @RequestBody EsbAbilityRequestBean requestBean, 
	        HttpServletResponse response) {
	    // Start of the elapsed-time measurement in epoch milliseconds, paired with endTime after
	    // the engine call.
	    long startTime = (new Date()).getTime();
	    log.error("OperateController.executeEsbAbility--{}接口开始时间>>"+startTime);             
	    ReqParam reqParam = requestBean.getREQ_PARAM();
	    PubInfo pubInfo = reqParam.getPUB_INFO();
	    // The codes below are read out of this map, and the same map is also set as the business
	    // params.
	    Map busiParam = reqParam.getBUSI_INFO();
	    
	    // 公共信息
	    String opCode = pubInfo.getOP_CODE();
	    String opOrgId = pubInfo.getOP_ORG_ID();
	    String busiSerial = pubInfo.getREQ_SERIAL_NO();
	    String channelCode = pubInfo.getCHANNEL_ID();
	    
	    // 业务参数
	    String flowCode = (String) busiParam.get("FLOW_CODE");
	    String tenantCode = (String) busiParam.get("TENANT_CODE");
	    String scenarioCode = (String) busiParam.get("SCENARIO_CODE");
	    
	    // 组装请求参数
	    AbilityRequestBean abilityRequestBean = new AbilityRequestBean();
	    abilityRequestBean.setFlowCode(flowCode);
	    abilityRequestBean.setBusiParams(busiParam);
	    
	    SysParamBean sysParamBean = new SysParamBean();
	    sysParamBean.setBusiSerial(busiSerial);
	    sysParamBean.setChannelCode(channelCode);
	    sysParamBean.setOpCode(opCode);
	    sysParamBean.setOpOrgId(opOrgId);
	    sysParamBean.setScenarioCode(scenarioCode);
	    sysParamBean.setTenantCode(tenantCode);
	    abilityRequestBean.setSysParams(sysParamBean);
	    
	    // 处理人工
	    String taskId = (String) busiParam.get("TASK_ID");
	    String staffId = (String) busiParam.get("STAFF_ID");
	    WorkflowRequestBean workflowRequestBean = new WorkflowRequestBean();
	    workflowRequestBean.setTaskId(taskId);
	    workflowRequestBean.setStaffId(staffId);
	    abilityRequestBean.setWorkflowRequestBean(workflowRequestBean);
	    
	    // A direct call rather than an HTTP hop, so engine failures come back as executeAbility's
	    // error map with status 500. The timing lines below still run.
	    Object ret = executeAbility(abilityRequestBean, response);
	    
	    // 时间消耗
	    long endTime = (new Date()).getTime();
	    log.error("OperateController.executeEsbAbility--{}接口结束时间>>"+endTime);
	    // For example, a start of 1000 and an end of 1250 give a logged cost of 250 ms.
	    long costTime = endTime-startTime;
	    log.error("OperateController.executeEsbAbility--{}接口总耗时>>"+costTime);
	    return ret;
	}
	
	/**
	 * On success it returns whatever the engine returns. On failure it returns RSP_PARAM with
	 * PAGE_INFO.RECORD_COUNT set to the string "0" and BUSI_INFO.MESSAGE set to the exception
	 * message.
	 */
	@ApiOperation("商业能力流程实例运行")
	@PostMapping(value = "/executeAbility", produces = "application/json;charset=utf-8")
	@ResponseBody
	public Object executeAbility(@ApiParam(value = "商业能力创建参数", required = true) @RequestBody AbilityRequestBean requestBean,
			HttpServletResponse response){
		try {
			// The status is set before the call so a normal return keeps 200, while the catch
			// block overwrites it with 500.
			response.setStatus(HttpServletResponse.SC_OK);	
			return BcofEngine.executeAbility(requestBean);
		} catch (Exception e) {
			log.error("Error description",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			
			Map retMap = new HashMap();
            Map rspParam = new HashMap();
            retMap.put("RSP_PARAM",rspParam);
            
            Map pageInfo = new HashMap();
            pageInfo.put("RECORD_COUNT","0");
            rspParam.put("PAGE_INFO",pageInfo);
            
            Map busiInfo = new HashMap();
            busiInfo.put("MESSAGE",e.getMessage());
            rspParam.put("BUSI_INFO",busiInfo);
            
			return retMap;
		}	
	}
	
	
	/**
	 * The whole bean goes to the engine. Unlike executeAbility, a failure returns the bare
	 * exception message as the body.
	 */
	@ApiOperation("人工回单")
	@PostMapping(value = "/finishUserTask", produces = "application/json;charset=utf-8")
	@ResponseBody
	public Object finishUserTask(@ApiParam(value = "商业能力创建参数", required = true) @RequestBody AbilityRequestBean requestBean,
			HttpServletResponse response){
		try {
			response.setStatus(HttpServletResponse.SC_OK);		
			return BcofEngine.finishUserTask(requestBean);
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			log.error("Error description",e);
			return e.getMessage();
		}	
	}
	
	/**
	 * Task id, staff id, reason and variables all come from the nested workflow bean. If that bean
	 * is missing, the NullPointerException is raised inside the try, so the reply is a 500 with
	 * its message.
	 */
	@ApiOperation("跳过当前节点")
	@PostMapping(value = "/skipTask", produces = "application/json;charset=utf-8")
	@ResponseBody
	public Object skipTask(@ApiParam(value = "商业能力创建参数", required = true) @RequestBody AbilityRequestBean requestBean,
			HttpServletResponse response){
		try {
			response.setStatus(HttpServletResponse.SC_OK);		
			WorkflowRequestBean workflowRequestBean = requestBean.getWorkflowRequestBean();
			String taskId = workflowRequestBean.getTaskId();
			String staffId = workflowRequestBean.getStaffId();
			String reason = workflowRequestBean.getReason();
			Map aVars = workflowRequestBean.getAVars();
			
			return BcofEngine.skipTask(taskId, aVars, staffId, reason);
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			log.error("Error description",e);
			return e.getMessage();
		}	
	}
	
  
	/**
	 * Returns the engine's workflow details as a string, or the exception message with status 500.
	 */
	@GetMapping(value = "/getWorkflowInfo", produces = "application/json;charset=utf-8")
	@ResponseBody
	public String getWorkflowInfo(@RequestParam String workflowId,HttpServletResponse response){
		try {
			response.setStatus(HttpServletResponse.SC_OK);	
			return BcofEngine.getWorkflowInfo(workflowId);
		} catch (Exception e) {
			log.error("Error description",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return e.getMessage();
		}	
	}
	/**
	 * Returns the engine's task list for the workflow as a string, or the exception message with
	 * status 500.
	 */
	@GetMapping(value = "/getTaskInfosByWorkflowId", produces = "application/json;charset=utf-8")
	@ResponseBody
	public String getTaskInfosByWorkflowId(@RequestParam String workflowId,HttpServletResponse response){
		try {
			response.setStatus(HttpServletResponse.SC_OK);	
			return BcofEngine.getTaskInfosByWorkflowId(workflowId);
		} catch (Exception e) {
			log.error("Error description",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return e.getMessage();
		}	
	}
	
	
	/**
	 * All three query parameters are required; on an engine failure the body is null with status
	 * 500.
	 */
	@GetMapping(value = "/getExceptionCode", produces = "application/json;charset=utf-8")
	@ResponseBody
	public String[][] getExceptionCode(@RequestParam String workflowObjectType,@RequestParam String currentWorkflowCode,@RequestParam String taskTag,HttpServletResponse response){
		try {
			response.setStatus(HttpServletResponse.SC_OK);	
			return BcofEngine.getExceptionCode(workflowObjectType, currentWorkflowCode, taskTag);
		} catch (Exception e) {
			log.error("Error description",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return null;
		}	
	}
 
	/**
	 * The engine call returns nothing that is used here. The single msg key carries either the
	 * workflowId followed by a success text, or the exception message. A missing required query
	 * parameter is rejected by Spring before this method runs.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@PostMapping(value = "/resumeWorkflow", produces = "application/json;charset=utf-8")
	@ResponseBody
	public Map resumeWorkflow(@RequestParam String workflowId,@RequestParam String staffId,@RequestParam String reason,HttpServletResponse response){
		Map m = new HashMap();
		try {
			response.setStatus(HttpServletResponse.SC_OK);	
			BcofEngine.resumeWorkflow(workflowId, staffId, reason);
			m.put("msg",workflowId+" 启动成功");
			return m;
		} catch (Exception e) {
			log.error("Error description",e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			m.put("msg",e.getMessage());
			return m;
		}	
	}
}
