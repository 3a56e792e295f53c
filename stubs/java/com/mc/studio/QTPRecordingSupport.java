// Stand-in for the studio program: the bridge to QTP, here an in-process object repository.
package com.mc.studio;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.XMLUtil;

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
 * Type="KDADevice"}, or a project); the typed elements inside it are the object's whole path (e.g.
 * a web page and its link). A description of a device alone is the device. Objects are named by
 * path, {@code ParentType("parent name").Type("name")...Type("object name")}, and
 * {@link #getQTPObjects()} lists them as {@code <ObjectsTree><Element Type=".." Name=".."><Element
 * Type=".." Name=".."/></Element></ObjectsTree>}, nested as their paths are.
 */
public class QTPRecordingSupport
{
	/** Whether the user is recording; kept in step with the context's recording events. */
	public static volatile boolean isQTPRecordingOn = false;

	private static final String DEVICE_TYPE = "KDADevice"; // No i18n
	private static final Pattern PATH_PART = Pattern.compile("([A-Za-z0-9_]+)\\(\"(.*?)\"\\)"); // No i18n

	private static final Object s_lock = new Object();
	/** Parent path, e.g. KDADevice("phone"), to the objects under it: object path below the parent to XML. */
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
			final String[] stored = storeObject(DEVICE_TYPE + "(\"" + mcd + "\")", objectXML, true); // No i18n
			if (stored != null)
			{
				s_lastRecordedParent = stored[0];
				s_lastRecordedObject = stored[1] == null ? stored[0] : stored[0] + "." + stored[1];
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
			final String[] stored = storeObject(s_lastRecordedParent, objectXML, false);
			if (stored != null)
			{
				s_lastRecordedObject = stored[1] == null ? stored[0] : stored[0] + "." + stored[1];
			}
		}
	}

	/**
	 * Updates the description of an object already in the repository: the properties the XML
	 * gives replace those of the same name, the others and the parent around the object stay. When
	 * the XML names its parent, the object is looked for there (and stored when it is new);
	 * otherwise every parent that holds an object whose path holds that path gets the update.
	 */
	public static void updateQTPObject(String objectXML)
	{
		final List<Element> typed = parseTypedElements(objectXML);
		if (typed == null)
		{
			return;
		}
		synchronized (s_lock)
		{
			final boolean namesParent = typed.size() > 1 && isParent(typed.get(0));
			final String objectKey = toPath(typed.subList(namesParent ? 1 : 0, typed.size()));
			boolean updated = false;
			for (Map.Entry<String, Map<String, String>> parent : s_repository.entrySet())
			{
				if (namesParent && !parent.getKey().equals(toPathPart(typed.get(0))))
				{
					continue;
				}
				for (Map.Entry<String, String> object : parent.getValue().entrySet())
				{
					// the object, or the page or text that holds it (a path without its parent may start lower down)
					if (("." + object.getKey() + ".").contains("." + objectKey + ".") && (!namesParent || object.getKey().startsWith(objectKey))) // No i18n
					{
						object.setValue(mergeProperties(object.getValue(), typed));
						updated = true;
					}
				}
			}
			if (!updated && namesParent)
			{
				storeObject(null, objectXML, true);
			}
			else if (!updated)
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
				// the objects' paths as nested elements, a path part they share once
				final Map<String, Map> tree = new LinkedHashMap<String, Map>();
				for (String objectKey : parent.getValue().keySet())
				{
					Map<String, Map> level = tree;
					final Matcher objectPart = PATH_PART.matcher(objectKey);
					while (objectPart.find())
					{
						level = level.computeIfAbsent(objectPart.group(), part -> new LinkedHashMap<String, Map>());
					}
				}
				appendTree(xml, tree);
				xml.append("</Element>"); // No i18n
			}
		}
		return xml.append("</ObjectsTree>").toString(); // No i18n
	}

	/**
	 * The description of the object at the path {@code ParentType("parent").Type("name")...}, or
	 * null when there is none. A path that leads on to objects (a web page) gives the description of
	 * the first of them, which holds it.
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
			final String objectKey = String.join(".", parts.subList(1, parts.size())); // No i18n
			if (objects == null || objects.containsKey(objectKey))
			{
				return objects == null ? null : objects.get(objectKey);
			}
			for (Map.Entry<String, String> object : objects.entrySet())
			{
				if (object.getKey().startsWith(objectKey + ".")) // No i18n
				{
					return object.getValue();
				}
			}
			return null;
		}
	}

	/**
	 * Stores the object the XML describes (its whole path) under the parent it names, or else
	 * under the given default parent; a device (or project) alone is stored as a parent without
	 * objects. A new object ({@code ownName}) whose description differs from the stored one of its
	 * name gets a name of its own, the name with _2, _3, ... (the same description, its object and
	 * DOM snapshot IDs aside, stays one object); otherwise the object of that name is replaced.
	 * Returns {parent path, object path below it (null for a device alone)}, or null when the XML
	 * describes no object. Call with s_lock held.
	 */
	private static String[] storeObject(String defaultParent, String objectXML, boolean ownName)
	{
		final List<Element> typed = parseTypedElements(objectXML);
		final boolean namesParent = typed != null && isParent(typed.get(0));
		if (typed == null || (!namesParent && defaultParent == null))
		{
			return null;
		}
		final String parentKey = namesParent ? toPathPart(typed.get(0)) : defaultParent;
		final String objectKey = namesParent && typed.size() == 1 ? null : toPath(typed.subList(namesParent ? 1 : 0, typed.size()));
		Map<String, String> objects = s_repository.get(parentKey);
		if (objects == null)
		{
			objects = new LinkedHashMap<String, String>();
			s_repository.put(parentKey, objects);
		}
		if (objectKey == null)
		{
			return new String[] { parentKey, null };
		}
		final Element object = typed.get(typed.size() - 1);
		final String name = attribute(object, "Name"); // No i18n
		final String pathAbove = objectKey.substring(0, objectKey.length() - toPathPart(object).length());
		for (int i = 1;; i++)
		{
			object.setAttribute(object.hasAttribute("Name") ? "Name" : "name", i == 1 ? name : name + "_" + i); // No i18n
			final String key = pathAbove + toPathPart(object);
			if (!ownName || !objects.containsKey(key) || identifying(parse(objects.get(key))).equals(identifying(object.getOwnerDocument())))
			{
				objects.put(key, XMLUtil.outerXML(object.getOwnerDocument().getDocumentElement()));
				return new String[] { parentKey, key };
			}
		}
	}

	/**
	 * The description as the repository compares it: without the program's object IDs
	 * (KDAObjectID) and DOM snapshot IDs (DomID), which each recording makes anew.
	 */
	private static String identifying(Document description)
	{
		final Element copy = (Element) description.getDocumentElement().cloneNode(true);
		final NodeList properties = copy.getElementsByTagName("Property"); // No i18n
		for (int i = properties.getLength() - 1; i >= 0; i--)
		{
			final String property = attribute((Element) properties.item(i), "Name"); // No i18n
			if ("KDAObjectID".equals(property) || "DomID".equals(property)) // No i18n
			{
				properties.item(i).getParentNode().removeChild(properties.item(i));
			}
		}
		return XMLUtil.outerXML(copy);
	}

	/**
	 * The stored description with the properties of the update's typed elements put into its
	 * elements of the same type and name (replacing those of the same name); the rest stays.
	 */
	private static String mergeProperties(String storedXML, List<Element> update)
	{
		final Document document = parse(storedXML);
		if (document == null)
		{
			return storedXML;
		}
		final List<Element> stored = new ArrayList<Element>();
		collectTyped(document.getDocumentElement(), stored);
		for (Element updated : update)
		{
			for (Element target : stored)
			{
				if (toPathPart(target).equals(toPathPart(updated)))
				{
					for (Node property = updated.getFirstChild(); property != null; property = property.getNextSibling())
					{
						if (property instanceof Element && !isTyped((Element) property))
						{
							setProperty(target, (Element) property);
						}
					}
				}
			}
		}
		return XMLUtil.outerXML(document.getDocumentElement());
	}

	/** Puts the property into the element, in place of its property of the same name. */
	private static void setProperty(Element element, Element property)
	{
		final Node copy = element.getOwnerDocument().importNode(property, true);
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element && child.getNodeName().equals(property.getNodeName())
					&& attribute((Element) child, "Name").equals(attribute(property, "Name"))) // No i18n
			{
				element.replaceChild(copy, child);
				return;
			}
		}
		element.appendChild(copy);
	}

	/**
	 * The typed elements along the first-child chain, outermost first, or null when the XML is
	 * empty, unreadable or has no typed element.
	 */
	private static List<Element> parseTypedElements(String xml)
	{
		final Document document = parse(xml);
		if (document == null)
		{
			return null;
		}
		final List<Element> typed = new ArrayList<Element>();
		collectTyped(document.getDocumentElement(), typed);
		return typed.isEmpty() ? null : typed;
	}

	private static Document parse(String xml)
	{
		if (xml == null || xml.trim().isEmpty())
		{
			return null;
		}
		try
		{
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); // No i18n
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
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
		if (isTyped(element))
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
		if (isTyped(element))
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

	/** Whether the element is a device or a project, the objects' parents. */
	private static boolean isParent(Element element)
	{
		return DEVICE_TYPE.equals(attribute(element, "Type")) || "KDAProject".equals(attribute(element, "Type")); // No i18n
	}

	private static String toPath(List<Element> elements)
	{
		final StringBuilder path = new StringBuilder();
		for (Element element : elements)
		{
			path.append(path.length() == 0 ? "" : ".").append(toPathPart(element)); // No i18n
		}
		return path.toString();
	}

	private static String toPathPart(Element element)
	{
		return attribute(element, "Type") + "(\"" + attribute(element, "Name") + "\")"; // No i18n
	}

	/** Whether the element has a type and a name (QTP reads attribute names in either case, e.g. a project's "type"). */
	private static boolean isTyped(Element element)
	{
		return !attribute(element, "Type").isEmpty() && (element.hasAttribute("Name") || element.hasAttribute("name")); // No i18n
	}

	private static String attribute(Element element, String name)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : element.getAttribute(name.toLowerCase());
	}

	private static void appendTree(StringBuilder xml, Map<String, Map> tree)
	{
		for (Map.Entry<String, Map> part : tree.entrySet())
		{
			final Matcher matcher = PATH_PART.matcher(part.getKey());
			matcher.matches();
			appendElementStart(xml, matcher.group(1), matcher.group(2));
			xml.append('>');
			appendTree(xml, part.getValue());
			xml.append("</Element>"); // No i18n
		}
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
