// Stand-in for a test project of the account's workspace: an action of the sample project.
package actions;

import com.mc.api.action.Action;
import com.mc.api.annotations.Device;
import com.mc.api.annotations.EndState;
import com.mc.api.annotations.Parameter;
import com.mc.api.annotations.StartState;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.helper.KeyMode;
import com.mc.api.device.helper.KeysHelper;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;

@StartState("Home")
@EndState("Signed in")
@Parameter(name = "user", value = "tess")
@Parameter(name = "password", value = "secret")
@Device(implementation = "SignIn.java", guid = "galaxy-s10")
public class SignIn extends Action
{
	/** Types the user and then the password on the device. */
	@Override
	protected ScriptReturn execute(com.mc.api.device.Device device, IScriptContext context) throws InterruptedException, DeviceExecutionException
	{
		final String user = context.getParameter("user");
		final String password = context.getParameter("password");
		if (user == null || password == null)
			return ScriptReturn.error("SignIn needs a user and a password");
		final KeysHelper keys = new KeysHelper();
		keys.setWaitForCompletion(true);
		device.sendKeys(user, KeyMode.ALPHA, keys);
		device.sendKeys(password, KeyMode.ALPHA, keys);
		return ScriptReturn.SUCCESS;
	}
}
