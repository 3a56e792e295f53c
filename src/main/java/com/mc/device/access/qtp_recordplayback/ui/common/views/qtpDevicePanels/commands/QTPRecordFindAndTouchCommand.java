/*
 * Runs on request to turn a recorded touch into a find-and-touch command. It snapshots the device
 * frame and stores the image through the context's data access. It then builds an
 * AdvancedFindAndTouch whose image wait selects a square around the touched point. A command-panel
 * factory creates and saves the model on the calling thread, and the panel itself is created later
 * on the Swing event thread. Failures at each stage are logged rather than thrown.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.Log;
import com.mc.common.device_bridge.DeviceImageUtils;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.util.image.InvalidSnapshotRetrievedException;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXmlHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPCommandPanelFactory;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPFindAndTouchCommandPanel;
import com.mc.device.access.utils.ImageHeaderUtils;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.device.access.views.device.panel.TitledDevicePanel;
import com.mc.netobjects.ImageHeaderObject;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.HelperRegularTouch;
import com.mc.script.commands.element.HelperWaitImage;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

public class QTPRecordFindAndTouchCommand implements Runnable {

   /**
    * Used as the full side length of the selection square; half of it, 40, is the offset from the
    * touched point.
    */
   private static final int DEFAULT_TOUCH_RADIUS = 80;
   BufferedImage m_newimage;
   private String m_keycode;
   int m_frameID;
   protected QTPCommandPanelFactory commandFactory = null;
   /**
    * Assigned only inside the task queued with invokeLater, so it stays null until the event
    * thread has run that task.
    */
   protected QTPFindAndTouchCommandPanel commandPanel = null;
   protected final DeviceController m_device;
   protected final DeviceAccessContext m_context;
   protected final TitledDevicePanel m_devicePanelWrapper;

   protected final int m_holdTime;
   protected final PropertyChangeListener m_deviceTab;
   protected String imageData = new String();

   
   public QTPRecordFindAndTouchCommand(QTPRecordFindAndTouchCommandParameters p)
   {
      this.m_context = p.getContext();
      this.m_device = p.getDeviceController();
      this.m_keycode = p.getKeyCode();
      this.m_frameID = p.getIndex();
      this.m_devicePanelWrapper = p.getDevicePanelWrapper();
      this.m_holdTime = p.getHoldTime();
      this.m_deviceTab = p.getDeviceTab();
   }
   
   public void run() {
      try {
         // If the snapshot fails, the failure is logged and nothing is saved or created.
         m_newimage = takeSnapshot();
      }
      catch (InvalidSnapshotRetrievedException e) {
         Log.error(e);
         return;
      }

      try {

         ImageHeaderObject object = ImageHeaderUtils.saveImage(m_newimage, this.m_context.getDataAccess());
         // A missing ID aborts through a RuntimeException, which the catch below logs.
         if (object.getID() == null) {
            throw new RuntimeException("Programming error: image header does not have a valid ID (" + object.getID() + ")");
         }

         // Selection is a DEFAULT_TOUCH_RADIUS wide square centered on the touched point.
         Point p = TouchCommandParser.parseTouchCommandXY(m_keycode);
         // If the key code does not parse to a point, no command is built, although the image has
         // already been saved.
         if (p != null) {
            // For example, a touch at (200, 300) gives a selection at x=160, y=260 that is 80 wide
            // and 80 high.
            Rectangle r = new Rectangle(p.x - (DEFAULT_TOUCH_RADIUS / 2), p.y - (DEFAULT_TOUCH_RADIUS / 2), DEFAULT_TOUCH_RADIUS, DEFAULT_TOUCH_RADIUS);

            AdvancedFindAndTouch ft = new AdvancedFindAndTouch(null, false);

            HelperWaitImage hwi = ft.getAlwaysHelperWaitImage();

            // The image size comes from the snapshot itself, and the selection fields below copy
            // the square computed above.
            hwi.setFixedImage(false);
            hwi.setImageHeaderId(object.getID());
            hwi.setImageHeight(m_newimage.getHeight());
            hwi.setImageWidth(m_newimage.getWidth());
            hwi.setImageFormat("DAT");
            hwi.setImageValid(true);

            hwi.setColorThreshold(70);
            hwi.setAreaThreshold(100);
            hwi.setPixelThreshold(100);
            hwi.setImageVersion(1);
            hwi.setSecondaryDisplay(false);
            hwi.setIncludeSelection(true);
            hwi.setSelectH(r.height);
            hwi.setSelectW(r.width);
            hwi.setSelectX(r.x);
            hwi.setSelectY(r.y);

            // Marks the image helper as the active find helper by its simple name, the same
            // convention QTPFindCommandModel uses.
            ft.setTimeout(30.0);
            ft.setActiveFindHelper(HelperWaitImage.class.getSimpleName());

            HelperRegularTouch hrt = ft.getAlwaysHelperRegularTouch();
            // The hold time comes from the parameter object. The touch location fields are set to
            // zero.
            hrt.setHoldTime(m_holdTime);
            hrt.setLocationX(0);
            hrt.setLocationY(0);
            // Create the command object for findandtouch

            createFindAndTouchCommandPanel(ft);

         }

      }
      catch (Exception ex) {
         Log.error("Unable to save the image", ex);
      }

   }

   private void createFindAndTouchCommandPanel(AdvancedFindAndTouch findAndTouch) {
      // These timestamps are used only for the log messages below.
      long start = System.currentTimeMillis();
      long end = -1;
      long endx = -1;

      try {
         final QTPCommandPanelFactory finalFactory = new QTPCommandPanelFactory(this.m_device, this.m_context);
         // The device tab receives the factory's property change events.
         finalFactory.addPropertyChangeListener(m_deviceTab);

         start = System.currentTimeMillis();

         final QTPFindAndTouchCommandModel findAndTouchCommandModel = finalFactory.createFindAndTouchCommandModel(findAndTouch);

         end = System.currentTimeMillis();

         Log.info("Time in factory " + (end - start));

         final long beforeSavePage = System.currentTimeMillis();

         // The save runs on the thread running this command, before any panel exists. Edit mode is
         // set only after a save that did not throw.
         findAndTouchCommandModel.saveData();
         findAndTouchCommandModel.setIsEditMode(true);

         // The panel is built on the Swing event thread. The model is final so the queued task can
         // use it.
         SwingUtilities.invokeLater(new Runnable() {

            public void run() {
               commandPanel = finalFactory.createAutomaticQTPFindAndTouchCommandPanel(findAndTouchCommandModel);
               commandPanel.setTitleName("Find And Touch");
            }
         });

         endx = System.currentTimeMillis();

         // endx is taken right after queuing, so these times leave out the panel creation on the
         // event thread.
         Log.info("Time taken to create command" + (endx - start));
         Log.info("Time taken for Save Page" + (endx - beforeSavePage));

      }
      catch (Exception e) {
         Log.error(e);
      }
   }

   private BufferedImage takeSnapshot() throws InvalidSnapshotRetrievedException {
      return ImageSnapshotUtils.retrieveImage(m_frameID, m_device.getModel(), false);
   }

   /**
    * Chooses the open or closed LCD image size from the device's current orientation.
    */
   private Dimension retrieveDefaultImageSize() {
      Dimension result;
      if (m_device.getModel().getHardwareState().orientation == Orientation.OPEN) {
         result = DeviceImageUtils.getLcdImageSize(m_device.getModel().getDevice());
      }
      else {
         result = DeviceImageUtils.getLcdImageSizeClosed(m_device.getModel().getDevice());
      }
      return result;
   }

   /**
    * Converts the image to a string with QTPXmlHelper.convertImage.
    */
   private String createImageString(BufferedImage image) {
      return QTPXmlHelper.convertImage(image);
   }


}
