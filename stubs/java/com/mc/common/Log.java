// Replacement of outside code: the common logger, writing to System.err.
package com.mc.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static logging. Every line goes to System.err with a time stamp and a level. Debug levels 1..3
 * and trace are written only when the system property or setting "log.level" allows them
 * (error=0, info=1, debug1=2, debug2=3, debug3=4, trace=5; default 1).
 */
public final class Log
{
	private static final int s_ERROR = 0;
	private static final int s_INFO = 1;
	private static final int s_DEBUG1 = 2;
	private static final int s_DEBUG2 = 3;
	private static final int s_DEBUG3 = 4;
	private static final int s_TRACE = 5;
	private static final String[] s_levelNames = { "ERROR", "INFO", "DEBUG1", "DEBUG2", "DEBUG3", "TRACE" };

	private static volatile int s_level = readLevel();

	private Log()
	{
	}

	private static int readLevel()
	{
		try
		{
			return Integer.parseInt(System.getProperty("log.level", "1").trim());
		}
		catch (NumberFormatException e)
		{
			return s_INFO;
		}
	}

	/** Sets the highest level written (0 = errors only, 5 = everything). */
	public static void setLevel(int level)
	{
		s_level = level;
	}

	public static int getLevel()
	{
		return s_level;
	}

	private static synchronized void write(int level, String source, String message, Throwable t)
	{
		if (level > s_level)
		{
			return;
		}
		StringBuilder line = new StringBuilder();
		line.append(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date())).append(' ');
		line.append(s_levelNames[level]).append(' ');
		if (source != null && source.length() > 0)
		{
			line.append('[').append(source).append("] ");
		}
		if (message != null)
		{
			line.append(message);
		}
		System.err.println(line);
		if (t != null)
		{
			t.printStackTrace(System.err);
		}
	}

	private static String name(Class<?> c)
	{
		return c == null ? null : c.getSimpleName();
	}

	public static void error(String message)
	{
		write(s_ERROR, null, message, null);
	}

	public static void error(String source, String message)
	{
		write(s_ERROR, source, message, null);
	}

	public static void error(Throwable t)
	{
		write(s_ERROR, null, t == null ? null : t.toString(), t);
	}

	public static void error(String message, Throwable t)
	{
		write(s_ERROR, null, message, t);
	}

	public static void error(Class<?> source, String message)
	{
		write(s_ERROR, name(source), message, null);
	}

	public static void error(Class<?> source, Throwable t)
	{
		write(s_ERROR, name(source), t == null ? null : t.toString(), t);
	}

	public static void info(String message)
	{
		write(s_INFO, null, message, null);
	}

	public static void info(String message, Throwable t)
	{
		write(s_INFO, null, message, t);
	}

	public static void info(Class<?> source, String message)
	{
		write(s_INFO, name(source), message, null);
	}

	public static void debug1(String source, String message)
	{
		write(s_DEBUG1, source, message, null);
	}

	public static void debug1(Class<?> source, String method, String message)
	{
		write(s_DEBUG1, name(source) + "." + method, message, null);
	}

	public static void debug2(String source, String message)
	{
		write(s_DEBUG2, source, message, null);
	}

	public static void debug2(Class<?> source, String method, String message)
	{
		write(s_DEBUG2, name(source) + "." + method, message, null);
	}

	public static void debug3(String source, Object message)
	{
		write(s_DEBUG3, source, String.valueOf(message), null);
	}

	public static void trace(Class<?> source, String method, String message)
	{
		write(s_TRACE, name(source) + "." + method, message, null);
	}
}
