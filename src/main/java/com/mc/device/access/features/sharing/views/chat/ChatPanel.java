package com.mc.device.access.features.sharing.views.chat;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import net.miginfocom.swing.MigLayout;

/**
 * Chat view with a read-only styled transcript and an input field. Enter or Send shows the trimmed
 * text locally and then passes it to every registered callback.
 */
public class ChatPanel extends JPanel implements ActionListener, KeyListener {

    private JLabel lblDisplayCode = null;
    private JTextPane txtMessageArea;
    private JTextField txtNewMessage;
    private StyledDocument messages;
    JLabel chatMsgLabel;
    
    private JButton btnSend;
    
     private Collection<ChatCallBack> callbacks = new ArrayList<ChatCallBack>();
    
    private String userName;
    /**
     * Creates new ChatPanel
     *
     * @param context context providing the display name of the current user
     */
    public ChatPanel( DeviceAccessContext context ) {
    	
        chatMsgLabel = new JLabel(Messages.MSG_COMPONENT_HTMLBCHAT_MESSAGES_BHTML);
        
        this.userName = context.getDataAccess().getUserDisplayName();
        
        initVariables();
        
    }
    
    public ChatPanel(boolean hasVideoSesion, DeviceAccessContext context) {
    	
        chatMsgLabel = new JLabel(Messages.MSG_COMPONENT_HTMLBCHAT_MESSAGES_BHTML_2);
        chatMsgLabel.setHorizontalAlignment(JLabel.CENTER);
        chatMsgLabel.setPreferredSize(new Dimension(180, 20));
        
        this.userName = context.getDataAccess().getUserDisplayName();
        
        // Without a video session lblDisplayCode stays null. The single-argument constructor
        // always leaves it null.
        if ( hasVideoSesion) 
        	lblDisplayCode = new JLabel( Messages.MSG_COMPONENT_GENERATED_CODE_ );
        
        initVariables();
        
    }// end ChatPanel constructor
    
    
    private void initVariables() {
    	
    	txtMessageArea = new JTextPane();
        txtMessageArea.setEditable(false);
        // The styles must exist before addMessage looks up "bold" and "regular" by name. This line
        // also assigns the messages field.
        addStylesToDocument( messages=txtMessageArea.getStyledDocument() );
        
        JScrollPane messagesScrollPane = new JScrollPane(txtMessageArea);
        ComponentUtils.removeBorder( messagesScrollPane );
        messagesScrollPane.setVerticalScrollBarPolicy(
        		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // A component has only one parent, so adding it to chatPanel below moves it there.
        add(messagesScrollPane, "Center");
        
        txtNewMessage = new JTextField();
        txtNewMessage.addKeyListener( this );
        
        btnSend = new JButton();
        btnSend.setText(Messages.MSG_COMPONENT_SEND);
        btnSend.setMnemonic('S');
        // Send starts disabled. keyReleased enables it once the field holds text.
        btnSend.setEnabled(false);
        btnSend.addActionListener(this);

        JPanel newMessagePanel = new JPanel(
        new MigLayout("fillx", "3[]3[]3", "3[]3")
        );
        newMessagePanel.setBorder(
        BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
        newMessagePanel.add(txtNewMessage, "grow ");
        
        newMessagePanel.add(btnSend, "" );
        
        JPanel chatPanel = new JPanel( new MigLayout("fill", "0[]0", "0[]0[]0") );
        chatPanel.setBorder( BorderFactory.createLineBorder(Color.lightGray) );
        chatPanel.add( messagesScrollPane, "grow, wrap " );
        
        chatPanel.add(newMessagePanel, "growx, wrap ");
        
        setLayout(new MigLayout("fill", "0[]0", "0[]3[]0"));
        ComponentUtils.makeWhite(this);
        add( chatMsgLabel, "wrap" );
        add( chatPanel, "grow, wrap" );
    }// initVariables(...)
    
    
    /**
     * Event handler
     *
     * @param e Event
     */
    public void actionPerformed( ActionEvent e ) {
        
    	Object source = e.getSource();
        
        // A blank entry trims to an empty string. Nothing is shown locally and the callbacks are
        // not called with it.
        if( source==btnSend ) sendMessage( txtNewMessage.getText().trim() );
        
    }// end actionPerformed(...);
    
    
    public void keyPressed( KeyEvent e ) {
        // The length is checked before trimming, so Enter on spaces alone passes an empty
        // string, which sendMessage does not forward to the callbacks.
        if( e.getKeyCode()==KeyEvent.VK_ENTER  &&
        txtNewMessage.getText().length() > 0 )
            sendMessage( txtNewMessage.getText().trim() );
    }// end keyPressed(...);
    
    
    public void keyTyped(KeyEvent e) {}
    
    
    public void keyReleased(KeyEvent e) {
        // Keeps Send enabled exactly when the field holds at least one character, spaces included.
        if(txtNewMessage.getText().length() == 0) btnSend.setEnabled(false);
        else if(txtNewMessage.getText().length() > 0) btnSend.setEnabled(true);
    }// keyReleased(...)
    
    
    /**
     * Appends a non-empty message from the given sender to the message area
     * and clears the input field.
     *
     * @param message message text
     * @param from name of the sender
     */
    public void addMessage(String message, String from) {
        try {
            // An empty message appends nothing, but the field is still cleared and refocused.
            if(message.length() > 0){
                // Each entry is the sender plus the says-text in bold, then the message and a
                // newline in regular. Both are appended at the end of the document.
                messages.insertString( messages.getLength(),
                		from + Messages.MSG_COMPONENT__SAYS, messages.getStyle( "bold" ) );
                messages.insertString( messages.getLength(), message+"\n",
                                       messages.getStyle( "regular" ) );
            }// end if
            
            txtNewMessage.setText( "" );
            txtNewMessage.requestFocus();
        } catch( BadLocationException e ) {
            // If the insert fails, the exception skips the lines that clear the field, so the
            // typed text stays in place.
            e.printStackTrace();
        }// end try-catch
    }// addMessage(...)
    
    
    /**
     * Shows the message locally and passes it, if non-empty, to every registered callback.
     *
     * @param message message text
     */
    public void sendMessage( String message ) {
    	
    	// The message is echoed locally first, then, if non-empty, callbacks run in registration
    	// order with an empty recipient array.
    	addMessage( message, userName );
    	if( message.length() == 0 ) return;
    	for (ChatCallBack call : callbacks)
    		call.sendMessage(new Integer[0], userName, message);
    	
    }// end sendMessage(...)
    
    
    private void addStylesToDocument( StyledDocument doc ) {
        //Initialize some styles.
        Style def = StyleContext.getDefaultStyleContext().getStyle( StyleContext.DEFAULT_STYLE );
        // Italic and bold are derived from regular, so they inherit its font and add only their
        // own attribute.
        Style s, regular = doc.addStyle( "regular", def );
        
        // This sets the font on the shared default style after regular was created. Regular
        // resolves attributes through its parent, so it still gets SansSerif. The change applies
        // to every user of the default style context.
        StyleConstants.setFontFamily( def, "SansSerif" );
        
        s = doc.addStyle( "italic", regular );
        StyleConstants.setItalic( s, true );
        
        s = doc.addStyle( "bold", regular );
        StyleConstants.setBold( s, true );
        
    }// end addStylesToDocument(...)
    
    

    
    /**
     * The duplicate check uses equals, so a callback registered twice is still called once per
     * message.
     */
    public void addChatCallBack(ChatCallBack callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
    }
    
}// end class ChatPanel
