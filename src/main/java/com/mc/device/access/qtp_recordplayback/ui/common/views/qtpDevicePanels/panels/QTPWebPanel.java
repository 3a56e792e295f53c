/*
 * Swing panel that lets a user pick a web element from the DOM of a device's page and set up a
 * recorded web command. The user chooses a selector kind (name, id, text, tag, XPath or CSS) and a
 * value, may narrow the matches by attribute, by contained text or by a 1-based index, and picks
 * an action. Building is deferred: componentShown calls showPanel once, which creates the data
 * model and the UI and then either fetches the DOM from the device (handleDOMRefresh) or parses a
 * stored DOM (initData). Fetching, parsing and CSS evaluation run on a single-thread parser
 * executor. Device callbacks (domAvailable, operationComplete) release the waiting worker through
 * a two-party CyclicBarrier, and Swing updates are handed back to the event thread. Filtering
 * changes mostly funnel into setSelectedElements, which rebuilds the result list, and
 * saveDOMAsHeader stores the DOM as an image header whose bytes are written on a separate
 * executor.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.api.webtest.enums.ElementSelectors;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.XMLUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.TimeMeasuringUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebCommandModel;
import com.mc.device.access.web_framework.IOperationCompleteEvent;
import com.mc.device.access.web_framework.WebFrameworkException;
import com.mc.device.access.web_framework.WebPanelClipboardController;
import com.mc.device.access.web_framework.WebPanelDomController;
import com.mc.device.access.web_framework.WebPanelInspectController;
import com.mc.device.access.web_framework.WebPanelOperationsController;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.script.commands.element.HelperWebWait;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.borders.ComponentTitledBorder;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeEventListener;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeHoverEvent;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeSelectEvent;
import com.mc.ui.framework.components.dom.events.dom.IDOMAvailableEvent;
import com.mc.ui.framework.components.dom.events.dom.IXpathAvailableEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStartEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStopEvent;
import com.mc.ui.framework.components.dom.html.HtmlDisplayHelper;
import com.mc.ui.framework.components.dom.html.IDisplayHelper;
import com.mc.ui.framework.components.dom.ui.DOMTreePanel;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.labels.BusyLabel;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.util.html.HtmlUtil;
import com.mc.webtest.operation.Operation;
import com.mc.webtest.operation.OperationResults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.miginfocom.swing.MigLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class QTPWebPanel<ElementInstance> extends EditorBase<ElementInstance> implements CaretListener, FocusListener, KeyListener, ComponentListener,
        IDOMAvailableEvent, IXpathAvailableEvent, IOperationCompleteEvent, ContentChangeListener, ClipboardOwner {

    private final static ImageIcon IMG_VARIABLE = new ImageIcon(UIDefines.IMG_VARIABLE);
    private static final ImageIcon IMG_SNAPSHOT24 = new ImageIcon(UIDefines.IMG_SNAPSHOT24);
    
    // action for elements
    public ActionSelectors[] ELEMENT_ACTIONS = ActionSelectors.values();
    /**
     * Holds the two checkbox-only actions. The action combo keeps these same two values out of
     * ELEMENT_ACTIONS unless the result list holds exactly one checkbox element (see
     * updateActionList).
     */
    public ActionSelectors[] CHECKBOX_ACTIONS = new ActionSelectors[] { ActionSelectors.CHECKED, ActionSelectors.UNCHECKED };
    // properties for elements
    public ElementSelectors[] ELEMENT_PROPERTIES = ElementSelectors.values();


    // panel UI components, flags and accessors
    protected boolean isReadOnly = false;
    private JLabel m_labelDetails;
  protected  JButton m_buttonDomTree;
  protected  JButton m_buttonRefresh;
  protected  JButton m_buttonElementValueThroughVariable;
  protected  JList m_listElement;
  protected  JScrollPane m_listScroll;
  protected  JButton m_buttonInspectOn;
  protected  JButton m_buttonInspectOff;
  protected  JComboBox m_comboElementSelector;
  protected  JComboBox m_comboSelectorValue;
  /**
   * Text entry used instead of m_comboSelectorValue when the override menu item is selected; the
   * XPath and CSS selector kinds always read their value from here.
   */
  protected  JFocusTextField m_textFieldElementSelectorValue;
  protected  JLabel m_labelSelectValue = new JLabel(Messages.WebPanel_5);
  protected  JLabel m_labelAttributeValue = new JLabel(Messages.WebPanel_7);
   private JLabel m_labelSearchAttrValue = new JLabel(Messages.WebPanel_13);
  protected  JLabel m_labelAction = new JLabel(Messages.WebPanel_14);
  protected  JLabel m_labelElementValue = new JLabel(Messages.WebPanel_15);
   private JLabel m_labelElementSelector = new JLabel(Messages.WebPanel_16);
   private JLabel m_labelSelect = new JLabel(Messages.WebPanel_1);
  
  protected  JCheckBox m_checkBoxNoFilter;
   protected JRadioButton m_radioButtonAttr;
  protected  JComboBox m_comboAttrValue;
  protected  JCheckBox m_checkBoxIndex;
  protected  JTextField m_textFieldIndex;
   protected JTextField m_textFieldSearch;
   protected JTextField m_textFieldValue;
   protected JTextField m_textFieldAttr;
  protected  JTextField m_textFieldSearchAttr;
   protected JTextField m_textFieldElementValue;
     protected JRadioButton m_radioButtonContains;
   protected JComboBox m_comboAttr;
   protected JComboBox m_comboAction;
 protected  JPanel tagPanel;
 protected  JPanel panelSelectors;
   protected JPanel m_filterPanel;

  protected  DialogBase domDialog;
   
     /**
      * Element instance given to the constructor; showPanel passes it to
      * setDomString(ElementInstance) so a subclass can supply a stored DOM before init runs.
      */
     protected ElementInstance m_elementVisual;
    /**
     * Single-thread executor for evaluating typed XPath expressions off the event thread.
     * showPanel creates it before init, and handleXPathEntry needs it to exist.
     */
    protected  ScheduledExecutorService x_pathElementSelector;
    /**
     * Single-thread executor, so its tasks run one at a time in submission order: DOM fetch, DOM
     * parse, CSS evaluation and the queued UI wiring from handleUIInit. waitForUIInit relies on
     * this ordering.
     */
    protected  ScheduledExecutorService m_htmlParserThread;
  protected  JPopupMenu m_menuDetails = new JPopupMenu();
  protected  JCheckBoxMenuItem useSelectedMenuItem;    // use ComboBox Item for selector
  protected  JCheckBoxMenuItem overrideMenuItem;     // use textfield for selector override
    /**
     * Null means no DOM is held. Written on worker and callback threads (domAvailable, initData)
     * and read on the event thread and by the fetch loop, hence volatile.
     */
    private volatile String m_domString = null;
    /**
     * Records whether inspectElement last started an inspect, so a stop request (as from cleanup)
     * does nothing when none was started.
     */
    private boolean m_inspectOn = false;

  protected  JLabel m_labelAttrDetails;
  protected  JPopupMenu m_menuAttrDetails = new JPopupMenu();
  protected  JCheckBoxMenuItem useSelectedMenuAttrItem;  //  use ComboBox Item for attrbute
  protected  JCheckBoxMenuItem overrideMenuAttrItem;   //  use textfield for attribute override


   protected JRadioButton m_radioButtonNone = new JRadioButton("None");
   /**
    * Two-party barrier between the DOM-fetch worker waiting in handleDOMRefresh and whichever of
    * domAvailable or the Cancel button joins it; either arrival releases the worker. Closing the
    * loading dialog resets it, which breaks a waiting worker.
    */
   private CyclicBarrier m_cyclicBarrier = new CyclicBarrier(2);

  protected  JPanel resultPanel;


  protected  ButtonGroup filterRadioButtonGroup = new ButtonGroup();
    protected WebPanelDataModel m_webPanelDataModel;
    protected WebPanelDomController m_webPanelDomController;
    protected WebPanelInspectController m_webPanelInspectController;
    private WebPanelOperationsController m_webPanelOperationsController;
    /**
     * XPath returned by the device for a CSS selector. It is null until a reply arrives and is set
     * to empty text when the operation fails.
     */
    private String m_cssXPathValue;
    /**
     * Two-party barrier pairing the handleCSSSelect worker with operationComplete or
     * operationExceptionOccurred.
     */
    private CyclicBarrier m_processCSSCyclicBarrier = new CyclicBarrier(2);
    protected WebPanelClipboardController m_webPanelClipboardController;
    private JPopupMenu pasteMenu;
    private JMenuItem pasteItem;
    
    /**
     * Set once the post-parse step in processDom has run; exposed through isReady.
     */
    private boolean isReady = false;
    /**
     * Set by enableSaveButton and keyPressed; this class only sets it and never clears it.
     */
    protected boolean isDirty = false;
    /**
     * Guards the one-time build in showPanel; until it is set, setReadOnly only stores the flag.
     */
    private boolean isInited = false;
    /**
     * Set by handleDOMRefresh so that domAvailable accepts the incoming DOM and saveDOMAsHeader
     * writes a new header; cleared once a new header is available.
     */
    private boolean domChanged = false;
    /**
     * ID of the image header holding the last saved DOM. saveDOMAsHeader returns it while the DOM
     * is unchanged, and loadDOMThroughHeader reads the DOM back through it.
     */
    protected String domHeaderID = null;
    protected  JButton m_buttonEvaluateCSS;
  protected  JCheckBox m_checkBoxSelectPage = new JCheckBox("Select Web Page by Text:");
  protected   JTextField m_textFieldSelectPage = new JFocusTextField();

  protected    JPanel rootPanel;
   protected JPanel errorPanel = null;
    private JButton buttonStop;
    protected JPanel panelSelectPage = null;
    /**
     * Shown when the device's HTML5 configuration state is not greater than zero, in which case
     * DOM fetching and CSS evaluation are skipped.
     */
    protected JLabel m_opNotSupportedLabel = new JLabel(Messages.MSG_COMPONENT_WARNING_2+": "+"Device does not support this operation.");
    /**
     * Set on worker threads and read when the warning label's visibility is updated, hence
     * volatile.
     */
    private volatile boolean m_showOpNotSupported;
    private boolean discard = false;
    protected ActionListener m_comboElementSelectorAction;
    protected ActionListener m_radioButtonContainsActionListener;
    protected ActionListener m_checkBoxIndexActionListener;
    protected ActionListener m_radioButtonAttrActionListener;
    protected ActionListener m_comboSelectorValueActionListener;
    protected CaretListener m_textFieldValueCaretListener;
    protected ActionListener m_comboAttrActionListener;
    protected ActionListener m_comboActionActionListener;
    protected ActionListener m_checkBoxNoFilterActionListener;
    protected BusyLabel m_loadingBusyLabel;

    private final DeviceModel deviceModel;
  private final DeviceAccessContext m_context;

   /**
    * Static, so shared by every panel: it points to the most recently constructed panel, which the
    * constructor reads before replacing it with itself.
    */
   private static QTPWebPanel s_webPanel = null;

  /**
   * A newly constructed panel in automatic web recording mode polls this flag on the previous
   * panel before going on.
   */
  protected  boolean m_autoModeSaveComplete = false;

    protected IDisplayHelper displayHelper = new HtmlDisplayHelper();

    /**
     * Only stores the inputs and coordinates with the previous panel; the UI is built later by
     * showPanel when the component is shown. In automatic web recording mode this blocks the
     * calling thread for up to about ten seconds.
     */
    public QTPWebPanel(
        QTPWebCommandModel commandModel,
        ElementInstance element
    )
    {
      // componentShown is what triggers the one-time showPanel build.
      addComponentListener(this);  // init when shown.

        m_elementVisual = element;
        m_showOpNotSupported = false;
        // The command model's context must be a DeviceAccessContext, or this cast throws
        // ClassCastException.
        m_context = (DeviceAccessContext) commandModel.getContext();
        deviceModel = commandModel.getSelectedDevice();
        // The wait happens only when an earlier panel exists and recording runs in automatic web
        // mode.
        if (s_webPanel != null && isAutomaticWebRecordingMode()) {
            waitForPreviousAutomaticWebCommandToComplete();
        }
        s_webPanel = this;

        setVisible(true);
    }
    
    /**
     * Polls the previous panel's flag every 100 ms. The loop breaks once count exceeds 100, so it
     * waits at most 101 sleeps, about 10.1 seconds. An interrupted sleep is swallowed and is not
     * counted toward that limit.
     */
    protected void waitForPreviousAutomaticWebCommandToComplete() {
      TimeMeasuringUtils timeMeasuringUtils = TimeMeasuringUtils.createTimeMeasuringUtils();
        int count = 0;
        // Poll until the previous panel has finished saving, giving up after about 100 polls
        while (!s_webPanel.m_autoModeSaveComplete) {
            try {                
                Thread.sleep(100);    
                count++;
                if(count > 100)
                    break;
            } catch (Exception ex) {
            }
        }
        
        // This panel's own flag is cleared so that the next panel waits for this one's save.
        m_autoModeSaveComplete = false;
        timeMeasuringUtils.stopTracking(getClass(), "Previous command save is complete.");
    }

    /**
     * True only when recording is on and the recording mode is the automatic web mode.
     */
    protected boolean isAutomaticWebRecordingMode() {
        return DAStudioContext.getDefaultContext().isQTPRecordingOn()
            && DAStudioContext.getDefaultContext().getScriptRecordingOptions().getRecordingMode() 
            == UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_AUTOMATIC;
    }
    
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Hook for subclasses, empty here; showPanel calls it first, before the data model is created.
     */
    protected void initializeWebElementActions(){
    }
    
    /**
     * Called once from showPanel; initUI and every filter method read the model it returns.
     */
    public abstract WebPanelDataModel createWebPanelModel();
    protected abstract boolean isDomExists();
    /**
     * Controllers are built before the UI so that the clipboard and DOM controllers exist when UI
     * listeners fire. initUI reads m_webPanelDataModel, so createWebPanelModel must already have
     * run, as showPanel ensures. A blank DOM string leads to a fetch from the device; otherwise
     * the stored DOM is parsed.
     */
    protected void init() throws Exception
    {
      // showPanel catches this exception, logs it and calls cleanup.
      if (deviceModel == null) {
          throw new WebFrameworkException("The device model is not set. Can't initialize web panel.");
      }

        initializeWebPanelControllers();
        initUI();

        if (m_domString == null || m_domString.trim().isEmpty()) {
            domRefresh();
        } else {
          initData();
        }
  }

    /**
     * Sets up GlobalContext and then the four controllers in order. Any exception is caught and
     * ignored, leaving the remaining controllers null; handleDOMRefresh and the stop methods check
     * for null before use.
     */
    protected void initializeWebPanelControllers() {

        try 
        {
          GlobalContext.initContext(m_context.getDataAccess(), m_context.getMainFrame().getEnsembleManager());
          Device device = Device.get(deviceModel.getMCD());
          m_webPanelDomController = new WebPanelDomController(device);
          m_webPanelOperationsController = new WebPanelOperationsController(deviceModel.getMCD());
          m_webPanelInspectController = new WebPanelInspectController(deviceModel.getMCD());
          m_webPanelClipboardController = new WebPanelClipboardController();
        }
        catch (Exception e) {
        }
    }

    /**
     * Called by showPanel with the constructor's element so a subclass can preload m_domString; a
     * non-blank value means init parses it instead of fetching.
     */
    protected abstract void setDomString(ElementInstance element);
    protected abstract void setDomString(HelperWebWait helperWait);
    protected abstract void saveSelectedPage(String domString);
    protected abstract String getSelectedPage();

    /**
     * Hook run on the event thread after each completed parse that follows a DOM fetch (see
     * processDom).
     */
    protected void initWebPanel() {};  // anything pushed off to after the init.
   protected void initWebClickPanel() {}


    public String getDomString() { return m_domString; }
    /**
     * domAvailable calls this only while a refresh is in progress; handleDOMRefresh calls it with
     * null to clear the DOM before fetching.
     */
    protected void setDomString(final String dom) {
        m_domString = dom;
    }


    /**
     * Called by the DOM controller once handleDOMRefresh has registered this panel. The DOM is
     * stored only while a refresh is in progress, and domHeaderID is cleared so the next save
     * writes a new header.
     */
    @Override
    public void domAvailable(String dom) {
      if(domChanged) {
      domHeaderID = null;
      setDomString(dom);
      }
        try {
            // Joining only when the worker is already waiting keeps this callback thread from
            // becoming the first party and blocking. If the worker has not started waiting yet,
            // its loop sees the non-null DOM and skips the wait.
            if(!m_cyclicBarrier.isBroken() && m_cyclicBarrier.getNumberWaiting() > 0) {
              m_cyclicBarrier.await();
            }
        } catch (InterruptedException e) {
            Log.error(e);
        } catch (BrokenBarrierException e) {
            // do nothing.
        }
    }

    @Override
    public void xpathAvailable(String xpath) {}

    /**
     * Created lazily and only once per panel; the single named thread runs XPath evaluations in
     * submission order.
     */
    private void createXPathElementSelector() {
      if (x_pathElementSelector == null) {
         x_pathElementSelector = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
           @Override public Thread newThread(Runnable r) {
             return new Thread(r, "xPath Selector");
           }
         }
         );
      }
    }

    boolean parseSuccess = false;
    /**
     * Parses a DOM that was supplied without fetching. After parsing, on the event thread,
     * m_domString is replaced by the model's own XML serialization, so later saves store what the
     * model parsed, and the page-selection row is filled.
     */
    protected void initData() {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                QTPWebPanel.this.m_domString = QTPWebPanel.this.m_webPanelDataModel.toXMLString();
                initSelectPage();
            }
        };
        parseDOM(run);
    }

    /**
     * An empty or null stored page leaves the checkbox cleared and the text field disabled.
     * Otherwise the text is shown and is editable unless the panel is read-only.
     */
    protected void initSelectPage() {
        String value = getSelectedPage();
        if (value == null || value.isEmpty()) {
          m_checkBoxSelectPage.setSelected(false);
          m_textFieldSelectPage.setText(null);
            m_textFieldSelectPage.setEditable(false);
          m_textFieldSelectPage.setEnabled(false);
      }
      else {
            m_checkBoxSelectPage.setSelected(true);
          m_textFieldSelectPage.setText(value);
            m_textFieldSelectPage.setEditable(!isReadOnly() ? true : false);
        m_textFieldSelectPage.setEnabled(!isReadOnly() ? true : false);
      }
    }

    protected void parseDOM() { parseDOM(null);}

    /**
     * With no DOM, only the DOM tree button is disabled and run is not called. Otherwise the parse
     * runs on the parser thread while a busy panel replaces tagPanel. Afterwards, on the event
     * thread, panelAfterDOMRefresh swaps the panels back and run executes. A SAXException is
     * logged only and run still executes.
     */
    protected void parseDOM(final Runnable run) {
      if (m_domString == null) {
          m_buttonDomTree.setEnabled(false);
          return;
      } else {
          m_buttonDomTree.setEnabled(true);
      }

      // The dialog is not shown here; only its content pane, holding the title, busy label and
      // Cancel button, is placed into the panel.
      final DialogBase loadingDialog = createLoadingDialog("Parsing DOM");
      final Container parsingContainer = loadingDialog.getContentPane();

      if(m_htmlParserThread == null)
        createHTMLParserThread();

      parseSuccess = true;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    m_webPanelDataModel.parseDOM(m_domString);
                }
                 catch (SAXException sax) {
                     Log.error(sax);
                }
                catch (Exception e) {
                  parseSuccess = false;
                    Log.error(e);
                }
                finally {
                  try {
                    // invokeAndWait keeps the parser thread blocked until the UI update and run
                    // have finished, so later tasks on the same executor, such as handleUIInit's
                    // wiring, see the completed state.
                    SwingUtilities.invokeAndWait(new Runnable() {

                      @Override
                      public void run() {
                        panelAfterDOMRefresh(parsingContainer);
                        if(run != null)
                          run.run();
                      }
                    });
                  }
                  catch (Exception e) {
                    Log.error(e);
                  }
                  finally {
                    if (discard)
                      discard = false;
                  }
                }
            }
        };

        // Stays disabled until panelAfterDOMRefresh re-enables it.
        m_buttonRefresh.setEnabled(false);
      showLoadingPanel(parsingContainer);
      if (discard) {
      }
      try {
        // Once cleanup has shut the executor down, execute throws RejectedExecutionException,
        // which is logged at info level, and no parse takes place.
        m_htmlParserThread.execute(runnable);
      } catch(RejectedExecutionException ree) {
        // the parser executor no longer accepts tasks
        Log.info("Thread interrupted while parsing DOM");
      } catch(Exception e) {
        Log.error(e);
      }
    }

    /**
     * Replaces the field with a new single-thread executor; handleDOMRefresh calls this again
     * after cleanup has shut the old one down.
     */
    private void createHTMLParserThread()
    {
      m_htmlParserThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
          @Override public Thread newThread(Runnable r) {
              return new Thread(r, "HTML Parser Thread");
          }
      });
    }

    /**
     * Each call replaces m_loadingBusyLabel, so cleanLoadingDialog only cleans the most recent
     * busy label. buttonStop is created by initUI, so this must only be called after initUI has
     * run.
     */
    private DialogBase createLoadingDialog(final String title)
    {
      final DialogBase loadingDialog = new DialogBase(m_context.getMainFrame(), title, true);
        m_loadingBusyLabel = new BusyLabel();
      loadingDialog.setBackground(Color.white);;
      loadingDialog.setSize(200, 100);
      loadingDialog.getContentPane().setLayout(new MigLayout("", "[]", "[][]"));
      loadingDialog.getContentPane().add(new JLabel(title), "newline");
        loadingDialog.getContentPane().add(m_loadingBusyLabel, "align x center, wrap");
      // A Swing component has only one parent, so adding the shared Cancel button here moves it
      // out of any earlier loading container.
      loadingDialog.getContentPane().add(buttonStop, "wmin 50, wmax 50, wrap");
      loadingDialog.addWindowListener(new WindowAdapter(){
        public void windowClosing(WindowEvent windowEvent){
            // Resetting breaks the barrier for a waiting DOM-fetch worker, whose await then throws
            // BrokenBarrierException and ends the wait early.
            m_cyclicBarrier.reset();
          cleanLoadingDialog();
          loadingDialog.dispose();
        }
        
      });
      // With DO_NOTHING_ON_CLOSE, closing goes only through the listener above, which resets the
      // barrier before disposing.
      loadingDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        m_loadingBusyLabel.setBusy(true);
      return loadingDialog;
    }

    private void cleanLoadingDialog() {
        if( m_loadingBusyLabel != null)
            m_loadingBusyLabel.cleanup();
    }

    /**
     * Builds a white panel holding a title and a running busy indicator, like createLoadingDialog
     * but without a window or Cancel button.
     */
    private JPanel createLoadingPanel(final String title)
    {
      final JPanel loadingPanel = new JPanel();
      final BusyLabel busyLabel = new BusyLabel();
      loadingPanel.setBackground(Color.white);;
      loadingPanel.setSize(200, 100);
      loadingPanel.setLayout(new MigLayout("", "[]", "[][]"));
      loadingPanel.add(new JLabel(title), "newline");
      loadingPanel.add(busyLabel, "align x center, wrap");
      busyLabel.setBusy(true);
      return loadingPanel;
    }

    /**
     * Runs on the event thread after the queued parse work, scheduled by handleUIInit.
     */
    protected void initPanelFromCommand()
    {
        m_textFieldSearchAttr.addCaretListener(this);
        m_textFieldElementSelectorValue.addCaretListener(this);
      // Any change in the contains-search text re-filters the result list and marks the panel
      // dirty.
      m_textFieldSearch.addCaretListener(new CaretListener() {
          @Override
          public void caretUpdate(CaretEvent e) {
              setSelectedElements();
              enableSaveButton();
          }
      });
    }

   /**
    * Fetches only when no DOM is held; a non-empty DOM is left as it is.
    */
   protected void domRefresh() {
      if(m_domString == null || m_domString.isEmpty()) {
       handleDOMRefresh();
     }
   }

    /**
     * Most components are created only when their field is still null, so a subclass may create
     * them first; in that case the listeners inside those branches are not attached. Some
     * listeners, such as those on the attribute radio button and the filter checkbox, are attached
     * unconditionally. The method ends by setting the initial filter and selector state and doing
     * the layout.
     */
    private void initUI() {

    // Set up the panels
        resultPanel = new JPanel();

        tagPanel = new JPanel();
    panelSelectors = new JPanel();
    rootPanel = new JPanel();
    m_filterPanel = new JPanel(new MigLayout("nocache", "[][]", "[][][][]"));  

    // Text Fields
    if(m_textFieldIndex == null)
      m_textFieldIndex = new JFocusTextField();
    if(m_textFieldSearch == null)
      m_textFieldSearch = new JFocusTextField();
    if(m_textFieldValue == null)
      m_textFieldValue = new JFocusTextField();
    if(m_textFieldAttr == null)
      m_textFieldAttr = new JFocusTextField();
    if(m_textFieldSearchAttr == null) {
      m_textFieldSearchAttr = new JFocusTextField();
      m_textFieldSearchAttr.addCaretListener(this);
    }
    if(m_textFieldElementValue == null)
      m_textFieldElementValue = new JFocusTextField();

    // Cancel joins the fetch barrier only when a worker is waiting. This releases the worker with
    // m_domString still null, which leads panelAfterDOMRefresh to show the error panel.
    if(buttonStop == null) {
      buttonStop = new JButton("Cancel");
      buttonStop.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                if (!m_cyclicBarrier.isBroken() && m_cyclicBarrier.getNumberWaiting() > 0) {
                  m_cyclicBarrier.await();
                }
            }
            catch (InterruptedException e) {
              Log.error(e);
            }
            catch (BrokenBarrierException e) {
            }
        }
      });
    }

    // One paste menu serves the selector text field; pasting sets the field only when the
    // clipboard holds non-empty text.
    if(pasteMenu == null) {
      pasteMenu = new JPopupMenu();
      pasteItem = new JMenuItem("Paste");
      pasteItem.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent eventListener) {
            String result = m_webPanelClipboardController.getClipboardContents();
            if (result != null && !result.isEmpty()) {
              m_textFieldElementSelectorValue.setText(result);
            enableSaveButton();
            }
        }
      });
    }

    if(m_textFieldElementSelectorValue == null) {
      m_textFieldElementSelectorValue = new JFocusTextField();
            m_textFieldElementSelectorValue.addMouseListener(new MouseListener() {
        @Override
        public void mouseClicked(MouseEvent event) {}

        @Override
        public void mouseEntered(MouseEvent event) {}

        @Override
        public void mouseExited(MouseEvent e) {}

        @Override
        public void mousePressed(MouseEvent e) {
          // Both pressed and released are checked because platforms differ in which mouse event is
          // the popup trigger.
          if (e.isPopupTrigger()) {
                      String result = m_webPanelClipboardController.getClipboardContents();
                      pasteItem.setEnabled(result != null && !result.isEmpty() && m_textFieldElementSelectorValue.isEditable() && m_textFieldElementSelectorValue.isEnabled());
            pasteMenu.show(e.getComponent(), e.getX(), e.getY());
          }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
          if (e.isPopupTrigger()) {
                      String result = m_webPanelClipboardController.getClipboardContents();
                      pasteItem.setEnabled(result != null && !result.isEmpty() && m_textFieldElementSelectorValue.isEditable() && m_textFieldElementSelectorValue.isEnabled());
            pasteMenu.show(e.getComponent(), e.getX(), e.getY());
          }
        }
      });
    }

    // Hovering over the icon opens the selector override menu at once, with no click needed.
    if (m_labelDetails == null) {
      m_labelDetails = new JLabel(new ImageIcon(UIDefines.IMG_COMMENT32));
      m_labelDetails.addMouseListener(new MouseListener() {
        @Override
        public void mouseClicked(MouseEvent event) {}

        @Override
        public void mouseEntered(MouseEvent event) {
                    m_menuDetails.show(event.getComponent(), event.getX(), event.getY());
        }

        @Override
        public void mouseExited(MouseEvent e) {}

        @Override
        public void mousePressed(MouseEvent e) {}

        @Override
        public void mouseReleased(MouseEvent e) {}
      });
    }

    if (overrideMenuItem == null) {
      overrideMenuItem = new JCheckBoxMenuItem("override");
      overrideMenuItem.addActionListener(new ActionListener() {
        @Override 
        public void actionPerformed(ActionEvent event) {
          actionOverrideMenuItem();
        }
      });
    }

    if (useSelectedMenuItem == null) {
      useSelectedMenuItem = new JCheckBoxMenuItem("use selected");
      useSelectedMenuItem.addActionListener(new ActionListener() {
        @Override 
        public void actionPerformed(ActionEvent event) {
          actionUseSelectedMenuItem();
        }
      });
    }
    // The button group makes "use selected" and "override" mutually exclusive.
    final ButtonGroup menuGroup = new ButtonGroup();
        menuGroup.add(useSelectedMenuItem);
        menuGroup.add(overrideMenuItem);

        // Rebuilt on each initUI call, replacing the menu created by the field initializer.
        m_menuDetails = new JPopupMenu();
        m_menuDetails.add(useSelectedMenuItem);
        m_menuDetails.addSeparator();
        m_menuDetails.add(overrideMenuItem);

    //
    // Attribute Override menu for info label
    //
    if (m_labelAttrDetails == null) {
      m_labelAttrDetails = new JLabel(new ImageIcon(UIDefines.IMG_COMMENT32));
      m_labelAttrDetails.addMouseListener(new MouseListener() {
        @Override
        public void mouseClicked(MouseEvent event) {}

        @Override
        public void mouseEntered(MouseEvent event) {
          // The attribute override menu opens only when the filter checkbox and the attribute
          // radio button are both selected.
          if (m_checkBoxNoFilter.isSelected() &&  m_radioButtonAttr.isSelected()) {
                      m_menuAttrDetails.show(event.getComponent(), event.getX(), event.getY());
          }
        }

        @Override
        public void mouseExited(MouseEvent e) {}

        @Override
        public void mousePressed(MouseEvent e) {}

        @Override
        public void mouseReleased(MouseEvent e) {}
      });
    }

    if (overrideMenuAttrItem == null) {
      overrideMenuAttrItem = new JCheckBoxMenuItem("override");
      overrideMenuAttrItem.addActionListener(new ActionListener() {
        @Override 
        public void actionPerformed(ActionEvent event) {
                  handleOverrideAttrMenuItem();
        }
      });
    }

    if (useSelectedMenuAttrItem == null) {
      useSelectedMenuAttrItem = new JCheckBoxMenuItem("use selected");
      useSelectedMenuAttrItem.addActionListener(new ActionListener() {
        @Override 
        public void actionPerformed(ActionEvent event) {
                  handleUseSelectedAttrMenuItem();
        }
      });
    }

    final ButtonGroup menuGroup2 = new ButtonGroup();
        menuGroup2.add(useSelectedMenuAttrItem);
        menuGroup2.add(overrideMenuAttrItem);

        m_menuAttrDetails = new JPopupMenu();
        m_menuAttrDetails.add(useSelectedMenuAttrItem);
        m_menuAttrDetails.addSeparator();
        m_menuAttrDetails.add(overrideMenuAttrItem);


    /**
     *  Filter style radio button set
     *  Use for Attribute Value Lookup
     *  OR 
     *  Page Text Search
     */
    filterRadioButtonGroup = new ButtonGroup();
    // On a first build both radio buttons are still null here, and ButtonGroup.add ignores null;
    // they are added to the group again after they are created below.
    filterRadioButtonGroup.add(m_radioButtonContains);
    filterRadioButtonGroup.add(m_radioButtonAttr);
    filterRadioButtonGroup.add(m_radioButtonNone);
    //
    // Sets up the Refresh button, which fetches the DOM again
    if(m_buttonRefresh == null) {
       // The Refresh button fetches a fresh DOM from the device through handleDOMRefresh.
       m_buttonRefresh = new JButton(IMG_SNAPSHOT24) { 
          @Override 
          public void setEnabled(boolean b) {
              super.setEnabled(b);
          } 
       };
       m_buttonRefresh.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent event) {
             handleDOMRefresh();
          }
       });
       m_buttonRefresh.setToolTipText(Messages.WebPanel_33);
    }

    // Sets up the SelectElementList Section of the panel
        if (m_listElement == null) {
          // Single selection, because the index field and the data model's selected element follow
          // one selected row.
          m_listElement = new JList();
          m_listScroll = new JScrollPane(m_listElement);
          m_listElement.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // copy to clipboard
          final ActionMap map = m_listElement.getActionMap();
          // Binds ctrl C to the transfer handler's copy action on the list.
          map.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
          
          final InputMap imap = m_listElement.getInputMap();
          imap.put(KeyStroke.getKeyStroke("ctrl C"), TransferHandler.getCopyAction().getValue(Action.NAME));
          
          m_listElement.setTransferHandler(new ListTransferHandler());
          new TransferActionListener();

          // Each cell shows a 1-based position followed by the element's markup; for example, the
          // third element (index 2) renders as "3) " plus its markup. Non-Element values render as
          // empty text.
          m_listElement.setCellRenderer(new ListCellRenderer() {
          @Override 
          public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String val = "";
            if (value instanceof Element)
            {
                      val = Integer.toString(index+1) + ") " + XMLUtil.toStringNoError((Element)value);
            }
            
            DefaultListCellRenderer renderer = new DefaultListCellRenderer();
            
            // ToolTipManager is shared by the whole application, so this one-millisecond initial
            // delay applies to every tooltip once any cell is rendered.
            ToolTipManager.sharedInstance().setInitialDelay(1);
            ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
            
            JTextField textField = new JTextField();
            
            JScrollPane scrollPane = new JScrollPane(textField);
            scrollPane.setPreferredSize(new Dimension(30, 300));

            // show the element markup as plain text, not as HTML
            renderer.putClientProperty("html.disable", Boolean.TRUE); 
            // The tooltip repeats the full cell text, which is useful when the markup is wider
            // than the list.
            renderer.setToolTipText(val);
            
            return renderer.getListCellRendererComponent(list, val, index, isSelected, cellHasFocus);
          }

        });
          // The right-click menu copies the selected row in the same numbered format as the
          // renderer.
          final JPopupMenu popupMenu = getListElementPopupMenu();
          m_listElement.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          if (e.isPopupTrigger()) {
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
              }
        @Override
        public void mouseReleased(MouseEvent e) {
                  if (e.isPopupTrigger()) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
          }
        }
      });
          // Row selection is mirrored into the index field and into the model's selected element.
          m_listElement.addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
                  listSelectionChanged(e);
        }
      });
    }

        tagPanel.setBorder(null);

    // Don't show Checked and Unchecked
    DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
    // The initial action list leaves out CHECKED and UNCHECKED; updateActionList restores them
    // when a single checkbox is listed.
    for (int i =0;i<ELEMENT_ACTIONS.length;i++) {
      if ((ELEMENT_ACTIONS[i] != ActionSelectors.CHECKED) && (ELEMENT_ACTIONS[i] != ActionSelectors.UNCHECKED)) {
        comboBoxModel.addElement(ELEMENT_ACTIONS[i]);
      }
    }


    // Sets up the Action DropDown


    if(m_comboAction == null) {
            m_comboAction = new JComboBox();
      m_comboAction.setModel(comboBoxModel);
      // Changing the action decides whether the value field is usable (see handleElementAction).
      m_comboActionActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
                  handleElementAction();
                  enableSaveButton();
        }
      };
      m_comboAction.addActionListener(m_comboActionActionListener);
    } 

    if(m_comboElementSelector == null) {
      // Changing the selector kind refills the selector values and the attribute lists (see
      // handleElementProperties).
      m_comboElementSelectorAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
                  handleElementProperties();
                  enableSaveButton();
        }
      };
            m_comboElementSelector = new JComboBox();

      // A DefaultComboBoxModel built from a non-empty array selects its first entry, so the
      // selector kind is never null after this.
      m_comboElementSelector.setModel(new DefaultComboBoxModel(ELEMENT_PROPERTIES));
      m_comboElementSelector.addActionListener(m_comboElementSelectorAction);
    } 
    //
    // Sets up the DOM Button
    if(m_buttonDomTree == null) {
            m_buttonDomTree = new JButton(Messages.WebPanel_0);
            m_buttonDomTree.addActionListener(new ActionListener() {

        @Override 
        public void actionPerformed(ActionEvent event) {
          createDOMDialog();
        }
      });
    }

    // The text entry starts hidden; the selector value combo is shown until override, XPath or CSS
    // is used.
    m_textFieldElementSelectorValue.setVisible(false);
    if(m_buttonEvaluateCSS == null) {
      m_buttonEvaluateCSS = new JButton("Evaluate");
      m_buttonEvaluateCSS.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
                  // Sends the typed CSS selector to the device for conversion to an XPath (see
                  // handleCSSSelect).
                  handleCSSSelect(m_textFieldElementSelectorValue.getText());
        }
      });
    }
    m_buttonEvaluateCSS.setVisible(false);

    // Initially invisible and insensitive, 
    // no need to turn 'on'
    m_textFieldSearchAttr.setVisible(false);
        // The attribute-value override field is enabled only later, by the override menu item or
        // the attribute radio button.
        m_textFieldSearchAttr.setEnabled(false);

    // Attribute Text Field
    // Contains Text Field
    // Index Select Text Field
        m_textFieldSearch.setEnabled(false);
        m_textFieldIndex.setEnabled(false);
    m_textFieldSearch.setEnabled(false);

    // select the Attribute
    m_comboAttrActionListener = new ActionListener() {
      @Override
      public void actionPerformed (ActionEvent event) {
          // For each selector kind the value combo is refilled from a different lookup; XPath
          // re-evaluates the typed expression, and CSS uses the XPath the device returned for the
          // last evaluated selector.
          switch((ElementSelectors) m_comboElementSelector.getSelectedItem()) {
              case NAME:
                setAttributeValueComboForName((String)m_comboAttr.getSelectedItem());
                break;
              case ID:
                setAttributeValueComboForID((String)m_comboAttr.getSelectedItem());
                break;
              case TEXT:
                setAttributeValueComboByText((String)m_comboAttr.getSelectedItem());
                break;
              case TAG:
                setAttributeValueByTag((String)m_comboAttr.getSelectedItem());
                break;
              case XPATH:
                setAttributeValuesForElementsXPath(m_textFieldElementSelectorValue.getText(), (String)m_comboAttr.getSelectedItem());
                break;
              case CSS:
                setAttributeValuesForElementsXPath(m_webPanelDataModel.getCSSXPath(), (String)m_comboAttr.getSelectedItem());
                break;
              default:
                //nothing
                break;
          }

        // clear out the value
        if (m_comboAttrValue.getItemCount()>0) {
          m_comboAttrValue.setSelectedItem ("");
        }       

      }
    };

    if(m_comboAttr == null) {
            m_comboAttr = new JComboBox();
      m_comboAttr.addActionListener(m_comboAttrActionListener);
    }
    // The attribute combo is enabled only once the attribute filter radio button is selected.
    m_comboAttr.setEnabled (false);

    // Radio Buttons for Filter Set: Attribute and Contains
    // Contains option enables the search text field
    m_radioButtonContainsActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
                handleContainsRadioButton();
        enableSaveButton();
      }
    };

    if(m_radioButtonContains == null) {
            m_radioButtonContains = new JRadioButton(Messages.WebPanel_12);
      m_radioButtonContains.addActionListener(m_radioButtonContainsActionListener);
    }

    // CheckBox for Enabling Index
    // Contains Index Selection Text Field
    if(m_checkBoxIndex == null) {
          // Unchecking resets the index text to "1"; checking enables the field so the index
          // narrows the list.
          m_checkBoxIndex = new JCheckBox(Messages.WebPanel_11);
      m_checkBoxIndex.addActionListener(m_checkBoxIndexActionListener = new ActionListener() {
        @Override
        public void actionPerformed (ActionEvent event) {
          m_textFieldIndex.setEnabled(m_checkBoxIndex.isSelected());
          if (!m_checkBoxIndex.isSelected())
                    m_textFieldIndex.setText("1");
          setSelectedElements();        // re-filter to make sure
          enableSaveButton();
        }
      });
    } 

    // radio button for attribute filtering
        m_radioButtonAttrActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                selectAttributeComboAction();
        enableSaveButton();
            }
        };

    if(m_radioButtonAttr == null) {
      m_radioButtonAttr = new JRadioButton(Messages.WebPanel_9);
        }
    // Attached even when the button was created earlier, unlike the listeners inside the null
    // checks.
    m_radioButtonAttr.addActionListener(m_radioButtonAttrActionListener);
    // Both buttons are non-null now, so this time they actually join the group.
    filterRadioButtonGroup.add(m_radioButtonContains);
    filterRadioButtonGroup.add(m_radioButtonAttr);

    // Selecting this checkbox enables the attribute and contains filter options; clearing it
    // disables and empties them (see actionNoFilterSelected).
    m_checkBoxNoFilterActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
                actionNoFilterSelected();
                setSelectedElements();
        enableSaveButton();
            }
    };

    if(m_checkBoxNoFilter == null) {
      m_checkBoxNoFilter = new JCheckBox(Messages.WebPanel_66);
    }
    m_checkBoxNoFilter.addActionListener(m_checkBoxNoFilterActionListener);
    // Filtering starts off, with every filter control disabled.
    m_checkBoxNoFilter.setSelected(false);


    // Inspect Buttons
    // Inspect On button and Inspect Off Button

    //
    // Sets up the Inspect Button
    if(m_buttonInspectOn == null) {
            m_buttonInspectOn = new JButton(Messages.WebPanel_2);
      m_buttonInspectOn.addActionListener(new ActionListener() {
        @Override 
        public void actionPerformed(ActionEvent event) {
          // Starts an element inspect on the device, scoped by the page-selection text.
          inspectElement(m_textFieldSelectPage.getText(), true);
        }
      });
    }
    //
    // Sets up the Inspect Off Button
    if(m_buttonInspectOff == null) {
            m_buttonInspectOff = new JButton(Messages.WebPanel_3);
      m_buttonInspectOff.addActionListener(new ActionListener() {
        @Override 
        public void actionPerformed(ActionEvent event) {
                    stopInspectPublisher();

        }
      });
    }

    // Selector Value Combo Box
    m_comboSelectorValueActionListener = new ActionListener() {
      // Choosing a selector value resets the override and index state and then recomputes
      // attributes and results.
      @Override
      public void actionPerformed(ActionEvent event) {
                handleSelectedElement();
        enableSaveButton();
      }
    };
    if(m_comboSelectorValue == null) {
      m_comboSelectorValue = new JComboBox();
      m_comboSelectorValue.addActionListener(m_comboSelectorValueActionListener);
      // Needs the data model, since the initial values are the names of all nodes;
      // handleElementProperties refills the combo for each selector kind.
      m_comboSelectorValue.setModel(new DefaultComboBoxModel(m_webPanelDataModel.getAllNodeNamesArray())); 
    }


    // Combo Box for Attribute Values
    // Attribute Selection
    if(m_comboAttrValue == null) {
            m_comboAttrValue = new JComboBox();
      m_comboAttrValue.setEnabled(false);

      // Changing the attribute value re-filters the result list.
      m_comboAttrValue.addActionListener(new ActionListener() {
            @Override
        public void actionPerformed(ActionEvent event) {
                setSelectedElements();
          enableSaveButton();
        }
      });
    }

    // Attribute Text Field
    m_textFieldAttr.setEnabled(false);

    // Text Field for selecting by Indexing into result list
    m_textFieldIndex.addKeyListener(new KeyListener() {
      @Override public void keyPressed(KeyEvent keyEvent) {}

      @Override public void keyReleased(KeyEvent e) {}

      @Override
      public void keyTyped(final KeyEvent e) {
          // Only digits are accepted
          if(!Character.isDigit(e.getKeyChar())) {
              // Only typed digits reach the field; every other character is consumed.
              e.consume();
            return;
          }

            // Filtering is deferred because, when keyTyped runs, the character has not yet been
            // inserted into the field's text.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  if(m_textFieldIndex.isEditable() && m_textFieldIndex.isEnabled()) {
                        setSelectedElements();
                    enableSaveButton();
            }

          }
        });
      }
    });

    // Value Text Field: search elements by text
    m_textFieldValueCaretListener = new CaretListener() {
      @Override
      public void caretUpdate(CaretEvent caretEvent) {
        // Only the TEXT selector reacts to edits in this field.
        if (m_comboElementSelector.getSelectedItem() == ElementSelectors.TEXT) {
          setElementsByText(m_textFieldValue.getText());
        }
      }
    };
    m_textFieldValue.addCaretListener(m_textFieldValueCaretListener);

    // Renderer for Attribute Value Combo Box
    m_comboAttrValue.setRenderer(new ListCellRenderer() {
      // Each value entry gets its full text as a tooltip, which helps with long attribute values.
      @Override 
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String val = "";
        if (value instanceof String)
          {
                   val = (String)value;
          }
        DefaultListCellRenderer renderer = new DefaultListCellRenderer();
        renderer.setToolTipText(val);
        Component cmp = renderer.getListCellRendererComponent(list, val, index, isSelected, cellHasFocus);
        return cmp;
      }
    });

    // Sets the filter controls to their starting state before the first layout; the two calls
    // after it derive the attribute lists and results from the current selector.
    actionNoFilterSelected();         // select no filter option... set filter panel to starting point. 
    handleSelectedElement();
    handleElementAction();

    // Layout runs last, once every component it places exists.
    layoutComponents();
    ComponentUtils.makeWhite(this);
    ComponentUtils.makeWhite(tagPanel);
    ComponentUtils.makeWhite(m_filterPanel);
    ComponentUtils.makeWhite(panelSelectors);
    ComponentUtils.makeWhite(resultPanel);
    ComponentUtils.makeWhite(m_textFieldSelectPage);
    // makeWhite descends nested panels to whiten checkboxes, radio buttons and combos that
    // ComponentUtils.makeWhite on the containers does not reach.
    makeWhite(rootPanel);
        makeWhite(this);

  }
    // popup menu for copy of the list item
    private JPopupMenu getListElementPopupMenu() {
    // Builds a one-item menu that copies the selected row. With no selection, the index is -1 and
    // the value null, so empty text is copied.
    final JPopupMenu popupMenu = new JPopupMenu("");
    final JMenuItem jMenuItem = new JMenuItem(Messages.MSG_COMPONENT_COPY_4);
    jMenuItem.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent event) {
        JList list = m_listElement;
        int index = list.getSelectedIndex();
        Object value = list.getSelectedValue();
        String val = "";
        if (value instanceof Element)
        {
                  val = Integer.toString(index+1) + ") " + XMLUtil.toStringNoError((Element)value);
        }
        StringSelection stringSelection = new StringSelection(val);
        // The panel is registered as clipboard owner; its lostOwnership does nothing.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, QTPWebPanel.this);
      }
    });
    popupMenu.add(jMenuItem);
    return popupMenu;
  }

  /**
   *  Set up the Panels ---
   * Filter Panel:
   * Select Panel:
   * Result Panel:
   * Common Elements Panel
   */
    protected void layoutComponents() {
      /**
     * Tag Panel (primary panel) contains all others
     */
        tagPanel.setLayout(new MigLayout("insets 0", "[fill][fill]", "0px[fill][fill][fill][][][][][]"));
         
        /**
         * Panel to select the search method and value
         */
      panelSelectors.setLayout(new MigLayout("nocache", "[][]", "1px[]1px[]"));
      panelSelectors.add(m_labelElementSelector, "align left");
      panelSelectors.add(m_comboElementSelector, "align left, width pref:75, wmax 50%, growx, pushx, wrap");
      panelSelectors.add(m_labelSelectValue, "align left");
      // The combo and the text field share one cell through split with hidemode 3, so whichever is
      // hidden takes no space.
      panelSelectors.add(m_comboSelectorValue, "align left, width pref:75, wmax 50%, growx, pushx, split 2, hidemode 3");
      panelSelectors.add(m_textFieldElementSelectorValue, "align  left, width pref:100, wmax 30%, growx, pushx, hidemode 3, split 3");
      panelSelectors.add(m_buttonEvaluateCSS, "align left, hidemode 3");
      panelSelectors.add(m_labelDetails, "align left, hidemode 3");
      panelSelectors.setBorder(BorderFactory.createTitledBorder("Search"));
      
      // Radio Button for Filter BY attribute, plus combo box and LAbels  ...
      m_filterPanel.add(m_radioButtonAttr, "align left");                                          // LH Boundary and Layout for radio button
      m_filterPanel.add(m_comboAttr, "align left, width pref:75, wmax 50%, growx, pushx, wrap");    // Combo Box for Attributes
      m_filterPanel.add(m_labelAttributeValue, "align left");                                            // Label  "values:"
      m_filterPanel.add(m_comboAttrValue, "align left,width pref:75, wmax 50%, split 2, growx, pushx, hidemode 3");  // Combo Box for Values By Attribute
      m_filterPanel.add(m_textFieldSearchAttr, "align left, width pref:75,wmax 30%, split 3, hidemode 3");                    // Text Field to select arbitrary attribute value 
      m_filterPanel.add(m_labelAttrDetails, "wrap, hidemode 3");     // Details label showing the attribute override menu

      /**
       *  contains Filter
       *  "Contains
       *  Text Field
       */
      m_filterPanel.add(m_radioButtonContains, "align left, hidemode 3");                   // Radio Button for Filter BY Contains Text Filter
      m_filterPanel.add(m_textFieldSearch, "align left,   width pref:75, wmax 30%, split 2, growx, pushx, span, growx, hidemode 3, wrap"); // TextField for Text Filter

      // COmpound Border for Filter No Fitler CHeck Box Frame
      final ComponentTitledBorder border = new ComponentTitledBorder(m_checkBoxNoFilter, m_filterPanel);
      m_filterPanel.setBorder(border);


      /**
       *  ADD Subpanels TO main search panel...
       *      COMBO BOX for Selecting OBJECTS By Method
       *   Filter Panel for additional filtering ...
       */
      tagPanel.add(panelSelectors,"newline,growx, pushx, wmax 100% - 10px, span x 2, align x left, wrap, hidemode 3");
      tagPanel.add(m_filterPanel,"newline, growx, pushx, wmax 100% - 10px, span x 2, align x left, wrap, hidemode 3");
          
      // Adds the result list, inspect buttons and action rows below the selectors and filters.
      addCommonElements();
      //
      //  Set up the Layout Manager and align the fields ...
      rootPanel.setLayout(new MigLayout("nocache", "[][]", "1px[fill]2px[fill]"));
      // The page-selection row sits above tagPanel; showLoadingPanel removes tagPanel and
      // panelAfterDOMRefresh adds it back.
      panelSelectPage = createSelectPage();
        addButtonsAndLabelsToPanel(panelSelectPage);
        rootPanel.add(panelSelectPage, "newline, growx, pushx");
        rootPanel.add(tagPanel, "newline, growx, pushx");
        rootPanel.setBorder(null);
        makeWhite(rootPanel);
        ComponentUtils.makeWhite(rootPanel);
        
      this.setLayout(new BorderLayout());
      this.add(rootPanel, BorderLayout.CENTER);
      
    }

  /**
   * select page panel
   * 
   * @return
   */
   protected JPanel createSelectPage() {
    // The page text field stays disabled until the checkbox is selected.
    final JPanel panelSelectPage = new JPanel();
        panelSelectPage.setLayout(new MigLayout());
        m_textFieldSelectPage.setEditable(false);
        m_textFieldSelectPage.setEnabled(false);

        // Clearing the checkbox also clears the page text; the field is usable only while checked
        // and not read-only.
        m_checkBoxSelectPage.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        enableSaveButton();
        boolean b = m_checkBoxSelectPage.isSelected();

        m_textFieldSelectPage.setEditable(b && !isReadOnly() ? true : false);
                m_textFieldSelectPage.setEnabled(b && !isReadOnly() ? true : false);

        if (!b) ((QTPWebPanel)QTPWebPanel.this).m_textFieldSelectPage.setText(null);
      }
    });

        panelSelectPage.add(m_checkBoxSelectPage, "align x left, split 3");
        panelSelectPage.add(m_textFieldSelectPage, "align x left, wmax 50%, wmin 150 ");

        ComponentUtils.makeWhite(m_checkBoxSelectPage);
        makeWhite(panelSelectPage);
        ComponentUtils.makeWhite(panelSelectPage);

    return panelSelectPage; 
  }

  /**
   * make the check boxes, radio buttons and combo boxes of this panel white, recursively
   * 
   * @param panel
   */
    protected void makeWhite(JPanel panel) {
      // Recurses only into nested JPanels; components inside other containers, such as scroll
      // panes, are not visited.
      for (int i = 0; i < panel.getComponentCount(); i++) {
        if (panel.getComponent(i) instanceof JPanel) {
            makeWhite((JPanel) panel.getComponent(i));
        }
        if (panel.getComponent(i) instanceof JCheckBox) {
          ComponentUtils.makeWhite((JCheckBox)panel.getComponent(i));
        }
        if (panel.getComponent(i) instanceof JRadioButton) {
          ComponentUtils.makeWhite((JRadioButton)panel.getComponent(i));
        }
        if (panel.getComponent(i) instanceof JComboBox) {
          ComponentUtils.makeWhite((JComboBox)panel.getComponent(i));
        }
      }
    }

  /**
   *  
   *  Add buttons and labels to the panel
   * 
   * @param panel
   */
    protected void addButtonsAndLabelsToPanel(JPanel panel) {

        // Orange warning text; its visibility follows m_showOpNotSupported.
        m_opNotSupportedLabel.setForeground(new Color(255,128,64));
        m_opNotSupportedLabel.setVisible(m_showOpNotSupported);

			// The DOM tree and refresh buttons share the row with the warning label through split
			// 3.
			panel.add(m_buttonDomTree, "newline, split 3,hmin 28, hmax 28");
			panel.add(m_buttonRefresh, "align x left, hmin 28, hmax 28");

            panel.add(m_opNotSupportedLabel, "hmin 28, hmax 28");

    }
  /**
   * 
   *  Support Method: Selct one radio button action and disable all others
   */
    protected void selectAttributeComboAction() {

    // Enables the attribute combos only while the attribute radio button is selected and the panel
    // is not read-only, then re-filters.
    m_radioButtonContains.setSelected(false);
        m_textFieldSearch.setEnabled(m_radioButtonContains.isSelected() && !isReadOnly() ? true : false);
    m_comboAttr.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly() ? true : false);
    m_comboAttrValue.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly() ? true : false);

    // When neither attribute menu item is selected, "use selected" becomes the default, so the
    // value comes from the combo.
    if (!this.useSelectedMenuAttrItem.isSelected() && !this.overrideMenuAttrItem.isSelected()) {
          this.useSelectedMenuAttrItem.setSelected(true);
    }
        m_textFieldSearchAttr.setEnabled(overrideMenuAttrItem.isSelected() && !isReadOnly() ? true : false);
        m_textFieldSearchAttr.setEnabled(overrideMenuAttrItem.isSelected() && !isReadOnly() ? true : false);

      setSelectedElements();
    }

  /**
   *   Create the DOM Dialog Window ...
   */

    private void createDOMDialog() {
    // Opens a non-modal DOM tree window over the parsed document; any earlier window is disposed
    // first. While it is open the Refresh button is disabled, and closing it stops the DOM and
    // inspect publishers and restores the button.
    final DOMTreePanel domTreePanel = new DOMTreePanel();  // Dialog within Dialog
        final Document document = m_webPanelDataModel.getDocument();
    if (document != null)
      domTreePanel.setDocument(document);        // main Method Load DOM

    // At most one DOM tree window exists per panel.
    if (domDialog != null) { domDialog.dispose(); };// clean up any previous dialog
    domDialog = new DialogBase(m_context.getMainFrame(), Messages.WebPanel_39, false);  
    
    domDialog.setSize(800, 800); 
    domDialog.getContentPane().setLayout(new MigLayout("", "[][]", "[][]"));        
    domDialog.getContentPane().add(domTreePanel,"newline, wrap, spanx 2");
    final JButton closeButton = new JButton(Messages.WebPanel_44);          
    final JButton copyDomButton = new JButton(Messages.WebPanel_80);
    final JButton copyXPathButton = new JButton("Copy X Path");
    final JLabel labelXPath = new JLabel("XPath");
    final JTextField fieldXPath = new JTextField();
    copyXPathButton.setEnabled(false);
    fieldXPath.setEnabled(false);

    domDialog.getContentPane().add(labelXPath,"align left, newline, split 2");       


    final JScrollPane scrollPane = new JScrollPane(fieldXPath);
    scrollPane.setBorder(null);

    domDialog.getContentPane().add(scrollPane,"align left, wmin 600, wmax 600, hmin 30, hmax 30");
    domDialog.getContentPane().add(copyXPathButton,"align left, wrap"); 
    domDialog.getContentPane().add(copyDomButton,"align right, skip 1, split 2");
    domDialog.getContentPane().add(closeButton,"align right, wrap");
    // Captured so that closing restores the earlier state. For example, enabled before opening
    // leads to disabled while open and enabled again on close, unless read-only.
    final boolean isEnabled = m_buttonRefresh.isEnabled();
    // Inside this branch isEnabled is true, so the expression is false and the button is disabled
    // while the window is open.
    if(isEnabled)
      m_buttonRefresh.setEnabled(!isEnabled && !isReadOnly() ? true : false);
    // Closing goes through the listener, which stops the publishers before disposing.
    domDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        domDialog.addWindowListener(new WindowListener() {
          @Override public void windowActivated(WindowEvent windowEvent) { }

          @Override public void windowClosed(WindowEvent windowEvent) { }

          @Override
      public void windowClosing(WindowEvent windowEvent) {
            stopDomPublisher();
                  stopInspectPublisher();

            m_buttonRefresh.setEnabled(isEnabled && !isReadOnly() ? true : false);
            domDialog.dispose();
          }
          
          @Override public void windowDeactivated(WindowEvent windowEvent) { }
          @Override public void windowDeiconified(WindowEvent windowEvent) { }
          @Override public void windowIconified(WindowEvent windowEvent) { }
          @Override public void windowOpened(WindowEvent windowEvent) { }
        });

        copyXPathButton.addActionListener(new ActionListener() {
              @Override public void actionPerformed(ActionEvent event) {
                // copy menu XPath
                if (m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH && !isReadOnly()) {
                  // With the XPath selector active, the generated path goes straight into the
                  // selector field; otherwise it is put on the clipboard.
                  m_textFieldElementSelectorValue.setText(fieldXPath.getText());
                  enableSaveButton();
                }
                else {
                    m_webPanelClipboardController.putClipboardContent(fieldXPath.getText());
                }
              }
        });
        copyXPathButton.setToolTipText("Select \"XPath\" to automatically copy generated XPath");
    
        closeButton.addActionListener(new ActionListener() {
              @Override public void actionPerformed(ActionEvent event) {
                stopDomPublisher();
                      stopInspectPublisher();
                m_buttonRefresh.setEnabled(isEnabled && !isReadOnly() ? true : false);
                domDialog.dispose();
              }
        });

        // Copy DOM to Clipboard Action Listener
        copyDomButton.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent event) {
          try {
            StringWriter sw = new StringWriter();                   
            // Serializes the document's root element with indentation and an XML declaration as
            // UTF-8; any failure is rethrown as a RuntimeException on the event thread.
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document.getDocumentElement()), new StreamResult(sw));
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(new StringSelection(sw.toString()), new ClipboardOwner() {
              @Override
              public void lostOwnership(Clipboard clipboard, Transferable contents) {
                // do nothing
              }
            });                     
          } catch (Exception ex) {
            throw new RuntimeException("Error converting to String", ex);
          }
              }
        });
    // Inspect start hands the tree to a fresh inspect controller, and inspect stop halts both
    // publishers. Selecting a node computes its XPath and, while inspect is on, sends an inspect
    // request for that XPath.
    domTreePanel.getDOMNodeEventDispatcher().addListener(new DOMNodeEventListener() {
      public void onEvent(DOMNodeHoverEvent event) { }
      public void onEvent(InspectStartEvent event) { 
              doXpathInspectForDomTreePanel(domTreePanel);
      }
          public void onEvent(InspectStopEvent event) {
              stopDomPublisher();
                  stopInspectPublisher();
          }
      public void onSearch(DOMNodeSelectEvent event) {}
      public void onEvent(DOMNodeSelectEvent event) {
        if(event.getNode() != null) {
          // displayHelper is an HtmlDisplayHelper, which turns the selected tree node into an
          // XPath string.
          final String path = displayHelper.toXPath(event.getNode());
          fieldXPath.setText(path);
          copyXPathButton.setEnabled(!isReadOnly());
          if (domTreePanel.isInspectOn()) {
              doInspectXpathForField(m_textFieldSelectPage.getText(), ElementSelectors.XPATH, path, null, null, null, null);
          }
        }
      }
    });
    domDialog.setVisible(true);
  }


  /**
   * start the inspect on a different executor not DOM Publisher executor
   * @param domTreePanel
   */
    protected void doXpathInspectForDomTreePanel(final DOMTreePanel domTreePanel) {
      // Shuts down and replaces the inspect controller with a new one that reports to the tree
      // panel. Later stopInspectPublisher calls act on this new controller. Starting runs as a
      // background task so the event thread is not blocked.
      if (m_webPanelInspectController != null)
        m_webPanelInspectController.shutdown();
      m_webPanelInspectController = new WebPanelInspectController(deviceModel.getMCD());
    m_webPanelInspectController.addInspectListener(domTreePanel);
    final Runnable startInspectController = new Runnable() {
      @Override public void run() {
        try {
              m_webPanelInspectController.startPublishing();
        }
        catch (Exception e) {
          Log.error(e);
        }
      }
    };
    // startPublishing may block, so it runs on the context's background task manager.
    m_context.getBackgroundTaskManager().executeTask(startInspectController); 
  }


  
  /**
   *  Process the attribute list for selected elements
   *  This is to set the Attribute Value Combo List
   * 
   * @param xPath
   * @param attribute
   */
    protected void setAttributeValuesForElementsXPath(final String xPath, final String attribute) {
    // Lists every element matched by the XPath with that attribute in the result list. The value
    // combo gets the model's attribute values plus each element's own value when it is not already
    // present. Element.getAttribute returns empty text for a missing attribute, so an empty value
    // can join the list.
    final DefaultListModel listModel = new DefaultListModel();

    List<Element> allElements = m_webPanelDataModel.evaluateXPathExpression(xPath, attribute);
    List<String> attributeValues = m_webPanelDataModel.getAllAttributeValues(allElements, attribute);
    for (Element element : allElements) {    
      listModel.addElement(element);
            String val = element.getAttribute(attribute);
            if (!attributeValues.contains(val))
            {
              attributeValues.add(val);
            }
    }
    // updateListModel also selects the first row, which updates the index field.
    updateListModel(listModel);
    // Setup the Sortable Model before setting model to Combo Box
    final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeValues);
    m_comboAttrValue.setModel (comboModel);

  }

  /**
   * The name comes from the combo or, with override selected, from the text field. A blank name
   * returns early and leaves the value combo as it was. Unlike the ID and text variants, an empty
   * attribute is still passed to the model.
   */
  protected void setAttributeValueComboForName(String attribute) {
    List<String> attributeValues = new ArrayList<String>(); // empty VAlues List if not overriden
        String name = (String) m_comboSelectorValue.getSelectedItem();  // Get the element name
    if (overrideMenuItem.isSelected()) {
      name = m_textFieldElementSelectorValue.getText();   // Is the user over-riding the default combo box selection
    }

    if (name == null || name.isEmpty()) return; // nothing selected, nothing to look up
    attributeValues = m_webPanelDataModel.getAttributeValuesForNamedElement(name,  attribute);   
    final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeValues);
    m_comboAttrValue.setModel(comboModel);
        setSelectedElements();
    return;
  }

  /**
   * A blank ID returns early. A blank attribute yields an empty value list, which still replaces
   * the value combo.
   */
  protected void setAttributeValueComboForID(String attribute) {
    List<String> attributeValues = new ArrayList<String>(); // empty VAlues List if not overriden
    String id = (String) m_comboSelectorValue.getSelectedItem();  // Get the element id
    if (overrideMenuItem.isSelected()) {
      id = m_textFieldElementSelectorValue.getText();   // Is the user over-riding the default combo box selection
    }

    if (id == null || id.isEmpty()) return; // nothing selected, nothing to look up
    if (attribute != null && !attribute.isEmpty()) {
      attributeValues = m_webPanelDataModel.getAttributeValuesForElementWithID(id,  attribute);
    }
    final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeValues);
    m_comboAttrValue.setModel (comboModel);
        setSelectedElements();
    return;
  }

  // search contains value
  protected void setAttributeValueComboByText(String attribute) {
    // Same flow as the ID variant, looking elements up by their text.
    List<String> attributeValues = new ArrayList<String>(); // empty VAlues List if not overriden
    String text = (String) m_comboSelectorValue.getSelectedItem();  // Get the element text
    if (overrideMenuItem.isSelected()) {
      text = m_textFieldElementSelectorValue.getText();   // Is the user over-riding the default combo box selection
    }
    if (text == null || text.isEmpty()) return; // nothing selected, nothing to look up

    if (attribute != null && !attribute.isEmpty()) {
      attributeValues = m_webPanelDataModel.getAttributeValuesForElementWithText(text,  attribute);
    }
    final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeValues);
    m_comboAttrValue.setModel (comboModel);
        setSelectedElements();
    return;
  }

  protected void setAttributeValueByTag(String attribute) {
    List<String> attributeValues = new ArrayList<String> (); // empty Values List if not over-ridden
    // The tag always comes from the combo; the override text field is not consulted for tags.
    final String tag = (String) m_comboSelectorValue.getSelectedItem();  // Get the tag name

    if (tag == null || tag.isEmpty()) return; // nothing selected, nothing to look up

    if (attribute != null && !attribute.isEmpty()) {
      attributeValues = m_webPanelDataModel.getAttributeValuesForElementWithTag(tag,  attribute);
    }
    final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeValues);
    m_comboAttrValue.setModel (comboModel);
        setSelectedElements();
    return;
  }


  /**
   * handle caret event for selector, attribute, attribute value
   */
    @Override
    public void caretUpdate(CaretEvent caretEvent) {
    
      // Caret events from read-only or disabled text fields are ignored, including those caused by
      // programmatic text changes to disabled fields.
      if (caretEvent.getSource() instanceof JTextField && (!((JTextField)caretEvent.getSource()).isEditable() || !((JTextField)caretEvent.getSource()).isEnabled()))
      {
          return;
      }

    // xpath selector values are evaluated on the xpath executor,
    // everything else filters the elements directly
    if(caretEvent.getSource() == m_textFieldElementSelectorValue && (m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH))
    {
        // XPath entries are evaluated on the XPath executor; every other source re-filters at once
        // on the event thread.
        handleXPathEntry(m_textFieldElementSelectorValue.getText());
    }
    else {
        setSelectedElements();
    }
    }

    /**
     * Each caret change queues one evaluation. With a single thread they run in order, so the last
     * one queued decides the final UI.
     */
    protected void handleXPathEntry(final String xPath) {
      Runnable runnable = new Runnable() {
        @Override public void run() {
        actionXPathEntry(xPath);
      }
    };
    // Needs the executor that showPanel creates; after cleanup has shut it down, execute throws
    // RejectedExecutionException.
    x_pathElementSelector.execute(runnable);

  }

    protected void actionXPathEntry(String xPath) {
    // Collect all attribute names of the matching elements
    final List<String> tagArray = new ArrayList<String>();

    final DefaultListModel listModel = new DefaultListModel();
     List<Element> allElements = m_webPanelDataModel.evaluateXPathExpression(xPath, null);

     // Collects the distinct attribute names of all matches in first-seen order. For example,
     // elements with {id, class} and {class, href} give id, class, href.
     for (Element element : allElements)
     {
          listModel.addElement(element);
          for (int ii=0; ii< element.getAttributes().getLength(); ii++) {
            if (!tagArray.contains(element.getAttributes().item(ii).getLocalName()))
          {
            tagArray.add(element.getAttributes().item(ii).getLocalName());
          }
       }     
    } 

    // The Swing models are changed only inside this runnable.
    Runnable run1 = new Runnable() {
      @Override public void run() {
        final SortableComboBoxModel model = new SortableComboBoxModel(tagArray);

        m_comboAttr.setModel(model);
        m_comboAttrValue.setModel(new SortableComboBoxModel()); // Reset Attribute Value List
        updateListModel(listModel);

      }
    };

    // Called from the XPath executor, from the parser thread (CSS) and from the event thread, so
    // the update is moved to the event thread only when needed.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(run1);
    } else {
      run1.run();     // EDT thread.. run immediately
    }
  }

    /**
     * Translate the selected element list into data model Data Node entries
     * README: first entry in the list is used. So only the primary (filtered element) is executed
     * @param listModel
     * @param dataNode  - input node, but contents change
     */
    protected void listModelToDataNode(final ListModel listModel, final DataNode dataNode) {
      // An empty list, or a first entry that is not an Element, leaves dataNode unchanged.
      if ((listModel.getSize() == 0) || !(listModel.getElementAt(0) instanceof Element)) 
        return;

      // Only the first listed element is recorded, matching the filtered primary element.
      final Element element = (Element)listModel.getElementAt(0);
      // Reads the attribute literally named "attribute_name"; getAttribute returns empty text, not
      // null, when it is absent.
      final String name = element.getAttribute("attribute_name");
      final String elementID = element.getAttribute("id");

      dataNode.put("tag", element.getTagName());
      dataNode.put("attribute_name", name == null? "" : name);
      dataNode.put("attribute_id", elementID == null ? "" : elementID);
      final String outerHTML = XMLUtil.outerXML(element).trim();
      final String innerHTML = XMLUtil.innerXML(element).trim();
      // innerText and TextContent both come from getTextContent and are stored trimmed, with empty
      // text for null.
      final String innerText = element.getTextContent();
      final String textContent = innerText;

      dataNode.put("innerHTML", innerHTML);
      dataNode.put("outerHTML", outerHTML);
      dataNode.put("innerText", innerText == null ? "" : innerText.trim());
      dataNode.put("TextContent", textContent == null ? "": textContent.trim());

      // Information about the page being viewed
      final String url = "http://www.pageportal.example"; // FIXME: Use real URL
      dataNode.put("url", url);
    }

  /**
   *  Set the attribute value from the action
   */
    private void handleElementAction() {
    // Only SET_VALUE leaves the value field usable. Actions without a value clear and disable it,
    // and GET_COUNT and GET_VALUE disable it but keep its text.
    if (m_comboAction.getSelectedItem() != null)
    {
      switch ((ActionSelectors)m_comboAction.getSelectedItem())
      {
        case FORM_SUBMIT:
        case NONE:
        case CHECKED:
        case UNCHECKED:
        case CLICK:
        case WAIT_EXISTS:
          m_textFieldElementValue.setText("");
          m_textFieldElementValue.setEnabled(false);
          break;
        case GET_COUNT:
        case GET_VALUE:
          m_textFieldElementValue.setEnabled(false);
          break;
        case SET_VALUE:
          m_textFieldElementValue.setEnabled(!isReadOnly());
          break;
        default:
          break;
      }
    }
    }

  // method to make all the selectors show the select element result
    protected void handleSelectedElement() {
    // Returns the selector row to combo mode, clears the override and index state, then recomputes
    // attributes and results.
    m_labelDetails.setVisible(true);
    m_comboSelectorValue.setVisible(true);
    m_textFieldElementSelectorValue.setVisible(false);

    overrideMenuItem.setSelected(false);
    useSelectedMenuItem.setSelected(true);

    m_checkBoxIndex.setSelected(false);
    selectorDataAction();
    }

  /**
   * Picks the selector value from the text field (override) or from the combo, fills the attribute
   * combos for that selector kind and re-filters.
   */
  protected void selectorDataAction() {
    String selectorValue = "";

        if (m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH || m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS) {
          // For XPath and CSS the value must come from the text field, so override is forced
          // before reading it.
          this.overrideMenuItem.setSelected(true);
        }

    if (overrideMenuItem.isSelected()) {
      selectorValue = m_textFieldElementSelectorValue.getText();   // Is the user over-riding the default combo box selection
    }
    else {
          selectorValue = (String) m_comboSelectorValue.getSelectedItem();
    }

    // The Evaluate button is needed only for CSS, which the device converts to an XPath.
    final boolean showCSSEvaluate = m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS;

    switch((ElementSelectors)m_comboElementSelector.getSelectedItem()) {
      case NAME:
        setAttributeCombobyName(selectorValue);
              setSelectedElements();
        break;
      case ID:
        setAttributeCombobyID(selectorValue);
              setSelectedElements();
        break;
      case TEXT:
        setAttributeCombobyText(selectorValue);
              setSelectedElements();
        break;
      case TAG:
        setAttributeCombobyTag(selectorValue);
              setSelectedElements();
        break;
      case CSS:
      case XPATH:
          // UI Changes for X-PATH
          // Hide Combo Box for XPATH Element value
          // Show the X-Path Selector value
          overrideMenuItem.setSelected(false);
          // For XPath and CSS the menu goes back to "use selected" while the text field stays
          // visible; setSelectedElements forces override again when it reads the value.
          useSelectedMenuItem.setSelected(true);

          m_labelDetails.setVisible(false);
          m_comboSelectorValue.setVisible(false);
          m_textFieldElementSelectorValue.setVisible(true);
          final SortableComboBoxModel attribModel = new SortableComboBoxModel();
          m_comboAttr.setModel(attribModel);
          final SortableComboBoxModel attribValueModel = new SortableComboBoxModel();
          m_comboAttrValue.setModel(attribValueModel);
        break;
      default:
        break;
    }
    // Shown only for the CSS selector kind.
    m_buttonEvaluateCSS.setVisible(showCSSEvaluate);
    // setSelectedIndex fires the combos' action listeners, so choosing the first attribute and
    // value also refreshes the value list and the results.
    if (m_comboAttr.getItemCount() > 0) {
           m_comboAttr.setSelectedIndex(0);
    }
    if (m_comboAttrValue.getItemCount() > 0) {
           m_comboAttrValue.setSelectedIndex(0);
    }
  }

    /**
     * The map is keyed by the search text itself so that setSelectedElements finds it through
     * containsKey.
     */
    private Map<String, List<Element>> setElementsByText(String text) {
    final List<Element> elementsToShow = m_webPanelDataModel.findElementsContainingText(text);
    final Map<String, List<Element>> map = new HashMap<String, List<Element>>();
    // A single entry mapping the search text to every element containing it.
    map.put(text, elementsToShow);
    return map;
    }

    // Replace Switch in actionListener with appropriate methods
    protected void setAttributeCombobyTag(String tag) {
      // Fills the attribute combo with the attributes of elements with this tag, clears the
      // values, selects the first attribute and re-filters.
      final List<String> attributeList = m_webPanelDataModel.getAttributeList(tag);
      final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeList);
      m_comboAttrValue.setModel(new SortableComboBoxModel()); // Clear out the Attribute value Selector
            m_comboAttr.setModel(comboModel);
      m_comboAttr.setSelectedIndex(0);      // Select the the top Attribute
      if (!overrideMenuAttrItem.isSelected()) {
              m_textFieldSearchAttr.setText("");
      }
              setSelectedElements();
      return;    
    }

    // Replace Switch in actionListener with appropriate methods
    private void setAttributeCombobyText(String text) {
    // Same as the tag variant, looking elements up by text.
    final List<String> attributeList = m_webPanelDataModel.getAttributeListByText(text);
    final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeList);
    m_comboAttr.setModel(comboModel);
    m_comboAttr.setSelectedIndex(0);      // Select the the top Attribute
    m_comboAttrValue.setModel(new SortableComboBoxModel()); // Clear out the VAlue box
    if (!overrideMenuAttrItem.isSelected()) {
            // The caret listener is removed around setText so clearing the field does not trigger
            // a re-filter; the re-filter runs once, explicitly, below.
            m_textFieldSearchAttr.removeCaretListener(this);
            m_textFieldSearchAttr.setText("");
            m_textFieldSearchAttr.addCaretListener(this);
    }
            setSelectedElements();
    return;      
    }

    // Replace Switch in actionListener with appropriate methods
    private void setAttributeCombobyName(String name) {
    // Same as the tag variant, looking elements up by name; the override field is not cleared
    // here.
    final List<String> attributeList = m_webPanelDataModel.getAttributeListByName(name);
    final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeList);
    m_comboAttr.setModel(comboModel);
    m_comboAttr.setSelectedIndex(0);      // Select the the top Attribute
    m_comboAttrValue.setModel(new SortableComboBoxModel()); // Clear out the VAlue box
            setSelectedElements();
    return;      
    }

    // Replace Switch in actionListener with appropriate methods
    private void setAttributeCombobyID(String id) {
    // Same as the tag variant, looking elements up by ID.
    final List<String> attributeList = m_webPanelDataModel.getAttributeListByID(id);
    final SortableComboBoxModel comboModel = new SortableComboBoxModel(attributeList);
    m_comboAttr.setModel(comboModel);
    m_comboAttr.setSelectedIndex(0);      // Select the the top Attribute
    m_comboAttrValue.setModel(new SortableComboBoxModel()); // Clear out the VAlue box
    if (!overrideMenuAttrItem.isSelected()) {
            m_textFieldSearchAttr.setText("");
    }
            setSelectedElements();
    return;      
    }

    // need to filter elements from the method list
    // notes: no checkbox is based on the radio buttons
    protected void setSelectedElements() {
  
      // Becomes true with override, so the TEXT selector searches for elements containing the
      // typed text instead of using the exact-text map.
      boolean supportContains = false;
    
        String selectorValue = (String) m_comboSelectorValue.getSelectedItem();
    DefaultListModel elementModel = new DefaultListModel();
    Map<String, List<Element>> elementMap = null;
    Element idElement = null;

        // XPath and CSS always take their value from the text field.
        if ((ElementSelectors)m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH || (ElementSelectors)m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS) {
          overrideMenuItem.setSelected(true);
        }

    String attr = null;
      String attrValue = null;

    if (overrideMenuItem.isSelected()) { 
      selectorValue = m_textFieldElementSelectorValue.getText();   // Is the user over-riding the default combo box selection
      supportContains = true;
    }

    // The attribute filter applies only while its radio button is selected; its value comes from
    // the override field when that menu item is selected.
    if (m_radioButtonAttr.isSelected()) {
            attr = (String) m_comboAttr.getSelectedItem();
            attrValue = (String)m_comboAttrValue.getSelectedItem();
            if (overrideMenuAttrItem.isSelected()) {
              attrValue = m_textFieldSearchAttr.getText();
            }
    }

    // No selector kind means no filtering and no change to the list.
    if (m_comboElementSelector.getSelectedItem() == null)
          return;

    switch((ElementSelectors)m_comboElementSelector.getSelectedItem()) {

              case NAME:
                 elementMap = m_webPanelDataModel.getNameElementListMap();
                 break;

              case ID:
                // IDs are handled without a map. The single element is kept when no attribute or
                // value is given, or when its attribute equals the value exactly. For example,
                // attribute class with value btn rejects class="btn primary".
                elementMap = null;
                idElement = m_webPanelDataModel.getElementByID(selectorValue);
                if (idElement != null) {
                   if (attr == null || attr.isEmpty() || attrValue == null || attrValue.isEmpty()) {
                      elementModel.addElement(idElement);
                   }
                   else if (attr != null && !attr.isEmpty()) {
                       final String val = idElement.getAttribute(attr);
                       if (attrValue != null && !attrValue.isEmpty() && val.equals(attrValue)) {
                          elementModel.addElement(idElement);
                       }
                       else if (attrValue == null || attrValue.isEmpty()) {
                        elementModel.addElement(idElement);
                       }
                   }
                }
                // The list is set here and set again at the end, after the index or contains
                // narrowing is applied to this model.
                updateListModel(elementModel);
                break;

              case TEXT:
              // Contains search when overriding, exact text lookup otherwise.
              if (supportContains) {
                  elementMap = setElementsByText(selectorValue);
              }
                else {
              elementMap = m_webPanelDataModel.getTextElementListMap();
                }
              break;

              case TAG:
                elementMap = m_webPanelDataModel.getTagElementListMap();
                break;

              case XPATH:
              // The whole match list is keyed by the expression so the containsKey test below
              // finds it.
              if(selectorValue != null) {
                final List<Element> elements = m_webPanelDataModel.evaluateXPathExpression(selectorValue);
                elementMap = new HashMap<String,List<Element>>();
                elementMap.put(selectorValue, elements);
              }
                break;
        
          case CSS:
              if (m_webPanelDataModel.getCSSXPath() != null && m_webPanelDataModel.getCSSXPath().length() > 0)
                    {
                      final List<Element> elements = m_webPanelDataModel.evaluateXPathExpression(m_webPanelDataModel.getCSSXPath());
                      elementMap = new HashMap<String,List<Element>>();
                      // Keyed by the selector text, not by the XPath, so the key matches the
                      // selector value. With no stored CSS XPath, the map stays null and the list
                      // ends up empty.
                      elementMap.put(selectorValue, elements);
                    }
                    break;

              default:
                break;
        }
        
      // Set up the model if needed, then add elements starting with the selector value, if found.
      // then add more from the 'contains' search below

      if (elementMap != null && elementMap.containsKey(selectorValue)) {
        // Keys equal to the selector value ignoring case are collected, and a key whose
        // space-separated words include the exact selector value can also be collected. The
        // containsKey test above means nothing is listed unless the exact selector value is itself
        // a key.
        final ArrayList<String> allStrings = new ArrayList<String>();

        for (String key : elementMap.keySet()) {
          if (key.equalsIgnoreCase(selectorValue)) {
            allStrings.add(key);
          }
          final String [] allKeys = key.split (" ");
          for (String s1: allKeys) {
            if (s1.equals(selectorValue)) {
              if (!allStrings.contains(s1)) {
                allStrings.add(key);
              }
            }
          }
        }

        // An element is kept when the model's filterElement accepts it and the attribute test does
        // not reject it. With attribute type and value submit, type="submit" is kept while
        // type="text" and a missing type are rejected. With an empty value nothing is rejected.
        for (String s1 : allStrings) {
          for (Element htmlElement:elementMap.get(s1)) {
          // keep elements accepted by the data model that are not rejected by the attribute filter
          if (m_webPanelDataModel.filterElement(htmlElement) 
          && !((attr != null && !attr.isEmpty())
            && (!htmlElement.hasAttribute(attr) || (attrValue != null && !attrValue.isEmpty()))
            && (htmlElement.getAttribute(attr) == null
              || !htmlElement.getAttribute(attr).equals(attrValue)))) {
              elementModel.addElement(htmlElement);
            }
          }
        }
      }


      // if check box index is selected, index into the
      // model, up to max value, show the selected element
      boolean indexSpecified = false;
      // Empty index text keeps the whole list. A number p from 1 to the list size keeps only
      // element p, and anything else empties the list. For example, with five matches, index 2
      // keeps the second and index 7 leaves none.
      if (m_checkBoxIndex.isSelected()) {
        try {
          if(m_textFieldIndex.getText().isEmpty())
            indexSpecified = true;
          else {
                       // A non-numeric index throws here; the exception is ignored and the finally
                       // block empties the list.
                       final int p = Integer.parseInt(m_textFieldIndex.getText()); 
                   if (p > 0 && p <= elementModel.getSize())
                   {
                      indexSpecified = true;
                      final Element element = (Element)elementModel.get(p-1);

                      elementModel.removeAllElements();
                      elementModel.addElement(element);

                   }
          }
        }
        catch (Exception e) { }
        finally {
          // Only a valid or empty index keeps results.
          if(!indexSpecified)
                 elementModel.removeAllElements();
        }
      } else if (m_radioButtonContains.isSelected()) { // filter by 'contains' value
             // update model using getTextContent()
             final DefaultListModel newModel = new DefaultListModel();
             // The contains filter applies only without an index; it is a case-sensitive substring
             // test on each element's text content.
             for (int i = 0; i < elementModel.getSize(); i ++)
             {
                 if (elementModel.get(i) instanceof Element)
                 {
                      final Element element = (Element)elementModel.get(i);
                      final String textContent = element.getTextContent();

                    // For example, search text "Log" keeps an element whose text is "Login" but
                    // not one whose text is "login".
                    if (textContent != null && textContent.contains(m_textFieldSearch.getText()))
                      {
                      newModel.addElement(element);
                      }
                 }
              }

            elementModel = newModel;
    }

        // The final list also decides the action choices and selects its first row.
        updateListModel(elementModel);
    }

    /**
     * The action list is recomputed only for a non-empty result; selecting row 0 of an empty model
     * is ignored by JList.
     */
    protected void updateListModel(DefaultListModel elementModel) {
    m_listElement.setModel(elementModel);

    if (elementModel.getSize() > 0)
          updateActionList();

        // Selecting row 0 fires listSelectionChanged, which writes "1" into the index field unless
        // the index checkbox is on.
        m_listElement.setSelectedIndex(0);
    }


  /**
   * Append EDIT Panels to the main Selection Panel
   * - Resultant Items
   * - Sequence of Input VAlue Set to 'Label:Entry"
   * - Invoke Button for Event
   */
    protected void addCommonElements() {
 
      /* Sub Panel For ListBox area*/
      resultPanel.setBorder(BorderFactory.createTitledBorder(Messages.WebPanel_17));
    resultPanel.setLayout( new MigLayout("fillx", "[][]" ,"[fill][fill][]"));

    resultPanel.add(m_checkBoxIndex, "newline, alignx left, split 2");
    resultPanel.add(m_textFieldIndex, "gapleft 10,  wmin 100, wmax 100, wrap");
    // The result list is held at a fixed 100-pixel height and scrolls beyond that.
    resultPanel.add(m_listScroll, "alignx left, wmax 90%-10px, hmin 100, hmax 100, spanx 2, wrap,  pushx, growx");
    resultPanel.add(m_buttonInspectOn, "split 2");
    resultPanel.add(m_buttonInspectOff, "wrap");

    // The result block spans both columns under the filters.
    tagPanel.add(resultPanel, "wmax 100% - 10px, span x 2, newline, wrap, pushx, growx");


    // Edit Fields Line
    tagPanel.add(m_labelAction, "alignx left, split 2");
        // The action combo and the value field share the rows below the results.
        tagPanel.add(m_comboAction, "alignx left, width pref:30% - 10px, growx, pushx, spanx 1, wrap");
        tagPanel.add(m_labelElementValue, "alignx left, split 3");
        tagPanel.add(m_textFieldElementValue, "alignx left, width pref:30% - 10px, wmin 75, growx, pushx");
    }

      
    protected void cleanupPanel() {
        // Container.remove ignores components that are not direct children of tagPanel, such as
        // m_listElement, which sits inside m_listScroll.
        tagPanel.remove(m_labelSelect);  
        tagPanel.remove(m_listElement);    
        tagPanel.remove(m_buttonInspectOn);
        tagPanel.remove(m_buttonInspectOff);
        tagPanel.remove(m_labelAction);   
        tagPanel.remove(m_comboAction);   
        tagPanel.remove(m_labelElementValue);  
        tagPanel.remove(m_comboSelectorValue);  
        tagPanel.remove(m_textFieldValue);
          tagPanel.remove(m_textFieldElementValue);  
        tagPanel.remove(m_labelSearchAttrValue);
        tagPanel.remove(m_textFieldSearchAttr);

        cleanLoadingDialog();
    
    }

    /**
     * Runs when the selector kind changes. It resets attribute override and index state, refills
     * the selector values for the new kind, then recomputes attributes and results through
     * handleSelectedElement.
     */
    public void handleElementProperties() {
    // The value combo is usable unless the panel is read-only.
    m_comboSelectorValue.setEnabled(!isReadOnly() ? true : false);
    this.overrideMenuAttrItem.setSelected(false);
    m_textFieldSearchAttr.setEnabled(false);
        m_checkBoxIndex.setSelected(false);

      /**
       * handle element selection:
       * setup the Element Value combo box list
       */

    // Check for Null: ElementSelector when dialog starts!!
       if (m_comboElementSelector.getSelectedItem() == null) return;

        // Each kind fills the combo from a different model lookup; XPath and CSS empty it because
        // their value is typed.
        switch((ElementSelectors)m_comboElementSelector.getSelectedItem()) {
      case NAME:
              m_comboSelectorValue.setModel(new DefaultComboBoxModel(m_webPanelDataModel.getAllNodeNamesArray())); 
        if (m_comboSelectorValue.getItemCount() > 0) {
                // The blank first entry means no name is chosen at first; validateData rejects a
                // blank name.
                m_comboSelectorValue.insertItemAt("", 0);  // Always have a 'blank' at the top
                m_comboSelectorValue.setSelectedIndex(0); 
        }
        else {
            m_comboSelectorValue.addItem("");
        }
              handleSelectedElement();
        break;
      case ID:
          // The first ID is selected when any exist.
          m_comboSelectorValue.setModel(new DefaultComboBoxModel(m_webPanelDataModel.getAllNodeIdsArray())); 
        if (m_comboSelectorValue.getItemCount() > 0) {
              m_comboSelectorValue.setSelectedIndex(0); 
        }
              handleSelectedElement();
        break;

                    case TEXT:
            // Text values are the text contents the model found.
            m_comboSelectorValue.setModel(new DefaultComboBoxModel(m_webPanelDataModel.getFoundTextContent())); 
                handleSelectedElement();
            break;
            
        case TAG:
            final Map<String, List<Element>> tagElementList = m_webPanelDataModel.getTagElementListMap(); 
            // The tag names are the keys of the tag-to-elements map.
            m_comboSelectorValue.setModel(new SortableComboBoxModel(tagElementList.keySet()));
            handleSelectedElement();
          break;
        case XPATH:
        case CSS:
          // XPath and CSS take their value from the text field, so the combo is left empty.
          m_comboSelectorValue.removeAllItems();
          handleSelectedElement();
          break;
      default:
        break;
      }

  }

    @Override
 public void keyTyped(KeyEvent keyEvent) {
    enableSaveButton();
 }

 @Override
 public void keyPressed(KeyEvent keyEvent) {
    // Every key press in a field that registered this panel marks it dirty.
    isDirty = true;
 }

 @Override
 public void keyReleased(KeyEvent keyEvent) {
 }

  /**
   * Every enable decision in this class also checks this method.
   */
  public abstract boolean isReadOnly();

 /**
  * Stores the flag and, once the panel has been built, applies it to the component tree and the
  * two popup menus. The inspect buttons are re-enabled afterwards, so inspect stays available in
  * read-only mode.
  */
 @Override
    public void setReadOnly(boolean readOnly) {
    this.isReadOnly = readOnly;

    // Before showPanel has run there are no components to update.
    if (!isInited) {
      return;
    }

    for (int i=0;i<getComponentCount();i++) {
            // Every Swing component is a Container, so all Swing children go to componentReadOnly;
            // only plain AWT components reach the else branch.
            if (getComponent(i) instanceof JLabel || getComponent(i) instanceof Container) {
        if (getComponent(i) instanceof Container) {
                    componentReadOnly((Container) getComponent(i), readOnly);
        }
      }
      else {
        if (!readOnly && getComponent(i).isEnabled()) {
                    getComponent(i).setEnabled(!readOnly);
        }
      }
    }

    // put back inspect if
    m_buttonInspectOn.setEnabled(true);
    // Both inspect buttons end enabled whatever the read-only flag.
    m_buttonInspectOff.setEnabled(true);
    if (!readOnly && m_buttonRefresh.isEnabled()) {
        m_buttonRefresh.setEnabled(!readOnly);
    }
    if (!readOnly && m_buttonDomTree.isEnabled()) {
        m_buttonDomTree.setEnabled(true);
    }
    // The filter checkbox follows the flag directly.
    m_checkBoxNoFilter.setEnabled(!readOnly);
    // Walking the popup menus makes their items follow the flag as well.
    componentReadOnly(m_menuAttrDetails, readOnly);
    componentReadOnly(m_menuDetails, readOnly);

 }
 /**
  * Labels, panels, scroll panes and viewports are walked into but not toggled themselves; every
  * other component is handled directly.
  */
 public void componentReadOnly(final Container component, final boolean b) {
    for (int i=0;i<component.getComponentCount();i++) {
      // For example, a JComboBox inside a panel is toggled itself, while a JScrollPane is only
      // walked into so the list it contains is toggled.
      if(component.getComponent(i) instanceof JLabel || component.getComponent(i) instanceof JPanel || component.getComponent(i) instanceof JScrollPane || component.getComponent(i) instanceof JViewport) { 
        if (component.getComponent(i) instanceof Container) {
          componentReadOnly((Container)component.getComponent(i), b);
        }
      }
      else if(b && component.getComponent(i).isEnabled()) {
                // With b set, enabled components are disabled. With b cleared, only components
                // that are already enabled are set enabled, so a disabled component stays
                // disabled.
                component.getComponent(i).setEnabled(false);
      }
      else if(!b && component.getComponent(i).isEnabled()) {
                component.getComponent(i).setEnabled(true);
      }
    }
 }

  /**
   *  clean up any dialogs: stop inspect: shut down the executors
   */
    @Override
    public void cleanup() {
        // Stops a running inspect, and does nothing when none was started.
        inspectElement(m_textFieldSelectPage.getText(), false);  // stop any inspect
        if(domDialog != null)
        domDialog.dispose();
    
      // ExecutorService.shutdown lets tasks already queued run but refuses new ones.
      if(m_htmlParserThread != null) {
        try {
          m_htmlParserThread.shutdown();
        }catch(Exception e) {
          // don't care?
        }
      }

    if (x_pathElementSelector != null) {
      x_pathElementSelector.shutdown();
    }
    // Pending DOM data writes queued by saveDOMAsHeader still run after shutdown.
    saveElementExecutor.shutdown();

      // Listeners are removed so these components no longer call back into this panel.
      ComponentUtils.removeAllActionListeners(m_buttonDomTree);
      ComponentUtils.removeAllActionListeners(m_buttonElementValueThroughVariable);
      ComponentUtils.removeAllActionListeners(m_buttonEvaluateCSS);
      ComponentUtils.removeAllActionListeners(m_buttonInspectOff);
      ComponentUtils.removeAllActionListeners(m_buttonInspectOn);
      ComponentUtils.removeAllActionListeners(m_buttonRefresh);

      ComponentUtils.removeAllActionListeners(m_radioButtonAttr);
      ComponentUtils.removeAllActionListeners(m_radioButtonContains);
      ComponentUtils.removeAllActionListeners(m_radioButtonNone);
      ComponentUtils.removeAllActionListeners(m_checkBoxIndex);
      ComponentUtils.removeAllActionListeners(m_checkBoxNoFilter);

      ComponentUtils.cleanComboBox(m_comboAction);
      ComponentUtils.cleanComboBox(m_comboAttr);
      ComponentUtils.cleanComboBox(m_comboAttrValue);
      ComponentUtils.cleanComboBox(m_comboElementSelector);
      ComponentUtils.cleanComboBox(m_comboSelectorValue);


    cleanLoadingDialog();

        // The controllers are shut down after the executors so no new work reaches them.
        if(m_webPanelDomController != null)
          m_webPanelDomController.shutdown();

        if (m_webPanelInspectController != null) 
          m_webPanelInspectController.shutdown();

    // EditorBase's cleanup runs last.
    super.cleanup();
    }

  // stop publishing, but do not dispose of publisher as we will re-use
    protected void stopDomPublisher() {
        // Stops publishing while keeping the controller for reuse by a later refresh.
        if (m_webPanelDomController != null)
        {
          m_webPanelDomController.stopPublishing();
        }
    }

    /**
     * Stops inspect publishing on whichever inspect controller is current.
     */
    protected void stopInspectPublisher() {
      if (m_webPanelInspectController != null) {
        m_webPanelInspectController.stopPublishing();
      }
    }


    /**
     * Modal error box centred on this panel, with an empty title.
     */
    protected void showErrorMessage(String msg) {
      JOptionPane.showMessageDialog(this, msg, "", JOptionPane.ERROR_MESSAGE);
    }

  /**
   * Uses the same precedence as validateData: the combo value unless override is selected, with a
   * null combo value returned as empty text.
   */
  private String getElementSelectorValue(ElementSelectors selector) {
      // follow same pattern as validate data
    String selectorValue = null;

    if (!overrideMenuItem.isSelected()) {
      selectorValue = m_comboSelectorValue.getSelectedItem() == null ? "" : (String) m_comboSelectorValue.getSelectedItem();
    }
    else {
      // handle any Override
      selectorValue = m_textFieldElementSelectorValue.getText();
    }
    return selectorValue;
  }

  private boolean containsVariable(String text) {    
    return false;
  }

    /**
     *  Inspect Selected Element: Turn on or off
     * @param pageSelector  - web page selection text
     * @param enable -- true starts the inspect, false stops it if it is running
     */
    private void inspectElement(String pageSelector, boolean enable) {
    // A stop request while no inspect is running does nothing.
    if(!enable && (!m_inspectOn))
      return;

    m_inspectOn = enable;
    
    String attrName = null;
    String attrValue = null;
    String indexField = null;
    String text = null;

    // The selector kind and its value come from the same controls as setSelectedElements uses.
    final ElementSelectors selector = (ElementSelectors)m_comboElementSelector.getSelectedItem();
        final String selectorValue = getElementSelectorValue(selector);
    
    // Based on selector: only include Attribute and Filter Values if Enabled and Not 'None'
    if (m_radioButtonAttr.isSelected()) {
        // The attribute filter takes precedence; with override selected, its value is the typed
        // text.
        attrName = (String)m_comboAttr.getSelectedItem();
            if (overrideMenuAttrItem.isSelected()) {
              attrValue = m_textFieldSearchAttr.getText();
            }
            else {
               attrValue = (String)m_comboAttrValue.getSelectedItem();
            }
    }
    else if (m_radioButtonContains.isSelected()) {
        // get Text and Index values
        text = m_textFieldSearch.getText();
    }
    // Add Index if specified
    if (m_checkBoxIndex.isSelected()) {
        // The index is sent as raw text, independent of the attribute and contains choices.
        indexField = m_textFieldIndex.getText();
    }

    // Starting sends the collected values to the device; stopping halts the inspect publisher.
    if (m_inspectOn) {
        doInspectXpathForField(pageSelector, selector, selectorValue, attrName, attrValue, indexField, text);
    } else { 
      stopInspectPublisher();
    }

  }

  /**
   * Registers this panel as an inspect listener and then, on a background task, starts publishing
   * for the page and sends the selector with its filters. The DOM tree calls this with only the
   * XPath selector and a path, leaving the filter values null.
   */
  protected void doInspectXpathForField(final String pageSelector, final ElementSelectors selector, final String selectorValue, final String attrName, final String attrValue, final String indexField, final String text) {
      // Needs an existing inspect controller, which initializeWebPanelControllers or
      // doXpathInspectForDomTreePanel creates.
      m_webPanelInspectController.addInspectListener(this);

    final Runnable startInspectController = new Runnable() {
      @Override public void run() {
        try {
            m_webPanelInspectController.startPublishing(pageSelector);
          m_webPanelInspectController.sendInspectOn(selector.getName(), selectorValue, attrName, attrValue, text, indexField);
        }
        catch (Exception e) {
          Log.error(e);
        }
      }
    };
    // Publishing is started off the event thread.
    m_context.getBackgroundTaskManager().executeTask(startInspectController);
  }

    /**
     * Only sets isDirty; nothing is enabled here.
     */
    public void enableSaveButton() {
        // Mark the panel as having unsaved changes
      isDirty = true;
    }

    /**
     * Subclasses persist the command; saveDOMAsHeader supplies the DOM reference they can store.
     */
    public abstract void saveData();

   /**
    * Single named thread that runs DOM data writes queued by saveDOMAsHeader, in queue order. It
    * is created at construction, so it exists before showPanel.
    */
   private ScheduledExecutorService saveElementExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
      @Override public Thread newThread(Runnable r) {
           return new Thread(r, "element_hightlighter");
       }
   });

   /**
    * Queues the runnable on saveElementExecutor; after cleanup has shut it down, this throws
    * RejectedExecutionException.
    */
   public void enableSaveButton(Runnable runnable) {
      saveElementExecutor.execute(runnable);
   }

   /**
    * The selected page text is always saved first. An unchanged DOM returns the cached header ID.
    * Otherwise a new header is committed and awaited, its ID is returned at once, and the DOM
    * bytes are written later on saveElementExecutor. Null is returned when there is no DOM or the
    * header wait fails.
    */
   public String saveDOMAsHeader() {
      saveSelectedPage(m_textFieldSelectPage.getText());

      // If the DOM has not changed, return the saved DOM Header ID.

        if (!domChanged && domHeaderID != null) {
          // For example, the first save after a refresh creates header H, and a second save with
          // no new refresh returns H without writing.
          return domHeaderID;
        }
        // A changed DOM, or one never saved, is stored only when it is non-empty.
        if ((domChanged || domHeaderID == null) && m_domString != null && !m_domString.isEmpty()) {
        m_context.getDataAccess().beginTransaction("Save DOM ");
        ImageHeader imageHeader = new ImageHeader(m_context.getDataAccess(),deviceModel.getDevice(), true);
        imageHeader.setImageFormat("XML");
        // A random UUID serves as the header ID, which loadDOMThroughHeader later looks up.
        imageHeader.setID(UUID.randomUUID().toString());
        imageHeader.setVersion(1);
        m_context.getDataAccess().commit();
        try {
          // When this wait throws, domChanged and domHeaderID are left unchanged and null is
          // returned, so a later call tries again.
          imageHeader.waitAvailable(60);
          domHeaderID = imageHeader.getID();
          // domChanged is cleared here, before the data write. A failed data write is rolled back
          // and the header ID is dropped, so a later call stores the DOM again.
          domChanged = false;
          final ImageHeader ih = imageHeader;
          // The DOM text is captured now, so a later refresh cannot change what this write stores.
          final String dom = m_domString;
          final Runnable run = new Runnable() {
            @Override public void run() {
              try {
                m_context.getDataAccess().beginTransaction("Save DOM Data");
                    ImageData imageData = ih.newImageData();
                    imageData.setImageBytes(dom.getBytes("UTF-8"));
                    ih.setImageData(imageData);
                    m_context.getDataAccess().commit();
                    imageData.waitAvailable(60);
              }
              catch (Exception e) {
                // A failed write rolls back its transaction.
                m_context.getDataAccess().rollback();
                Log.error(e);
                // Clears the ID only if it still names this header, so a newer header saved in the
                // meantime is kept.
                if (domHeaderID != null && domHeaderID.equals(ih.getID()))
                  domHeaderID = null;
              }
            }
          };

          // The data write runs after this method has already returned the header ID.
          enableSaveButton(run);
          return imageHeader.getID();
        } catch(Exception e) {
          return null;
        }
       }
        return null;
     }

   /**
    * Checks run in a fixed order: attribute filter, contains text, index present and numeric,
    * selector value for the chosen kind, then the action's value. The first failure shows a
    * message, focuses the related control and returns false. The index is only checked to be
    * numeric here, so "0" passes.
    */
   public boolean validateData(MainFrame mainFrame) {

      // handle the elements selectors for attribute..
      // if attribute is selected (radio button) make sure a name is present and a value
      if (m_radioButtonAttr.isSelected()
          && ((m_comboAttr.getSelectedItem() == null || ((String)m_comboAttr.getSelectedItem()).length() == 0)
              || (!overrideMenuAttrItem.isSelected() && (m_comboAttrValue.getSelectedItem() == null || ((String)m_comboAttrValue.getSelectedItem()).length() == 0))
              || (overrideMenuAttrItem.isSelected() && m_textFieldSearchAttr.getText().isEmpty()))) {
        // The attribute filter needs both a name and a value, the value coming from whichever
        // source the override menu selects.
        showErrorMessage(Messages.WebPanel_125);
        if (overrideMenuAttrItem.isSelected()) {
          m_textFieldSearchAttr.requestFocus();
        }
        else if (m_comboAttr.getSelectedItem() != null && ((String)m_comboAttr.getSelectedItem()).length() != 0) {
          m_comboAttrValue.requestFocus();
        } else {
          m_comboAttr.requestFocus();
        }
        return false;
      } else if (m_radioButtonContains.isSelected() && (m_textFieldSearch.getText().isEmpty())) {
        // The contains filter needs non-empty search text.
        showErrorMessage(Messages.WebPanel_126);
        m_textFieldSearch.requestFocus();
        return false;
      } else if (m_checkBoxIndex.isSelected() && (m_textFieldIndex.getText().isEmpty())) {
        showErrorMessage(Messages.WebPanel_127);
        m_textFieldIndex.requestFocus();
        return false;
      } else if(m_checkBoxIndex.isSelected()) {
       int p;
       try {
          // Only parsing matters here; the parsed number is not range-checked.
          p = Integer.parseInt(m_textFieldIndex.getText());
        }
       catch(Exception e) {
        showErrorMessage(Messages.WebPanel_128);
        m_textFieldIndex.requestFocus();
        return false;
        }
      }  

      // checking selector 
      final ElementSelectors elementSelector = (ElementSelectors)m_comboElementSelector.getSelectedItem();
      // The combo's model always holds a selected kind, so this switch is not given null.
      switch(elementSelector) {
        case NAME:
          // For name, ID and tag, the value is required from the combo or, when override is
          // selected, from the text field.
          if (((m_comboSelectorValue.getSelectedItem() == null || ((String)m_comboSelectorValue.getSelectedItem()).isEmpty()) && !overrideMenuItem.isSelected())
              || (overrideMenuItem.isSelected() && ((m_textFieldElementSelectorValue.getText().isEmpty())))) {
                  showErrorMessage(Messages.WebPanel_129);
                if (overrideMenuItem.isSelected()) {
                   m_textFieldElementSelectorValue.requestFocus();
                }
                else {
                   m_comboSelectorValue.requestFocus();
                }
                return false;
              }
          break;
        case ID:    
          if (((m_comboSelectorValue.getSelectedItem() == null || ((String)m_comboSelectorValue.getSelectedItem()).isEmpty()) && !overrideMenuItem.isSelected())
              || (overrideMenuItem.isSelected() && ((m_textFieldElementSelectorValue.getText().isEmpty())))) {
                  showErrorMessage(Messages.WebPanel_130);
                if (overrideMenuItem.isSelected()) {
                   m_textFieldElementSelectorValue.requestFocus();
                }
                else {
                   m_comboSelectorValue.requestFocus();
                }
                return false;
              }
                break;
            case TEXT:
                // a selector value is required
                if (((m_comboSelectorValue.getSelectedItem() == null || ((String)m_comboSelectorValue.getSelectedItem()).isEmpty()) && !overrideMenuItem.isSelected())
                    || (overrideMenuItem.isSelected() && ((m_textFieldElementSelectorValue.getText().isEmpty())))) {
                        // A text selector also needs a value, though this case moves no focus.
                        showErrorMessage(Messages.WebPanel_132);
                        return false;
                    }
            break;
        case TAG:
            if (((m_comboSelectorValue.getSelectedItem() == null || ((String)m_comboSelectorValue.getSelectedItem()).isEmpty()) && !overrideMenuItem.isSelected())
              || (overrideMenuItem.isSelected() && ((m_textFieldElementSelectorValue.getText().isEmpty())))) {
            showErrorMessage(Messages.WebPanel_131);
            if (overrideMenuItem.isSelected()) {
               m_textFieldElementSelectorValue.requestFocus();
            }
            else {
               m_comboSelectorValue.requestFocus();
            }
            return false;
          }
          
          break;
        case XPATH:
          // XPath needs a typed expression.
          if(m_textFieldElementSelectorValue.getText().isEmpty())  {
            showErrorMessage(Messages.WebPanel_133);
            m_textFieldElementSelectorValue.requestFocus();
            return false;
          }
            break;
        case CSS:
            if(m_textFieldElementSelectorValue.getText().length() == 0)
            {
                showErrorMessage(Messages.WebPanel_134);
                m_textFieldValue.requestFocus();
                return false;
            }
            break;
            default:
                break;
    }


    // Checking Action Field(If needed)
    if ((m_textFieldElementValue.getText() == null) || (m_textFieldElementValue.getText().length() == 0)) {
       // Only the actions that carry a value need this field: GET_COUNT and GET_VALUE share one
       // message, SET_VALUE has its own.
       final ActionSelectors actionSelector = (ActionSelectors)m_comboAction.getSelectedItem();
          switch(actionSelector) {
        case GET_COUNT:
        case GET_VALUE:
          m_textFieldElementValue.setVisible(true);
          showErrorMessage(Messages.WebPanel_135);
          m_textFieldElementValue.requestFocus();
          return false;
        case SET_VALUE:
          m_textFieldElementValue.setVisible(true);
          showErrorMessage(Messages.WebPanel_136);
          m_textFieldElementValue.requestFocus();
          return false;
          default:
          break;
        }
      }

    return true;
}

    /**
     * With the checkbox selected, the two filter radio buttons become available but neither is
     * active. With it cleared, every filter control is disabled and reset to its first entry and
     * empty text.
     */
    protected void actionNoFilterSelected() {
    // The radio buttons are usable only while the checkbox is selected and the panel is not
    // read-only.
    m_radioButtonContains.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly() ? true : false);
    m_radioButtonAttr.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly() ? true : false);

    // Clearing the checkbox also wipes any filter values so that none apply.
    if (!m_checkBoxNoFilter.isSelected()) {
      // Atributes field
          m_textFieldSearch.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly() ? true : false);
      m_comboAttr.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly() ? true : false);
      m_comboAttrValue.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly() ? true : false);
      // override of attribute, text fields 
          m_textFieldSearchAttr.setEnabled(m_checkBoxNoFilter.isSelected() && !isReadOnly() ? true : false);
          if (m_comboAttr.getItemCount() > 0)
              m_comboAttr.setSelectedIndex(0);
          if (m_comboAttrValue.getItemCount() > 0)
              m_comboAttrValue.setSelectedIndex(0);
          m_textFieldSearchAttr.setText("");
          m_textFieldSearch.setText("");
    }
    else {
      // The contains and attribute controls stay disabled until their radio button is picked.
      m_radioButtonAttr.setSelected(false);
          m_radioButtonContains.setSelected(false);
          m_comboAttr.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly() ? true : false);
      m_comboAttrValue.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly() ? true : false);
          m_textFieldSearch.setEnabled(m_radioButtonContains.isSelected() && !isReadOnly() ? true : false);
          m_textFieldSearchAttr.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly() ? true : false);
    }

    // Within a ButtonGroup a selected radio button cannot be cleared by setSelected(false).
    // Selecting the None button, which is not placed in any layout here, is what leaves Attribute
    // and Contains both unselected.
    m_radioButtonNone.setSelected(true);

  }

    /**
     * Handle the Menu Override
     */
    protected void actionOverrideMenuItem() {
    // In read-only mode nothing changes. Otherwise the text field replaces the combo and starts
    // from the combo's current value.
    if (!isReadOnly()) {
      m_textFieldElementSelectorValue.setVisible(overrideMenuItem.isSelected());
      m_comboSelectorValue.setVisible(!overrideMenuItem.isSelected());
          if (m_comboElementSelector.getSelectedItem() != ElementSelectors.XPATH || m_comboElementSelector.getSelectedItem() != ElementSelectors.CSS) {
        m_textFieldElementSelectorValue.setText((String)m_comboSelectorValue.getSelectedItem());
          }
    }
    }

    /**
     * Shows the combo and hides the text field without touching its text; read-only mode changes
     * nothing.
     */
    protected void actionUseSelectedMenuItem() {
    if (!isReadOnly()) {
      m_textFieldElementSelectorValue.setVisible(!useSelectedMenuItem.isSelected());
      m_comboSelectorValue.setVisible(useSelectedMenuItem.isSelected());
    }
    }

    /**
     * Swaps the attribute value combo for the override field and seeds the field with the selected
     * value.
     */
    protected void handleOverrideAttrMenuItem() {
        m_textFieldSearchAttr.setVisible(overrideMenuAttrItem.isSelected());
        m_textFieldSearchAttr.setEnabled(overrideMenuAttrItem.isSelected() && !isReadOnly() ? true : false);
        m_textFieldSearchAttr.setEnabled(overrideMenuAttrItem.isSelected() && !isReadOnly() ? true : false);
        m_comboAttrValue.setVisible(!overrideMenuAttrItem.isSelected());
            m_textFieldSearchAttr.setText((String)m_comboAttrValue.getSelectedItem());
    }

    /**
     * Reverses the override view, showing the value combo and disabling the override field.
     */
    protected void handleUseSelectedAttrMenuItem() {
        m_textFieldSearchAttr.setVisible(!useSelectedMenuAttrItem.isSelected());
    m_textFieldSearchAttr.setEnabled(!useSelectedMenuAttrItem.isSelected() && !isReadOnly() ? true : false);
        m_comboAttrValue.setVisible(useSelectedMenuAttrItem.isSelected());
        m_labelAttributeValue.setEnabled(!isReadOnly());
    }

  /**
   * Only the contains search field stays usable; the attribute controls are disabled.
   */
  protected void handleContainsRadioButton() {
      m_radioButtonAttr.setSelected(false);
        m_textFieldSearch.setEnabled(m_radioButtonContains.isSelected() && !isReadOnly() ? true : false);
        m_textFieldSearch.setEnabled(m_radioButtonContains.isSelected() && !isReadOnly() ? true : false);
        m_comboAttr.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly() ? true : false);
        m_comboAttrValue.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly() ? true : false);
        m_textFieldSearchAttr.setEnabled(m_radioButtonAttr.isSelected() && !isReadOnly() ? true : false);

      // Re-filters only when search text is already present.
      if (m_radioButtonContains.isSelected() && !m_textFieldSearch.getText().isEmpty()) {
          setSelectedElements();
      }
    }


    /**
     *  set up the entire Web Panel
     *  If and only if the panel is Shown -- Appears visible
     */
    public void showPanel() {
      // The flag is set before the build, so a failing build is not retried on a later show.
      if (!isInited) {
          isInited = true;
    
        try {
          // Order matters: the action hook, then the model, then the XPath executor, then the
          // subclass DOM, then init, which builds the UI and starts the fetch or parse.
          initializeWebElementActions();
          m_webPanelDataModel = createWebPanelModel();
          createXPathElementSelector();
          setDomString(m_elementVisual);
          init();
        }
        catch (Exception e) {
          // A failed build is logged and the panel's executors and controllers are shut down.
          Log.error(e);
          cleanup();
          // tagPanel is null only when the failure happened before initUI.
          if (tagPanel == null)
            return;
        }
        // UI wiring is queued even after a failed init, unless it failed before the UI was built.
        handleUIInit();
      }
    }

    /**
     * Queues the panel wiring behind any parse already on the parser thread, so
     * initPanelFromCommand runs after that parse's event-thread work. With no parser thread it is
     * scheduled on the event thread at once.
     */
    protected void handleUIInit() {
    final Runnable initDataAfter = new Runnable() {
      @Override 
        public void run()  {
        try {
           SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                  initPanelFromCommand();
            }
          });
        }
        catch (Exception e) {
          Log.error(e);
        }
      }
    };  
    
        // The single parser thread guarantees this runs after earlier parse tasks.
        if (m_htmlParserThread != null) {
            m_htmlParserThread.execute(initDataAfter);
        }
        else {
      initDataAfter.run();
        }
    }


    /**
     * Waits, off the event thread, until the work queued on the parser thread so far has run, and
     * the event thread work it queued (handleUIInit's initPanelFromCommand).
     */
    public void waitForUIInit() throws Exception {
        // The empty task returns only after every earlier parser task has finished; a DOM fetch
        // still waiting on its barrier can hold this up for up to 30 seconds.
        if (m_htmlParserThread != null && !m_htmlParserThread.isShutdown()) {
            m_htmlParserThread.submit(new Runnable() { @Override public void run() { } }).get();
        }
        // The empty event-thread task then flushes the invokeLater queued by handleUIInit;
        // SwingUtilities.invokeAndWait throws an Error if called on the event thread itself.
        SwingUtilities.invokeAndWait(new Runnable() { @Override public void run() { } });
    }

    /**
     * Support Method to load the DOM through an image Header ID
     */
    protected void loadDOMThroughHeader() {  
      // Needs domHeaderID. The header and its image data are loaded and decoded as UTF-8, matching
      // saveDOMAsHeader. A missing header or missing data leaves the DOM unchanged, and decoding
      // exceptions are ignored.
      m_context.getDataAccess().loadCollection(ImageHeader.class, domHeaderID);
        ImageHeader imageHeader = (ImageHeader) m_context.getDataAccess().findObject(ImageHeader.class, domHeaderID);
        if (imageHeader != null)
        {
            imageHeader.loadCollection();
            if (imageHeader.getImageData() != null)
            {
              try
              {
                // Bytes are decoded as UTF-8 because saveDOMAsHeader encodes them that way.
                String dom = new String(imageHeader.getImageData().getImageBytes(), "UTF-8");
                setDomString(dom); 
              }
              catch (Exception ex) {}
            } 
        }
       
    }

    /**
     * Sends a CSS selector to the device on the parser thread and waits up to 31 seconds for the
     * matching XPath. It then stores the XPath in the model and evaluates it like a typed XPath.
     * The loading dialog is disposed when the worker ends, whatever the outcome.
     */
    protected void  handleCSSSelect(final String css) {
          final DialogBase loadingDialog = createLoadingDialog("Selecting Elements");
          // Null marks that no reply has arrived yet for this request.
          m_cssXPathValue = null;
          final Runnable runnable = new Runnable() {
            @Override public void run() {

            try {
              // Devices without an HTML5 configuration state above zero only get the not-supported
              // warning.
              if(deviceModel.getDevice().getHtml5ConfigState() > 0)
              {
                   // Reset before sending, so an earlier timeout does not leave the barrier
                   // broken.
                   m_processCSSCyclicBarrier.reset();
                   m_webPanelOperationsController.addOperationListener(QTPWebPanel.this);
                   m_webPanelOperationsController.sendCSSSelector(css);

                   // A reply that arrived during sendCSSSelector makes the value non-null, so no
                   // wait is needed. On timeout, TimeoutException reaches the outer catch and the
                   // model is not updated.
                   if(!m_processCSSCyclicBarrier.isBroken() && m_cssXPathValue == null) {
                        m_processCSSCyclicBarrier.await(31000, TimeUnit.MILLISECONDS);
                   }

                   // For example, a reply of "//div[1]" becomes the model's CSS XPath and fills
                   // the result list with its matches.
                   m_webPanelDataModel.setCSSXPath(m_cssXPathValue);
                   actionXPathEntry(m_cssXPathValue);
                }
                else
                {
                   // The warning becomes visible in the finally block.
                   m_showOpNotSupported = true;
                }
            }
            catch (Exception e) {
                   Log.error(e);
                }
            finally {
                // Called on the worker thread.
                m_opNotSupportedLabel.setVisible(m_showOpNotSupported);
                SwingUtilities.invokeLater(new Runnable() {
                        @Override public void run() {
                                loadingDialog.dispose();
                        }
                });
              }
            }
          };

                // Needs the parser executor, which init or handleDOMRefresh creates.
                m_htmlParserThread.execute(runnable);
                loadingDialog.centerInParent();
                loadingDialog.setVisible(true);
    }

    /**
     * Called by the operations controller. It stores the returned value, empty when there are no
     * results, and releases the CSS worker if it is waiting.
     */
    @Override
    public void operationComplete(Operation operation) {
        final OperationResults results = operation.getResults();
        String resultString;
        if(results == null)
        {
            resultString = "";
        }
        else
        {
            resultString = results.getValue();
        }    

        // Set before the barrier is joined, so a worker that has not yet waited sees a non-null
        // value and skips its wait.
        m_cssXPathValue = resultString;
        try {
            // Joining only when a party waits keeps this callback from blocking as the first
            // arrival.
            if(!m_processCSSCyclicBarrier.isBroken() && m_processCSSCyclicBarrier.getNumberWaiting() > 0) {
              m_processCSSCyclicBarrier.await();
            }
        } catch (InterruptedException e) {
            Log.error(e);
        } catch (BrokenBarrierException e) {
            // do nothing.
        }
    }

    /**
     * Failure stores empty text, so the waiting worker is released or never waits at all.
     */
    @Override
    public void operationExceptionOccurred(Exception exception) {
       // Non-null empty text counts as a reply for the check in handleCSSSelect.
       m_cssXPathValue = "";
       try {
          if(!m_processCSSCyclicBarrier.isBroken() && m_processCSSCyclicBarrier.getNumberWaiting() > 0) {
             m_processCSSCyclicBarrier.await();
          }
       } catch (InterruptedException e) {
            Log.error(e);
       }
       catch (BrokenBarrierException e) { }
       // do nothing.
    }

    /**
     * Fetches a fresh DOM. It marks the DOM as changed, clears the DOM and the model, and shows a
     * busy panel. A worker on the parser thread then starts the DOM publisher and waits up to 30
     * seconds for domAvailable, after which the event thread processes and parses whatever
     * arrived.
     */
    protected void handleDOMRefresh() {
        if(m_webPanelDomController == null)
            return;

      // Lets domAvailable accept the DOM and makes the next saveDOMAsHeader write a new header.
      domChanged = true;
      // The cast picks the String overload rather than the abstract ElementInstance one.
      setDomString((String) null);
      // Old lookups are dropped so no stale elements are shown while fetching.
      m_webPanelDataModel.clearCollections();
      final DialogBase loadingDialog = createLoadingDialog("Getting DOM");
      final Container loadingPanelContainer = loadingDialog.getContentPane();
      ComponentUtils.makeWhiteRecurse((JComponent) loadingPanelContainer);
      // Cancel stays disabled until the worker is ready to be released through the barrier.
      buttonStop.setEnabled(false);
      
      Runnable runnable = new Runnable() {
        @Override public void run() {
        try {
          m_opNotSupportedLabel.setVisible(false); // reset warning message
                // Devices without an HTML5 configuration state above zero only get the
                // not-supported warning.
                if(deviceModel.getDevice().getHtml5ConfigState() > 0)
                {
                       // Reset before publishing, so a barrier broken earlier does not end this
                       // wait at once.
                       m_cyclicBarrier.reset();
                       m_webPanelDomController.addDOMListener(QTPWebPanel.this);
                       m_webPanelDomController.startPublishing(m_textFieldSelectPage.getText());
                       // From here on Cancel can release the waiting worker.
                       buttonStop.setEnabled(true);

                       // If the DOM already arrived during startPublishing, there is no wait.
                       // Otherwise the worker waits at most 30 seconds, checking for the DOM
                       // each second. On timeout the DOM stays null.
                       for (int i = 0; i < 30 && !m_cyclicBarrier.isBroken() && m_domString == null; i++) {
                            try {
                                 m_cyclicBarrier.await(1, TimeUnit.SECONDS);
                                 break;
                            } catch (TimeoutException te) {
                                 // A timed-out await leaves the barrier broken; resetting restores
                                 // it for the next one-second slice and for domAvailable's
                                 // isBroken check.
                                 m_cyclicBarrier.reset();
                            }
                       }
                }
                else
                {
                   m_showOpNotSupported = true;
                }
             }
             catch (Exception e) {
                Log.error(e);
             }
             finally {
                   // The publisher is stopped whether the DOM arrived, the wait timed out, or it
                   // failed.
                   stopDomPublisher();

                  SwingUtilities.invokeLater(new Runnable() {
                         @Override public void run() {
                          // processDom disposes the dialog and starts parsing the DOM that
                          // arrived, or disables the DOM tree button when none did.
                          processDom(loadingDialog);
                              enableSaveButton();
                          m_buttonRefresh.setEnabled(!isReadOnly() ? true : false);
                          m_buttonDomTree.setEnabled(true);
                          m_checkBoxSelectPage.setEnabled(!isReadOnly() ? true : false);
                          m_textFieldSelectPage.setEnabled(!isReadOnly() && m_checkBoxSelectPage.isSelected() ? true : false);
                          panelAfterDOMRefresh(loadingPanelContainer);
                         }
                    });
              }
        }
      };

        // Recreated when missing or after cleanup has shut it down.
        if(m_htmlParserThread == null || m_htmlParserThread.isTerminated() || m_htmlParserThread.isShutdown()) {
            createHTMLParserThread();
        }

        showLoadingPanel(loadingPanelContainer);
        m_htmlParserThread.execute(runnable);
    }

    // Method to Panel after a refresh of the DOM
    protected void panelAfterDOMRefresh (final Container loadingPanelContainer) {
        // Removes the busy content placed by showLoadingPanel.
        rootPanel.remove(loadingPanelContainer);

        // Without a DOM an error panel replaces the editor; it is built once and reused.
        if(m_domString == null) {
          // The error panel is created lazily on the first failed fetch.
          if (errorPanel == null) {
                 errorPanel = new JPanel();
                final JLabel label = new JLabel("Error cannot get DOM");
                label.setForeground(Color.RED);
                ComponentUtils.makeBig(label);
                ComponentUtils.makeBold(label);

                errorPanel.setLayout(new MigLayout("", "100px[]", "[]"));
                errorPanel.add(label, "newline, alignx center, wrap, ");
                ComponentUtils.makeWhite(errorPanel);
             }
              rootPanel.add(errorPanel, "newline, growx, pushx");
        }
        else {
            if(errorPanel != null)
                rootPanel.remove(errorPanel);
            rootPanel.add(tagPanel, "newline, growx, pushx");

        }

       // Reapplies the read-only state now that the visible components have changed.
       setReadOnly(isReadOnly());
       m_buttonInspectOn.setEnabled(true);
       m_buttonInspectOff.setEnabled(true);
       m_buttonRefresh.setEnabled(!isReadOnly() ? true : false);
       // The DOM tree can be opened only when a DOM is present.
       m_buttonDomTree.setEnabled(m_domString != null);

       m_checkBoxSelectPage.setEnabled(!isReadOnly() ? true : false);
        revalidate();
        repaint();
    }

    /**
     * Show the busy indicator
     * 
     * @param loadingPanelContainer
     */
   protected void showLoadingPanel(final Container loadingPanelContainer) {
        // Swaps tagPanel and any error panel out for the busy content.
        rootPanel.remove(tagPanel);
        if (errorPanel != null)
        rootPanel.remove(errorPanel);
        
        // Page selection, refresh and DOM tree stay disabled until panelAfterDOMRefresh.
        m_checkBoxSelectPage.setEnabled(false);
        m_textFieldSelectPage.setEnabled(false);

        m_buttonRefresh.setEnabled(false);
        m_buttonDomTree.setEnabled(false);

        rootPanel.add(loadingPanelContainer, "newline, growx, pushx");

        revalidate();
        repaint();
    }

   /**
    * Runs on the event thread after a fetch: it disposes the dialog, shows any not-supported
    * warning and starts parsing. After the parse it clears the list and combos, re-runs selector
    * setup and marks the panel ready.
    */
   protected void processDom(final DialogBase loadingDialog){
         loadingDialog.dispose();
         m_opNotSupportedLabel.setVisible(m_showOpNotSupported);
         m_buttonRefresh.setEnabled(!isReadOnly() ? true : false);
    
         final Runnable run = new Runnable() {
         @Override public void run() {
  
             // Only a DefaultListModel can be emptied in place.
             if (m_listElement.getModel() instanceof DefaultListModel)
             ((DefaultListModel)m_listElement.getModel()).removeAllElements();
      
             m_comboAttr.removeAllItems();
             m_comboAttr.addItem("");
  
             m_comboAttrValue.removeAllItems();
             m_comboAttrValue.addItem("");
  
             // Set up Element Selection called
             m_comboSelectorValue.removeAllItems();
  
             // For Empty Elements
             m_comboElementSelector.setSelectedItem(ElementSelectors.ID);
             // Each selection change runs handleElementProperties, so the ID lookups are built
             // first and the NAME lookups are left in place.
             m_comboElementSelector.setSelectedItem(ElementSelectors.NAME); // forces two selections of ElementSelectors Item to fire a list update with ID/NAME
  
             m_checkBoxSelectPage.setEnabled(!isReadOnly() ? true : false);
             m_textFieldSelectPage.setEnabled(!isReadOnly() && m_checkBoxSelectPage.isSelected() ? true : false);
             m_buttonRefresh.setEnabled(!isReadOnly() ? true : false);
             m_buttonDomTree.setEnabled(true);

             // Subclass hook after the controls have been reset for the new DOM.
             initWebPanel();
             // Stays true from then on; isReady reports it.
             isReady = true;
         }
       };
    parseDOM(run);
  }

    /**
     * True after the first post-fetch parse has completed.
     */
    public boolean isReady() { return isReady; }

  protected void listSelectionChanged(ListSelectionEvent e) {
    // Only final selection events act, and only while the index checkbox is off, so a typed index
    // is not overwritten.
    if (!e.getValueIsAdjusting() && e.getLastIndex() >= 0 && !m_checkBoxIndex.isSelected()) {
      // mirror the selection into the 1-based index field
      int index = m_listElement.getSelectedIndex();
      if(index < 0)
        index = 0;
      // The field is 1-based: selecting the third row writes "3", and no selection writes "1".
      m_textFieldIndex.setText(Integer.toString(index+1,10));
        // The model's selected element is null when no row is selected.
        m_webPanelDataModel.setSelectedElement((Element)m_listElement.getSelectedValue());
      updateActionList();
    }
  }


  /**
   * A single checkbox element gets the full action list including check and uncheck, and a single
   * other element leaves the list as it is. Several or no elements get the list without those two.
   * The previous choice is restored when the new list contains it; otherwise the combo keeps the
   * model's first entry, so CHECKED falls back once several elements are listed.
   */
  protected void updateActionList() {
    final Object currentSelection = m_comboAction.getSelectedItem();
    
    // Only a single-element result can be a checkbox target.
    if (m_listElement.getModel().getSize() == 1)
    {
      Object object = m_listElement.getModel().getElementAt(0);
      if (object instanceof Element)
      {
                Element element = (Element)object;
        if (HtmlUtil.isCheckboxTag(element))
        {
          // The old items are cleared before the full model is installed.
          m_comboAction.removeAllItems();
          DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(ELEMENT_ACTIONS);
          // a checkbox also offers check/uncheck
                    m_comboAction.setModel(comboBoxModel);
        }
      }
    }
    else {
        // only add actions other than Check/Uncheck
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
        // The same filtered list that initUI builds.
        for (int i =0;i<ELEMENT_ACTIONS.length;i++) {
          if ((ELEMENT_ACTIONS[i] != ActionSelectors.CHECKED) && (ELEMENT_ACTIONS[i] != ActionSelectors.UNCHECKED))
            comboBoxModel.addElement(ELEMENT_ACTIONS[i]);
        }
        m_comboAction.setModel(comboBoxModel);
    }

    // A non-editable JComboBox ignores an item that is not in the new model.
    m_comboAction.setSelectedItem(currentSelection);
  }

  /**
   * Serializes every listed element through the data model.
   */
  protected String getSelectedData() {
    final ArrayList<Element> allElements = new ArrayList<Element>();
    // Every list entry is cast to Element.
    for (int i = 0; i < m_listElement.getModel().getSize(); i ++) {
       allElements.add((Element )m_listElement.getModel().getElementAt(i));
    }
    return m_webPanelDataModel.toXMLString(allElements);
  }

  @Override public void focusGained(FocusEvent focusEvent) { }

  /**
   * Leaving any field that registered this panel marks it dirty.
   */
  @Override public void focusLost(FocusEvent focusEvent) {
      enableSaveButton();
  }

    @Override
    public void componentResized(ComponentEvent componentEvent) { }

    @Override
    public void componentMoved(ComponentEvent componentEvent) { }

    /**
     * Calls delayed initialization
     */
    @Override
    public void componentShown(ComponentEvent componentEvent) {
        // Runs the one-time build in showPanel the first time the panel is shown.
        if (componentEvent.getID() == ComponentEvent.COMPONENT_SHOWN)
            showPanel(); // create the panel
    }

    @Override
    public void componentHidden(ComponentEvent componentEvent) { }
    
    /**
     * Text field that reports to the panel. The no-argument form registers both focus and key
     * listeners, the others only focus, and every field created in initUI uses the no-argument
     * form.
     */
    class JFocusTextField extends JTextField {
        
        JFocusTextField()
        {
          // Focus loss and key presses both mark the panel dirty.
          addFocusListener(QTPWebPanel.this);
          addKeyListener(QTPWebPanel.this);
        }
        
        /**
         * These constructors register only the focus listener, so key presses do not mark the
         * panel dirty.
         */
        JFocusTextField(String s)
        {
          super (s);
          addFocusListener(QTPWebPanel.this);
        }
        
        JFocusTextField(String s, int columns)
        {
          super(s, columns);
          addFocusListener(QTPWebPanel.this);
        }
    }
}
