/*
 * Checks ConsolePanel's output and error print streams, its size limit and its clear handler
 * through the JTextPane found inside it, polling the document length before reading the text.
 */
package com.mc.device.access.features.console.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.DeviceTestSupport;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

/**
 * The console of a script run: what the script prints shows in black, its errors in red, the
 * console keeps the last 32K characters, and it can be cleared.
 */
class ConsolePanelTest
{
	/**
	 * Reads the foreground colour from the attributes of the character element holding that
	 * offset, that is, the style of that run of text.
	 */
	private static Color colourAt(JTextPane pane, int offset)
	{
		return StyleConstants.getForeground(((StyledDocument) pane.getDocument()).getCharacterElement(offset).getAttributes());
	}

	@Test
	void outputIsBlackErrorsAreRedOnlyTheLastCharactersAreKeptAndClearEmptiesIt() throws Exception
	{
		TestStudio.start();
		final ConsolePanel console = new ConsolePanel();
		final JTextPane pane = DeviceTestSupport.inside(console, JTextPane.class).get(0);
		final int[] changes = new int[1];
		console.addChangeListener(e -> changes[0]++);

		console.getOutputPrintStream().println("step 1 passed");
		console.getErrorPrintStream().println("step 2 failed");
		// 28 is 13 + 1 + 13 + 1, two 13-character lines each followed by one newline.
		TestStudio.waitFor(() -> pane.getDocument().getLength() == 28);
		String text = pane.getDocument().getText(0, pane.getDocument().getLength());
		assertEquals("step 1 passed\nstep 2 failed\n", text.replace("\r\n", "\n"));
		assertEquals(Color.black, colourAt(pane, 0));
		assertEquals(Color.red, colourAt(pane, text.indexOf("step 2")));
		// The change listener counts its calls; at least two are expected for the two printed
		// lines.
		assertTrue(changes[0] >= 2);

		StringBuilder line = new StringBuilder();
		for (int i = 0; i < 99; i++)
			line.append('x');
		// 400 lines of 99 x's plus a newline make about 40000 characters, more than the 32 * 1024
		// = 32768 kept, so once the last line, marked LAST, is in, the oldest text including step
		// 1 must be gone.
		for (int i = 0; i < 400; i++)
			console.getOutputPrintStream().println(line + (i == 399 ? "LAST" : ""));
		TestStudio.waitFor(() -> pane.getText().contains("LAST"));
		assertTrue(pane.getDocument().getLength() <= 32 * 1024, "kept " + pane.getDocument().getLength());
		assertTrue(!pane.getText().contains("step 1"));

		// Running the clear handler must empty the document.
		console.getClearStreamsHandler().run();
		TestStudio.waitFor(() -> pane.getDocument().getLength() == 0);
	}
}
