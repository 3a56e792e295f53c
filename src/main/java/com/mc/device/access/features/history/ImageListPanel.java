/*
 * Lays out image thumbnails with their labels in one row and tracks which of them the user has
 * selected. The constructor creates the SelectionManager before the ImageBoxes, because each box
 * reads the manager from its parent panel. Each box handles its own mouse clicks and calls into
 * the shared manager. The manager updates the selected set, sends a "selection changed"
 * ActionEvent to registered listeners and repaints every box, and a selected box draws a
 * translucent gray layer over itself. Subclasses can replace the boxes, the manager and the row
 * panel through the protected create methods.
 */
package com.mc.device.access.features.history;

import com.mc.common.util.ImageSizeHelper;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ImageListPanel extends JPanel {

    private static final long serialVersionUID = 2046873816644706724L;

    /**
     * Stored as given. The boxes are built once in the constructor, so later changes to this list
     * add or remove no boxes.
     */
    protected final List<? extends ImageData> m_imageData;
    protected final int m_imageWidth;
    protected final int m_imageHeight;

    /**
     * Shared by all boxes of this panel; each box copies the reference once, when it is
     * constructed.
     */
    private SelectionManager m_selectionManager;
    /**
     * Kept in display order, which selectInterval uses to decide which boxes lie between two
     * borders.
     */
    private final List<ImageBox> m_imageBoxes;

    public ImageListPanel(List<? extends ImageData> imageData, int imageWidth, int imageHeight) {
        if (imageData == null) {
            throw new IllegalArgumentException("No image data specified");
        }
        if (imageWidth <= 0) {
            throw new IllegalArgumentException("Illegal image width: " + imageWidth);
        }
        if (imageHeight <= 0) {
            throw new IllegalArgumentException("Illegal image height: " + imageHeight);
        }
        m_imageData = imageData;
        m_imageWidth = imageWidth;
        m_imageHeight = imageHeight;

        // This must come before createImageBoxes, because the ImageBox constructor reads
        // parentPanel.m_selectionManager and would otherwise get null. Overridden create methods
        // run here, before any subclass fields are set.
        m_selectionManager = createSelectionManager();
        m_imageBoxes = createImageBoxes(m_imageData);
        JPanel frameImagesPanel = createFrameImagesPanel(m_imageBoxes);

        setLayout(new MigLayout("fill", "5[center, grow]5", "5[]5"));
        add(frameImagesPanel);
        setOpaque(true);
        setBackground(UIDefines.COLOR_ALMOST_WHITE);
    }

    public void addActionListener(ActionListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("No listener specified");
        }
        m_selectionManager.addActionListener(listener);
    }

    /**
     * The result follows the iteration order of the HashSet of selected boxes, not display order.
     */
    public List<ImageData> getSelectedImages() {
        List<ImageData> result = new ArrayList<ImageData>(m_selectionManager.m_selectedImageBoxes.size());
        for (ImageBox imageBox : m_selectionManager.m_selectedImageBoxes) {
            result.add(imageBox.m_imageData);
        }
        return result;
    }

    protected SelectionManager createSelectionManager() {
        return new SelectionManager();
    }

    protected ImageBox createImageBox(ImageData imageData) {
        return new ImageBox(imageData, this);
    }

    protected JPanel createFrameImagesPanel(List<ImageBox> imageBoxList) {
        JPanel imagesPanel = new JPanel(new MigLayout("fill",
                "0[center]0",
                "0[]0"));

        imagesPanel.setOpaque(true);
        imagesPanel.setBackground(UIDefines.COLOR_ALMOST_WHITE);

        for (ImageBox imagePreview : imageBoxList) {
            // Each box gets 3 pixels on either side, so neighbouring boxes sit 6 pixels apart.
            imagesPanel.add(imagePreview, "gapleft 3, gapright 3");
        }
        return imagesPanel;
    }

    private List<ImageBox> createImageBoxes(List<? extends ImageData> imageDataList) {
        List<ImageBox> result = new ArrayList<ImageBox>(imageDataList.size());
        for (ImageData imageData : imageDataList) {
            result.add(createImageBox(imageData));
        }
        return result;
    }

    private void refreshViews() {
        for (ImageBox imageBox : m_imageBoxes) {
            imageBox.repaint();
        }
    }

    public static class ImageData {

        private final BufferedImage m_image;
        private final String m_label;

        public ImageData(BufferedImage image, String label) {
            if (image == null) {
                throw new IllegalArgumentException("No image specified");
            }
            m_image = image;
            m_label = label != null ? label: "";
        }

        public BufferedImage getImage() {
            return m_image;
        }

        public String getLabel() {
            return m_label;
        }
    }

    public static class ImageBox extends JLabel {

        private static final long serialVersionUID = 1L;

        protected final ImageData m_imageData;
        protected final SelectionManager m_selectionManager;

        protected ImageBox(ImageData frameData, final ImageListPanel parentPanel) {
            super("", JLabel.CENTER);
            if (frameData == null) {
                throw new IllegalArgumentException("No frame data specified");
            }
            if (parentPanel == null) {
                throw new IllegalArgumentException("No parent panel specified");
            }
            m_imageData = frameData;
            m_selectionManager = parentPanel.m_selectionManager;
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent mouseEvent) {
                    handleMouseClick(ImageBox.this, mouseEvent);
                }
            });
            // With a 100 by 80 image size the box is 100 by 90, leaving 10 pixels for the label
            // text, and the icon is fitted into 100 by 65.
            final Dimension imageSize = new Dimension(parentPanel.m_imageWidth, parentPanel.m_imageHeight);
            setVerticalTextPosition(JLabel.BOTTOM);
            setHorizontalTextPosition(JLabel.CENTER);
            setMinimumSize(new Dimension(imageSize.width, imageSize.height + 10));
            setPreferredSize(new Dimension(imageSize.width, imageSize.height + 10));
            setHorizontalAlignment(JLabel.CENTER);
            setVerticalAlignment(JLabel.CENTER);
            setAlignmentX(CENTER_ALIGNMENT);
            setAlignmentY(CENTER_ALIGNMENT);
            setOpaque(true);
            setBackground(Color.white);
            setBorder(BorderFactory.createLineBorder(Color.black));
            setText(m_imageData.getLabel());
            setIcon(new ImageIcon(ImageSizeHelper.resizeToFit(m_imageData.getImage(), imageSize.width, imageSize.height - 15)));
        }

        @Override
        public void paint(Graphics g) {
            // Paints the normal label first and the overlay afterwards, so the selection tint
            // covers both the image and the text.
            paintBox(g);
            if (m_selectionManager.isSelected(this)) {
                paintSelection(g);
            }
        }

        protected void paintBox(Graphics g) {
            super.paint(g);
        }

        protected void paintSelection(Graphics g) {
            // Gray with alpha 100 of 255, so the thumbnail stays visible under the tint.
            g.setColor(new Color(128, 128, 128, 100));
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        protected void handleMouseClick(ImageBox imageBox, MouseEvent mouseEvent) {
            // Only single clicks count, so double clicks and middle clicks change nothing. Control
            // is checked before Shift, which makes Ctrl+Shift+click toggle a single box.
            if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == MouseEvent.BUTTON1) {
                if (mouseEvent.isControlDown()) {
                    if (m_selectionManager.isSelected(imageBox)) {
                        m_selectionManager.unselect(imageBox);
                    } else {
                        m_selectionManager.select(imageBox, true);
                    }
                } else if (mouseEvent.isShiftDown()) {
                    m_selectionManager.selectInterval(imageBox);
                } else {
                    m_selectionManager.select(imageBox, false);
                }
            } else if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == MouseEvent.BUTTON3) {
                // A right click replaces the selection with this one box, the same as a plain left
                // click.
                m_selectionManager.select(imageBox, false);
            }
        }
    }

    protected class SelectionManager {
        /**
         * Every manager method that reads or changes this set synchronizes on it; ImageBox.paint
         * reads it through isSelected.
         */
        private final Set<ImageBox> m_selectedImageBoxes = new HashSet<ImageBox>();
        private final Set<ActionListener> m_actionListaners = new HashSet<ActionListener>();

        /**
         * Selects one contiguous run in display order. The start is the first box that is selected
         * or is newBorder. The end is newBorder when it is already selected, otherwise the last
         * box that is selected or is newBorder. Example with boxes a to e: with {b} selected,
         * shift-clicking d gives b, c, d; with {c} selected, shift-clicking a gives a, b, c; with
         * {b, c, d} selected, shift-clicking c gives b, c. With nothing selected, newBorder is
         * simply added.
         */
        protected void selectInterval(ImageBox newBorder) {
            synchronized (m_selectedImageBoxes) {
                if (!m_selectedImageBoxes.isEmpty()) {
                    // check that last interval border elems are still selected
                    ImageBox intervalStart = null;
                    for (ImageBox imageBox : m_imageBoxes) {
                        if (m_selectedImageBoxes.contains(imageBox)) {
                            intervalStart = imageBox;
                            break;
                        } else if (imageBox == newBorder) {
                            // option for the case when new border replaces old one
                            intervalStart = newBorder;
                            break;
                        }
                    }
                    // Reached only when no box in m_imageBoxes is either selected or newBorder.
                    if (intervalStart == null) {
                        throw new IllegalStateException("Programming error: interval doesn't have a start");
                    }

                    ImageBox intervalEnd = null;
                    if (!m_selectedImageBoxes.contains(newBorder)) {
                        for (int i = m_imageBoxes.size() - 1; i >= 0; i--) {
                            ImageBox imageBox = m_imageBoxes.get(i);
                            if (m_selectedImageBoxes.contains(imageBox)) {
                                intervalEnd = imageBox;
                                break;
                            } else if (imageBox == newBorder) {
                                // option for the case when new border replaces old one
                                intervalEnd = newBorder;
                                break;
                            }
                        }
                    } else {
                        intervalEnd = newBorder;
                    }
                    if (intervalEnd == null) {
                        throw new IllegalStateException("Programming error: interval doesn't have an end");
                    }

                    // The selection is rebuilt from scratch: every box from start to end inclusive
                    // is added, and selected boxes outside that run are dropped.
                    m_selectedImageBoxes.clear();
                    boolean inSelectedInterval = false;
                    for (ImageBox imageBox : m_imageBoxes) {
                        if (imageBox == intervalStart) {
                            inSelectedInterval = true;
                        }
                        if (inSelectedInterval) {
                            m_selectedImageBoxes.add(imageBox);
                        }
                        if (imageBox == intervalEnd) {
                            inSelectedInterval = false;
                        }
                    }
                } else {
                    // if no previous interval, simply select image
                    select(newBorder, true);
                }
            }
            // The event and the repaint come after the lock is released, so listeners never run
            // while holding it.
            fireSelectionEvent();
            refreshViews();
        }

        protected void select(ImageBox image, boolean addToSelection) {
            synchronized (m_selectedImageBoxes) {
                if (!addToSelection) {
                    // clear() fires its own event and repaint before the new box is added.
                    clear();
                }
                m_selectedImageBoxes.add(image);
            }
            fireSelectionEvent();
            refreshViews();
        }

        protected void unselect(ImageBox image) {
            synchronized (m_selectedImageBoxes) {
                m_selectedImageBoxes.remove(image);
            }
            fireSelectionEvent();
            refreshViews();
        }

        protected void clear() {
            synchronized (m_selectedImageBoxes) {
                m_selectedImageBoxes.clear();
            }
            fireSelectionEvent();
            refreshViews();
        }

        protected boolean isSelected(ImageBox imageBox) {
            synchronized (m_selectedImageBoxes) {
                return m_selectedImageBoxes.contains(imageBox);
            }
        }

        protected void addActionListener(ActionListener listener) {
            // A null listener is ignored here; the panel's addActionListener has already rejected
            // null.
            if (listener != null) {
                m_actionListaners.add(listener);
            }
        }

        protected void fireSelectionEvent() {
            // The event carries no selection data, so listeners read the new state through
            // getSelectedImages.
            ActionEvent event = new ActionEvent(ImageListPanel.this, 1, "selection changed");
            for (ActionListener listener : m_actionListaners) {
                listener.actionPerformed(event);
            }
        }
    }
}
