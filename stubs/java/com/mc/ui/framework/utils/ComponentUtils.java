// Replacement of outside code: helpers that style, search, enable and clean up Swing components.
package com.mc.ui.framework.utils;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

/**
 * Static helpers for Swing components.
 */
public final class ComponentUtils
{
	private static final float s_BIG_SIZE = 15f;
	private static final float s_MEDIUM_SIZE = 13f;

	private ComponentUtils()
	{
	}

	// Style

	public static <T extends Component> T makeBold(T component)
	{
		Font font = component.getFont();
		if (font != null)
		{
			component.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
		}
		return component;
	}

	public static <T extends Component> T makeBig(T component)
	{
		return resize(component, s_BIG_SIZE);
	}

	public static <T extends Component> T makeMedium(T component)
	{
		return resize(component, s_MEDIUM_SIZE);
	}

	private static <T extends Component> T resize(T component, float size)
	{
		Font font = component.getFont();
		if (font != null)
		{
			component.setFont(font.deriveFont(size));
		}
		return component;
	}

	public static <T extends Component> T makeColored(T component, Color color)
	{
		component.setBackground(color);
		if (component instanceof JComponent)
		{
			((JComponent) component).setOpaque(true);
		}
		return component;
	}

	public static <T extends Component> T makeWhite(T component)
	{
		if (component instanceof JScrollPane)
		{
			((JScrollPane) component).getViewport().setBackground(Color.WHITE);
		}
		return makeColored(component, Color.WHITE);
	}

	/** Makes the component and everything in it white. */
	public static <T extends Component> T makeWhiteRecurse(T component)
	{
		makeWhite(component);
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				if (!(child instanceof AbstractButton && !(child instanceof javax.swing.JToggleButton)))
				{
					makeWhiteRecurse(child);
				}
			}
		}
		return component;
	}

	public static JScrollPane removeBorder(JScrollPane scrollPane)
	{
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setViewportBorder(null);
		return scrollPane;
	}

	// Search

	/** The component itself or its nearest ancestor of the given type, or null. */
	@SuppressWarnings("unchecked")
	public static <T> T findComponent(Component component, Class<T> type)
	{
		for (Component next = component; next != null; next = next.getParent())
		{
			if (type.isInstance(next))
			{
				return (T) next;
			}
		}
		return null;
	}

	// State

	/**
	 * Enables or disables all the component holds, at every depth; the component's own state is
	 * left to the caller (a panel's setEnabled calls this after its super call).
	 */
	public static void setEnabled(Component component, boolean enabled)
	{
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				child.setEnabled(enabled);
				setEnabled(child, enabled);
			}
		}
	}

	/** Read-only: the user cannot change it, but it still shows its value. */
	public static void setReadOnly(Component component, boolean readOnly)
	{
		if (component instanceof ComponentSupportsReadOnly)
		{
			((ComponentSupportsReadOnly) component).setReadOnly(readOnly);
		}
		else if (component instanceof JTextComponent)
		{
			((JTextComponent) component).setEditable(!readOnly);
		}
		else if (component instanceof AbstractButton || component instanceof JComboBox || component instanceof JSlider)
		{
			component.setEnabled(!readOnly);
		}
		else if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				setReadOnly(child, readOnly);
			}
		}
	}

	// Cleanup

	/** A null button (one a panel never made) is left alone, as cleanup(null) is. */
	public static void removeAllActionListeners(AbstractButton button)
	{
		if (button == null)
		{
			return;
		}
		for (ActionListener listener : button.getActionListeners())
		{
			button.removeActionListener(listener);
		}
	}

	public static void cleanComboBox(JComboBox<?> comboBox)
	{
		if (comboBox == null)
		{
			return;
		}
		for (ActionListener listener : comboBox.getActionListeners())
		{
			comboBox.removeActionListener(listener);
		}
		for (ItemListener listener : comboBox.getItemListeners())
		{
			comboBox.removeItemListener(listener);
		}
		comboBox.removeAllItems();
	}

	/** Cleans up the component (when it supports it) and everything in it. */
	public static void cleanup(Component component)
	{
		if (component == null)
		{
			return;
		}
		if (component instanceof ComponentSupportsCleanup)
		{
			((ComponentSupportsCleanup) component).cleanup();
		}
		cleanupChildren(component);
	}

	public static void cleanupChildren(Component component)
	{
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				cleanup(child);
			}
		}
	}
}
