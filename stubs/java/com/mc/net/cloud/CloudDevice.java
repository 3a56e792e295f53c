// Stand-in for the device cloud: one device's state (locks, orientation, hardware, settings), its screen, its speaker's sound and everything it was sent.
package com.mc.net.cloud;

import java.awt.Color;
import java.awt.Font;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.mc.common.Log;
import com.mc.common.XMLUtil;
import com.mc.common.audio.AudioConstants;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;

/**
 * A device of the stand-in cloud. It keeps its lock state and settings, draws its screen as a
 * plain image of its resolution showing its name and the last input it got, and keeps every
 * input, text, SMS, file and application it is sent so that a job's result can be read back.
 * Its screen layout (the LAYOUT_XML property) is the data file's {@code <layout>} of {@code
 * <frame>}s, or the page of its browser while one is open; the screen shows the layout's texts.
 */
public class CloudDevice
{
	/** Told when the device's state changes or a new frame is drawn. */
	public interface Listener
	{
		/** @param what "lock", "data", "hardware", "input", "sim", "queue", "setting" or "frame" */
		void deviceChanged(CloudDevice device, String what);

		/**
		 * A notice the device's server gives the user holding or waiting for it: "timeoutNear"
		 * (minutes: the inactive minutes), "revoked", "revokedFromQueue", "revokeAhead" (title and
		 * text) or "reservationNear" (minutes: until the reservation starts).
		 */
		default void deviceNotice(CloudDevice device, int userID, String kind, String title, String text, int minutes)
		{
		}

		/** A step of a script the device runs starts (end false) or ends (end true, with its return code and time taken). */
		default void deviceStep(CloudDevice device, String name, long startTime, boolean end, int returnCode, long elapsedMillis)
		{
		}

		/** A block of the device's speaker sound (16-bit mono PCM, big-endian) while its audio is on. */
		default void deviceSound(CloudDevice device, byte[] block)
		{
		}
	}

	/** A drawn screen: its frame ID, when it was drawn, and the input that caused it. */
	public static final class Frame
	{
		public final int id;
		public final Date date;
		public final BufferedImage image;
		public final String input;

		Frame(int id, Date date, BufferedImage image, String input)
		{
			this.id = id;
			this.date = date;
			this.image = image;
			this.input = input;
		}
	}

	/** A SIM card in the device's SIM switch. */
	public static final class Sim
	{
		public final int position;
		public final String name;
		public final String phoneNumber;
		/** The ID of the SIM card's carrier (a Carrier of the data) */
		public final int carrierID;
		public int lockedByDevice;

		Sim(int position, String name, String phoneNumber, int carrierID)
		{
			this.position = position;
			this.name = name;
			this.phoneNumber = phoneNumber;
			this.carrierID = carrierID;
		}
	}

	private static final int s_MAX_FRAMES = 500;

	private volatile CloudRecord m_record;
	private final int m_id;
	private final int m_mcd;
	private final String m_name;
	private final String m_platform;
	private final int m_width;
	private final int m_height;
	private final Map<String, String> m_properties = new LinkedHashMap<String, String>();
	private final List<Sim> m_sims = new ArrayList<Sim>();
	private final List<Listener> m_listeners = new CopyOnWriteArrayList<Listener>();

	private boolean m_online;
	/** The device's server restarts once the device is released (an administrator asked). */
	private boolean m_restartAfterUnlock;
	private int m_ownerUserID;
	private boolean m_lockedPrimary;
	private boolean m_lockedTest;
	private boolean m_lockedMonitor;
	/** The users watching the device (holding a monitor lock) while another holds it. */
	private final Set<Integer> m_monitoringUsers = new LinkedHashSet<Integer>();
	private boolean m_lockedSubtest;
	private int m_userUsageID;
	private int m_customerUsageID;
	private int m_packageInstanceID;
	private int m_reservingUserID;
	private boolean m_beingCleaned;
	private final Set<Integer> m_waitingUsers = new LinkedHashSet<Integer>();
	private int m_connectedSimPosition;

	/** The orientation's network ID (0: open, 1: closed vertical, 2: right, 3: left, 4: down). */
	private int m_orientation = 0;
	private boolean m_powerOn = true;
	private boolean m_lcdLightOn = true;
	private boolean m_keylightOn = false;
	private boolean m_chargerConnected = true;
	private boolean m_batteryConnected = true;
	private boolean m_lowBatteryConnected = false;
	private boolean m_rfSwitchOn = false;
	private boolean m_dataCableConnected = true;
	private boolean m_brightLedOn = false;
	private String m_keyMode = "Default";
	/** Turns the backlight off once the device had no key for its backlightSeconds (when it has them). */
	private static final ScheduledExecutorService s_backlightTimer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Stand-in device backlights");
		t.setDaemon(true);
		return t;
	});
	private ScheduledFuture<?> m_backlightOff;
	private boolean m_knownIssueRecorded;
	private boolean m_hasKnownIssues;
	private String m_knownIssues;
	/** When and by which user (ID, 0 when unknown) the known issues were last changed */
	private Date m_knownIssuesChangedAt;
	private int m_knownIssuesChangedBy;
	private boolean m_ghosted;
	private boolean m_audioEnabled = false;
	/** The device's audio rate (frames per second): a block of the speaker's sound goes out every 20 ms. */
	private static final int s_AUDIO_RATE = 8000;
	private static final long s_SOUND_BLOCK_MS = AudioConstants.s_AUDIO_BUF_FRAMESIZE_DEVICE * 1000L / s_AUDIO_RATE;
	/** The speaker's sound: a tone of that pitch (Hz) and level (of 32767). */
	private static final int s_TONE_HZ = 440;
	private static final int s_TONE_LEVEL = 8000;
	private static final ScheduledExecutorService s_speakerTimer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Stand-in device speakers");
		t.setDaemon(true);
		return t;
	});
	/** Sends the speaker's sound while the audio is on. */
	private ScheduledFuture<?> m_speaker;
	/** Frames of the tone sent so far. */
	private long m_soundFrame;
	private final Map<String, String> m_settings = new LinkedHashMap<String, String>();

	private final List<String> m_inputs = new ArrayList<String>();
	private final List<String> m_keys = new ArrayList<String>();
	private final List<String> m_touches = new ArrayList<String>();
	private final List<String> m_swipes = new ArrayList<String>();
	private final List<String> m_texts = new ArrayList<String>();
	private final List<String> m_sms = new ArrayList<String>();
	private final List<String> m_files = new ArrayList<String>();
	private final Map<String, String> m_applications = new LinkedHashMap<String, String>();
	private final List<String> m_commands = new ArrayList<String>();
	private final List<String> m_log = new ArrayList<String>();
	/** Audio blocks the device got for its microphone: {sequence number (Integer), bytes (byte[])}. */
	private final List<Object[]> m_receivedAudio = new ArrayList<Object[]>();

	private final List<Frame> m_frames = new ArrayList<Frame>();
	/** Frame IDs count hundredths of a second since the device came up. */
	private final long m_frameEpoch = System.currentTimeMillis();
	private int m_lastFrameID = 0;
	private final List<Object[]> m_keystrokes = new ArrayList<Object[]>();
	private String m_lastInput = "";
	private final CloudBrowser m_browser = new CloudBrowser(this);
	/** How many times the device was locked (a primary or test lock taken while it had none). */
	private int m_locks;
	/** When the device was last locked or sent input (ms): its inactivity counts from then. */
	private long m_lastActivity = System.currentTimeMillis();
	/** When each user joined the wait queue (ms), by user ID. */
	private final Map<Integer, Long> m_queuedSince = new LinkedHashMap<Integer, Long>();

	CloudDevice(CloudRecord record)
	{
		m_record = record;
		m_id = record.getInt("ID", 0);
		m_mcd = record.getInt("JumperPosition", m_id);
		m_name = record.get("Name", "Device " + m_id);
		m_platform = record.get("platform", "Unknown");
		m_width = Math.max(1, record.getInt("width", 480));
		m_height = Math.max(1, record.getInt("height", 800));
		m_online = record.getBool("online", true);
		for(CloudRecord property : record.getChildren("property"))
			m_properties.put(property.get("name"), property.get("value"));
		for(CloudRecord sim : record.getChildren("sim"))
			m_sims.add(new Sim(sim.getInt("position", m_sims.size() + 1), sim.get("name"), sim.get("phoneNumber"),
					sim.getInt("carrierID", 0)));
		StringBuilder issues = new StringBuilder();
		for(CloudRecord issue : record.getChildren("knownIssue"))
		{
			issues.append(issues.length() == 0 ? "" : "\n").append(issue.get("text", ""));
			m_knownIssuesChangedAt = changedAt(issue.get("lastModifiedAt"));
			m_knownIssuesChangedBy = issue.getInt("lastModifiedBy", 0);
		}
		m_knownIssueRecorded = issues.length() > 0;
		m_hasKnownIssues = m_knownIssueRecorded;
		m_knownIssues = issues.toString();
		m_ghosted = record.getBool("ghosted", false);
		for(CloudRecord layout : record.getChildren("layout"))
		{
			StringBuilder xml = new StringBuilder("<layout width=\"" + layout.get("width", "" + m_width) + "\" height=\"" + layout.get("height", "" + m_height) + "\">");
			appendFrames(layout, xml);
			m_properties.put("LAYOUT_XML", xml.append("</layout>").toString());
		}
		drawFrame("");
		scheduleBacklightOff();
	}

	/** Writes the record's frames, and the frames inside each (e.g. a picker's wheels), as layout XML. */
	private static void appendFrames(CloudRecord parent, StringBuilder xml)
	{
		for(CloudRecord frame : parent.getChildren("frame"))
		{
			xml.append("<frame");
			for(Map.Entry<String, String> attribute : frame.getAttributes().entrySet())
				xml.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
			xml.append(">");
			appendFrames(frame, xml);
			xml.append("</frame>");
		}
	}

	public CloudRecord getRecord()
	{
		return m_record;
	}

	public int getID()
	{
		return m_id;
	}

	public int getMCD()
	{
		return m_mcd;
	}

	public String getName()
	{
		return m_name;
	}

	public String getPlatform()
	{
		return m_platform;
	}

	public int getWidth()
	{
		return m_width;
	}

	public int getHeight()
	{
		return m_height;
	}

	public String getLocation()
	{
		return m_record.get("location", "");
	}

	public boolean hasSimSwitch()
	{
		return m_record.getBool("hasSimSwitch", false);
	}

	/** A property of the data file; the screen layout is the browser's page while one is open. */
	public String getProperty(String name)
	{
		String page = "LAYOUT_XML".equals(name) ? m_browser.getLayoutXML() : null;
		return page != null ? page : m_properties.get(name);
	}

	public CloudBrowser getBrowser()
	{
		return m_browser;
	}

	public Map<String, String> getProperties()
	{
		return Collections.unmodifiableMap(m_properties);
	}

	// ----- known issues (the data's <knownIssue>, and what an administrator saves)

	/** @return true when the device has a known-issue record (from the data, or saved since) */
	public synchronized boolean getKnownIssueRecorded()
	{
		return m_knownIssueRecorded;
	}

	public synchronized boolean hasKnownIssues()
	{
		return m_hasKnownIssues;
	}

	public synchronized String getKnownIssues()
	{
		return m_knownIssues;
	}

	public synchronized boolean isGhosted()
	{
		return m_ghosted;
	}

	/** @return when the known issues were last changed, or null when the data does not say */
	public synchronized Date getKnownIssuesChangedAt()
	{
		return m_knownIssuesChangedAt;
	}

	/** @return the ID of the user who last changed the known issues, or 0 */
	public synchronized int getKnownIssuesChangedBy()
	{
		return m_knownIssuesChangedBy;
	}

	/** A time of the data, e.g. 2026-11-03 14:20; null when none or not of that form. */
	private static Date changedAt(String time)
	{
		try
		{
			return time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time); // No i18n
		}
		catch(ParseException e)
		{
			Log.error("Stand-in cloud data has no time " + time);
			return null;
		}
	}

	/** Keeps a saved known issue, when and by whom it was saved, and tells the device's users (a "data" change). */
	public void setKnownIssues(boolean present, boolean ghosted, String description, Date changedAt, int changedBy)
	{
		change("data", () ->
		{
			m_knownIssuesChangedAt = changedAt;
			m_knownIssuesChangedBy = changedBy;
			m_knownIssueRecorded = true;
			m_hasKnownIssues = present;
			m_ghosted = ghosted;
			m_knownIssues = description == null ? "" : description;
			m_log.add("known issues saved");
		});
	}

	public void addListener(Listener listener)
	{
		m_listeners.add(listener);
	}

	public void removeListener(Listener listener)
	{
		m_listeners.remove(listener);
	}

	private void fire(String what)
	{
		for(Listener listener : m_listeners)
			listener.deviceChanged(this, what);
	}

	/** Tells the listeners of a notice to a user (see {@link Listener#deviceNotice}). */
	public void notice(int userID, String kind, String title, String text, int minutes)
	{
		synchronized(this)
		{
			m_log.add("notice " + kind + " to user " + userID + ": " + text);
		}
		for(Listener listener : m_listeners)
			listener.deviceNotice(this, userID, kind, title, text, minutes);
	}

	/** Tells the listeners that a step of a script the device runs starts. */
	public void stepStart(String name, long startTime)
	{
		synchronized(this)
		{
			m_log.add("step " + name);
		}
		for(Listener listener : m_listeners)
			listener.deviceStep(this, name, startTime, false, 0, 0);
	}

	/** Tells the listeners that the step started last ends. */
	public void stepEnd(String name, int returnCode, long elapsedMillis)
	{
		for(Listener listener : m_listeners)
			listener.deviceStep(this, name, 0, true, returnCode, elapsedMillis);
	}

	/** @return how many times the device was locked: a new number means a new hold */
	public synchronized int getLockCount()
	{
		return m_locks;
	}

	/** @return when the device was last locked or sent input (ms) */
	public synchronized long getLastActivity()
	{
		return m_lastActivity;
	}

	/** The holder is active on the device (its inactivity counts from now). */
	public synchronized void keepAlive()
	{
		m_lastActivity = System.currentTimeMillis();
	}

	/** @return when the user joined the device's wait queue (ms), or 0 when the user does not wait */
	public synchronized long getQueuedSince(int userID)
	{
		Long since = m_queuedSince.get(userID);
		return since == null ? 0 : since;
	}

	/** Makes the change under the device's lock, then tells the listeners what changed. */
	private void change(String what, Runnable change)
	{
		synchronized(this)
		{
			change.run();
		}
		fire(what);
	}

	/** Reports the device's status and data (tips, known issues) again to its listeners (as a status update request asks). */
	public void announce()
	{
		fire("lock");
		fire("data");
	}

	// ----- locks, reservations and the wait queue

	/**
	 * Locks the device for a user.
	 * @return null when locked, otherwise why not
	 */
	public String lock(int userID, boolean primary, boolean test, boolean monitor, int userUsageID,
			int customerUsageID, int packageInstanceID)
	{
		synchronized(this)
		{
			if(!m_online)
				return "Device " + m_name + " is offline";
			if(primary && m_lockedPrimary && m_ownerUserID != userID)
				return "Device " + m_name + " is in use by another user";
			if(primary && m_reservingUserID != 0 && m_reservingUserID != userID)
				return "Device " + m_name + " is reserved by another user";
			if(primary || test)
			{
				m_ownerUserID = userID;
				m_userUsageID = userUsageID;
				m_customerUsageID = customerUsageID;
				m_packageInstanceID = packageInstanceID;
			}
			if((primary || test) && !m_lockedPrimary && !m_lockedTest)
				m_locks++;
			m_lockedPrimary |= primary;
			m_lockedTest |= test;
			m_lockedMonitor |= monitor;
			if(monitor)
				m_monitoringUsers.add(userID);
			m_waitingUsers.remove(userID);
			m_queuedSince.remove(userID);
			m_lastActivity = System.currentTimeMillis();
			m_log.add("locked by user " + userID);
		}
		fire("lock");
		return null;
	}

	/**
	 * Releases the named locks; the owner is cleared once no primary or test lock is left.
	 */
	public void unlock(boolean primary, boolean test, boolean monitor, boolean subtest)
	{
		boolean restart;
		synchronized(this)
		{
			if(primary)
				m_lockedPrimary = false;
			if(test)
				m_lockedTest = false;
			if(monitor)
			{
				m_lockedMonitor = false;
				m_monitoringUsers.clear();
			}
			if(subtest)
				m_lockedSubtest = false;
			if(!m_lockedPrimary && !m_lockedTest)
			{
				m_log.add("released by user " + m_ownerUserID);
				m_ownerUserID = 0;
				m_userUsageID = 0;
				m_customerUsageID = 0;
				m_packageInstanceID = 0;
				for(Sim sim : m_sims)
					if(sim.lockedByDevice == m_id)
						sim.lockedByDevice = 0;
				m_connectedSimPosition = 0;
			}
			restart = m_restartAfterUnlock && !m_lockedPrimary && !m_lockedTest;
		}
		fire("lock");
		if(restart)
			restartServer();
	}

	public synchronized boolean isLockedPrimary()
	{
		return m_lockedPrimary;
	}

	public synchronized boolean isLockedTest()
	{
		return m_lockedTest;
	}

	/** @return true when the user holds a monitor lock of the device */
	public synchronized boolean isMonitoredBy(int userID)
	{
		return m_monitoringUsers.contains(userID);
	}

	/** Releases the monitor lock of one watching user. */
	public void unlockMonitor(int userID)
	{
		change("lock", () ->
		{
			m_monitoringUsers.remove(userID);
			m_lockedMonitor = !m_monitoringUsers.isEmpty();
		});
	}

	public synchronized boolean isLockedMonitor()
	{
		return m_lockedMonitor;
	}

	public synchronized boolean isLockedSubtest()
	{
		return m_lockedSubtest;
	}

	public synchronized boolean isLocked()
	{
		return m_lockedPrimary || m_lockedTest;
	}

	public synchronized int getOwnerUserID()
	{
		return m_ownerUserID;
	}

	public synchronized int getUserUsageID()
	{
		return m_userUsageID;
	}

	public synchronized int getCustomerUsageID()
	{
		return m_customerUsageID;
	}

	public synchronized int getPackageInstanceID()
	{
		return m_packageInstanceID;
	}

	public synchronized int getReservingUserID()
	{
		return m_reservingUserID;
	}

	public void setReservingUserID(int userID)
	{
		change("lock", () -> m_reservingUserID = userID);
	}

	public synchronized boolean isOnline()
	{
		return m_online;
	}

	public void setOnline(boolean online)
	{
		change("lock", () -> m_online = online);
	}

	public synchronized boolean isBeingCleaned()
	{
		return m_beingCleaned;
	}

	/** Marks the device as running (or done with) a cleanup script. */
	public void setBeingCleaned(boolean beingCleaned)
	{
		change("lock", () ->
		{
			m_beingCleaned = beingCleaned;
			m_log.add(beingCleaned ? "cleanup started" : "cleanup ended");
		});
	}

	/** @return true when online, not locked and reserved by nobody */
	public synchronized boolean isAvailable()
	{
		return m_online && !m_lockedPrimary && !m_lockedTest && m_reservingUserID == 0 && !m_beingCleaned;
	}

	public void addWaitingUser(int userID)
	{
		change("queue", () ->
		{
			if(m_waitingUsers.add(userID))
				m_queuedSince.put(userID, System.currentTimeMillis());
		});
	}

	public void removeWaitingUser(int userID)
	{
		change("queue", () ->
		{
			m_waitingUsers.remove(userID);
			m_queuedSince.remove(userID);
		});
	}

	public synchronized boolean isWaiting(int userID)
	{
		return m_waitingUsers.contains(userID);
	}

	public synchronized List<Integer> getWaitingUsers()
	{
		return new ArrayList<Integer>(m_waitingUsers);
	}

	// ----- SIM cards

	public synchronized List<Sim> getSims()
	{
		return new ArrayList<Sim>(m_sims);
	}

	/**
	 * Connects the SIM at the position to this device.
	 * @return null when done, otherwise why not
	 */
	public String lockSim(int position)
	{
		synchronized(this)
		{
			if(!hasSimSwitch())
				return "Device " + m_name + " has no SIM switch";
			Sim found = null;
			for(Sim sim : m_sims)
				if(sim.position == position)
					found = sim;
			if(found == null)
				return "No SIM card at position " + position;
			if(found.lockedByDevice != 0 && found.lockedByDevice != m_id)
				return "SIM card " + found.name + " is in use";
			for(Sim sim : m_sims)
				if(sim.lockedByDevice == m_id)
					sim.lockedByDevice = 0;
			found.lockedByDevice = m_id;
			m_connectedSimPosition = position;
			m_log.add("SIM " + position + " connected");
		}
		fire("sim");
		return null;
	}

	public void unlockSim()
	{
		change("sim", () ->
		{
			for(Sim sim : m_sims)
				if(sim.lockedByDevice == m_id)
					sim.lockedByDevice = 0;
			m_connectedSimPosition = 0;
		});
	}

	public synchronized int getConnectedSimPosition()
	{
		return m_connectedSimPosition;
	}

	// ----- hardware and settings

	public synchronized int getOrientation()
	{
		return m_orientation;
	}

	public void setOrientation(int orientation)
	{
		change("hardware", () -> m_orientation = orientation);
		drawFrame("Orientation: " + orientation);
	}

	public synchronized boolean isPowerOn()
	{
		return m_powerOn;
	}

	public synchronized boolean isLcdLightOn()
	{
		return m_lcdLightOn;
	}

	public synchronized boolean isKeylightOn()
	{
		return m_keylightOn;
	}

	public synchronized boolean isChargerConnected()
	{
		return m_chargerConnected;
	}

	public synchronized boolean isBatteryConnected()
	{
		return m_batteryConnected;
	}

	public synchronized boolean isLowBatteryConnected()
	{
		return m_lowBatteryConnected;
	}

	public synchronized boolean isRfSwitchOn()
	{
		return m_rfSwitchOn;
	}

	public synchronized boolean isDataCableConnected()
	{
		return m_dataCableConnected;
	}

	public synchronized boolean isBrightLedOn()
	{
		return m_brightLedOn;
	}

	/**
	 * Sets the hardware toggles at once, as a hardware control message does.
	 */
	public void setHardware(boolean charger, boolean battery, boolean lowBattery, boolean rfSwitch,
			boolean dataCable, boolean brightLed)
	{
		change("hardware", () ->
		{
			m_chargerConnected = charger;
			m_batteryConnected = battery;
			m_lowBatteryConnected = lowBattery;
			m_rfSwitchOn = rfSwitch;
			m_dataCableConnected = dataCable;
			m_brightLedOn = brightLed;
			if(!charger && !battery)
			{
				m_powerOn = false; // nothing powers it any more
				m_lcdLightOn = false;
			}
			m_log.add("hardware: charger=" + charger + " battery=" + battery + " lowBattery=" + lowBattery
					+ " rfSwitch=" + rfSwitch + " dataCable=" + dataCable + " brightLED=" + brightLed);
		});
		if(!charger && !battery)
			drawFrame(getLastInput()); // the screen goes dark
	}

	/** Powers the device on (when the charger or the battery powers it) or off. */
	public void setPowerOn(boolean on)
	{
		change("hardware", () ->
		{
			m_powerOn = on && (m_chargerConnected || m_batteryConnected);
			m_lcdLightOn = m_powerOn;
		});
		drawFrame(isPowerOn() ? "Power on" : "Power off");
	}

	/** (Re)starts the time after which the backlight goes off: the device's backlightSeconds, if any. */
	private void scheduleBacklightOff()
	{
		int seconds = m_record.getInt("backlightSeconds", 0);
		if(seconds <= 0)
			return;
		synchronized(this)
		{
			if(m_backlightOff != null)
				m_backlightOff.cancel(false);
			m_backlightOff = s_backlightTimer.schedule(() ->
			{
				boolean changed;
				synchronized(this)
				{
					changed = m_lcdLightOn;
					m_lcdLightOn = false;
				}
				if(changed)
				{
					fire("hardware");
					drawFrame(getLastInput());
				}
			}, seconds, TimeUnit.SECONDS);
		}
	}

	public synchronized String getKeyMode()
	{
		return m_keyMode;
	}

	public void setKeyMode(String keyMode)
	{
		change("setting", () -> m_keyMode = keyMode);
	}

	public synchronized boolean isAudioEnabled()
	{
		return m_audioEnabled;
	}

	/**
	 * Turns the device's audio on or off: while it is on and the device is held, the device sends
	 * its speaker's sound, a plain tone, to its listeners (see {@link Listener#deviceSound}).
	 */
	public void setAudioEnabled(boolean enabled)
	{
		change("setting", () ->
		{
			m_audioEnabled = enabled;
			if(enabled && m_speaker == null)
				m_speaker = s_speakerTimer.scheduleAtFixedRate(this::sendSound, s_SOUND_BLOCK_MS, s_SOUND_BLOCK_MS, TimeUnit.MILLISECONDS);
			else if(!enabled && m_speaker != null)
			{
				m_speaker.cancel(false);
				m_speaker = null;
			}
		});
	}

	/**
	 * Sends the next block of the speaker's tone: 16-bit mono PCM, big-endian (as the program's
	 * speaker format), at the device's audio rate.
	 */
	private void sendSound()
	{
		byte[] block = new byte[AudioConstants.s_AUDIO_BUF_SIZE_DEVICE];
		synchronized(this)
		{
			if(!m_audioEnabled || !m_lockedPrimary && !m_lockedTest)
				return;
			for(int i = 0; i < block.length; i += 2, m_soundFrame++)
			{
				int sample = (int)Math.round(s_TONE_LEVEL * Math.sin(2 * Math.PI * s_TONE_HZ * m_soundFrame / s_AUDIO_RATE));
				block[i] = (byte)(sample >> 8);
				block[i + 1] = (byte)sample;
			}
		}
		for(Listener listener : m_listeners)
			listener.deviceSound(this, block);
	}

	public synchronized String getSetting(String name)
	{
		return m_settings.get(name);
	}

	public void putSetting(String name, String value)
	{
		change("setting", () -> m_settings.put(name, value));
	}

	// ----- what the device is sent

	/**
	 * Records a key press (key names such as "[Power]" or "a").
	 */
	public void key(String keys)
	{
		boolean lit;
		synchronized(this)
		{
			m_keys.add(keys);
			m_inputs.add("key " + keys);
			m_lastActivity = System.currentTimeMillis();
			m_keystrokes.add(new Object[] { Integer.valueOf(m_lastFrameID + 1), keys });
			m_keylightOn = true;
			// a key (the wake-up key among them) lights the screen of a powered device
			lit = m_powerOn && !m_lcdLightOn;
			if(lit)
				m_lcdLightOn = true;
		}
		if(lit)
			fire("hardware");
		input("Key: " + keys);
	}

	public void touch(String action, int x, int y)
	{
		if("up".equals(action))
			m_browser.tap(x, y);
		record(m_touches, action + " " + x + "," + y, m_inputs, "touch " + action + " " + x + "," + y);
		input("Touch " + action + ": " + x + ", " + y);
	}

	public void swipe(int x1, int y1, int x2, int y2, long duration)
	{
		record(m_swipes, x1 + "," + y1 + "->" + x2 + "," + y2 + " in " + duration + "ms",
				m_inputs, "swipe " + x1 + "," + y1 + "->" + x2 + "," + y2);
		input("Swipe: " + x1 + "," + y1 + " -> " + x2 + "," + y2);
	}

	public void text(String text)
	{
		m_browser.type(text);
		record(m_texts, text, m_inputs, "text " + text);
		input("Text: " + text);
	}

	public void sms(String to, String text)
	{
		record(m_sms, to + ": " + text, m_log, "SMS to " + to);
		input("SMS to " + to + ": " + text);
	}

	public void file(String name)
	{
		record(m_files, name, m_log, "file " + name);
		fire("input");
	}

	public void installApplication(String name, String version)
	{
		synchronized(this)
		{
			m_applications.put(name, version == null ? "" : version);
			m_log.add("installed " + name);
		}
		input("Installed: " + name);
	}

	public boolean removeApplication(String name)
	{
		boolean removed;
		synchronized(this)
		{
			removed = m_applications.remove(name) != null;
			if(removed)
				m_log.add("removed " + name);
		}
		if(removed)
			input("Removed: " + name);
		return removed;
	}

	public void removeAllApplications()
	{
		synchronized(this)
		{
			m_applications.clear();
			m_log.add("removed all applications");
		}
		input("Removed all applications");
	}

	/**
	 * Turns the wheels (the frames directly inside) of the picker of its layout with the address
	 * to the values, one per wheel from the first: each wheel's text becomes its value.
	 *
	 * @return false when the layout has no such picker or it has fewer wheels
	 */
	public boolean pick(int address, String[] values)
	{
		synchronized(this)
		{
			try
			{
				Document layout = XMLUtil.parse(m_properties.get("LAYOUT_XML"));
				NodeList frames = layout.getElementsByTagName("frame");
				Element picker = null;
				for(int i = 0; i < frames.getLength() && picker == null; i++)
					if(String.valueOf(address).equals(((Element)frames.item(i)).getAttribute("address")))
						picker = (Element)frames.item(i);
				int wheel = 0;
				for(Node child = picker == null ? null : picker.getFirstChild(); child != null && wheel < values.length; child = child.getNextSibling())
					if(child instanceof Element)
						((Element)child).setAttribute("text", values[wheel++]);
				if(wheel < values.length)
					return false;
				m_properties.put("LAYOUT_XML", XMLUtil.outerXML(layout.getDocumentElement()));
				m_inputs.add("pick " + address + " " + String.join("; ", values));
			}
			catch(Exception e)
			{
				Log.error("Unable to set the picker " + address, e);
				return false;
			}
		}
		input("Picked: " + String.join("; ", values));
		return true;
	}

	/** Records a message the device got that has no more specific record. */
	public void command(String command)
	{
		record(m_commands, command, m_log, command);
		fire("input");
	}

	/** Keeps the entry in its list and the note in the journal (the inputs or the log). */
	private synchronized void record(List<String> list, String entry, List<String> journal, String note)
	{
		if(journal == m_inputs)
			m_lastActivity = System.currentTimeMillis();
		list.add(entry);
		journal.add(note);
	}

	private void input(String description)
	{
		fire("input");
		drawFrame(description);
		scheduleBacklightOff();
	}

	public synchronized List<String> getInputs()
	{
		return new ArrayList<String>(m_inputs);
	}

	public synchronized List<String> getKeys()
	{
		return new ArrayList<String>(m_keys);
	}

	/** @return each key with the ID of the frame it caused: {Integer frameID, String keys} */
	public synchronized List<Object[]> getKeystrokes()
	{
		return new ArrayList<Object[]>(m_keystrokes);
	}

	public synchronized List<String> getTouches()
	{
		return new ArrayList<String>(m_touches);
	}

	public synchronized List<String> getSwipes()
	{
		return new ArrayList<String>(m_swipes);
	}

	public synchronized List<String> getTexts()
	{
		return new ArrayList<String>(m_texts);
	}

	public synchronized List<String> getSms()
	{
		return new ArrayList<String>(m_sms);
	}

	public synchronized List<String> getFiles()
	{
		return new ArrayList<String>(m_files);
	}

	public synchronized Map<String, String> getApplications()
	{
		return new LinkedHashMap<String, String>(m_applications);
	}

	public synchronized List<String> getCommands()
	{
		return new ArrayList<String>(m_commands);
	}

	/** Plays a block of audio into the device's microphone (the block is kept, see {@link #getReceivedAudio()}). */
	public synchronized void receiveAudio(int sequenceNumber, byte[] data)
	{
		m_receivedAudio.add(new Object[] { Integer.valueOf(sequenceNumber), data == null ? new byte[0] : data.clone() });
	}

	/** @return the audio blocks the device got, in order: {sequence number (Integer), bytes (byte[])} */
	public synchronized List<Object[]> getReceivedAudio()
	{
		return new ArrayList<Object[]>(m_receivedAudio);
	}

	// ----- administration of the device's server

	/**
	 * Takes the device's data anew (its properties and the rest of its record, e.g. after the data
	 * file changed) and reports it to the listeners.
	 */
	public void reload(CloudRecord record)
	{
		change("data", () ->
		{
			m_record = record;
			m_properties.clear();
			for(CloudRecord property : record.getChildren("property"))
				m_properties.put(property.get("name"), property.get("value"));
			m_log.add("device data reloaded");
		});
	}

	/** Has the device's server restart once the device is released (at once when it is free). */
	public void restartAfterUnlock()
	{
		boolean now;
		synchronized(this)
		{
			m_log.add("server restart after unlock requested");
			m_restartAfterUnlock = true;
			now = !m_lockedPrimary && !m_lockedTest;
		}
		if(now)
			restartServer();
	}

	/**
	 * Restarts the device's server: every lock is dropped and the device is offline for the
	 * record's restartMillis (3 seconds when not given), then online again.
	 */
	public void restartServer()
	{
		synchronized(this)
		{
			m_restartAfterUnlock = false;
			m_log.add("server restarting");
		}
		unlock(true, true, true, true);
		setOnline(false);
		Thread up = new Thread(() ->
		{
			try
			{
				Thread.sleep(m_record.getInt("restartMillis", 3000));
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			synchronized(this)
			{
				m_log.add("server restarted");
			}
			setOnline(true);
		}, "Server restart: " + m_name);
		up.setDaemon(true);
		up.start();
	}

	/** @return the device's log: locks, releases, hardware changes, messages */
	public synchronized List<String> getLog()
	{
		return new ArrayList<String>(m_log);
	}

	public synchronized void clearLog()
	{
		m_log.clear();
	}

	public synchronized String getLastInput()
	{
		return m_lastInput;
	}

	// ----- the screen

	/**
	 * Draws the screen anew: a plain image of the device's resolution (turned for landscape)
	 * with its name and the last input, kept as the newest frame of the history.
	 */
	public Frame drawFrame(String lastInput)
	{
		Frame frame;
		synchronized(this)
		{
			m_lastInput = lastInput;
			boolean landscape = m_orientation == 2 || m_orientation == 3;
			int width = landscape ? m_height : m_width;
			int height = landscape ? m_width : m_height;
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(m_lcdLightOn ? new Color(235, 240, 245) : Color.BLACK);
			g.fillRect(0, 0, width, height);
			g.setColor(m_lcdLightOn ? Color.DARK_GRAY : Color.GRAY);
			int fontSize = Math.max(10, width / 20);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
			g.drawString(m_name, fontSize / 2, fontSize * 2);
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(9, fontSize * 3 / 4)));
			g.drawString(m_platform + "  " + m_width + "x" + m_height, fontSize / 2, fontSize * 3 + fontSize / 2);
			if(lastInput != null && !lastInput.isEmpty())
				g.drawString(lastInput, fontSize / 2, fontSize * 5);
			String layout = getProperty("LAYOUT_XML");
			if(layout != null && !layout.trim().isEmpty())
			{
				for(LFrame shown : OnDeviceLayoutService.parseXML(null, layout, new Dimension()))
				{
					g.drawRect(shown.x, shown.y, shown.width, shown.height);
					g.drawString(shown.text, shown.x + fontSize / 2, shown.y + shown.height / 2 + fontSize / 3);
				}
			}
			g.dispose();
			long now = System.currentTimeMillis();
			m_lastFrameID = Math.max(m_lastFrameID + 1, (int)((now - m_frameEpoch) / 10) + 1);
			frame = new Frame(m_lastFrameID, new Date(now), image, lastInput);
			m_frames.add(frame);
			if(m_frames.size() > s_MAX_FRAMES)
				m_frames.remove(0);
		}
		fire("frame");
		return frame;
	}

	public synchronized Frame getCurrentFrame()
	{
		return m_frames.get(m_frames.size() - 1);
	}

	/** @return the kept frame with the ID, or the nearest older one, or null */
	public synchronized Frame getFrame(int frameID)
	{
		Frame result = null;
		for(Frame frame : m_frames)
		{
			if(frame.id <= frameID)
				result = frame;
			else
				break;
		}
		return result;
	}

	public synchronized List<Frame> getFrames()
	{
		return new ArrayList<Frame>(m_frames);
	}

	public synchronized int getFirstFrameID()
	{
		return m_frames.get(0).id;
	}
}
