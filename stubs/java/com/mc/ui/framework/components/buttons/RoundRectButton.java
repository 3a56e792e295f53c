// Replacement of outside code: a push button drawn as a rounded rectangle.
package com.mc.ui.framework.components.buttons;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A button with a rounded, lightly shaded background and a thin frame.
 */
public class RoundRectButton extends JButton
{
	private static final long serialVersionUID = 1L;
	private static final int s_ARC = 10;

	public RoundRectButton()
	{
		this("");
	}

	public RoundRectButton(String text)
	{
		super(text);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 10));
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		boolean pressed = getModel().isArmed() && getModel().isPressed();
		Color top = pressed ? new Color(210, 210, 210) : new Color(252, 252, 252);
		Color bottom = pressed ? new Color(235, 235, 235) : new Color(222, 222, 222);
		g2.setPaint(new GradientPaint(0, 0, top, 0, h, bottom));
		g2.fillRoundRect(0, 0, w, h, s_ARC, s_ARC);
		g2.setColor(isEnabled() ? new Color(150, 150, 150) : new Color(200, 200, 200));
		g2.drawRoundRect(0, 0, w, h, s_ARC, s_ARC);
		g2.dispose();
		super.paintComponent(g);
	}
}
