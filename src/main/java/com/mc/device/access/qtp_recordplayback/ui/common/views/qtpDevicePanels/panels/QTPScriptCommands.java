/*
 * Builds a side panel that joins the recording-mode chooser with a stacked set of script-command
 * button groups. initScriptCommands fills two maps: one from group title to ordered command names,
 * and one from command name to icon. The constructor turns each group into a row of icon buttons
 * inside a StackedBox. Clicking a button passes its command name to the Context given at
 * construction. The recording-mode panel is built around the options returned by
 * getScriptRecordingOptions and is placed above the stacked groups.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.resource.Messages;
import com.mc.studio.DAStudioContext;
import com.mc.studio.components.swingx.pane.StackedBox;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public class QTPScriptCommands extends JXPanel {
    private StackedBox m_stackBox = new StackedBox();
    /**
     * Declared as HashMap but built as LinkedHashMap, so groups come out in insertion order (Send,
     * Object, Web, Verify, Flow, Utilities), which is the order the stacked boxes appear in.
     */
    private HashMap<String, ArrayList<String>> supportedCommands = new LinkedHashMap<>();
    /**
     * Keyed by command name, not by group. A name with no entry gets a null icon and shows as a
     * blank button, identified only by its tooltip.
     */
    private HashMap<String, ImageIcon> commandIcons = new HashMap<>();

    /**
     * May be null; the button listeners then do nothing when clicked.
     */
    private final Context m_context;

    public QTPScriptCommands(Context context) {
        m_context = context;
        setOpaque(false);
        ComponentUtils.makeWhite(this);


        m_stackBox.setBackgroundColor(UIDefines.COLOR_PANEL_BACKGROUND);
        m_stackBox.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        m_stackBox.setSeparatorColor(Color.BLACK);

        // initialize the supported script commands here.
        initScriptCommands();
        // initScriptCommands must have run before this loop, since the loop reads both maps that
        // it fills.
        Iterator supportedCommandsCntr = supportedCommands.keySet().iterator();
        while(supportedCommandsCntr.hasNext()) {
            String sc = (String) supportedCommandsCntr.next();
            JPanel panel = new JPanel();
            Box box = Box.createHorizontalBox();
            for (int cntr=0; cntr < supportedCommands.get(sc).size(); cntr++) {
                // Declared final inside the loop, so each listener captures its own command name
                // rather than a shared one.
                final String commandName = supportedCommands.get(sc).get(cntr);
                JButton commandButton = new JButton(commandIcons.get(commandName));
                commandButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        if (QTPScriptCommands.this.m_context != null) {
                            QTPScriptCommands.this.m_context.qtpCommandSelected(commandName);
                        }
                    }
                });
                // Buttons are fixed at 32 by 32 and each is followed by a 10 pixel strut, the last
                // one included, so a group of n commands is 42n pixels wide; the five Object
                // commands take 210.
                commandButton.setPreferredSize(new Dimension(32,32));
                commandButton.setBorder(null);
                commandButton.setToolTipText(commandName);
                box.add(commandButton);
                box.add(Box.createHorizontalStrut(10));
            }
            panel.setLayout(new BorderLayout());
            panel.add(box, BorderLayout.CENTER);
            ComponentUtils.makeWhite(panel);
            m_stackBox.addBox(sc, panel);
        }
        // Height is 48 pixels per group, so the six groups give a preferred size of 300 by 288;
        // adding a group grows the height automatically.
        m_stackBox.setPreferredSize(new Dimension(300, supportedCommands.keySet().size() * 48));
        ComponentUtils.makeWhite(m_stackBox);
        setLayout(new BorderLayout());

        JPanel centerPane = new JPanel(new MigLayout("", "[]", "[][]"));
        ComponentUtils.makeWhite(centerPane);
        // Called from the constructor, so an overriding version runs before any subclass field
        // initializers have run.
        UIScriptRecordingOptions scriptRecordingOptions = getScriptRecordingOptions();
        // Only the outer component of this panel is kept. Its listeners keep writing into
        // scriptRecordingOptions after this local variable goes out of scope.
        QTPRecordingModePanel recordingModelPanel = new QTPRecordingModePanel(scriptRecordingOptions);
        ComponentUtils.makeWhiteRecurse(recordingModelPanel.getOuterPanel());

        // newline and wrap put the mode chooser and the command stack on separate rows, chooser
        // first, each with a gap of 18.
        centerPane.add(recordingModelPanel.getOuterPanel(), "gap 18, align left, newline, wrap");
        centerPane.add(m_stackBox, "gap 18, newline, wrap");
        add(centerPane, BorderLayout.CENTER);

    }

    /**
     * Defaults to the options of the DAStudioContext default context; protected so that a subclass
     * can supply a different object.
     */
    protected UIScriptRecordingOptions getScriptRecordingOptions() {
        return DAStudioContext.getDefaultContext().getScriptRecordingOptions();
    }

    /**
     * Builds each group's list and fills commandIcons at the same time, then maps group titles to
     * the lists. If a name appeared in two groups, both would share one icon entry, with the later
     * put winning.
     */
    private void initScriptCommands(){

        // Verify commands
        ArrayList<String> verifyCommands = new ArrayList<>();
        verifyCommands.add(Messages.MSG_COMPONENT_WAIT_IMAGE_2);
        verifyCommands.add(Messages.MSG_COMPONENT_WAIT_TEXT_2);
        verifyCommands.add("Extract Text");
        commandIcons.put(Messages.MSG_COMPONENT_WAIT_IMAGE_2, CommonUIDefines.s_commandWaitImage24);
        commandIcons.put(Messages.MSG_COMPONENT_WAIT_TEXT_2, CommonUIDefines.s_commandWaitText);
        commandIcons.put("Extract Text", CommonUIDefines.s_commandExtractText);

        // Send commands
        ArrayList<String> sendCommands = new ArrayList<>();
        sendCommands.add(Messages.MSG_COMPONENT_FIND_AND_TOUCH);
        commandIcons.put(Messages.MSG_COMPONENT_FIND_AND_TOUCH, CommonUIDefines.s_commandFindandTouch);
        sendCommands.add(Messages.MSG_COMPONENT_HARDWARE);
        commandIcons.put(Messages.MSG_COMPONENT_HARDWARE, CommonUIDefines.s_commandHardwareExtension);

        // Flow Commands
        ArrayList<String> flowCommands = new ArrayList<>();
        flowCommands.add(Messages.MSG_COMPONENT_EXECUTE_ACTION);
        commandIcons.put(Messages.MSG_COMPONENT_EXECUTE_ACTION, CommonUIDefines.s_commandExecuteAction);
        flowCommands.add(Messages.MSG_COMPONENT_EXECUTE_TEST_CASE);
        commandIcons.put(Messages.MSG_COMPONENT_EXECUTE_TEST_CASE, CommonUIDefines.s_commandExecuteTestCase);

        // Utility commands
        ArrayList<String> utilityCommands = new ArrayList<>();
        utilityCommands.add(Messages.MSG_COMPONENT_UPLOAD_APPLICATION);
        utilityCommands.add("Launch Application");
        utilityCommands.add("Close Application");
        utilityCommands.add("Open Browser");
        utilityCommands.add("Close Browser");
        commandIcons.put(Messages.MSG_COMPONENT_UPLOAD_APPLICATION, CommonUIDefines.s_commandUploadApplication);
        commandIcons.put("Launch Application", CommonUIDefines.s_commandLaunchApp);
        commandIcons.put("Close Application", CommonUIDefines.s_commandCloseApp);
        commandIcons.put("Open Browser", CommonUIDefines.s_commandBrowserOpen);
        commandIcons.put("Close Browser", CommonUIDefines.s_commandBrowserClose);

        // Web commands
        ArrayList<String> webCommands = new ArrayList<>();
        webCommands.add("Web Element");
        webCommands.add("Web Touch");
        commandIcons.put("Web Element", CommonUIDefines.s_commandWebElement);
        commandIcons.put("Web Touch", CommonUIDefines.s_commandWebClick);


        // Object Commands
        ArrayList<String> objectCommands = new ArrayList<>();
        objectCommands.add("Object Touch");
        objectCommands.add("Object Edit");
        objectCommands.add("Object Extract Text");
        objectCommands.add(Messages.MSG_COMPONENT_WAIT_OBJECT);
        objectCommands.add("Object Pick");
        commandIcons.put("Object Touch", CommonUIDefines.s_commandObjClickText);
        commandIcons.put("Object Edit", CommonUIDefines.s_commandObjEnterText);
        commandIcons.put("Object Extract Text", CommonUIDefines.s_commandObjExtractText);
        commandIcons.put(Messages.MSG_COMPONENT_WAIT_OBJECT, CommonUIDefines.s_commandObjWait);
        commandIcons.put("Object Pick", CommonUIDefines.s_commandObjPickData);


        // fill in supported commands map
        supportedCommands.put(Messages.MSG_COMPONENT_SEND_2, sendCommands);
        // This sequence of puts, together with the first one above, fixes the display order, not
        // the order in which the lists were built.
        supportedCommands.put("Object", objectCommands);
        supportedCommands.put("Web", webCommands);
        supportedCommands.put("Verify", verifyCommands);
        supportedCommands.put("Flow", flowCommands);
        supportedCommands.put(Messages.MSG_COMPONENT_UTILITIES, utilityCommands);
    }
}
