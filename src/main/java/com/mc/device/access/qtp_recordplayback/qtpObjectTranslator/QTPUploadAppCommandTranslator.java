/*
 * Turns a QTP UploadApplication command into an application upload on a device. The static maps
 * link QTP property names to data node keys and list the parameters of the only supported command.
 * The constructor or convertToDataNode fills incomingDataNode, which getMethodParameters and
 * execute then read. execute hands off to doExecute, which builds ApplicationDescriptionParameters
 * from the FileLocation path and the two signing flags, uploads a temporary application for the
 * device controller's model, then runs UploadApplication with the returned descriptor. Any
 * exception in that path becomes a CANT_UPLOAD_FILE result instead of propagating.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.ApplicationType;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.features.applications.actions.UploadApplication;
import com.mc.device.access.features.applications.validation.ApplicationValidatorFactory;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.netobjects.ApplicationDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * This class translates UploadApplication call from qtp tp Native methods.
 */
public class QTPUploadAppCommandTranslator extends QTPDevice implements IQTPExecutor
{
	public static final String DA_OBJECT_TYPE = "command";

	public static final String QTP_UPLOAD_APPLICATION_OBJECT_NAME = "UploadApplication";

	/**
	 * Keys are QTP property names and values are data node names. The instance is a LinkedHashMap,
	 * so entries keep their insertion order.
	 */
	protected static HashMap<String, String> propertyMap = new LinkedHashMap<String, String>();
	/**
	 * Holds the parameter list for each supported command; UploadApplication is the only entry.
	 */
	protected static LinkedHashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();

	static
	{
		propertyMap.put("FileLocation", "filelocation");
		propertyMap.put("signApplication", "signApplication");
		// The QTP name signAndEnableApplication is carried as instrumentApplication on the data
		// node side.
		propertyMap.put("signAndEnableApplication","instrumentApplication");
		
		// All three parameters are typed String, so the flags travel as text such as "true" rather
		// than as booleans.
		CommandParameters[] parameters = { new CommandParameters("filelocation", "String"),
		        new CommandParameters("signApplication", "String"), new CommandParameters("instrumentApplication", "String") };
		commandParameterMap.put("UploadApplication", parameters);
	}

	/**
	 * Constructor
	 * @param mcd device id
	 * @param deviceName device name
	 * @param incomingDataNode incoming data node from daeamon
	 */
	public QTPUploadAppCommandTranslator(int mcd, String deviceName, DataNode incomingDataNode)
	{
		super(mcd, deviceName);
		this.incomingDataNode = incomingDataNode;
	}

	/**
	 * Constructor
	 */
	public QTPUploadAppCommandTranslator()
	{

	}

	/**
	 * Returns true if this class suppports the command
	 */
	@Override
	public boolean isSupportedCommand(String command)
	{
		// Exact, case-sensitive key match, so only "UploadApplication" returns true.
		return commandParameterMap.containsKey(command);
	}

	/** 
	 * Returns data node of this instance
	 * @return
	 */
	@Override
	public DataNode getDataNode()
	{
		return incomingDataNode;
	}

	/** 
	 * Returns command line(native method) parameters for converting to QTP format of the command specified.
	 */
	@Override
	public String getMethodParameters(String commandName)
	{
		// Reads the first child of incomingDataNode, so a data node must already be set. For a
		// command without an entry, the parameter array passed is null.
		String commandLineParameters = QTPXmlHelper.getCommandLineParameters(incomingDataNode.getFirstChild(), commandName,
		        commandParameterMap.get(commandName), propertyMap);

		return commandLineParameters;
	}

	/**
	 * Convert from qtp format to data node.
	 */
	@Override
	public void convertToDataNode(String objectDetails, String commandDetails)
	{
		// Object details are parsed before the command; the parsed command, mapped through
		// propertyMap, replaces incomingDataNode and is what doExecute reads.
		super.parseXML(objectDetails);
		incomingDataNode = super.parseCommand(commandDetails, propertyMap);
	}

	@Override
	public String convertToQTP(String qtpWaitImageObjectName, boolean addParentProperty)
	{
		String result = super.convertToQTP(qtpWaitImageObjectName, addParentProperty);
		return result;
	}

	/**
	 * Execute the command processing
	 */
	@SuppressWarnings("rawtypes")
    @Override
	public QTPExecutionResult execute(Device device, IScriptContext context) throws ScriptFailureException,
	        InterruptedException, DeviceExecutionException
	{
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		try
		{
		    
			doExecute(device);
			qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		}
		catch (Exception e)
		{
			// Any exception from doExecute, such as a missing file or a failed upload, lands here,
			// so execute reports the failure instead of throwing it. The message combines the
			// CANT_UPLOAD_FILE text with the exception message.
			qtpExecutionResult = new QTPExecutionResult();
			qtpExecutionResult.setResult(QTP_RETURN_CODE.CANT_UPLOAD_FILE);
			String message = QTP_RETURN_CODE.CANT_UPLOAD_FILE.formatMessage(e.getMessage());
			qtpExecutionResult.setResultString(message);
		}
		return qtpExecutionResult;
	}

	/**
	 * Upload the application from the command.
	 * @param device
	 * @throws Exception
	 */
	protected void doExecute(Device device) throws Exception
	{
	    
		ApplicationDescriptionParameters parameters = new ApplicationDescriptionParameters();
		// Throws when the file does not exist or its name has no extension, which ends the upload
		// before anything reaches the device.
		parameters.populateParameters(incomingDataNode.get("FileLocation"));
		
		 String signApplicationValue = incomingDataNode.get("signApplication");
		 String signAndEnableValue = incomingDataNode.get("signAndEnableApplication");
		 // Both flags start off, so absent, empty or non-"true" values leave a plain upload.
		 parameters.setIsInstrument(false);
		 parameters.setIsSign(false);
		 
		 
		 // signApplication equal to "true" in any case enables signing only.
		 if (signApplicationValue != null && !signApplicationValue.isEmpty()) {
	            try {
	            	
	                if (signApplicationValue.equalsIgnoreCase("true")) {
	                    parameters.setIsInstrument(false);
	                    parameters.setIsSign(true);
	                }
	                
	                
	            } catch (Exception e) {
	                Log.error(e);
	                parameters.setIsSign(false);
	            }
	        }
	       
	        // Runs after the signApplication check, so "true" here overrides it and turns on both
	        // signing and instrumenting. For example, signApplication=false with
	        // signAndEnableApplication=TRUE gives sign=true and instrument=true.
	        if (signAndEnableValue != null && !signAndEnableValue.isEmpty()) {
	            try {
	            	
	                if (signAndEnableValue.equalsIgnoreCase("true")) {
	                    parameters.setIsInstrument(true);
	                    parameters.setIsSign(true);
	                }
	              
	             
	            } catch (Exception e) {
	                Log.error(e);
	              
	            }
	        }
	        
		ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
		DeviceController deviceController = DeviceControllerUtils.retrieveDeviceController(device.getID());


		// Uploads the file under the parsed name, type and random version with the chosen flags.
		// The descriptor it returns is what the following step needs, so the order of the two
		// steps cannot be swapped.
		ApplicationDescriptor applicationDescriptor = applicationManager.uploadTemporaryApplication(deviceController.getModel(),
		        parameters.getApplicationName(), parameters.getType(), parameters.getApplicationFiles(),
		        parameters.getApplicationVersion(),parameters.getIsSign(),parameters.getIsInstrument());
		UploadApplication uploadApplication = new UploadApplication(applicationDescriptor, deviceController.getModel(),
		        DeviceAccessContext.getDefaultContext());
		uploadApplication.execute();
	}

	/**
	 * Return Object Name used by converter to allow generation of QTP format.
	 * @return
	 */
	public static String getQtpUploadApplicationObjectName()
	{
		return QTP_UPLOAD_APPLICATION_OBJECT_NAME;
	}

	/**
	 * Collects the upload arguments derived from one file path plus the sign and instrument flags
	 * set by doExecute.
	 */
	public static class ApplicationDescriptionParameters
	{
		private String m_applicationName;
		private ApplicationType m_type;
		private Collection<File> m_applicationFiles = new ArrayList<File>();
		private String m_applicationVersion;
		private boolean signApp;
		private boolean instrumentApp;
		/**
		 * Constructor.
		 * Initializes the application version to a UUID.
		 */
		public ApplicationDescriptionParameters()
		{
			// A fresh random UUID per instance gives each upload a distinct version string.
			m_applicationVersion = UUID.randomUUID().toString();
		}
		
		public void setIsSign(boolean signApp)
		{
		    
			this.signApp = signApp;
	      }
		
		public void setIsInstrument(boolean instrumentApp)
		{
			
			this.instrumentApp = instrumentApp;
		      }

		/**
		 * Add the file at file path to the collection of m_applicationFiles and determine the application name and type.
		 * File name should be the application name and extension should determine the type.
		 * @param filepath
		 * @throws Exception
		 */
		protected void populateParameters(String filepath) throws Exception
		{
			// The path is used as given; a relative path resolves against the process working
			// directory.
			File f = new File(filepath);
			if (!f.exists())
			{
				throw new Exception("File not found: " + filepath);
			}
			handleFileName(f);
			// The file is added only after its name has parsed without error.
			m_applicationFiles.add(f);
		}

		/**
		 * The text before the first '.' is the application name.
		 * The text after the last '.' determines the Application type.
		 * @param f
		 * @throws Exception
		 */
		protected void handleFileName(File f) throws Exception
		{
			String name = f.getName();
			// For "MyApp.v2.apk" the parts are ["MyApp", "v2", "apk"], giving the name "MyApp" and
			// the extension "apk". For "MyApp" there is a single part, so the name is set and then
			// the method throws.
			String[] strings = name.split("\\.");
			m_applicationName = strings[0];
			int length = strings.length;
			if (length < 2)
			{
				throw new Exception("Invalid file name: " + name);
			}
			determineType(strings[length - 1]);
		}

		/**
		 * Using validator to determine the application type.
		 * @param fileExtension
		 * @throws Exception
		 */
		protected void determineType(String fileExtension) throws Exception
		{
			List<String> extensions = new ArrayList<String>();
			// Lower-casing lets "APK" and "apk" resolve to the same type.
			extensions.add(fileExtension.toLowerCase());
			m_type = ApplicationValidatorFactory.getApplicationType(extensions);
		}

		public String getApplicationName()
		{
			return m_applicationName;
		}

		public ApplicationType getType()
		{
			return m_type;
		}

		public Collection<File> getApplicationFiles()
		{
			return m_applicationFiles;
		}

		public String getApplicationVersion()
		{
			return m_applicationVersion;
		}
		
		public boolean getIsSign()
		{
			return signApp;
		}
		
		public boolean getIsInstrument()
		{
			return instrumentApp;
		}
	}
}
