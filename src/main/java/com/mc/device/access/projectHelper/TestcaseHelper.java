/*
 * Holds the parsed description of one test case as final values that the constructor sets once and
 * plain getters return; toString builds a display path from the folder and the test case name.
 */
package com.mc.device.access.projectHelper;

import com.mc.api.script.ScriptParameter;

import java.util.Collection;
import java.util.Map;

public class TestcaseHelper {
	protected final Collection<ScriptParameter<?>> m_testcaseParameters;
	protected final String m_testcaseName;
	protected final boolean m_isMultiDevice;
	protected final Map<Integer, String> m_slotNames;
	protected final String m_guid;
	protected final String m_implementationFileName;
	protected final String m_folderPath;
	protected final String m_className;
	
	public TestcaseHelper(String testcaseName,Collection<ScriptParameter<?>> parameters,boolean isMultiDevice,Map<Integer, String> slotNames,String guid,String fileName, String folderPath,String className){
		m_testcaseName=testcaseName;
		m_testcaseParameters=parameters;
		m_guid=guid;
		m_isMultiDevice=isMultiDevice;
		m_slotNames=slotNames;
		m_implementationFileName=fileName;
		m_folderPath=folderPath;
		m_className=className;
	}
	public String getFolderPath(){
		return m_folderPath;
	}
	public String getImplementationFileName(){
		return m_implementationFileName;
	}
	
	public String getClassName(){
		return m_className;
	}
	
	public String getGuid(){
		return m_guid;
	}
	
	public Collection<ScriptParameter<?>> getTestcaseParameters(){
		return m_testcaseParameters;
	}
	
	public String getTestcaseName(){
		return m_testcaseName;
	}
	
	public boolean isMultiDevice() {
		return m_isMultiDevice;
	}
	
	public Map<Integer, String> getSlotNames(){
		return m_slotNames;
	}
	
	/**
	 * Joins folder and name with exactly one slash: folder "smoke" or "smoke/" with name "Login"
	 * both give "smoke/Login". A null or empty folder gives just "Login".
	 */
	public String toString()
	{
		String returnName;
    	if (m_folderPath != null && m_folderPath.length() > 0)
        {
    		returnName=m_folderPath;
    		if(!m_folderPath.endsWith("/")){
    			returnName= returnName+ "/";
    		}
    		returnName=returnName+m_testcaseName;
        }else{
        	returnName=m_testcaseName;
        }
    	return returnName;
	}

}
