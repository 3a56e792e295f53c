// Stand-in for the studio program: the bridge to QTP, here an in-process object repository.
package com.mc.studio;

import com.mc.common.DataNode;
import com.mc.common.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Where recorded steps and their test objects go. In the studio this talks to QTP; the stand-in
 * keeps QTP's object repository itself, in memory.
 * <p>
 * An object description is XML whose elements carry {@code Type} and {@code Name} attributes. A
 * typed element that holds another typed element is the parent (a device, {@code
 * Type="KDADevice"}, or a project); the innermost typed element is the object. Objects are named by
 * path, {@code ParentType("parent name").Type("object name")}, and
 * {@link #getQTPObjects()} lists them as {@code <ObjectsTree><Element Type=".." Name=".."><Element
 * Type=".." Name=".."/></Element></ObjectsTree>}.
 */
public class QTPRecordingSupport
{
	/** Whether the user is recording; kept in step with the context's recording events. */
	public static volatile boolean isQTPRecordingOn = false;

	private static final String DEVICE_TYPE = "KDADevice"; // No i18n
	private static final Pattern PATH_PART = Pattern.compile("([A-Za-z0-9_]+)\\(\"(.*?)\"\\)"); // No i18n

	private static final Object s_lock = new Object();
	/** Parent path, e.g. KDADevice("phone"), to the objects under it: object path part to XML. */
	private static final Map<String, Map<String, String>> s_repository = new LinkedHashMap<String, Map<String, String>>();
	private static String s_lastRecordedParent = null;
	private static String s_lastRecordedObject = null;
	/** The recorded steps, in the order they were recorded. */
	private static final List<RecordedStep> s_steps = new ArrayList<RecordedStep>();

	/**
	 * A step of the test QTP records: the method call on an object of a device.
	 */
	public static final class RecordedStep
	{
		public final int mcd;
		public final String commandName;
		public final String commandXML;
		public final String objectXML;
		public final String objectID;

		RecordedStep(int mcd, String commandName, String commandXML, String objectXML, String objectID)
		{
			this.mcd = mcd;
			this.commandName = commandName;
			this.commandXML = commandXML;
			this.objectXML = objectXML;
			this.objectID = objectID;
		}

		@Override
		public String toString()
		{
			return commandName + " on " + mcd + ": " + commandXML + " " + objectXML; // No i18n
		}
	}

	private QTPRecordingSupport()
	{
	}

	/**
	 * Whether there is no QTP to talk to (a developer's setup), in which case callers skip
	 * recording. The stand-in always has its in-process repository, so the answer is false.
	 */
	public static boolean isNoQTPConnectionForDevOnly()
	{
		return false;
	}

	/**
	 * Records a step on the device with the given MCD: the command, and the object it acts on, which
	 * joins the repository and becomes the last recorded object. An object description without a
	 * parent goes under the device {@code KDADevice("<mcd>")}.
	 */
	public static void recordNewQTPCommand(int mcd, String commandXML, String objectXML, String commandName,
			DataNode dataNode, String objectID)
	{
		synchronized (s_lock)
		{
			final String[] stored = storeObject(DEVICE_TYPE + "(\"" + mcd + "\")", objectXML); // No i18n
			if (stored != null)
			{
				s_lastRecordedParent = stored[0];
				s_lastRecordedObject = stored[0] + "." + stored[1];
			}
			s_steps.add(new RecordedStep(mcd, commandName, commandXML, objectXML, objectID));
		}
		Log.info(QTPRecordingSupport.class, "Recorded " + commandName + " on device " + mcd // No i18n
				+ (objectID == null || objectID.isEmpty() ? "" : " for object " + objectID) // No i18n
				+ (commandXML == null ? "" : ": " + commandXML)); // No i18n
	}

	/** The steps recorded so far, oldest first. */
	public static List<RecordedStep> getRecordedSteps()
	{
		synchronized (s_lock)
		{
			return new ArrayList<RecordedStep>(s_steps);
		}
	}

	/**
	 * The path of the last recorded object, e.g. {@code KDADevice("phone").KDAImage("Image 1")}, or
	 * null before any.
	 */
	public static String getLastRecordedObject()
	{
		synchronized (s_lock)
		{
			return s_lastRecordedObject;
		}
	}

	/**
	 * Stores a new description of the last recorded object (or of another object of the same
	 * parent).
	 */
	public static void saveLastRecordedObject(String objectXML)
	{
		synchronized (s_lock)
		{
			if (s_lastRecordedParent == null)
			{
				Log.info(QTPRecordingSupport.class, "No recorded object to save"); // No i18n
				return;
			}
			final String[] stored = storeObject(s_lastRecordedParent, objectXML);
			if (stored != null)
			{
				s_lastRecordedObject = stored[0] + "." + stored[1];
			}
		}
	}

	/**
	 * Replaces the description of an object already in the repository. When the XML names its
	 * parent, the object is stored there; otherwise every parent that holds an object of that type
	 * and name gets the new description.
	 */
	public static void updateQTPObject(String objectXML)
	{
		final Element[] typed = parseTypedElements(objectXML);
		if (typed == null)
		{
			return;
		}
		synchronized (s_lock)
		{
			if (typed[0] != null)
			{
				storeObject(null, objectXML);
				return;
			}
			final String objectKey = toPathPart(typed[1]);
			boolean updated = false;
			for (Map<String, String> objects : s_repository.values())
			{
				if (objects.containsKey(objectKey))
				{
					objects.put(objectKey, objectXML);
					updated = true;
				}
			}
			if (!updated)
			{
				Log.info(QTPRecordingSupport.class, "No object " + objectKey + " to update"); // No i18n
			}
		}
	}

	/**
	 * The whole repository as an objects tree (see the class comment); an empty repository gives
	 * {@code <ObjectsTree></ObjectsTree>}.
	 */
	public static String getQTPObjects()
	{
		final StringBuilder xml = new StringBuilder("<ObjectsTree>"); // No i18n
		synchronized (s_lock)
		{
			for (Map.Entry<String, Map<String, String>> parent : s_repository.entrySet())
			{
				final Matcher parentPart = PATH_PART.matcher(parent.getKey());
				parentPart.matches();
				appendElementStart(xml, parentPart.group(1), parentPart.group(2));
				xml.append('>');
				for (String objectKey : parent.getValue().keySet())
				{
					final Matcher objectPart = PATH_PART.matcher(objectKey);
					objectPart.matches();
					appendElementStart(xml, objectPart.group(1), objectPart.group(2));
					xml.append("/>"); // No i18n
				}
				xml.append("</Element>"); // No i18n
			}
		}
		return xml.append("</ObjectsTree>").toString(); // No i18n
	}

	/**
	 * The description of the object at the path {@code ParentType("parent").Type("name")}, or null
	 * when there is none.
	 */
	public static String getQTPObject(String objectPath)
	{
		if (objectPath == null)
		{
			return null;
		}
		final Matcher matcher = PATH_PART.matcher(objectPath);
		final List<String> parts = new ArrayList<String>();
		while (matcher.find())
		{
			parts.add(matcher.group());
		}
		if (parts.size() < 2)
		{
			return null;
		}
		synchronized (s_lock)
		{
			final Map<String, String> objects = s_repository.get(parts.get(0));
			return objects == null ? null : objects.get(parts.get(parts.size() - 1));
		}
	}

	/**
	 * Stores the object the XML describes under the parent it names, or else under the given
	 * default parent. Returns {parent path, object path part}, or null when the XML describes no
	 * object. Call with s_lock held.
	 */
	private static String[] storeObject(String defaultParent, String objectXML)
	{
		final Element[] typed = parseTypedElements(objectXML);
		if (typed == null || (typed[0] == null && defaultParent == null))
		{
			return null;
		}
		final String parentKey = typed[0] != null ? toPathPart(typed[0]) : defaultParent;
		final String objectKey = toPathPart(typed[1]);
		Map<String, String> objects = s_repository.get(parentKey);
		if (objects == null)
		{
			objects = new LinkedHashMap<String, String>();
			s_repository.put(parentKey, objects);
		}
		objects.put(objectKey, objectXML);
		return new String[] { parentKey, objectKey };
	}

	/**
	 * {outermost typed element when it holds another one (else null), innermost typed element}, or
	 * null when the XML is empty, unreadable or has no typed element.
	 */
	private static Element[] parseTypedElements(String xml)
	{
		if (xml == null || xml.trim().isEmpty())
		{
			return null;
		}
		try
		{
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); // No i18n
			final Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			final List<Element> typed = new ArrayList<Element>();
			collectTyped(document.getDocumentElement(), typed);
			if (typed.isEmpty())
			{
				return null;
			}
			final Element innermost = typed.get(typed.size() - 1);
			return new Element[] { typed.size() > 1 ? typed.get(0) : null, innermost };
		}
		catch (Exception e)
		{
			Log.error(QTPRecordingSupport.class, e);
			return null;
		}
	}

	/** Typed elements along the first-child chain, outermost first. */
	private static void collectTyped(Element element, List<Element> typed)
	{
		if (element.hasAttribute("Type") && element.hasAttribute("Name")) // No i18n
		{
			typed.add(element);
		}
		final NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			final Node child = children.item(i);
			if (child instanceof Element && hasTypedDescendant((Element) child))
			{
				collectTyped((Element) child, typed);
				return;
			}
		}
	}

	private static boolean hasTypedDescendant(Element element)
	{
		if (element.hasAttribute("Type") && element.hasAttribute("Name")) // No i18n
		{
			return true;
		}
		final NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i) instanceof Element && hasTypedDescendant((Element) children.item(i)))
			{
				return true;
			}
		}
		return false;
	}

	private static String toPathPart(Element element)
	{
		return element.getAttribute("Type") + "(\"" + element.getAttribute("Name") + "\")"; // No i18n
	}

	private static void appendElementStart(StringBuilder xml, String type, String name)
	{
		xml.append("<Element Type=\"").append(escape(type)).append("\" Name=\"").append(escape(name)).append('"'); // No i18n
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); // No i18n
	}
}
