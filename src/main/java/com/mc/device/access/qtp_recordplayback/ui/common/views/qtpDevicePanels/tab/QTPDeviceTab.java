/*
 * Turns input on a connected device into recorded QTP test commands while a device tab is open.
 * The constructor sets up several pieces: an object command recorder whose support checks run on a
 * shared single-thread executor, a web recording controller, a listener for recording start, stop
 * and command menu choices, and the key-manager recording interface built by initRecording. Key,
 * touch and swipe events reach that interface and are routed by the current touch recording mode:
 * web modes ignore them, object mode tries object commands first, and other modes queue
 * find-and-touch, touch or swipe tasks on the background task manager. In automatic web mode,
 * recordingAvailable saves each changed DOM as an XML image record and queues web click or
 * set-value commands that point to it. doRecordingStartOrStop keeps the web publisher and the
 * key-manager registration in step, and closing the tab undoes both.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.tab;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.DeviceVideoQualityManager;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.objectRecording.ObjectCommandOperations;
import com.mc.device.access.objectRecording.ObjectCommandRecorder;
import com.mc.device.access.projectHelper.ProjectInformationHelper;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXmlHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPCloseBrowserModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPOpenBrowserModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPClickTextModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPClickTextPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPCloseAppModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPEnterTextModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPObjectExtractTextModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPPickDataModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPWaitObjectModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteActionCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteTestcaseCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPLaunchAppModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordFindAndTouchCommand;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordFindAndTouchCommandParameters;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordSendKeyCommand;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordTouchCommand;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordWebClick;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordWebSetValue;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPTitledDevicePanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.SendKeysPanel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.device.access.utils.apithread.GetAPIDeviceObject;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.device.access.views.device.tab.DeviceTab;
import com.mc.device.access.views.device_selector.BasicDeviceSelectorPanel;
import com.mc.device.access.views.device_selector.DeviceSelectorPanel;
import com.mc.device.access.web_framework.WebPanelRecordingController;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.EnterText;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.dom.events.dom.IDOMAvailableEvent;
import com.mc.ui.framework.components.labels.BusyLabel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.QTPRecordingListener;
import com.mc.ui.framework.scripting_support.UIScriptRecordingModeEvent;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.recording.SimpleRecordingSubscriber;
import com.mc.webtest.recording.Recording;
import com.mc.webtest.recording.RecordingTypeEnum;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.UUID;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import net.miginfocom.swing.MigLayout;

import org.w3c.dom.Document;

public class QTPDeviceTab extends DeviceTab implements PropertyChangeListener, IDOMAvailableEvent, UIScriptRecordingModeEvent, ObjectCommandOperations
{
	/**
	 * Pause passed with every recorded send-key command. It keeps 200 unless
	 * calculateHoldAndDelayTimes reads the third comma-separated field of the device type, where
	 * -1 maps to 0.
	 */
	protected int delayTime = 200;
	/**
	 * Hold time given to the send-key, touch and find-and-touch recorders. It keeps 300 unless
	 * calculateHoldAndDelayTimes reads the second comma-separated field, where -1 maps to 0.
	 */
	protected int holdTime = 300;

	/**
	 * Both recorders are shared by every event of this tab and receive the context, MCD and device
	 * name once in the constructor.
	 */
	protected QTPRecordSendKeyCommand recordSendKeyCommand = new QTPRecordSendKeyCommand();
	protected QTPRecordTouchCommand recordTouchCommand = new QTPRecordTouchCommand();
	protected final QTPRecordingListener qtpRecordingListener;
	protected IDeviceRecordEvent m_recordingInterface;
	protected boolean m_imageReductionWasEnabled;
	protected GetAPIDeviceObject m_getDeviceObject;
	protected String m_domString = null;
	protected Document m_dom;
	protected XPathFactory xPathFactory;
	protected XPath xPath;
	protected String m_domHeaderID;
	/**
	 * Barrier for two parties; the loading dialog's window-close handler resets it, which breaks
	 * any party waiting on it.
	 */
	protected CyclicBarrier m_cyclicBarrier = new CyclicBarrier(2);
	private WebPanelRecordingController m_webPanelRecordingController;
	/**
	 * Last start or stop state requested for the web publisher. It is set before the queued task
	 * runs, so repeated requests for the same state are skipped by isRecordingActionNeeded.
	 */
	protected boolean m_areWebControllersRunning;
	private ObjectCommandRecorder m_objectCommandRecorder;
	/**
	 * Whether object-mode events should try the object recorder first. It is written by executor
	 * tasks and by event handlers: it is set false when an object click is not recorded and
	 * recomputed by the next eventDeviceKeySent check.
	 */
	private boolean m_supportObject = true;
	/**
	 * Static, so every tab shares one worker thread and object-support checks run one at a time in
	 * submit order.
	 */
	private static ExecutorService s_executorService = Executors.newSingleThreadExecutor();
	/**
	 * Future of the latest support check; the two-argument key-down handler waits up to one second
	 * on it before reading m_supportObject.
	 */
	private Future objectRecordStatus = null;

	/**
	 * The order of steps matters: the listener and recording interface must exist before
	 * doRecordingStartOrStop(true) registers the interface with the key manager at the end.
	 */
	public QTPDeviceTab(final DeviceController device, DeviceAccessContext context)
	{
		super(device, context, false);
		recordSendKeyCommand.setMcdAndDeviceName(m_context, device.getMCD(), device.getModel().getDeviceName(), DeviceControllerUtils.retrieveDeviceController(device.getMCD()));
		recordTouchCommand.setMcdAndDeviceName(m_context, device.getMCD(), device.getModel().getDeviceName(), DeviceControllerUtils.retrieveDeviceController(device.getMCD()));

		try
		{
			m_objectCommandRecorder = new ObjectCommandRecorder();
			// The support check runs on the shared executor, so the constructor does not wait for
			// it; m_supportObject keeps true until the check finishes.
			s_executorService.submit(new Runnable()
			{
				public void run()
				{
					m_objectCommandRecorder.setDevice(device.getModel(), QTPDeviceTab.this);
					m_supportObject = m_objectCommandRecorder.supportObjectCommands(device.getModel());
				}
			});
			// setDevice also runs here on the calling thread, so the recorder has its device
			// before the queued task runs.
			m_objectCommandRecorder.setDevice(device.getModel(), this);
			// If anything in this block throws, the error is logged and construction continues.
			// The web controller then stays null, and stopWebControllers checks for that.
			m_webPanelRecordingController = new WebPanelRecordingController(device.getMCD());
		}
		catch (Exception e)
		{
			Log.error(e);
		}

		/**
		 * Start in recording state if QTP recording is already on.
		 */
		if(context.isQTPRecordingOn())
		{
			handleRecordingStarted();
		}
		else
		{
			// When recording is off, the mode panel is put into its edit state instead of the
			// recording state.
			getMainFrameLite().getQtpModePanel().editStarted();
		}

		m_context.hideDeviceSelectorPanel();

		// Callbacks left empty are deliberate no-ops for this tab; only start, end, device change
		// and command selection act.
		qtpRecordingListener = new QTPRecordingListener()
		{

			@Override
			public void showQTPEditPanel(JPanel panel)
			{
			}

			@Override
			public void showSelectorPanel()
			{
			}

			@Override
			public void recordingStarted()
			{
				// Each new recording retries object commands, then saves the current
				// image-reduction setting and turns reduction off until recordingEnded restores
				// it.
				m_supportObject = true;
				handleRecordingStarted();
				doRecordingStartOrStop(true);
				DeviceVideoQualityManager qualityManager = m_device.getModel().getDeviceIF().getVideoQualityManager();
				m_imageReductionWasEnabled = qualityManager.isImageReductionEnabled();
				qualityManager.setImageReductionEnabled(false);
			}

			@Override
			public void hideSelectorPanel()
			{
			}

			@Override
			public void recordingEnded()
			{
				getMainFrameLite().getQtpModePanel().editStarted();
				DeviceVideoQualityManager qualityManager = m_device.getModel().getDeviceIF().getVideoQualityManager();
				qualityManager.setImageReductionEnabled(m_imageReductionWasEnabled);
				// Clearing the stored DOM makes the next domAvailable call save a new DOM record,
				// because m_domString is null again.
				m_dom = null;
				m_domString = null;
				m_supportObject = true;
				doRecordingStartOrStop(false);
			}

			@Override
			public void changeDevice()
			{
				// The cast relies on setPackageID having wrapped the device panel in a
				// QTPTitledDevicePanel; before that call the wrapper is null.
				DeviceSelectorPanel panel = new BasicDeviceSelectorPanel("qtp", m_context);
				((QTPTitledDevicePanel) m_devicePanelWrapper).showDeviceSelectorPanel(panel);
			}

			@Override
			public void commandSelected(String command)
			{
				// Each command check is a separate if with no else, so every check runs for each
				// call. A command matching none shows no panel. The web, find-and-touch, wait and
				// extract-text checks use case-sensitive equals; the others ignore case.
				if (command.equalsIgnoreCase("Send Keys"))
				{
					JPanel panel = SendKeysPanel.createSendKeysPanel(m_context, m_device.getMCD());
					m_context.showQTPEditPanel(panel);
				}
				if (command.equalsIgnoreCase(Messages.MSG_COMPONENT_HARDWARE))
				{
					QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					JPanel panel = qtpCommandPanelFactory.createQTPHardwareCommandPanel();
					m_context.showQTPEditPanel(panel);
				}

				if (command.equalsIgnoreCase(Messages.MSG_COMPONENT_UPLOAD_APPLICATION))
				{
					QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					JPanel panel = qtpCommandPanelFactory.createQTPUploadAppCommandPanel();
					m_context.showQTPEditPanel(panel);
				}

				if (command.equalsIgnoreCase(Messages.MSG_COMPONENT_EXECUTE_ACTION))
				{
					QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					// Project information comes from the default context, not from this tab's
					// m_context.
					ProjectInformationHelper projectInformationHelper = DeviceAccessContext.getDefaultContext().getProjectInformationHelper();
					QTPExecuteActionCommandModel qtpExecuteActionCommandModel = new QTPExecuteActionCommandModel(projectInformationHelper);
					JPanel panel = qtpCommandPanelFactory.createQTPExecuteActionCommandPanel(qtpExecuteActionCommandModel);
					m_context.showQTPEditPanel(panel);
				}

				if (command.equalsIgnoreCase(Messages.MSG_COMPONENT_EXECUTE_TEST_CASE))
				{
					QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					ProjectInformationHelper projectInformationHelper = DeviceAccessContext.getDefaultContext().getProjectInformationHelper();
					QTPExecuteTestcaseCommandModel qtpExecuteTestcaseCommandModel = new QTPExecuteTestcaseCommandModel(projectInformationHelper);
					JPanel panel = qtpCommandPanelFactory.createQTPExecuteTestcaseCommandPanel(qtpExecuteTestcaseCommandModel);
					m_context.showQTPEditPanel(panel);
				}
				if (command.equals(Messages.MSG_COMPONENT_FIND_AND_TOUCH))
				{
					QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					JPanel panel = qtpCommandPanelFactory.createQTPFindAndTouchCommandPanel();
					m_context.showQTPEditPanel(panel);
				}
				if (command.equals(Messages.MSG_COMPONENT_WAIT_TEXT_2))
				{
					QTPCommandPanelFactory commandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					JPanel panel = commandPanelFactory.createQTPWaitTextCommandPanel();
					m_context.showQTPEditPanel(panel);
				}
				if (command.equals(Messages.MSG_COMPONENT_WAIT_IMAGE_2))
				{
					QTPCommandPanelFactory commandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					JPanel panel = commandPanelFactory.createQTPWaitImageCommandPanel();
					m_context.showQTPEditPanel(panel);
				}
                if (command.equals("Extract Text"))
                {
                    QTPCommandPanelFactory commandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    JPanel panel = commandPanelFactory.createQTPExtractTextCommandPanel();
                    m_context.showQTPEditPanel(panel);
                }
                if (command.equals("Web Touch"))
                {
                    QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    JPanel panel = qtpCommandPanelFactory.createQTPWebClickPanel();
                    m_context.showQTPEditPanel(panel);
                }
                if (command.equals("Web Element"))
                {
                    QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    JPanel panel = qtpCommandPanelFactory.createQTPWebElementPanel();
                    m_context.showQTPEditPanel(panel);
                }
				if (command.equalsIgnoreCase("Object Touch"))
				{
					QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					QTPClickTextModel qtpClickTextModel = new QTPClickTextModel();
					JPanel panel = qtpCommandPanelFactory.createQTPClickTextPanel(qtpClickTextModel);
					m_context.showQTPEditPanel(panel);
				}
				if (command.equalsIgnoreCase("Object Edit"))
				{
					QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					QTPEnterTextModel qtpEnterTextModel = new QTPEnterTextModel();
					JPanel panel = qtpCommandPanelFactory.createQTPEnterTextPanel(qtpEnterTextModel);
					m_context.showQTPEditPanel(panel);
				}
                if (command.equalsIgnoreCase("Object Extract Text"))
                {
                    QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    QTPObjectExtractTextModel qtpObjectExtractTextModel = new QTPObjectExtractTextModel();
                    JPanel panel = qtpCommandPanelFactory.createQTPObjectExtractTextPanel(qtpObjectExtractTextModel);
                    m_context.showQTPEditPanel(panel);
                }
				if (command.equalsIgnoreCase(Messages.MSG_COMPONENT_WAIT_OBJECT))
				{
					QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
					QTPWaitObjectModel qtpWaitObjectModel = new QTPWaitObjectModel();
					JPanel panel = qtpCommandPanelFactory.createQTPWaitObjectPanel(qtpWaitObjectModel);
					m_context.showQTPEditPanel(panel);
				}
                if (command.equalsIgnoreCase("Object Pick"))
                {
                    QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    QTPPickDataModel qtpPickDataModel = new QTPPickDataModel();
                    JPanel panel = qtpCommandPanelFactory.createQTPPickDataPanel(qtpPickDataModel);
                    m_context.showQTPEditPanel(panel);
                }
                if (command.equalsIgnoreCase("Launch Application"))
                {
                    QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    QTPLaunchAppModel qtpLaunchAppModel = new QTPLaunchAppModel();
                    JPanel panel = qtpCommandPanelFactory.createQTPLaunchAppPanel(qtpLaunchAppModel);
                    m_context.showQTPEditPanel(panel);
                }
                if (command.equalsIgnoreCase("Close Application"))
                {
                    QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    QTPCloseAppModel qtpCloseAppModel = new QTPCloseAppModel();
                    JPanel panel = qtpCommandPanelFactory.createQTPCloseAppPanel(qtpCloseAppModel);
                    m_context.showQTPEditPanel(panel);
                }
                if (command.equalsIgnoreCase("Open Browser"))
                {
                    QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    QTPOpenBrowserModel openBrowserModel = new QTPOpenBrowserModel();
                    JPanel panel = qtpCommandPanelFactory.createQTPOpenBrowserPanel(openBrowserModel);
                    m_context.showQTPEditPanel(panel);
                }
                if (command.equalsIgnoreCase("Close Browser"))
                {
                    QTPCommandPanelFactory qtpCommandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
                    QTPCloseBrowserModel closeBrowserModel = new QTPCloseBrowserModel();
                    JPanel panel = qtpCommandPanelFactory.createQTPCloseBrowserPanel(closeBrowserModel);
                    m_context.showQTPEditPanel(panel);
                }
			}

			@Override
			public void shutdown()
			{
			}

		};
		// Registered here and removed in handleTabClosed, so closing the tab stops these
		// callbacks.
		context.addQTPRecordEventListener(qtpRecordingListener);
		try
		{
			// May wait for the device to load behind a loading dialog; any failure is logged and
			// the default hold and delay times stay in use.
			calculateHoldAndDelayTimes();
		}
		catch (Exception e)
		{
			Log.error(e);
		}

		// Must run before doRecordingStartOrStop below, which adds m_recordingInterface to the key
		// manager.
		initRecording();
		DAStudioContext.getDefaultContext().getScriptRecordingOptions().addRecordingModeChangeListener(this);
		// Starts the web publisher only when the current mode is automatic web; in any case it
		// registers the key recording interface.
		doRecordingStartOrStop(true);
	}

	@Override
	public void modeChanged(UIScriptRecordingOptions.TouchRecordingMode recordingMode)
	{
		// Only automatic web mode requests a start. The other listed modes call with false, which
		// stops the web publisher and also removes the key recording interface. Unlisted modes,
		// such as object mode, change nothing.
		switch (recordingMode)
		{
		case RECORD_EVERY_TOUCH_AUTOMATIC:
			doRecordingStartOrStop(false);
			break;
		case RECORD_TOUCH_SEQUENCE_AUTOMATIC:
			doRecordingStartOrStop(false);
			break;
		case RECORD_WEB_MODE_AUTOMATIC:
			doRecordingStartOrStop(true);
			break;
		case RECORD_WEB_MODE_EXPERT:
			doRecordingStartOrStop(false);
			break;
			default:
		}
	}

	protected void handleRecordingStarted()
	{
		// Switches the mode panel to its recording state and, if the device panel exists, requests
		// focus for it.
		getMainFrameLite().getQtpModePanel().recordingStarted();

		if (m_devicePanel != null)
		{
			m_devicePanel.requestFocus();
		}
	}

	/**
	 * Synchronized so the check and update of m_areWebControllersRunning cannot interleave between
	 * threads. For example, stopped with start=true in automatic web mode queues a start. The same
	 * call in every-touch mode queues nothing and leaves the flag false. The key-manager
	 * registration is updated on every call whatever the check returns.
	 */
	public synchronized void doRecordingStartOrStop(final boolean start)
	{
		if (isRecordingActionNeeded(start))
		{
			m_areWebControllersRunning = start;
			Runnable run = recordingAction(start);
			m_context.getBackgroundTaskManager().executeQueuedTask("QTP Recording Start-Stop Toggle", run);
		}
		if (start)
		{
			m_model.getDeviceIF().getKeyManager().addRecordingInterface(m_recordingInterface);
		}
		else
		{
			m_model.getDeviceIF().getKeyManager().removeRecordingInterface(m_recordingInterface);
		}
	}

	/**
	 * Stop is needed only while running. Start is needed only while stopped and only in automatic
	 * web mode. For example, running=true with start=true gives false, because there is no change.
	 */
	protected boolean isRecordingActionNeeded(boolean start)
	{
		boolean isActionAChange = start != m_areWebControllersRunning;
		boolean isStartRecording = start && DAStudioContext.getDefaultContext().getScriptRecordingOptions().getRecordingMode() == UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_AUTOMATIC;
		return isActionAChange && (!start || isStartRecording);
	}

	/**
	 * The returned task catches and logs every exception. A start is skipped when m_device is
	 * null, and the flag stays as it was already set.
	 */
	private Runnable recordingAction(final boolean start)
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (start)
					{
						if (m_device != null) startWebController();
					}
					else
					{
						stopWebControllers();
					}
				}
				catch (Exception e)
				{
					Log.error(e);
				}
			}
		};
	}

	protected void stopWebControllers()
	{
		Log.trace(getClass(), "QTPDeviceTab", "stopWebControllers");
		if (m_webPanelRecordingController != null)
		{
			m_webPanelRecordingController.stopPublishing();
		}
	}

	protected void startWebController() throws Exception
	{
		Log.trace(getClass(), "QTPDeviceTab", "startWebControllers");
		// Each recording the controller publishes is forwarded to recordingAvailable, which
		// decides whether to save a DOM and record a command.
		m_webPanelRecordingController.startPublishing(new SimpleRecordingSubscriber()
		{
			@Override
			public void onPublish(IPublisher publisher, Recording recording)
			{
				recordingAvailable(recording);
			}
		});
	}

	@Override
	public void setPackageID(int packageID)
	{
		// The device panel and its titled wrapper are created only on the first call; later calls
		// just pass the new package ID to the existing wrapper.
		if (m_devicePanelWrapper == null)
		{
			m_devicePanel = m_device.createDevicePanel(packageID);
			m_devicePanelWrapper = new QTPTitledDevicePanel(m_devicePanel, m_device, m_unsafeTogglePopState, m_infoButton, this);
		}

		m_devicePanelWrapper.setPackageID(packageID);
	}

	/**
	 * These two steps run only after the close decision allows the close, so a refused close
	 * keeps recording.
	 */
	@Override
	protected boolean canCloseTab()
	{
		DeviceModel device = m_device.getModel();

		// The two-argument overload makes the decision; this override adds the cleanup only when
		// closing is allowed.
		boolean canClose = canCloseTab(device, m_context);
		if (canClose)
		{
			m_model.getDeviceIF().getKeyManager().removeRecordingInterface(m_recordingInterface);
			recordSendKeyCommand.cancelTimer();
		}
		return canClose;
	}

	@Override
	protected void handleTabClosed(TabManager tabManager)
	{
		// Cleanup order: hide the mode panel and drop the listener first so no new recording
		// callbacks arrive, then detach key recording, free the panel and stop the web publisher.
		super.handleTabClosed(tabManager);

		getMainFrameLite().getQtpModePanel().hideModePanel();

		m_context.removeQTPRecordEventListener(qtpRecordingListener);
		m_device.getModel();

		m_model.getDeviceIF().getKeyManager().removeRecordingInterface(m_recordingInterface);
		recordSendKeyCommand.cancelTimer();

		if (m_devicePanel != null)
		{
			// Frees the panel only if setPackageID created one.
			m_device.freePanel(m_devicePanel);
		}

		// Stops the web publisher if it is running and removes the recording interface from the
		// key manager once more.
		doRecordingStartOrStop(false);

		ComponentUtils.cleanup(m_devicePanel);
		DAStudioContext.getDefaultContext().getScriptRecordingOptions().removeContentChangeListener(this);
	}

	/**
	 * Reassigned by each createLoadingDialog call, so cleanLoadingDialog acts on the most recently
	 * created label.
	 */
	BusyLabel m_loadingBusyLabel;
	private JButton buttonStop;

	private void cleanLoadingDialog()
	{
		// Does nothing when no dialog has been created yet.
		if (m_loadingBusyLabel != null)
		{
			m_loadingBusyLabel.cleanup();
		}
	}

	/**
	 * Builds a 200 by 100 dialog with a title label, a busy indicator and a Stop button in one
	 * column. The Stop button only disposes the dialog. Closing the window also resets the barrier
	 * and cleans up the busy label.
	 */
	private DialogBase createLoadingDialog(String title)
	{
		final DialogBase loadingDialog = new DialogBase(m_context.getMainFrame(), title, true);
		m_loadingBusyLabel = new BusyLabel();
		buttonStop = new JButton("Stop");
		buttonStop.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				loadingDialog.dispose();
			}
		});
		loadingDialog.setBackground(Color.white);
		loadingDialog.setSize(200, 100);
		loadingDialog.getContentPane().setLayout(new MigLayout("", "[]", "[][]"));
		loadingDialog.getContentPane().add(new JLabel(title), "newline");
		loadingDialog.getContentPane().add(m_loadingBusyLabel, "align x center, wrap");
		loadingDialog.getContentPane().add(buttonStop, "wmin 50, wmax 50, wrap");

		loadingDialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent windowEvent)
			{
				m_cyclicBarrier.reset();
				cleanLoadingDialog();
				loadingDialog.dispose();
			}
		});
		// With DO_NOTHING_ON_CLOSE the window listener above does all the closing work.
		loadingDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		m_loadingBusyLabel.setBusy(true);
		return loadingDialog;
	}

	/**
	 * A background task waits while the dialog is showing, for at most about ten one-second
	 * sleeps. It then waits for the device to load and disposes the dialog. If the dialog is not
	 * yet showing when the task checks, the sleep loop ends at once. Afterwards the hold and delay
	 * times are parsed from the device type.
	 */
	private void calculateHoldAndDelayTimes()
	{
		DeviceType deviceType = null;
		final DialogBase dialog = createLoadingDialog("Waiting for Device to load");
		Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
				{
					int count = 0;
					while (dialog.isShowing())
					{
						if (count >= 10)
						{
							break;
						}

						try
						{
							Thread.sleep(1000);
						}
						catch (Exception e)
						{
						}

						count++;
					}
				}
				try
				{
					m_model.waitUntilDeviceIsLoaded();
				}
				catch (Exception e)
				{
					Log.error(e);
				}
				dialog.dispose();
				cleanLoadingDialog();
			}
		};

		m_context.getBackgroundTaskManager().executeTask(run);

		// The dialog is shown only when the model is not yet loaded, so an already loaded device
		// shows no dialog.
		if (!m_model.isLoaded())
		{
			dialog.showDialog();
		}

		DeviceIF deviceIF = m_model.getDeviceIF();
		if (deviceIF != null && deviceIF.getDevice() != null)
		{
			deviceType = deviceIF.getDevice().getDeviceType();
		}

		// The field must have at least three comma-separated parts. For example, a field of
		// a,500,150 gives hold 500 and delay 150, and a,-1,-1 gives 0 and 0. A field with only two
		// parts keeps both defaults.
		if (deviceType != null && deviceType.getFast2KeyVirtualID() != null && deviceType.getFast2KeyVirtualID().length() != 0)
		{
			String[] times = deviceType.getFast2KeyVirtualID().split(",");
			if (times.length > 2)
			{
				try
				{
					delayTime = Integer.parseInt(times[2]);
					if (delayTime == -1)
					{
						delayTime = 0;
					}
				}
				catch (Exception exp)
				{
					Log.error("Delay time, Error: " + exp);
					Log.error(exp);
					// A field that is not a plain integer, including one with spaces, sets delay
					// to 200 here and hold to 300 below.
					delayTime = 200;
				}
				// Parsed apart from the delay, so a bad hold value such as a,abc,150 still yields
				// delay 150 with hold reset to 300.
				try
				{
					holdTime = Integer.parseInt(times[1]);
					if (holdTime == -1)
					{
						holdTime = 0;
					}
				}
				catch (Exception exp)
				{
					Log.error("Hold time error " + exp);
					holdTime = 300;
					Log.error(exp);
				}

			}
		}
	}

	private void initRecording()
	{
		// The interface is stored in the field so doRecordingStartOrStop and the close paths can
		// add and remove this same instance.
		m_recordingInterface = new IDeviceRecordEvent()
		{

			@Override
			public void eventDeviceKey(KeySource source, String keyCodes, String mode)
			{
				// Web modes record only through the web publisher, so device key events are
				// dropped there.
				if (isWebRecordingMode())
				{
					return;
				}

				recordSendKeyCommand.setHoldTime(holdTime);
				recordSendKeyCommand.recordSendKeyCommand(keyCodes, delayTime, mode);
			}

			@Override
			public void eventDeviceKeyDown(KeySource source, String keyCodes)
			{
				if (isWebRecordingMode() || ("[TurnVertical]".equalsIgnoreCase(keyCodes)))
				{
					return;
				}
				if (isObjectRecordingMode())
				{
					try
					{
						if(objectRecordStatus != null)
							objectRecordStatus.get(1000, TimeUnit.MILLISECONDS);
					}
					catch (Exception e)
					{
						//ignore
					}
					if (m_supportObject && m_objectCommandRecorder.eventRecordClick(keyCodes))
					{
						return;
					}
					else
					{
						m_supportObject = false;
						eventDeviceKeySent();
					}
				}
				recordSendKeyCommand.setHoldTime(holdTime);
				recordSendKeyCommand.recordSendKeyCommand(keyCodes, delayTime, "Numeric");
			}

			@Override
			public void eventStringSent(KeySource source, String text, String mode)
			{
				if (isWebRecordingMode() || ("[TurnVertical]".equalsIgnoreCase(text)))
				{
					return;
				}

				// Records a touch with a null point, and only while QTP recording is on.
				if (m_context.isQTPRecordingOn())
				{
					recordTouchCommand.doRecordCommand(holdTime, null);
				}
			}

			@Override
			public void eventStopRecording()
			{

			}

			@Override
			public void eventDeviceKeyDown(KeySource source, String keyCodes, boolean isShiftDown)
			{
				if (isWebRecordingMode())
				{
					return;
				}

				// Touch input is recorded only while QTP recording is on. Every-touch mode always
				// records find-and-touch. Sequence and object modes do too, but object mode first
				// offers the click to the object recorder, here without waiting on the pending
				// support check. Any other mode records a plain touch at the parsed coordinates,
				// or nothing if they cannot be parsed.
				if (TouchCommandParser.isTouchCommand(keyCodes) && m_context.isQTPRecordingOn())
				{
					if (DAStudioContext.getDefaultContext().getScriptRecordingOptions().getRecordingMode() == UIScriptRecordingOptions.TouchRecordingMode.RECORD_EVERY_TOUCH_AUTOMATIC)
					{
						createQTPRecordFindAndTouchCommand(keyCodes);
					}
					else if ((DAStudioContext.getDefaultContext().getScriptRecordingOptions().getRecordingMode() == UIScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE_AUTOMATIC)
							|| (isObjectRecordingMode()))
					{
						if (isObjectRecordingMode())
						{
							if ((m_supportObject) && (m_objectCommandRecorder.eventRecordClick(keyCodes)))
							{
								return;
							}
							else
							{
								m_supportObject = false;
								eventDeviceKeySent();
							}
						}
						createQTPRecordFindAndTouchCommand(keyCodes);
					}
					else
					{
						if (keyCodes != null && TouchCommandParser.isTouchCommand(keyCodes))
						{
							Point point = TouchCommandParser.parseTouchCommandXY(keyCodes);
							if (point != null)
							{
								recordTouchCommand.doRecordCommand(holdTime, point);
							}
						}
					}
				}
			}

			@Override
			public void eventDeviceKeyUp(KeySource source, String keys)
			{

			}

			@Override
			public void eventDeviceKeyUp(KeySource source)
			{
			}

			@Override
			public void eventSwipe(KeySource source, Point from, Point to, long duration)
			{
				if (isWebRecordingMode())
				{
					return;
				}

				if (m_context.isQTPRecordingOn())
				{
					// The video frame ID is read now, when the swipe happens, so the queued task
					// captures the image for that moment.
					m_context.getBackgroundTaskManager().executeQueuedTask("Record", new QTPRecordSwipeCommand(m_device.getModel().getDeviceIF().getVideoFrameID(), from, to, (int) duration));
				}
			}

			@Override
			public void eventDeviceKeySent()
			{
				// Replaces the stored Future each time, so the key-down handler waits only on the
				// newest check.
				objectRecordStatus = s_executorService.submit(new Runnable()
				{
					public void run()
					{
						m_supportObject = m_objectCommandRecorder.supportObjectCommands(m_device.getModel());
					}
				});
			}
		};
	}

	/**
	 * True for both automatic and expert web modes; the event handlers above use it to ignore
	 * device input.
	 */
	protected boolean isWebRecordingMode()
	{
		UIScriptRecordingOptions.TouchRecordingMode recordingMode = DAStudioContext.getDefaultContext().getScriptRecordingOptions().getRecordingMode();
		if (recordingMode.equals(UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_AUTOMATIC) || recordingMode.equals(UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_EXPERT))
		{
			return true;
		}
		return false;
	}

	protected boolean isObjectRecordingMode()
	{
		UIScriptRecordingOptions.TouchRecordingMode recordingMode = DAStudioContext.getDefaultContext().getScriptRecordingOptions().getRecordingMode();
		if (recordingMode.equals(UIScriptRecordingOptions.TouchRecordingMode.RECORD_OBJECT_MODE))
		{
            return true;
		}
        return false;
	}

	private void createQTPRecordFindAndTouchCommand(String keyCodes)
	{
		// The frame ID is taken at event time for the same reason as for swipes; the task runs
		// later on the queue.
		m_context.getBackgroundTaskManager().executeQueuedTask("Record ",
				new QTPRecordFindAndTouchCommand(new QTPRecordFindAndTouchCommandParameters(keyCodes, m_device.getModel().getDeviceIF().getVideoFrameID(), m_device, m_context, m_devicePanelWrapper, holdTime, this)));
	}

	/**
	 * Property Change Listener
	 */
	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent)
	{
		// Only NEW_PANEL_CREATED is handled, and its new value must be a JPanel or the cast
		// throws.
		if (propertyChangeEvent.getPropertyName().equals("NEW_PANEL_CREATED"))
		{
			m_context.showQTPEditPanel((JPanel) propertyChangeEvent.getNewValue());
		}
	}

	public void xpathAvailable(String xpath)
	{
	}

	public void recordingAvailable(Recording recording)
	{
		Log.trace(getClass(), "QTPDeviceTab", "recordingAvailable: " + recording.toString());
		String path = recording.getXpath();
		String url = recording.getUrl();
		// The XPath factory and evaluator are created once and then passed to every web command
		// recorded afterwards.
		if (xPathFactory == null)
		{
			xPathFactory = XPathFactory.newInstance();
			xPath = xPathFactory.newXPath();
		}

		// Only automatic web mode records. The DOM is saved first so m_domHeaderID is current when
		// the command copies it. Recording types other than click, set-value and set-check are
		// ignored.
		if (DAStudioContext.getDefaultContext().getScriptRecordingOptions().getRecordingMode()== UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_AUTOMATIC)
		{
			domAvailable(recording.getHtml());
			if (recording.getRecordingType() == RecordingTypeEnum.CLICK)
			{
				recordWebClickCommand(path, url);
			}
			else if (recording.getRecordingType() == RecordingTypeEnum.SET_VALUE || recording.getRecordingType() == RecordingTypeEnum.SET_CHECK)
			{
				recordWebSetValueCommand(recording, path, url);
			}
		}
	}

	@Override
	public void domAvailable(String dom)
	{
		logDomAvailable(dom);
		// Saves only when no DOM is stored or the new one differs, so an unchanged page reuses the
		// previous header ID. A null DOM with none stored still enters this block. m_domString
		// then stays null, the data step fails, and m_domHeaderID is cleared.
		if (m_domString == null || (dom != null && !dom.equals(m_domString)))
		{
			try
			{
				m_domString = dom;

				m_context.getDataAccess().beginTransaction("Save DOM ");
				ImageHeader imageHeader = new ImageHeader(m_context.getDataAccess(), m_device.getModel().getDevice(), true);
				imageHeader.setImageFormat("XML");
				imageHeader.setVersion(1);
				imageHeader.setID(UUID.randomUUID().toString());

				// The header is committed in its own transaction; its ID is dropped again if the
				// data step below fails.
				m_context.getDataAccess().commit();

				m_domHeaderID = imageHeader.getID();
				try
				{
					m_context.getDataAccess().beginTransaction("Save DOM Data");

					ImageData imageData = imageHeader.newImageData();
					// The DOM text is stored as UTF-8 bytes in an image record whose format is set
					// to XML.
					imageData.setImageBytes(m_domString.getBytes("UTF-8"));
					imageHeader.setImageData(imageData);

					m_context.getDataAccess().commit();
					imageData.waitAvailable(60);
				}
				catch (Exception e)
				{
					// Only the data transaction is rolled back; the committed header stays, but
					// later web commands no longer reference it.
					Log.error(e);
					m_context.getDataAccess().rollback();
					m_domHeaderID = null;
				}
			}
			catch (Exception e)
			{
				Log.error(e);
			}
		}
	}

	protected void logDomAvailable(String dom)
	{
		final int domLength;
		if (dom == null)
		{
			domLength = 0;
		}
		else
		{
			domLength = dom.length();
		}
		Log.trace(getClass(), "QTPDeviceTab", "Dom available length: " + String.valueOf(domLength));
	}

	protected void recordWebClickCommand(String path, String url)
	{
		// The DOM text and header ID are copied now, so a DOM saved later cannot change this
		// queued command.
		final StringBuffer domString = new StringBuffer(m_domString);
		final String domHeaderID = m_domHeaderID;

		final QTPRecordWebClick recordWebClickCommand = new QTPRecordWebClick(m_context, m_device, url, domString.toString(), xPathFactory, xPath, path, domHeaderID);

		Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
				recordWebClickCommand.recordWebClick();
			}
		};
		m_context.getBackgroundTaskManager().executeQueuedTask("Record Web Click Command", run);
	}

	protected void recordWebSetValueCommand(Recording recording, String path, String url)
	{
		final StringBuffer domString = new StringBuffer(m_domString);
		final String domHeaderID = m_domHeaderID;
		final QTPRecordWebSetValue recordWebSetValue = new QTPRecordWebSetValue(m_context, m_device, url, domString.toString(), xPathFactory, xPath, path, domHeaderID);
		final String recordingValue = getValueForSetValueRecording(recording);
		final String valueToSet;
		// SET_VALUE records the received value. SET_CHECK passes an empty value, because the
		// checked state is carried by the action name instead.
		if(recording.getRecordingType() == RecordingTypeEnum.SET_VALUE)
		{
			valueToSet = recordingValue;
		}
		else
		{
			valueToSet = "";
		}

		final String actionName = determineActionName(recording, recordingValue);

		Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
				recordWebSetValue.recordWebSetValue(valueToSet, actionName);
			}
		};
		m_context.getBackgroundTaskManager().executeQueuedTask("Record Web Click Command", run);
	}

	private String determineActionName(Recording recording, String recordingValue)
	{
		String actionName;
		// For checkboxes, a value of true in any case gives CHECKED. Any other value, including
		// null, gives UNCHECKED.
		if(recording.getRecordingType() == RecordingTypeEnum.SET_VALUE)
		{
			actionName = ActionSelectors.SET_VALUE.getName();
		}
		else
		{
			if("true".equalsIgnoreCase(recordingValue))
			{
				actionName = ActionSelectors.CHECKED.getName();
			}
			else
			{
				actionName = ActionSelectors.UNCHECKED.getName();
			}
		}
		return actionName;
	}

	protected String getValueForSetValueRecording(Recording recording)
	{
		String returnString;
		// A missing value is logged and returned as null. Any other object is turned into text, so
		// a Boolean true becomes "true".
		Object value = recording.getParameters().get("value");
		if(value == null)
		{
			Log.error("Value is not set for: " + recording);
			returnString = null;
		}
		else
		{
			returnString = String.valueOf(value);
		}
		return returnString;
	}

	public MainFrameLite getMainFrameLite()
	{
		// Assumes the main frame is a MainFrameLite; any other frame type makes the cast throw.
		return ((MainFrameLite) m_context.getMainFrame());
	}

	@Override
	public void recordClickTextCommand(final ClickText clickText)
	{
		DataNode dataNode = clickText.toDataNode(true);
		QTPDevice.qtpXMLTranslatorFactory(m_device.getMCD(), m_device.getModel().getDeviceName(), dataNode);
		// The model is built on the background queue, but the panel is created and saved on the
		// Swing event thread through invokeLater, where Swing components belong.
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				final QTPCommandPanelFactory commandPanelFactory = new QTPCommandPanelFactory(m_device, m_context);
				final QTPClickTextModel model = new QTPClickTextModel(clickText);
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						QTPClickTextPanel panel = commandPanelFactory.createQTPClickTextPanel(model);
						panel.savePage();
					}
				});
			}
		};

		m_context.getBackgroundTaskManager().executeQueuedTask("Record Touch Command", runnable);
	}

	@Override
	public void recordEnterTextCommand(EnterText enterText)
	{
	}

	/**
	 * Blocks its background thread until the device reports loaded, checking once a second.
	 * Interrupts are swallowed, so only loading ends the loop.
	 */
	class Task extends SwingWorker<Void, Void>
	{
		/*
		 * Main task. Executed in background thread.
		 */
		@Override
		public Void doInBackground()
		{
			while (!m_device.isLoaded())
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException ignore)
				{
				}
			}
			return null;
		}

		/*
		 * Executed in event dispatching thread
		 */
		@Override
		public void done()
		{

		}
	}

	/**
	 * Holds the swipe coordinates, the duration and the frame ID captured when the swipe happened.
	 */
	private class QTPRecordSwipeCommand implements Runnable
	{
		private Point from;
		private Point to;
		private int duration;
		private int frameID;

		public QTPRecordSwipeCommand(int frameID, Point from, Point to, int duration)
		{
			this.from = from;
			this.to = to;
			this.duration = duration;
			this.frameID = frameID;
		}

		@Override
		public void run()
		{
			// Takes the snapshot for the captured frame, not the current one, and encodes it
			// before building the command.
			BufferedImage image = ImageSnapshotUtils.retrieveImage(frameID, m_device.getModel());
			String imageString = QTPXmlHelper.convertImage(image);
			invoke(imageString);
		}

		public void invoke(String encodedStrings)
		{
			// The DataNode carries both endpoints and the duration; the translator turns it into
			// QTP XML with DAImage and into method parameters for Swipe.
			DataNode dataNode = new DataNode("command");
			dataNode.setName("Swipe");
			dataNode.putInt("x1", from.x);
			dataNode.putInt("x2", to.x);
			dataNode.putInt("y1", from.y);
			dataNode.putInt("y2", to.y);
			dataNode.putInt("duration", duration);

			IQTPXMLTranslator translator = QTPDevice.qtpXMLTranslatorFactory(m_model.getMCD(), m_model.getDevice().getName(), dataNode);
			String xmlDesc = translator.convertToQTP("DAImage", true);
			String command = translator.getMethodParameters("Swipe");

			// The swipe is recorded under the SendKeys type together with the translator's object
			// ID.
			QTPRecordingSupport.recordNewQTPCommand(m_device.getMCD(), command, xmlDesc, "SendKeys", dataNode, translator.getObjectID());
		}
	}

}
