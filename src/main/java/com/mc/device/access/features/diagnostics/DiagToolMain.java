/*
 * A modal diagnostic dialog that builds its content only when opened. The constructor just stores
 * the main frame and the opening button. Each event from that button reaches actionPerformed,
 * which rebuilds the tabbed content, packs the dialog and shows it. The tabs show IP and location
 * labels with a table of acquired devices, machine details, and background task names. The labels
 * come from static fields on DiagDeviceSysInfo. The copy button exists only after buildUI has run,
 * so by the time it is pressed m_tableModel has been set. Copying joins the same static labels
 * with the table model's text and puts the result on the system clipboard.
 */
package com.mc.device.access.features.diagnostics;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.tabs.RoundedTabbedPaneUI;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;

public class DiagToolMain extends EditInstanceDialog implements ActionListener
{
	/**
	 * Passed to DiagDeviceSysInfo.getIpInfo when the IP details have not been fetched yet.
	 */
	private MainFrame m_mainFrame;	
	private JTabbedPane m_diagToolContentPane;
	private JPanel m_latencyPanel;
	private JPanel m_sysInfoPanel;
	private JPanel m_tasksPanel;
	private JButton m_copyToClipButton;
	
	/**
	 * Shared by the dialog's preferred size and the latency tab's preferred size.
	 */
	private static final Dimension PANEL_SIZE = new Dimension( 900, 400 );
	/**
	 * Compared by identity with the event source, so actionPerformed can tell an open request from
	 * a copy request.
	 */
	private JButton m_activationButton;

	private Clipboard m_clipBoard;
	
	private DiagDevicePropsTable m_devicesTable;
	/**
	 * Kept after the table is built so copyToClipBoard can append its string form.
	 */
	private DiagDeviceTableModel m_tableModel;
	
	/**
	 * No components are built here; the tabs and bottom buttons appear only after the activation
	 * event reaches actionPerformed.
	 */
	public DiagToolMain( MainFrame mainFrame, JButton activationButton)
	{
		super( "Diagnostic Tool", true, mainFrame );
		
		setHelp( "" );
		setCaption( "" );
		
		m_mainFrame = mainFrame;
		
		m_activationButton = activationButton;
	}
	
	/**
	 * This runs on every activation, so it clears the content and bottom panels before adding to
	 * them rather than stacking new copies. DiagDeviceSysInfo.init() runs before the tabs, which
	 * read its static labels.
	 */
	private void buildUI()
	{
		DiagDeviceSysInfo.init();
		
		setPreferredSize( PANEL_SIZE );
		
		initDiaToolContentPanel();
				
		m_contentPanel.removeAll();
		m_contentPanel.add( m_diagToolContentPane );
		
		// Drops the inherited top panel, since help and caption are blank for this dialog.
		remove( m_topPanel );
		
		m_okButton.setText("OK");
		m_okButton.setToolTipText( null );
		
		// Cancel is both hidden and disabled, leaving OK and the copy button as the only bottom
		// buttons.
		m_cancelButton.setVisible( false );
		m_cancelButton.setEnabled(false);
		
		m_copyToClipButton = new JButton( "Copy All To Clipboard" );
		m_copyToClipButton.addActionListener( this );

		// The bottom panel is rebuilt as a separator row, then one split row holding OK and the
		// copy button. The "tag ok" and "tag cancel" constraints let MigLayout order the two
		// buttons by platform convention.
		m_bottomPanel.removeAll();
		m_bottomPanel.setLayout( new MigLayout( "fill", "0[]0", "0[]5[]5" ) );		
		m_bottomPanel.add( new JSeparator(), "growx, wrap" );
		m_bottomPanel.add( m_okButton, "split, tag ok, gapright 10" );
		m_bottomPanel.add( m_copyToClipButton, "tag cancel, gapright 10" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// One listener serves both the external activation button and the copy button.
		if( e.getSource() == m_activationButton )
		{
			buildUI();
			pack();
			repaint();
			
			showDialog();
		}
		else if ( e.getSource() == m_copyToClipButton )
		{
			// The system clipboard is fetched on the first copy and reused after that.
			if ( m_clipBoard == null )
			{
				m_clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
			}
			
			// A null owner means no lost-ownership callback is registered.
			m_clipBoard.setContents( new StringSelection( copyToClipBoard() ), null );
		}
	}

	private void initDiaToolContentPanel()
	{
		m_diagToolContentPane = new JTabbedPane();
		
		initLatencyPanel();
		initSysInfoPanel();
		initTasksPanel();
		
		m_diagToolContentPane.addTab( "Latency", m_latencyPanel );
		m_diagToolContentPane.addTab( "System Info", m_sysInfoPanel );
		m_diagToolContentPane.addTab( "Active Tasks", m_tasksPanel );
		
        m_diagToolContentPane.setUI( new RoundedTabbedPaneUI() );
	}
	
	/**
	 * Task names are read once per build, so the list does not change while the dialog is open.
	 */
	private void initTasksPanel()
	{
		m_tasksPanel = new JPanel( new MigLayout( "fillx", "9[]9", "0[]0" ) );
		
		JLabel activeTasks = new JLabel ( "Active tasks" );
		ComponentUtils.makeBold( activeTasks );
		
		m_tasksPanel.add( activeTasks, "wrap" );
		
		for ( String activeTask : Context.getDefaultContext().getBackgroundTaskManager().getActiveTasks() )
		{
			m_tasksPanel.add( new JLabel( activeTask ), "gap 16, wrap" );
		}
	}
	
	private void initLatencyPanel() 
	{
		m_latencyPanel = new JPanel(new MigLayout( "", "[][]", "10[][]20[][]" ));
		m_latencyPanel.setPreferredSize( PANEL_SIZE );
		
		JLabel currentlyUsing = new JLabel( "Currently Using:" );	
		ComponentUtils.makeBold( currentlyUsing );
		
		final JScrollPane devicesTablePane = buildDevicePropTablepane();
		
		// The static flag limits the IP lookup to once. Later builds reuse the already filled
		// labels, and the bold styling is applied only on that first pass.
		if ( ! DiagDeviceSysInfo.ipInfoInitialized )
		{
			DiagDeviceSysInfo.getIpInfo( m_mainFrame );
			ComponentUtils.makeBold( DiagDeviceSysInfo.IP_LABEL );
			ComponentUtils.makeBold( DiagDeviceSysInfo.LOCATION_LABEL );
		}
		
		m_latencyPanel.add( DiagDeviceSysInfo.IP_LABEL );
		m_latencyPanel.add( DiagDeviceSysInfo.IP_VALUE_LABEL, "span, grow" );
		m_latencyPanel.add( DiagDeviceSysInfo.LOCATION_LABEL );
		m_latencyPanel.add( DiagDeviceSysInfo.LOCATION_VALUE_LABEL, "span, grow" );
		m_latencyPanel.add( currentlyUsing, "span, grow" );
		
		if ( devicesTablePane != null )
		{
			// "cell 0 3" puts the table in the fourth row, below the IP, location and "Currently
			// Using" rows.
			m_latencyPanel.add( devicesTablePane, "cell 0 3, span, grow" );
		}
	}
	
	private void initSysInfoPanel() 
	{
		m_sysInfoPanel = new JPanel(new MigLayout( "", "[][]", "[][][][]" ));
		
		m_sysInfoPanel.add(DiagDeviceSysInfo.SCREEN_RES_LABEL);
		m_sysInfoPanel.add(DiagDeviceSysInfo.SCREEN_RES_VALUE_LABEL, "span");
		
		m_sysInfoPanel.add(DiagDeviceSysInfo.RAM_LABEL);
		m_sysInfoPanel.add(DiagDeviceSysInfo.RAM_VALUE_LABEL, "span");
		
		m_sysInfoPanel.add(DiagDeviceSysInfo.CPU_LABEL);
		m_sysInfoPanel.add(DiagDeviceSysInfo.CPU_VALUE_LABEL, "span");
		
		m_sysInfoPanel.add(DiagDeviceSysInfo.OS_LABEL);
		m_sysInfoPanel.add(DiagDeviceSysInfo.OS_VALUE_LABEL, "span");
	}

	/**
	 * Only devices whose model is loaded and whose interface reports locked-primary are listed.
	 * The carrier is "Unknown" when the device type has no carrier object, and "Unlocked SIM" when
	 * it has one with a null name.
	 */
	private ArrayList<DiagDeviceProperties> getAcquiredDeviceList()
	{
		Collection<DeviceController> dModels = DeviceAccessContext.getDefaultContext().getDevices();
		ArrayList<DiagDeviceProperties> diagDevicePropertieses = new ArrayList<DiagDeviceProperties>();
		
		for ( DeviceController dc:dModels )
		{
			DeviceModel dm = dc.getModel();
			
			if(dm.isLoaded() && dm.getDeviceIF().getIsLockedPrimary())
			{
				String carrier = "Unknown";
				if ( dm.getDeviceType().getCarrier() != null )
				{
					carrier = dm.getDeviceType().getCarrier().getName();
					if (carrier == null)
						carrier = "Unlocked SIM";
				}
				
				diagDevicePropertieses.add( new DiagDeviceProperties( 
						dm.getDevice().getJumperPosition(), 
						carrier,
						dm.getDeviceType().getManufacturer(),
						dm.getDeviceType().getModel(),
						dm.getDeviceIF().getServerAddress(),
						dm  ) );
			}
		}	
		
		return diagDevicePropertieses;
	}
	
	/**
	 * Builds a table with one row per listed device and 10 columns. Column index 9 gets a latency
	 * renderer that receives the same device list.
	 */
	private JScrollPane buildDevicePropTablepane()
	{
		JScrollPane scrollPane = null;
		
		ArrayList<DiagDeviceProperties> deviceProps = getAcquiredDeviceList();
		
		if ( deviceProps != null )
		{
			m_devicesTable = new DiagDevicePropsTable( 
				m_tableModel = new DiagDeviceTableModel( deviceProps.size(), 10, deviceProps ) );
			
			m_devicesTable.setColumnControlVisible( false );
			m_devicesTable.setHighlighters( new Highlighter [] { new AlternateRowHighlighter() } );
			m_devicesTable.getColumn( 9 ).setCellRenderer( new DiagDeviceLatencyStateRenderer( deviceProps ) );
			m_devicesTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			m_devicesTable.setColumnSelectionAllowed( false );
			// Turning off both row and column selection leaves the table for display only.
			m_devicesTable.setRowSelectionAllowed( false );
			
			scrollPane = new JScrollPane( m_devicesTable );
			m_devicesTable.setFillsViewportHeight( true );
		}
		
		return scrollPane;			
	}
	
	/**
	 * Each line is a label's text followed directly by its value's text. The device table is
	 * appended through the model's toString.
	 */
	private String copyToClipBoard()
	{
		StringBuilder result = new StringBuilder();
		
		result.append( DiagDeviceSysInfo.IP_LABEL.getText() + DiagDeviceSysInfo.IP_VALUE_LABEL.getText() + "\n" );
		result.append( DiagDeviceSysInfo.LOCATION_LABEL.getText() + DiagDeviceSysInfo.LOCATION_VALUE_LABEL.getText() + "\n" );
		result.append( DiagDeviceSysInfo.SCREEN_RES_LABEL.getText() + DiagDeviceSysInfo.SCREEN_RES_VALUE_LABEL.getText() + "\n" );
		result.append( DiagDeviceSysInfo.RAM_LABEL.getText() + DiagDeviceSysInfo.RAM_VALUE_LABEL.getText() + "\n" );
		result.append( DiagDeviceSysInfo.CPU_LABEL.getText() + DiagDeviceSysInfo.CPU_VALUE_LABEL.getText() + "\n" );
		result.append( DiagDeviceSysInfo.OS_LABEL.getText() + DiagDeviceSysInfo.OS_VALUE_LABEL.getText() + "\n" );
		result.append( m_tableModel );
		
		return result.toString();
	}
}
