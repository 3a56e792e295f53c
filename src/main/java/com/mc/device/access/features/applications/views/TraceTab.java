/*
 * Builds a Swing tab that starts and stops a network trace on one device, edits the trace limits
 * and save folder kept in Config, and lists the device's applications read from a downloaded XML
 * file. The trace button's text doubles as its action command, so "Start" and "Stop" choose the
 * branch, and onStateChange keeps that text in step with a per-device "started" flag in Config.
 * Edits, saves, resets and state changes are pushed to the TraceDataSupport object obtained at
 * construction, and this tab also implements the listener callbacks that reload fields, toggle the
 * Save and Reset buttons or re-read the applist. A successful stop asks for a file and downloads
 * the pcap behind a progress dialog. A successful start requests the applist file, which
 * applistFileReceivedCallback re-parses into the combo box, and cleanup unregisters the listener
 * and stops any applist download.
 */
package com.mc.device.access.features.applications.views;

import com.mc.afsclient.AFSUtilities;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.XMLUtil;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.SendPcapFileRequest;
import com.mc.device.access.actions.SendStartTraceCommand;
import com.mc.device.access.actions.SendStopTraceCommand;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.file_transfer.ApplistFileReceiver;
import com.mc.device.access.features.file_transfer.PcapFileReceiver;
import com.mc.device.access.models.TraceDataSupport;
import com.mc.device.access.models.listeners.TraceModelEventListener;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.netobjects.ApplistRequest;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.components.dialogs.ProgressDialog;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.BusyActionStateListener;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class TraceTab extends JPanel implements TraceModelEventListener,ComponentSupportsCleanup {

    private final DevicePanel m_devicePanel;

    /**
     * Source of the device model and of the MCD value that suffixes both the per-device Config key
     * and the applist file name.
     */
    private final DeviceController m_device;

    private final DeviceAccessContext m_context;

    /**
     * Folder chooser built with this tab; it supplies the pcap save path after a stop and opens
     * the location dialog from browse_button.
     */
    private final FolderSelectPanel folder;

    private final JButton trace_button;

    private final JLabel app_activity;

    private final JLabel network_trace;

    private final JPanel trace_panel;

    private final JLabel max_pcap_size;

    /**
     * Holds the pcap size limit; its verifier accepts 1 to 20, and its text is sent with the start
     * command and stored by Save.
     */
    private final JTextField text_max_pcap_size;

    private final JLabel max_trace_timeout;

    /**
     * Holds the trace timeout in seconds; its verifier accepts 1 to 1800, and its text is sent
     * with the start command and stored by Save.
     */
    private final JTextField text_max_trace_timeout;

    private final JLabel max_pcap_size_ut;

    private final JLabel max_trace_ut;

    private final JLabel default_location;

    /**
     * Default save location; it is disabled in the constructor so it cannot be typed into, but its
     * text is still saved, reloaded and reset, and the getter exposes it to other classes.
     */
    private final JTextField text_default_location;

    private final JButton browse_button;

    private final JLabel buttons;

    /**
     * Save and Reset are toggle buttons used as indicators: Save is selected after reload, Reset
     * after onResetDone, and both are cleared by onControlDocumentChanged.
     */
    private final JToggleButton save_button;

    private final JToggleButton reset_button;

    private final JLabel applist;

    /**
     * Shows the applistMap keys in sorted order; choosing one writes the mapped process name into
     * process_name.
     */
    private final JComboBox applist_box;

    private final JLabel selected_process;

    private final JTextField process_name;

    /**
     * Always this tab; passed as the source to TraceDataSupport and used to unregister in cleanup.
     */
    private final TraceTab sendObject;

    /**
     * Forwards each edit in the three settings fields to traceDataSupport.documentChanged; it is
     * detached while the fields are set by code.
     */
    private final DocumentListener changeListener;

    /**
     * Pcap save path chosen after the last successful stop; a null value skips the download.
     */
    private String file_name;

    private final static String KEY_MAX_PCAP_SIZE = "UserData.maxPcapSize";
    private final static String KEY_MAX_TRACE_TIMEOUT = "UserData.mdiAppTimeout";
    private final static String KEY_DEFAULT_LOCATION = "UserData.defaultLocation";
    /**
     * Combined with the device MCD to form a per-device boolean key, so each device keeps its own
     * started state.
     */
    private final static String KEY_IS_TRACE_STARTED = "Trace.isTraceStared";
    /**
     * Also this tab; handed to ApplistFileReceiver.
     */
    private TraceTab mContext;
    private TraceDataSupport traceDataSupport;
    public boolean isStateChanged= false;

    /**
     * Validates integer text fields against an exclusive lower bound and an inclusive upper bound,
     * showing an error dialog on each rejection.
     */
    public class IntInputVerifier extends InputVerifier
    {

        private int m_min;
        private int m_max;
        private Component m_parent;

        /**
         * With min 0 and max 20, values 1 to 20 pass, which is why the message prints the range
         * starting at min + 1.
         */
        IntInputVerifier(Component parent, int min, int max)
        {
            m_min = min; // low
            m_max = max; // high
            m_parent = parent;

        }

        @Override
        public boolean verify(JComponent input)
        {
            // The cast is unchecked, so this verifier may only be set on a JTextField.
            String text = ((JTextField) input).getText();

            /*
             * returns false if text is not null and not a valid integer
             */
            try
            {
                // Empty, blank or non-numeric text, or a number outside int range, throws
                // NumberFormatException and reaches the catch, which shows the same range message.
                int value = Integer.parseInt(text);
                if ((value <= m_min) || (value > m_max))
                {
                    String message = "Please enter values in the range " + Integer.toString(m_min + 1) + " to "
                            + Integer.toString(m_max);
                    javax.swing.JOptionPane.showMessageDialog(m_parent, message, "Input Validation Failed",
                            javax.swing.JOptionPane.ERROR_MESSAGE);

                    return false;
                }
                return (value > m_min) && (value <= m_max);
            }
            catch (NumberFormatException e)
            {
                String message = "Please enter values in the range " + Integer.toString(m_min + 1) + " to "
                        + Integer.toString(m_max);
                javax.swing.JOptionPane.showMessageDialog(m_parent, message, "Input Validation Failed",
                        javax.swing.JOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

    }

    public TraceTab(DevicePanel devicePanel, DeviceController device, DeviceAccessContext context) {
        mContext = this;
        m_devicePanel = devicePanel;
        m_device = device;
        m_context = context;
        trace_panel = new JPanel();
        // The outer panel pads 11 pixels on each side; the inner grid has a label column and a
        // control column pushed apart.
        this.setLayout(new MigLayout("fill", "11[]11", "11[]10[]push"));
        trace_panel.setLayout(new MigLayout("fill", "0[]push[]0", "0[]0"));

        trace_button = new JButton();
        // Called after m_device is set, so the button starts as Start or Stop from the flag saved
        // for this device.
        onStateChange();

        network_trace = new JLabel("Network Trace:");
        app_activity = new JLabel("App Activity");
        max_pcap_size = new JLabel("Maximum Pcap size:");
        // A stored size is used only when it lies in 1 to 20, the range the verifier enforces; a
        // stored 50 or 0 falls back to 20.
        if ((Config.get(KEY_MAX_PCAP_SIZE, 20) > 0) && (Config.get(KEY_MAX_PCAP_SIZE, 20) <= 20))
        {
            text_max_pcap_size = new JTextField(Config.get(KEY_MAX_PCAP_SIZE, "20"), 10);
        }
        else
        {
            text_max_pcap_size = new JTextField("20", 10);
        }
        text_max_pcap_size.setInputVerifier(new IntInputVerifier(trace_panel, 0, 20));

        // Same rule with the range 1 to 1800, so a stored 3600 shows 1800.
        if ((Config.get(KEY_MAX_TRACE_TIMEOUT, 1800) > 0) && (Config.get(KEY_MAX_TRACE_TIMEOUT, 1800) <= 1800))
        {
            text_max_trace_timeout = new JTextField(Config.get(KEY_MAX_TRACE_TIMEOUT, "1800"), 10);
        }
        else
        {
            text_max_trace_timeout = new JTextField("1800", 10);
        }
        text_max_trace_timeout.setInputVerifier(new IntInputVerifier(trace_panel, 0, 1800));
        max_trace_timeout = new JLabel("Maximum Trace Timeout:");
        max_pcap_size_ut = new JLabel("Mbs");
        max_trace_ut = new JLabel("Secs");
        default_location = new JLabel("Default Location:");
        text_default_location = new JTextField();
        text_default_location.setText(Config.get(KEY_DEFAULT_LOCATION, ""));
        text_default_location.disable();
        text_default_location.setColumns(10);
        browse_button = new JButton("...");
        buttons = new JLabel("buttons");
        buttons.setVisible(false);
        save_button = new JToggleButton("Save");
        save_button.setSelected(false);
        reset_button = new JToggleButton("Reset");
        reset_button.setSelected(false);
        applist = new JLabel("Application List");
        applist_box = new JComboBox<String>();
        process_name = new JTextField();
        selected_process = new JLabel("Process Name");
        process_name.setEditable(false);
        // Forces the field back to non-editable whenever any of its properties changes, so it
        // stays display-only.
        process_name.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                process_name.setEditable(false);
            }
        });
        // If an applist file from an earlier download exists for this MCD, the combo box is filled
        // before the tab is shown; otherwise it starts empty.
        File file = new File(AFSUtilities.normalizePath(Config.getInstallDir() + "\\applist" + m_device.getMCD() + ".xml"));
        if (file.exists())
        {
            processApplistFile();
        }
        ComponentUtils.makeBig(app_activity);
        ComponentUtils.makeBold(app_activity);

        TinyBusyLabel sendingSpinner = new TinyBusyLabel();
        sendingSpinner.setVisible(false);
        sendObject = this;
        folder = new FolderSelectPanel(sendObject);
        // The tab registers itself for trace model events here; cleanup removes that registration.
        traceDataSupport = TraceDataSupport.getTraceDateSupport();
        traceDataSupport.addTraceListener(this);

        changeListener = new DocumentListenerAdapter()
        {
            public void documentChanged(DocumentEvent e)
            {
                traceDataSupport.documentChanged();
            }

        };

        // Save writes the three fields to Config as text and persists them, then reports the
        // change with this tab as source.
        save_button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Config.put(KEY_DEFAULT_LOCATION, text_default_location.getText());
                Config.put(KEY_MAX_PCAP_SIZE, text_max_pcap_size.getText());
                Config.put(KEY_MAX_TRACE_TIMEOUT, text_max_trace_timeout.getText());
                Config.save();

                traceDataSupport.dataModified(sendObject);
            }
        });
        // Reset changes no field directly; onResetDone is the callback that writes the default
        // values.
        reset_button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                
                traceDataSupport.dataReset();
                Log.info("RESET CLICKED");
            }
        });
        // Attached after the fields have their initial text, so filling them at construction is
        // not reported as an edit.
        addTextControlListeners();
        trace_button.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                // JButton uses its text as the action command when none is set, so this compares
                // against the text set by onStateChange or the completion handlers below.
                if (actionEvent.getActionCommand() == "Stop")
                {
                    SendStopTraceCommand stopTrace = new SendStopTraceCommand(m_device.getModel(), m_context);
                    // The busy listener ties the spinner and trace_button to the running command.
                    stopTrace.addActionExecutionListener(new BusyActionStateListener(sendingSpinner, trace_button, true));
                    stopTrace.addActionExecutionListener(new ActionExecutionListener()
                    {

                        @Override
                        public void executionStarted()
                        {

                        }

                        @Override
                        public void executionCompleted()
                        {

                            // The button and the per-device flag switch to Start whether or not
                            // the device accepted the stop; only a zero response leads on to the
                            // pcap download.
                            trace_button.setText("Start");
                            Config.put(KEY_IS_TRACE_STARTED+ m_device.getMCD(), false);
                            Config.save();
                            traceDataSupport.stateModified(sendObject);    
                            if (stopTrace.getStopResponse() == 0)
                            {
                                // A null path skips the download; otherwise the pcap request is
                                // sent, the receiver starts listening and the progress dialog runs
                                // the download task.
                                file_name = folder.showPopUpSave();
                                if (file_name != null)
                                {
                                    SendPcapFileRequest request =new SendPcapFileRequest(("default"), m_device.getModel(), m_context);
                                    request.send();
                                    PcapFileReceiver receiver = new PcapFileReceiver(m_device.getModel(), m_context, file_name);
                                    receiver.startListeningForPcapBlock();
                                    startPCapDownloading(receiver);
                                    
                                }

                            }
                            else
                            {
                                javax.swing.JOptionPane.showMessageDialog(trace_panel, "Stop Trace failed","Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                            }
                        }

                        @Override
                        public void executionFailed(Throwable th)
                        {

                        }
                    });

                    stopTrace.actionPerformed(actionEvent);

                }
                else if (actionEvent.getActionCommand() == "Start")
                {
                    // The timeout check runs only when the size check passed, so at most one error
                    // dialog appears: a size of 25 fails, shows the size message and leaves the
                    // timeout unchecked.
                    boolean sizeCheck = text_max_pcap_size.getInputVerifier().verify(text_max_pcap_size);
                    boolean timeoutCheck = sizeCheck && text_max_trace_timeout.getInputVerifier().verify(text_max_trace_timeout);
                    if (sizeCheck && timeoutCheck)
                    {
                        // Both limits are sent as the raw field text the verifiers just accepted.
                        SendStartTraceCommand startTrace = new SendStartTraceCommand(text_max_pcap_size.getText(),
                                text_max_trace_timeout.getText(), m_device.getModel(), m_context);

                        startTrace.addActionExecutionListener(new BusyActionStateListener(sendingSpinner, trace_button, true));
                        startTrace.addActionExecutionListener(new ActionExecutionListener()
                        {

                            @Override
                            public void executionStarted()
                            {

                            }

                            @Override
                            public void executionCompleted()
                            {
                                // Only a zero response marks the trace started for this device and
                                // requests the applist; any other value shows an error and leaves
                                // the button on Start.
                                if (startTrace.getResponse() == 0)
                                {
                                    trace_button.setText("Stop");
                                    Config.put(KEY_IS_TRACE_STARTED + m_device.getMCD(), true);
                                    Config.save();
                                    traceDataSupport.stateModified(sendObject); 
                                    sendReqAndStartDownloadingApplist();
                                  
                                }
                                else 
                                {
                                    javax.swing.JOptionPane.showMessageDialog(trace_panel, "Start Trace failed", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                                }
                            }

                            @Override
                            public void executionFailed(Throwable th)
                            {

                            }
                        });

                        startTrace.actionPerformed(actionEvent);
                    }

                }
            }
        });
          // Open dialog to browse directories
        browse_button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {

                // The action command is the button text, so this matches browse_button's "..."
                // label.
                if (actionEvent.getActionCommand() == "...") {
                    folder.popUpSaveLocation();
                }
            }

        });
        applist_box.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String appName = (String) applist_box.getSelectedItem();
                // processApplistFile clears applistMap before emptying the box, so if the box
                // fires with no selection the map is empty and TreeMap.get is never given a null
                // key.
                if(!applistMap.isEmpty())
                {
                    // A label missing from the map gives null, which clears the process field.
                    process_name.setText(applistMap.get(appName));
                }
            }
        });
        // trace button and text boxes start here
        trace_panel.add(app_activity, "gaptop 20 , wrap");
        trace_panel.add(network_trace, "gaptop 15, gapleft 12");
        trace_panel.add(trace_button, "wmin 120, wrap");

        trace_panel.add(max_pcap_size, "gaptop 15 , gapleft 12");
        // Each wrap ends a row; split 2 puts a field and its unit label or browse button in one
        // cell.
        trace_panel.add(text_max_pcap_size, "split 2");
        trace_panel.add(max_pcap_size_ut, "wrap");

        trace_panel.add(max_trace_timeout, "gaptop 15 ,gapleft 12");
        trace_panel.add(text_max_trace_timeout, "split 2");
        trace_panel.add(max_trace_ut, "wrap");

        trace_panel.add(default_location, "gaptop 15, gapleft 12");
        trace_panel.add(text_default_location, "split 2");
        trace_panel.add(browse_button, "wrap");
        trace_panel.add(buttons, "gaptop 15,gapleft 12");
        trace_panel.add(save_button, "gapleft 75,split2");
        trace_panel.add(reset_button, "wrap");

        trace_panel.add(applist, "gaptop 25,gapleft 12");
        trace_panel.add(applist_box, "wmin 120,span 2,gaptop 15,wrap");

        trace_panel.add(selected_process, "gaptop 15,gapleft 12");
        trace_panel.add(process_name, "wmin 120,span 2,gaptop 15,wrap");

        ComponentUtils.makeWhite(trace_panel);
        ComponentUtils.makeWhite(this);

        this.add(trace_panel, "grow ,wrap");

    }

    /**
     * Attaches changeListener to the three settings fields; paired with removeTextControlListeners
     * around text changes made by code.
     */
    private void addTextControlListeners()
    {
        text_max_pcap_size.getDocument().addDocumentListener(changeListener);
        text_default_location.getDocument().addDocumentListener(changeListener);
        text_max_trace_timeout.getDocument().addDocumentListener(changeListener);

    }


          // Helper methods to detect changes in text values of the controls
    private void removeTextControlListeners()
    {
        text_max_pcap_size.getDocument().removeDocumentListener(changeListener);
        text_default_location.getDocument().removeDocumentListener(changeListener);
        text_max_trace_timeout.getDocument().removeDocumentListener(changeListener);

    }

    public JTextField getText_default_location()
    {
        return text_default_location;
    }

    /**
     * Re-parses the downloaded file into the combo box, then tells traceDataSupport the applist
     * changed, with this tab as source.
     */
    public void applistFileReceivedCallback() {
        // read file data
        processApplistFile();
        traceDataSupport.applistModified(sendObject);
       
    }
    /**
     * Kept so cleanup can stop a download still in progress; null until a trace start has
     * requested the applist.
     */
    private ApplistFileReceiver applistReceiver = null;

    /**
     * The receiver writes to the same per-MCD path the constructor and processApplistFile read; it
     * starts listening before the request goes out and then runs as a background task.
     */
    public void sendReqAndStartDownloadingApplist() {
        applistReceiver = new ApplistFileReceiver(m_device.getModel(),m_context,AFSUtilities.normalizePath(Config.getInstallDir() + "\\applist" + m_device.getMCD()
        + ".xml"),mContext);
        applistReceiver.startListeningForApplistBlock();
        ApplistRequest request = new ApplistRequest();
        request.setname("applist");
        request.send(m_device.getModel().getDeviceIF());

        Context.getDefaultContext().getBackgroundTaskManager().executeTask("DownLoading applist", applistReceiver);
    }

    /**
     * Maps lower-cased display label to process name; TreeMap keeps keys sorted, so the combo box
     * lists them alphabetically.
     */
    private TreeMap<String, String> applistMap = new TreeMap<>();

    public void processApplistFile() {
        try {

            // Lines are joined with no separator, so line breaks are dropped before parsing; a
            // missing file throws IOException, which is printed and leaves the map and box
            // unchanged.
            List<String> applistData = Files.readAllLines(
                    Paths.get(AFSUtilities.normalizePath(Config.getInstallDir() + "\\applist" + m_device.getMCD() + ".xml")),StandardCharsets.UTF_8);
            StringBuilder xmlData = new StringBuilder();
            for (String string : applistData) {
                xmlData.append(string);
            }
            Log.info("xml :" + xmlData.toString());
            Element manifestXMLRoot = XMLUtil.parseXML(xmlData.toString());
            if (manifestXMLRoot != null) {
                applistMap.clear();
                applist_box.removeAllItems();
                // Only direct children of the root are read; text nodes and others without
                // attributes give a null map and are skipped.
                NodeList appList = manifestXMLRoot.getChildNodes();
                Log.info("applist list size :" + appList.getLength());
                for (int i = 0; appList.getLength() > i; i++) {
                    final NamedNodeMap aProc = appList.item(i).getAttributes();
                    if (aProc == null || aProc.getNamedItem("label") == null || aProc.getNamedItem("process") == null) {
                        continue;
                    }
                    // Child nodes without both "label" and "process" attributes are skipped. Labels
                    // are lower-cased, so display keys differ only by content, not case.
                    String label = aProc.getNamedItem("label").getNodeValue().toLowerCase();
                    String process = aProc.getNamedItem("process").getNodeValue();
                    if(label != null){
                        // An empty label falls back to the process name as its key; label "Notes"
                        // with process "notes_proc" gives key "notes", and a later entry with the
                        // same key replaces the earlier one.
                        if(label.equals("")){
                            applistMap.put(process, process);
                        }else{
                            applistMap.put(label, process); 
                        }
                        
                    }
                }

                // Items are added in the TreeMap's key order.
                Set<String> app = applistMap.keySet();
                Iterator<String> myItr = app.iterator();
                while (myItr.hasNext()) {
                    String dispStr = myItr.next();
                    applist_box.addItem(dispStr);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserException e) {
            e.printStackTrace();
        }

    }
    /**
     * DownloadingPcapTask is an inner class of the receiver, so it is created through that
     * instance; the dialog gets the task and its listener before it is shown and the task is
     * queued.
     */
    public void startPCapDownloading(PcapFileReceiver transfer)
    {
       
        ProgressDialog progressDialog = new ProgressDialog("Downloading Pcap", "", true, m_context.getMainFrame());
        ProgressListener progressListener = progressDialog.getProgressListener();
        PcapFileReceiver.DownloadingPcapTask task = transfer.new DownloadingPcapTask();
        task.setProgressListener(progressListener);
        task.setProgressDialog(progressDialog);
        progressDialog.setTask(task);
        progressDialog.setHint("Waiting for downloading pcap.... ");
        progressDialog.showDialog();
        Context.getDefaultContext().getBackgroundTaskManager().executeTask("DownLoading Pcap", task);
    }

    @Override
    public void onTraceDataChange()
    {
        // Listeners are detached while reload writes the fields, so the writes are not reported
        // back as edits and do not clear the Save selection that reload sets.
        removeTextControlListeners();
        reload();
        addTextControlListeners();

    }

    @Override
    public void onControlDocumentChanged()
    {
        // A user edit clears both indicators, since the fields no longer match what was saved or
        // reset.
        save_button.setSelected(false);
        reset_button.setSelected(false);
        
    }

    @Override
    public void onResetDone()
    {  
          // Defaults match the construction fallbacks except the location, which becomes C:\
          // rather than empty; listeners are off during the writes for the same reason as in
          // onTraceDataChange.
          removeTextControlListeners();
          text_max_pcap_size.setText("20");
          text_max_trace_timeout.setText("1800");
          text_default_location.setText("C:\\");
          save_button.setSelected(false);
          reset_button.setSelected(true);
          addTextControlListeners();
        
    }

    @Override
    public void onStateChange()
    {
        // Reads the per-device flag with a default of false, so a device with no stored state
        // shows Start.
        if(Config.get(KEY_IS_TRACE_STARTED + m_device.getMCD(), false)){
            trace_button.setText("Stop");
        }else{
            trace_button.setText("Start");
        }
        
        
    }

    @Override
    public void onApplistChange()
    {
        processApplistFile();
        
    }

    @Override
    public int getMCD()
    {
       // Exposes this tab's device MCD through the listener interface.
       return m_device.getMCD();
    }

    /**
     * Unlike the constructor, stored values are shown without range checks; Save is marked
     * selected since the fields now match Config.
     */
    public void reload(){
        // Fill in data present in config file
        text_max_pcap_size.setText(Config.get(KEY_MAX_PCAP_SIZE, "20"));
        text_max_trace_timeout.setText(Config.get(KEY_MAX_TRACE_TIMEOUT, "1800"));
        text_default_location.setText(Config.get(KEY_DEFAULT_LOCATION, ""));
        save_button.setSelected(true);
        reset_button.setSelected(false);
    }

    @Override
    public void cleanup()
    {
        // Unregisters first, then clears the started flag only when the device model is not
        // locked, so a locked device keeps its stored trace state; a running applist download is
        // then stopped.
        traceDataSupport.removeTraceListener(sendObject);
        if(!m_device.getModel().getDeviceLockState().isLocked)
        {
        	cleanStateinConfig();
        }
        if (applistReceiver != null) {
            applistReceiver.stopDownloading();
        }
    }
    /**
     * Marks the trace stopped for this device, persists Config and reports the state change with
     * this tab as source.
     */
    void cleanStateinConfig(){
        Config.put(KEY_IS_TRACE_STARTED+ m_device.getMCD(), false);
        Config.save();
        traceDataSupport.stateModified(sendObject);    
    }
    
}
