/*
 * Replays a recorded QTP web edit click on a device through the web test API. execute builds a
 * WebClick from incomingDataNode and acts only when the command node is named "Click".
 * handleWebClick then turns the element's selector settings into a NodeSelector, optional
 * attribute, text and index filters, and a click action. It runs them as one Operation whose
 * timeout comes from the command's TimeOut value, and maps the outcome to a QTP return code.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.webtest.WebTestNotSupportedException;
import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WebClick;
import com.mc.webtest.action.NodeAction;
import com.mc.webtest.action.NodeActionFactory;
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
 * This class translates _WebEdit call from qtp tp Native methods.
 */
public class QTPWebEditTranslator extends QTPWebAbstractTranslator
{
	public static final String QTP_WEB_EDIT_OBJECT_TYPE = "KDAWebEdit";

	public static final String QTP_WEB_EDIT_OBJECT_NAME = "DAWebEdit";

	/**
	 * Constructor 
	 * @param mcd device id 
	 * @param deviceName device name
	 * @param incomingDataNode incoming data node from daemon
	 */
	public QTPWebEditTranslator(int mcd, String deviceName, DataNode incomingDataNode)
	{
		super(mcd, deviceName, incomingDataNode);
		this.incomingDataNode = incomingDataNode;
	}

	/**
	 * Constructor
	 */
	public QTPWebEditTranslator()
	{

	}

	@Override
	public String getQTPObjectType()
	{

		return QTP_WEB_EDIT_OBJECT_TYPE;
	}

	@Override
	protected String commandName()
	{
		return "WebElement";
	}

	@SuppressWarnings({ "rawtypes" })
    @Override
	public QTPExecutionResult execute(Device device, IScriptContext context) throws ScriptFailureException,
	        InterruptedException, DeviceExecutionException
	{
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();

		// The element built from the data node must be a WebClick; any other type makes this cast
		// throw ClassCastException.
		WebClick webClick = (WebClick) ElementInstance.elementFactory(incomingDataNode);
		// Case-sensitive match; for any other command name the result is returned without a result
		// code set.
		if (commandNode.getName().equals("Click"))
		{

			qtpExecutionResult.setResult(handleWebClick(device, webClick));
		}
		return qtpExecutionResult;
	}

	/**
	 * Prepare the Operation object to pass to the API then execute it using the API and return  the results of the Operation
	 * @param device device
	 * @param command command
	 * @return
	 */
	private QTP_RETURN_CODE handleWebClick(Device device, WebClick command)
	{
		String selectorName = command.getSelectElementBy();
		String selectorValue = command.getTypeValue();
		String actionName = ActionSelectors.CLICK.getName();

		NodeSelector nodeSelector = NodeSelectorFactory.newInstance(selectorName, selectorValue);

		List<NodeFilter> nodeFilters = new ArrayList<NodeFilter>();
		NodeAction nodeAction = NodeActionFactory.newInstance(actionName, "");

		// An attribute filter takes precedence, so a text filter is considered only when attribute
		// matching is off. A null or empty attribute name adds no filter.
		if (command.getIsAttributeSelected())
		{
			String attrName = command.getSelectedAttribute();
			String attrValue = command.getAttributeValue();

			AttributeFilter attributeFilter = null;
			if ((attrName != null) && !attrName.isEmpty())
			{
				attributeFilter = new AttributeFilter(attrName, attrValue);
			}
			if (attributeFilter != null)
			{
				nodeFilters.add(attributeFilter);
			}
		}

		else if (command.getIsContainsSelected())
		{
			TextFilter filter = null;
			if (command.getContainsValue() != null && !command.getContainsValue().isEmpty())
			{
				filter = new TextFilter(command.getContainsValue());
			}
			if (filter != null)
			{
				nodeFilters.add(filter);
			}
		}

		if (command.getIsIndexSelected())
		{
			String indexField = command.getIndexValue();
			try
			{
				// Converts the 1-based QTP index to 0-based and clamps at zero: "3" gives 2, while
				// "1", "0" and "-3" all give 0. A non-numeric index adds no filter.
				int index = Integer.parseInt(indexField) - 1;
				nodeFilters.add(new IndexFilter((index < 0) ? 0 : index));
			}
			catch (Exception e)
			{
				// ignore and do nothing
			}
		}

		// getTimeout multiplies the command's TimeOut seconds by 1000, so 30 becomes 30000 ms.
		Operation operation = OperationFactory.newInstance(nodeSelector, nodeFilters, nodeAction, getTimeout());

		try
		{
			// A false return is reported as TIMEOUT; an unsupported-operation exception is logged
			// and reported as ERROR_OCCURRED.
			if (!device.performOperation(operation, null))
			{
				return QTP_RETURN_CODE.TIMEOUT;
			}

			operation.getResults();
		}
		catch (WebTestNotSupportedException ex)
		{
			Log.error(ex);
			return QTP_RETURN_CODE.ERROR_OCCURRED;
		}
		return QTP_RETURN_CODE.SUCCESS;
	}
}
