/*
 * Runs a modal dialog that adds, edits or deletes one device team note, then hands the server's
 * returned note list to the owning DeviceTeamNotePage. Each action sends a
 * SaveDeviceCustomerWikiTeamNoteRequest synchronously. One constructor edits an existing note and
 * keeps it for its IDs; the other starts a new note for a device MCD. Both finish in init, which
 * builds the form, wires the buttons and picks the mode from m_isAddNew. A successful response
 * refreshes the page and closes the dialog, a failed response keeps it open, and no response shows
 * a timeout message and closes it.
 */
package com.mc.device.access.views.device.info;

import com.mc.net.NetMessage;
import com.mc.netobjects.DeviceWikiCustomerTeamNote;
import com.mc.netobjects.SaveDeviceCustomerWikiTeamNoteRequest;
import com.mc.netobjects.SaveDeviceCustomerWikiTeamNoteResponce;
import com.mc.studio.DAStudioContext;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TeamNoteDialog extends DialogBase {
    private static final long serialVersionUID = 1L;

    /**
     * Set once by each constructor; init and both listeners read it to pick titles, request flags
     * and which fields the outgoing note carries.
     */
    private final boolean m_isAddNew;
    private final int m_noteID;
    private final int m_deviceMCD;
    private final DeviceTeamNotePage m_parentPage;
    
    // ui components
    private JLabel m_lblNoteTitle;
    private JTextField m_txtNoteTitle;
    
    private JLabel m_lblNoteDescription;
    private JTextArea m_txtNoteDescription;
    private JScrollPane m_scrollNoteDescription;
    
    private JButton m_btnSave;
    private JButton m_btnDelete;
    private JButton m_btnCancel;
    
    private final DAStudioContext m_context;
    /**
     * The note being edited, or null in add mode; the edit branch and the delete listener read its
     * IDs.
     */
    final DeviceWikiCustomerTeamNote m_note; 

    // edit existing note 
    public TeamNoteDialog(DAStudioContext context, DeviceTeamNotePage parentPage, DeviceWikiCustomerTeamNote note) {
        super(context.getMainFrame(), "Edit Note", true);
        m_context = context;
        m_note = note;
        m_noteID = note.getNoteID();
        m_isAddNew = false;
        // The device MCD is taken from the existing note, so the edit is sent for the same device
        // and record.
        m_deviceMCD = note.getDeviceMCD();
        m_parentPage = parentPage;
        init();
    }
    
    // add new note
    public TeamNoteDialog(DAStudioContext context, DeviceTeamNotePage parentPage, boolean isAddNew, int deviceMCD) {
        super(context.getMainFrame(), isAddNew ? "Add Note" : "Edit Note", true);
        m_context = context;
        // No existing note in this mode; init reads m_note only when m_isAddNew is false, and
        // DeviceTeamNotePage passes true.
        m_note = null;
        m_noteID = 0;
        m_isAddNew = isAddNew;
        m_deviceMCD = deviceMCD;
        m_parentPage = parentPage;
        init();
    }
    /**
     * init dialog
     */
    private void init() {
        setLayout(new MigLayout("fillx"));
        
        m_lblNoteTitle = new JLabel("Subject");
        m_lblNoteDescription = new JLabel("Text");
       
        m_txtNoteTitle = new JTextField();
        // The title and body documents are replaced with RestrictLengthPlainDocument instances
        // given 50 and 2000.
        m_txtNoteTitle.setDocument(new RestrictLengthPlainDocument(50));
        
        m_txtNoteDescription = new JTextArea();
        m_txtNoteDescription.setDocument(new RestrictLengthPlainDocument(2000));
        m_scrollNoteDescription = new JScrollPane(m_txtNoteDescription,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // The existing text is loaded after the documents are installed, because setDocument
        // replaces the model and would discard text set earlier.
        if (m_isAddNew == false) {
            m_txtNoteTitle.setText(m_note.getNoteTitle());
            m_txtNoteDescription.setText(m_note.getNoteDescription());
        }
        
        m_btnSave = new JButton(m_isAddNew ? "Add Note" : "Save Note");
        m_btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Whitespace-only input counts as empty. The message is built from both checks: an
                // empty subject alone gives "Subject is required.", an empty description alone
                // gives "Description is required.", and both empty give "Subject and description
                // are required."
                boolean isFormValidated = true;
                String errorString = "";
                if (m_txtNoteTitle.getText().trim().length() < 1){
                    isFormValidated = false;
                    errorString = "Subject";
                }
                
                if (m_txtNoteDescription.getText().trim().length() < 1){
                    isFormValidated = false;
                    errorString += errorString.length() > 0 ? " and description are required.":"Description is required.";
                }else {
                    errorString += " is required.";
                }
                
                DialogCommon dc = new DialogCommon(m_context.getMainFrame());
                if(!isFormValidated) {
                    dc.errorMessage("Errors", errorString);
                } else {
                    SaveDeviceCustomerWikiTeamNoteRequest request = new SaveDeviceCustomerWikiTeamNoteRequest();
                    // Exactly one of the add and edit flags is set, matching the dialog mode.
                    request.setIsAddNewNote(m_isAddNew);
                    request.setIsEditNote(!m_isAddNew);
                    
                    // The fresh note carries title, text and MCD for an add. An edit adds the note
                    // ID and the team note ID so that the existing record is targeted.
                    DeviceWikiCustomerTeamNote note = new DeviceWikiCustomerTeamNote();
                    if (m_isAddNew == true) {
                        note.setNoteTitle(m_txtNoteTitle.getText());
                        note.setNoteDescription(m_txtNoteDescription.getText());
                        note.setDeviceMCD(m_deviceMCD);
                    } else {
                        note.setNoteTitle(m_txtNoteTitle.getText());
                        note.setNoteDescription(m_txtNoteDescription.getText());
                        note.setNoteID(m_note.getNoteID());
                        note.setDeviceCustomerTeamNoteID(m_note.getDeviceCustomerTeamNoteID());
                        note.setDeviceMCD(m_deviceMCD);
                    }
                    request.setDeviceWikiCustomerTeamNote(note);
                    
                    // The request is sent from inside the button listener with a limit of 30; a
                    // null result from factory is reported below as a server timeout.
                    NetMessage response = request.sendSync(m_context.getDataAccess().getDataNetwork(), 30);
                    final SaveDeviceCustomerWikiTeamNoteResponce wikiResponce = SaveDeviceCustomerWikiTeamNoteResponce.factory(response);
                    
                    if (wikiResponce != null) {
                        // On success the server's returned note list replaces the page's list
                        // before the dialog closes. On failure the dialog stays open, so the
                        // entered text is kept for another attempt.
                        if (wikiResponce.getIsSuccess() == true) {
                            m_parentPage.updateTeamNotes(wikiResponce.getDeviceWikiCustomerTeamNote());
                            dispose();
                        } else
                            dc.errorMessage( (m_isAddNew == true) ? "Error in Adding Note" : "Error in editing note", (m_isAddNew == true) ? "An error occurred while saving new team note." : "An error occurred while editing team note");
                    } else {
                        // With no response the dialog closes after the message, and the entered
                        // text is discarded.
                        dc.errorMessage( "Server Timeout", (m_isAddNew == true) ? "Server did not respond while saving new team note." : "Server did not respond while editing team note." );
                        dispose();
                    }
                }
            }
        });
        
        // The Delete button is added only in edit mode (see the layout at the end), so m_note is
        // set whenever this listener runs.
        m_btnDelete = new JButton("Delete Note");
        m_btnDelete.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                DialogCommon dc = new DialogCommon(m_context.getMainFrame());
                // Nothing is sent unless the user confirms. The request sets only the delete flag
                // and identifies the note by its two IDs and the MCD, with no title or text.
                if (dc.deleteMessage("Are you sure you want to delete this team note?") == true) {
                    SaveDeviceCustomerWikiTeamNoteRequest request = new SaveDeviceCustomerWikiTeamNoteRequest();
                    request.setIsDeleteNote(true);
                    
                    DeviceWikiCustomerTeamNote note = new DeviceWikiCustomerTeamNote();
                    note.setNoteID(m_note.getNoteID());
                    note.setDeviceCustomerTeamNoteID(m_note.getDeviceCustomerTeamNoteID());
                    note.setDeviceMCD(m_deviceMCD);
                    request.setDeviceWikiCustomerTeamNote(note);
                    
                    NetMessage response = request.sendSync(m_context.getDataAccess().getDataNetwork(), 30);
                    final SaveDeviceCustomerWikiTeamNoteResponce wikiResponce = SaveDeviceCustomerWikiTeamNoteResponce.factory(response);
                    
                    if (wikiResponce != null) {
                        if (wikiResponce.getIsSuccess() == true) {
                            // Handled the same way as saving: success refreshes the page and
                            // closes, a failure message keeps the dialog open, and no response
                            // closes it.
                            m_parentPage.updateTeamNotes(wikiResponce.getDeviceWikiCustomerTeamNote());
                            dispose();
                        } else
                            dc.errorMessage( "Error in Deleting Note", "An error occurred while deleting team note.");
                    } else {
                        dc.errorMessage( "Server Timeout", "Server did not respond while deleting team note.");
                        dispose();
                    }    
                }
           }
        });
        
        
        m_btnCancel = new JButton("Cancel");
        m_btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        
        // The dialog has a fixed 450 by 240 size and cannot be resized.
        setSize(450,240);
        centerInParent();
        setResizable(false);
        
        add(m_lblNoteTitle,"gap 10, align right");
        add(m_txtNoteTitle,"gap 10,growx,wrap");
        
        add(m_lblNoteDescription,"gap 10, align right");
        // The text area gets 80 columns and 10 rows and wraps at word boundaries; because the
        // horizontal scrollbar is off, long lines wrap instead of scrolling.
        m_txtNoteDescription.setColumns(80);
        m_txtNoteDescription.setRows(10);
        m_txtNoteDescription.setMaximumSize(new Dimension(368,145));
        m_txtNoteDescription.setLineWrap(true);
        m_txtNoteDescription.setWrapStyleWord(true);
        
        add(m_scrollNoteDescription,"gap 10,growx,wrap");

        // span and split place all buttons in one shared row, aligned right. Delete appears
        // between Save and Cancel only when editing.
        add(m_btnSave, "right,span,split");
        if(m_isAddNew == false ) {
            add(m_btnDelete, "right");
        }
        add(m_btnCancel, "right");
    }
}
