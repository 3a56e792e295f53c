/*
 * Presents a dialog for picking packages to request access to. It opens busy with a loading label
 * and Submit disabled. A caller then fills it with setPackages, which builds a scrollable list of
 * checkbox rows in alternating colors, or with setNoPackagesAvailable, which shows a message
 * instead. Each checkbox change recomputes getSelectedPackages and enables Submit only while at
 * least one package is ticked. The busy state of ComponentSupportsBusy is delegated to the
 * BusyPanel. Nothing here clears the busy flag, so a caller must clear it through setBusy.
 */
package com.mc.device.access.views.dialogs;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsBusy;
import com.mc.netobjects.Package;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class RequestMorePackagesDialog extends EditInstanceDialog implements ComponentSupportsBusy {
	private static final long serialVersionUID = 1L;

	public RequestMorePackagesDialog(Frame parent) {
		super("Request More Packages", false, parent);
		setCaption("Request More Packages");
		// Stays disabled until updateOkButtonState sees a ticked package.
		setOkEnabled(false);

		m_okButton.setText("Submit");
		m_okButton.setToolTipText("Requset access to selected packages from the account adminstrator");
		
		m_mainPanel = new BusyPanel();
		m_mainPanel.setBusyLabel("Loading available packages...");
		m_mainPanel.setBusy(true);
		
		// Two rows: the prompt label, then the package list.
		m_mainPanel.setLayout( new MigLayout( "fill", "11[]11", "11[]5[]11" ) );
    
		m_contentPanel.setLayout( new BorderLayout() );
		m_contentPanel.add( m_mainPanel );
		
		setResizable( true );
	}

	public void setBusy( boolean isBusy ) {
		m_mainPanel.setBusy( isBusy );
	}

	public boolean isBusy() {
		return m_mainPanel.isBusy();
	}

	/**
	 * Each call appends another label and list, and the new rows join m_packagePanels alongside
	 * any earlier ones.
	 */
	public void setPackages( Collection< Package > availablePackages ) {
		
		JLabel selectPackages = new JLabel(  "Select packages to request access to:"  );
		
		JComponent packagesPanel = createPackagesPanel( availablePackages );

		m_mainPanel.add( selectPackages, "wrap" );
		// A fixed height of 200 makes a long list scroll instead of growing the dialog.
		m_mainPanel.add( packagesPanel, "grow, wrap, h 200" );
		
		pack();
		centerInParent();
	}
	
	private JComponent createPackagesPanel( Collection< Package > availablePackages ) {
		JPanel packagesPanel = new JPanel( new MigLayout( "fill", "0[]0", "0[]0" ) );
		ComponentUtils.makeWhite( packagesPanel );
		
		// The first row gets the almost-white color, the second pure white, and so on,
		// alternating.
		boolean isOdd = false;
		for ( Package devicePackage : availablePackages ) {
			PackagePanel packagePanel = new PackagePanel( devicePackage, isOdd );
			packagePanel.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					updateOkButtonState();
				}	
			} );

			packagesPanel.add( packagePanel, "newline, dock north, pad 5 5 4 5" );
			m_packagePanels.add( packagePanel );
			
			isOdd = !isOdd;
		}
		
		JScrollPane scrollPane = new JScrollPane( packagesPanel );
		// Each scroll-arrow step moves 25 pixels instead of the default small increment.
		scrollPane.getVerticalScrollBar().setUnitIncrement( 25 );
		ComponentUtils.makeWhite( scrollPane );
		// The default border is removed first so that only the light-gray line border remains.
		ComponentUtils.removeBorder( scrollPane );
		scrollPane.setBorder( BorderFactory.createLineBorder( Color.lightGray ) );
		
		return scrollPane;
	}

	public void setNoPackagesAvailable() {
		// The "<html>" prefix makes the label render the message as HTML, which lets long text
		// wrap.
		JLabel noPackagesAvailable = new JLabel( "<html>" + Messages.MSG_COMPONENT_CURRENTLY_THERE_ARE_NO_OTHER );
		
		m_mainPanel.add( noPackagesAvailable );
		
		pack();
	}
	
	/**
	 * Returns a new set on every call. The set is empty when nothing is ticked or no packages were
	 * set. Packages that are equal collapse into one entry.
	 */
	public Collection< Package > getSelectedPackages() {
		Collection< Package > result = new HashSet< Package >();
		
		for ( PackagePanel packagePanel : m_packagePanels ) {
			if ( packagePanel.isSelected() )
				result.add( packagePanel.getPackage() );
		}
		
		return result;
	}
	
	private void updateOkButtonState() {
		setOkEnabled( !getSelectedPackages().isEmpty() );
	}
	
	/**************************************************************************
	 *	Nested class:  PackagePanel
	 **************************************************************************/
	private static class PackagePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private final static Color s_white = Color.white;
		private final static Color s_darkWhite = UIDefines.COLOR_ALMOST_WHITE;
		
		PackagePanel( Package devicePackage, boolean isOdd ) {
			m_devicePackage = devicePackage;
			
			m_selectBox = new JCheckBox();
			ComponentUtils.makeColored( m_selectBox, isOdd ? s_white : s_darkWhite );
			m_selectBox.setSelected(false);
			
			// A click on either label calls doClick, which toggles the checkbox and fires its
			// action listeners, so Submit updates just as for a direct click.
			final MouseListener clickListener = new MouseAdapter() {
				public void mouseClicked( MouseEvent e ) {
					m_selectBox.doClick();
				}
			};

			JLabel nameLabel = new JLabel();
			// A package with a null name shows the generic "unknown" message.
			nameLabel.setText( devicePackage.getName() != null ? devicePackage.getName() : Messages.MSG_COMPONENT_UNKNOWN );
			nameLabel.addMouseListener( clickListener );
			
			JLabel devicesLabel = new JLabel();
			devicesLabel.addMouseListener( clickListener );
			// For example, a count of 3 gives "(3 devices)".
			devicesLabel.setText( NLS.bind( "({0} devices)", devicePackage.getDeviceCount() ) );
			
			ComponentUtils.makeColored( this, isOdd ? s_white : s_darkWhite );
			
			setLayout( new MigLayout( "fillx", "0[]5[]5[]push", "3[]3" ) );
			
			add( m_selectBox );
			add( nameLabel );
			add( devicesLabel );
		}
		
		void addActionListener( ActionListener listener ) {
			m_selectBox.addActionListener( listener );
		}
		
		boolean isSelected() {
			return m_selectBox.isSelected();
		}
		
		Package getPackage() {
			return m_devicePackage;
		}
		
		private final Package m_devicePackage;
		private final JCheckBox m_selectBox;
	}
	
	/**************************************************************************
	 *	Members
	 **************************************************************************/

	private final BusyPanel m_mainPanel;
	/**
	 * Order does not matter here, because the set is only scanned for ticked rows.
	 */
	private final Collection< PackagePanel > m_packagePanels = new HashSet< PackagePanel >();
}
