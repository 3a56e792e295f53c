/*
 * Shows program text in a read-only, monospaced, always-vertically-scrollable pane and hands out
 * two PrintStreams that write into it, black for output and red for errors. Each stream wraps a
 * ConsoleOutputStream that buffers written bytes as text; on flush it takes the buffered text and,
 * on the UI thread, sets the pane's input colour and appends the text at the end. Appends trim old
 * text once the document would pass MAX_OUTPUT_LENGTH characters, and registered change listeners
 * are told after each append. Clearing and appending both lock on the pane.
 */
package com.mc.device.access.features.console.views;

import com.mc.common.Log;
import com.mc.common.util.ListenerSupport;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class ConsolePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	//max characters kept in the console document before it is truncated
    private final static long
    	MAX_OUTPUT_LENGTH = 1024*32;
	
	private final JTextPane m_consolePane;
	private final JScrollPane m_scrollPane;
	private final PrintStream m_outputPrintStream;
    private final PrintStream m_errorPrintStream;
	/**
	 * Listeners registered here are fired by fileDataChanged after every flush that appends text.
	 */
	private final ListenerSupport<ChangeListener> m_listeners = new ListenerSupport<ChangeListener>("console listeners");
	/**
	 * One event object is reused for every notification; its source is this panel.
	 */
	private final ChangeEvent m_changeEvent = new ChangeEvent(this);
    
    public ConsolePanel()
    {
		m_consolePane = new JTextPane();
		m_consolePane.setFont(new Font("Monospaced", Font.PLAIN, 12));
		m_consolePane.setEditable(false);
	    m_scrollPane = new JScrollPane(m_consolePane);
    	m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    	m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Auto-flush makes println and array writes flush, and only a flush moves buffered text
		// into the pane.
		m_outputPrintStream = new PrintStream(new ConsoleOutputStream(Color.black), true);
		m_errorPrintStream = new PrintStream(new ConsoleOutputStream(Color.red), true);
		setLayout(new BorderLayout());
		add(m_scrollPane, BorderLayout.CENTER);
    }

	public void addChangeListener(ChangeListener listener)
	{
		m_listeners.addListener(listener);
	}

	public PrintStream getOutputPrintStream()
	{
		return m_outputPrintStream;
	}

	public PrintStream getErrorPrintStream()
	{
		return m_errorPrintStream;
	}
	
	/**
	 * The returned Runnable may be run from any thread, because the clearing itself is queued to
	 * the UI thread.
	 */
	public Runnable getClearStreamsHandler()
	{
		return new Runnable() {
			@Override
			public void run()
			{
                UIThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run()
                    {
            			clearPane();
                    }
                });
			}
		};
	}
	
	/**
	 * Clear the output pane.
	 */
	public void clearPane()
	{
		// Locks the same monitor as the append in ConsoleOutputStream.flush, so a clear and an
		// append do not interleave.
		synchronized(m_consolePane) {
			m_consolePane.setText("");
		}
	}

	/**
	 * Calls stateChanged with the shared event on each registered listener.
	 */
	private void fileDataChanged()
	{
		m_listeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
			@Override
			public void fire(ChangeListener listener) { listener.stateChanged(m_changeEvent); }
		});
	}

	/**
	 * An OutputStream that buffers written text and appends it to the console pane in its color on flush.
	 */
	private class ConsoleOutputStream extends OutputStream
	{
		private final Color m_color;

		private final Object m_bufferLock = new Object();
		/**
		 * Text written since the last flush; it is read and written only while holding
		 * m_bufferLock.
		 */
		private final StringBuffer m_buffer = new StringBuffer();
		private ConsoleOutputStream(Color color)
		{
			m_color = color;
		}

		@Override
		public void flush() throws IOException
		{
			final String content;
			// Copying and emptying the buffer in one locked step means text written while the pane
			// updates goes to the next flush, and is neither lost nor shown twice.
			synchronized(m_bufferLock) {
				content = m_buffer.toString();
				m_buffer.setLength(0);
			}
			UIThreadUtils.runInUIThread(new Runnable() {
				@Override
				public void run()
				{
					synchronized(m_consolePane) {
						Document document = m_consolePane.getDocument();

						StyleContext styleContext = StyleContext.getDefaultStyleContext();
						AttributeSet attributeSet = styleContext.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, m_color);

						// assume that any change to the cursor position also resets the character attributes
						int length = document.getLength();
						// Moving the caret to the end collapses any selection, so
						// appendSelection's replacement of the dot-to-mark range adds text at the
						// end instead of overwriting selected text.
						m_consolePane.setCaretPosition(length);
						// With no selection this sets the pane's input attributes, which
						// appendSelection copies onto the inserted text; that is how the stream's
						// colour is applied.
						m_consolePane.setCharacterAttributes(attributeSet, false);
						m_consolePane.setEditable(false);

						appendSelection(content);	
					}
				}
			});

		}

		@Override
		public void write(int b) throws IOException
		{
			synchronized(m_bufferLock) {
				// Each byte becomes one char directly, without charset decoding.
				m_buffer.append((char)b);
			}
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException
		{
			synchronized(m_bufferLock) {
				// Bytes are decoded with the platform default charset.
				String string = new String(b, off, len);
				m_buffer.append(string);
			}
		}

		private void appendSelection(final String content)
		{
			UIThreadUtils.runInUIThread(new Runnable() {
				@Override
				public void run() {
					Document document = m_consolePane.getDocument();
					if (document!=null)
					{
						try
						{
							// if the number of characters in the document would exceed our
							// max count, truncate the document.
							if ( document.getLength()+content.length() > MAX_OUTPUT_LENGTH )
							{
								// Removes as many leading characters as are being added; e.g. a
								// 32760-character document plus 20 new ones is 32780, over 32768,
								// so the first 20 go and the document stays at the limit.
								document.remove(0, Math.min(content.length(), document.getLength()-1));
							}
	
							Caret caret = m_consolePane.getCaret();
	
							// Ordering dot and mark gives a non-negative length even when the
							// selection was made backwards.
							int start = Math.min(caret.getDot(), caret.getMark());
							int end = Math.max(caret.getDot(), caret.getMark());
							// A copy, so later changes to the pane's input attributes do not alter
							// text already inserted.
							AttributeSet attr = m_consolePane.getInputAttributes().copyAttributes();
							// AbstractDocument can replace the range in one call; other documents
							// fall back to a separate remove and insert.
							if (document instanceof AbstractDocument)
							{
								((AbstractDocument) document).replace(start, end - start, content, attr);
							}
							else
							{
								if (start != end)
								{
									document.remove(start, end - start);
								}
								if (content != null && content.length() > 0)
								{
									document.insertString(start, content, attr);
								}
							}
						}
						catch (BadLocationException e)
						{
							Log.error("Unexpected error from appendSelection()", e);
						}
					}
				}
			});

			// Runs inside flush's UI-thread task, so listeners are notified on the UI thread.
			fileDataChanged();
		}
	}
}
