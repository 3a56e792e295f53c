/*
 * Builds per-project catalogs of actions, test cases and states by loading published projects
 * read-only, walking their "actions", "test_cases" and "states" directories, and parsing each Java
 * source into ActionHelper, TestcaseHelper or StateHelper records. Publish notifications arrive
 * through propertyChange. A new project is only recorded in allProjectList until a notification
 * reports a status of 100, and then every recorded project is reloaded; a project already recorded
 * is reloaded on its own. All loading runs on one static single-thread executor, so loads run one
 * after another and never in parallel. Results are kept in maps keyed by project name and read
 * through the public getters.
 */
package com.mc.device.access.projectHelper;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSProjectManager;
import com.mc.afsutils.AFSBuildProject;
import com.mc.afsutils.AFSProjectInitialize;
import com.mc.afsutils.AFSProjectParser;
import com.mc.afsutils.AFSReadOnlyProjectLoader;
import com.mc.afsutils.JavaParseUtils;
import com.mc.api.action.Action;
import com.mc.api.action.codegen.InterpretedActionParser;
import com.mc.api.common.GlobalContext;
import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.project.codegen.ProjectParser;
import com.mc.api.script.ScriptParameter;
import com.mc.api.state.codegen.InterpretedStateParser;
import com.mc.api.testcase.codegen.InterpretedTestCaseParser;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ProjectUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.AFSProjectPublishNotification;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ProjectInformationHelper implements PropertyChangeListener {

	/**
	 * Maps parsed project ID to project name. An entry is added only after a load that produced a
	 * non-null parsed project, and getPublishedProjects returns this map itself.
	 */
	protected HashMap<Integer, String> m_projectsList = new HashMap<Integer, String>();
	/**
	 * Per-project lists keyed by the root project's name. Each reload of a project removes its old
	 * list and builds a new one; the same holds for the two maps below.
	 */
	protected HashMap<String, ArrayList<ActionHelper>> m_actionList = new HashMap<String, ArrayList<ActionHelper>>();
	protected HashMap<String, ArrayList<StateHelper>> m_stateList = new HashMap<String, ArrayList<StateHelper>>();
	protected HashMap<String, ArrayList<TestcaseHelper>> m_testCaseList = new HashMap<String, ArrayList<TestcaseHelper>>();
	protected HashMap<String, ArrayList<String>> m_testCycleList = new HashMap<String, ArrayList<String>>();
	protected final AFSProjectManager m_projectManager;
	/**
	 * Last status taken from a publish notification. The value 100 makes propertyChange queue a
	 * reload of every recorded project.
	 */
	protected int downloadStatus = 0;
	/**
	 * Static, so all instances share it: every load task from any helper runs on this one thread
	 * in submission order.
	 */
	private static final ExecutorService singleThreadedExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			return new Thread(r, "qtp recording operation_service");
		}
	});
    private final DataAccess m_dataAccess;
    /**
     * Projects announced by publish notifications, keyed by ID. The copy taken on the executor
     * thread and the insert in propertyChange both synchronize on this map.
     */
    private HashMap<Integer, String> allProjectList = new HashMap<Integer, String>();
    final Set<Project> visibleProjects;
    public final static int DONE_LOADING_PROJECT_INFORMATION= 777;
	public ProjectInformationHelper(DataAccess dataAccess, AFSProjectManager projectManager) {
    	// The visible-project lookup runs inside its own transaction, which is committed before
    	// the data access is stored.
    	dataAccess.beginTransaction("Load all owned and subscribed projects");
    	visibleProjects=ProjectUtils.getVisibleProjects(dataAccess.getMuser());
    	dataAccess.commit();
        m_dataAccess = dataAccess;
        m_projectManager = projectManager;
		// After this call, publish notifications from the manager are delivered to propertyChange.
		m_projectManager.addPropertyChangeListener(this);
	}

    private void getProjectInformation()
    {
    	// The task first initializes the global context for this data access on the executor
    	// thread, then loads each recorded project in turn.
    	Runnable run = new Runnable () {
    		@Override
    		public void run() {
    			GlobalContext.initContext(m_dataAccess, DeviceAccessContext.getDefaultContext().getMainFrame().getEnsembleManager(),true);
    			
    			Map<Integer, String> projects;
    			// Copying under the lock lets notifications keep adding projects while the loop
    			// runs; a project added meanwhile waits for the next full reload.
    			synchronized (allProjectList) {
    				projects = new HashMap<Integer, String>(allProjectList);
    			}
    			for (int projectID : projects.keySet())
    			{
    				getProjectInformation(projectID,projects.get(projectID));
    			}
    			Log.trace(ProjectInformationHelper.class, "AFS", "Done loading project information: "+projects.size()+" projects loaded.");
    			
    		}
    	};
	    singleThreadedExecutor.execute(run);
    }

    /**
     * Loads one project and its dependencies read-only, then rebuilds its action, test case and
     * state lists. Any exception is logged, so one failing project does not stop the loop of a
     * full reload.
     */
    private void getProjectInformation(int projectID, String projectName)
	{
    	Log.trace(this.getClass(), "AFS", "Getting project information for:'"+projectName + "' ID:"+projectID);
		String workspaceID=NameUtils.getWorkspaceId();
		AFSReadOnlyProjectLoader projmgr = new AFSReadOnlyProjectLoader(m_projectManager, projectID,workspaceID,0);
		try {
			// Compilation is tried only when loading succeeded, and its errors are ignored;
			// initialization and parsing below run in both cases.
			if(!projmgr.loadProjectAndDependencies()){
				Log.trace(this.getClass(), "AFS", "Project was mot loaded:'"+projectName + "' ID:"+projectID);

			}
			else {
				try {
					AFSBuildProject.compileProject(projmgr.getRootProject(), null, null);
		        }
		        catch(Exception ex) {
		        	// compile errors do not prevent reading the project information
		        }
			}
			AFSProjectInitialize.initializeProject(projmgr.getRootProject());
			AFSProjectParser projectParser =projmgr.getRootProject().getProjectParser();
			ProjectParser parsedProject =null;
			// Without a project parser, parsedProject stays null and is passed on as null, and the
			// project is not added to m_projectsList.
			if(projectParser!=null){
				parsedProject=projectParser.getParsedProject();
			}
			//update action
			if(m_actionList.containsKey(projectName)){
				m_actionList.remove(projectName);
			}
			getActions(projmgr,parsedProject);
			//update testcase
			if(m_testCaseList.containsKey(projectName)){
				m_testCaseList.remove(projectName);
			}
			getTestcases(projmgr,parsedProject);
			//update state
			if(m_stateList.containsKey(projectName)){
				m_stateList.remove(projectName);
			}
			getStates(projmgr,parsedProject);
			
			//update project list
			if(parsedProject!=null){
				m_projectsList.put(parsedProject.getProjectID(), projectName);
			}
		} catch (AFSException e) {
			Log.error(e);
		}catch (Exception e) {
			Log.error(e);
		}
	}
    
	/**
	 * Finds the first directory named "actions" anywhere under the project root and collects every
	 * action below it into this project's list, creating the list if it is absent.
	 */
	private void getActions(AFSReadOnlyProjectLoader projmgr, ProjectParser parsedProject){
		AFSProject project=projmgr.getRootProject();
		ArrayList<ActionHelper> list=null;
		if(m_actionList.containsKey(project.getProjectName())){
		  list=m_actionList.get(project.getProjectName());
		}else{
		  list=new ArrayList<ActionHelper>();
		  m_actionList.put(project.getProjectName(), list);
		}
		AFSDirectory rootDir= project.getRootDirectory();
		if(rootDir!=null){
			AFSDirectory domainDir=getSubDir("actions",rootDir);
			if(domainDir!=null){
			    extractAction(parsedProject,list,domainDir,"");
			}
		}
	}
	
	/**
	 * Walks the tree depth-first: the current directory's files first, then each subdirectory with
	 * its name appended to the path, for example "" then "net" then "net/login". Files that do not
	 * parse as Java are skipped. A file whose class extends Action goes to getJavaActions; any
	 * other file goes to parseActionFile with the directory name as its default action name. A
	 * failing file is logged and skipped.
	 */
	private void extractAction(ProjectParser parsedProject,ArrayList<ActionHelper> list,AFSDirectory parentDir,String parentFolderName){
		AFSFile[] files= parentDir.getSubFiles();
			for(AFSFile file:files){
				JavaCompilationUnit unit = JavaParseUtils.parseJavaFile(file);
				if (unit == null) {
					continue;
				}
				if (Action.class.getName().equals(unit.getParentClass())) 
				{
					getJavaActions(file,list,parentFolderName);
				}else{
					try{
						ActionHelper action=parseActionFile(parentDir.getDirectoryName(),file,parsedProject,parentFolderName);
						list.add(action);
					}catch (Exception e) {
						Log.error(e);
					}
				}
			}
		
		AFSDirectory[] dirs=parentDir.getSubDirectories();
		for(AFSDirectory dir:dirs){
			String newFolder=dir.getDirectoryName();
			if(!parentFolderName.isEmpty()){
				newFolder=parentFolderName+"/"+newFolder;
			}
			extractAction(parsedProject,list,dir,newFolder);
		}
	}
	
	/**
	 * The file is parsed a second time here. The action takes the compilation unit's class name
	 * and an empty device list. A parse failure is wrapped, then caught and logged below, so no
	 * action is added for that file.
	 */
	private  void getJavaActions(AFSFile file,ArrayList<ActionHelper> list,String folderName)
	{
		try
		{
			JavaCompilationUnit unit = JavaParseUtils.parseJavaFile(file);
			if (unit == null)
			{
				return;
			}
			if (Action.class.getName().equals(unit.getParentClass())) 
			{
				InterpretedActionParser m_parsedDescriptor=new InterpretedActionParser(file.getFileHandle());
				try{
					String javaCode = JavaParseUtils.readJavaCode(file);
					JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile(file);
					m_parsedDescriptor.parse(compiledUnit, javaCode);
				} catch (Exception e) {
					throw new IOException(e);
				}
				
				String startState = m_parsedDescriptor.getStartState();
				String endState = m_parsedDescriptor.getEndState();
				Collection<ScriptParameter<?>> parameters = m_parsedDescriptor.getParameters();
				String className=m_parsedDescriptor.getClassName();
				ActionHelper action=new ActionHelper(unit.getClassName(),startState,endState,parameters,new ArrayList<DeviceModel>(),className,folderName);
				list.add(action);
			}	
		}catch (Exception e) {
			Log.error(e);
		}
	}
	
	/**
	 * Works like getActions, but starts from the first "test_cases" directory found under the
	 * root.
	 */
	private void getTestcases(AFSReadOnlyProjectLoader projmgr, ProjectParser parsedProject){
		AFSProject project=projmgr.getRootProject();
		AFSDirectory rootDir= project.getRootDirectory();
		ArrayList<TestcaseHelper> list=null;
		if(m_testCaseList.containsKey(project.getProjectName())){
			list=m_testCaseList.get(project.getProjectName());
		}else{
			list=new ArrayList<TestcaseHelper>();
			m_testCaseList.put(project.getProjectName(), list);
		}
		if(rootDir!=null){
			if(rootDir.getDirectoryName().contains("21818")){
				Log.info(rootDir.getDirectoryName());
			}
			AFSDirectory domainDir=getSubDir("test_cases",rootDir);
			if(domainDir!=null){
				extractTestcase(list,domainDir,"");
			}
		}
	}
	
	/**
	 * Uses the same walk as extractAction, but reads only files ending in ".java", and each file
	 * handle's name serves as the default test case name.
	 */
	private void extractTestcase(ArrayList<TestcaseHelper> list , AFSDirectory parentDir,String parentFolderName){
		AFSFile[] files= parentDir.getSubFiles();
		for(AFSFile file:files){
			if(file.getFileName().endsWith(".java")){
				try{
					TestcaseHelper testcase=parseTestcaseFile(file.getFileHandle().getName(),file,parentFolderName);
					list.add(testcase);
				}catch (Exception e) {
					Log.error(e);
				}
			}
		}
		AFSDirectory[] dirs=parentDir.getSubDirectories();
		for(AFSDirectory dir:dirs){
			String newFolder=dir.getDirectoryName();
			if(!parentFolderName.isEmpty()){
				newFolder=parentFolderName+"/"+newFolder;
			}
			extractTestcase(list,dir,newFolder);
		}
	}
	/**
	 * Works like getActions, but starts from the first "states" directory found under the root.
	 */
	private void getStates(AFSReadOnlyProjectLoader projmgr, ProjectParser parsedProject){
		AFSProject project=projmgr.getRootProject();
		AFSDirectory rootDir= project.getRootDirectory();
		ArrayList<StateHelper> list=null;
		if(m_stateList.containsKey(project.getProjectName())){
			list=m_stateList.get(project.getProjectName());
		}else{
			list=new ArrayList<StateHelper>();
			m_stateList.put(project.getProjectName(), list);
		}
		if(rootDir!=null){
			AFSDirectory domainDir=getSubDir("states",rootDir);
			if(domainDir!=null){
				extractState(parsedProject,list,domainDir,"");
				}
		}
	}
	/**
	 * Each state is named after the directory that holds its Java file, and its path is the path
	 * of that directory's parent. From the first level down the path gains a leading slash. For
	 * states/Idle/Sub, files in Idle get name "Idle" and path "", and files in Sub get name "Sub"
	 * and path "/Idle". Java files directly inside the states directory are not read.
	 */
	private void extractState(ProjectParser parsedProject,ArrayList<StateHelper> list , AFSDirectory parentDir,String parentFolderName){
		AFSDirectory[] dirs=parentDir.getSubDirectories();
		for(AFSDirectory dir:dirs){
			AFSFile[] files= dir.getSubFiles();
			for(AFSFile file:files){
				if(file.getFileName().endsWith(".java")){
					try{
						StateHelper state= parseStateFile(dir.getDirectoryName(),file,parsedProject,parentFolderName);
						list.add(state);
					}catch (Exception e) {
						Log.error(e);
					}
				}
			}
			String newFolder=parentFolderName+"/"+dir.getDirectoryName();
			extractState(parsedProject,list,dir,newFolder);
		}
	}
	
	/**
	 * A match among the direct children wins before any deeper search. Below that, each child is
	 * searched recursively in order, and the first subtree holding a match wins. Returns null when
	 * no directory has that name.
	 */
	private AFSDirectory getSubDir(String fileName, AFSDirectory rootDir)
	{
		// see if the directory is directly below
		AFSDirectory [] subDirs = rootDir.getSubDirectories();
		for (AFSDirectory subDir : subDirs) {
			if (subDir.getDirectoryName().equals(fileName)) {
				return (subDir);
			}
		}
		// see if the directory is deeper down
		for (AFSDirectory subDir : rootDir.getSubDirectories()) {
			AFSDirectory returnedDir;
			if ((returnedDir=getSubDir(fileName, subDir)) != null) {
				return (returnedDir);
			}
		}
		return (null);	
	}
	
	/**
	 * When the unit has a class name, that name replaces actionName and is cut from the end of
	 * folderName: with folder "net/Login" and class "Login", the folder becomes "net/". Without a
	 * class name the descriptor is left unparsed. Devices are looked up from the keys of the
	 * descriptor's device mapping.
	 */
	protected ActionHelper parseActionFile(String actionName,AFSFile actionFile,ProjectParser projectParser,String folderName) throws IOException {
		InterpretedActionParser m_parsedDescriptor=new InterpretedActionParser(actionFile.getFileHandle());
		try{
			String javaCode = JavaParseUtils.readJavaCode(actionFile);
			JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile(actionFile);
			if(compiledUnit.getClassName()!=null&&!compiledUnit.getClassName().isEmpty()){
				actionName=compiledUnit.getClassName();
				//check if the folder structure end with the classname
				if(folderName!=null&&folderName.endsWith(actionName)){
					folderName=folderName.substring(0,folderName.length()-actionName.length());
				}
				m_parsedDescriptor.parse(compiledUnit, javaCode);
			}
			
		} catch (Exception e) {
			throw new IOException(e);
		}
		
		String startState = m_parsedDescriptor.getStartState();
		String endState = m_parsedDescriptor.getEndState();
		Collection<ScriptParameter<?>> parameters = m_parsedDescriptor.getParameters();
		Map<String,String> deviceMap=m_parsedDescriptor.getDeviceMapping();
		String deviceAttribute=m_parsedDescriptor.getDeviceAttribute();
		ArrayList<DeviceModel> deviceModelList=findDevices(projectParser,deviceAttribute,deviceMap.keySet());
		String className=m_parsedDescriptor.getClassName();
		ActionHelper action=new ActionHelper(actionName,startState,endState,parameters,deviceModelList,className,folderName);
		return action;
	}
	
	/**
	 * The descriptor is always parsed, and stateName and path are used as passed. Any read or
	 * parse failure becomes an IOException.
	 */
	protected StateHelper parseStateFile(String stateName,AFSFile stateFile,ProjectParser projectParser,String path) throws IOException {
		InterpretedStateParser m_parsedDescriptor=new InterpretedStateParser(stateFile.getFileHandle());
		try{
			String javaCode = JavaParseUtils.readJavaCode(stateFile);
			JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile(stateFile);
			m_parsedDescriptor.parse(compiledUnit, javaCode);
		} catch (Exception e) {
			throw new IOException(e);
		}
		Collection<ScriptParameter<?>> parameters = m_parsedDescriptor.getParameters();
		Map<String,String> deviceMap=m_parsedDescriptor.getDeviceMapping();
		String deviceAttribute=m_parsedDescriptor.getDeviceAttribute();
		ArrayList<DeviceModel> deviceModelList=findDevices(projectParser,deviceAttribute,deviceMap.keySet());
		StateHelper state=new StateHelper(stateName,parameters,deviceModelList,path);
		return state;
	}
	
	/**
	 * Works like parseActionFile, but the trailing class name is cut from folderName only when the
	 * file's directory also holds a "TestCase.xml" file.
	 */
	protected TestcaseHelper parseTestcaseFile(String testcaseName,AFSFile testcaseFile,String folderName) throws IOException {
		InterpretedTestCaseParser m_parsedDescriptor=new InterpretedTestCaseParser(testcaseFile.getFileHandle());
		try{
			String javaCode = JavaParseUtils.readJavaCode(testcaseFile);
			JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile(testcaseFile);
			if(compiledUnit.getClassName()!=null&&!compiledUnit.getClassName().isEmpty()){
				testcaseName=compiledUnit.getClassName();
				//check if the folder structure end with the classname
				if(folderName!=null&&folderName.endsWith(testcaseName)){
					AFSDirectory directory=testcaseFile.getParentDirectory();
					for(AFSFile file:directory.getSubFiles()){
						if(file.getFileName().equals("TestCase.xml")){
							folderName=folderName.substring(0,folderName.length()-testcaseName.length());
							break;
						}
					}
				}
				m_parsedDescriptor.parse(compiledUnit, javaCode);
			}
			
		} catch (Exception e) {
			throw new IOException(e);
		}
		Collection<ScriptParameter<?>> parameters = m_parsedDescriptor.getParameters();
		String guid=m_parsedDescriptor.getGuid();
		String fileName=m_parsedDescriptor.getImplementationFileName();
		Map<Integer, String> slotNames=m_parsedDescriptor.getSlotNames();
		boolean isMultiDevice=m_parsedDescriptor.isMultiDevice();
		String className=m_parsedDescriptor.getClassName();
		TestcaseHelper testcase=new TestcaseHelper(testcaseName,parameters,isMultiDevice,slotNames,guid,fileName,folderName,className);
		return testcase;
	}
	
/**
 * With the "Unpartitioned" attribute, every device resolved from the project's device MCDs is
 * returned. Otherwise, for each name in actionFiles, each device GUID whose implementation list
 * contains that name adds one device per MCD mapped to that GUID. The result is not deduplicated,
 * so a device can appear more than once.
 */
protected ArrayList<DeviceModel> findDevices(ProjectParser projectParser, String deviceAttribute, Set<String> actionFiles) {
	ArrayList<DeviceModel> result = new ArrayList<DeviceModel>();
	DeviceModelManager deviceModelManager=DeviceAccessContext.getDefaultContext().getDeviceManager();
	 Collection<DeviceModel> devices = deviceModelManager.resolveDevices(projectParser.getDeviceMCDs());
	if(deviceAttribute!=null&&deviceAttribute.equals("Unpartitioned")){
		result.addAll(devices);
		return result;
	}else{
		Map<String,Collection<String>> deviceImplementations=projectParser.getDeviceImplementations();
		for(String actionFile:actionFiles){
			for(String deviceGuid:deviceImplementations.keySet()){
				Collection<String> fileNameList=deviceImplementations.get(deviceGuid);
				for(String implementationFile:fileNameList){
					if(implementationFile.equals(actionFile)){
						ArrayList<Integer> deviceMCDs=(ArrayList<Integer>) projectParser.getDeviceGUIDMcdMap().get(deviceGuid);
						for(int mcd : deviceMCDs){
							result.add(deviceModelManager.getDevice(mcd));
						}
					}
				}
			}
		}
		return result;
	}
}
	/**
	 * Handles "projectPublishRecieved" events. A project the data access cannot find only updates
	 * downloadStatus. A project already in allProjectList is reloaded on its own on the executor,
	 * and a new one is recorded together with its status. The status check after that runs for
	 * every event, so while the status stays 100, each later event also queues a full reload.
	 */
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		
		if (propertyChangeEvent.getPropertyName().equals("projectPublishRecieved")) 
		{
			final AFSProjectPublishNotification notification = (AFSProjectPublishNotification) propertyChangeEvent.getNewValue();
			Project project=m_dataAccess.findObject(Project.class, notification.getProjectID());
			if(project!=null)
			{
				if (allProjectList.containsKey(notification.getProjectID()))
				{
					Runnable runnable = new Runnable() {
						public void run() 
						{
							getProjectInformation(notification.getProjectID(),notification.getProjectName());
						}
					};
					singleThreadedExecutor.execute(runnable);
				} else 
				{
					downloadStatus=notification.getStatus();
					Log.trace(getClass(), "AFS", "Adding project to list:"+"'" +notification.getProjectName()+"' ID:"+notification.getProjectID());
					synchronized (allProjectList) {
						allProjectList.put(notification.getProjectID(), notification.getProjectName());
					}
				}
			}else
			{
				downloadStatus = notification.getStatus(); //Use this to trigger project loading
			}
		}
		if (downloadStatus == 100)
		{
			getProjectInformation();
		}

	}

	public int getDownloadStatus()
	{
		return downloadStatus;
	}
	
	public HashMap<Integer, String> getPublishedProjects() {
		return m_projectsList;
	}
	
	/**
	 * Returns null for an unknown project; otherwise the list is passed through
	 * CollectionUtils.copySyncronous instead of being returned directly.
	 */
	public List<ActionHelper> getActions(String projectName) {
		if(m_actionList.containsKey(projectName)){
			return CollectionUtils.copySyncronous(m_actionList.get(projectName)); 
		}else{
			return null;
		}
	}
	
	public List<TestcaseHelper> getTestCases(String projectName) {
		return CollectionUtils.copySyncronous(m_testCaseList.get(projectName));
	}
	
	public List<StateHelper> getStates(String projectName) {
		return CollectionUtils.copySyncronous(m_stateList.get(projectName));
	}
}
