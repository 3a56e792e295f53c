/*
 * Shows a range of captured device frames as thumbnail boxes and lets the user pick one frame or
 * an interval of frames. A collapsed box shows one thumbnail at a time, chosen by the mouse
 * position, with a time gauge below it. A double click fetches frames asynchronously through
 * FrameFetcher and groups them into buckets. It builds one child FrameBox per bucket and, on the
 * event dispatch thread, replaces its content with a horizontal row of those children. The main
 * box creates a FrameModel and FrameSelectionModel that every child shares, so a click anywhere
 * updates one selection, refreshes the whole tree from the main box and notifies the registered
 * ActionListeners.
 */
package com.mc.device.access.features.history;

import com.mc.common.device_bridge.VideoCompressionType;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.FrameData;
import com.mc.common.ensemble.FrameFetcher;
import com.mc.common.resource.Messages;
import com.mc.common.util.DrawHelper;
import com.mc.common.util.ImageSizeHelper;
import com.mc.common.util.concurrency.CancellableTask;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

public class FrameBox extends JPanel
{
   private static final long serialVersionUID = 1L;

   public static final String ACTION_SELECTION_CHANGED = "selection_changed";
   private static final int BORDER_SIZE = 10; //extra space added to the frame image height
   private static final String TOOLTIP_MESSAGE = Messages.MSG_COMPONENT_CLICK_TO_SELECT_A_FRAME_DOUBLECLICK_TO_LOAD_MORE_FRAMES;
 
   public enum SelectionMode
   {
      ONE_FRAME,
      FRAME_INTERVAL;
   }

   private static final Color s_darkBorderColor = Color.DARK_GRAY;
   private static final Color s_lineColor = Color.DARK_GRAY;
   private static final Color s_lightBorderColor = Color.WHITE;
   /**
    * Semi-transparent green (alpha 100 of 255), painted over images whose current frame lies in
    * the selection.
    */
   private static final Color s_frozenShadeColor = new Color(0, 128, 0, 100);
   private static final Icon s_noImage = new ImageIcon(UIDefines.IMG_DOCUMENT_PLAIN48);
   private static final Image s_speaker = new ImageIcon(UIDefines.IMG_AUDIO_SPEAKER_ON).getImage();

   /**
    * Orders images ascending by the id of the frame each one currently displays, not by its first
    * or last frame.
    */
   public static final Comparator<FrameBoxImage> s_frameComparator = new Comparator<FrameBoxImage>()
   {
      @Override
      public int compare(FrameBoxImage o1, FrameBoxImage o2)
      {
         return o1.getCurrentFrame().frameId - o2.getCurrentFrame().frameId;
      }
   };

   /**
    * Null for the main box; for a child it is the box whose expansion created it, and it is
    * revalidated once that expansion is shown.
    */
   private final FrameBox m_parentFrameBox;
   private final DeviceIF m_deviceIF;
   /**
    * Not final because the delegating constructors assign the models after the private constructor
    * has run: the main box creates them and every child reuses its parent's instances.
    */
   private FrameModel m_frameModel;
   private FrameSelectionModel m_frameSelectionModel;

   /**
    * Frame range this box covers; for a child, the bounds of the bucket it was built from.
    */
   private final int m_firstFrameId;
   private final int m_lastFrameId;
   /**
    * Target number of child boxes per expansion and also the tick count of the time gauge;
    * children inherit the parent's value, and it must be nonzero because expandView divides by it.
    */
   private final int m_childBoxCount;
   private final FrameFetcher m_fetcher;
   private final int m_displayPriority;
   private final List<FrameBox> m_childBoxes = new ArrayList<>(10);

   /**
    * Created by showCollapsedView; the image label's mouse handlers dereference it, so a collapsed
    * view must be shown before the mouse reaches the image.
    */
   private volatile TimeGauge m_timeGauge = null;
   /**
    * Null until setImageDatas runs; showCollapsedView throws while it is null.
    */
   private FrameBoxImage m_frameBoxImage;
   private boolean m_hasAudio;

   /**
    * Creates the main frame box.
    *
    * @param firstFrameId required - first frame in the date exchange history of the call
    * @param lastFrameId required - last frame in the date exchange history of the call
    * @param selectionMode required - type of the frame selection to perform
    * @param deviceIF required - device to get the data from
    * @param displayPriority required - priority to fetch more data
    */
   public FrameBox(int firstFrameId, int lastFrameId, int maximumChildFrames, SelectionMode selectionMode, final DeviceIF deviceIF,
                   int displayPriority)
   {
      // The private constructor leaves both models unset, so the main box creates its own range
      // model and a selection model that points back at this box.
      this(firstFrameId, lastFrameId, maximumChildFrames, null, deviceIF, "main_parent", displayPriority);
      m_frameModel = new FrameModel(firstFrameId, lastFrameId);
      m_frameSelectionModel = new FrameSelectionModel(selectionMode, this);
   }

   /**
    * Used internally by {@link FrameBox#expandView(ProgressListener, Runnable)} to load data asynchronously.
    *
    * @param firstFrameId required - part of the history data for the frames between firstFrameId and lastFrameId
    * @param lastFrameId required - part of the history data for the frames between firstFrameId and lastFrameId
    * @param parentFrameBox required - {@link FrameBox} to derive all the parameters from, like frame history, device, ...
    */
   protected FrameBox(int firstFrameId, int lastFrameId, FrameBox parentFrameBox)
   {
      // Children fetch with a fixed display priority of 100 and reuse the parent's device and
      // child count.
      this(firstFrameId, lastFrameId, parentFrameBox.m_childBoxCount, parentFrameBox, parentFrameBox.m_deviceIF, "child", 100);
      m_frameModel = parentFrameBox.m_frameModel;
      m_frameSelectionModel = parentFrameBox.m_frameSelectionModel;
   }

   private FrameBox(int firstFrameId, int lastFrameId, int maximumChildFrames, FrameBox parentFrameBox, final DeviceIF deviceIF,
                    String debugName, int displayPriority)
   {
      m_deviceIF = deviceIF;
      m_parentFrameBox = parentFrameBox;
      m_firstFrameId = firstFrameId;
      m_lastFrameId = lastFrameId;
      m_childBoxCount = maximumChildFrames;
      m_fetcher = new FrameFetcher(deviceIF);

      setBackground(UIDefines.COLOR_ALMOST_WHITE);

      setToolTipText(TOOLTIP_MESSAGE);
      m_displayPriority = displayPriority;
   }

   /**
    * Shows the image representation of the frame history. One frame only is visible, the rest need to be navigated with a mouse.
    */
   public void showCollapsedView()
   {
      if (m_frameBoxImage == null)
      {
         throw new IllegalStateException(Messages.MSG_COMPONENT_FRAME_BOX_IMAGE_NOT_INITIALIZED);
      }
      // Drops any previous content, such as the child row of an expanded view, and builds a fresh
      // gauge matched to the current image width.
      removeAll();
      m_timeGauge = createTimeGauge();
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(m_frameBoxImage);
      add(m_timeGauge);

      m_frameBoxImage.refreshImage();

      revalidate();
   }

   /**
    * Shows a panel with a number of child {@link FrameBox} images. Invokes <i>showCollapsedView</i> on each of the child
    * {@link FrameBox} to display only one frame each.
    */
   public void showExpandedView()
   {
      // Each child is switched to its collapsed view as it is added, which requires the child's
      // image data to be set already.
      removeAll();
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      for (FrameBox childBox : m_childBoxes)
      {
         add(childBox);
         childBox.showCollapsedView();
      }

      revalidate();
   }

   /**
    * Launches an asynchronous expansion of the Box images. Runs until all frame box images for the range from the <i>firstFrameId</i>
    * up to the <i>lastFrameId</i> are discovered and loaded with the image representation and creates up to m_childBoxCount child
    * {@link FrameBox} images to show.
    * @param progressListener receives the loading progress
    */
   public CancellableTask expandView(ProgressListener progressListener, Runnable viewExpandedCallback)
   {

      // Picks the fetch step and the bucket size; the loop divides the initial step by 1, 2, 3 and
      // so on until the quotient reaches 0 or the divisor passes the child count. It exits with
      // framePerBox one past the last divisor used. For the range 0..1000 and 10 children,
      // initialFrameStep is max(10, 100) = 100, the last pass uses 100/10 = 10, and the result is
      // a step of 10 with buckets of 11 frames.
      int frameStep = 1;
      int framePerBox = 1;
      int initialFrameStep = Math.max(10, (m_lastFrameId - m_firstFrameId) / m_childBoxCount);
      frameStep = initialFrameStep;
      while (initialFrameStep / framePerBox >= 1 && framePerBox <= m_childBoxCount)
      {
         frameStep = initialFrameStep / framePerBox;
         framePerBox++;
      }

      int startFrameId = m_firstFrameId;
      int endFrameId = m_lastFrameId;

      // Asks for every frameStep-th frame between this box's first and last frame as JPEG. The
      // frames arrive in BoxFrameProcessor, and the returned task lets the caller cancel the
      // fetch.
      FrameFetcher.FrameFetchRequest frameFetchRequest = new FrameFetcher.FrameFetchRequest(startFrameId, endFrameId, frameStep, false, m_displayPriority,
            VideoCompressionType.JPEG);
      BoxFrameProcessor frameProcessor = new BoxFrameProcessor(frameStep, framePerBox, viewExpandedCallback);
      return m_fetcher.requestFrames(frameFetchRequest, frameProcessor, progressListener);
   }

   /**
    * @return first frame ID of the current selection
    */
   public int getFirstFrameId()
   {
      // Reads the shared selection model, not this box's range, so every box in the tree returns
      // the same value; 0 means that end is unset.
      return m_frameSelectionModel.m_firstFrameId;
   }

   /**
    * @return last frame ID of the current selection
    */
   public int getLastFrameId()
   {
      return m_frameSelectionModel.m_lastFrameId;
   }

   /**
    * Repaints this box's image and then recurses into every child, so calling it on the main box
    * refreshes the selection shading across the whole tree.
    */
   public void refreshViews()
   {
      if (m_frameBoxImage != null)
      {
         m_frameBoxImage.refreshImage();
      }
      if (m_childBoxes != null)
      {
         for (FrameBox childBox : m_childBoxes)
         {
            childBox.refreshViews();
         }
      }
   }

   public void addActionListener(ActionListener actionListener)
   {
      m_frameSelectionModel.addActionListner(actionListener);
   }

   public void removeActionListener(ActionListener actionListener)
   {
      m_frameSelectionModel.removeActionListner(actionListener);
   }

   protected void setImageDatas(FrameImageData[] imageDatas)
   {
      // Replaces the image label; the box shows the speaker mark when at least one of the frames
      // carries audio.
      m_frameBoxImage = new FrameBoxImage(imageDatas, this);
      m_hasAudio = hasAudio(imageDatas);
   }

   private boolean hasAudio(FrameImageData[] imageDatas)
   {
      if (imageDatas != null && imageDatas.length > 0)
      {
         for (FrameImageData imageData : imageDatas)
         {
            if (imageData.hasAudio)
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Scales the frame's video image to fit the history box size; the placeholder icon is used when
    * there is no frame or no video in it.
    */
   private Icon toIcon(FrameData frameData)
   {
      if (frameData != null && frameData.videoPresent())
      {
         BufferedImage bufferedImage = frameData.getImage().getBufferedImage();
         return new ImageIcon(ImageSizeHelper
               .resizeToFit(bufferedImage, UIDefines.s_phoneHistoryBoxSize.width, UIDefines.s_phoneHistoryBoxSize.height));
      }
      return s_noImage;
   }

   /**
    * The gauge's end label is built from the capture time of the last frame in this box, and its
    * width matches the thumbnail width.
    */
   private TimeGauge createTimeGauge()
   {
      FrameImageData lastFrame = m_frameBoxImage.getLastFrame();
      return new TimeGauge(lastFrame.frameCaptureTime, m_childBoxCount, m_frameBoxImage.getBoxWidth());
   }

   /////////////////////////////////////////////////////////////////////
   /////////       PRIVATE INNER CLASSES               /////////////////
   /////////////////////////////////////////////////////////////////////
   private static class BoxLoadProgressListener implements ProgressListener
   {
      /**
       * Label that shows the loading bar for an expansion started from it; every end state,
       * whether cancel, completion or error, removes the bar.
       */
      private final FrameBoxImage m_frameBoxImage;

      private BoxLoadProgressListener(FrameBoxImage frameBoxImage)
      {
         m_frameBoxImage = frameBoxImage;
      }

      @Override
      public void notifyCanceled()
      {
         if(m_frameBoxImage != null) m_frameBoxImage.clearProgress();
      }

      @Override
      public void notifyCompleted()
      {
         if(m_frameBoxImage != null) m_frameBoxImage.clearProgress();
      }

      @Override
      public void notifyError(String message)
      {
         if(m_frameBoxImage != null) m_frameBoxImage.clearProgress();
      }

      @Override
      public void notifyProgress(int percent)
      {
         // paint draws the bar only for values strictly between 0 and 100, so 0 and 100 leave the
         // image uncovered.
         if(m_frameBoxImage != null) m_frameBoxImage.setProgress(percent, "Loading");
      }
   } 
 
   ///////////////////////////////////////////////////////////////////////////////////////
   ///////////////////////    BoxFrameProcessor  /////////////////////////////////////////
   ///////////////////////////////////////////////////////////////////////////////////////
   private class BoxFrameProcessor implements FrameFetcher.FrameProcessor
   {
      /**
       * Frames collected for the bucket in progress; once it reaches m_bucketSize it becomes a
       * child box.
       */
      private final List<FrameImageData> m_currentDataBucket = new ArrayList<>(10);
      /**
       * Children are built on the fetch side and only swapped into m_childBoxes on the event
       * dispatch thread once processing has finished.
       */
      private final List<FrameBox> m_newChildBoxes = new ArrayList<>(10);
      /**
       * Id of the first frame in the bucket in progress; it starts at the box's first frame and is
       * reset whenever a new bucket receives its first frame.
       */
      private volatile int m_bucketFirstFrameId;
      private volatile int m_bucketSize;
      private final Runnable m_viewExpandedCallback;

      public BoxFrameProcessor(int frameStep, int framePerBox, Runnable viewExpandedCallback)
      {
         m_bucketFirstFrameId = m_firstFrameId;
         m_bucketSize = framePerBox;
         m_viewExpandedCallback = viewExpandedCallback;
      }

      /**
       * With a bucket size of 11 and frames 0, 10, 20 and so on, frame 100 fills the first bucket
       * and yields a child covering 0..100. Frame 110 then starts the next bucket and becomes its
       * first id.
       */
      @Override
      public void processFrame(FrameData frameData, int frameNumber)
      {
         int currentFrameId = frameData.getFrameID();
         boolean hasAudio = frameData.audioPresent();
         // Capture time counts backwards from the last frame of the main box's range, not from
         // this box's own range.
         long curretFrameCaptureTime = calculateFrameTime(currentFrameId);
         m_currentDataBucket.add(new FrameImageData(currentFrameId, toIcon(frameData), curretFrameCaptureTime, hasAudio));
         if (m_currentDataBucket.size() >= m_bucketSize)
         {
            FrameBox childBox = new FrameBox(m_bucketFirstFrameId, currentFrameId, FrameBox.this);
            childBox.setImageDatas(m_currentDataBucket.toArray(new FrameImageData[0]));
            m_newChildBoxes.add(childBox);
            m_currentDataBucket.clear();
         }
         else if (m_currentDataBucket.size() == 1)
         {
            m_bucketFirstFrameId = currentFrameId;
         }
      }

      @Override
      public void processingFinished()
      {
         if (m_currentDataBucket.size() > 0)
         { //need to create the last frame
            // The partial final bucket is stretched to this box's last frame id, so the children
            // together reach the end of the range.
            FrameBox childBox = new FrameBox(m_bucketFirstFrameId, m_lastFrameId, FrameBox.this);
            childBox.setImageDatas(m_currentDataBucket.toArray(new FrameImageData[0]));
            m_newChildBoxes.add(childBox);
         }
         // Swing components are rebuilt on the event dispatch thread, and the callback runs there
         // after the expanded view is shown.
         SwingUtilities.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               // The children are replaced rather than appended, so expanding a box again discards
               // the earlier row.
               m_childBoxes.clear();
               m_childBoxes.addAll(m_newChildBoxes);
               FrameBox.this.showExpandedView();
               // Only children have a parent to relayout, because the main box's parent field is
               // null.
               if (m_parentFrameBox != null)
               {
                  m_parentFrameBox.revalidate();
               }
               // The callback is null when the expansion was started by a double click on an
               // image.
               if (m_viewExpandedCallback != null)
               {
                  m_viewExpandedCallback.run();
               }
            }
         });
      }

      /**
       * Ten units per frame before the main box's last frame; the value is later read as
       * milliseconds by Date. With a last frame of 1000, frame 900 gives 1000 ms, shown on the
       * gauge as "-00:01".
       */
      private long calculateFrameTime(int frameId)
      {
         return (m_frameModel.m_lastFrame - frameId) * 10;
      }
   }

   /////////////////////////////////////////////////////////////////////
   /////////       FRAME BOX IMAGE              ///////////////////////
   /////////////////////////////////////////////////////////////////////
   private class FrameBoxImage extends JLabel
   {
      private static final long serialVersionUID = 1L;

      /**
       * Box whose shared selection model decides, in refreshImage, whether this image is shaded.
       */
      private final FrameBox m_parent;
      /**
       * Frames in fetch order; the constructor requires at least one, and the first one's icon
       * fixes the box size.
       */
      private final FrameImageData[] m_frames;
      private final Dimension m_boxSize;
      /**
       * Index of the displayed frame; it rests on the last frame whenever the mouse is away and
       * the image is unselected.
       */
      private final AtomicInteger m_currentFrameIndex;
      /**
       * Mouse x in this label for the hover line, or -1 when the mouse is outside.
       */
      private final AtomicInteger m_currentLinePosition;
      /**
       * Selection flag; refreshImage overwrites it from the selection model, so the model is what
       * decides the shading.
       */
      private final AtomicBoolean m_imageSelected;
      private int m_progress = 0;
      private String m_progressCaption = "";

      private FrameBoxImage(FrameImageData[] frames, FrameBox parent)
      {
         // A single space as text with the icon set later; refreshImage, called at the end of this
         // constructor, supplies the current frame's icon.
         super(" ", CENTER);
         assert (frames != null) : "No frames specified";
         assert (frames.length > 0) : "No frames specified";
         m_frames = frames;
         m_boxSize = new Dimension(m_frames[0].frameImage.getIconWidth(), m_frames[0].frameImage.getIconHeight());
         m_parent = parent;
         m_currentFrameIndex = new AtomicInteger(m_frames.length - 1);
         m_currentLinePosition = new AtomicInteger(-1);
         m_imageSelected = new AtomicBoolean(false);

         setHorizontalTextPosition(SwingConstants.CENTER);
         setVerticalTextPosition(SwingConstants.TOP);

         // Minimum, preferred and maximum size are all the same, BORDER_SIZE taller than the icon,
         // so BoxLayout never stretches the box.
         Dimension size = new Dimension(m_boxSize.width, m_boxSize.height + BORDER_SIZE);
         setMinimumSize(size);
         setPreferredSize(size);
         setMaximumSize(size);

         setHorizontalAlignment(SwingConstants.CENTER);
         setVerticalAlignment(SwingConstants.CENTER);
         setAlignmentX(0.5f);
         setAlignmentY(0.5f);

         addMouseMotionListener(new MouseMotionListener()
         {
            @Override
            public void mouseDragged(MouseEvent e)
            {
            }

            @Override
            public void mouseMoved(MouseEvent e)
            {
               handleMouseMove(e.getPoint());
            }
         });
         addMouseListener(new MouseAdapter()
         {
            @Override
            public void mouseExited(MouseEvent e)
            {
               handleMouseExited();
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
               // Swing reports a double click as a click with count 1 followed by one with count
               // 2, so a double click also toggles the selection once before the expansion starts.
               if (e.getClickCount() == 2)
               {
                  handleDoubleMouseClicked();
               }
               else if (e.getClickCount() == 1)
               {
                  handleMouseClicked();
               }
            }
         });
         setToolTipText(FrameBox.TOOLTIP_MESSAGE);
         refreshImage();
      }

      void clearProgress()
      {
         m_progress = 0;
         m_progressCaption = "";
         refreshImage();
      }

      void setProgress(int percent, String caption)
      {
         m_progress = percent;
         m_progressCaption = caption;
         refreshImage();
      }

      /**
       * Always the final frame in the array, unlike getCurrentFrame, which follows the mouse.
       */
      FrameImageData getLastFrame()
      {
         return m_frames[m_frames.length - 1];
      }

      FrameImageData getCurrentFrame()
      {
         return m_frames[m_currentFrameIndex.get()];
      }

      int getBoxWidth()
      {
         return m_boxSize.width;
      }

      void unselect()
      {
         m_imageSelected.set(false);
         refreshImage();
      }

      void select()
      {
         m_imageSelected.set(true);
         refreshImage();
      }

      FrameImageData getCurrentFrameData()
      {
         return m_frames[m_currentFrameIndex.get()];
      }

      /**
       * Linear scan over this box's frames only; it backs the interval rule in unMarkSelected.
       */
      boolean containsFrameId(int frameId)
      {
         for (FrameImageData frame : m_frames)
         {
            if (frame.frameId == frameId)
            {
               return true;
            }
         }
         return false;
      }

      private void handleDoubleMouseClicked()
      {
         // Expands the enclosing FrameBox, reporting progress on this label; no callback is
         // passed.
         expandView(new BoxLoadProgressListener(this), null);
      }

      /**
       * The current frame, picked by the mouse position, is the one added to or removed from the
       * selection.
       */
      private void handleMouseClicked()
      {
         if (m_imageSelected.get())
         {
            unselect();
            m_frameSelectionModel.unMarkSelected(this);
         }
         else
         {
            m_frameSelectionModel.markSelected(this);
            select();
         }
      }

      /**
       * The gauge is a sibling in the same vertical layout, so adding this label's x offset puts
       * its hover line directly under the cursor.
       */
      private void handleMouseMove(Point newPosition)
      {
         m_currentLinePosition.set(newPosition.x);
         m_timeGauge.m_currentLinePosition.set(getX() + newPosition.x);
         m_timeGauge.repaint();
         if (m_imageSelected.get() == false)
         {
            // Maps x to an index by dividing the box width evenly among the frames. For 100 px and
            // 11 frames each slot is about 9.09 px: x=50 gives round(5.5) = 6, and x=99 gives 11,
            // which is clamped to 10.
            int newFrameIndex = Math.round(newPosition.x / ((float) m_boxSize.width / m_frames.length));
            m_currentFrameIndex.set(Math.min(m_frames.length - 1, newFrameIndex));
         }
         refreshImage();
      }

      /**
       * Clears both hover lines and, unless selected, returns the thumbnail to the last frame.
       */
      private void handleMouseExited()
      {
         m_currentLinePosition.set(-1);
         m_timeGauge.m_currentLinePosition.set(-1);
         m_timeGauge.repaint();
         if (m_imageSelected.get() == false)
         {
            m_currentFrameIndex.set(m_frames.length - 1);
         }
         refreshImage();
      }

      /**
       * An image counts as selected when its current frame equals either end of the selection or
       * lies strictly between two positive ends. With a selection of 100..300, frame 200 is
       * shaded, while in ONE_FRAME mode with 150..150 only frame 150 is.
       */
      private void refreshImage()
      {
         int currentFrameId = m_frames[m_currentFrameIndex.get()].frameId;
         int firstFrameId = m_parent.m_frameSelectionModel.m_firstFrameId;
         int lastFrameId = m_parent.m_frameSelectionModel.m_lastFrameId;
         boolean isCornerFrame = (currentFrameId == firstFrameId || currentFrameId == lastFrameId);
         boolean isMiddleFrame = (firstFrameId > 0 && currentFrameId > firstFrameId
               && (lastFrameId > 0 && currentFrameId < lastFrameId));
         this.m_imageSelected.set(isCornerFrame || isMiddleFrame);

         // The icon change and repaint go to the event dispatch thread because refreshImage is
         // also reached from the fetch callbacks and the selection model.
         SwingUtilities.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               FrameBoxImage.this.setIcon(FrameBoxImage.this.m_frames[FrameBoxImage.this.m_currentFrameIndex.get()].frameImage);
               FrameBoxImage.this.repaint();
            }
         });
      }

      /**
       * Borders start BORDER_SIZE+5 px down, below the label's text area. The speaker mark
       * reflects the enclosing box's audio flag, and the hover line is skipped at x <= 0.
       */
      @Override
      public void paint(Graphics g)
      {
         super.paint(g);
         g.setColor(s_lightBorderColor);
         g.drawLine(1, BORDER_SIZE + 5, 1, m_boxSize.height);
         g.setColor(s_darkBorderColor);
         g.drawLine(0, BORDER_SIZE + 5, 0, m_boxSize.height);
         g.setColor(s_lightBorderColor);
         g.drawLine(m_boxSize.width - 1, BORDER_SIZE + 5, m_boxSize.width - 1, m_boxSize.height);

         if (m_hasAudio)
         {
            DrawHelper.drawBorderedImage(g, 5, 5, 1, s_speaker);
         }

         int currentLinePosition = m_currentLinePosition.get();
         if (currentLinePosition > 0)
         {
            g.setColor(s_lineColor);
            g.drawLine(currentLinePosition, 0, currentLinePosition, m_boxSize.height + BORDER_SIZE);
         }
         if (m_imageSelected.get())
         {
            g.setColor(s_frozenShadeColor);
            g.fillRect(0, BORDER_SIZE + 5, m_boxSize.width, m_boxSize.height + BORDER_SIZE);
         }
         if (m_progress > 0 && m_progress < 100)
         {
            // Inset 4 px from the left and from the bottom and 20 px high; a 120x90 box gives the
            // rectangle (4, 66, 112, 20).
            int rectangleWidth = m_boxSize.width - (BORDER_SIZE - 2);
            int rectangleHeight = 20;
            Rectangle rectangle = new Rectangle(BORDER_SIZE - 6, m_boxSize.height - rectangleHeight - (BORDER_SIZE - 6),
                  rectangleWidth, rectangleHeight);
            DrawHelper.drawProgress(g, rectangle, 1, m_progressCaption, m_progress);
         }
      }
   }

   /////////////////////////////////////////////////////////////////////
   /////////       Time gauge          /////////////////////////////////
   /////////////////////////////////////////////////////////////////////
   private class TimeGauge extends JSlider
   {
      private static final long serialVersionUID = 1L;
      /**
       * Hover line x in this slider, written by the image label; -1 or 0 hides it.
       */
      private final AtomicInteger m_currentLinePosition = new AtomicInteger(-1);
      private final int m_boxWidth;

      /**
       * The slider works only as a scale from 0 to framesInTheBoxCount, with one minor tick per
       * unit and labels at the two ends only. The custom UI hides the thumb and track and spreads
       * the ticks across the box width.
       */
      private TimeGauge(long lastFrameTime, int framesInTheBoxCount, int boxWidth)
      {
         m_boxWidth = boxWidth;
         setUI(new TimeGagueSliderUI(this, m_boxWidth, framesInTheBoxCount));
         setBorder(null);
         setPreferredSize(new Dimension(boxWidth, 40));
         setMaximumSize(new Dimension(boxWidth, 40));
         setMinimum(0);
         setMaximum(framesInTheBoxCount);
         setMajorTickSpacing(framesInTheBoxCount);
         setMinorTickSpacing(1);
         setLabelTable(createLabelDictionary(framesInTheBoxCount, lastFrameTime));
         setFocusable(false);
         setPaintTrack(false);
         setPaintTicks(true);
         setPaintLabels(true);
         setBackground(UIDefines.COLOR_ALMOST_WHITE);
         // Mouse moves over the gauge are forwarded with the point unchanged, so scrubbing works
         // over the gauge as well as over the thumbnail.
         addMouseMotionListener(new MouseMotionAdapter()
         {
            @Override
            public void mouseMoved(MouseEvent e)
            {
               handleMouseMove(e.getPoint());
            }
         });
         addMouseListener(new MouseAdapter()
         {
            @Override
            public void mouseExited(MouseEvent e)
            {
               handleMouseExited();
            }
         });
      }

      private void handleMouseMove(Point newPosition)
      {
         if (m_frameBoxImage != null)
         {
            m_frameBoxImage.handleMouseMove(newPosition);
         }
      }

      private void handleMouseExited()
      {
         if (m_frameBoxImage != null)
         {
            m_frameBoxImage.handleMouseExited();
         }
      }

      /**
       * Labels only the two ends: 0 is blank and the maximum shows the last frame's offset as
       * "-mm:ss". Formatting in UTC keeps the local time zone from shifting the offset; 65000 ms
       * is shown as "-01:05".
       */
      private Dictionary<Integer, JComponent> createLabelDictionary(int framesInTheBoxCount, long lastFrameTime)
      {
         Dictionary<Integer, JComponent> result = new Hashtable<>();
         SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
         dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

         result.put(0, new JLabel(""));
         result.put(framesInTheBoxCount, new JLabel("-" + dateFormat.format(new Date(lastFrameTime))));

         return result;
      }

      @Override
      public void paint(Graphics g)
      {
         super.paint(g);
         // Drawn after the slider so the line sits on top of the ticks and labels.
         int currentLinePosition = m_currentLinePosition.get();
         if (currentLinePosition > 0)
         {
            g.setColor(s_lineColor);
            g.drawLine(currentLinePosition, 0, currentLinePosition, UIDefines.s_phoneHistoryBoxSize.height);
         }
      }
   }

   private static class TimeGagueSliderUI extends BasicSliderUI
   {
      private final int m_frameWidth;
      private final int m_framesInBoxCount;

      private TimeGagueSliderUI(JSlider js, int frameWidth, int framesInBoxCount)
      {
         super(js);
         m_frameWidth = frameWidth;
         m_framesInBoxCount = framesInBoxCount;
      }

      /**
       * Maps values straight onto the box width, ignoring the slider's insets. Multiples of the
       * count snap to whole box widths, and other values scale proportionally: with a width of 120
       * and a count of 10, value 3 gives 36 and value 10 gives 120.
       */
      @Override
      protected int xPositionForValue(int value)
      {
         if (value % m_framesInBoxCount == 0)
         {
            return value == 0 ? 0 : value / m_framesInBoxCount * m_frameWidth;
         }
         return Math.round(value * ((float) (m_frameWidth) / m_framesInBoxCount));
      }

      /**
       * Right-aligns each label at its tick, so the end label finishes at the box's right edge
       * instead of overhanging it.
       */
      @Override
      protected void paintHorizontalLabel(Graphics g, int value, Component label)
      {
         int center = xPositionForValue(value);
         int left = center - label.getPreferredSize().width;
         g.translate(left, 0);
         label.paint(g);
         g.translate(-left, 0);
      }

      /**
       * Left empty so that no thumb is drawn.
       */
      @Override
      public void paintThumb(Graphics g)
      {
      }

      /**
       * Left empty so that no track is drawn either; only ticks and labels remain.
       */
      @Override
      public void paintTrack(Graphics g)
      {
      }
   }

   ////////////////////////////////////////////////////////////////////
   //////////////////     FrameImageData     //////////////////////////
   ////////////////////////////////////////////////////////////////////
   private static class FrameImageData
   {
      /**
       * Immutable snapshot of one fetched frame; frameCaptureTime is the millisecond offset before
       * the main box's last frame.
       */
      private final int frameId;
      private final Icon frameImage;
      private final long frameCaptureTime;
      private final boolean hasAudio;

      private FrameImageData(int frameId, Icon frameImage, long frameCaptureTime, boolean hasAudio)
      {
         this.frameId = frameId;
         this.frameImage = frameImage;
         this.frameCaptureTime = frameCaptureTime;
         this.hasAudio = hasAudio;
      }
   }

   ///////////////////////////////////////////////////////////////////////////////// 
   /////////////////////////    FrameModel  ///////////////////////////////////////
   /////////////////////////////////////////////////////////////////////////////////
   private static class FrameModel
   {
      /**
       * Range of the main box, shared by all children; calculateFrameTime reads its last frame.
       */
      private final int m_firstFrame;
      private final int m_lastFrame;

      private FrameModel(int firstFrame, int lastFrame)
      {
         m_firstFrame = firstFrame;
         m_lastFrame = lastFrame;
      }
   }

   ////////////////////////////////////////////////////////////////////////////////
   ///////////////////////    FrameSelectionModel   ///////////////////////////////
   ////////////////////////////////////////////////////////////////////////////////
   private static class FrameSelectionModel
   {
      /**
       * Shared by every box in one tree. All selection changes go through the synchronized
       * methods, and the ends are volatile because refreshImage reads them without the lock.
       */
      private final SelectionMode m_selectionMode;
      private final FrameBox m_parentFrameBox;
      /**
       * A value of 0 marks that end as unset.
       */
      private volatile int m_firstFrameId;
      private volatile int m_lastFrameId;
      private final Set<ActionListener> m_actionListeners = new HashSet<>();

      private FrameSelectionModel(SelectionMode selectionMode, FrameBox parentFrameBox)
      {
         m_selectionMode = selectionMode;
         m_parentFrameBox = parentFrameBox;
      }

      //called when a frame is clicked via mouse
      synchronized void markSelected(FrameBoxImage frameBoxImage)
      {
         int newlySelectedFrameId = frameBoxImage.getCurrentFrameData().frameId;
         if (m_selectionMode == FrameBox.SelectionMode.ONE_FRAME)
         {
            m_firstFrameId = newlySelectedFrameId;
            m_lastFrameId = newlySelectedFrameId;
         }
         else if (m_selectionMode == FrameBox.SelectionMode.FRAME_INTERVAL)
         {
            if (m_lastFrameId == 0 && m_firstFrameId == 0)
            {
               m_firstFrameId = newlySelectedFrameId;
            }
            else if (m_lastFrameId == 0)
            { // and firstFrameId is not
               int previousFirstFrameId = m_firstFrameId;
               m_firstFrameId = Math.min(newlySelectedFrameId, previousFirstFrameId);
               m_lastFrameId = Math.max(newlySelectedFrameId, previousFirstFrameId);
            }
            else if (m_lastFrameId < newlySelectedFrameId)
            {
               m_lastFrameId = newlySelectedFrameId;
            }
            else if (m_firstFrameId > newlySelectedFrameId)
            {
               m_firstFrameId = newlySelectedFrameId;
            }
            else
            {
               m_lastFrameId = newlySelectedFrameId;
            }
         }
         else
         {
            throw new IllegalStateException("Programming error: unknown selection mode: " + m_selectionMode);
         }
         // Refreshes from the main box so that every image is shaded again before the listeners
         // see the change.
         m_parentFrameBox.refreshViews();
         notifyListeners(frameBoxImage.getCurrentFrame().frameId);
      }

      synchronized void unMarkSelected(FrameBoxImage frameBoxImage)
      {
         int newlyUnselectedFrameId = frameBoxImage.getCurrentFrameData().frameId;
         if (m_selectionMode == FrameBox.SelectionMode.ONE_FRAME)
         {//unselect always due to the fact that number of selected frames is 0 or 1
            m_firstFrameId = 0;
            m_lastFrameId = 0;
         }
         else if (m_selectionMode == FrameBox.SelectionMode.FRAME_INTERVAL)
         {
            // A one-frame interval on the clicked frame is cleared entirely.
            if (m_firstFrameId == m_lastFrameId && m_lastFrameId == newlyUnselectedFrameId)
            {
               m_firstFrameId = 0;
               m_lastFrameId = 0;
            }
            else if (frameBoxImage.containsFrameId(m_firstFrameId) && frameBoxImage.containsFrameId(newlyUnselectedFrameId))
            {
               m_firstFrameId = 0;
               m_lastFrameId = 0;
            }
            else if (newlyUnselectedFrameId >= m_firstFrameId || newlyUnselectedFrameId <= m_lastFrameId)
            {
               m_lastFrameId = newlyUnselectedFrameId;
            }
         }
         else
         {
            throw new IllegalStateException("Programming error: unknown selection mode: " + m_selectionMode);
         }
         m_parentFrameBox.refreshViews();
         notifyListeners(frameBoxImage.getCurrentFrame().frameId);
      }

      /**
       * Backed by a HashSet, so adding the same listener twice registers it once.
       */
      synchronized void addActionListner(ActionListener actionListener)
      {
         m_actionListeners.add(actionListener);
      }

      synchronized void removeActionListner(ActionListener actionListener)
      {
         m_actionListeners.remove(actionListener);
      }

      /**
       * Runs while the caller holds this model's lock. The event's source is this selection model
       * rather than a FrameBox, and its id carries the clicked frame's id.
       */
      private void notifyListeners(int frameId)
      {
         ActionEvent actionEvent = new ActionEvent(this, frameId, FrameBox.ACTION_SELECTION_CHANGED);
         for (ActionListener listener : m_actionListeners)
         {
            listener.actionPerformed(actionEvent);
         }
      }
   }

}
