/*
 * Runs the recorded call on a web link by building a web operation. The method name picks the
 * action: a click, or a wait that the node exists. The WebClick's select-by and value pick the
 * node selector, and its attribute, contains and index options add filters. The operation, with
 * getTimeout(), goes to processOperation, and m_qtpExecutionResult is returned.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WebClick;
import com.mc.webtest.action.NodeAction;
import com.mc.webtest.action.NodeActionFactory;
import com.mc.webtest.action.wait.WaitAction;
import com.mc.webtest.action.wait.WaitActionTypeEnum;
import com.mc.webtest.operation.Operation;
import com.mc.webtest.operation.OperationFactory;
import com.mc.webtest.query.filter.NodeFilter;
import com.mc.webtest.query.filter.attr.AttributeFilter;
import com.mc.webtest.query.filter.index.IndexFilter;
import com.mc.webtest.query.filter.text.TextFilter;
import com.mc.webtest.query.selector.NodeSelector;
import com.mc.webtest.query.selector.NodeSelectorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Translates the QTP "KDAWebLink" object (a link on a web page, recorded as a WebClick) and runs
 * its "Click" and "KDAExists" methods.
 */
public class QTPWebLink extends QTPWebAbstractTranslator
{
	public static final String QTP_WEB_LINK_OBJECT_TYPE = "KDAWebLink";

	public static final String QTP_WEB_LINK_OBJECT_NAME = "DAWebLink";

	public QTPWebLink(int mcd, String deviceName, DataNode incomingDataNode)
	{
		super(mcd, deviceName, incomingDataNode);
	}

	public QTPWebLink()
	{
	}

	@Override
	public String getQTPObjectType()
	{
		return QTP_WEB_LINK_OBJECT_TYPE;
	}

	/** The link is read into a WebClick element. */
	@Override
	protected String commandName()
	{
		return "WebClick";
	}

	@SuppressWarnings("rawtypes")
	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context)
			throws ScriptFailureException, InterruptedException, DeviceExecutionException
	{
		// The element is built from incomingDataNode and cast, so the node must describe a
		// WebClick or a ClassCastException is thrown.
		WebClick webClick = (WebClick) ElementInstance.elementFactory(incomingDataNode);
		String commandName = commandNode.getName();
		NodeAction action;
		// The match ignores case, so "click" works too; any other method, such as "Set", throws
		// before anything reaches the device.
		if ("Click".equalsIgnoreCase(commandName))
		{
			action = NodeActionFactory.newInstance(ActionSelectors.CLICK.getName(), "");
		}
		else if ("KDAExists".equalsIgnoreCase(commandName))
		{
			action = new WaitAction(WaitActionTypeEnum.EXISTS);
		}
		else
		{
			throw new ScriptFailureException(context, "Invalid command type: " + commandName);
		}

		NodeSelector nodeSelector = NodeSelectorFactory.newInstance(webClick.getSelectElementBy(), webClick.getTypeValue());
		List<NodeFilter> nodeFilters = new ArrayList<NodeFilter>();
		// Attribute and contains are exclusive, and attribute wins when both are selected; an
		// empty attribute name or contains value adds no filter.
		if (webClick.getIsAttributeSelected())
		{
			String attrName = webClick.getSelectedAttribute();
			if (attrName != null && !attrName.isEmpty())
			{
				nodeFilters.add(new AttributeFilter(attrName, webClick.getAttributeValue()));
			}
		}
		else if (webClick.getIsContainsSelected())
		{
			if (webClick.getContainsValue() != null && !webClick.getContainsValue().isEmpty())
			{
				nodeFilters.add(new TextFilter(webClick.getContainsValue()));
			}
		}
		// The index filter is independent of the two above and is always added after them.
		if (webClick.getIsIndexSelected())
		{
			try
			{
				// QTP indexes start at 1
				int index = Integer.parseInt(webClick.getIndexValue()) - 1;
				// Index "1" gives 0 and "3" gives 2; "0" or a negative value is clamped to 0, and
				// a non-number adds no filter.
				nodeFilters.add(new IndexFilter(index < 0 ? 0 : index));
			}
			catch (NumberFormatException e)
			{
				// no index filter
			}
		}
		Operation operation = OperationFactory.newInstance(nodeSelector, nodeFilters, action, getTimeout());
		processOperation(operation, device);
		// Returns m_qtpExecutionResult as it stands after processOperation.
		return m_qtpExecutionResult;
	}
}
