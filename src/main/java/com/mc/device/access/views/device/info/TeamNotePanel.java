/*
 * Renders one team note as a white card with a rounded border. The card shows the note's bold
 * title with an edit button beside it, then a separator, the description, and a grey italic line
 * with the creator, an optional updater and the device's phone number. Every piece of text is
 * HTML-escaped, then wrapped by small tag-building helpers, and shown in HTML JEditorPanes. The
 * constructor creates the components and stores the context, parent page and note, which the edit
 * button later passes to TeamNoteDialog. initNote then adds the components in the order the
 * MigLayout split and wrap constraints expect.
 */
package com.mc.device.access.views.device.info;

import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceWikiCustomerTeamNote;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class TeamNotePanel extends JPanel {

    private static final long   serialVersionUID = 1L;

    private final DeviceWikiCustomerTeamNote m_teamNote;
    private final DeviceModel m_deviceModel;

    private JEditorPane m_noteTitle;
    private JButton m_editNote;
    private JEditorPane m_noteDescription;
    private JEditorPane m_noteInfo;

    private final int noteId;
    private final DAStudioContext m_context;
    private final DeviceTeamNotePage m_parentPage;
    
    public TeamNotePanel(DAStudioContext context, DeviceTeamNotePage parentPage, DeviceWikiCustomerTeamNote note, DeviceModel deviceModel) {
	m_teamNote = note;
	m_context = context;
	m_deviceModel = deviceModel;
	m_parentPage = parentPage;
	
	// The layout has a single column with no leading gap and a 5 px trailing gap, and rows with no
	// gaps above or below.
	setLayout(new MigLayout("", "0[]5", "0[]0"));
	setBackground(Color.white);

	m_noteTitle = new JEditorPane("text/html", "");
	m_editNote = new JButton(new ImageIcon(UIDefines.IMG_EDIT_APP));
	m_noteDescription = new JEditorPane("text/html", "");
	m_noteInfo = new JEditorPane("text/html", "");

	noteId = m_teamNote.getNoteID();
	
	setBorder(new RoundedBorder(35));
	
	// initNote must run after the panes and button exist, because it fills them and adds them to
	// the panel.
	initNote();
    }

    private void initNote() {
	
	// Timestamps from the note are passed to new Date, so they are epoch milliseconds and are
	// shown as month/day/year.
	SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	m_noteTitle.setText(makeHTML(makeInFont(3, makeBold(StringEscapeUtils.escapeHtml(m_teamNote.getNoteTitle())), null)));
	// The split constraint lets the title share its cell with the edit button, and the button's
	// wrap constraint ends that row.
	add(m_noteTitle, "top,gaptop 10,growx,split");
	
	m_editNote.setToolTipText("Edit this note");
	m_editNote.setBorder(BorderFactory.createEmptyBorder());
	m_editNote.setSelected(false);
	m_editNote.setContentAreaFilled(false);
	m_editNote.setFocusable(false);
	// Each click builds a fresh dialog from the captured context, parent page and note.
	m_editNote.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		TeamNoteDialog dlg = new TeamNoteDialog(m_context, m_parentPage, m_teamNote);
		dlg.setVisible(true);
	    }
	});
	
	add(m_editNote, "top,gaptop 10,gapright 10,right,wrap");
	add(new JSeparator(), "growx,gapright 10,wrap");
	

	// Escaping runs before htmlize, so the inserted <br> tags survive while any markup in the text
	// stays literal, e.g. "a<b\nc" becomes "a&lt;b<br>c". The fixed width of 470 makes long
	// descriptions wrap inside the table.
	String noteDescription = makeHTML(makeTable(makeTableRow(makeTableColum(makeInFont(2, htmlize(StringEscapeUtils.escapeHtml(m_teamNote.getNoteDescription())), null))), 0, 0, 0, "470"));
	m_noteDescription.setText(noteDescription);
	add(m_noteDescription, "gap 25,gapright 10,growx,wrap");

	String strInfo = "created by: " + escapeText(m_teamNote.getCreateByMuserName()) + " " + df.format(new Date(m_teamNote.getCreatedAt()));
	// An update time of zero or less is treated as never updated, so the update line is left out.
	if (m_teamNote.getUpdatedAt() > 0) {
	    strInfo += "<br>update by: " + escapeText(m_teamNote.getUpdatedByMuserName()) + " " + df.format(new Date(m_teamNote.getUpdatedAt()));
	}
	strInfo += "<br>Phone: " + escapeText(m_deviceModel.getDevice().getPhoneNumber());
	// The lines are joined with <br>, then made italic, grey (#888888) and font size 2.
	strInfo = makeInFont(2, makeColor(makeItalic(strInfo), "#888888"), null);
	m_noteInfo.setText(strInfo);
	
	add(m_noteInfo, "gapleft 25,gaptop 0,gapright 10, growx");
    }

    /**
     * String.valueOf turns a null value into the text "null" before escaping, so a missing name or
     * phone number shows as that word instead of throwing.
     */
    private String escapeText(Object value) {
	return StringEscapeUtils.escapeHtml(String.valueOf(value));
    }

    private String makeItalic(String text) {
	return MessageFormat.format("<i>{0}</i>", text);
    }
    
    private String makeBold(String text) {
	return MessageFormat.format("<b>{0}</b>", text);
    }
    
    private String makeTable(String text, int border, int cellPadding, int cellSpacing, String width) {
	// MessageFormat fills the placeholders by index, so the text argument {0} ends up inside the
	// tag while the attributes take {1} to {4}.
	return MessageFormat.format("<table border=\"{1}\" cellpadding=\"{2}\" cellspacing=\"{3}\" width=\"{4}\">{0}</table>", text, border, cellPadding, cellSpacing, width);
    }
    
    private String makeTableRow(String text) {
	return MessageFormat.format("<tr>{0}</tr>", text);
    }
    
    private String makeTableColum(String text) {
	return MessageFormat.format("<td>{0}</td>", text);
    }
    
    private String makeColor(String text, String color) {
	return MessageFormat.format("<font color=\"{1}\">{0}</font>", text, color);
    }
    
    /**
     * A blank font list leaves only the fallback stack; "Tahoma" becomes "Tahoma, Verdana, Arial,
     * Helvetica, sans-serif".
     */
    private String makeInFont(int size, String text, String optionalFonts) {
	if (StringUtils.isBlank(optionalFonts)) {
	    optionalFonts = "";
	} else {
	    optionalFonts += ", ";
	}
	
	return MessageFormat.format("<span style=\"font-family: {2}Verdana, Arial, Helvetica, sans-serif\"><font size=\"{1}\">{0}</font></span>",
		text, size, optionalFonts);
    }

    private String htmlize(String text) {
	// The Java literal is a backslash followed by a newline, which as a regex matches a single
	// newline; in a "\r\n" line end the "\r" is left in place.
	return text.replaceAll("\\\n", "<br>");
    }
    
    private String makeHTML(String text) {
	return makeHTML(text, null);
    }
    
    private String makeHTML(String text, String bgColor) {
	// With a null colour only the <html> wrapper is added; otherwise a <body bgcolor> sits inside
	// it.
	if (bgColor != null) {
	    text = MessageFormat.format("<body bgcolor=\"{1}\">{0}</body>", text, bgColor);
	}
	return MessageFormat.format("<html>{0}</html>", text);
    }
    
}
