// Stand-in for the studio program: a pane that shows one of its named cards at a time.
package com.mc.studio.views.frame.panes;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Children are added with their card name as the constraint ({@code add(component, name)});
 * {@link #select(String)} shows one. An unknown name leaves the current card showing.
 */
public class DCCardPane extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final CardLayout m_cardLayout = new CardLayout();

	public DCCardPane()
	{
		setLayout(m_cardLayout);
	}

	public void select(String cardName)
	{
		m_cardLayout.show(this, cardName);
	}
}
