// Stand-in for a test project of the account's workspace: an action of the sample project.
package actions;

import com.mc.api.action.Action;

@StartState("Home")
@EndState("Signed in")
@Parameter(name = "user", value = "tess")
@Parameter(name = "password", value = "secret")
@Device(implementation = "SignIn.java", guid = "galaxy-s10")
public class SignIn extends Action
{
}
