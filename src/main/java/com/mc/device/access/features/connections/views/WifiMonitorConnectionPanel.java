package com.mc.device.access.features.connections.views;

import com.mc.device.commands.service.WifiPingService;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * Connection panel that displays current network status determined by Wifi utility class.  Also can be polled
 * to automatically update it's current status information.
 */
public class WifiMonitorConnectionPanel extends JPanel implements ActionListener
{	
	private static final long serialVersionUID = 1L;
	/**
	 * Interval of the polling timer in milliseconds, so 10 * 1000 is one refresh every ten
	 * seconds.
	 */
	private final int CHECK_INTERVAL = 10 * 1000;  // milliseconds
	private final WifiPingService m_pingService;
	private Timer m_timer = null;
	
	/**
	 * Create a panel showing the status reported by the given ping service
	 */
	public WifiMonitorConnectionPanel(WifiPingService pingService)
	{
		m_pingService = pingService;
		makeLayout();
	}	
	
	/**
	 * Begin monitoring the current status of the Wifi connection periodically
	 */
	public synchronized void start()
	{
		// Repeated calls keep the existing timer, so only one poller runs at a time. A start after
		// stop creates a new timer.
		if (m_timer == null)
		{
			m_timer = new Timer(CHECK_INTERVAL, this);
			m_timer.start();
		}
	}
	
	/**
	 * Stop monitoring the current status of the Wifi connection periodically
	 */
	public synchronized void stop()
	{
		if (m_timer != null)
		{
			m_timer.stop();
			m_timer = null;
		}
	}
	
	/**
	 * Field initializers run after the superclass constructor, so these components are still null
	 * if repaint is called during it.
	 */
	private final ColoredStatusBox m_statusBox = new ColoredStatusBox(90, 20, Color.GRAY);
	private final JLabel m_statusLabel = new JLabel("");
	private final JLabel m_lastDowntimeTitleLabel = new JLabel("Last Downtime:");
	private final JLabel m_lastDowntimeLabel = new JLabel("");
	private final JLabel m_errorLabel = new JLabel("");
	
	/**
	 * Init the layout of this panel
	 */
	private void makeLayout()
	{
		setBorder(BorderFactory.createEtchedBorder(Color.GRAY, Color.LIGHT_GRAY));
		
		ComponentUtils.makeBig(m_statusLabel);
		ComponentUtils.makeBig(m_lastDowntimeTitleLabel);
		ComponentUtils.makeBig(m_lastDowntimeLabel);
		m_errorLabel.setForeground(Color.red);
		
		MigLayout layout = new MigLayout("", "15[grow]10[grow]15", "15[]10[]2");
		setLayout(layout);
		add(m_statusBox, "align left");
		add(m_statusLabel, "align center, wrap");
		add(m_lastDowntimeTitleLabel, "align left");
		add(m_lastDowntimeLabel, "align center, wrap");
		add(m_errorLabel, "align center, span 2");
		
		// Shows the current status immediately instead of waiting for the first timer tick.
		setTextAndColorOfCurrentState();
	}
	
	/**
	 * Update the current status text and color of the panel
	 */
	private void setTextAndColorOfCurrentState()
	{
		final WifiPingService.STATUS status = m_pingService.getStatus();
		m_statusBox.setColor(status.getColor());
		m_lastDowntimeLabel.setText(m_pingService.getLastDowntimeString());
		
		// There is no default branch, so a status not listed here leaves the previous text in
		// place.
		switch (status)
		{
			case DOWN:
			{
				m_statusLabel.setText("Network Down");
				break;
			}
			case GOOD:
			{
				m_statusLabel.setText("Network Up");
				break;
			}
			case INTERMITTENT:
			{
				m_statusLabel.setText("Network Intermittent");
				break;
			}
			case UNKNOWN:
			{
				m_statusLabel.setText("Detecting Status...");
				break;
			}
			case ERROR_STATE:
			{
				m_statusLabel.setText("Couldn't detect");
				break;			
			}
		}
		
		// The error label is shown only in ERROR_STATE, so an old message never sticks around
		// after recovery.
		if (status == WifiPingService.STATUS.ERROR_STATE)
		{
			m_errorLabel.setText(m_pingService.getLastErrorMessage());
			m_errorLabel.setVisible(true);
		}
		else
		{
			m_errorLabel.setVisible(false);
		}
	}
	
	//////////////////////////////////////////////////////////
	// @see java.awt.Component#repaint()

	public void repaint()
	{
		// Update status information first
		if (m_pingService != null)
		{
			// The ping service is unset while the superclass constructor runs. This check skips
			// the update until construction has assigned it.
			setTextAndColorOfCurrentState();
		}
		
		super.repaint();
	}

	/**
	 * Update with new status
	 * 
	 * @param e - event that triggered this call
	 */
	public void actionPerformed(ActionEvent e) 
	{
		// Called by the Swing timer on the event thread every CHECK_INTERVAL milliseconds.
		setTextAndColorOfCurrentState();
	}
}
