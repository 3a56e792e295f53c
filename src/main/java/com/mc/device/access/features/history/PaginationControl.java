package com.mc.device.access.features.history;

import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Control for selecting one page out of a number of pages.
 *
 */
public class PaginationControl extends JPanel {
  private static final long serialVersionUID = -8943301102167328172L;
  
  private final int m_pageCount;
  private final List<String> m_pageLabels;
  private Set<ActionListener> m_listeners = new HashSet<>();
  private int m_currentPage = 0;
  private final List<PageBox> m_pageBoxes;

  public PaginationControl(int pageCount, int initialPage) {
    this(pageCount, initialPage, null);
  }
  
  public PaginationControl(int pageCount, int initialPage, List<String> pageLabels) {
    if (pageCount < 1) {
      throw new IllegalArgumentException("Invalid page count: " + pageCount);
    }
    if (initialPage < 0 || initialPage >= pageCount) {
      throw new IllegalArgumentException("Invalid initial page: " + initialPage);
    }
    if (pageLabels != null && pageLabels.size() < pageCount) {
      throw new IllegalArgumentException("Page label list is shorter then page count");
    }
    
    m_pageCount = pageCount;
    m_pageLabels = pageLabels;
    m_pageBoxes = createPageBoxes(pageCount);
    JScrollPane boxPanel = createBoxPanel(m_pageBoxes);
    
    setLayout(new MigLayout("fill", "0[center, fill]0", "0[100]0"));
    add(boxPanel);
    
    selectPage(initialPage, false);
  }
  
  public void addActionListener(ActionListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("No listener specified");
    }
    m_listeners.add(listener);
  }
  
  public int getCurrentPage() {
    return m_currentPage;
  }
  
  public void setSelectedPage(final int pageNumber) { // Selection happens in the UI thread
    if (pageNumber < 0 || pageNumber >= m_pageCount) {
      throw new IllegalArgumentException("Invalid page number: " + pageNumber);
    }
    UIThreadUtils.runInUIThread(new Runnable() {
      @Override
      public void run() {
        selectPage(pageNumber, false);
      }
    });
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    refreshViews();
  }
  
  /**
   * Creates an individual page number label for the pager bar
   * 
   * @param pageNumber Page number
   * 
   * @return Box
   */
  protected PageBox createPageBox(int pageNumber) {
    String tooltip = (m_pageLabels != null) ? m_pageLabels.get(pageNumber) : null;
    return new PageBox(pageNumber, tooltip);
  }
  
  /**
   * Creates a list of page boxes
   * 
   * @param pageCount Number of page boxes to create
   * 
   * @return The newly created page boxes
   */
  private List<PageBox> createPageBoxes(int pageCount) {
    List<PageBox> pageBoxes = new ArrayList<>();
    for (int pageNumber = 0; pageNumber < pageCount; pageNumber++) {
      pageBoxes.add(createPageBox(pageNumber));
    }
    return pageBoxes;
  }
  
  /**
   * Creates the box panel containing all page boxes
   * 
   * @param pageBoxes List of page boxes
   * 
   * @return A panel containing these page boxes
   */
  private JScrollPane createBoxPanel(List<PageBox> pageBoxes) {
    JPanel result = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 20));
    JScrollPane resultScroll = new JScrollPane();
    resultScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    
    for (PageBox pageBox : pageBoxes) {
      result.add(pageBox);
    }
    
    resultScroll.setViewportView(result);
    resultScroll.getVerticalScrollBar().setValue(20);
    JScrollBar hBar = resultScroll.getHorizontalScrollBar();
    hBar.setValue(hBar.getMaximum());
    
    return resultScroll;
  }
  
  /**
   * Selects the specified page
   * 
   * @param pageNumber Page to select
   * @param fireSelectionEvent flag indicating whether selection event
   *            should be fired
   */
  private void selectPage(int pageNumber, boolean fireSelectionEvent) {
    m_currentPage = pageNumber;
    refreshViews();
    if (fireSelectionEvent) {
      fireSelectionEvent();
    }
  }
  
  /**
   * Informs all listeners that the selected page has changed.
   */
  private void fireSelectionEvent() {
    ActionEvent event = new ActionEvent(this, m_currentPage, "selected");
    for (ActionListener listener : m_listeners) {
      listener.actionPerformed(event);
    }
  }
  
  /**
   * Updates the appearance of all page boxes.
   */
  private void refreshViews() {
    for (PageBox pageBox : m_pageBoxes) {
      pageBox.refreshView();
    }
  }
  
  /**
   * Represents an individual page number in the pager bar
   * 
   */
  private class PageBox extends LinkLabel {
    private static final long serialVersionUID = 1L;
    private final int m_pageNumber;
    
    private PageBox(int pageNumber, String pageLabel) {
      m_pageNumber = pageNumber;
      setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 4));
      
      if (pageLabel != null) {
        setText(pageLabel);
      }
      else {
        setText(String.valueOf(pageNumber));
      }
      
      setFocusable(false);
      super.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // This runs in UI thread, so we may call this directly
          selectPage(m_pageNumber, true);
          refreshViews();
        }
      });
    }
    
    private void refreshView() {
      boolean isSelected = (m_currentPage == m_pageNumber);
      setEnabled(PaginationControl.this.isEnabled());
      
      // Bold
      setFont(getFont().deriveFont(isSelected ? Font.BOLD : Font.PLAIN));
      setLinkEnabled(!isSelected);
      
      repaint();
    }
  }
}
