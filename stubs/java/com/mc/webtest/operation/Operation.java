// Replacement of outside code: one request to the web test agent: select, filter, act, within a timeout.
package com.mc.webtest.operation;

import com.mc.webtest.action.NodeAction;
import com.mc.webtest.query.filter.NodeFilter;
import com.mc.webtest.query.selector.NodeSelector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Written to the agent as JSON; the agent's answer ({"status": "SUCCESS"|"TIMEOUT"|"FAILURE",
 * "value": ...}) is read back with {@link #readAnswer(String)}.
 */
public class Operation
{
	private final NodeSelector m_selector;
	private final List<NodeFilter> m_filters;
	private final NodeAction m_action;
	private final int m_timeout;
	private OperationStatusEnum m_status = OperationStatusEnum.PENDING;
	private OperationResults m_results;

	Operation(NodeSelector selector, List<NodeFilter> filters, NodeAction action, int timeout)
	{
		m_selector = selector;
		m_filters = filters == null ? new ArrayList<NodeFilter>() : filters;
		m_action = action;
		m_timeout = timeout;
	}

	public JSONObject toJSON()
	{
		JSONArray filters = new JSONArray();
		for (NodeFilter filter : m_filters)
		{
			filters.put(filter.toJSON());
		}
		return new JSONObject().put("selector", m_selector.toJSON()).put("filters", filters).put("action", m_action.toJSON()).put("timeout", m_timeout);
	}

	/** Takes the agent's answer as this operation's status and results. */
	public void readAnswer(String answer)
	{
		JSONObject json = new JSONObject(answer);
		m_status = OperationStatusEnum.valueOf(json.optString("status", "FAILURE").toUpperCase());
		m_results = new OperationResults(json.has("value") ? String.valueOf(json.get("value")) : null);
	}

	public OperationStatusEnum getStatus()
	{
		return m_status;
	}

	/** @return the results, or null before the agent answered */
	public OperationResults getResults()
	{
		return m_results;
	}
}
