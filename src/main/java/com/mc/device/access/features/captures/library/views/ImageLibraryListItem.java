package com.mc.device.access.features.captures.library.views;

import com.mc.common.util.ComponentSupportsBusy;
import com.mc.device.access.features.captures.library.ImageLibraryItem;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.components.lists.ListItemPanelBase;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The base class and contract for items residing in an {@linkplain ImageLibraryList}
 *
 * @param <T> the type of {@linkplain ImageLibraryItem} this item represents
 */
public abstract class ImageLibraryListItem<T extends ImageLibraryItem> extends ListItemPanelBase implements ComponentSupportsBusy
{
	private static final long serialVersionUID = 1L;

	protected final T m_item;
	protected JPanel m_contentPanel;
	protected TinyBusyLabel m_statusLabel;
	/**
	 * Default status icon, restored whenever the item stops being busy.
	 */
	protected Icon m_defaultStatusIcon = CommonUIDefines.s_circleEmpty16;

	public ImageLibraryListItem(T item)
	{
		m_item = item;

		m_contentPanel = new JPanel();
		m_contentPanel.setBackground(null);
		m_contentPanel.setOpaque(false);

		m_statusLabel = new TinyBusyLabel();
		m_statusLabel.setIcon(m_defaultStatusIcon);

		// Content on the left, status icon pushed to the right, 5px padding all round.
		setLayout(new MigLayout("fillx", "5[]push[]5", "5[]5"));

		add(m_contentPanel, "grow");
		// hidemode 1 shrinks a hidden status label to zero size but keeps its gaps.
		add(m_statusLabel, "hidemode 1");
	}

	/**
	 * @return The thumbnail to use for this item
	 */
	public abstract BufferedImage getImage();

	/**
	 * Sets the default icon that represents the current status of the panel - note that calling {@link #setBusy(boolean)}
	 * will temporarily replace this icon with a busy spinner until {@link #setBusy(boolean)} is called with false
	 * 
	 * @param icon the icon to set the default "this is the current status" indicator to
	 */
	public void setStatusIcon(Icon icon)
	{
		m_statusLabel.setIcon(icon);
		// Stored so setBusy(false) restores this icon rather than the original default.
		m_defaultStatusIcon = icon;
	}

	@Override
	public void setBusy(boolean isBusy)
	{
		if (isBusy)
		{
			// Cleared so only the spinner shows while busy.
			m_statusLabel.clearIcon();
		}
		else
		{
			// Put back before the spinner stops, so the label never shows no icon.
			m_statusLabel.setIcon(m_defaultStatusIcon);
		}
		m_statusLabel.setBusy(isBusy);
	}

	public T getItem()
	{
		return m_item;
	}

	@Override
	public boolean isBusy()
	{
		return m_statusLabel.isBusy();
	}
}
