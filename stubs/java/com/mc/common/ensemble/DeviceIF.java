// Stand-in for the device cloud: the client's interface to one device of the stand-in cloud (locks, input, screen, hardware, SIMs, tunnels).
package com.mc.common.ensemble;

import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.event.callback.IAudioEvent;
import com.mc.common.event.callback.IBandwidthReceivedEvent;
import com.mc.common.event.callback.IDashboardStepEvent;
import com.mc.common.event.callback.IDeviceHardwareListener;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.common.event.callback.IDeviceUIEvent;
import com.mc.common.event.callback.IImageEvent;
import com.mc.common.event.callback.ISimcardStatusEvent;
import com.mc.common.util.tunnel.TunnelClient;
import com.mc.common.util.tunnel.TunnelInitInfo;
import com.mc.common.util.tunnel.deviceLog.DeviceLogSupport;
import com.mc.common.vport.ClientVirtualPortImpl;
import com.mc.common.vport.ClientVirutalPort;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.net.callback.INetStatusEvent;
import com.mc.net.cloud.CloudBeans;
import com.mc.net.cloud.CloudDevice;
import com.mc.netobjects.HardwareControl;
import com.mc.netobjects.LockDeviceResponse;
import com.mc.netobjects.PressKeys;
import com.mc.netobjects.SendHardwareData;
import com.mc.netobjects.SimCardResponse;
import com.mc.netobjects.SimCardStatus;
import com.mc.obmodel.Device;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The client's handle on one device of the stand-in cloud. It locks and releases the device,
 * sends it input (through its {@link KeyManager}), hardware changes and messages, and tells its
 * listeners of lock changes, new screen frames, hardware and SIM changes, on a thread of its own.
 * What the device was sent can be read back through {@link #getCloudDevice()} and the
 * read-back accessors below.
 */
public class DeviceIF implements CloudDevice.Listener
{
	private final EnsembleManager m_ensembleManager;
	private final Device m_device;
	private final CloudDevice m_cloudDevice;
	private final NetSession m_session;
	private final KeyManager m_keyManager;
	private final DeviceVideoQualityManager m_videoQualityManager;
	private final TivoControlManager m_tivoControlManager;
	private final LatencyStat m_latencyStat = new LatencyStat();
	private final DeviceLogSupport m_logSupport;
	/** How long a request without an answer takes to reach the stand-in cloud. */
	private static final long s_REQUEST_DELAY_MS = 200;

	private final ExecutorService m_events;

	private final List<IDeviceStatusEvent> m_statusListeners = new CopyOnWriteArrayList<IDeviceStatusEvent>();
	private final List<IDeviceHardwareListener> m_hardwareListeners = new CopyOnWriteArrayList<IDeviceHardwareListener>();
	private final List<ISimcardStatusEvent> m_simListeners = new CopyOnWriteArrayList<ISimcardStatusEvent>();
	private final List<IAudioEvent> m_audioListeners = new CopyOnWriteArrayList<IAudioEvent>();
	private final List<IBandwidthReceivedEvent> m_bandwidthListeners = new CopyOnWriteArrayList<IBandwidthReceivedEvent>();
	private final List<IDashboardStepEvent> m_scriptListeners = new CopyOnWriteArrayList<IDashboardStepEvent>();
	private final List<IImageEvent[]> m_imageListeners = new CopyOnWriteArrayList<IImageEvent[]>();

	private HardwareControl m_hardwareState;
	private boolean m_connected = false;
	private long m_lastActivity = System.currentTimeMillis();
	private boolean m_wasLocked = false;
	/** The user, customer and package usage IDs given when joining the wait queue. */
	private int[] m_queuedUsage = new int[3];
	private TunnelClient m_tunnel;
	private ClientVirutalPort m_virtualPort;
	private String m_virtualPortType;
	/** The device server's token: the device's serverToken in the data, blank by default. */
	private final String m_serverToken;
	private Object m_commandList;
	/** The last frame image sent (line deltas are counted against it). */
	private volatile java.awt.image.BufferedImage m_lastSent;

	DeviceIF(EnsembleManager ensembleManager, Device device, CloudDevice cloudDevice)
	{
		m_ensembleManager = ensembleManager;
		m_device = device;
		m_cloudDevice = cloudDevice;
		m_serverToken = cloudDevice.getRecord().get("serverToken", "");
		m_session = new NetSession(ensembleManager.getDataAccess().getCloud(), this);
		m_keyManager = new KeyManager(this);
		m_videoQualityManager = new DeviceVideoQualityManager(this);
		m_tivoControlManager = new TivoControlManager(this);
		m_logSupport = new DeviceLogSupport(this);
		m_events = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "Device events: " + cloudDevice.getName());
			t.setDaemon(true);
			return t;
		});
		m_hardwareState = readHardware();
		cloudDevice.addListener(this);
	}

	/** @return the stand-in cloud's device behind this interface, with all it was sent */
	public CloudDevice getCloudDevice()
	{
		return m_cloudDevice;
	}

	/** @return the session to the device's server; its listeners are this device's message listeners */
	public NetSession getSession()
	{
		return m_session;
	}

	public EnsembleManager getEnsembleManager()
	{
		return m_ensembleManager;
	}

	public Device getDevice()
	{
		return m_device;
	}

	public int getDeviceID()
	{
		return m_cloudDevice.getID();
	}

	public int getMCD()
	{
		return m_cloudDevice.getMCD();
	}

	public String getProperty(String name)
	{
		return m_cloudDevice.getProperty(name);
	}

	public String getDeviceLocation()
	{
		return m_cloudDevice.getLocation();
	}

	public String getServerAddress()
	{
		return m_ensembleManager.getDataAccess().getCloud().getServerAddress();
	}

	public String getServerToken()
	{
		return m_serverToken;
	}

	public String getServerTokenStr()
	{
		return m_serverToken;
	}

	private int userID()
	{
		return m_ensembleManager.getDataAccess().getMuser().getID();
	}

	private boolean ownedByMe()
	{
		return m_cloudDevice.getOwnerUserID() == userID();
	}

	/**
	 * @return the device's command list, made once by the creator and kept with the device
	 */
	public synchronized Object getCommandList(java.util.function.Function<DeviceIF, ?> creator)
	{
		if(m_commandList == null && creator != null)
			m_commandList = creator.apply(this);
		return m_commandList;
	}

	// ----- connection

	/**
	 * Connects to the device's server (in process here).
	 * @return true when connected; false when the device is offline
	 */
	public boolean connectToEnsemble(boolean wait)
	{
		m_connected = m_cloudDevice.isOnline();
		final IDeviceUIEvent callback = m_ensembleManager.getDeviceUICallback();
		if(callback != null)
		{
			m_events.execute(() -> {
				if(m_connected)
					callback.eventEnsembleConnectedEvent(this);
				else
					callback.eventEnsembleNotConnected(this);
			});
		}
		return m_connected;
	}

	public BridgeConnectionState getConnectionState()
	{
		if(!m_cloudDevice.isOnline())
			return BridgeConnectionState.DISCONNECTED;
		return BridgeConnectionState.ONLINE;
	}

	/** Marks the user as active on the device (resets its inactivity time). */
	public void setActivity()
	{
		m_lastActivity = System.currentTimeMillis();
		if(ownedByMe())
			m_cloudDevice.keepAlive();
	}

	/** @return when the user was last active on the device */
	public long getLastActivity()
	{
		return m_lastActivity;
	}

	public boolean isHardwareDevice()
	{
		return "Hardware".equalsIgnoreCase(m_cloudDevice.getPlatform());
	}

	// ----- locks and the queue

	public LockDeviceResponse lockDevice(boolean primary, boolean monitor, boolean test)
	{
		return lockDevice(primary, monitor, test, 0, 0, 0, null, 0, false, null, 0);
	}

	/**
	 * Asks the cloud to lock the device for the signed-in user. The second flag is the monitor
	 * lock (watching a shared device locks with it, and stopping releases the monitor lock).
	 * @return the cloud's answer: success, or the reason it refused
	 */
	public LockDeviceResponse lockDevice(boolean primary, boolean monitor, boolean test, int userUsageID,
			int customerUsageID, int customerPackageInstanceID, String reservationIDs, int billingCodeID,
			boolean hasCurrentReservation, String reservationMessage, int timeout)
	{
		setActivity();
		String reason = m_cloudDevice.lock(userID(), primary, test, monitor, userUsageID, customerUsageID,
				customerPackageInstanceID);
		LockDeviceResponse response = new LockDeviceResponse();
		CloudBeans.set(response, "Success", reason == null);
		CloudBeans.set(response, "Reason", reason == null ? "" : reason);
		CloudBeans.set(response, "DeviceID", getDeviceID());
		CloudBeans.set(response, "MCD", getMCD());
		if(reason == null)
			m_connected = true;
		m_session.deliver(response);
		return response;
	}

	/**
	 * Releases the named locks this user holds.
	 */
	public void unlockDevice(boolean primary, boolean test, boolean monitor, boolean subtest, boolean notify)
	{
		if(!ownedByMe())
		{
			// a user watching another's device releases only their own monitor lock
			if(monitor)
				m_session.getCloud().perform(() -> m_cloudDevice.unlockMonitor(userID()), s_REQUEST_DELAY_MS);
			return;
		}
		// a request without an answer: the cloud carries it out a moment later, as over a network,
		// in order with the program's other requests
		m_session.getCloud().perform(() -> m_cloudDevice.unlock(primary, test, monitor, subtest), s_REQUEST_DELAY_MS);
	}

	public boolean getIsLockedPrimary()
	{
		return ownedByMe() && m_cloudDevice.isLockedPrimary();
	}

	public boolean getIsLockedTest()
	{
		return ownedByMe() && m_cloudDevice.isLockedTest();
	}

	public boolean getIsLockedMonitor()
	{
		return m_cloudDevice.isMonitoredBy(userID());
	}

	public boolean getIsLockedSubtest()
	{
		return ownedByMe() && m_cloudDevice.isLockedSubtest();
	}

	public int getDeviceOwnerUserID()
	{
		return m_cloudDevice.getOwnerUserID();
	}

	public int getReservingUserID()
	{
		return m_cloudDevice.getReservingUserID();
	}

	public int getUserUsageID()
	{
		return ownedByMe() ? m_cloudDevice.getUserUsageID() : 0;
	}

	public int getCustomerUsageID()
	{
		return ownedByMe() ? m_cloudDevice.getCustomerUsageID() : 0;
	}

	/**
	 * Puts the user in the device's wait queue. When the device is (or becomes) available, the
	 * device's message listeners get a DeviceAvailableMessage.
	 * @return true when queued; false when the device is offline
	 */
	public boolean deviceEnqueueRequest(int userUsageID, int customerUsageID, int customerPackageInstanceID,
			String reservationIDs)
	{
		if(!m_cloudDevice.isOnline())
			return false;
		synchronized(this)
		{
			m_queuedUsage = new int[] { userUsageID, customerUsageID, customerPackageInstanceID };
		}
		m_cloudDevice.addWaitingUser(userID());
		tellIfAvailable();
		return true;
	}

	private void tellIfAvailable()
	{
		if(m_cloudDevice.isAvailable() && getWaitingForQueue())
		{
			Object message = CloudBeans.create("com.mc.netobjects.DeviceAvailableMessage");
			if(message instanceof com.mc.net.NetMessage)
			{
				CloudBeans.set(message, "DeviceID", getDeviceID());
				CloudBeans.set(message, "MCD", getMCD());
				m_session.deliver((com.mc.net.NetMessage)message);
			}
		}
	}

	/** Takes the user out of the device's wait queue. */
	public void deviceUnqueueRequest()
	{
		m_cloudDevice.removeWaitingUser(userID());
	}

	public boolean getWaitingForQueue()
	{
		return m_cloudDevice.isWaiting(userID());
	}

	/**
	 * Asks the cloud to acquire the device at once for the user waiting for it: when the user is
	 * in its wait queue and it is free, it is locked with the usage given on joining the queue.
	 * The listeners get its status.
	 */
	public void sendAcquireImmediateStatus()
	{
		final boolean fromQueue = getWaitingForQueue();
		if(fromQueue && m_cloudDevice.isAvailable())
		{
			int[] usage;
			synchronized(this)
			{
				usage = m_queuedUsage;
			}
			lockDevice(true, false, false, usage[0], usage[1], usage[2], "", 0, false, "", 0);
		}
		fireLockUpdate(fromQueue);
	}

	// ----- input and settings

	public KeyManager getKeyManager()
	{
		return m_keyManager;
	}

	public String getKeyMode()
	{
		return m_cloudDevice.getKeyMode();
	}

	public void setKeyMode(String keyMode)
	{
		m_cloudDevice.setKeyMode(keyMode);
	}

	/**
	 * Sends the keys of a press-keys message, with their hold times.
	 */
	public void sendPressKeys(PressKeys pressKeys)
	{
		StringBuilder keys = new StringBuilder();
		for(Object keyData : items(CloudBeans.get(pressKeys, "KeyData")))
		{
			String code = CloudBeans.getString(keyData, "VKeyCode");
			if(code != null)
				keys.append('[').append(code).append(']');
		}
		if(keys.length() == 0)
			keys.append("[?]");
		m_cloudDevice.key(keys.toString());
		if(keys.indexOf("[Power]") >= 0)
			m_cloudDevice.setPowerOn(true);
	}

	private static List<Object> items(Object value)
	{
		List<Object> result = new ArrayList<Object>();
		if(value instanceof Collection)
			result.addAll((Collection<?>)value);
		else if(value != null && value.getClass().isArray())
			for(int i = 0; i < Array.getLength(value); i++)
				result.add(Array.get(value, i));
		else if(value != null)
			result.add(value);
		return result;
	}

	public boolean getAudioEnabled()
	{
		return m_cloudDevice.isAudioEnabled();
	}

	public void setAudioEnabled(boolean enabled)
	{
		m_cloudDevice.setAudioEnabled(enabled);
	}

	// ----- hardware

	private HardwareControl readHardware()
	{
		HardwareControl control = new HardwareControl();
		CloudBeans.set(control, "EnableWallPower", m_cloudDevice.isChargerConnected());
		CloudBeans.set(control, "EnableBattery", m_cloudDevice.isBatteryConnected());
		CloudBeans.set(control, "EnableLowBattery", m_cloudDevice.isLowBatteryConnected());
		CloudBeans.set(control, "EnableRfSwitch", m_cloudDevice.isRfSwitchOn());
		CloudBeans.set(control, "EnableDataCable", m_cloudDevice.isDataCableConnected());
		CloudBeans.set(control, "EnableBrightLED", m_cloudDevice.isBrightLedOn());
		CloudBeans.set(control, "OrientationState", m_cloudDevice.getOrientation());
		return control;
	}

	/**
	 * @return the hardware state to change and then send with {@link #sendHardwareState()}
	 */
	public synchronized HardwareControl getHardwareState()
	{
		return m_hardwareState;
	}

	/**
	 * Sends the hardware state (as changed through {@link #getHardwareState()}) to the device.
	 * @return the state sent, or null when the device is not locked by this user
	 */
	public HardwareControl sendHardwareState()
	{
		if(!ownedByMe())
			return null;
		HardwareControl control;
		synchronized(this)
		{
			control = m_hardwareState;
		}
		int orientation = CloudBeans.getInt(control, "OrientationState", m_cloudDevice.getOrientation());
		if(orientation != m_cloudDevice.getOrientation())
			m_cloudDevice.setOrientation(orientation);
		m_cloudDevice.setHardware(
				CloudBeans.getBool(control, "EnableWallPower", m_cloudDevice.isChargerConnected()),
				CloudBeans.getBool(control, "EnableBattery", m_cloudDevice.isBatteryConnected()),
				CloudBeans.getBool(control, "EnableLowBattery", m_cloudDevice.isLowBatteryConnected()),
				CloudBeans.getBool(control, "EnableRfSwitch", m_cloudDevice.isRfSwitchOn()),
				CloudBeans.getBool(control, "EnableDataCable", m_cloudDevice.isDataCableConnected()),
				CloudBeans.getBool(control, "EnableBrightLED", m_cloudDevice.isBrightLedOn()));
		return control;
	}

	public int getOrientationState()
	{
		return m_cloudDevice.getOrientation();
	}

	public boolean isPhonePowerOn()
	{
		return m_cloudDevice.isPowerOn();
	}

	public boolean isLcdLightOn()
	{
		return m_cloudDevice.isLcdLightOn();
	}

	public boolean getKeylightOn()
	{
		return m_cloudDevice.isKeylightOn();
	}

	// ----- SIM cards

	public boolean isSimSwitchAvailable()
	{
		return m_cloudDevice.hasSimSwitch();
	}

	public boolean isLocalSimPresent()
	{
		return !m_cloudDevice.hasSimSwitch() && m_cloudDevice.getRecord().getBool("localSim", true);
	}

	public boolean isSimConnected()
	{
		return m_cloudDevice.getConnectedSimPosition() > 0;
	}

	public int getSimSwitchJumper()
	{
		return m_cloudDevice.hasSimSwitch() ? m_cloudDevice.getMCD() : 0;
	}

	public int getSimcardConnectedPosition()
	{
		return m_cloudDevice.getConnectedSimPosition();
	}

	public SimCardStatus[] getSimCardsStatusSync()
	{
		List<SimCardStatus> result = new ArrayList<SimCardStatus>();
		for(CloudDevice.Sim sim : m_cloudDevice.getSims())
		{
			SimCardStatus status = new SimCardStatus();
			CloudBeans.set(status, "SimPosition", sim.position);
			CloudBeans.set(status, "SimPresent", true);
			CloudBeans.set(status, "SimAvailable", sim.lockedByDevice == 0 || sim.lockedByDevice == getDeviceID());
			CloudBeans.set(status, "LockedByDevice", sim.lockedByDevice);
			result.add(status);
		}
		return result.toArray(new SimCardStatus[0]);
	}

	/**
	 * Same as {@link #getSimCardsStatusSync()}, telling the status listener of start and end.
	 */
	public SimCardStatus[] getSimCardsStatusSync(int timeout, String message, INetStatusEvent statusListener)
	{
		if(statusListener != null)
			statusListener.netStatusStartEvent(message);
		SimCardStatus[] result = getSimCardsStatusSync();
		if(statusListener != null)
			statusListener.netStatusEndEvent(message, null);
		return result;
	}

	/** Connects the SIM card at the position; the SIM listeners are told how it went. */
	public void lockSimcard(int position)
	{
		final String reason = m_cloudDevice.lockSim(position);
		fireSim(position, reason == null, reason == null ? "" : reason);
	}

	/**
	 * Connects the SIM card at the position and waits for the answer.
	 * @param message what the user is told meanwhile
	 * @param dialogs where messages can be shown (unused: the stand-in answers at once)
	 * @return the answer: connected or not, with the reason
	 */
	public SimCardResponse lockSimcardSync(int position, String message, Object dialogs)
	{
		String reason = m_cloudDevice.lockSim(position);
		SimCardResponse response = new SimCardResponse();
		CloudBeans.set(response, "IsConnected", reason == null);
		CloudBeans.set(response, "SimPosition", position);
		CloudBeans.set(response, "Reason", reason == null ? "" : reason);
		fireSim(position, reason == null, reason == null ? "" : reason);
		return response;
	}

	public void unlockSimcard()
	{
		int position = m_cloudDevice.getConnectedSimPosition();
		m_cloudDevice.unlockSim();
		fireSim(position, false, "");
	}

	private void fireSim(final int position, final boolean locked, final String reason)
	{
		m_events.execute(() -> {
			for(ISimcardStatusEvent listener : m_simListeners)
				listener.eventSimLockUpdate(this, position, locked, reason);
		});
	}

	// ----- screen

	public TivoControlManager getTivoControlManager()
	{
		return m_tivoControlManager;
	}

	public DeviceVideoQualityManager getVideoQualityManager()
	{
		return m_videoQualityManager;
	}

	/** @return the ID of the frame on the device's screen now */
	public int getVideoFrameID()
	{
		return m_cloudDevice.getCurrentFrame().id;
	}

	public int getVideoFrameID(int displayPriority)
	{
		return getVideoFrameID();
	}

	/**
	 * Adds a listener of the screen's frames for a display (0: main screen, 1: second screen);
	 * it gets the current frame at once when the device is locked by this user.
	 */
	public void addTivoListener(IImageEvent listener, int displayPriority)
	{
		if(listener == null)
			return;
		m_imageListeners.add(new IImageEvent[] { listener });
		if(ownedByMe() || m_cloudDevice.isLockedMonitor())
		{
			final CloudDevice.Frame frame = m_cloudDevice.getCurrentFrame();
			m_events.execute(() -> listener.eventImageData(send(frame, displayPriority), true));
		}
	}

	public void removeTivoListener(IImageEvent listener, int displayPriority)
	{
		for(IImageEvent[] entry : m_imageListeners)
			if(entry[0] == listener)
				m_imageListeners.remove(entry);
	}

	// ----- listeners

	public void addListener(IDeviceStatusEvent listener)
	{
		if(listener != null && !m_statusListeners.contains(listener))
			m_statusListeners.add(listener);
	}

	public void removeListener(IDeviceStatusEvent listener)
	{
		m_statusListeners.remove(listener);
	}

	public void addHardwareEventListener(IDeviceHardwareListener listener)
	{
		if(listener != null)
			m_hardwareListeners.add(listener);
	}

	public void removeHardwareEventListener(IDeviceHardwareListener listener)
	{
		m_hardwareListeners.remove(listener);
	}

	public void addSimListener(ISimcardStatusEvent listener)
	{
		if(listener != null && !m_simListeners.contains(listener))
			m_simListeners.add(listener);
	}

	public void removeSimListener(ISimcardStatusEvent listener)
	{
		m_simListeners.remove(listener);
	}

	public void addAudioListener(IAudioEvent listener)
	{
		if(listener != null && !m_audioListeners.contains(listener))
			m_audioListeners.add(listener);
	}

	public void removeAudioListener(IAudioEvent listener)
	{
		m_audioListeners.remove(listener);
	}

	/**
	 * A block of the device's speaker audio arrives from its server: the audio listeners get it
	 * while the device's audio is on, and nothing happens while it is off.
	 */
	public void receiveSpeakerAudio(final byte[] data)
	{
		if(!m_cloudDevice.isAudioEnabled() || data == null)
			return;
		for(IAudioEvent listener : m_audioListeners)
			listener.eventAudioData(data, true);
	}

	public void addBandwidthListener(IBandwidthReceivedEvent listener)
	{
		if(listener != null)
			m_bandwidthListeners.add(listener);
	}

	public void removeBandwidthListener(IBandwidthReceivedEvent listener)
	{
		m_bandwidthListeners.remove(listener);
	}

	public void addRemoteScriptExecutionListener(IDashboardStepEvent listener)
	{
		if(listener != null)
			m_scriptListeners.add(listener);
	}

	public void removeRemoteScriptExecutionListener(IDashboardStepEvent listener)
	{
		m_scriptListeners.remove(listener);
	}

	public void addMessageListener(INetMessageEvent listener)
	{
		m_session.addMessageListener(listener);
	}

	public void removeMessageListener(INetMessageEvent listener)
	{
		m_session.removeMessageListener(listener);
	}

	// ----- latency, audio, log

	public LatencyStat getLatencyStat()
	{
		return m_latencyStat;
	}

	public boolean getLatencyStatAvailable()
	{
		return m_latencyStat.latencyStatAvailable();
	}

	/**
	 * Measures the time the in-process cloud takes to answer, and tells the bandwidth listeners.
	 */
	public void measureLatency(int bytes)
	{
		long start = System.nanoTime();
		byte[] copy = new byte[Math.max(0, bytes)];
		System.arraycopy(copy, 0, new byte[copy.length], 0, copy.length);
		long nanos = Math.max(1, System.nanoTime() - start);
		reportLink(nanos, bytes / 1024.0 / (nanos / 1.0e9));
	}

	public DeviceLogSupport getLogSupport()
	{
		return m_logSupport;
	}

	// ----- marked scripts: per device in the cloud's data file as
	// <markedScript id="..." keys="[Menu]..." runMillis="..." fails="..."/>; the keys are sent when it starts

	private com.mc.net.cloud.CloudRecord markedScript(int scriptID)
	{
		for(com.mc.net.cloud.CloudRecord script : m_cloudDevice.getRecord().getChildren("markedScript"))
			if(script.getInt("id", -1) == scriptID)
				return script;
		return null;
	}

	/** @return when the marked script was started (ms), or 0 when it is not started */
	private long markedScriptStart(int scriptID)
	{
		String start = m_cloudDevice.getSetting("markedScript." + scriptID);
		return start == null ? 0 : Long.parseLong(start);
	}

	public boolean checkMarkedScriptAvailable(int scriptID)
	{
		return markedScript(scriptID) != null;
	}

	public void startMarkedScript(int scriptID, Object parameters)
	{
		com.mc.net.cloud.CloudRecord script = markedScript(scriptID);
		if(script == null)
			return;
		final long started = System.currentTimeMillis();
		final String name = script.get("name", "Marked script " + scriptID);
		m_cloudDevice.putSetting("markedScript." + scriptID, String.valueOf(started));
		m_cloudDevice.command("marked script " + scriptID);
		m_cloudDevice.stepStart("=== " + name + " ===", started);
		m_cloudDevice.stepStart(name, started);
		m_cloudDevice.stepStart("actions: press " + script.get("keys", ""), System.currentTimeMillis());
		m_keyManager.sendString(script.get("keys", ""), getKeyMode(), 100, 200);
		m_cloudDevice.stepEnd("actions: press " + script.get("keys", ""), 0, System.currentTimeMillis() - started);
		final int runMillis = script.getInt("runMillis", 0);
		final int returnCode = script.getBool("fails", false) ? 1 : 0;
		CompletableFuture.runAsync(() -> m_cloudDevice.stepEnd(name, returnCode, runMillis),
				CompletableFuture.delayedExecutor(runMillis, TimeUnit.MILLISECONDS));
	}

	/** @return true while the started script's run time (runMillis) has not passed */
	public boolean checkMarkedScriptRunning(int scriptID)
	{
		com.mc.net.cloud.CloudRecord script = markedScript(scriptID);
		long start = markedScriptStart(scriptID);
		return script != null && start != 0 && System.currentTimeMillis() - start < script.getInt("runMillis", 0);
	}

	/** @return true when the script was started, has run to its end and does not fail */
	public boolean checkMarkedScriptSuccess(int scriptID)
	{
		com.mc.net.cloud.CloudRecord script = markedScript(scriptID);
		return script != null && markedScriptStart(scriptID) != 0 && !checkMarkedScriptRunning(scriptID)
				&& !script.getBool("fails", false);
	}

	public void discardMarkedScript(int scriptID)
	{
		m_cloudDevice.putSetting("markedScript." + scriptID, null);
		m_cloudDevice.command("discarded marked script " + scriptID);
	}

	// ----- tunnels and virtual ports (loopback only)

	/**
	 * Opens a tunnel of the type to the device, listening on this machine's loopback address.
	 * @return true when the tunnel is open
	 */
	public boolean initTunneling(TunnelInitInfo.Type type, TunnelClient.RecieveConnectionUpdates updates)
	{
		terminateTunnel(false);
		TunnelClient tunnel = new TunnelClient(new TunnelInitInfo(type, this), updates);
		if(!tunnel.connect())
			return false;
		synchronized(this)
		{
			m_tunnel = tunnel;
		}
		m_cloudDevice.command("tunnel " + type + " opened at " + tunnel.getConnectionUrl());
		return true;
	}

	public void terminateTunnel(boolean wait)
	{
		TunnelClient tunnel;
		synchronized(this)
		{
			tunnel = m_tunnel;
			m_tunnel = null;
		}
		if(tunnel != null)
		{
			tunnel.close();
			m_cloudDevice.command("tunnel closed");
		}
	}

	/** @return the address to point a client at, or null when no tunnel is open */
	public synchronized String getTunnelConnectionUrl()
	{
		return m_tunnel == null ? null : m_tunnel.getConnectionUrl();
	}

	/**
	 * Connects a virtual port of the type to the device, on this machine's loopback address.
	 * @return where the port can be reached, or null when it could not be made
	 */
	public String connectVirtualPort(String type)
	{
		disconnectVirtualPort();
		try
		{
			ClientVirutalPort port = ClientVirtualPortImpl.getVirtualPortImpl(type);
			String address = port.connect(this);
			if(address == null)
				return null;
			synchronized(this)
			{
				m_virtualPort = port;
				m_virtualPortType = type;
			}
			m_cloudDevice.command("virtual port " + type + " at " + address);
			return address;
		}
		catch(ClientVirutalPort.UnsupportedVirtualPortImplException e)
		{
			Log.error(e);
			return null;
		}
	}

	public void disconnectVirtualPort()
	{
		ClientVirutalPort port;
		synchronized(this)
		{
			port = m_virtualPort;
			m_virtualPort = null;
			m_virtualPortType = null;
		}
		if(port != null)
			port.disconnect();
	}

	/** @return the type of the connected virtual port, or null */
	public synchronized String getVirtualPortType()
	{
		return m_virtualPortType;
	}

	// ----- events from the cloud's device

	private void fireLockUpdate(final boolean fromWaitQueue)
	{
		final boolean primary = getIsLockedPrimary();
		final boolean test = getIsLockedTest();
		final boolean monitor = getIsLockedMonitor();
		final com.mc.netobjects.DeviceUpdate update = m_ensembleManager.createDeviceUpdate(m_cloudDevice);
		m_events.execute(() -> {
			for(IDeviceStatusEvent listener : m_statusListeners)
			{
				listener.eventStatusUpdate(update);
				listener.eventDeviceLockUpdate(this, primary, test, monitor, fromWaitQueue, false);
			}
		});
	}

	@Override
	public void deviceChanged(CloudDevice device, String what)
	{
		switch(what)
		{
			case "lock":
			{
				boolean locked = ownedByMe() && device.isLocked() || device.isMonitoredBy(userID());
				boolean wasLocked;
				synchronized(this)
				{
					wasLocked = m_wasLocked;
					m_wasLocked = locked;
				}
				fireLockUpdate(false);
				tellIfAvailable();
				if(locked && !wasLocked)
					fireFrame(device.getCurrentFrame());
				else if(!locked && wasLocked)
				{
					m_events.execute(() -> {
						for(IImageEvent[] entry : m_imageListeners)
							entry[0].eventClearImage();
					});
				}
				break;
			}
			case "hardware":
			{
				synchronized(this)
				{
					m_hardwareState = readHardware();
				}
				final SendHardwareData data = new SendHardwareData();
				CloudBeans.set(data, "MCD", device.getMCD());
				CloudBeans.set(data, "HardwareControl", getHardwareState());
				CloudBeans.set(data, "OrientationState", device.getOrientation());
				m_events.execute(() -> {
					for(IDeviceHardwareListener listener : m_hardwareListeners)
						listener.eventDeviceHardwareUpdate(this, data);
				});
				break;
			}
			case "frame":
				if(ownedByMe() && device.isLocked() || device.isLockedMonitor())
					fireFrame(device.getCurrentFrame());
				break;
			default:
				break;
		}
	}

	/**
	 * Tells the user-interface callback of a notice of the device's server (see
	 * {@link CloudDevice.Listener#deviceNotice}), on the device's event thread.
	 */
	void notice(final String kind, final String title, final String text, final int minutes)
	{
		final IDeviceUIEvent callback = m_ensembleManager.getDeviceUICallback();
		if(callback == null)
			return;
		m_events.execute(() -> {
			switch(kind)
			{
				case "timeoutNear":
					callback.eventDeviceTimeoutNear(this, minutes);
					break;
				case "revoked":
					callback.eventDeviceLockRevoked(this, text);
					break;
				case "revokedFromQueue":
					callback.eventDeviceRevokedFromQueue(this, text);
					break;
				case "revokeAhead":
					callback.eventDeviceRevokeAheadWarning(this, title, text);
					break;
				case "reservationNear":
					callback.eventDeviceReservationNear(this, minutes);
					break;
				default:
					callback.eventEnsembleInfoMessage(title, text);
					break;
			}
		});
	}

	/** Tells the script listeners (the execution log) of a step the device runs. */
	@Override
	public void deviceStep(CloudDevice device, final String name, final long startTime, final boolean end, final int returnCode,
			final long elapsedMillis)
	{
		m_events.execute(() -> {
			for(IDashboardStepEvent listener : m_scriptListeners)
			{
				if(end)
				{
					com.mc.netobjects.DashboardStepEnd step = new com.mc.netobjects.DashboardStepEnd();
					step.setReturnCode(returnCode);
					step.setElapsedTime(elapsedMillis);
					listener.stepEnd(step);
				}
				else
				{
					com.mc.netobjects.DashboardStepStart step = new com.mc.netobjects.DashboardStepStart();
					step.setStepName(name);
					step.setStartTime(startTime);
					listener.stepStart(step);
				}
			}
		});
	}

	/** The device's speaker sound reaches the audio listeners. */
	@Override
	public void deviceSound(CloudDevice device, byte[] block)
	{
		receiveSpeakerAudio(block);
	}

	private void fireFrame(CloudDevice.Frame frame)
	{
		if(!m_tivoControlManager.isPaused())
			showFrame(frame);
	}

	/** Sends a frame to the image listeners. */
	void showFrame(final CloudDevice.Frame frame)
	{
		m_events.execute(() -> {
			final ImageWrapper image = send(frame, 0);
			for(IImageEvent[] entry : m_imageListeners)
				entry[0].eventImageData(image, true);
		});
	}

	/**
	 * @return the frame as the device's server sends it: at the zoom set, with the compression set;
	 *         the time this took and the bytes sent are reported as the link's latency and bandwidth
	 */
	ImageWrapper send(CloudDevice.Frame frame, int displayPriority)
	{
		long start = System.nanoTime();
		java.awt.image.BufferedImage image = m_videoQualityManager.applyZoom(frame.image);
		int bytes = m_videoQualityManager.encodedSize(image, m_lastSent);
		m_lastSent = image;
		long nanos = Math.max(1, System.nanoTime() - start);
		reportLink(nanos, bytes / 1024.0 / (nanos / 1.0e9));
		return new ImageWrapper(image, frame.id, displayPriority, com.mc.common.device_bridge.Orientation.valueOf(m_cloudDevice.getOrientation()));
	}

	/** Records the link's latency and bandwidth (KB/s) and tells the bandwidth listeners (the delay in nanoseconds). */
	private void reportLink(long nanos, double bandwidth)
	{
		m_latencyStat.record(nanos / 1000000.0, bandwidth);
		for(IBandwidthReceivedEvent listener : m_bandwidthListeners)
			listener.bandWidthReceived(getMCD(), bandwidth, nanos);
	}

	// ----- read-back of what the device was sent

	/** @return every input in order: keys, touches, swipes and texts */
	public List<String> getSentInputs()
	{
		return m_cloudDevice.getInputs();
	}

	public List<String> getSentKeys()
	{
		return m_cloudDevice.getKeys();
	}

	public List<String> getSentTouches()
	{
		return m_cloudDevice.getTouches();
	}

	public List<String> getSentSwipes()
	{
		return m_cloudDevice.getSwipes();
	}

	public List<String> getSentTexts()
	{
		return m_cloudDevice.getTexts();
	}

	public List<String> getSentSms()
	{
		return m_cloudDevice.getSms();
	}

	public List<String> getSentFiles()
	{
		return m_cloudDevice.getFiles();
	}

	/** @return the installed applications: name to version */
	public Map<String, String> getInstalledApplications()
	{
		return m_cloudDevice.getApplications();
	}

	@Override
	public String toString()
	{
		return "DeviceIF[" + m_cloudDevice.getName() + ", MCD " + getMCD() + "]";
	}
}
