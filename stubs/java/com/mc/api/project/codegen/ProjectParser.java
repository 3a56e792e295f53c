// Replacement of outside code: a test project's descriptor: its ID and its devices with their implementations.
package com.mc.api.project.codegen;

import com.mc.common.DataNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the project's XML descriptor:
 * &lt;Project&gt;&lt;ID&gt;7&lt;/ID&gt;&lt;Device&gt;&lt;Guid&gt;g1&lt;/Guid&gt;&lt;MCD&gt;12&lt;/MCD&gt;
 * &lt;Implementation&gt;Login.java&lt;/Implementation&gt;&lt;/Device&gt;&lt;/Project&gt;; a Device may hold
 * several MCD and Implementation elements.
 */
public class ProjectParser
{
	private int m_projectID;
	private final Map<String, List<Integer>> m_deviceGUIDMcdMap = new LinkedHashMap<String, List<Integer>>();
	private final Map<String, Collection<String>> m_deviceImplementations = new LinkedHashMap<String, Collection<String>>();

	/** A project with no devices yet; see {@link #parse(String)}. */
	public ProjectParser(int projectID)
	{
		m_projectID = projectID;
	}

	/** Reads the descriptor; its ID, when it has one, replaces the project's. */
	public void parse(String projectXML)
	{
		final DataNode project = DataNode.fromXML(projectXML);
		if (project.contains("ID"))
			m_projectID = project.getInt("ID");
		for (DataNode device : project.getChildren())
		{
			if (!"Device".equals(device.getName()))
				continue;
			final String guid = device.getString("Guid");
			final List<Integer> mcds = new ArrayList<Integer>();
			final Collection<String> implementations = new ArrayList<String>();
			for (DataNode item : device.getChildren())
			{
				if ("MCD".equals(item.getName()))
					mcds.add(Integer.valueOf(item.getValue().trim()));
				else if ("Implementation".equals(item.getName()))
					implementations.add(item.getValue().trim());
			}
			m_deviceGUIDMcdMap.put(guid, mcds);
			m_deviceImplementations.put(guid, implementations);
		}
	}

	public int getProjectID()
	{
		return m_projectID;
	}

	/** Each device GUID with the MCDs of its devices (ArrayLists). */
	public Map<String, List<Integer>> getDeviceGUIDMcdMap()
	{
		return m_deviceGUIDMcdMap;
	}

	/** Each device GUID with its implementation files. */
	public Map<String, Collection<String>> getDeviceImplementations()
	{
		return m_deviceImplementations;
	}

	/** The MCDs of every device of the project. */
	public Collection<Integer> getDeviceMCDs()
	{
		final Collection<Integer> mcds = new ArrayList<Integer>();
		for (List<Integer> list : m_deviceGUIDMcdMap.values())
			mcds.addAll(list);
		return mcds;
	}
}
