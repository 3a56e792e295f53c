package com.mc.device.access.views.device.info;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.feature.DeviceFeatureInformation;
import com.mc.device.model.DeviceModelInformation;
import com.mc.netobjects.DeviceFeatureWikiResponse;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.properties.MultiPagePropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * The "Device Info" dialog. Note that the team note and discussion pages are not displayed
 * if no device wiki with an available SID database has been passed.
 *
 */
public class DeviceInfoDialog extends EditInstanceDialog
{
	private static final long serialVersionUID = 1;
	
	private final DevicePropertiesPage m_devicePropertiesPage;
	private final DeviceFeaturePage m_featurePage;
	private final SimSwitchPage m_simSwitchPage;
	private final DeviceKnownIssuesPage m_knownIssuesPage;
	private final DeviceTeamNotePage m_teamNotePage;
	private final DeviceDiscussion m_discussion;
	
	private final int m_jumperPosition;
	
	private final MultiPagePropertiesPanel m_mainPanel;
	
	/**
	 * Enum of available pages which can be selected using {@link DeviceInfoDialog#setSelectedPage(DialogPage)} 
	 */
	public enum DialogPage
	{
		/** The default page */
		DEFAULT,
		
		/** The support notes page. If the current device has no support notes (no connection problems, no known issues) then this page will not be shown. */
		SUPPORT_NOTES;
	}
	
	/**
	 * Ctor
	 * 
	 * @param device Passed to the pages needing this information
	 * @param wiki Passed to the pages needing this information
	 * @param context
	 */
	public DeviceInfoDialog(DeviceModel device, DeviceFeatureWikiResponse wiki, DeviceModelInformation modelInformation,
			DeviceFeatureInformation[] featureInformation, DAStudioContext context)
	{
		super("Device Information", false);
		
		// Device and context are required. Both are used while building the pages.
		if (device == null)
			throw new IllegalArgumentException("No device specified");
		
		if (context == null)
			throw new IllegalArgumentException("No context specified");
		
		
		final DeviceIF deviceIF = device.getDeviceIF();
		
		// The MCD is stored at construction and used as the first line of the clipboard text.
		m_jumperPosition = device.getMCD();
		
		// create the pages
		if (wiki != null && wiki.getIsSidDatabaseAvailable())
		{
			// Team note and discussion pages exist only when a wiki is given and its SID database
			// is available. Otherwise both stay null and are not added below.
			m_teamNotePage = new DeviceTeamNotePage(context, wiki.getDeviceWikiCustomerTeamNote(), device);
			m_discussion = new DeviceDiscussion(wiki);
		}
		else
		{
			m_discussion = null;
			m_teamNotePage = null;
		}
		m_featurePage = new DeviceFeaturePage(device, modelInformation, featureInformation);
		// Built even when it is not added to the panel below, so it is never null here.
		m_knownIssuesPage = new DeviceKnownIssuesPage(device, context);
		m_devicePropertiesPage = new DevicePropertiesPage(deviceIF);
		m_simSwitchPage = new SimSwitchPage(device);
		
		m_mainPanel = new MultiPagePropertiesPanel();
		// Pages are added in this order: features, known issues, SIM switch, team note,
		// discussion, properties. Known issues, SIM switch, team note and discussion are each
		// added only when their condition holds.
		m_mainPanel.addPage(m_featurePage);
		
		if (device.hasKnownIssues() || device.hasConnectionProblem())
			m_mainPanel.addPage(m_knownIssuesPage);
		
		if (showSimSwitch(deviceIF))
			m_mainPanel.addPage(m_simSwitchPage);
		
		if (m_teamNotePage != null)
			m_mainPanel.addPage(m_teamNotePage);
		
		if (m_discussion != null)
			m_mainPanel.addPage(m_discussion);
		
		m_mainPanel.addPage(m_devicePropertiesPage);
		
		this.setCaption("MCD" + device.getMCD() + " -- " + device.getDeviceName());
		this.setIcon(DeviceAccessUIDefines.s_infoIcon24);
		this.setHelp(null);
		
		this.setPreferredSize(new Dimension(800, 600));
		this.setMinimumSize(new Dimension(800, 600));
		this.m_contentPanel.setLayout(new BorderLayout());
		this.m_contentPanel.add(this.m_mainPanel, BorderLayout.CENTER);
		// The OK button runs handleOK, which copies the page text to the clipboard.
		this.m_okButton.setText("Copy to Clipboard");
		
		this.m_cancelButton.setText("Close");
		
		this.centerInParent();
	}
	
	/**
	 * Selects the given page, valid values are defined in {@link DialogPage}
	 * @param page
	 */
	public void setSelectedPage(DialogPage page)
	{
		// A null page matches neither value and throws IllegalArgumentException.
		if (page == DialogPage.DEFAULT)
		{
			m_mainPanel.switchToPage(m_featurePage);
		} 
		else if (page == DialogPage.SUPPORT_NOTES)
		{
			if (m_knownIssuesPage != null)
				m_mainPanel.switchToPage(m_knownIssuesPage);
		}
		else
			throw new IllegalArgumentException("Unknown dialog page: " + page);
	}
	
	private boolean showSimSwitch(DeviceIF deviceIF) {
		if (deviceIF.isSimSwitchAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the information to the clipboard
	 */
	@Override
	protected void handleOK()
	{
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable transferable = new StringSelection(buildStringSelection());
		// A null owner means no notice is sent when other content later replaces this text.
		clipboard.setContents(transferable, null);
	}
	
	
	private String buildStringSelection() {
		final String ln = System.getProperty("line.separator");
		// Clipboard text starts with a line "MCD:" plus the number, e.g. "MCD:12". It then has the
		// feature page text, then the device properties page text. Other pages are not included.
		String result = "MCD:" + m_jumperPosition + ln + m_featurePage.buildStringSelection() + m_devicePropertiesPage.buildStringSelection();
		return result;
	}


}
