/*
 * Builds the Swing editors for recorded commands and puts each one on screen. Each method pairs a
 * command model with its panel and initializes the model before the panel is constructed from it.
 * Initialization uses this factory's device controller and context, the default
 * DeviceAccessContext context, or the model's own no-argument initBeforeUse. Every built panel
 * then goes to firePanelCreated, which shows it on the Swing event thread. The web touch and web
 * element editors are also wrapped in a QTPWebTabPanel, and when newly created they receive a
 * snapshot of the device's current video frame.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPCloseBrowserModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPCloseBrowserPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPOpenBrowserModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPOpenBrowserPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPClickTextModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPClickTextPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPCloseAppModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPCloseAppPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPDAObjectModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPDAObjectPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPEnterTextModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPEnterTextPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPLaunchAppPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPObjectExtractTextModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPObjectExtractTextPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPPickDataModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPPickDataPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPWaitObjectModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPWaitObjectPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteActionCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteActionCommandPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteTestcaseCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteTestcaseCommandPanel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPExtractTextCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindAndTouchCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPHardwareCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPLaunchAppModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPUploadAppCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebClickModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebElementModel;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;
import com.mc.ui.framework.Context;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class QTPCommandPanelFactory implements Serializable
{
    /**
     * Passed to every two-argument initBeforeUse and read by populateImageData; with the
     * no-argument constructor it stays null, so populateImageData then throws a
     * NullPointerException on getModel().
     */
    DeviceController m_deviceController = null;
    /**
     * Context handed to models by the create methods; the execute-action, execute-testcase and
     * extract-text edit paths use DeviceAccessContext.getDefaultContext() instead.
     */
    Context m_context;
    /**
     * Listener registry whose source bean is this factory, created at construction so the add and
     * remove methods normally find it non-null.
     */
    PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public QTPCommandPanelFactory(DeviceController deviceController, Context context)
    {
        m_deviceController = deviceController;
        m_context = context;
    }

    /**
     * Leaves controller and context null; the methods pass these nulls on to the models unchanged,
     * and only paths that use neither field, such as the no-argument initBeforeUse edit methods,
     * behave as with a configured factory.
     */
    public QTPCommandPanelFactory()
    {}

    /**
     * Starts from a new WebClick built with null and false and delegates to the overload, so new
     * and supplied commands go through the same setup.
     */
    public QTPWebTabPanel createQTPWebClickPanel()
    {
        WebClick webClick = new WebClick(null, false);
        return createQTPWebClickPanel(webClick);
    }

    /**
     * The model is initialized before the inner panel is built from it, and the snapshot is stored
     * on the model after the tab panel exists; only the outer tab panel is passed to
     * firePanelCreated here, while editQTPWebClickPanel fires for both the inner and outer panels.
     */
    public QTPWebTabPanel createQTPWebClickPanel(WebClick webClick)
    {
        QTPWebClickModel model = new QTPWebClickModel(webClick);
        model.initBeforeUse(m_deviceController, m_context);
        QTPWebClickPanel webClickPanel = new QTPWebClickPanel(model);
        QTPWebTabPanel panel = new QTPWebTabPanel("Web Touch", webClickPanel, model);
        panel.setTitleName("Web Touch");
        populateImageData(model);
        firePanelCreated(panel);
        return panel;
    }
    
    /**
     * Same pattern as createQTPWebClickPanel(): a new WebElement built with null and false, handed
     * to the overload.
     */
    public QTPWebTabPanel createQTPWebElementPanel()
    {
        WebElement webElement = new WebElement(null, false);
        return createQTPWebElementPanel(webElement);
    }
    
    /**
     * Mirrors createQTPWebClickPanel(WebClick) with the web element model and panel under the "Web
     * Element" title.
     */
    public QTPWebTabPanel createQTPWebElementPanel(WebElement webElement)
    {
        QTPWebElementModel model = new QTPWebElementModel(webElement);
        model.initBeforeUse(m_deviceController, m_context);
        QTPWebElementPanel webElementPanel = new QTPWebElementPanel(model);
        QTPWebTabPanel panel = new QTPWebTabPanel("Web Element", webElementPanel, model);
        panel.setTitleName("Web Element");
        populateImageData(model);
        firePanelCreated(panel);
        return panel;
    }
    
    /**
     * Reads the current video frame ID from the device interface, fetches that frame through
     * ImageSnapshotUtils, and stores it on the model as the command's image.
     */
    protected void populateImageData(QTPAbstractCommandModel model)
    {
        BufferedImage image = ImageSnapshotUtils.retrieveImage(m_deviceController.getModel().getDeviceIF().getVideoFrameID(),
                m_deviceController.getModel());
        model.setImageData(image);
    }

    /**
     * Builds a new, empty find-and-touch command; the false flag marks a manual panel, unlike the
     * automatic variant below.
     */
    public QTPFindAndTouchCommandPanel createQTPFindAndTouchCommandPanel()
    {
        QTPFindAndTouchCommandModel findAndTouchCommandModel = new QTPFindAndTouchCommandModel();
        findAndTouchCommandModel.initBeforeUse(m_deviceController, m_context);
        QTPFindAndTouchCommandPanel commandPanel = new QTPFindAndTouchCommandPanel(findAndTouchCommandModel, false);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * create automatic <code>QTPFindAndTouchCommandPanel</code> for the given model
     * 
     * @param findAndTouchCommandModel
     * @return the created panel
     */
    public QTPFindAndTouchCommandPanel createAutomaticQTPFindAndTouchCommandPanel(QTPFindAndTouchCommandModel findAndTouchCommandModel)
    {
        // Unlike the other methods, this one does not initialize the model, so the caller should
        // pass one prepared by createFindAndTouchCommandModel; the true flag builds the automatic
        // form.
        QTPFindAndTouchCommandPanel commandPanel = new QTPFindAndTouchCommandPanel(findAndTouchCommandModel, true);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * create an initialized <code>QTPFindAndTouchCommandModel</code> for the given command
     * 
     * @param findAndTouch
     */
    public QTPFindAndTouchCommandModel createFindAndTouchCommandModel(AdvancedFindAndTouch findAndTouch)
    {
        // Wraps the given command in a model initialized with this factory's controller and
        // context; no panel is built and nothing is shown.
        QTPFindAndTouchCommandModel findAndTouchCommandModel = new QTPFindAndTouchCommandModel(findAndTouch);
        findAndTouchCommandModel.initBeforeUse(m_deviceController, m_context);
        return findAndTouchCommandModel;
    }

    /**
     * Hardware command editor: new model, initialized, wrapped and shown.
     */
    public QTPHardwareCommandPanel createQTPHardwareCommandPanel()
    {
        QTPHardwareCommandModel qtpHardwareCommandModel = new QTPHardwareCommandModel();
        qtpHardwareCommandModel.initBeforeUse(m_deviceController, m_context);
        QTPHardwareCommandPanel commandPanel = new QTPHardwareCommandPanel(qtpHardwareCommandModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Upload-app editor, built in the same way as the hardware editor.
     */
    public QTPUploadAppCommandPanel createQTPUploadAppCommandPanel()
    {
        QTPUploadAppCommandModel qtpUploadAppCommandModel = new QTPUploadAppCommandModel();
        qtpUploadAppCommandModel.initBeforeUse(m_deviceController, m_context);
        QTPUploadAppCommandPanel commandPanel = new QTPUploadAppCommandPanel(qtpUploadAppCommandModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * The context goes both to the model and to the panel constructor, which hands it to the OCR
     * settings panel; the title is set before the panel is shown.
     */
    public QTPExtractTextCommandPanel createQTPExtractTextCommandPanel()
    {
        QTPExtractTextCommandModel commandModel = new QTPExtractTextCommandModel();
        commandModel.initBeforeUse(m_deviceController, m_context);
        QTPExtractTextCommandPanel commandPanel = new QTPExtractTextCommandPanel(commandModel, m_context);
        commandPanel.setTitleName("Extract Text");
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public QTPExecuteActionCommandPanel createQTPExecuteActionCommandPanel(QTPExecuteActionCommandModel qtpExecuteActionCommandModel)
    {
        // The model comes from the caller and is initialized with this factory's context, unlike
        // editExecuteActionCommandPanel.
        qtpExecuteActionCommandModel.initBeforeUse(m_deviceController, m_context);
        QTPExecuteActionCommandPanel commandPanel = new QTPExecuteActionCommandPanel(qtpExecuteActionCommandModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Differs from createQTPExecuteActionCommandPanel only in that the model receives the
     * application-wide default context instead of m_context.
     */
    public QTPExecuteActionCommandPanel editExecuteActionCommandPanel(QTPExecuteActionCommandModel executeActionCommandModel)
    {
    	// CHECKSTYLE IGNORE FOR LINE NEXT
        executeActionCommandModel.initBeforeUse(m_deviceController, DeviceAccessContext.getDefaultContext());
        QTPExecuteActionCommandPanel commandPanel = new QTPExecuteActionCommandPanel(executeActionCommandModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public QTPExecuteTestcaseCommandPanel createQTPExecuteTestcaseCommandPanel(QTPExecuteTestcaseCommandModel qtpExecuteTestcaseCommandModel)
    {
        // Caller-supplied testcase model, initialized with this factory's controller and context.
        qtpExecuteTestcaseCommandModel.initBeforeUse(m_deviceController, m_context);
        QTPExecuteTestcaseCommandPanel commandPanel = new QTPExecuteTestcaseCommandPanel(qtpExecuteTestcaseCommandModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Same as the create variant, except that the default DeviceAccessContext context replaces
     * m_context.
     */
    public QTPExecuteTestcaseCommandPanel editExecuteTestcaseCommandPanel(QTPExecuteTestcaseCommandModel executeTestcaseCommandModel)
    {
        // CHECKSTYLE IGNORE FOR LINE NEXT
        executeTestcaseCommandModel.initBeforeUse(m_deviceController, DeviceAccessContext.getDefaultContext());
        QTPExecuteTestcaseCommandPanel commandPanel =
                new QTPExecuteTestcaseCommandPanel(executeTestcaseCommandModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * The wait text / wait image choice is hidden and a HelperWaitImage is set before
     * initBeforeUse, so the model is initialized as an image wait that cannot be switched to text.
     */
    public QTPFindCommandsPanel createQTPWaitImageCommandPanel()
    {
        QTPFindCommandModel findCommandModel = new QTPFindCommandModel();
        findCommandModel.hideWaitTextWaitImageOption();
        findCommandModel.setHelperWaitImage(new HelperWaitImage());
        findCommandModel.initBeforeUse(m_deviceController, m_context);
        QTPFindCommandsPanel commandPanel = new QTPFindCommandsPanel(findCommandModel, false);
        commandPanel.setTitleName("Add Verify (Wait Image)");
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Counterpart of the wait-image editor: the same hidden choice, but a HelperWaitText is set
     * before initialization.
     */
    public QTPFindCommandsPanel createQTPWaitTextCommandPanel()
    {
        QTPFindCommandModel findCommandModel = new QTPFindCommandModel();
        findCommandModel.hideWaitTextWaitImageOption();
        findCommandModel.setHelperWaitText(new HelperWaitText());
        findCommandModel.initBeforeUse(m_deviceController, m_context);
        QTPFindCommandsPanel commandPanel = new QTPFindCommandsPanel(findCommandModel, false);
        commandPanel.setTitleName("Add Verify (Wait Text)");
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Edit methods that call the no-argument initBeforeUse re-initialize an existing model without
     * this factory's controller or context, so they work on a factory built with no arguments.
     */
    public QTPFindCommandsPanel editQTPFindCommandPanel(QTPFindCommandModel findCommandModel)
    {
        findCommandModel.initBeforeUse();
        QTPFindCommandsPanel commandPanel = new QTPFindCommandsPanel(findCommandModel, false);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public QTPFindAndTouchCommandPanel editQTPFindAndTouchCommandPanel(QTPFindAndTouchCommandModel findAndTouchCommandModel)
    {
        findAndTouchCommandModel.initBeforeUse();
        QTPFindAndTouchCommandPanel commandPanel = new QTPFindAndTouchCommandPanel(findAndTouchCommandModel, false);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * The panel receives the default DeviceAccessContext context rather than m_context.
     */
    public QTPExtractTextCommandPanel editExtractTextCommandPanel(QTPExtractTextCommandModel extractTextCommandModel)
    {
        extractTextCommandModel.initBeforeUse();
        QTPExtractTextCommandPanel commandPanel = new QTPExtractTextCommandPanel(extractTextCommandModel,
                DeviceAccessContext.getDefaultContext());
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Two panels are fired, the inner one first and then the tab panel; both calls run or queue in
     * order on the event thread, so the tab panel's show request comes last. No snapshot is taken
     * on this path.
     */
    public JPanel editQTPWebClickPanel(QTPWebClickModel webClickModel)
    {
        webClickModel.initBeforeUse();
        QTPWebClickPanel commandPanel = new QTPWebClickPanel(webClickModel);
        firePanelCreated(commandPanel);
        QTPWebTabPanel panel = new QTPWebTabPanel("Web Touch", commandPanel, webClickModel);
        panel.setTitleName("Web Touch");
        firePanelCreated(panel);
        return panel;
    }

    /**
     * Same double firing as editQTPWebClickPanel, here for the web element editor.
     */
    public JPanel editQTPWebElementPanel(QTPWebElementModel webElementModel)
    {
        webElementModel.initBeforeUse();
        QTPWebElementPanel commandPanel = new QTPWebElementPanel(webElementModel);
        firePanelCreated(commandPanel);
        QTPWebTabPanel panel = new QTPWebTabPanel("Web Element", commandPanel, webElementModel);
        panel.setTitleName("Web Element");
        firePanelCreated(panel);
        return panel;
    }

    /**
     * The object-command and browser-command methods below all follow the same steps: initialize
     * the caller's model with this factory's controller and context, wrap it in its panel, and
     * show it.
     */
    public QTPClickTextPanel createQTPClickTextPanel(QTPClickTextModel qtpClickTextModel)
    {
        qtpClickTextModel.initBeforeUse(m_deviceController, m_context);
        QTPClickTextPanel commandPanel = new QTPClickTextPanel(qtpClickTextModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public QTPEnterTextPanel createQTPEnterTextPanel(QTPEnterTextModel qtpEnterTextModel)
    {
        qtpEnterTextModel.initBeforeUse(m_deviceController, m_context);
        QTPEnterTextPanel commandPanel = new QTPEnterTextPanel(qtpEnterTextModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Object extract-text editor; the model is initialized and shown like the other object
     * commands.
     */
    public QTPObjectExtractTextPanel createQTPObjectExtractTextPanel(QTPObjectExtractTextModel qtpEnterTextModel)
    {
        qtpEnterTextModel.initBeforeUse(m_deviceController, m_context);
        QTPObjectExtractTextPanel commandPanel = new QTPObjectExtractTextPanel(qtpEnterTextModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public QTPWaitObjectPanel createQTPWaitObjectPanel(QTPWaitObjectModel qtpWaitObjectModel)
    {
        qtpWaitObjectModel.initBeforeUse(m_deviceController, m_context);
        QTPWaitObjectPanel commandPanel = new QTPWaitObjectPanel(qtpWaitObjectModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public QTPPickDataPanel createQTPPickDataPanel(QTPPickDataModel qtpPickDataModel)
    {
        qtpPickDataModel.initBeforeUse(m_deviceController, m_context);
        QTPPickDataPanel commandPanel = new QTPPickDataPanel(qtpPickDataModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * The launch-app model type comes from the commands package, while its panel comes from
     * object_commands.
     */
    public QTPLaunchAppPanel createQTPLaunchAppPanel(QTPLaunchAppModel qtpLaunchAppModel)
    {
        qtpLaunchAppModel.initBeforeUse(m_deviceController, m_context);
        QTPLaunchAppPanel commandPanel = new QTPLaunchAppPanel(qtpLaunchAppModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public QTPCloseAppPanel createQTPCloseAppPanel(QTPCloseAppModel qtpCloseAppModel)
    {
        qtpCloseAppModel.initBeforeUse(m_deviceController, m_context);
        QTPCloseAppPanel commandPanel = new QTPCloseAppPanel(qtpCloseAppModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Although named as an edit method, this uses the two-argument initBeforeUse with this
     * factory's controller and context, like the create methods.
     */
    public QTPDAObjectPanel editQTPDAObjectPanel(QTPDAObjectModel qtpDaObjectModel)
    {
        qtpDaObjectModel.initBeforeUse(m_deviceController, m_context);
        QTPDAObjectPanel commandPanel = new QTPDAObjectPanel(qtpDaObjectModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    /**
     * Browser open editor; the close-browser method below is identical apart from its types.
     */
    public QTPOpenBrowserPanel createQTPOpenBrowserPanel(QTPOpenBrowserModel qtpOpenBrowserModel)
    {
        qtpOpenBrowserModel.initBeforeUse(m_deviceController, m_context);
        QTPOpenBrowserPanel commandPanel = new QTPOpenBrowserPanel(qtpOpenBrowserModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public QTPCloseBrowserPanel createQTPCloseBrowserPanel(QTPCloseBrowserModel qtpCloseBrowserModel)
    {
        qtpCloseBrowserModel.initBeforeUse(m_deviceController, m_context);
        QTPCloseBrowserPanel commandPanel = new QTPCloseBrowserPanel(qtpCloseBrowserModel);
        firePanelCreated(commandPanel);
        return commandPanel;
    }

    public void addPropertyChangeListener(final PropertyChangeListener listener)
    {
        // Null guard around the registry; listeners added here are stored in
        // propertyChangeSupport.
        if (propertyChangeSupport != null)
        {
            propertyChangeSupport.addPropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener)
    {
        // Same null guard as addPropertyChangeListener.
        if (propertyChangeSupport != null)
        {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * Hands the panel to the default context's showQTPEditPanel; on the event thread it runs at
     * once, so the panel is shown before this returns.
     */
    public void firePanelCreated(final JPanel panel)
    {
        Runnable runnable = new Runnable()
        {

            @Override
            public void run()
            {
                DeviceAccessContext.getDefaultContext().showQTPEditPanel(panel);
            }
        };

        // Any other thread queues the call with invokeLater, so the method returns before the
        // panel appears; calls made from one thread keep their order.
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }

    }
}
