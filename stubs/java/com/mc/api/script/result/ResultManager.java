// Replacement of outside code: saves script results as TestResult objects of the data store.
package com.mc.api.script.result;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestResult;

public class ResultManager
{
	private final DataAccess m_dataAccess;

	public ResultManager(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
	}

	/**
	 * Stores the result under the next free ID.
	 * @param wait true to wait until the store holds it
	 */
	public TestResult saveToDatabase(ScriptResult scriptResult, boolean wait) throws InterruptedException
	{
		m_dataAccess.beginTransaction("save result of " + scriptResult.getScriptName());
		final TestResult testResult = new TestResult(m_dataAccess);
		int id = 1;
		for (TestResult other : m_dataAccess.getTrackingObjects(TestResult.class))
			id = Math.max(id, other.getID() + 1);
		testResult.setID(id);
		testResult.setScriptName(scriptResult.getScriptName());
		testResult.setIsSuccess(scriptResult.getReturn().isSuccess());
		testResult.setMessage(scriptResult.getReturn().getMessage());
		testResult.setCreatedAt(scriptResult.getEnd());
		m_dataAccess.addObject(testResult);
		m_dataAccess.commit();
		if (wait)
			testResult.waitAvailable(60);
		return testResult;
	}
}
