// Replacement of outside code: a view of a device screen's layout, whose objects can be picked by clicking.
package com.mc.device.commands.views;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.commands.DeviceCommandList;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLFrameStringConverter;
import com.mc.device.commands.service.OnDeviceLayoutService;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

/**
 * Draws the frames of a layout (the device's current one, or a stored one) as boxes scaled to the
 * view, highlights the selected frame and reports clicked frames to its callbacks. A filter
 * limits the frames that can be clicked to some classes.
 */
public class DeviceLayoutView extends JPanel
{
	/** What the view tells its page. */
	public interface DeviceLayoutViewCallbacks
	{
		void frameWasClicked(String frameString, LFrame frame, Vector<LFrame> frames);

		void xmlReceived();

		/** An error message, or an empty text once the error is gone. */
		void calledOnErrorStateChange(String errorMessage);
	}

	private static final String ALL = "All objects";

	private final DeviceIF m_device;
	private final DeviceLayoutViewCallbacks m_callbacks;
	private final CardLayout m_cards = new CardLayout();
	private final JPanel m_center = new JPanel(m_cards);
	private final JComboBox m_filter = new JComboBox(new Object[] { ALL });
	private final LayoutCanvas m_canvas = new LayoutCanvas();
	private String m_xml = "";
	private Vector<LFrame> m_frames = new Vector<LFrame>();
	private final Dimension m_layoutSize = new Dimension();
	private LFrame m_selected;
	private boolean m_paused;
	private boolean m_readOnly;
	private boolean m_showDescription;
	private volatile boolean m_cleanedUp;

	public DeviceLayoutView(DeviceIF device, DeviceLayoutViewCallbacks callbacks, Component busyPanel)
	{
		super(new BorderLayout());
		m_device = device;
		m_callbacks = callbacks;
		m_center.add(m_canvas, "layout");
		if (busyPanel != null)
		{
			m_center.add(busyPanel, "busy");
		}
		add(m_filter, BorderLayout.NORTH);
		add(m_center, BorderLayout.CENTER);
		m_filter.addActionListener(e -> m_canvas.repaint());
		m_canvas.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				frameClicked(e.getX(), e.getY());
			}
		});
		setPreferredSize(new Dimension(320, 480));
	}

	/** Asks the device for its current layout; an explicit update, so also while paused. */
	public void updateDeviceScreenUI()
	{
		if (m_device == null)
		{
			return;
		}
		m_cards.show(m_center, "busy");
		Thread loader = new Thread(() ->
		{
			StringBuilder error = new StringBuilder();
			StringBuilder xml = new StringBuilder();
			boolean received = DeviceCommandList.getDeviceCommandList(m_device).requestCurrentLayout(error, xml);
			SwingUtilities.invokeLater(() ->
			{
				m_cards.show(m_center, "layout");
				if (m_cleanedUp)
				{
					return;
				}
				if (received)
				{
					setXml(xml.toString());
					m_callbacks.calledOnErrorStateChange("");
					m_callbacks.xmlReceived();
				}
				else
				{
					m_callbacks.calledOnErrorStateChange(error.toString());
				}
			});
		}, "device layout");
		loader.setDaemon(true);
		loader.start();
	}

	public String getXml()
	{
		return m_xml;
	}

	/** Shows a layout; the selection is cleared. */
	public void setXml(String xml)
	{
		m_xml = xml == null ? "" : xml;
		m_frames = m_xml.isEmpty() ? new Vector<LFrame>() : OnDeviceLayoutService.parseXML(m_device, m_xml, m_layoutSize);
		m_selected = null;
		m_canvas.repaint();
	}

	public void clearScreen()
	{
		setXml("");
	}

	/** Stops the view: a layout still on its way is dropped. */
	public void cleanup()
	{
		m_cleanedUp = true;
		m_frames = new Vector<LFrame>();
		m_selected = null;
	}

	/** While paused, the view does not follow the screen by itself (the stand-in never does); updateDeviceScreenUI still loads it. */
	public void setPauseState(boolean paused)
	{
		m_paused = paused;
	}

	/** A read-only view reports no clicks. */
	public void setReadOnly(boolean readOnly)
	{
		m_readOnly = readOnly;
	}

	/** Whether frames are labelled and matched by their description instead of their text. */
	public void showDescription(boolean showDescription)
	{
		m_showDescription = showDescription;
		m_canvas.repaint();
	}

	/** The classes the filter offers; choosing one makes only frames of that class clickable. */
	public void setFilterComboBoxList(List<String> classNames)
	{
		m_filter.removeAllItems();
		m_filter.addItem(ALL);
		for (String className : classNames)
		{
			m_filter.addItem(className);
		}
		if (!classNames.isEmpty())
		{
			m_filter.setSelectedItem(classNames.get(0));
		}
	}

	public void showFilterButton(boolean show)
	{
		m_filter.setVisible(show);
	}

	/** Selects the frame with this object id string; null or unknown clears the selection. */
	public void setSelectedLFrame(String frameString)
	{
		m_selected = null;
		for (LFrame frame : m_frames)
		{
			if (OnDeviceLFrameStringConverter.convertToString(frame).equals(frameString))
			{
				m_selected = frame;
			}
		}
		m_canvas.repaint();
	}

	/** Selects the index-th (1-based) frame whose text (or description, or class) is the text. */
	public void setSelectedText(String text, int index)
	{
		m_selected = findFrame(text, index);
		m_canvas.repaint();
	}

	/** @return the object id string of the index-th frame with the text, or "" */
	public String getFrameString(String text, int index)
	{
		LFrame frame = findFrame(text, index);
		return frame == null ? "" : OnDeviceLFrameStringConverter.convertToString(frame);
	}

	private LFrame findFrame(String text, int index)
	{
		int count = 0;
		for (LFrame frame : m_frames)
		{
			if (frame.getTextForFrameMatching(m_showDescription).equals(text) || text.equals(frame.className))
			{
				count++;
				if (count == Math.max(1, index))
				{
					return frame;
				}
			}
		}
		return null;
	}

	private boolean passesFilter(LFrame frame)
	{
		Object filter = m_filter.getSelectedItem();
		return filter == null || ALL.equals(filter) || filter.equals(frame.className);
	}

	private double scale()
	{
		if (m_layoutSize.width <= 0 || m_layoutSize.height <= 0)
		{
			return 1.0;
		}
		return Math.min(m_canvas.getWidth() / (double) m_layoutSize.width, m_canvas.getHeight() / (double) m_layoutSize.height);
	}

	private void frameClicked(int viewX, int viewY)
	{
		if (m_readOnly)
		{
			return;
		}
		double scale = scale();
		int x = (int) (viewX / scale);
		int y = (int) (viewY / scale);
		LFrame clicked = null;
		for (LFrame frame : m_frames)
		{
			if (passesFilter(frame) && frame.getBounds().contains(x, y) && (clicked == null || frame.depth >= clicked.depth))
			{
				clicked = frame;
			}
		}
		if (clicked != null)
		{
			m_selected = clicked;
			m_canvas.repaint();
			m_callbacks.frameWasClicked(OnDeviceLFrameStringConverter.convertToString(clicked), clicked, m_frames);
		}
	}

	private class LayoutCanvas extends JComponent
	{
		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = (Graphics2D) graphics.create();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			double scale = scale();
			g.scale(scale, scale);
			for (LFrame frame : m_frames)
			{
				g.setColor(passesFilter(frame) ? Color.GRAY : Color.LIGHT_GRAY);
				g.drawRect(frame.x, frame.y, frame.width, frame.height);
				g.drawString(frame.getTextForFrameMatching(m_showDescription), frame.x + 2, frame.y + 12);
			}
			if (m_selected != null)
			{
				g.setColor(Color.RED);
				g.drawRect(m_selected.x, m_selected.y, m_selected.width, m_selected.height);
			}
			g.dispose();
		}
	}
}
