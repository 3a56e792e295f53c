/*
 * Shows a device's frame history between two frame IDs as pages of thumbnails, and fetches each
 * page's frames only when that page is first shown. The constructor splits the range into pages
 * and, when there are several, adds a pagination control whose selection calls showPageInternal. A
 * page without an image list shows a progress panel while FrameFetcher delivers its frames. The
 * processor keeps only frames whose image checksum differs from the last kept one, and on
 * completion builds the page's ImageListPanel and shows the page again. Registered action
 * listeners and getSelectedFrames reach the selection of every loaded page.
 */
package com.mc.device.access.features.history;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.FrameData;
import com.mc.common.ensemble.FrameFetcher;
import com.mc.common.ensemble.PhoneHistoryManager;
import com.mc.common.ensemble.PhoneScoutUtils;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.common.util.concurrency.ProgressListenerAdapter;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.DialogUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class FrameHistoryList extends JPanel {

    private static final long serialVersionUID = 2714036854165022088L;
    /**
     * Together with s_frameRate this sets the page size used for the page count: 5 * 1 * 100 = 500
     * frame IDs.
     */
    private static final int s_pageSeconds = 5;

    private static final int s_frameRate = 1;

    /**
     * SimpleDateFormat "hh" is the 12-hour clock with no AM/PM marker, so a caption such as
     * 01:05-01:10 can stand for morning or afternoon.
     */
    private static final String s_shortDateFormat = "hh:mm";
    private static final String s_longDateFormat = "hh:mm:ss";
    private final MainFrame m_mainFrame;
    private final FrameFetcher m_frameFetcher;
    private final PhoneHistoryManager m_phoneHistoryManager;
    private final JPanel m_frameListPanel;
    private final PaginationControl m_paginationControl;

    /**
     * Keyed by page number from 0 to m_pageCount - 1, and never empty, because createHistoryPages
     * always adds page 0.
     */
    private final Map<Integer, HistoryPage> m_historyPages;

    /**
     * Remembered so that image lists built later, for pages loaded after registration, get the
     * same listeners; as a HashSet, registering one listener twice keeps one entry.
     */
    private final Set<ActionListener> m_actionListaners = new HashSet<ActionListener>();

    private int m_pageCount = 0;
    /**
     * Passed to every frame fetch request this list makes, both for the first page shown and for
     * later page changes.
     */
    private final int m_displayPriority;

    /**
     * The constructor only builds pages and controls and leaves the list area empty; a caller
     * shows content by calling showFirstPage or showLastPage.
     */
    public FrameHistoryList(final int startFrame, final int endFrame, DeviceIF deviceIF, MainFrame mainFrame, int displayPriority) {

        m_mainFrame = mainFrame;
        m_phoneHistoryManager = PhoneHistoryManager.getInstance(deviceIF);
        m_frameFetcher = new FrameFetcher(deviceIF);
        m_displayPriority = displayPriority;

        m_frameListPanel = new JPanel(new MigLayout("fill",
                "0[center, fill]0",
                "0[]0"));

        // create history pages and fill them with captions
        m_historyPages = createHistoryPages(startFrame, endFrame);
        m_pageCount = m_historyPages.size();

        // initialize pagination control
        if (m_pageCount > 1) {
            List<String> captions = createHistoryPageCaptions(m_historyPages);
            // The control starts on the last page, the one ending at endFrame, which matches what
            // showLastPage displays.
            m_paginationControl = new PaginationControl(m_pageCount, m_pageCount - 1, captions);
            m_paginationControl.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Shows the chosen page, fetching its frames first when the page has no image
                    // list yet.
                    showPageInternal(m_paginationControl.getCurrentPage(), displayPriority);
                }
            });
        } else {
            m_paginationControl = null;
        }

        // initialize main panel
        setLayout(new MigLayout("fill",
                "0[center, fill]0",
                "0[center]2[top]0"));
        add(m_frameListPanel, "wrap, grow");
        // An empty panel keeps the second layout row filled when there is only one page and so no
        // pagination control.
        add(m_paginationControl != null ? m_paginationControl : new JPanel(), "wrap, shrink, center");
    }

    public void addActionListener(ActionListener listener) {
        if (listener == null) {
            throw new IllegalStateException("No listener specified");
        }
        m_actionListaners.add(listener);
        // Pages already loaded get the listener now; pages loaded later get it from
        // m_actionListaners in initializeImageListPanel.
        for (HistoryPage page : m_historyPages.values()) {
            if (page.m_imageListPanel != null) {
                page.m_imageListPanel.addActionListener(listener);
            }
        }
    }

    public List<FrameData> getSelectedFrames() {
        List<FrameData> result = new ArrayList<FrameData>();
        // Walks the pages in page order and skips pages not yet loaded. Within a page the order
        // comes from the panel's selection set, not from display order.
        for (int i = 0; i < m_pageCount; i++) {
            HistoryPage page = m_historyPages.get(i);
            if (page.m_imageListPanel != null) {
                for (ImageListPanel.ImageData imageData : page.m_imageListPanel.getSelectedImages()) {
                    // TODO: remove cast
                    if (imageData instanceof FrameImageData) {
                        result.add(((FrameImageData)imageData).m_frameData);
                    }
                }
            }
        }
        return result;
    }

    public void showLastPage() {
        // m_pageCount is at least 1, so this index always names an existing page.
        showPageInternal(m_pageCount - 1, m_displayPriority);
        if (m_paginationControl != null) {
            m_paginationControl.setSelectedPage(m_pageCount - 1);
        }
    }

    public void showFirstPage() {
        showPageInternal(0, m_displayPriority);
        if (m_paginationControl != null) {
            m_paginationControl.setSelectedPage(0);
        }
    }

    /**
     * Hook for subclasses; the label time is what the history manager reports for this frame ID.
     */
    protected FrameImageData createImageData(FrameData frameData) {
        return new FrameImageData(frameData, m_phoneHistoryManager.getFrameDate(frameData.getFrameID()));
    }

    protected ImageListPanel.ImageBox createImageBox(FrameImageData imageData, ImageListPanel parentPanel) {
        return new ImageListPanel.ImageBox(imageData, parentPanel);
    }

    /**
     * The anonymous subclass routes box creation to this class's createImageBox hook. The cast
     * holds because initializeImageListPanel passes only FrameImageData, and the override runs
     * while the ImageListPanel constructor is still executing.
     */
    protected ImageListPanel createImageListPanel(List<FrameImageData> imageDatas) {
        return new ImageListPanel(imageDatas, UIDefines.s_phoneHistoryBoxSize.width, UIDefines.s_phoneHistoryBoxSize.height) {
            @Override
            protected ImageBox createImageBox(ImageData imageData) {
                return FrameHistoryList.this.createImageBox((FrameImageData) imageData, this);
            }
        };
    }

    /**
     * Builds the image data in the order the frames were kept and attaches every listener
     * registered so far.
     */
    private ImageListPanel initializeImageListPanel(List<FrameData> frames) {
        List<FrameImageData> imageDatas = new ArrayList<FrameImageData>(frames.size());
        for (FrameData frameData : frames) {
            imageDatas.add(createImageData(frameData));
        }
        ImageListPanel imageListPanel = createImageListPanel(imageDatas);
        for (ActionListener listener : m_actionListaners) {
            imageListPanel.addActionListener(listener);
        }
        return imageListPanel;
    }

    private void showPageInternal(int pageNumber, final int displayPriority) {
        // A non-null image list marks the page as loaded. The first visit takes the else branch,
        // and loadPage calls back here once the frames have arrived.
        ImageListPanel imageListPanel = m_historyPages.get(pageNumber).m_imageListPanel;
        if (imageListPanel != null ) {
            int panelWidth = imageListPanel.getPreferredSize().width;
            int panelHeight = imageListPanel.getPreferredSize().height + 20;
            final JScrollPane scrollPane =  new JScrollPane(imageListPanel);
            scrollPane.setPreferredSize(new Dimension(panelWidth, panelHeight));
            scrollPane.getHorizontalScrollBar().setUnitIncrement(UIDefines.s_phoneHistoryBoxSize.width);
            showPanel(scrollPane);
            // Deferred to a later event-queue turn so it runs after showPanel has put the scroll
            // pane in place. The scroll bar model clamps Integer.MAX_VALUE to its maximum, which
            // scrolls to the right end where the page's last frames sit.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    scrollPane.getHorizontalScrollBar().setValue(Integer.MAX_VALUE);
                }
            });
        } else {
            loadPage(m_historyPages.get(pageNumber), displayPriority);
        }
    }

    private void loadPage(final HistoryPage historyPage, final int displayPriority) {
        if (historyPage == null) {
            throw new IllegalStateException("Programming error: no history page found");
        }
        // The progress panel fills the list area while loading, and the pagination control stays
        // disabled until processingFinished, so the user cannot switch pages in the meantime.
        ProgressPanel progressPanel = new ProgressPanel(Messages.MSG_COMPONENT_LOADING_FRAME_HISTORY);
        showPanel(progressPanel);
        if (m_paginationControl != null) {
            m_paginationControl.setEnabled(false);
        }

        FrameFetcher.FrameProcessor frameProcessor = new UploadVideoFrameProcessor() {

            public void processingFinished() {
                if (m_paginationControl != null) {
                    m_paginationControl.setEnabled(true);
                }
                // m_resultFrames holds only the frames kept by the checksum filter. Setting the
                // panel before the call makes showPageInternal take its display branch instead of
                // loading again.
                historyPage.setImageListPanel(initializeImageListPanel(m_resultFrames));
                showPageInternal(historyPage.m_pageNumber, displayPriority);
            }
        };
        FrameFetcher.FrameFetchRequest frameFetchRequest =
                new FrameFetcher.FrameFetchRequest(
                        historyPage.m_startFrame,
                        historyPage.m_endFrame,
                        100,
                        false,
                        displayPriority);

        // The progress listener moves the progress bar and reports errors in a dialog over the
        // main frame.
        m_frameFetcher.requestFrames(frameFetchRequest, frameProcessor, progressPanel.m_progressListener);
    }

    private void showPanel(final JComponent panel) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Replaces whatever is shown, the progress panel or a previous page, then
                // validates so the layout picks up the new child.
                m_frameListPanel.removeAll();
                m_frameListPanel.add(panel);
                validate();
            }
        });
    }

    /**
     * Splits the range into 500-ID pages counted back from endFrame, so only page 0 can be
     * shorter. Neighbouring pages share their border frame. Example: 0 to 1200 gives pageCount
     * (1200 + 499) / 500 = 3, with pages 0-200, 200-700 and 700-1200.
     */
    private Map<Integer, HistoryPage> createHistoryPages(int startFrame, int endFrame) {

        Map<Integer, HistoryPage> result = new HashMap<Integer, HistoryPage>(6);

        // determine absolute number frames to be fetched
        int frameCount = (endFrame - startFrame);

        // determine number pages
        int framesPerPage = s_pageSeconds * s_frameRate * 100;
        // Rounds up, so 1200 IDs give 3 pages. A range of 500 IDs or fewer, including an empty or
        // reversed one, gives a count below 2 and so takes the single-page branch.
        int pageCount =  (frameCount + framesPerPage - 1) / framesPerPage;

        // create pages
        if (pageCount > 1) {
            for (int pageNumber = pageCount - 1; pageNumber >= 0; pageNumber--) {
                // Only the lowest page is clamped at startFrame; each higher page starts exactly
                // 500 IDs before its end.
                int pageFirstFrame = Math.max(startFrame,  endFrame - 500 * (pageCount - pageNumber));
                int pageLastFrame = endFrame - 500 * (pageCount - pageNumber  - 1);
                result.put(pageNumber, new HistoryPage(pageNumber, pageFirstFrame, pageLastFrame));
            }
        } else {
            // A range of at most 500 IDs becomes a single page covering all of it.
            result.put(0, new HistoryPage(0, startFrame, endFrame));
        }

        return result;
    }

    private List<String> createHistoryPageCaptions(Map<Integer, HistoryPage> historyPages) {
        List<String> result = new ArrayList<String>(historyPages.size());
        DateFormat dateFormat = new SimpleDateFormat(s_shortDateFormat);
        // Relies on the keys running from 0 to size - 1, so caption i describes page i.
        for (int pageNumber = 0; pageNumber < historyPages.size(); pageNumber++) {
            HistoryPage page = historyPages.get(pageNumber);
            // Joins the page's start and end times, giving captions such as 10:15-10:23.
            String caption = dateFormat.format(m_phoneHistoryManager.getFrameDate(page.m_startFrame)) + "-" +
                    dateFormat.format(m_phoneHistoryManager.getFrameDate(page.m_endFrame));
            result.add(caption);
        }
        return result;
    }

    private class  ProgressPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        /**
         * Handed to FrameFetcher.requestFrames. Completion fills the bar to 100, and errors open a
         * dialog over the main frame.
         */
        private final ProgressListener m_progressListener;

        private ProgressPanel(String caption) {
            final JLabel progressCaption = new JLabel(caption, JLabel.CENTER);
            final JProgressBar progress = new JProgressBar();

            this.m_progressListener = new ProgressListenerAdapter() {

                @Override
                public void notifyCompleted() {
                    progress.setValue(100);
                }

                @Override
                public void notifyError(String message) {
                    DialogUtils.showError(message, m_mainFrame);
                }

                @Override
                public void notifyProgress(int percent) {
                    progress.setValue(percent);
                }
            };

            setLayout(new MigLayout("fillx", "5[center, fill]5", "push[bottom]8[center]push"));
            add(progressCaption, "wrap");
            add(progress);
        }
    }

    /**
     * Keeps a frame only when its image checksum differs from the last kept frame, so runs of
     * identical consecutive images collapse to one. For example, checksums A, A, B, A keep the
     * first A, then B, then the last A. Subclasses supply processingFinished.
     */
    private abstract class UploadVideoFrameProcessor implements FrameFetcher.FrameProcessor{

        protected final List<FrameData> m_resultFrames = new ArrayList<FrameData>();
        private long m_lastImageChecksum = 0;

        @Override
        public void processFrame(FrameData frameData, int frameNumber) {
            BufferedImage bufferedImage = frameData.getImage().getBufferedImage();
            long checksum = PhoneScoutUtils.calculateRegionalChecksum((int[][]) null, bufferedImage, null);
            if (checksum != m_lastImageChecksum) {
                m_resultFrames.add(frameData);
                m_lastImageChecksum = checksum;
            }
        }
    }

    /**
     * m_imageListPanel stays null until the page's frames have been fetched and filtered.
     */
    private static class HistoryPage {
        private final int m_pageNumber;
        private final int m_startFrame;
        private final int m_endFrame;
        private ImageListPanel m_imageListPanel;

        private HistoryPage(int pageNumber, int startFrame, int endFrame) {
            this.m_startFrame = startFrame;
            this.m_endFrame = endFrame;
            this.m_pageNumber = pageNumber;
        }

        private void setImageListPanel(ImageListPanel imageListPanel) {
            this.m_imageListPanel = imageListPanel;
        }
    }

    /**
     * Pairs each displayed thumbnail and its time label with the FrameData it came from, so a
     * selection can be mapped back to frames.
     */
    protected static class FrameImageData extends ImageListPanel.ImageData {
        private final FrameData m_frameData;

        private FrameImageData(FrameData frameData, Date captureDate) {
            super(extractImage(frameData), extractLabel(captureDate));
            m_frameData =frameData;
        }

        protected int getFrameId() {
            return m_frameData.getFrameID();
        }

        private static BufferedImage extractImage(FrameData frameData) {
            return frameData.getImage().getBufferedImage();
        }

        /**
         * Formats the capture time as hh:mm:ss on the 12-hour clock and uses it as the thumbnail's
         * label.
         */
        private static String extractLabel(Date captureDate) {
            return new SimpleDateFormat(s_longDateFormat).format(captureDate);
        }
    }
}
