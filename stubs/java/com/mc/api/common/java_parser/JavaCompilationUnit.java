// Replacement of outside code: a Java source file read for its class, its parent class and its annotations.
package com.mc.api.common.java_parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a Java source with patterns, not a full parser: the package, the imports, the first
 * top-level class with its "extends", and annotations of the form @Name("value") or
 * @Name(key = "value", key2 = 3).
 */
public class JavaCompilationUnit
{
	private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
	private static final Pattern IMPORT = Pattern.compile("^\\s*import\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
	private static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)(?:\\s*<[^>]*>)?(?:\\s+extends\\s+([\\w.]+))?");
	private static final Pattern ANNOTATION = Pattern.compile("@(\\w+)\\s*\\(([^)]*)\\)");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[\\w.+-]+)");

	private final String m_source;
	private final String m_packageName;
	private final String m_className;
	private final String m_parentClass;

	/** A unit already read by someone else: its class and full parent class name. */
	public JavaCompilationUnit(String className, String parentClass)
	{
		m_source = "";
		m_packageName = null;
		m_className = className;
		m_parentClass = parentClass;
	}

	/** Reads a source. */
	public JavaCompilationUnit(String source)
	{
		m_source = source.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\\n]*", "");
		final Matcher packageMatcher = PACKAGE.matcher(m_source);
		m_packageName = packageMatcher.find() ? packageMatcher.group(1) : null;
		final Matcher classMatcher = CLASS.matcher(m_source);
		if (classMatcher.find())
		{
			m_className = classMatcher.group(1);
			m_parentClass = qualify(classMatcher.group(2), m_packageName);
		}
		else
		{
			m_className = null;
			m_parentClass = null;
		}
	}

	/** A simple name becomes the imported full name, or the same package's. */
	private String qualify(String name, String packageName)
	{
		if (name == null || name.contains("."))
			return name;
		final Matcher imports = IMPORT.matcher(m_source);
		while (imports.find())
			if (imports.group(1).endsWith("." + name))
				return imports.group(1);
		return packageName == null ? name : packageName + "." + name;
	}

	/** The package, or null when the source names none. */
	public String getPackageName()
	{
		return m_packageName;
	}

	/** The simple name of the first top-level class, or null. */
	public String getClassName()
	{
		return m_className;
	}

	/** The full name of the class's parent class, or null when it extends nothing. */
	public String getParentClass()
	{
		return m_parentClass;
	}

	/**
	 * The annotations with the name, each as its attributes; a single value is under "value".
	 * For @Parameter(name = "user", value = "bob") this gives [{name=user, value=bob}].
	 */
	public List<Map<String, String>> getAnnotations(String name)
	{
		final List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		final Matcher matcher = ANNOTATION.matcher(m_source);
		while (matcher.find())
		{
			if (!matcher.group(1).equals(name))
				continue;
			final Map<String, String> attributes = new LinkedHashMap<String, String>();
			final String body = matcher.group(2).trim();
			final Matcher attribute = ATTRIBUTE.matcher(body);
			while (attribute.find())
				attributes.put(attribute.group(1), unquote(attribute.group(2)));
			if (attributes.isEmpty() && !body.isEmpty())
				attributes.put("value", unquote(body));
			result.add(attributes);
		}
		return result;
	}

	/** The "value" of the first annotation with the name, or null. */
	public String getAnnotationValue(String name)
	{
		final List<Map<String, String>> annotations = getAnnotations(name);
		return annotations.isEmpty() ? null : annotations.get(0).get("value");
	}

	private static String unquote(String text)
	{
		return text.startsWith("\"") && text.endsWith("\"") && text.length() >= 2 ? text.substring(1, text.length() - 1).replace("\\\"", "\"") : text;
	}
}
