/*
 * Builds a property page of forum discussion links for a device from a wiki response. When the
 * response carries forum links, each one becomes a clickable label that shows the forum name and
 * post count and opens the configured forum site plus that link's path in the browser. With no
 * links, the page shows a message and a start-a-discussion link to the forum site itself. The page
 * name and tooltip both return the same discussion title message.
 */
package com.mc.device.access.views.device.info;

import com.mc.common.Config;
import com.mc.common.resource.Messages;
import com.mc.common.util.BrowserControl;
import com.mc.netobjects.DeviceFeatureWikiResponse;
import com.mc.netobjects.DeviceWikiForumLink;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.properties.PropertyPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Creates a panel with a list of links for {@link DeviceFeatureWikiResponse}
 *
 */
public class DeviceDiscussion extends PropertyPage {
	private static final long serialVersionUID = 1L;

	/**
	 * Read once from configuration when the class loads and shared by every instance; it is the
	 * base that every link path is appended to.
	 */
	private static final String daForumSite = Config.get("harmony.daForumSite");
	/**
	 * MessageFormat pattern where argument 0 is the forum name and argument 1 is the post count.
	 */
	private final String linkFormat = Messages.MSG_COMPONENT_Discussion_about; 
	
	public DeviceDiscussion(DeviceFeatureWikiResponse wiki){
		
		setLayout(new MigLayout());
		// A null array and an empty array both take the else branch, so the page always shows
		// either links or the start-a-discussion prompt.
		if (wiki.getDeviceWikiForumLink() != null && wiki.getDeviceWikiForumLink().length > 0) {
			for (final DeviceWikiForumLink link : wiki.getDeviceWikiForumLink()) {
				// Each link sits at the top with 10-pixel left and top gaps and wraps, so the
				// links stack one per row.
				add(getLinkedLabel(link), "top, gap 10, gaptop 10,wrap");
			}
		} else {
			JLabel lbl = new JLabel(Messages.MSG_COMPONENT_There_are_no_discussions_about_this_device);
			add(lbl, "top, gap 10, gaptop 10,wrap");
			LinkLabel forumLink = new LinkLabel(Messages.MSG_COMPONENT_Start_a_discussion);
			forumLink.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					BrowserControl.displayURL(daForumSite);
				}
			});
			add(forumLink, "top, gap 10, gaptop 10,wrap");
		}
	}
	
	public String getPageName() {
		return Messages.MSG_COMPONENT_discussion_title;
	}

	public String getPageTooltip() {
		return Messages.MSG_COMPONENT_discussion_title;
	}
	
	private LinkLabel getLinkedLabel(final DeviceWikiForumLink option) {
		if (option != null) {
			// format the display
			LinkLabel link = new LinkLabel(MessageFormat.format(linkFormat, new Object[]{option.getForumName(), option.getPostCount()}));
			link.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The path is appended to the base address on each click with no separator
					// added, so any slash must already be in one of the two strings.
					BrowserControl.displayURL(daForumSite + option.getForumLink());
				}
			});
			return link;
		}
		return null;
	}
}
