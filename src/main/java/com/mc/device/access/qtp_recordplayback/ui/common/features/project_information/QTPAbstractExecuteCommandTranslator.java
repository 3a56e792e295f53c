/*
 * Translates an execute command between a DataNode and QTP XML, and runs the command against a
 * device. Both constructors fill two ordered maps: the object properties param1Name to param5Name
 * plus the portal flag, and the "execute" method parameters MCD and param1 to param5. convertToQTP
 * and getMethodParameters build XML from incomingDataNode, while convertToDataNode parses XML back
 * into incomingDataNode and, when command details are given, commandNode. execute calls the
 * subclass's handleExecute and turns any exception other than InterruptedException into an error
 * result. initializeProject, doExecute, setExecutionParameters and saveResultsSetURL read the
 * shared project, incoming and command nodes.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.project.Project;
import com.mc.api.project.ProjectClassLoader;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.Script;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ResultManager;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.util.url.builders.ResultPortalURLBuilder;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.CommandParameters;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPExecutor;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDAHelper;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPProjectCommandTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXmlHelper;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTP_RETURN_CODE;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestResult;
import com.mc.studio.DAStudioContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

public abstract class QTPAbstractExecuteCommandTranslator extends QTPProjectCommandTranslator implements IQTPExecutor
{
    /**
     * Declared as a HashMap but built as a LinkedHashMap, so the keys keep their insertion order;
     * each key maps to itself.
     */
    protected HashMap<String, String> kdaExecuteObjectPropertyMap;
    /**
     * Holds only the "execute" entry, so isSupportedCommand is true for that one name alone.
     */
    protected LinkedHashMap<String, CommandParameters[]> executeMethodParameterMap;
    
    protected QTPAbstractExecuteCommandTranslator()
    {
        super();
        kdaExecuteObjectPropertyMap = new LinkedHashMap<String, String>();
        executeMethodParameterMap = new LinkedHashMap<String, CommandParameters[]>();
        
        kdaExecuteObjectPropertyMap.clear();
        kdaExecuteObjectPropertyMap.put("param1Name", "param1Name");
        kdaExecuteObjectPropertyMap.put("param2Name", "param2Name");
        kdaExecuteObjectPropertyMap.put("param3Name", "param3Name");
        kdaExecuteObjectPropertyMap.put("param4Name", "param4Name");
        kdaExecuteObjectPropertyMap.put("param5Name", "param5Name");
        kdaExecuteObjectPropertyMap.put("saveResultsToKDAResultsPortal", "saveResultsToKDAResultsPortal");
        
        // The array order sets the parameter order, with MCD first and then param1 to param5;
        // convertToDataNode parses the command's values in that order.
        var parameters = new CommandParameters[]
        		{
                    new CommandParameters("MCD", "Integer"),
	            	new CommandParameters("param1", "String"), 
	            	new CommandParameters("param2", "String"),
	            	new CommandParameters("param3", "String"), 	
	            	new CommandParameters("param4", "String"),
	            	new CommandParameters("param5", "String") 	
        		};
        executeMethodParameterMap.put("execute", parameters);
    }

    /**
     * Builds the same two maps as the no-argument constructor, after the parent stores the MCD,
     * device name and incoming node.
     */
    public QTPAbstractExecuteCommandTranslator(final int mcd, final String deviceName, final DataNode incomingDataNode) {
        super(mcd, deviceName, incomingDataNode);
        kdaExecuteObjectPropertyMap = new LinkedHashMap<String, String>();
        executeMethodParameterMap = new LinkedHashMap<String, CommandParameters[]>();
        
        kdaExecuteObjectPropertyMap.clear();
        kdaExecuteObjectPropertyMap.put("param1Name", "param1Name");
        kdaExecuteObjectPropertyMap.put("param2Name", "param2Name");
        kdaExecuteObjectPropertyMap.put("param3Name", "param3Name");
        kdaExecuteObjectPropertyMap.put("param4Name", "param4Name");
        kdaExecuteObjectPropertyMap.put("param5Name", "param5Name");
        kdaExecuteObjectPropertyMap.put("saveResultsToKDAResultsPortal", "saveResultsToKDAResultsPortal");
        
        var parameters = new CommandParameters[]
        		{
                        new CommandParameters("MCD", "Integer"),
	            	new CommandParameters("param1", "String"), 
	            	new CommandParameters("param2", "String"),
	            	new CommandParameters("param3", "String"), 	
	            	new CommandParameters("param4", "String"),
	            	new CommandParameters("param5", "String") 		
        		};
        executeMethodParameterMap.put("execute", parameters);
    }
    
    // Turns the project content path into the fully qualified name of its Project class
    private static String getProjectPath(ProjectClassLoader projectClassLoader) {
		String projectPath = projectClassLoader.getProjectContentPath()
				+ "/Project";
		// For example, content path a/b gives a/b/Project and then a.b.Project.
		return projectPath.replaceAll("/", "\\.");
	}
    
	@Override
    public int getDeviceID() {
        // commandNode must hold an MCD value, which means convertToDataNode must have run with
        // command details. Integer.parseInt throws NumberFormatException on a missing or
        // non-numeric value.
        final String mcd = this.commandNode.get("MCD");
        return Integer.parseInt(mcd);
    }
    
    @Override
    public boolean isSupportedCommand(final String command) {
        return this.executeMethodParameterMap.containsKey(command);
    }
    
    @Override
    public DataNode getDataNode() {
        return this.incomingDataNode;
    }
    
    @Override
    public String getMethodParameters(final String commandName) {
        // commandName is passed through to the helper, but the parameter list always comes from
        // the "execute" entry.
        final String parameters = QTPXmlHelper.getCommandLineParameters(this.incomingDataNode, commandName, this.executeMethodParameterMap.get("execute"), this.kdaExecuteObjectPropertyMap);
        return parameters;
    }
    
    @Override
    public void convertToDataNode(final String objectDetails) {
        // Passing null command details leaves commandNode as it was. The project node is then
        // attached under the newly built incomingDataNode.
        this.convertToDataNode(objectDetails, null);
        this.incomingDataNode.addChild(this.projectNode);
    }
    
    @Override
    public void convertToDataNode(final String objectDetails, final String commandDetails) {
        this.parseXML(objectDetails);
        // Replaces incomingDataNode outright, so any earlier content of that node, including a
        // KDAObjectID, is dropped.
        this.incomingDataNode = new QTPDAHelper().invoke(this.reversePropertyMap, this.getDAObjectName(), this.nodeList, this.getQTPObjectType());
        final CommandParameters[] commandParameters = this.executeMethodParameterMap.get("execute");
        final String[] commandParameterNames = new String[commandParameters.length];
        // Collects the parameter names in map order (MCD, param1 to param5), which is the order
        // parseCommand expects the values in.
        for (int i = 0; i < commandParameters.length; ++i) {
            final CommandParameters commandParameter = commandParameters[i];
            commandParameterNames[i] = commandParameter.getCommandParameter();
        }
        if (commandDetails != null) {
            this.commandNode = this.parseCommand(commandDetails, commandParameterNames);
        }
    }
    
    protected abstract String getDAObjectName();
    
    @Override
    public String convertToQTP(final String qtpWaitImageObjectName, final boolean addParentProperty) {
        // The object ID is stamped into incomingDataNode before the XML is generated, so the
        // generated XML is built from a node that already carries KDAObjectID.
        this.setupXML(addParentProperty);
        this.generateObjectID();
        this.incomingDataNode.put("KDAObjectID", this.objectID);
        final QTPXmlHelper qtpXmlHelper = new QTPXmlHelper(this.kdaExecuteObjectPropertyMap, this.getQTPObjectType(), qtpWaitImageObjectName, this.document, this.parentElement, null);
        final String xml = qtpXmlHelper.invoke(this.incomingDataNode);
        return xml;
    }
    
    public void generateObjectID() {
        // An ID is created only once per translator instance, so repeated convertToQTP calls reuse
        // it.
        if (this.objectID == null) {
            this.objectID = UUID.randomUUID().toString();
        }
        if (this.incomingDataNode != null) {
            this.incomingDataNode.put("KDAObjectID", this.objectID);
        }
    }
    
    @Override
    public QTPExecutionResult execute(final Device device, final IScriptContext context) throws ScriptFailureException, InterruptedException, DeviceExecutionException {
        QTPExecutionResult qtpExecutionResult;
        try {
            // InterruptedException is passed on. Every other exception from handleExecute becomes an
            // error result that carries the exception message.
            qtpExecutionResult = this.handleExecute(device);
        }
        catch (InterruptedException e) {
            throw e;
        }
        catch (Exception e) {
            qtpExecutionResult = new QTPExecutionResult();
            qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED);
            qtpExecutionResult.setResultString(e.getMessage());
        }
        return qtpExecutionResult;
    }
    
    protected abstract QTPExecutionResult handleExecute(final Device p0) throws Exception;
    
    protected void setExecutionParameters(final ScriptHelper scriptHelper) {
        // Slots 1 to 5 are checked. The name comes from incomingDataNode and the value from
        // commandNode at the same index, so commandNode must be set. A null or empty name skips
        // its slot; for example, an empty param2Name means param2 is never passed to the script.
        for (int i = 1; i <= QTPAbstractExecuteCommandModel.QTP_EXECUTE_COMMAND_PARAMETERS_COUNT; ++i) {
            final String parameterName = this.incomingDataNode.getString("param" + i + "Name");
            if (parameterName != null) {
                if (!parameterName.isEmpty()) {
                    final String parameterValue = this.commandNode.get("param" + i);
                    scriptHelper.setParameter(parameterName, parameterValue);
                }
            }
        }
    }
    
    public void initializeProject() throws Exception {
        // The cached class loader for the project name is used when one exists. Otherwise the
        // global context is flushed, the project is initialized, and its Project class is loaded
        // and initialized. The project and its loader are then cached, and the loader is cached
        // even when initProject returned null.
        final String projectName = this.projectNode.get("ProjectName");
        ProjectClassLoader projectClassLoader = null;
        projectClassLoader = (ProjectClassLoader)DAStudioContext.getDefaultContext().getClassLoader(projectName);
        if (projectClassLoader == null) {
            GlobalContext.getGlobalContext().flush();
            NameUtils.setWorkspaceId(" ");
            projectClassLoader = GlobalContext.getGlobalContext().initProject(projectName);
            if (projectClassLoader != null) {
                final Class projectClass = Class.forName(getProjectPath(projectClassLoader), true, projectClassLoader);
                final Project project = Project.get(projectClass);
                project.initialize();
                DAStudioContext.getDefaultContext().saveProject(projectName, project);
            }
            DAStudioContext.getDefaultContext().saveProjectClassloader(projectName, projectClassLoader);
        }
        // The context class loader is replaced only when a loader was found, so on a null loader
        // the thread keeps its current one.
        if (projectClassLoader != null) {
            Thread.currentThread().setContextClassLoader(projectClassLoader);
        }
    }
    
    @Override
    public abstract String getQTPObjectType();
    
    protected QTPExecutionResult doExecute(final Script script, final ScriptHelper scriptHelper) throws InterruptedException, ScriptFailureException {
        // Parameters must be on the helper before script.execute, because the script run receives
        // that helper.
        this.setExecutionParameters(scriptHelper);
        final ScriptResult scriptResult = script.execute(scriptHelper);
        final QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
        // A success sets no result string. A failure puts the script's return message into the
        // ERROR_OCCURRED format.
        if (scriptResult.getReturn().isSuccess()) {
            qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
        }
        else {
            qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED);
            final String msg = QTP_RETURN_CODE.ERROR_OCCURRED.formatMessage(scriptResult.getReturn().getMessage());
            qtpExecutionResult.setResultString(msg);
        }
        // The flag is read from incomingDataNode and applies to both success and failure, so
        // failed runs are saved to the portal too.
        if (this.incomingDataNode.getBool("saveResultsToKDAResultsPortal")) {
            this.saveResultsSetURL(scriptResult, qtpExecutionResult);
        }
        return qtpExecutionResult;
    }
    
    protected void saveResultsSetURL(final ScriptResult scriptResult, final QTPExecutionResult qtpExecutionResult) throws InterruptedException {
        // Saves the script result to the database and waits on the saved record with a limit of
        // 60. It then builds a results-portal URL from the record ID and stores the URL in the
        // execution result.
        final DataAccess dataAccess = DeviceAccessContext.getDefaultContext().getDataAccess();
        final ResultManager resultManager = new ResultManager(dataAccess);
        final TestResult testResult = resultManager.saveToDatabase(scriptResult, false);
        testResult.waitAvailable(60);
        final ResultPortalURLBuilder urlBuilder = new ResultPortalURLBuilder(dataAccess.getMuser());
        Log.debug3("getResultURL. Database ID", testResult.getID());
        final String url = urlBuilder.buildResultUrl(testResult.getID());
        Log.debug3("getResultURL. URL for results ", url);
        qtpExecutionResult.setCreatedByExecutionString(url);
    }
}
