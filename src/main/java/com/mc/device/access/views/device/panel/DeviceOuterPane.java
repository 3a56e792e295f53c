/*
 * A Swing panel that shows a device's screen image for its current orientation, with a five-dot
 * latency meter beside it and an optional console panel. For fixed-size device types the
 * constructor builds one DeviceImage per supported orientation: open always, closed-vertical when
 * a FrontClosed image header exists, and left, right and down when the device has an
 * accelerometer. It then registers image, bandwidth and ancestor listeners on the device. Each
 * incoming image carries an orientation; handleImageUpdated switches the visible DeviceImage
 * through updateDeviceImages, which swaps the panel contents on the UI thread. The popup provider,
 * package ID and enabled state are kept in fields and applied again whenever an image becomes
 * active.
 */
package com.mc.device.access.views.device.panel;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.event.callback.IBandwidthReceivedEvent;
import com.mc.common.event.callback.IImageEvent;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.TimeMeasuringUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.actions.ReportDeviceIssue;
import com.mc.device.access.actions.SetDeviceZoom;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.views.console.DeviceConsolePanel;
import com.mc.device.access.views.device.PhonePanel;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.DeviceTypeImage;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.miginfocom.swing.MigLayout;

/**
 * Displays the device image together with a latency indicator and an optional console.
 */
public class DeviceOuterPane extends JPanel implements PhonePanel, ComponentSupportsCleanup {
    
	private static final long serialVersionUID = 1L;
	
	//////////////////////////////////////////////////////
    //General Fields
    //////////////////////////////////////////////////////
    
    protected final DeviceController m_device;
        
    
    //////////////////////////////////////////////////////
    //Phone Image
    //////////////////////////////////////////////////////
    
    protected final DeviceImage m_phoneImageOpen;
    /**
     * Null unless the device type has a FrontClosed image with a header.
     */
    protected final DeviceImage m_phoneImageVertical;
    /**
     * This field and the next two are null unless the device reports an accelerometer.
     */
    protected final DeviceImage m_phoneImageLeft;
    protected final DeviceImage m_phoneImageRight;
    protected final DeviceImage m_phoneImageDown;
    
    /**
     * Holds exactly one displayed item: the visible image, or a fallback message with a report
     * link.
     */
    protected final JPanel m_phoneImagePanel;
    protected  final JPanel m_latencyPanel = new JPanel();
    /**
     * Set to the open image by the constructor; it becomes null if an image arrives with an
     * orientation for which no DeviceImage was built.
     */
    protected DeviceImage m_visiblePhoneImage = null;
    /**
     * This field and the package ID below are kept so that makeImageActive can reapply them to
     * whichever image becomes visible; -1 is the package ID before setPackageID is called.
     */
    protected DevicePopupProvider m_popupProvider = null;
    protected int m_packageID = -1;
    
    
    //////////////////////////////////////////////////////
    //Listeners
    //////////////////////////////////////////////////////
    
    /** Listens for image updates. */
    private IImageEvent m_imageListener;
    /** Listens for bandwidth changes. */
    private IBandwidthReceivedEvent m_bandWidthReceivedEvent;
    /**Listen for ancestor changes */
    private AncestorListener m_ancestorListner;
    /**
     * A 14 x 60 canvas on which the latency dots are redrawn for each bandwidth event; it is shown
     * as the progress label's icon.
     */
    private BufferedImage m_backgroundImage = new BufferedImage(14, 60, BufferedImage.TYPE_INT_RGB);
    
    /**show download speed*/
    protected final JLabel m_progressLabel = new JLabel();
    
    /**
     * Read from Config once, with a default of 75; each further multiple of it in download delay
     * removes one green dot from the meter.
     */
    public static int latencyThreshold = Config.get("latencyThreshold", 75);
    
     //////////////////////////////////////////////////////
    //Initialization
    //////////////////////////////////////////////////////
    
    /**
     * Creates a new DeviceOuterPane for a known device.
     * @param device The device to create for.
     */
    public DeviceOuterPane(final DeviceConsolePanel consolePanel, final DeviceController device, final DeviceAccessContext context) {
        super();
        // Times the whole construction; tracking stops at the end of the constructor for
        // fixed-size devices only, because the resizable branch throws first.
        TimeMeasuringUtils timeMeasuringUtils = TimeMeasuringUtils.createTimeMeasuringUtils();
		timeMeasuringUtils.startTracking();
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        
        //Store the references
        m_device = device;
        final DeviceModel deviceModel = device.getModel();
        final DeviceType deviceType = deviceModel.getDeviceType();
        
        final boolean isResizeable = deviceType.getIsResizeable();
        // Only fixed-size device types are supported; resizable ones end in a RuntimeException.
        if (!isResizeable) {
            
            m_phoneImageOpen = createDeviceImage(m_device, Orientation.OPEN, context);
            //Finish initialization of phone image panel
            m_phoneImageOpen.initialize();
            // The saved zoom is stored in tenths, so a value of 15 becomes an ImageZoom of 1.5.
            // Only the open image receives it.
            int deviceZoom = SetDeviceZoom.retrieveLastUsedZoom(m_device.getModel(), context);
            m_phoneImageOpen.setZoom(new ImageZoom(deviceZoom/10.0));
           
            if (hasVerticalImage(deviceType)) {
                m_phoneImageVertical = createDeviceImage(m_device, Orientation.CLOSED_VERTICAL, context);
                
                //Finish initialization of phone image panel
                m_phoneImageVertical.initialize();
            }
            else {
                m_phoneImageVertical = null;
            }
            
            final boolean isAccelerometer = m_device.getModel().getDevice().getIsAccelerometer();
            if (isAccelerometer) {
                m_phoneImageLeft = createDeviceImage(m_device, Orientation.CLOSED_LEFT, context);
                
                //Finish initialization of phone image panel
                m_phoneImageLeft.initialize();
                
                m_phoneImageRight = createDeviceImage(m_device, Orientation.CLOSED_RIGHT, context);
                
                //Finish initialization of phone image panel
                m_phoneImageRight.initialize();
                
                m_phoneImageDown = createDeviceImage(m_device, Orientation.CLOSED_DOWN, context);
                
                //Finish initialization of phone image panel
                m_phoneImageDown.initialize();
            }
            else {
                m_phoneImageLeft = null;
                m_phoneImageRight = null;
                m_phoneImageDown = null;
            }
            
            // Zero insets, so the image fills the panel with no margin.
            m_phoneImagePanel = new JPanel(new MigLayout("fill", "0[]0", "0[]0"));
            m_phoneImagePanel.setOpaque(true);
            m_phoneImagePanel.setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
            
            // Three columns (image, latency meter, console) with 10 px outer margins, no gap
            // between the image and the meter, and 10 px before the console.
            setLayout(new MigLayout("fill", "10[]0[]10[]", "10[]0"));
            setOpaque(true);
            setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
           
            add(m_phoneImagePanel,"aligny top, shrinkx");
            m_latencyPanel.add(m_progressLabel);
            m_latencyPanel.setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
            m_latencyPanel.setBorder(null);
            // The meter is pinned to 14 px wide, matching the 14 px width of the latency canvas.
            add(m_latencyPanel,"gap left 0, aligny top, wmin 14, wmax 14, hmin 64, hmax 64");
            
            
            if(consolePanel!=null){
            add(consolePanel,"grow, gaptop 10, aligny top, hidemode 2");
            }
            // The open image is shown before any image data arrives.
            updateDeviceImages(Orientation.OPEN);
            
            // Listeners are attached last, because their handlers use the image panel and the
            // orientation images built above.
            attachListeners();
        }
        else {
            
            throw new RuntimeException("Resizable devices not supported");
        }
        timeMeasuringUtils.stopTracking( DeviceOuterPane.class, "DeviceOuterPane");
    }
       
    public void setDevicePopupProvider(final DevicePopupProvider popupProvider) {
        
        // Applied to the visible image now; any other image receives it in makeImageActive when it
        // becomes visible.
        m_popupProvider = popupProvider;
        
        if (m_visiblePhoneImage != null) {
            m_visiblePhoneImage.setDevicePopupProvider(popupProvider);
        }
    }
    
    public DeviceImage getDeviceImage() {
        return m_visiblePhoneImage;
    }
    
    public void setPackageID(final int packageID) {
        
        m_packageID = packageID;
        
        if (m_visiblePhoneImage != null) {
            m_visiblePhoneImage.setPackageID(packageID);
        }
    }
    
    /**
     * Returns null when no image is visible.
     */
    public Dimension getDeviceImageSize() {
        Dimension size = null;
        
        if (m_visiblePhoneImage != null) {
            size = m_visiblePhoneImage.getDeviceImageSize();
        }
        
        return size;
    }
    
    //////////////////////////////////////////////////////
    //Implement Cleanup
    //////////////////////////////////////////////////////

    @Override
    public void cleanup() {
        
        // Each image is null-checked because the optional orientations may never have been built.
        if (m_phoneImageOpen != null) {
            m_phoneImageOpen.cleanup();
        }
        
        if (m_phoneImageVertical != null) {
            m_phoneImageVertical.cleanup();
        }
        
        if (m_phoneImageLeft != null) {
            m_phoneImageLeft.cleanup();
        }
        
        if (m_phoneImageRight != null) {
            m_phoneImageRight.cleanup();
        }
        
        if (m_phoneImageDown != null) {
            m_phoneImageDown.cleanup();
        }
        
        // Called after the images are cleaned up; this removes the device and ancestor listeners
        // and flushes the latency canvas.
        detachListeners();
    }
    
    @Override
    public void requestFocus() {
        
        // Focus goes to the visible image; this pane itself does not take focus, and nothing
        // happens when no image is visible.
        if (m_visiblePhoneImage != null) {
            m_visiblePhoneImage.requestFocus();
        }
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        // The state is kept by the pane and applied to the visible image now; makeImageActive
        // copies it to any image shown later.
        super.setEnabled(enabled);
        
        if (m_visiblePhoneImage != null) {
            m_visiblePhoneImage.setEnabled(enabled);
        }
    }
    
    
    //////////////////////////////////////////////////////
    //Implement PhonePanel
    //////////////////////////////////////////////////////
    
    @Override
    public void phoneCleanup() {
        
    }
    
    @Override
    public void phoneInvisible() {
        
    }
    
    @Override
    public void phoneVisible() {
        
    }
    
    @Override
    public void showPhoneClosed() {    
    }
    
    @Override
    public void showPhoneOpen() {
        
    }
    
    //////////////////////////////////////////////////////
    //Internal Methods
    //////////////////////////////////////////////////////
    
    protected DeviceImage createDeviceImage(final DeviceController device, final Orientation orientation, final DeviceAccessContext context) {
        // Subclasses may override this to supply a different DeviceImage for each orientation.
        return new DeviceImage(device, orientation, context);
    }
    
    private void attachListeners() {
        
        //Register for the image updates
        //Store the listener
        m_imageListener = new IImageEvent() {
            @Override
            public void eventImageData(final ImageWrapper image, final boolean newData) {
                handleImageUpdated(image);
            }
            @Override
            public void eventClearImage() {
                handleImageUpdated(null);
            }
            @Override
            public boolean isVirtualImageListener() {
                return false;
            }
       };
        
        
        final DeviceModel device = m_device.getModel();
       
        final DeviceIF deviceIF = m_device.getModel().getDeviceIF();
       
        // Registered for display index 0; index 1 is added below only for dual or simultaneous
        // displays.
        deviceIF.addTivoListener(m_imageListener, 0);
        
        
        m_bandWidthReceivedEvent=new IBandwidthReceivedEvent() {
			
			@Override
			public void bandWidthReceived(final int mcd, final double bandwidth, final long ensembleDelayTime) {
				// Divides by 1,000,000 to get milliseconds; for example, 150,000,000 becomes 150.
				// The tooltip shows the bandwidth cut to an int.
				final long ms=ensembleDelayTime/1000000;
				m_progressLabel.setToolTipText("<html><body>Bandwidth "+(int)bandwidth+"KBytes/Second.<br/> Download Delay "+ms+" Milli Seconds");
				Log.debug2(this.getClass().getName()," ensemble delay time "+ensembleDelayTime);
				// The icon is set on the calling thread while the drawing happens later on the
				// event thread; because the icon wraps the same canvas, the next repaint shows the
				// newest dots.
				m_progressLabel.setIcon(new ImageIcon(m_backgroundImage));
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						Graphics2D g2 = (Graphics2D)m_backgroundImage.getGraphics();
						if(g2==null){
							g2=m_backgroundImage.createGraphics();
						}
						g2.setColor(new Color(147, 187, 25));
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						g2.setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
						// The whole canvas is cleared so that dots from the previous reading do
						// not remain.
						g2.clearRect(0, 0, 14, 60);
						// With the default threshold of 75: up to 75 ms gives 5 green dots, 76 to
						// 150 gives 4, 151 to 225 gives 3, 226 to 300 gives 2 orange dots, and
						// above 300 gives 1 red dot.
						int howManyCircles=5;
						if(ms>latencyThreshold && ms<=latencyThreshold*2){
							howManyCircles=4;
						}else if(ms>2*latencyThreshold && ms<=3*latencyThreshold){
							howManyCircles=3;
						}else if(ms>3*latencyThreshold && ms<=4*latencyThreshold){
							howManyCircles=2;
						}else if(ms>4*latencyThreshold){
							howManyCircles=1;
						}
						if(howManyCircles<=1){
							howManyCircles=1;
							g2.setColor(Color.red);
						}
						if(howManyCircles==2){
							g2.setColor(Color.ORANGE);
						}
						// Dots are drawn bottom-up: i = 0 sits at y 48 and i = 4 at y 0, each 10
						// px wide with a 12 px pitch.
						for(int i=0;i<howManyCircles;i++){
							g2.fillOval(0, 48-(i*12), 10, 10);
						}
						g2.setColor(Color.WHITE);
						final int missingCircles=5-howManyCircles;
						// The remaining slots are painted white, so the meter always shows five
						// positions.
						for(int i=howManyCircles;i<missingCircles+howManyCircles;i++){
							g2.fillOval(0, 48-(i*12), 10, 10);
						}
						g2.dispose();
					}
				});
			}
		};
        
        deviceIF.addBandwidthListener(m_bandWidthReceivedEvent);
		// Feeds the current statistics through the listener once so the meter is filled
		// immediately; any failure is only logged.
		try {
			if(deviceIF.getLatencyStatAvailable()){
				m_bandWidthReceivedEvent.bandWidthReceived(deviceIF.getDevice().getJumperPosition(), deviceIF.getLatencyStat().getDownlloadBandWidth(), deviceIF.getLatencyStat().getDownloadLatency());
			}
		} catch (final Exception e) {
			Log.error(e);
		}
        
        
        if (device.isDualDisplay()||device.isSimultaniousDisplay()) {
            deviceIF.addTivoListener(m_imageListener, 1);
        }
        
        // When the pane leaves the component hierarchy, the visible image is hidden; when it is
        // added again, the image is shown and reconfigured.
        m_ancestorListner = new AncestorListener() {
            
            @Override
            public void ancestorRemoved(final AncestorEvent event) {
                
                makeImageInactive(m_visiblePhoneImage);
            }
            @Override
            public void ancestorMoved(final AncestorEvent event) {
            }
            @Override
            public void ancestorAdded(final AncestorEvent event) {
                
                makeImageActive(m_visiblePhoneImage);
            }
        };
        
        this.addAncestorListener(m_ancestorListner);
        
    }
    
    private void detachListeners() {
        
        final DeviceModel deviceModel = m_device.getModel();
        // Both display indexes are removed, whether or not index 1 was registered.
        deviceModel.getDeviceIF().removeTivoListener(m_imageListener, 0);
        deviceModel.getDeviceIF().removeTivoListener(m_imageListener, 1);
        deviceModel.getDeviceIF().removeBandwidthListener(m_bandWidthReceivedEvent);
        this.removeAncestorListener(m_ancestorListner);
        m_backgroundImage.flush();
    }
    
    private void makeImageInactive(final DeviceImage image) {
        
        if (image != null) {
            image.setImageVisible(false);
        }
    }
    
    /**
     * Reapplies the stored popup provider, the package ID and this pane's current enabled state,
     * so settings made while the image was hidden take effect.
     */
    private void makeImageActive(final DeviceImage image) {
        
        if (image != null) {
            image.setImageVisible(true);
            image.setDevicePopupProvider(m_popupProvider);
            image.setPackageID(m_packageID);
            
            image.setEnabled(isEnabled());
        }
    }
    
    /**
     * The first image with view ID FrontClosed decides the result: true only if its header is
     * non-null. With no such image the result is false.
     */
    private boolean hasVerticalImage(final DeviceType deviceType) {
        
        final DeviceTypeImage[] deviceImages = deviceType.getDeviceTypeImages();
        for (DeviceTypeImage image : deviceImages) {
            
            if ("FrontClosed".equals(image.getDeviceViewID())) {
                return image.getImageHeader() != null;
            }
        }
        
        return false;
    }
    
    /**
     * A non-null image may switch the orientation first; the resulting visible image then receives
     * the frame.
     */
    protected void handleImageUpdated(final ImageWrapper image) {
        
        if (image != null) {
            final Orientation newOrientation = image.getOrientation();
            updateDeviceImages(newOrientation);            
        }
        
        if (m_visiblePhoneImage != null) {
            m_visiblePhoneImage.setVisibleImage(image);
        }
    }
    
    /**
     * Maps the orientation to its image field. An orientation that was never built gives null; for
     * example, CLOSED_LEFT on a device without an accelerometer shows the "Unable to load device
     * image." message. An orientation outside the five cases throws IllegalStateException.
     */
    protected void updateDeviceImages(final Orientation orientation) {
        
        DeviceImage newImage;
        
        final DeviceImage oldImage = m_visiblePhoneImage;
        
        if (orientation == Orientation.OPEN) {
            newImage = m_phoneImageOpen;
        }
        else if (orientation == Orientation.CLOSED_LEFT) {
            newImage = m_phoneImageLeft;
        }
        else if (orientation == Orientation.CLOSED_RIGHT) {
            newImage = m_phoneImageRight;
        }
        else if (orientation == Orientation.CLOSED_VERTICAL) {
            newImage = m_phoneImageVertical;
        }
        else if (orientation == Orientation.CLOSED_DOWN) {
            newImage = m_phoneImageDown;
        }
        else {
            throw new IllegalStateException("Unknown orientation: "+orientation);
        }
        
        // Nothing happens when the image is unchanged. The field is updated at once on the calling
        // thread, while the component swap is deferred to the UI thread.
        if (newImage != m_visiblePhoneImage) {
            m_visiblePhoneImage = newImage;
            
            UIThreadUtils.runInUIThread(new Runnable() {

                @Override
                public void run() {
                    
                    //Make the old image inactive
                    makeImageInactive(oldImage);
                    
                    //Make the new images active
                    makeImageActive(newImage);
                    
                    // The panel is emptied so that it holds only the new image or the fallback
                    // message.
                    m_phoneImagePanel.removeAll();
                    if (newImage != null) {
                        m_phoneImagePanel.add(newImage,"aligny top");
                    }
                    else {
                        JLabel label = new JLabel("Unable to load device image.");
                        ComponentUtils.makeBig(label);
                        ComponentUtils.makeBold(label);
                        LinkLabel reportAnIssue = new LinkLabel(new ReportDeviceIssue(m_device.getModel(), m_device.getContext()));
                        
                        m_phoneImagePanel.add(label, "gap 5 5 5 5, wrap, aligny top");
                        m_phoneImagePanel.add(reportAnIssue, "gap 5 5 5 5, aligny top");
                    }
                    //Refresh the window
                    UIThreadUtils.refreshLater(DeviceOuterPane.this.getRootPane());
                }});
        }
    }
}
