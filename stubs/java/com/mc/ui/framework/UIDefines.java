// Replacement of outside code: the UI framework's shared images, colours and sizes (images are blank placeholders).
package com.mc.ui.framework;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Image URLs point at placeholder PNG files under the class path folder "ui_images/".
 */
public class UIDefines
{
	public static final URL IMG_AUDIO_NOISEFLOOR = image("IMG_AUDIO_NOISEFLOOR");
	public static final URL IMG_AUDIO_OPTIONS = image("IMG_AUDIO_OPTIONS");
	public static final URL IMG_AUDIO_SPEAKER_ON = image("IMG_AUDIO_SPEAKER_ON");
	public static final URL IMG_BREW_DELETE24 = image("IMG_BREW_DELETE24");
	public static final URL IMG_BREW_DOWNLOAD24 = image("IMG_BREW_DOWNLOAD24");
	public static final URL IMG_CIRCLE_BLUE_14 = image("IMG_CIRCLE_BLUE_14");
	public static final URL IMG_CIRCLE_BLUE_LIGHT_14 = image("IMG_CIRCLE_BLUE_LIGHT_14");
	public static final URL IMG_CIRCLE_GREEN_16 = image("IMG_CIRCLE_GREEN_16");
	public static final URL IMG_CIRCLE_ORANGE_16 = image("IMG_CIRCLE_ORANGE_16");
	public static final URL IMG_CLEANUP_SCRIPT = image("IMG_CLEANUP_SCRIPT");
	public static final URL IMG_CLOCK16 = image("IMG_CLOCK16");
	public static final URL IMG_COMMENT32 = image("IMG_COMMENT32");
	public static final URL IMG_DEC_WARNING_24 = image("IMG_DEC_WARNING_24");
	public static final URL IMG_DEFAULT_DEVICE_ICON = image("IMG_DEFAULT_DEVICE_ICON");
	public static final URL IMG_DEVICE = image("IMG_DEVICE");
	public static final URL IMG_DEVICE_ADVANCE_FILTER = image("IMG_DEVICE_ADVANCE_FILTER");
	public static final URL IMG_DEVICE_ADVANCE_FILTER_ADD = image("IMG_DEVICE_ADVANCE_FILTER_ADD");
	public static final URL IMG_DEVICE_ADVANCE_FILTER_ONCLICK = image("IMG_DEVICE_ADVANCE_FILTER_ONCLICK");
	public static final URL IMG_DEVICE_ADVANCE_FILTER_ONHOVER = image("IMG_DEVICE_ADVANCE_FILTER_ONHOVER");
	public static final URL IMG_DEVICE_ADVANCE_FILTER_REMOVE = image("IMG_DEVICE_ADVANCE_FILTER_REMOVE");
	public static final URL IMG_DIAG_TOOL = image("IMG_DIAG_TOOL");
	public static final URL IMG_DOCUMENT_PLAIN48 = image("IMG_DOCUMENT_PLAIN48");
	public static final URL IMG_EDIT_APP = image("IMG_EDIT_APP");
	public static final URL IMG_GEAR_24 = image("IMG_GEAR_24");
	public static final URL IMG_INFO24 = image("IMG_INFO24");
	public static final URL IMG_INFO32 = image("IMG_INFO32");
	public static final URL IMG_LOCK8 = image("IMG_LOCK8");
	public static final URL IMG_SHARING = image("IMG_SHARING");
	public static final URL IMG_SNAPSHOT24 = image("IMG_SNAPSHOT24");
	public static final URL IMG_TEXT = image("IMG_TEXT");
	public static final URL IMG_VARIABLE = image("IMG_VARIABLE");
	public static final URL IMG_VIEW_DEVICE_ACCESS = image("IMG_VIEW_DEVICE_ACCESS");
	public static final URL IMG_VIEW_DEVICE_ACCESS24 = image("IMG_VIEW_DEVICE_ACCESS24");
	public static final URL IMG_WAIT16 = image("IMG_WAIT16");
	public static final URL IMG_WEB_CLICK_16 = image("IMG_WEB_CLICK_16");
	public static final URL IMG_WEB_ELEMENT_16 = image("IMG_WEB_ELEMENT_16");
	public static final URL URL_BULLET_GREEN_16 = image("URL_BULLET_GREEN_16");
	public static final URL URL_BULLET_RED_16 = image("URL_BULLET_RED_16");
	public static final URL URL_BULLET_YELLOW_16 = image("URL_BULLET_YELLOW_16");
	public static final URL USER_ICON_MONITOR = image("USER_ICON_MONITOR");
	public static final URL USER_ICON_OWNER = image("USER_ICON_OWNER");
	public static final URL APP_LARGE_ICON = image("APP_LARGE_ICON");
	public static final Image IMG_BULLET_GRAY_10 = new ImageIcon(image("IMG_BULLET_GRAY_10")).getImage();
	public static final Image IMG_BULLET_GREEN_10 = new ImageIcon(image("IMG_BULLET_GREEN_10")).getImage();
	public static final Image IMG_BULLET_YELLOW_10 = new ImageIcon(image("IMG_BULLET_YELLOW_10")).getImage();

	public static final Color COLOR_ALMOST_WHITE = new Color(250, 250, 250);
	public static final Color COLOR_BACKGROUND_GRADIENT1 = new Color(240, 244, 250);
	public static final Color COLOR_BACKGROUND_GRADIENT2 = new Color(214, 223, 236);
	public static final Color COLOR_DEVICE_BACKGOUND = new Color(60, 60, 60);
	public static final Color COLOR_PANEL_BACKGROUND = new Color(236, 236, 236);
	public static final Color COLOR_SELECTION_2 = new Color(190, 210, 240);

	public static final Dimension s_phoneHistoryBoxSize = new Dimension(120, 160);

	/** The URL of the placeholder image of that name; fails loudly when the file is missing. */
	protected static URL image(String name)
	{
		URL url = UIDefines.class.getResource("/ui_images/" + name + ".png"); // No i18n
		if (url == null)
		{
			throw new IllegalStateException("Missing placeholder image: " + name); // No i18n
		}
		return url;
	}
}
