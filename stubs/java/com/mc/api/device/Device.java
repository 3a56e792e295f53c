// Replacement of outside code: the device API's device: locks it, sends keys and touches, reads its screen.
package com.mc.api.device;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.device.helper.HardwareHelper;
import com.mc.api.device.helper.ImageDataHelper;
import com.mc.api.device.helper.KeyMode;
import com.mc.api.device.helper.KeysHelper;
import com.mc.api.device.helper.LockHelper;
import com.mc.api.device.helper.TextHelper;
import com.mc.api.device.helper.UnlockHelper;
import com.mc.api.device.helper.VideoHelper;
import com.mc.api.device.helper.VideoWriter;
import com.mc.api.device.helper.WaitMatch;
import com.mc.api.webtest.ClientConfigFactory;
import com.mc.api.webtest.WebTestNotSupportedException;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.component.phone.TextExtractor;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.common.ensemble.FrameData;
import com.mc.common.ensemble.FrameFetcher;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.ensemble.KeyManager;
import com.mc.common.event.callback.IImageEvent;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.device.commands.DeviceCommandList;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.PackageInstanceDevice;
import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.PublisherExecutor;
import com.mc.webtest.client.operation.OperationPublisher;
import com.mc.webtest.client.operation.SimpleOperationSubscriber;
import com.mc.webtest.operation.Operation;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * A device of the cloud as the API sees it, made per thread (see GlobalContext) and driven
 * through the cloud's DeviceIF.
 */
public class Device
{
	private static final long FRAME_WAIT_MS = 5000;
	private static final long POLL_MS = 300;
	/** A touch in a key string: "Touch(x,y)" inside the key brackets. */
	private static final Pattern TOUCH_KEY = Pattern.compile("Touch\\(\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*\\)");

	private final com.mc.obmodel.Device m_device;
	private final DeviceIF m_deviceIF;

	private Device(com.mc.obmodel.Device device, DeviceIF deviceIF)
	{
		m_device = device;
		m_deviceIF = deviceIF;
	}

	/**
	 * The device with the MCD (jumper position), looked up in this thread's context.
	 * @throws NoSuchDeviceException when the account has no such device
	 */
	public static Device get(int mcd) throws NoSuchDeviceException
	{
		final GlobalContext context = GlobalContext.getGlobalContext();
		Device device = context.getDevices().get(mcd);
		if (device != null)
			return device;
		final com.mc.obmodel.Device dataObject = findDataObject(context.getDataAccess(), mcd);
		final EnsembleManager ensembleManager = context.getEnsembleManager();
		final DeviceIF deviceIF = dataObject == null ? null : ensembleManager.getDeviceInterface(dataObject);
		if (deviceIF == null)
			throw new NoSuchDeviceException(mcd);
		device = new Device(dataObject, deviceIF);
		context.getDevices().put(mcd, device);
		return device;
	}

	/** Finds the device among the loaded ones, else loads the account's package devices. */
	private static com.mc.obmodel.Device findDataObject(DataAccess dataAccess, int mcd)
	{
		for (com.mc.obmodel.Device device : dataAccess.getTrackingObjects(com.mc.obmodel.Device.class))
			if (device.getJumperPosition() == mcd)
				return device;
		for (PackageInstanceDevice packageDevice : dataAccess.getTrackingObjects(PackageInstanceDevice.class))
		{
			if (!dataAccess.loadCollection(com.mc.obmodel.Device.class, packageDevice.getDeviceID()))
				continue;
			final com.mc.obmodel.Device device = dataAccess.findObject(com.mc.obmodel.Device.class, packageDevice.getDeviceID());
			if (device != null && device.getJumperPosition() == mcd)
				return device;
		}
		return null;
	}

	/** The devices this thread's context made. */
	public static Collection<Device> getAll()
	{
		return new ArrayList<Device>(GlobalContext.getGlobalContext().getDevices().values());
	}

	/** The device's MCD. */
	public int getID()
	{
		return m_device.getJumperPosition();
	}

	public com.mc.obmodel.Device getDataObject()
	{
		return m_device;
	}

	// ----- locks

	public DeviceStatus getDeviceStatus()
	{
		return new DeviceStatus(m_deviceIF.getCloudDevice().isAvailable(), isLocked(), m_deviceIF.getCloudDevice().isBeingCleaned());
	}

	/** @return true when this user holds the device */
	public boolean isLocked()
	{
		return m_deviceIF.getIsLockedPrimary() || m_deviceIF.getIsLockedTest();
	}

	/**
	 * Locks the device, trying again for the helper's wait time while it is taken.
	 * @return the device's status afterwards
	 */
	public DeviceStatus lock(LockHelper helper)
	{
		final LockHelper.LockType type = helper.getLockType();
		final long end = System.currentTimeMillis() + helper.getWaitTime() * 1000L;
		while (true)
		{
			m_deviceIF.lockDevice(type == LockHelper.LockType.PRIMARY, type == LockHelper.LockType.MONITOR, type == LockHelper.LockType.TEST);
			if (isLocked() || type == LockHelper.LockType.MONITOR || System.currentTimeMillis() >= end)
				return getDeviceStatus();
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return getDeviceStatus();
			}
		}
	}

	/** Releases the helper's locks; a device disconnected from the cloud is forgotten by the context. */
	public void unlock(UnlockHelper helper)
	{
		m_deviceIF.unlockDevice(helper.hasLockType(LockHelper.LockType.PRIMARY), helper.hasLockType(LockHelper.LockType.TEST),
				helper.hasLockType(LockHelper.LockType.MONITOR), helper.hasLockType(LockHelper.LockType.SUBTEST), true);
		if (helper.isDisconnectFromEnsemble() && GlobalContext.hasGlobalContext())
			GlobalContext.getGlobalContext().getDevices().remove(getID());
	}

	private void requireLocked() throws DeviceExecutionException
	{
		if (!isLocked())
			throw new DeviceExecutionException("Device " + m_device.getName() + " (MCD " + getID() + ") is not locked");
	}

	// ----- input

	/**
	 * Sends keys: "[Name]" is a virtual key held for the hold time, "[Touch(x,y)]" or "[Touch:x,y]" a touch there, "[Swipe:x1,y1,x2,y2,steps,duration]" a swipe, any other character is typed.
	 */
	public void sendKeys(final String keys, KeyMode keyMode, final KeysHelper helper) throws DeviceExecutionException, InterruptedException
	{
		requireLocked();
		m_deviceIF.setKeyMode(keyMode.getName());
		if (helper.isWaitForCompletion())
		{
			typeKeys(keys, helper);
			return;
		}
		final Thread sender = new Thread("send keys to " + getID())
		{
			@Override
			public void run()
			{
				try
				{
					typeKeys(keys, helper);
				}
				catch (InterruptedException e)
				{
					Log.error(e);
				}
			}
		};
		sender.start();
	}

	private void typeKeys(String keys, KeysHelper helper) throws InterruptedException
	{
		final KeyManager keyManager = m_deviceIF.getKeyManager();
		int i = 0;
		while (i < keys.length())
		{
			final int close = keys.charAt(i) == '[' ? keys.indexOf(']', i) : -1;
			final Matcher touch = close > i + 1 ? TOUCH_KEY.matcher(keys.substring(i + 1, close)) : null;
			if (touch != null && touch.matches())
			{
				// a touch written as a key, "[Touch(x,y)]"
				touch(new Point(Integer.parseInt(touch.group(1)), Integer.parseInt(touch.group(2))), helper, 0);
				i = close + 1;
			}
			else if (close > i + 1 && TouchCommandParser.isTouchCommand(keys.substring(i, close + 1)))
			{
				// a touch as a recorder writes it in key text, "[Touch:x,y]"
				touch(TouchCommandParser.parseTouchCommandXY(keys.substring(i, close + 1)), helper, 0);
				i = close + 1;
			}
			else if (close > i + 1 && SwipeCommandParser.isSwipeCommand(keys.substring(i, close + 1)))
			{
				// a swipe written as a key, "[Swipe:x1,y1,x2,y2,steps,duration]"
				final long[] swipe = SwipeCommandParser.parseSwipeCommand(keys.substring(i, close + 1));
				keyManager.sendSwipe(new Point((int) swipe[0], (int) swipe[1]), new Point((int) swipe[2], (int) swipe[3]), swipe[5], (int) swipe[4], false, 100);
				i = close + 1;
			}
			else if (close > i + 1)
			{
				final String key = keys.substring(i + 1, close);
				keyManager.sendKeyboardDown(key);
				Thread.sleep(Math.max(0, helper.getHoldTime()));
				keyManager.sendKeyboardUp(key);
				i = close + 1;
			}
			else
			{
				keyManager.sendKeyboard(keys.charAt(i));
				i++;
			}
			if (i < keys.length())
				Thread.sleep(Math.max(0, helper.getDelayTime()));
		}
	}

	private void touch(Point location, KeysHelper helper, int display) throws InterruptedException
	{
		final int x = location.x + helper.getTouchXOffset();
		final int y = location.y + helper.getTouchYOffset();
		final KeyManager keyManager = m_deviceIF.getKeyManager();
		keyManager.sendTouchDown(x, y, false, display);
		Thread.sleep(Math.max(0, helper.getHoldTime()));
		keyManager.sendTouchUp(x, y, display);
	}

	// ----- hardware

	public void getHardwareState(HardwareHelper.OrientationHelper helper)
	{
		helper.setOrientation(m_deviceIF.getOrientationState());
	}

	public void setHardwareState(HardwareHelper.OrientationHelper helper) throws DeviceExecutionException
	{
		requireLocked();
		m_deviceIF.getCloudDevice().setOrientation(helper.getOrientation());
	}

	// ----- screen

	/** The screen as it is now. */
	public BufferedImage getCurrentImage() throws DeviceExecutionException
	{
		return getCurrentImage(0);
	}

	private BufferedImage getCurrentImage(int display) throws DeviceExecutionException
	{
		if (display == 0)
		{
			// the device's own screen at its full size, as snapshots and recorded images are (the
			// program's listeners get it at the zoom set)
			return m_deviceIF.getCloudDevice().getCurrentFrame().image;
		}
		final BufferedImage[] frame = new BufferedImage[1];
		final CountDownLatch received = new CountDownLatch(1);
		final IImageEvent listener = new IImageEvent()
		{
			@Override
			public void eventImageData(ImageWrapper image, boolean newData)
			{
				frame[0] = image.getBufferedImage();
				received.countDown();
			}

			@Override
			public void eventClearImage()
			{
			}

			@Override
			public boolean isVirtualImageListener()
			{
				return true;
			}
		};
		m_deviceIF.addTivoListener(listener, display);
		try
		{
			received.await(FRAME_WAIT_MS, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			m_deviceIF.removeTivoListener(listener, display);
		}
		if (frame[0] == null)
			throw new DeviceExecutionException("No screen image from device MCD " + getID());
		return frame[0];
	}

	/** Reads the text on the screen (in the helper's region). */
	public String extractText(TextHelper helper) throws DeviceExecutionException
	{
		final TextExtractor.TextExtractionOptions options = new TextExtractor.TextExtractionOptions(helper.getBackgroundColor(),
				helper.getForegroundColor(), helper.getTransformationParam(), helper.getLanguage(), helper.getFailThreshold());
		if (helper.getRegion() != null)
			options.setRegion(helper.getRegion());
		return new TextExtractor(m_deviceIF).extractText(getCurrentImage(), options);
	}

	/**
	 * Waits for the text to be on the screen, read with at most the helper's fail threshold of
	 * characters differing (the "Max. mismatch characters"). The reader gives no word positions, so
	 * the match's location is the centre of the region read.
	 */
	public WaitMatch waitText(String text, long timeoutMs, TextHelper helper) throws DeviceExecutionException, InterruptedException
	{
		final long end = System.currentTimeMillis() + timeoutMs;
		do
		{
			final String read = extractText(helper);
			if (text != null && contains(read.toLowerCase(), text.toLowerCase(), helper.getFailThreshold()))
			{
				final Rectangle region = helper.getRegion();
				return new WaitMatch(true, region != null ? new Point((int)region.getCenterX(), (int)region.getCenterY()) : centre(getCurrentImage()));
			}
			Thread.sleep(POLL_MS);
		}
		while (System.currentTimeMillis() < end);
		return new WaitMatch(false, null);
	}

	/**
	 * Whether the text is in the text read with at most that many characters left out, added or
	 * read wrong (the least edit distance of the text to any part of the text read).
	 */
	private static boolean contains(String read, String text, int mismatches)
	{
		int[] previous = new int[text.length() + 1];
		for (int j = 0; j <= text.length(); j++)
			previous[j] = j;
		boolean found = previous[text.length()] <= mismatches;
		for (int i = 1; i <= read.length() && !found; i++)
		{
			final int[] current = new int[text.length() + 1]; // a part may start anywhere: current[0] is 0
			for (int j = 1; j <= text.length(); j++)
			{
				final int replace = previous[j - 1] + (read.charAt(i - 1) == text.charAt(j - 1) ? 0 : 1);
				current[j] = Math.min(replace, Math.min(previous[j], current[j - 1]) + 1);
			}
			found = current[text.length()] <= mismatches;
			previous = current;
		}
		return found;
	}

	public WaitMatch findTextAndTouch(String text, int timeoutMs, TextHelper helper, KeysHelper keysHelper) throws DeviceExecutionException, InterruptedException
	{
		requireLocked();
		final WaitMatch match = waitText(text, timeoutMs, helper);
		if (match.isMatched())
			touch(match.getMatchLocation(), keysHelper, 0);
		return match;
	}

	/** Waits for the stored image (its region) to be on the screen; the location is its centre. */
	public WaitMatch waitImage(ImageDataHelper helper, long timeoutMs) throws DeviceExecutionException, InterruptedException
	{
		final BufferedImage wanted = loadImage(helper);
		final int display = helper.isSecondaryDisplay() ? 1 : 0;
		final long end = System.currentTimeMillis() + timeoutMs;
		do
		{
			final Point found = findImage(getCurrentImage(display), wanted, helper);
			if (found != null)
				return new WaitMatch(true, found);
			Thread.sleep(POLL_MS);
		}
		while (System.currentTimeMillis() < end);
		return new WaitMatch(false, null);
	}

	public WaitMatch findAndTouch(ImageDataHelper helper, int timeoutMs, KeysHelper keysHelper) throws DeviceExecutionException, InterruptedException
	{
		requireLocked();
		final WaitMatch match = waitImage(helper, timeoutMs);
		if (match.isMatched())
			touch(match.getMatchLocation(), keysHelper, helper.isSecondaryDisplay() ? 1 : 0);
		return match;
	}

	/** The part (region) of the stored "DAT" image to look for. */
	private static BufferedImage loadImage(ImageDataHelper helper) throws DeviceExecutionException
	{
		final String id = helper.getImageHeaderId();
		byte[] data = ImageCache.loadImage(id, 0, "DAT");
		if (data == null)
			data = ImageCache.loadImage(id, 1, "DAT");
		if (data == null || helper.getImageWidth() <= 0 || helper.getImageHeight() <= 0)
			throw new DeviceExecutionException("No stored image " + id);
		final int[][] pixels = ImageUtil.rawStringToImage(new String(data, java.nio.charset.StandardCharsets.UTF_8), helper.getImageWidth(), helper.getImageHeight());
		final BufferedImage image = new BufferedImage(helper.getImageWidth(), helper.getImageHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, pixels[y][x]);
		final Rectangle region = helper.getRegion() == null ? new Rectangle(0, 0, image.getWidth(), image.getHeight())
				: helper.getRegion().intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		if (region.isEmpty())
			throw new DeviceExecutionException("Empty region of stored image " + id);
		return image.getSubimage(region.x, region.y, region.width, region.height);
	}

	/**
	 * Looks for the wanted image on the screen, reading the thresholds as ImageCompareService
	 * does: a place matches when at least pixelThreshold percent of the pixels are alike, two
	 * pixels being alike when no colour channel differs by more than (100 - colorThreshold)
	 * percent of 255. A fixed image is looked for only within areaThreshold pixels of its
	 * region's place.
	 * @return the centre of the match at the region's place, else of the first match, or null
	 */
	private static Point findImage(BufferedImage screen, BufferedImage wanted, ImageDataHelper helper)
	{
		final int w = wanted.getWidth();
		final int h = wanted.getHeight();
		int minX = 0, minY = 0, maxX = screen.getWidth() - w, maxY = screen.getHeight() - h;
		if (helper.isFixed() && helper.getRegion() != null)
		{
			final int slack = Math.max(0, helper.getAreaThreshold());
			minX = Math.max(minX, helper.getRegion().x - slack);
			minY = Math.max(minY, helper.getRegion().y - slack);
			maxX = Math.min(maxX, helper.getRegion().x + slack);
			maxY = Math.min(maxY, helper.getRegion().y + slack);
		}
		final int tolerance = (int)Math.round(255 * (100 - Math.max(0, Math.min(100, helper.getColorThreshold()))) / 100.0);
		final int allowed = (int)((long)w * h * (100 - Math.max(0, Math.min(100, helper.getPixelThreshold()))) / 100);
		final int[] screenPixels = screen.getRGB(0, 0, screen.getWidth(), screen.getHeight(), null, 0, screen.getWidth());
		final int[] wantedPixels = wanted.getRGB(0, 0, w, h, null, 0, w);
		// the wanted pixels unlike its first one are compared first, so a wrong place fails soon
		final int[] order = new int[w * h];
		for (int i = 0, first = 0, last = w * h; i < w * h; i++)
			order[alike(wantedPixels[i], wantedPixels[0], tolerance) ? --last : first++] = i;
		// first at its region's place: a plain part of the screen is alike in many places
		final int regionX = helper.getRegion() == null ? -1 : Math.max(0, helper.getRegion().x);
		final int regionY = helper.getRegion() == null ? -1 : Math.max(0, helper.getRegion().y);
		if (regionX >= minX && regionX <= maxX && regionY >= minY && regionY <= maxY
				&& matches(screenPixels, screen.getWidth(), wantedPixels, w, order, regionX, regionY, tolerance, allowed))
			return new Point(regionX + w / 2, regionY + h / 2);
		for (int y = minY; y <= maxY; y++)
			for (int x = minX; x <= maxX; x++)
				if (matches(screenPixels, screen.getWidth(), wantedPixels, w, order, x, y, tolerance, allowed))
					return new Point(x + w / 2, y + h / 2);
		return null;
	}

	private static boolean matches(int[] screen, int screenWidth, int[] wanted, int w, int[] order, int left, int top, int tolerance, int allowed)
	{
		int differing = 0;
		for (int i : order)
			if (!alike(screen[(top + i / w) * screenWidth + left + i % w], wanted[i], tolerance) && ++differing > allowed)
				return false;
		return true;
	}

	private static boolean alike(int a, int b, int tolerance)
	{
		return Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF)) <= tolerance && Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF)) <= tolerance
				&& Math.abs((a & 0xFF) - (b & 0xFF)) <= tolerance;
	}

	private static Point centre(BufferedImage image)
	{
		return new Point(image.getWidth() / 2, image.getHeight() / 2);
	}

	// ----- applications and web pages

	public DeviceCommandList getCommandList()
	{
		return DeviceCommandList.getDeviceCommandList(m_deviceIF);
	}

	/**
	 * Runs a web operation on the device's browser and waits for its result for the operation's
	 * time (at most a minute).
	 * @param listener told of the completion or the error; may be null
	 * @return true when the operation completed in time
	 * @throws WebTestNotSupportedException when the device has no HTML5 test support
	 */
	public boolean performOperation(Operation operation, final ProgressListener listener) throws WebTestNotSupportedException
	{
		if (m_device.getHtml5ConfigState() <= 0)
			throw new WebTestNotSupportedException("Device " + m_device.getName() + " does not support web tests");
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] completed = new boolean[1];
		final PublisherExecutor executor = new PublisherExecutor();
		try
		{
			executor.submit(new OperationPublisher(getID(), ClientConfigFactory.getClientConfig(), operation, new SimpleOperationSubscriber()
			{
				@Override
				public void onPublish(IPublisher publisher, Operation result)
				{
					completed[0] = true;
					if (listener != null)
						listener.notifyCompleted();
					done.countDown();
				}

				public void onError(IPublisher publisher, Exception ex)
				{
					if (listener != null)
						listener.notifyError(ex.getMessage());
					done.countDown();
				}

				public void onStop(IPublisher publisher)
				{
					done.countDown();
				}
			}));
			done.await(60, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			executor.shutdown();
		}
		return completed[0];
	}

	// ----- video

	/**
	 * Writes the recorded frames from first to last, at the helper's frame rate (frame IDs count
	 * hundredths of a second), as a video of the helper's type (see {@link VideoWriter}) held in
	 * a ZIP archive.
	 * @return the archive, or null when no frame could be read
	 */
	public File captureVideoToFile(int firstFrameId, int lastFrameId, VideoHelper helper) throws IOException
	{
		final FrameFetcher fetcher = new FrameFetcher(m_deviceIF);
		final int step = Math.max(1, 100 / Math.max(1, helper.getFramesPerSecond()));
		final int count = Math.max(1, lastFrameId - firstFrameId + 1);
		final java.util.List<BufferedImage> frames = new ArrayList<BufferedImage>();
		for (int id = firstFrameId; id <= lastFrameId; id += step)
		{
			final FrameData frame = fetcher.retrieveVideoFrame(id, helper.isWaitForUpload());
			if (frame != null && frame.videoPresent() && frame.getImage() != null)
				frames.add(frame.getImage().getBufferedImage());
			if (helper.getProgressListener() != null)
				helper.getProgressListener().notifyProgress(90 * (id - firstFrameId + 1) / count);
		}
		if (frames.isEmpty())
			return null;
		final String name = "capture_" + firstFrameId + "-" + lastFrameId + "." + helper.getVideoType().name().toLowerCase(); // No i18n
		final File video = File.createTempFile("capture_" + getID() + "_", "." + helper.getVideoType().name().toLowerCase()); // No i18n
		video.deleteOnExit();
		VideoWriter.write(frames, helper.getFramesPerSecond(), helper.getVideoType(), video);
		final File archive = File.createTempFile("capture_" + getID() + "_", ".zip");
		archive.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive)))
		{
			zip.putNextEntry(new ZipEntry(name));
			java.nio.file.Files.copy(video.toPath(), zip);
			zip.closeEntry();
		}
		video.delete();
		return archive;
	}

	@Override
	public String toString()
	{
		return "Device[" + m_device.getName() + ", MCD " + getID() + "]";
	}
}
