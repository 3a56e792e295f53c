/*
 * Runs one QTP command against a device and turns the outcome into a QTPExecutionResult.
 * runQTPCommands first refreshes the static caches of known QTP objects (qtpNameMap, qtpObjectMap)
 * from the recording support. It then hands doRunQTPCommand to the shared QTPTestExecutor, which
 * runs it on its own thread and waits for it. doRunQTPCommand builds an interpreter whose
 * constructor picks a translator from the XML. It then finds the device, locks it if needed, and
 * runs the translator either directly or through the test-case execute path. Failures inside its
 * try block become result objects rather than thrown exceptions.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.playback;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.device.DeviceStatus;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.device.helper.LockHelper;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.testcase.TestCase;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.XMLUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPExecutor;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacade;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXmlHelper;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTP_RETURN_CODE;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.WaitImage;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.WaitText;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPAbstractExecuteCommandTranslator;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.ui.framework.components.panels.QTPModePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QTPTestCaseInterpreter extends TestCase
{

    /**
     * The translator's data node; it is set only when the constructor finds a translator, and
     * getDataNode returns it.
     */
    DataNode scriptNode;
    /**
     * Starts as the ID passed in and is replaced by the translator's device ID when there is a
     * translator. It is used to look up the device and in the error messages for a disconnected or
     * unavailable device.
     */
    int mcdID;
    protected IQTPXMLTranslator translator;

    /**
     * Created on the first runQTPCommands call and shared by every later run.
     */
    static QTPTestExecutor m_testExecutor;
    /**
     * Maps an object's KDAObjectID, or a device ID written in base 10, to its name.
     * getQTPObjectDetails fills it, and entries stay for the life of the class.
     */
    public static HashMap<String, String> qtpObjectMap = new HashMap<String, String>();
    /**
     * Names already handled, so getQTPObjectInfo does not fetch their details again.
     */
    public static HashSet<String> qtpNameMap = new HashSet<String>();


    /**
     * The last object-description string seen; if the next run gets an identical string, the parse
     * is skipped.
     */
    private static String currentQtpObjectString = null;

    private QTPExecutionResult m_qtpExecutionResult;

    /**
     * Used by doRunQTPCommand only to hold a result when the full constructor threw.
     */
    public QTPTestCaseInterpreter()
    {

    }

    /**
     * Queues the run-started event on the Swing event thread, so the caller does not wait for
     * listeners.
     */
    public static void startRun(
            final int x, final int y, final int width, final int height)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                DAStudioContext.getDefaultContext().fireQTPRunStartedEvent();
            }
        });
    }

    /**
     * Queues the run-stopped event on the Swing event thread; QTPTestExecutor calls this after a
     * user stop.
     */
    public static void endRun(
            final int x, final int y, final int width, final int height)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                DAStudioContext.getDefaultContext().fireQTPRunStoppedEvent();
            }
        });
    }

    /**
     * Blocks until the command has finished on the executor's thread, then returns its result. The
     * object caches are refreshed first, on the calling thread.
     */
    static QTPExecutionResult runQTPCommands(
            final int mcd,
            final String commandXML,
            final String objectXML)
    {
        getQTPObjectInfo();

        if (m_testExecutor == null)
        {
            m_testExecutor = new QTPTestExecutor();
            final MainFrameLite mainFrameLite = (MainFrameLite) DAStudioContext.getDefaultContext().getMainFrame();
            QTPModePanel qtpModePanel = mainFrameLite.getQtpModePanel();
            qtpModePanel.setStopRun(m_testExecutor);
        }

        Callable<QTPExecutionResult> callable = new Callable<QTPExecutionResult>()
        {
            public QTPExecutionResult call()
            throws Exception
            {
                // The command itself runs inside the executor's worker thread, not on the caller's
                // thread.
                return doRunQTPCommand(mcd, commandXML, objectXML);
            }
        };
        QTPExecutionResult executionResult = m_testExecutor.executeTest(callable);
        return executionResult;
    }

    /**
     * Parses the full object-description XML and collects the KDAText and KDAImage children under
     * its KDADevice elements. It then loads the details of each collected name not yet in
     * qtpNameMap. It returns early when no description is available or the description equals the
     * last one parsed. Any exception is logged, not thrown.
     */
    private static void getQTPObjectInfo()
    {
        String allObjectDescriptionString = QTPRecordingSupport.getQTPObjects();

        if (allObjectDescriptionString == null)
        {
            return;
        }

        if ((currentQtpObjectString != null) &&
            (currentQtpObjectString.equals(allObjectDescriptionString)))
        {
            return;
        }

        // Stored before parsing, so a string that fails to parse is not tried again until the
        // description changes.
        currentQtpObjectString = allObjectDescriptionString;
        try
        {
            Element allObjectDescriptions = XMLUtil.parseXML(allObjectDescriptionString);
            if (allObjectDescriptions != null)
            {

                ArrayList<String> allObjectNames = new ArrayList<String>();

                NodeList deviceNodeList = allObjectDescriptions.getChildNodes();

                // Only the direct children of the root are checked; each must have Type KDADevice
                // and a Name attribute before its own children are read.
                for (int device_cnt = 0; device_cnt < deviceNodeList.getLength(); device_cnt++)
                {
                    Node aDeviceNode = deviceNodeList.item(device_cnt);
                    NamedNodeMap deviceAttributeMap = aDeviceNode.getAttributes();

                    if (deviceAttributeMap != null)
                    {
                        Node deviceTypeNode = deviceAttributeMap.getNamedItem("Type");

                        if ((deviceTypeNode != null) &&
                            (deviceTypeNode.getNodeValue()
                                    .equals("KDADevice")))
                        {
                            Node deviceNameNode = deviceAttributeMap.getNamedItem("Name");
                            if (deviceNameNode != null)
                            {
                                ArrayList<String> allChildNodes = extractAllChildNodes(aDeviceNode, deviceTypeNode,
                                        deviceNameNode);
                                allObjectNames.addAll(allChildNodes);
                            }
                        }
                    }
                }

                for (String kdaObjectName : allObjectNames)
                {

                    // Names already in qtpNameMap are skipped, so each object's details are
                    // requested at most once while the cache lives.
                    if (!qtpNameMap.contains(kdaObjectName))
                    {
                        String aQTPObjectDetails = QTPRecordingSupport.getQTPObject(kdaObjectName);

                        if (aQTPObjectDetails != null)
                        {
                            // Text is checked first, so details that mention both KDAText and
                            // KDAImage go to the text translator.
                            if (aQTPObjectDetails.contains("KDAText"))
                            {
                                IQTPXMLTranslator waitForTextTranslator = QTPXMLFacade.getInstance()
                                        .getTranslator(WaitText.class);
                                getQTPObjectDetails(aQTPObjectDetails, waitForTextTranslator,
                                        "KDAText");
                            }
                            else if (aQTPObjectDetails.contains("KDAImage"))
                            {
                                IQTPXMLTranslator waitForImageTranslator = QTPXMLFacade.getInstance()
                                        .getTranslator(WaitImage.class);
                                getQTPObjectDetails(aQTPObjectDetails, waitForImageTranslator,
                                        "KDAImage");
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.error(e);
        }
    }

    /**
     * Converts the details through the translator and records the object name under its
     * KDAObjectID. The device name and its ID are added only the first time that name is seen. For
     * example, device ID 7 becomes the key "7".
     */
    private static void getQTPObjectDetails(
            final String aQTPObjectDetails,
            final IQTPXMLTranslator aTranslator,
            final String typeOfObject)
    {
        aTranslator.convertToDataNode(aQTPObjectDetails);
        String objectName = aTranslator.getObjectNames().get(typeOfObject);
        qtpNameMap.add(objectName);
        String objectID = aTranslator.getDataNode().get("KDAObjectID");
        qtpObjectMap.put(objectID, objectName);
        String deviceName = aTranslator.getObjectNames().get("KDADevice");
        if (!qtpNameMap.contains(deviceName))
        {
            qtpNameMap.add(deviceName);
            qtpObjectMap.put(Integer.toString(aTranslator.getDeviceID(), 10), deviceName);
        }
    }

    /**
     * Builds one object string for each child of the device node whose Type is KDAText or KDAImage
     * and that has a Name. For example, a device named Phone with a text child named Login gives
     * KDADevice("Phone").KDAText("Login"). Children without attributes, such as text nodes, are
     * skipped.
     */
    static ArrayList<String> extractAllChildNodes(
            final Node aDeviceNode,
            final Node deviceTypeNode,
            final Node deviceNameNode)
    {
        ArrayList<String> allObjects = new ArrayList<String>();
        for (int i = 0; i < aDeviceNode.getChildNodes()
                .getLength(); i++)
        {
            Node childOfDeviceNode = aDeviceNode.getChildNodes()
                    .item(i);
            if (childOfDeviceNode.getAttributes() != null)
            {
                Node childTypeNode = childOfDeviceNode.getAttributes()
                        .getNamedItem("Type");

                Node deviceObjectNode = childOfDeviceNode.getAttributes()
                        .getNamedItem("Name");

                if (childTypeNode != null && deviceObjectNode != null &&
                    (childTypeNode.getNodeValue()
                            .equals("KDAText") ||
                     childTypeNode.getNodeValue()
                             .equals("KDAImage")))
                {
                    final StringBuilder builder = new StringBuilder();

                    builder.append(deviceTypeNode.getNodeValue());
                    builder.append("(\"");
                    builder.append(deviceNameNode.getNodeValue());
                    builder.append("\").");
                    builder.append(childTypeNode.getNodeValue());
                    builder.append("(\"");
                    builder.append(deviceObjectNode.getNodeValue());
                    builder.append("\")");
                    String qtpObjectString = builder.toString();

                    allObjects.add(qtpObjectString);
                }
            }
        }
        return allObjects;
    }

    /**
     * Run the QTP command passed to the method.
     */
    protected static QTPExecutionResult doRunQTPCommand(
            final int mcd,
            final String commandXML,
            final String objectXML)
    {
        Log.trace(QTPTestCaseInterpreter.class, "runQTPCommands. Command Details", objectXML);
        Log.trace(QTPTestCaseInterpreter.class, "runQTPCommands. Command Name", commandXML);

        // make sure the thread has a context class loader
        if (Thread.currentThread()
                .getContextClassLoader() == null)
        {
            Thread.currentThread()
                    .setContextClassLoader(ClassLoader.getSystemClassLoader());
        }

        // This sits outside the try block, so a failure here leaves doRunQTPCommand.
        // QTPTestExecutor.executeTest then receives it through future.get and turns it into an
        // ERROR_OCCURRED result.
        GlobalContext.initContext(DeviceAccessContext.getDefaultContext()
                .getDataAccess(), DeviceAccessContext.getDefaultContext()
                .getMainFrame()
                .getEnsembleManager(), true);

        QTPTestCaseInterpreter qtpInterpreter = null;

        try
        {
            qtpInterpreter = new QTPTestCaseInterpreter(mcd, commandXML, objectXML);
            qtpInterpreter.executeQTPTestCase();
        }
        catch (final QTPExecutionResultException r)
        {
            if (qtpInterpreter == null)
            {
                qtpInterpreter = new QTPTestCaseInterpreter();
            }
            qtpInterpreter.m_qtpExecutionResult = r.getQtpExecutionResult();
        }
        catch (final Exception e)
        {
            if (qtpInterpreter == null)
            {
                qtpInterpreter = new QTPTestCaseInterpreter();
            }
            qtpInterpreter.m_qtpExecutionResult = new QTPExecutionResult();
            populateExceptionReturnValue(qtpInterpreter.m_qtpExecutionResult, e);
            Log.error(e);
        }
        finally
        {
            try
            {
                // Tracking is released after every attempt that built an interpreter; errors here
                // are logged so they cannot replace the result.
                if (qtpInterpreter != null)
                {
                    qtpInterpreter.untrack();
                }
            }
            catch (final Exception e)
            {
                Log.error(e);
            }
        }

        // A run can end without a result, for instance when a translator's execute returns null; a
        // generic error result takes its place.
        if (qtpInterpreter.m_qtpExecutionResult == null)
        {
            qtpInterpreter.m_qtpExecutionResult = new QTPExecutionResult();
            qtpInterpreter.m_qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED,
                    "Internal execution error occurred"); //$NON-NLS-1$
        }

        // Runs only when a translator was found. After a success, this replaces the message with
        // one built from the data node's name.
        if (qtpInterpreter.translator != null)
        {
            qtpInterpreter.m_qtpExecutionResult.postExecutionProcessing(qtpInterpreter.translator.getDataNode());
        }

        Log.debug2(QTPTestCaseInterpreter.class.getName(), "Result: " + qtpInterpreter.m_qtpExecutionResult); //$NON-NLS-1$
        return qtpInterpreter.m_qtpExecutionResult;
    }

    private static void populateExceptionReturnValue(
            final QTPExecutionResult qtpExecutionResult,
            final Exception e)
    {
        qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED, e);
    }

    /**
     * Looks up a translator for the object XML and command XML. If one is found, its data node and
     * device ID replace the defaults; otherwise mcdID stays as passed and translator stays null.
     */
    public QTPTestCaseInterpreter(
            final int mcd,
            final String commandXML,
            final String objectXML)
            throws Exception
    {
        super();
        mcdID = mcd;

        translator = QTPXMLFacade.getInstance()
                .getTranslator(objectXML, commandXML);

        if (translator != null)
        {
            scriptNode = translator.getDataNode();
            mcdID = translator.getDeviceID();
            Log.debug2(QTPTestCaseInterpreter.class, "QTPTestCaseInterpreter ", "Device ID " + mcdID); //$NON-NLS-1$//$NON-NLS-2$
        }
    }

    /**
     * The device is looked up and, if needed, locked first, so a missing device or a failed lock
     * ends the run before any command executes. Commands that need no lock, and every
     * QTPAbstractExecuteCommandTranslator, run directly with a null script context and take no
     * screen image here. All other commands go through TestCase's execute(device).
     */
    public void executeQTPTestCase() throws Exception
    {
        Device device = findDeviceLockIfNecessary();

        if (!translator.isLockDeviceForRun() ||
            (translator instanceof QTPAbstractExecuteCommandTranslator))
        {
            m_qtpExecutionResult = ((IQTPExecutor) translator).execute(device, null);
        }
        else
        {
            ScriptResult scriptResult = execute(device);

            // A result stored by execute below is kept; only if there is none is a result built
            // from the ScriptResult, together with the current screen image.
            if (m_qtpExecutionResult == null)
            {
                useScriptResult(scriptResult);
                copyImageToExecutionResult(device);
            }
        }
    }

    /**
     * On failure, setResult first sets the code's default message, and the next lines replace it
     * with the script's own message formatted through ERROR_OCCURRED.
     */
    private void useScriptResult(
            final ScriptResult scriptResult)
    {
        m_qtpExecutionResult = new QTPExecutionResult();
        if (scriptResult.getReturn().isSuccess())
        {
            m_qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
        }
        else
        {
            m_qtpExecutionResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED);
            final String msg = QTP_RETURN_CODE.ERROR_OCCURRED.formatMessage(scriptResult.getReturn().getMessage());
            m_qtpExecutionResult.setResultString(msg);
        }
    }

    /**
     * @throws QTPExecutionResultException
     */
    protected Device findDeviceLockIfNecessary() throws QTPExecutionResultException
    {
        Device device = null;
        try
        {
            device = Device.get(mcdID);
            if (translator.isLockDeviceForRun())
            {
                tryToLockDevice(device);
            }
        }
        catch (final NoSuchDeviceException e)
        {
            final QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
            qtpExecutionResult.setResult(QTP_RETURN_CODE.DEVICE_DISCONNECTED);
            qtpExecutionResult.setResultString(QTP_RETURN_CODE.DEVICE_DISCONNECTED.formatMessage(mcdID));
            throw new QTPExecutionResultException(qtpExecutionResult);
        }
        return device;
    }

    /**
     * @throws QTPExecutionResultException
     */
    protected void tryToLockDevice(
            final Device device)
            throws QTPExecutionResultException
    {
        // Asks for a primary lock with a wait time of 30, as LockHelper counts it.
        final LockHelper lockHelper = new LockHelper(LockHelper.LockType.PRIMARY);
        lockHelper.setWaitTime(30);

        DeviceStatus lockDevice = null;

        // Locking is tried only when the device reports a status that is available. Otherwise
        // lockDevice stays null, no error is raised and the run goes on.
        if (device.getDeviceStatus() != null && device.getDeviceStatus()
                .isAvailable())
        {
            lockDevice = device.lock(lockHelper);
        }
        // Only a lock attempt that returned a status that is not locked fails, with
        // CANNOT_ACQUIRE_DEVICE carrying the device ID.
        if (lockDevice != null && !lockDevice.isLocked())
        {
            final QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
            qtpExecutionResult.setResult(QTP_RETURN_CODE.CANNOT_ACQUIRE_DEVICE);
            qtpExecutionResult.setResultString(QTP_RETURN_CODE.CANNOT_ACQUIRE_DEVICE.formatMessage(mcdID));
            throw new QTPExecutionResultException(qtpExecutionResult);
        }
    }

    /**
     * Calls TestCase's untrackInternal; doRunQTPCommand calls this in its finally block.
     */
    public void untrack()
    {
        super.untrackInternal();
    }

    public DataNode getDataNode()
    {
        return scriptNode;
    }

    protected String getTestCaseFilename()
    {
        return ""; //$NON-NLS-1$
    }

    /**
     * Exceptions from the executor are logged, not rethrown: they give m_qtpExecutionResult its
     * error, as in doRunQTPCommand. ScriptReturn.SUCCESS is returned whenever a translator exists,
     * so the real outcome is in m_qtpExecutionResult. ERROR is returned only without a translator.
     */
    protected ScriptReturn execute(
            final Device device,
            final IScriptContext context)
            throws ScriptFailureException, InterruptedException, DeviceExecutionException
    {
        if (translator != null)
        {
            IQTPExecutor executor = (IQTPExecutor) translator;
            try
            {
                m_qtpExecutionResult = executor.execute(device, context);
            }
            catch (final Exception e)
            {
                m_qtpExecutionResult = new QTPExecutionResult();
                populateExceptionReturnValue(m_qtpExecutionResult, e);
                Log.error(e);
            }
            // The image is copied only when a result exists, because copyImageToExecutionResult
            // writes into that result.
            if (m_qtpExecutionResult != null)
            {
                copyImageToExecutionResult(device);
            }
            return ScriptReturn.SUCCESS;
        }
        return ScriptReturn.ERROR;
    }

    protected void copyImageToExecutionResult(
            final Device device)
            throws DeviceExecutionException
    {
        // Converts the device's current image with QTPXmlHelper and stores the encoded text. A
        // DeviceExecutionException from the device passes on to the caller.
        String encodedString = QTPXmlHelper.convertImage(device.getCurrentImage());
        m_qtpExecutionResult.setImageString(encodedString);
    }

}
