// Replacement of outside code: reads the layout XML a device reports into frames, and finds frames in it.
package com.mc.device.commands.service;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.commands.DeviceCommandList;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.StringReader;
import java.util.Vector;

/**
 * The layout XML has a root element with width and height attributes (the layout size) and nested
 * elements, one per frame, with the attributes address, class, text, description, x, y, width and
 * height. A frame is touched at its centre; when the device reports SCREEN_WIDTH and SCREEN_HEIGHT
 * the centre is scaled from layout to device pixels.
 */
public class OnDeviceLayoutService
{
	static final long POLL_MS = 250;

	/**
	 * @param sizeOut receives the layout size
	 * @return the frames in document order (a parent before its children), empty when the XML is bad
	 */
	public static Vector<LFrame> parseXML(DeviceIF device, String xml, Dimension sizeOut)
	{
		Vector<LFrame> frames = new Vector<LFrame>();
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			sizeOut.setSize(intAttribute(root.getAttributes(), "width"), intAttribute(root.getAttributes(), "height"));
			double scaleX = scale(device, "SCREEN_WIDTH", sizeOut.width);
			double scaleY = scale(device, "SCREEN_HEIGHT", sizeOut.height);
			addFrames(root, 0, scaleX, scaleY, frames);
		}
		catch (Exception e)
		{
			Log.error("Unable to read the device layout", e);
		}
		return frames;
	}

	private static void addFrames(Element parent, int depth, double scaleX, double scaleY, Vector<LFrame> frames)
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
			{
				LFrame frame = getlFrame(null, null, null, null, child.getAttributes());
				frame.depth = depth;
				frame.deviceX = (int) Math.round(frame.deviceX * scaleX);
				frame.deviceY = (int) Math.round(frame.deviceY * scaleY);
				frame.deviceBounds = new Rectangle((int) Math.round(frame.x * scaleX), (int) Math.round(frame.y * scaleY),
					(int) Math.round(frame.width * scaleX), (int) Math.round(frame.height * scaleY));
				frames.add(frame);
				addFrames((Element) child, depth + 1, scaleX, scaleY, frames);
			}
		}
	}

	private static double scale(DeviceIF device, String property, int layoutSize)
	{
		String value = device == null ? null : device.getProperty(property);
		if (value == null || layoutSize <= 0)
		{
			return 1.0;
		}
		try
		{
			return Integer.parseInt(value.trim()) / (double) layoutSize;
		}
		catch (NumberFormatException e)
		{
			return 1.0;
		}
	}

	/**
	 * Builds a frame from the attributes of one layout node. The size, device, path and parent are
	 * not needed for that; they are accepted for the callers that have them at hand.
	 */
	public static LFrame getlFrame(Dimension layoutSize, DeviceIF device, Vector<?> path, LFrame parent, NamedNodeMap attributes)
	{
		LFrame frame = new LFrame();
		frame.address = intAttribute(attributes, "address");
		frame.className = stringAttribute(attributes, "class");
		frame.text = stringAttribute(attributes, "text");
		frame.description = stringAttribute(attributes, "description");
		frame.x = intAttribute(attributes, "x");
		frame.y = intAttribute(attributes, "y");
		frame.width = intAttribute(attributes, "width");
		frame.height = intAttribute(attributes, "height");
		frame.deviceX = frame.x + frame.width / 2;
		frame.deviceY = frame.y + frame.height / 2;
		frame.deviceBounds = frame.getBounds();
		frame.depth = parent == null ? 0 : parent.depth + 1;
		return frame;
	}

	/** @return the deepest frame that holds the point (in device pixels), or null */
	public static LFrame getlFrame(Vector<LFrame> frames, Point point)
	{
		LFrame found = null;
		for (LFrame frame : frames)
		{
			if (frame.deviceBounds.contains(point) && (found == null || frame.depth >= found.depth))
			{
				found = frame;
			}
		}
		return found;
	}

	public static int indexOfFrameMatchingText(Vector<LFrame> frames, LFrame frame, String text)
	{
		return indexOfFrameMatchingText(frames, frame, text, false);
	}

	/**
	 * @return the 1-based position of the frame among the frames whose text (or description) is
	 * the given text, 0 when it is not among them
	 */
	public static int indexOfFrameMatchingText(Vector<LFrame> frames, LFrame frame, String text, boolean useDescription)
	{
		int index = 0;
		for (LFrame candidate : frames)
		{
			if (candidate.getTextForFrameMatching(useDescription).equals(text))
			{
				index++;
				if (candidate.equals(frame))
				{
					return index;
				}
			}
		}
		return 0;
	}

	/**
	 * Asks the device for its layout and reads it.
	 *
	 * @return the frames, or null with the reason in errorMessageOut
	 */
	static Vector<LFrame> requestFrames(DeviceIF device, StringBuilder errorMessageOut, StringBuilder layoutXMLOut, Dimension sizeOut)
	{
		StringBuilder error = new StringBuilder();
		StringBuilder xml = new StringBuilder();
		if (!DeviceCommandList.getDeviceCommandList(device).requestCurrentLayout(error, xml))
		{
			errorMessageOut.setLength(0);
			errorMessageOut.append(error);
			return null;
		}
		if (layoutXMLOut != null)
		{
			layoutXMLOut.setLength(0);
			layoutXMLOut.append(xml);
		}
		return parseXML(device, xml.toString(), sizeOut == null ? new Dimension() : sizeOut);
	}

	/** Sleeps between two looks at the device layout; false when interrupted. */
	static boolean pause()
	{
		try
		{
			Thread.sleep(POLL_MS);
			return true;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** @return the index-th (1-based) frame whose text, description or class is the given text, or null */
	static LFrame findFrame(Vector<LFrame> frames, String text, int index, boolean useDescription)
	{
		int count = 0;
		for (LFrame frame : frames)
		{
			if (frame.getTextForFrameMatching(useDescription).equals(text) || text.equals(frame.className))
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

	/** @return the frame whose object id string is the given one, or null */
	static LFrame findFrame(Vector<LFrame> frames, String objectId)
	{
		for (LFrame frame : frames)
		{
			if (OnDeviceLFrameStringConverter.convertToString(frame).equals(objectId))
			{
				return frame;
			}
		}
		return null;
	}

	private static String stringAttribute(NamedNodeMap attributes, String name)
	{
		Node node = attributes == null ? null : attributes.getNamedItem(name);
		return node == null ? "" : node.getNodeValue();
	}

	private static int intAttribute(NamedNodeMap attributes, String name)
	{
		try
		{
			return Integer.parseInt(stringAttribute(attributes, name).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
