/*
 * Shows a device's team notes newest first inside a scrollable white panel and lets the user open
 * a dialog to add a note. The notes array is copied into a list, sorted by last change time, and
 * each note becomes a TeamNotePanel in m_body. When a TeamNoteDialog reports a successful save or
 * delete, it calls updateTeamNotes, which replaces the whole list and all panels with the server's
 * returned notes instead of merging them.
 */
package com.mc.device.access.views.device.info;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceWikiCustomerTeamNote;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.properties.PropertyPage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class DeviceTeamNotePage extends PropertyPage {
    private static final long serialVersionUID = 1L;
    private final DAStudioContext m_context;
    /**
     * Replaced wholesale by updateTeamNotes; createTeamNoteList always renders from whatever list
     * this field holds at that moment.
     */
    private ArrayList<DeviceWikiCustomerTeamNote> m_notes;
    private final DeviceModel m_deviceModel;

    private JPanel m_body;
    private JButton m_btnAddNewNote;
    
    public DeviceTeamNotePage(DAStudioContext context, DeviceWikiCustomerTeamNote[] notes, DeviceModel deviceModel) {
        super();
        m_context = context;
        m_notes = new ArrayList<DeviceWikiCustomerTeamNote>();
        m_deviceModel = deviceModel;
        setLayout(new MigLayout("fill", "5[]5", "5[]5"));

        // The array must be non-null; an empty array leaves the list empty, and the body then
        // shows the placeholder label.
        for (DeviceWikiCustomerTeamNote note : notes) {
            m_notes.add(note);
        }
        
        //sort teamnotes by the last changed at time
        Collections.sort(m_notes, new Comparator<DeviceWikiCustomerTeamNote>() {
            @Override
            public int compare(DeviceWikiCustomerTeamNote note1, DeviceWikiCustomerTeamNote note2) {
                // Comparing note2 with note1 puts larger (later) change times first.
                return Long.compare(note2.getLastChangedAt(), note1.getLastChangedAt()); 
            }
        });
        
        m_btnAddNewNote = new JButton("Add New Note");
        m_btnAddNewNote.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens a modal add-mode dialog for the model's MCD and passes this page, so the
                // dialog can refresh the list after a successful save.
                TeamNoteDialog dlg = new TeamNoteDialog(m_context, DeviceTeamNotePage.this, true, m_deviceModel.getMCD());
                dlg.setVisible(true);
            }
        });
        add(m_btnAddNewNote, "top,wrap");
        
        // m_body is created and filled before it is wrapped in the scroll pane, which offers only
        // vertical scrolling.
        m_body = new JPanel(new MigLayout("","0[]0","0[]0"));
        m_body.setBackground(Color.white);
        createTeamNoteList();
        JScrollPane scrollPane = new JScrollPane(m_body,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBackground(Color.white);
        add(scrollPane, "top,grow");
    }

    @Override
    public String getPageName() {
        return "Team Notes";
    }

    @Override
    public String getPageTooltip() {
        return "View notes from your team";
    }

    /**
     * Used for creating team note list.
     */
    public void createTeamNoteList() {
        TeamNotePanel panel;
        if (m_notes.size() > 0) {
            for (DeviceWikiCustomerTeamNote note : m_notes) {
                panel = new TeamNotePanel(m_context, this, note, m_deviceModel);
                m_body.add(panel, "gap 10,gaptop 10, gapbottom 10,growx,wrap");
            }
        } else {
            m_body.add(new JLabel("There are currently no team notes for this device."),
                    "gap 10,gaptop 10, gapbottom 10,growx,wrap");
        }
    }

    /**
     * Used for updating and refreshing team notes list.
     * @param notes Array of team notes
     */
    public void updateTeamNotes(DeviceWikiCustomerTeamNote[] notes) {
        m_notes = new ArrayList<DeviceWikiCustomerTeamNote>();
        for (DeviceWikiCustomerTeamNote note : notes) {
            m_notes.add(note);
        }
        
        //sort teamnotes by the last changed at time
        Collections.sort(m_notes, new Comparator<DeviceWikiCustomerTeamNote>() {
            @Override
            public int compare(DeviceWikiCustomerTeamNote note1, DeviceWikiCustomerTeamNote note2) {
                // Same newest-first order as the constructor: change times 100 and 250 sort as
                // 250, then 100.
                return Long.compare(note2.getLastChangedAt(), note1.getLastChangedAt()); 
            }
        });
        // Removing the children and installing a fresh MigLayout drops the old panels and their
        // cell constraints before the list is rebuilt from the new notes.
        m_body.removeAll();
        m_body.setLayout(new MigLayout("","0[]0","0[]0"));
        createTeamNoteList();
        // Revalidates and repaints so the replaced panels appear right away.
        validate();
        invalidate();
        repaint();
    }
}
