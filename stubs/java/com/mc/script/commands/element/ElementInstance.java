// Replacement of outside code: a script element (one recorded command) and its XML form.
package com.mc.script.commands.element;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.obmodel.ScriptElement;
import com.mc.script.commands.branch.BranchObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every script element. The element's XML node is named after its class; its parameters
 * are child values, its helpers child nodes. {@link #elementFactory(DataNode)} builds the element
 * class that a node names.
 */
public class ElementInstance extends ElementData
{
	private static final Map<String, Class<? extends ElementInstance>> s_elementClasses = new LinkedHashMap<String, Class<? extends ElementInstance>>();

	static
	{
		register(AdvancedFindAndTouch.class);
		register(AdvancedUploadApp.class);
		register(BrowserClose.class);
		register(BrowserOpen.class);
		register(ClickText.class);
		register(CloseApp.class);
		register(EnterText.class);
		register(ExecuteAction.class);
		register(ExecuteTestcase.class);
		register(ExtractText.class);
		register(ExtractTextObject.class);
		register(Hardware.class);
		register(LaunchApp.class);
		register(PickData.class);
		register(SendKeys.class);
		register(WebClick.class);
		register(WebElement.class);
	}

	protected ScriptElement m_scriptElement;
	protected int m_id;
	protected String m_desc;
	protected int m_xPos;
	protected int m_yPos;

	public ElementInstance(ScriptElement element)
	{
		m_scriptElement = element;
		define("Comment", "");
		define("CheckPoint", Boolean.FALSE);
	}

	private static void register(Class<? extends ElementInstance> elementClass)
	{
		s_elementClasses.put(elementClass.getSimpleName(), elementClass);
	}

	/**
	 * Builds the element that the node's name names and loads it from the node.
	 *
	 * @return the element, or null when the node names no known element
	 */
	public static ElementInstance elementFactory(DataNode node)
	{
		return elementFactory(node, false);
	}

	public static ElementInstance elementFactory(DataNode node, boolean minimal)
	{
		if (node == null)
		{
			return null;
		}
		Class<? extends ElementInstance> elementClass = s_elementClasses.get(node.getName());
		if (elementClass == null)
		{
			Log.info("No script element named " + node.getName());
			return null;
		}
		try
		{
			ElementInstance element = elementClass.getConstructor(ScriptElement.class, boolean.class).newInstance(null, false);
			element.fromDataNode(node, minimal);
			return element;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create script element " + node.getName(), e);
		}
	}

	/**
	 * Loads this element from its script element. The element's data lives in its XML node, so
	 * there is nothing more to read here than what {@link #fromDataNode} reads.
	 */
	protected void fromScriptElement()
	{
	}

	/** The script element this element was built from (null for a new element). */
	public ScriptElement toScriptElement()
	{
		return m_scriptElement;
	}

	public boolean supportsChildren()
	{
		return false;
	}

	public boolean supportsReturn()
	{
		return false;
	}

	public String getComment()
	{
		return getStringValue("Comment");
	}

	public void setComment(String comment)
	{
		setValue("Comment", comment);
	}

	public boolean getCheckPoint()
	{
		return getBoolValue("CheckPoint");
	}

	public void setCheckPoint(boolean checkPoint)
	{
		setValue("CheckPoint", checkPoint);
	}

	/** The ways out of this element; a plain command has none. */
	public BranchObject[] getElementBranches()
	{
		return new BranchObject[0];
	}

	/** The parameters the edit properties UI shows. */
	public String[] getVisisbleFields()
	{
		return getParameterNames();
	}

	public DataNode toDataNode()
	{
		return toDataNode(false);
	}

	public DataNode toDataNode(boolean minimal)
	{
		DataNode node = new DataNode(getClass().getSimpleName());
		node.putInt("ID", m_id);
		node.putInt("X", m_xPos);
		node.putInt("Y", m_yPos);
		return writeTo(node, minimal);
	}

	public void fromDataNode(DataNode node)
	{
		fromDataNode(node, false);
	}

	public void fromDataNode(DataNode node, boolean minimal)
	{
		if (node.contains("ID"))
		{
			m_id = node.getInt("ID");
		}
		if (node.contains("X"))
		{
			m_xPos = node.getInt("X");
		}
		if (node.contains("Y"))
		{
			m_yPos = node.getInt("Y");
		}
		readFrom(node, minimal);
	}
}
