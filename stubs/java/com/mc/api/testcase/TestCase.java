// Replacement of outside code: a test case (a script a tester runs on a device).
package com.mc.api.testcase;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.script.Script;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.testcase.helper.TestCaseHelper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public abstract class TestCase extends Script
{
	/** The test cases being run, so a context flush or a stop can find them. */
	private static final Set<TestCase> s_tracked = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<TestCase, Boolean>()));

	public TestCase()
	{
		s_tracked.add(this);
	}

	/** The test case of a class the current thread's class loader knows. */
	public static TestCase get(String className) throws ReflectiveOperationException
	{
		return load(className, TestCase.class);
	}

	/** Runs the test case on a device, with no parameters. */
	public ScriptResult execute(Device device) throws InterruptedException, ScriptFailureException
	{
		final TestCaseHelper helper = new TestCaseHelper();
		helper.setPrimaryDevice(device);
		return execute(helper);
	}

	/** Stops tracking this test case and forgets the devices the API made for it. */
	protected void untrackInternal()
	{
		s_tracked.remove(this);
		if (GlobalContext.hasGlobalContext())
			GlobalContext.getGlobalContext().getDevices().clear();
	}

	/** @return true while the test case is tracked */
	public boolean isTracked()
	{
		return s_tracked.contains(this);
	}

	/** The file of the test case's code. */
	protected String getTestCaseFilename()
	{
		return getClass().getName().replace('.', '/') + ".java";
	}
}
