/*
 * Shows a rolling log of text lines in its own window, with a live substring filter that
 * highlights matches. Callers push text through addText, which splits it into lines and, on the
 * Swing event thread, appends each line to the m_lines buffer and to the styled document. Editing
 * the filter field rebuilds the whole document from m_lines. The Pause and Clear buttons act on
 * the view and the buffer, while Refresh and Clear are passed on to an optional
 * FilterableTextPanelButtonListener. Listeners are attached in the constructor and detached in
 * dispose.
 */
package com.mc.device.access.features.connections.views;

import com.mc.common.Log;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ToolbarPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import net.miginfocom.swing.MigLayout;

/**
* A panel that will display a stack of text lines and is filterable
*/
public class FilterableTextPanel extends JFrame
{
   private static final long serialVersionUID = 1L;

   /**
    * Buffer cap: because a line is dropped once the size reaches this value, m_lines holds at most
    * 9999 lines after each add.
    */
   private int m_maxLines = 10000;
   /**
    * When true, new text no longer moves the caret to the end, so the view stays where the user
    * left it.
    */
   private boolean m_paused = false;
   /**
    * Optional receiver for Refresh and Clear clicks; it stays null until setRefreshButtonListener
    * is called, and both handlers check for that.
    */
   private FilterableTextPanelButtonListener m_buttonListener = null;
   /**
    * The unfiltered lines, each ending in "\r\n". refilterText rebuilds the display from this
    * list. Capacity is max plus one because a line is added before the oldest is removed.
    */
   private Vector<String> m_lines = new Vector<String>(m_maxLines + 1);

   public FilterableTextPanel(String title)
   {
      super(title);
      makeLayout();
      addListeners();
   }

   @Override
   public void dispose()
   {
      removeListeners();
      super.dispose();
   }

   public void setRefreshButtonListener(FilterableTextPanelButtonListener listener)
   {
      m_buttonListener = listener;
   }

   public void displayFreeFloating()
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            // Centres the frame horizontally and places it low on the screen: on a 1080-pixel-high
            // screen with a 300-pixel frame, y = (1080 - 300) / 1.2 = 650. The bounds come from
            // pack() in makeLayout.
            Dimension screen = getToolkit().getScreenSize();
            Rectangle bounds = FilterableTextPanel.this.getBounds();
            int x = (screen.width - bounds.width) / 2;
            int y = (int) ((screen.height - bounds.height) / 1.2);
            setLocation(x, y);
            requestFocus();
            m_searchField.requestFocusInWindow();
            setVisible(true);
         }
      });

   }

   /**
    * The split runs on the caller's thread; only the Swing work is queued with invokeLater, so
    * this can be called from any thread.
    */
   public void addText(String line)
   {
      // Breaks on LF, CRLF or NUL. A lone CR stays inside a line, and the empty pieces that come
      // from CRLF or blank lines are skipped below.
      final String[] linesToAdd = line.split("\n|\r\n|\0"); //$NON-NLS-1$
      SwingUtilities.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            for (String line : linesToAdd)
            {
               if (line.length() != 0)
               {
                  String lineToAdd = line + "\r\n"; //$NON-NLS-1$

                  m_lines.add(lineToAdd);
                  // Add first, then trim: with a cap of 10000, the add that brings the size to
                  // 10000 removes index 0, bringing it back to 9999.
                  if (m_lines.size() >= m_maxLines)
                  {
                     m_lines.remove(0);
                  }

                  // A new line is filtered against the current filter text, so it looks the same
                  // as it would after a full refilterText rebuild.
                  String filterString = m_searchField.getText();
                  if (filterString.length() == 0)
                  {
                     addNormalString(lineToAdd);
                  }
                  else
                  {
                     if (lineToAdd.contains(filterString))
                     {
                        addHighlightedString(lineToAdd, filterString);
                     }
                  }
               }
            }
            // Scroll to the end of the window
            if (!m_paused)
            {
               // Skipped while paused, and the NEVER_UPDATE caret policy set by pauseButtonPressed
               // keeps the inserts from scrolling the view.
               m_logWindow.setCaretPosition(m_logWindow.getDocument().getLength());
            }
         }

      });
   }

   // Text display components
   private StyleContext m_context = new StyleContext();
   /**
    * Field initializers run before the constructor body, so every component below already exists
    * when makeLayout and addListeners run.
    */
   private StyledDocument m_document = new DefaultStyledDocument(m_context);
   /**
    * Both styles are shared by every insert; m_defaultStyle stays empty, and the highlight colour
    * is set on m_highlightStyle in addColoredString.
    */
   private SimpleAttributeSet m_highlightStyle = new SimpleAttributeSet();
   private SimpleAttributeSet m_defaultStyle = new SimpleAttributeSet();
   private JTextPane m_logWindow = new JTextPane(m_document);
   private JTextField m_searchField = new JTextField();
   private JScrollPane m_logWindowScroller = new JScrollPane(m_logWindow);

   private JLabel m_labelSearch = new JLabel("Filter:"); //$NON-NLS-1$
   
   private ToolbarPanel m_toolbar = null;
   
   private ToolbarButton m_buttonPause = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Pause"); //$NON-NLS-1$
   private ToolbarButton m_buttonRefresh = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Refresh"); //$NON-NLS-1$
   private ToolbarButton m_buttonClear = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, "Clear"); //$NON-NLS-1$


   private void makeLayout()
   {
      
      ImageIcon studioIcon = new ImageIcon(UIDefines.APP_LARGE_ICON);
      setIconImage(studioIcon.getImage());
      
      m_toolbar = new ToolbarPanel(new MigLayout("fillx", "3[]0[]push[]3", "0[]0")); //$NON-NLS-1$ //$NON-NLS-2$
      m_toolbar.add(m_buttonPause, "wmin 60"); //$NON-NLS-1$
      m_toolbar.add(m_buttonRefresh, "wmin 60"); //$NON-NLS-1$
      m_toolbar.add(m_buttonClear, "wmin 60"); //$NON-NLS-1$
      
      m_logWindow.setEditable(false);

      m_logWindowScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

      JPanel searchPane = new JPanel();
      searchPane.setLayout(new MigLayout("fillx","3[]5[]3","3[]3")); //$NON-NLS-1$ //$NON-NLS-2$
      searchPane.add(m_labelSearch, "shrinkx"); //$NON-NLS-1$
      searchPane.add(m_searchField, "growx"); //$NON-NLS-1$

      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.add(m_toolbar, BorderLayout.NORTH);
      mainPanel.add(m_logWindowScroller, BorderLayout.CENTER);
      mainPanel.add(searchPane, BorderLayout.SOUTH);

      setLayout(new BorderLayout());

      add(mainPanel, BorderLayout.CENTER);

      setPreferredSize(new Dimension(800, 300));

      pack();

   }

   private DocumentListener m_searchFieldDocumentListener = null;
   private ActionListener m_buttonClearActionListener = null;
   private ActionListener m_buttonPauseActionListener = null;
   private ActionListener m_buttonRefreshActionListener = null;

   /**
    * The null checks and the resets at the end make a second call do nothing.
    */
   private void removeListeners()
   {
      if (m_searchFieldDocumentListener != null)
      {
         m_searchField.getDocument().removeDocumentListener(m_searchFieldDocumentListener);
      }

      if (m_buttonClearActionListener != null)
      {
         m_buttonClear.removeActionListener(m_buttonClearActionListener);
      }

      if (m_buttonPauseActionListener != null)
      {
         m_buttonPause.removeActionListener(m_buttonPauseActionListener);
      }

      if (m_buttonRefreshActionListener != null)
      {
         m_buttonRefresh.removeActionListener(m_buttonRefreshActionListener);
      }

      m_searchFieldDocumentListener = null;
      m_buttonClearActionListener = null;
      m_buttonPauseActionListener = null;
      m_buttonRefreshActionListener = null;
   }

   /**
    * All three triggers of the filter field's document (insert, remove and attribute change)
    * rebuild the view, so each keystroke re-scans the whole buffer.
    */
   private void addListeners()
   {
      m_searchFieldDocumentListener = new DocumentListener()
      {
         @Override
         public void changedUpdate(DocumentEvent e)
         {
            refilterText();
         }

         @Override
         public void insertUpdate(DocumentEvent e)
         {
            refilterText();
         }

         @Override
         public void removeUpdate(DocumentEvent e)
         {
            refilterText();
         }

      };
      m_searchField.getDocument().addDocumentListener(m_searchFieldDocumentListener);

      m_buttonClearActionListener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            clearButtonPressed();
         }
      };
      m_buttonClear.addActionListener(m_buttonClearActionListener);

      m_buttonPauseActionListener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            pauseButtonPressed();
         }
      };
      m_buttonPause.addActionListener(m_buttonPauseActionListener);

      m_buttonRefreshActionListener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            refreshButtonPressed();
         }
      };
      m_buttonRefresh.addActionListener(m_buttonRefreshActionListener);
   }

   /**
    * Rebuilds the document from m_lines: every line when the filter is empty, otherwise only lines
    * containing the filter (case-sensitive), with each match highlighted.
    */
   private void refilterText()
   {
      String filterString = m_searchField.getText();

      m_logWindow.setText(""); //$NON-NLS-1$

      for (String s : m_lines)
      {
         if (filterString.length() == 0)
         {
            addNormalString(s);
         }
         else
         {
            if (s.contains(filterString))
            {
               addHighlightedString(s, filterString);
            }
         }
      }

      // Always jumps to the end after a rebuild, whatever the pause state.
      m_logWindow.setCaretPosition(m_logWindow.getDocument().getLength());
   }

   /**
    * Empties both the display and the buffer, so a later refilter cannot bring the old lines back;
    * the listener is told afterwards.
    */
   private void clearButtonPressed()
   {
      m_logWindow.setText(""); //$NON-NLS-1$
      m_lines.clear();

      if (m_buttonListener != null)
      {
         m_buttonListener.ClearButtonClicked();
      }
   }

   private void pauseButtonPressed()
   {
      // Toggles pause. Resuming restores ALWAYS_UPDATE on the caret and jumps to the end, so the
      // view catches up with lines added while paused.
      if (m_paused)
      {
         m_paused = false;
         m_buttonPause.setText("Pause"); //$NON-NLS-1$

         ((DefaultCaret) m_logWindow.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
         m_logWindow.setCaretPosition(m_logWindow.getDocument().getLength());

      }
      else
      {
         m_paused = true;
         m_buttonPause.setText("Resume"); //$NON-NLS-1$

         ((DefaultCaret) m_logWindow.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
      }
   }

   private void refreshButtonPressed()
   {
      if (m_buttonListener != null)
      {
         m_buttonListener.RefreshButtonClicked();
      }
   }

   /**
    * Splits on the literal filter text (Pattern.quote stops regex characters in it from being
    * treated as a pattern) and interleaves the pieces with coloured copies. For "x ERR y\r\n" and
    * filter "ERR", the pieces are "x " and " y\r\n", so the line is written as "x ", coloured
    * "ERR", then " y\r\n".
    */
   private void addHighlightedString(String stringToAdd, String filterString)
   {
      String[] pieces = stringToAdd.split(Pattern.quote(filterString));

      // split returns an empty array when the line is made only of matches, because all trailing
      // empty pieces are dropped; the filter text is then added in colour.
      if (pieces.length < 1)
      {
         addColoredString(filterString);
         return;
      }

      // Pieces should only contain what is before each occurrence of filterString.
      int i;
      for (i = 0; i < pieces.length - 1; i++)
      {
         addNormalString(pieces[i]);
         addColoredString(filterString);
      }
      addNormalString(pieces[i]);

      // split() drops trailing empty pieces, so a match at the very end has to be added again.
      if (i > 1)
      {
         if (stringToAdd.endsWith(filterString))
         {
            addColoredString(filterString);
         }
      }
   }

   private void addColoredString(String s)
   {
      try
      {
         // The orange foreground is set on the shared style before every coloured insert.
         StyleConstants.setForeground(m_highlightStyle, new Color(225, 153, 51));
         m_document.insertString(m_document.getLength(), s, m_highlightStyle);
      }
      catch (BadLocationException e)
      {
         Log.error(e);
      }
   }

   /**
    * Appends at the document's end; a BadLocationException is logged, not thrown.
    */
   private void addNormalString(String s)
   {
      try
      {
         m_document.insertString(m_document.getLength(), s, m_defaultStyle);
      }
      catch (BadLocationException e)
      {
         Log.error(e);
      }
   }
   
   //
   // Nested Types
   // ---------------------------------------------------------------
   
   public interface FilterableTextPanelButtonListener
   {
      /**
       * Invoked on the Swing event thread from the toolbar buttons, Clear only after the panel has
       * already emptied itself.
       */
      public void RefreshButtonClicked();
      public void ClearButtonClicked();
   }
}
