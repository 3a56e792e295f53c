/*
 * Builds a page that shows a device's connection problem notice, with a link to report an issue,
 * and its known-issues text. Two white sub-panels start hidden, and each is filled and made
 * visible only when the device model reports that condition. With hidemode 2, a hidden sub-panel
 * takes no space, so a device with neither condition gets an empty bordered white page. The page
 * name and tooltip are both "Known issues".
 */
package com.mc.device.access.views.device.info;

import com.mc.device.access.actions.ReportDeviceIssue;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * UI component that shows the issues of a device.
 *
 */
public class DeviceKnownIssuesPage extends PropertyPage {
	private static final long serialVersionUID = 1;
	
	/**
	 * Ctor. Connection problems and known issues are each displayed if the device has them.
	 * If neither exist, then the panel will be empty.
	 * 
	 * @param deviceModel The device model, which must not be null.
	 */
	public DeviceKnownIssuesPage(DeviceModel deviceModel, DAStudioContext context)
	{
		final JPanel knownIssuesPanel = new JPanel();
		ComponentUtils.makeWhite(knownIssuesPanel);
		// Stays hidden unless the known-issues branch fills it, and hidemode 2 then collapses it
		// to nothing.
		knownIssuesPanel.setVisible(false);
		
		final JPanel connectionProblemPanel = new JPanel();
		ComponentUtils.makeWhite(connectionProblemPanel);
		connectionProblemPanel.setVisible(false);
		
		
		if (deviceModel.hasConnectionProblem())
		{
			final JLabel connectionProblemsTitle = new JLabel("Connection Problem");
			ComponentUtils.makeBold(connectionProblemsTitle);
			final JLabel connectionProblemBody = new JLabel("Some device components may not be fully operational. Please report an issue if you encounter any problems.");
			final LinkLabel reportIssue = new LinkLabel();
			// The link's text and click behaviour come from a ReportDeviceIssue action built from
			// this device and the studio context.
			reportIssue.setAction(new ReportDeviceIssue(deviceModel, context));
			
			
			// One column with no outer insets; the title, body and link rows are 5 and 7 pixels
			// apart, and push moves any extra height below them.
			connectionProblemPanel.setLayout(new MigLayout("fill", "0[]0", "0[]5[]7[]push"));
			connectionProblemPanel.setVisible(true);
			connectionProblemPanel.add(connectionProblemsTitle, "wrap");
			// The 18-pixel gap indents the body and the link under the bold title.
			connectionProblemPanel.add(connectionProblemBody,  "gap 18,wrap");
			connectionProblemPanel.add(reportIssue, "gap 18, wrap");
		}
		
		if (deviceModel.hasKnownIssues())
		{
			final JLabel knownIssuesTitle = new JLabel("Known issues");
			ComponentUtils.makeBold(knownIssuesTitle);
			final ReadOnlyHTMLLabel knowIssuesLabel = new ReadOnlyHTMLLabel();
			// getKnownIssues text is shown as read-only HTML content.
			knowIssuesLabel.setText(deviceModel.getKnownIssues());
			
			
			knownIssuesPanel.setLayout(new MigLayout("fill", "0[]0", "0[]5[]push"));
			ComponentUtils.makeWhite(knownIssuesPanel);
			knownIssuesPanel.setVisible(true);
			knownIssuesPanel.add(knownIssuesTitle, "wrap");
			// hmin 150 keeps the issues area at least 150 pixels tall, and grow lets it take the
			// page's remaining space.
			knownIssuesPanel.add(knowIssuesLabel,  "gap 18, hmin 150, grow");
		}
		
		// 9-pixel margins around the page and 18 pixels between the connection problem panel and
		// the known issues panel.
		this.setLayout(new MigLayout("fill", "9[]9", "9[]18[]9"));
		this.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		ComponentUtils.makeWhite(this);
		
		// Connection problems come first; hidemode 2 gives a hidden panel zero size and zero gaps,
		// so the visible panel moves up to the top.
		this.add(connectionProblemPanel, "hidemode 2, growx, wrap");
		this.add(knownIssuesPanel, "hidemode 2, grow, wrap");
	}

	@Override
	public String getPageName() {
		return "Known issues";
	}

	@Override
	public String getPageTooltip() {
		return "Known issues";
	}
	
	
}
