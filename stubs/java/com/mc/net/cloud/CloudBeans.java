// Stand-in for the device cloud: fills and reads the cloud's message and data objects by their setters and getters.
package com.mc.net.cloud;

import com.mc.common.Log;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The stand-in cloud builds its answers and data objects from plain values: this helper calls a
 * bean's {@code setX(...)} for property X, converting text to the setter's parameter type, and
 * reads {@code getX()}/{@code isX()}. Properties a bean does not have are skipped.
 */
public final class CloudBeans
{
	private CloudBeans()
	{
	}

	/**
	 * Creates a message or data object by class name, through its no-arg constructor.
	 * @return the new object, or null when there is no such class
	 */
	public static Object create(String className)
	{
		try
		{
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch(ClassNotFoundException e)
		{
			return null;
		}
		catch(ReflectiveOperationException | LinkageError e)
		{
			Log.error("Stand-in cloud can't create " + className, e);
			return null;
		}
	}

	/**
	 * Sets every property named in the map that the bean has a setter for.
	 */
	public static void fill(Object bean, Map<String, String> values)
	{
		for(Map.Entry<String, String> entry : values.entrySet())
			set(bean, entry.getKey(), entry.getValue());
	}

	/**
	 * Calls the bean's setter for the property with the value, converted when it is text, an
	 * array or a collection.
	 * @return true when a setter took the value
	 */
	public static boolean set(Object bean, String property, Object value)
	{
		if(bean == null || property == null || property.isEmpty())
			return false;
		String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for(Method method : bean.getClass().getMethods())
		{
			if(!method.getName().equalsIgnoreCase(name) || method.getParameterCount() != 1
					|| Modifier.isStatic(method.getModifiers()))
				continue;
			Class<?> type = method.getParameterTypes()[0];
			Object converted = convert(value, type);
			if(converted == null && (type.isPrimitive() || value != null))
				continue;
			try
			{
				method.invoke(bean, converted);
				return true;
			}
			catch(ReflectiveOperationException | IllegalArgumentException e)
			{
				Log.error("Stand-in cloud can't set " + property + " on " + bean.getClass().getSimpleName(), e);
			}
		}
		return false;
	}

	/**
	 * @return the value of the bean's getter (getX or isX), or null when it has none
	 */
	public static Object get(Object bean, String property)
	{
		if(bean == null)
			return null;
		String upper = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for(Method method : bean.getClass().getMethods())
		{
			if(method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers()))
				continue;
			if(method.getName().equalsIgnoreCase("get" + upper) || method.getName().equalsIgnoreCase("is" + upper))
			{
				try
				{
					return method.invoke(bean);
				}
				catch(ReflectiveOperationException | RuntimeException e)
				{
					return null;
				}
			}
		}
		return null;
	}

	public static int getInt(Object bean, String property, int defaultValue)
	{
		Object value = get(bean, property);
		if(value instanceof Number)
			return ((Number)value).intValue();
		if(value != null)
		{
			try
			{
				return Integer.parseInt(value.toString().trim());
			}
			catch(NumberFormatException e)
			{
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static boolean getBool(Object bean, String property, boolean defaultValue)
	{
		Object value = get(bean, property);
		if(value instanceof Boolean)
			return (Boolean)value;
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
	}

	public static String getString(Object bean, String property)
	{
		Object value = get(bean, property);
		return value == null ? null : value.toString();
	}

	/**
	 * Converts a value to a setter's parameter type: text to numbers, booleans and enum
	 * constants; lists to arrays and back.
	 * @return the converted value, or null when it can't be converted
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Object convert(Object value, Class<?> type)
	{
		if(value == null)
			return null;
		Class<?> boxed = box(type);
		if(boxed.isInstance(value))
			return value;
		if(value instanceof Collection && type.isArray())
		{
			Collection<?> items = (Collection<?>)value;
			Object array = Array.newInstance(type.getComponentType(), items.size());
			int i = 0;
			for(Object item : items)
			{
				if(!box(type.getComponentType()).isInstance(item))
					return null;
				Array.set(array, i++, item);
			}
			return array;
		}
		if(value.getClass().isArray() && (type == List.class || type == Collection.class || type == ArrayList.class))
		{
			List<Object> list = new ArrayList<Object>();
			for(int i = 0; i < Array.getLength(value); i++)
				list.add(Array.get(value, i));
			return list;
		}
		String text = value.toString().trim();
		try
		{
			if(boxed == Integer.class)
				return Integer.valueOf(text);
			if(boxed == Long.class)
				return Long.valueOf(text);
			if(boxed == Double.class)
				return Double.valueOf(text);
			if(boxed == Float.class)
				return Float.valueOf(text);
			if(boxed == Short.class)
				return Short.valueOf(text);
			if(boxed == Boolean.class)
				return Boolean.valueOf(text);
			if(boxed == String.class)
				return value.toString();
			if(boxed == Character.class)
				return text.isEmpty() ? null : Character.valueOf(text.charAt(0));
			if(type.isEnum())
			{
				for(Object constant : type.getEnumConstants())
					if(((Enum)constant).name().equalsIgnoreCase(text))
						return constant;
			}
		}
		catch(NumberFormatException e)
		{
			return null;
		}
		return null;
	}

	private static Class<?> box(Class<?> type)
	{
		if(!type.isPrimitive())
			return type;
		if(type == int.class)
			return Integer.class;
		if(type == long.class)
			return Long.class;
		if(type == boolean.class)
			return Boolean.class;
		if(type == double.class)
			return Double.class;
		if(type == float.class)
			return Float.class;
		if(type == short.class)
			return Short.class;
		if(type == char.class)
			return Character.class;
		if(type == byte.class)
			return Byte.class;
		return type;
	}
}
