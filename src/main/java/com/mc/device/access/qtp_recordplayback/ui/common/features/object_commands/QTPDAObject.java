/*
 * Holds the settings of a device-object command: scroll direction and size, a captured device
 * layout XML string, and a text index with its string form, plus the id, description and position
 * used by the base class. fromDataNode and toDataNode read and write the same keys, so a node
 * written by one loads back through the other. The command has no children, return value,
 * branches, comment or checkpoint, and lists no visible fields.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.obmodel.ScriptElement;
import com.mc.script.commands.branch.BranchObject;
import com.mc.script.commands.element.ElementInstance;

public class QTPDAObject extends ElementInstance 
{
	/**
	 * Shared by every instance and returned as-is by getVisisbleFields; being empty, it offers no
	 * property on the edit properties UI.
	 */
	public static String[] s_visibleFields= { };
	
	/**
	 * These defaults hold until a setter or fromDataNode changes them: no scroll direction and a
	 * small scroll size.
	 */
	int m_scrollDirection = OnDeviceScroll.ScrollDirection.NONE.intVal;
	int m_scrollSize = OnDeviceScroll.ScrollSize.SMALL.intVal;
	
	/**
	 * Empty until a layout is captured or loaded; the object page treats an empty value as missing
	 * and falls back to the live layout XML.
	 */
	String  m_deviceXMLString = "";
	int m_textIndex = 1;
	String m_textIndexString = "";
	
	/********************************************************************************************
	 * Constructor
	 ********************************************************************************************/
	public QTPDAObject(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		
		// When false, the fields below keep their defaults until fromDataNode or a setter changes
		// them.
		if(parseXMLData)
		{
			fromScriptElement();
		}
	}

	@Override
	public boolean supportsChildren()
	{
		return false;
	}
	
	@Override
	public boolean supportsReturn()
	{
		return false;
	}

	public int getScrollDirection()
	{
		return m_scrollDirection;
	}
	public void setScrollDirection(int newValue)
	{
		m_scrollDirection = newValue;
	}
	
	public int getScrollSize()
	{
		return m_scrollSize;
	}
	public void setScrollSize(int newValue)
	{
		m_scrollSize = newValue;
	}
	
	public String getDeviceXMLString()
	{
		return m_deviceXMLString;
	}
	public void setDeviceXMLString(String newValue)
	{
		m_deviceXMLString = newValue;
	}
	
	public int getTextIndex()
	{
		return m_textIndex;
	}
	public void setTextIndex(int newValue)
	{
		m_textIndex = newValue;
	}

	public String getTextIndexString()
	{
		return m_textIndexString;
	}
	public void setTextIndexString(String newValue)
	{
		m_textIndexString = newValue;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public String getComment()
	{
		// Returning null pairs with the ignored setter, so no comment is ever stored for this
		// command.
		return null;
	}
	@Override
	public void setComment(String comment)
	{
		//intentionally blank--ignore any requests to set a comment.
	}

	@Override
	public boolean getCheckPoint()
	{
		return false;
	}
	@Override
	public void setCheckPoint(boolean checkPoint)
	{
		//intentionally blank.
	}
	
	/********************************************************************************************
	 * @return any branches that can be taken from this node. This object has none,
	 * so an empty array is returned.
	 ********************************************************************************************/
	@Override
	public BranchObject[] getElementBranches()
	{
		return new BranchObject[0];
	}	
	
	/********************************************************************************************
	 * Initializes and loads all of the properties from a 'ScriptElement'
	 * piece of data.
	 ********************************************************************************************/	
	public void fromDataNode(DataNode jsonNode)
	{
		// Delegates with minimal set to false; the two-argument form reads the same keys either
		// way.
		fromDataNode(jsonNode, false);
	}	
	
	/********************************************************************************************
	 * Initializes and loads all of the properties from a 'ScriptElement'
	 * piece of data.
	 ********************************************************************************************/	
	@Override
	public void fromDataNode(DataNode jsonNode, boolean minimal)
	{
		// Each key must match one written by toDataNode(DataNode, boolean); ScrollDirection and
		// ScrollSize hold the intVal of the OnDeviceScroll enums.
		m_id = jsonNode.getInt("ID");
		m_desc = jsonNode.get("desc");
		m_xPos = jsonNode.getInt("X");
		m_yPos = jsonNode.getInt("Y");
		
		m_scrollDirection = jsonNode.getInt("ScrollDirection");
		m_scrollSize = jsonNode.getInt("ScrollSize");
		m_deviceXMLString = jsonNode.getString("DeviceXMLString");
		
		m_textIndex = jsonNode.getInt("TextIndex");
		m_textIndexString = jsonNode.getString("TextIndexString");
	}	

	/********************************************************************************************
	 * Saves out this object's property values to a data node.
	 ********************************************************************************************/	
	@Override
	public DataNode toDataNode(boolean minimal)
	{
		// Builds a fresh node named DAObject, the same name the model reports as its command name.
		DataNode jsonNode = new DataNode("command");
		jsonNode.setName("DAObject");
		
		return toDataNode(jsonNode, minimal);
	}
	
	/**
	 * Fills a node supplied by the caller, so these keys can be added to a node the caller already
	 * holds; the minimal flag does not change which keys are written.
	 */
	public DataNode toDataNode(DataNode node, boolean minimal)
	{
		node.putInt("ID", m_id);
		node.put("desc", m_desc);
		node.putInt("X", m_xPos );
		node.putInt("Y", m_yPos );
		
		node.putInt("ScrollDirection", m_scrollDirection);
		node.putInt("ScrollSize", m_scrollSize);
		node.putString("DeviceXMLString", m_deviceXMLString);
		
		node.putInt("TextIndex", m_textIndex);
		node.putString("TextIndexString", m_textIndexString);
		
		return node;
	}
	
	/**
	 * @return a list of which properties the user wants shown on the object's
	 * edit properties UI.
	 */
	@Override
	public String[] getVisisbleFields()
	{
		return s_visibleFields;
	}
}
