// Replacement of outside code: names of the workspace and the folders of its projects on the local disk.
package com.mc.api.util;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;

import java.io.File;
import java.util.regex.Pattern;

/**
 * A workspace is a folder on the local disk: under the folder named by the system property
 * "mc.workspace.dir", or else under ~/.mc/workspaces, a folder per signed-in user ("user-7") and
 * in it one per workspace ID.
 */
public class NameUtils
{
	public static final String WORKSPACE_DIR_PROPERTY = "mc.workspace.dir";
	private static final String DEFAULT_WORKSPACE = "default";
	private static volatile String s_workspaceId = DEFAULT_WORKSPACE;

	public static String getWorkspaceId()
	{
		return s_workspaceId;
	}

	/** A blank ID selects the default workspace. */
	public static void setWorkspaceId(String workspaceId)
	{
		s_workspaceId = (workspaceId == null || workspaceId.trim().isEmpty()) ? DEFAULT_WORKSPACE : workspaceId.trim();
	}

	/** The signed-in user's folder of the current workspace; made when missing. */
	public static File getWorkspaceFolder(DataAccess dataAccess)
	{
		final String root = System.getProperty(WORKSPACE_DIR_PROPERTY);
		final File base = root != null ? new File(root) : new File(System.getProperty("user.home"), ".mc" + File.separator + "workspaces");
		final Muser user = dataAccess == null ? null : dataAccess.getMuser();
		final File folder = new File(new File(base, user == null ? "local" : "user-" + user.getID()), toFileName(s_workspaceId));
		folder.mkdirs();
		return folder;
	}

	/**
	 * The folder of a project of the current workspace (not made): "<id>-<name>", as the
	 * workspace keeps its projects, or else the name alone.
	 */
	public static File getProjectFolder(DataAccess dataAccess, String projectName)
	{
		final File workspace = getWorkspaceFolder(dataAccess);
		final File[] kept = workspace.listFiles(folder -> folder.isDirectory() && folder.getName().matches("\\d+-" + Pattern.quote(projectName)));
		return kept != null && kept.length > 0 ? kept[0] : new File(workspace, toFileName(projectName));
	}

	/** A sub-folder of the workspace (e.g. "applications"); made when missing. */
	public static File getWorkspaceSubFolder(DataAccess dataAccess, String name)
	{
		final File folder = new File(getWorkspaceFolder(dataAccess), toFileName(name));
		folder.mkdirs();
		return folder;
	}

	/** Replaces the characters a file name can't hold by '_'; "My App/1" gives "My_App_1". */
	public static String toFileName(String name)
	{
		return name.trim().replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
