// Replacement of outside code: helpers that show error, confirmation and input dialogs.
package com.mc.ui.framework.utils;

import com.mc.common.Log;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Modal dialogs on the Swing thread; callers on other threads wait for the answer. Without a
 * display the message is logged and the answer is "no" / cancel.
 */
public final class DialogUtils
{
	private DialogUtils()
	{
	}

	public static void showError(String message, Component parent)
	{
		showError("Error", message, parent); // No i18n
	}

	public static void showError(String title, String message, Component parent)
	{
		showError(title, message, null, parent);
	}

	/** An error with a title, a caption line and optional details below it. */
	public static void showError(final String title, final String caption, final String details, final Component parent)
	{
		final String text = details == null || details.length() == 0 ? caption : caption + "\n\n" + details;
		Log.info("Error shown: " + title + ": " + text); // No i18n
		if (GraphicsEnvironment.isHeadless())
		{
			return;
		}
		onUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				JOptionPane.showMessageDialog(parent, text, title, JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/** Asks a yes/no question; true when the user answers yes. */
	public static boolean confirmWithUser(final String title, final String question, final Component parent)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			Log.info("No display to confirm: " + question); // No i18n
			return false;
		}
		final AtomicReference<Boolean> answer = new AtomicReference<Boolean>(Boolean.FALSE);
		onUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				int choice = JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION);
				answer.set(Boolean.valueOf(choice == JOptionPane.YES_OPTION));
			}
		});
		return answer.get().booleanValue();
	}

	/** Asks for a line of text; null when the user cancels. */
	public static String promptUser(final String title, final String message, final String initialValue, final Component parent)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			Log.info("No display to ask: " + message); // No i18n
			return null;
		}
		final AtomicReference<String> answer = new AtomicReference<String>();
		onUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				Object value = JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
				answer.set(value == null ? null : value.toString());
			}
		});
		return answer.get();
	}

	private static void onUIThread(Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			Log.error(e);
		}
	}
}
