/*
 * Replays recorded QTP web element commands on a device. execute matches the command node name,
 * ignoring case, to a NodeAction: Set writes the command's Value, Checked and Unchecked set the
 * check state, Click clicks, and KDAExists waits for the element to exist. A missing or unknown
 * name throws ScriptFailureException. handleWebOperation then builds the selector and filters from
 * the element's settings and switches to its selected page through PageAPIClient. It runs the
 * Operation through the inherited processOperation, which writes the outcome into
 * m_qtpExecutionResult. execute returns that shared field.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.webtest.ClientConfigFactory;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WebElement;
import com.mc.webtest.action.NodeAction;
import com.mc.webtest.action.check.SetCheckOffAction;
import com.mc.webtest.action.check.SetCheckOnAction;
import com.mc.webtest.action.click.ClickAction;
import com.mc.webtest.action.value.SetValueAction;
import com.mc.webtest.action.wait.WaitAction;
import com.mc.webtest.action.wait.WaitActionTypeEnum;
import com.mc.webtest.client.ClientException;
import com.mc.webtest.client.page.PageAPIClient;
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
 * This class translates _WebElement call from qtp to Native methods.
 */
public class QTPWebElementTranslator extends QTPWebAbstractTranslator
{

	public static final String QTP_WEB_OBJECT_TYPE = "KDAWebElement";

	public static final String QTP_WEB_OBJECT_NAME = "DAWebElement";

	/**
	 * Constructor
	 * @param mcd    device id 
	 * @param deviceName device name
	 * @param incomingDataNode incoming data node from daemon
	 */
	public QTPWebElementTranslator(int mcd, String deviceName, DataNode incomingDataNode)
	{
		super(mcd, deviceName, incomingDataNode);
		this.incomingDataNode = incomingDataNode;
	}

	/**
	 * Constructor
	 */
	public QTPWebElementTranslator()
	{
	}

	/** 
	 * Get the QTP object type 
	 * @return
	 */
	@Override
	public String getQTPObjectType()
	{
		return QTP_WEB_OBJECT_TYPE;
	}

	/**
	 * Return the command name
	 */
	@Override
	protected String commandName()
	{
		return "WebElement";
	}
	
	

	/**
	 * Process the the arguments and variables from the commands. 
	 * Processes Actions of type SET, CHECK, CLICK, and EXISTS.
	 * Execute the processed commands.
	 * @param device device
	 * @param context object context
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
    @Override
	public QTPExecutionResult execute(Device device, IScriptContext context) throws ScriptFailureException,
	        InterruptedException, DeviceExecutionException
	{
		// The element built from the data node must be a WebElement, or the cast throws
		// ClassCastException.
		WebElement webElement = (WebElement) ElementInstance.elementFactory(incomingDataNode);
		String commandName = commandNode.getName();
		// commandNode is filled by convertToDataNode when it parses the command details.
		if (commandName == null)
		{
			throw new ScriptFailureException(context, "Command name is not set");
		}

		NodeAction action = null;
		if (commandName.equalsIgnoreCase("Set"))
		{
			action = populateActionForSetCommand(context);
		}
		else if (commandName.equalsIgnoreCase("Checked"))
		{
			action = new SetCheckOnAction();
		}
		else if (commandName.equalsIgnoreCase("Unchecked"))
		{
			action = new SetCheckOffAction();
		}
		else if (commandName.equalsIgnoreCase("Click"))
		{
			action = new ClickAction();
		}
		else if (commandName.equalsIgnoreCase("KDAExists"))
		{
			action = new WaitAction(WaitActionTypeEnum.EXISTS);
		}
		else
		{
			throw new ScriptFailureException(context, "Invalid command type: " + commandName);
		}

		// The return value is ignored because the same object is held in m_qtpExecutionResult,
		// which is returned next.
		handleWebOperation(webElement, action, device);
		return m_qtpExecutionResult;
	}

	protected NodeAction populateActionForSetCommand(IScriptContext context) throws ScriptFailureException
	{
		NodeAction action;
		// Only a null value is rejected; an empty string still produces a SetValueAction that
		// writes an empty value.
		String nodeValue = commandNode.get("Value");
		if (nodeValue == null)
		{
			throw new ScriptFailureException(context, "No value for set command.");
		}
		else
		{
			action = new SetValueAction(nodeValue);
		}
		return action;
	}

	protected QTPExecutionResult handleWebOperation(WebElement webElement, NodeAction action, Device device)
	{
		String selectorName = webElement.getSelectElementBy();
		String selectorValue = webElement.getTypeValue();
		NodeSelector nodeSelector = NodeSelectorFactory.newInstance(selectorName, selectorValue);

		List<NodeFilter> nodeFilters = new ArrayList<NodeFilter>();

		// The attribute filter has precedence; text matching is used only when attribute matching
		// is off, and an empty name or text adds nothing.
		if (webElement.getIsAttributeSelected())
		{
			String attrName = webElement.getSelectedAttribute();
			String attrValue = webElement.getAttributeValue();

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
		else if (webElement.getIsContainsSelected())
		{
			TextFilter filter = null;
			if (webElement.getContainsValue() != null && !webElement.getContainsValue().isEmpty())
			{
				filter = new TextFilter(webElement.getContainsValue());
			}
			if (filter != null)
			{
				nodeFilters.add(filter);
			}
		}

		if (webElement.getIsIndexSelected())
		{
			String indexField = webElement.getIndexValue();
			try
			{
				// Only positive indexes are shifted to 0-based: "3" gives 2 and "1" gives 0, while
				// "0" and "-2" pass through unchanged. A non-numeric index adds no filter.
				int index = Integer.parseInt(indexField);
				if (index > 0)
				{
					index--;
				}
				nodeFilters.add(new IndexFilter(index));
			}
			catch (Exception e)
			{
				// ignore and do nothing
			}
		}

		// Page selection happens before the operation runs; a ClientException is only logged, so
		// the operation still runs on whatever page is active.
		sendWebPageSelect(this.getDeviceID(), webElement.getSelectedPage());

		Operation operation = OperationFactory.newInstance(nodeSelector, nodeFilters, action, getTimeout());

		// Replaces m_qtpExecutionResult with SUCCESS, TIMEOUT or ERROR_OCCURRED, the last carrying
		// the operation status or the exception message.
		processOperation(operation, device);
		return m_qtpExecutionResult;
	}

	private void sendWebPageSelect(int mcd, String pageSelector)
	{
		PageAPIClient client;
		try
		{
			// A new client is created on each call, addressed by the device ID and the shared
			// client configuration.
			client = new PageAPIClient(mcd, ClientConfigFactory.getClientConfig());
			client.pageSelectOnOff(pageSelector);
		}
		catch (ClientException ex)
		{
			Log.error(ex);
		}

	}

}
