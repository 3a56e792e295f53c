/*
 * Log panel for one device that turns key, string and swipe events and cleanup script status
 * changes into console messages, held in a RegularMessagesHome created with a limit of 15 inside a
 * scroll pane. The constructor only builds the view. initialize registers a recording interface
 * with the device's key manager and a listener with its cleanup script support, and cleanup
 * removes both, so the two calls belong together. Each event becomes a DeviceKeyMessage or
 * CleanupScriptMessage passed to addMessage, which adds it and scrolls to the bottom. The two
 * nested message classes carry the data that the message factory's panels read.
 */
package com.mc.device.access.views.console.sections.interaction;

import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.cleanup.CleanupScriptListener;
import com.mc.device.access.features.cleanup.CleanupScriptSupport;
import com.mc.device.access.features.cleanup.utils.CleanupScriptListenerAdaptor;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.CleanupScriptObject;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.RegularMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

//===========================================================================
public class DeviceLogConsole extends JPanel implements MessageContainer, ComponentSupportsCleanup
{
	//-----------------------------------------------------------------------
    private static final long serialVersionUID = 1L;
    
    //-----------------------------------------------------------------------
    private static final int MESSAGES_LIMIT = 15; 

    //-----------------------------------------------------------------------
    private final DeviceModel m_device;
    private final DeviceAccessContext m_context;
    private final RegularMessagesHome m_messagesHome;
    private final JScrollPane m_messagesHomeWrapper;
    /**
     * Both listeners are created in initialize and kept so cleanup can remove the same instances;
     * until initialize runs they are null.
     */
    private IDeviceRecordEvent m_recordingInterface;
    private CleanupScriptListener m_cleanupListener;

    //-----------------------------------------------------------------------
    /**
     * Creates a new device log console.
     *
     * @param device the device whose events are shown
     * @param context the device access context
     */
    public DeviceLogConsole(DeviceModel device, DeviceAccessContext context)
    {
    	// Both arguments are required; a null for either throws before any component is built.
    	if (device == null) {
    		throw new IllegalArgumentException("No device specified");
    	}
    	
    	if (context == null) {
    		throw new IllegalArgumentException("No context specified");
    	}
    	
    	m_device = device;
        m_context = context;
        // The message home sits in a scroll pane with no horizontal bar and no border. A unit
        // increment of 20 makes each wheel or arrow step move 20 pixels.
        m_messagesHome = new RegularMessagesHome(MESSAGES_LIMIT);
        m_messagesHomeWrapper = new JScrollPane(m_messagesHome);
        m_messagesHomeWrapper.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        m_messagesHomeWrapper.getVerticalScrollBar().setUnitIncrement(20);
        ComponentUtils.removeBorder(m_messagesHomeWrapper);
        
        ComponentUtils.makeWhite(this);
        setLayout(new MigLayout("fill", "0[]0", "0[]0"));
        setBorder(BorderFactory.createLineBorder(Color.lightGray));
        // "hmin 120" keeps at least 120 pixels of height for the log even when the surrounding
        // layout is tight.
        add(m_messagesHomeWrapper, "hmin 120, grow");
    }

    //-----------------------------------------------------------------------
    public void initialize()
    {
    	// Call once after construction: each call creates and registers new listeners and
    	// overwrites the stored ones, and cleanup removes only the stored ones.
    	attachKeyListener();
    	attachCleanupScriptListener();
    }
    
    //-----------------------------------------------------------------------
    //  MessageContainer API
    //-----------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void addMessage(final UIMessage message)
    {
        UIThreadUtils.runInUIThread(new Runnable()
		{
            public void run()
            {
                m_messagesHome.addMessage(message);
            }
        });
        
        // Queued with SwingUtilities.invokeLater, so it runs later on the event dispatch thread.
        // Setting the vertical bar to its maximum brings the bottom of the list into view, and the
        // parent is then refreshed to show the change.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_messagesHomeWrapper.getVerticalScrollBar().setValue(
                		m_messagesHomeWrapper.getVerticalScrollBar().getMaximum());
                
                UIThreadUtils.refreshLater(getParent());
            }
        });
    }

    //-----------------------------------------------------------------------
    //  ComponentSupportsCleanup API
    //-----------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanup()
    {
    	// Undoes initialize by removing the stored listener instances, so the device stops calling
    	// back into this console.
    	detachKeyListener();
    	detachCleanupScriptListener();
    }
    
    //-----------------------------------------------------------------------
    private void attachCleanupScriptListener()
    {
    	m_cleanupListener = new CleanupScriptListenerAdaptor()
    	{
    		@Override
    		public void scriptStatusUpdated(CleanupScriptObject script, CleanupScriptSupport.CleanupScriptStatus status)
    		{
    			// Every status update for any script on the device adds one message; the panel
    			// reads the script and status fields rather than message text.
    			addMessage(new CleanupScriptMessage(script, status, m_context));
    		}
    	};
    	
    	m_device.getCleanupScriptSupport().addListener(m_cleanupListener);
    }
    
    //-----------------------------------------------------------------------
    private void attachKeyListener()
    {
        m_recordingInterface = new IDeviceRecordEvent()
		{
            public void eventDeviceKey(KeySource source, String key, String otherAttrs)
            {
                // Text is built with NLS.bind; for example, key "Home" with attributes "short"
                // gives: Pressed "Home" (short mode).
                addMessage(new DeviceKeyMessage(source, NLS.bind("Pressed \"{0}\" ({1} mode)", key, otherAttrs), m_context));
            }
            
            public void eventStringSent(KeySource source, String string, String otherAttrs)
            {
                addMessage(new DeviceKeyMessage(source, NLS.bind("Sent \"{0}\" ({1} mode)", string, otherAttrs), m_context));
            }
            
            public void eventDeviceKeyDown(KeySource source, String key)
            {
                // Both key-down variants log the same text, and the shift flag of the second is
                // not shown.
                addMessage(new DeviceKeyMessage(source, NLS.bind("Pressed \"{0}\" key", key), m_context));
            }
            
            @Override
            public void eventDeviceKeyDown(KeySource source, String key, boolean isShiftDown)
            {
                addMessage(new DeviceKeyMessage(source, NLS.bind("Pressed \"{0}\" key", key), m_context));
            }
            
            @Override
            public void eventSwipe(KeySource source, Point from, Point too, long duration)
            {
                // The four coordinates fill the placeholders from an Object array; for example,
                // (10,20) to (30,40) gives "Swipe from (10,20) to (30,40)". The duration is not
                // logged.
                addMessage(new DeviceKeyMessage(source, NLS.bind("Swipe from ({0},{1}) to ({2},{3})", new Object[] { from.x, from.y, too.x, too.y }), m_context));
            }
            
            // Key-sent, key-up and stop-recording events produce no messages.
            public void eventDeviceKeySent()
            {
            	// Ignore
            }
            
            public void eventDeviceKeyUp(KeySource source, String key)
            {
            	// Ignore
            }
            
            public void eventDeviceKeyUp(KeySource source)
            {
            	// Ignore
            }

            public void eventStopRecording()
            {
            	// Ignore
            }
        };
        
        // Registered on the device's key manager; detachKeyListener later removes this same
        // instance.
        m_device.getDeviceIF().getKeyManager().addRecordingInterface(m_recordingInterface);
    }
    
    //-----------------------------------------------------------------------
    private void detachCleanupScriptListener()
    {
    	m_device.getCleanupScriptSupport().removeListener(m_cleanupListener);
    }
    
    //-----------------------------------------------------------------------
    private void detachKeyListener()
    {
    	m_device.getDeviceIF().getKeyManager().removeRecordingInterface(m_recordingInterface);
    }
    
	 //=======================================================================
    public static class DeviceKeyMessage extends UIMessage
    {
        /**
         * Kept apart from the text so the panel can show the source as its own bold bracketed tag.
         */
        private final IDeviceRecordEvent.KeySource m_source;

        DeviceKeyMessage(IDeviceRecordEvent.KeySource source, String message, Context context)
        {
            super(message, context);
            
            m_source = source;
        }
        
        public IDeviceRecordEvent.KeySource getSource()
        {
        	return m_source;
        }
    }

	//=======================================================================
	public static class CleanupScriptMessage extends UIMessage
	{
		private final CleanupScriptObject m_script;
		private final CleanupScriptSupport.CleanupScriptStatus m_status;
		
		//-------------------------------------------------------------------
		CleanupScriptMessage(CleanupScriptObject script, CleanupScriptSupport.CleanupScriptStatus status, Context context)
		{
			// The message has no text of its own; CleanupScriptMessagePanel builds its display
			// from the script and status fields.
			super("", context);
			
			m_script = script;
			m_status = status;
		}
		//-------------------------------------------------------------------
		public CleanupScriptObject getScript()
		{
			return m_script;
		}
		//-------------------------------------------------------------------
		public CleanupScriptSupport.CleanupScriptStatus getStatus()
		{
			return m_status;
		}
	}
}
