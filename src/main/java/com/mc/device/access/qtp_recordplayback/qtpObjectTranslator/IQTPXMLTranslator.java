package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.common.DataNode;

import java.util.HashMap;

/**
 * Translates one recorded command between its DataNode form and the two QTP XML strings: the
 * object description ("Element"/"Property" tags) and the method call ("command"/"parameter" tags).
 */
public interface IQTPXMLTranslator
{
	/** Reads an object description alone (no method call). */
	void convertToDataNode(String objectDetails);

	/** Reads an object description and the method call made on it. */
	void convertToDataNode(String objectDetails, String commandDetails);

	/**
	 * Writes the object description of the data node.
	 *
	 * @param objectName name given to the written object
	 * @param addParent whether the parent objects (the device) are written around it
	 */
	String convertToQTP(String objectName, boolean addParent);

	/** @return the method call XML of the named command, or null when it is not supported. */
	String getMethodParameters(String commandName);

	DataNode getDataNode();

	int getDeviceID();

	/** @return the object's KDAObjectID; created on first use where the translator makes one. */
	String getObjectID();

	void setObjectID(String objectID);

	/** @return the QTP object names read from the last object description, by object type. */
	HashMap<String, String> getObjectNames();

	/** @return the QTP object type this translator handles, e.g. "KDADevice" or "KDAText". */
	String getQTPObjectType();

	boolean isSupportedCommand(String command);

	/** @return whether the device must be locked while the command runs. */
	boolean isLockDeviceForRun();
}
