// Stand-in for a test project of the account's workspace: the sample project's Project class, which playback loads and initializes before a script runs.
package signintests;

public class Project extends com.mc.api.project.Project
{
}
