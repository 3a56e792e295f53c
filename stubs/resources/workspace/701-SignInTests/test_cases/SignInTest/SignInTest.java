// Stand-in for a test project of the account's workspace: a test case of the sample project.
package test_cases.SignInTest;

import actions.SignIn;
import com.mc.api.action.helper.ActionHelper;
import com.mc.api.annotations.Parameter;
import com.mc.api.annotations.Slot;
import com.mc.api.annotations.TestCase;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.exception.ScriptFailureException;

@TestCase(guid = "0b6f3c1e-8e0d-4c1a-9a57-5d2f0c7e1a11", implementation = "SignInTest.java")
@Slot(index = 1, name = "Phone")
@Parameter(name = "user", value = "tess")
public class SignInTest extends com.mc.api.testcase.TestCase
{
	/** Runs the action SignIn on the device with the test case's user and the password "secret". */
	@Override
	protected ScriptReturn execute(com.mc.api.device.Device device, IScriptContext context) throws ScriptFailureException, InterruptedException
	{
		final ActionHelper signIn = new ActionHelper();
		signIn.setPrimaryDevice(device);
		signIn.setParameter("user", context.getParameter("user"));
		signIn.setParameter("password", "secret");
		return new SignIn().execute(signIn).getReturn();
	}
}
