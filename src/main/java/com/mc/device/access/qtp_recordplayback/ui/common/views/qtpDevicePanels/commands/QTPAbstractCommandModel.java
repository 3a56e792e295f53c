/*
 * Base model for a QTP recording command. initBeforeUse must run first: it stores the context and
 * binds a device controller, either the one passed in, the one found by device ID, or the first
 * locked device. A subclass then builds a DataNode and a translator and sends the XML through
 * saveToQTP, saveOrUpdateNewToQTP or saveNewToQTP. A new recording queues a background task that
 * reads the last recorded object and parses it into objectNameMap. Once that map is filled, later
 * saves take the update path instead of recording a new command.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.TimeMeasuringUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXmlHelper;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.device.access.utils.StudioImageStorage;
import com.mc.script.commands.element.ElementInstance;
import com.mc.studio.QTPRecordingSupport;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageStorage;

import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.HashMap;

public abstract class QTPAbstractCommandModel extends ElementInstance implements
        QTPTimeoutModel {
    /**
     * Set by initBeforeUse. getFirstLockedDeviceController and getImageStorage cast it to
     * DeviceAccessContext.
     */
    protected Context m_context;
    protected DeviceController m_deviceController;
    /**
     * When true, saveToQTP updates the existing QTP object instead of recording a new one.
     */
    protected boolean m_isEditMode;
    /**
     * Cleared only by hideWaitTextWaitImageOption; nothing in this class sets it back to true.
     */
    protected boolean m_isShowCombo = true;
    /**
     * Defaults to 0. A negative value makes initBeforeUse pick the first locked device instead of
     * looking the controller up by ID.
     */
    protected int m_deviceID;
    protected String m_ObjectID;
    protected String m_qtpObjectID;
    /**
     * Returns 0 when no controller is bound, so callers get a value instead of an exception.
     */
    public int getMCD(){        
        if(m_deviceController != null){
            return m_deviceController.getMCD();
        }else{
            return 0;
        }
    }
    public String getDeviceName(){
    	if(m_deviceController != null){
    		return m_deviceController.getModel().getDeviceName();
    	}else{
    		return "";
    	}
    }

    protected boolean m_isInitializing;
    
    public boolean isInitializing() {
		return m_isInitializing;
	}
	public void setInitializing(boolean isInitializing) {
		this.m_isInitializing = isInitializing;
	}
	public DeviceIF getSelectedDeviceIF() {            
        DeviceIF rv = null;
        DeviceModel m = getSelectedDevice();
        if(m != null)
            rv = m.getDeviceIF();
        return rv;
    }
    
    public HashMap<String, String> getObjectNameMap() {
		return objectNameMap;
	}
	public void setObjectNameMap(HashMap<String, String> objectNameMap) {
		this.objectNameMap = objectNameMap;
	}
	/**
	 * Maps each object type to its recorded name, for example KDAButton to OK. The background task
	 * in saveNewToQTP fills it. When it is non-empty, saveOrUpdateNewToQTP saves the last recorded
	 * object instead of recording a new command.
	 */
	protected HashMap<String, String> objectNameMap = new HashMap<String, String>();
    protected int m_timeOut = QTPConstants.DEFAULT_TIME_OUT;
    protected String imageData = "";

    
    public void setDeviceID( int m_deviceID ) {
        this.m_deviceID = m_deviceID;
    }

    public void setObjectID( String m_ObjectID ) {
        this.m_ObjectID = m_ObjectID;
    }

    public QTPAbstractCommandModel() {
        super(null);
    }

    /**
     * Passes the default context and no controller, so the controller comes from the device ID or,
     * for a negative ID, from the first locked device.
     */
    public void initBeforeUse() {
        initBeforeUse(null, DeviceAccessContext.getDefaultContext());
    }
    public void initBeforeUse(DeviceController deviceController, Context context ){
        // Stored first because getFirstLockedDeviceController reads the device list from
        // m_context.
        m_context = context;
        if(m_deviceID < 0){                    
            m_deviceController = getFirstLockedDeviceController(deviceController);
        }else{
            if(deviceController == null){
                populateDeviceController(m_deviceID);
            }else{
                m_deviceController = deviceController;
            }
        }        
    }
    public void setDeviceControllerForTestingOnly(DeviceController deviceController)    {
        m_deviceController = deviceController;
    }

    /**
     * When no controller is registered for the ID, this falls back to the first locked device.
     * Because null is passed as the fallback, the result stays null when no device is locked.
     */
    protected void populateDeviceController(int ID) {
        DeviceController controller = DeviceControllerUtils.retrieveDeviceController(ID);
        if(controller == null){
            controller = getFirstLockedDeviceController(controller);
        }
        m_deviceController = controller ;
    }
    /**
     * Walks the context's devices in collection order and returns the first one whose model is
     * locked. If none is locked, it returns the argument unchanged.
     */
    protected DeviceController getFirstLockedDeviceController(DeviceController controller) {
        Collection<DeviceController> devices = ((DeviceAccessContext)m_context).getDevices();
        for( DeviceController device : devices ) {
            if( device.getModel().isLocked() ) {
                controller = device;
                break;
            }
        }
        return controller;
    }

    public ImageStorage getImageStorage() {
        return new StudioImageStorage(null,(DeviceAccessContext)m_context);
    }

    /**
     * Requires a bound controller; unlike getMCD, it has no null fallback.
     */
    public DeviceModel getSelectedDevice() {
        return m_deviceController.getModel();
    }

    public Context getContext() {
        return m_context;
    }
    
    public boolean isEditMode() {
        return m_isEditMode;
    }
    
    public void setIsEditMode(boolean m_isEditMode) {
        this.m_isEditMode = m_isEditMode;
    }
    
    public void hideWaitTextWaitImageOption() {
        m_isShowCombo = false;
    }
    public boolean showWaitTextWaitImageOption() {
        return m_isShowCombo;
    }
    
    public String getQtpObjectID() {
        return m_qtpObjectID;
    }
    
    public void setQtpObjectID(String m_qtpObjectID) {
        this.m_qtpObjectID = m_qtpObjectID;
    }
    
    /*
     * Splits a recorded object path such as Device("name").KDAButton("name") on '.' and maps
     * each object type to the object name between its quotes.
     */
	protected HashMap<String, String> parseCommandNames(String string) {
		// Builds a new local map, so the field changes only when a caller assigns the result.
		HashMap<String, String> objectNameMap = new HashMap<String, String>();
		if(string != null){

			// For Device("phone").KDAButton("OK") the segments are Device("phone") and
			// KDAButton("OK"). In the first, '(' is at 6 and ')' at 14, so the type is Device and
			// the name is substring(8, 13), which is phone.
			String[] strings = string.split("\\.");
			if(strings != null){
				for(String s1: strings){
					int p1 = s1.indexOf('(');
					int p2 = s1.indexOf(')');
					// p1+2 skips the '(' and the opening quote. Segments with no '(' or too short
					// to hold a name are ignored, so null or empty input yields an empty map.
					if(p1 >= 0 && p1+2 < s1.length()){
						String object = s1.substring(0, p1);//KDAButton or Device
						// p2-1 drops the closing quote. With no ')', p2 is -1 and the segment is
						// skipped. A later segment with the same type overwrites an earlier one.
						if(p2-1 > 0){
							String objectName = s1.substring(p1+2, p2-1);
							objectNameMap.put(object, objectName);
						}
					}
				}
			}
		}
		return objectNameMap;
	}
	
	
	@Override
	public int getTimeOut() {
		return m_timeOut;
	}

	@Override
	public void setTimeOut(int mTimeout) {
		m_timeOut = mTimeout;
	}

	/**
	 * A recorded KDADevice name overrides the controller's device name. The controller must be
	 * bound, because it is read before the map is checked.
	 */
	protected String populateDeviceName() {
		String deviceName = m_deviceController.getModel().getDeviceName();
		if(objectNameMap.containsKey("KDADevice")){
			deviceName = objectNameMap.get("KDADevice");
		}
		return deviceName;
	}
	public String getImageData(){
		return imageData;
	}
	/**
	 * A null image leaves the previous image data unchanged.
	 */
	public void setImageData(BufferedImage image){
		if(image != null){
			imageData = QTPXmlHelper.convertImage(image);
		}
	}
	protected void saveToQTP(DataNode dataNode,
			IQTPXMLTranslator translator, String newObjectName,
			boolean includeParentDesc, String commandName) {
		// Edit mode sends the object description without its parent and updates the existing QTP
		// object.
		if(m_isEditMode){
			String xmlDesc = translator.convertToQTP(newObjectName, false);//without parent description
			QTPRecordingSupport.updateQTPObject(xmlDesc);
		}else{
			saveOrUpdateNewToQTP(dataNode, translator, newObjectName,
					includeParentDesc, commandName);
		}
	}
	protected void saveOrUpdateNewToQTP(DataNode dataNode,
			IQTPXMLTranslator translator, String newObjectName,
			boolean includeParentDesc, String commandName) {
		// The object ID is stored before the no-connection check, so it is set even when nothing
		// is sent.
		String objectXML = translator.convertToQTP(newObjectName, includeParentDesc);
		String commandXML = translator.getMethodParameters(commandName);
		String objectID = translator.getObjectID();
		setQtpObjectID(translator.getObjectID());
		if(QTPRecordingSupport.isNoQTPConnectionForDevOnly()){
			return;
		}
		// A non-empty map means an earlier recording was already parsed, so only the object XML is
		// saved as the last recorded object.
		if(objectNameMap != null && !objectNameMap.isEmpty()){
			QTPRecordingSupport.saveLastRecordedObject(objectXML);
		}else{
			saveNewToQTP(dataNode, commandName, objectXML, commandXML, objectID);
		}
	}
	protected void saveNewToQTP(DataNode dataNode, String commandName,
			String objectXML, String commandXML, String objectID) {
		if(QTPRecordingSupport.isNoQTPConnectionForDevOnly()){
			return;
		}
		QTPRecordingSupport.recordNewQTPCommand(getMCD(),commandXML, objectXML, commandName, dataNode,objectID);
		if(objectID != null && !objectID.isEmpty()){
			if(objectXML.contains(objectID)){
				final TimeMeasuringUtils timeMeasuringUtils = TimeMeasuringUtils.createTimeMeasuringUtils();
				// Fetch the last recorded object in the background and parse it into the name map
				m_context.getBackgroundTaskManager().executeQueuedTask("Record QTP Command", new Runnable(){
	                @Override
	                public void run() {                
						timeMeasuringUtils.startTracking();
						String recordedObjectName = QTPRecordingSupport.getLastRecordedObject();
						// Replaces the field from the background task. Until the task runs, the
						// map keeps its old contents. Once it is non-empty, later
						// saveOrUpdateNewToQTP calls take the saveLastRecordedObject path.
						objectNameMap = parseCommandNames(recordedObjectName);
						timeMeasuringUtils.stopTracking(this.getClass(), "Get Last recorded Object "+recordedObjectName);
					}
				});	
			}
		}
	}
}
