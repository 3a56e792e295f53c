// Stand-in for the device cloud: the device services of the stand-in cloud (traces and file blocks, cleanup scripts, Brew, applications, tips, team notes).
package com.mc.net.cloud;

import com.mc.api.device.DeviceApplicationManager;
import com.mc.api.util.ApplicationDescriptorUtils;
import com.mc.common.Compression;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.netobjects.ApplicationFileDescriptor;
import com.mc.netobjects.ApplicationInfoRequest;
import com.mc.netobjects.ApplicationInfoResponse;
import com.mc.netobjects.ApplistResponse;
import com.mc.netobjects.BinaryData;
import com.mc.netobjects.BlockData;
import com.mc.netobjects.BrewDownloadFileResponse;
import com.mc.netobjects.BrewOperationRequest;
import com.mc.netobjects.BrewOperationResponse;
import com.mc.netobjects.CleanupScriptObject;
import com.mc.netobjects.DeleteBrewApplication;
import com.mc.netobjects.DeviceId;
import com.mc.netobjects.DeviceUsageTip;
import com.mc.netobjects.DeviceUsageTipsRequest;
import com.mc.netobjects.DeviceUsageTipsResponse;
import com.mc.netobjects.DeviceWikiCustomerTeamNote;
import com.mc.netobjects.DownloadBrewFile;
import com.mc.netobjects.PcapBlockData;
import com.mc.netobjects.PcapResponse;
import com.mc.netobjects.ReloadCleanupScripts;
import com.mc.netobjects.RequestAvailableCleanupScripts;
import com.mc.netobjects.RequestRunCleanupScriptset;
import com.mc.netobjects.RequestStopCleanupScriptset;
import com.mc.netobjects.RequestUpdateCleanupScriptsetStatus;
import com.mc.netobjects.ResponseAvailableCleanupScripts;
import com.mc.netobjects.ResponseCleanupScriptsetStatus;
import com.mc.netobjects.SaveDeviceCustomerWikiTeamNoteRequest;
import com.mc.netobjects.SaveDeviceCustomerWikiTeamNoteResponce;
import com.mc.netobjects.StartTrace;
import com.mc.netobjects.TraceResponse;
import com.mc.obmodel.DataAccess;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Device services of the stand-in cloud, each answered from the cloud's state:
 * <ul>
 * <li>network traces: between StartTrace and StopTrace every screen change of the device is kept
 * as one packet of a pcap file (link type USER0), sent back in compressed blocks on a PcapRequest;</li>
 * <li>the application list ({@code <app label process/>} entries of the data file and the installed
 * applications) as XML, sent in compressed blocks on an ApplistRequest;</li>
 * <li>cleanup scripts per device ({@code <cleanupScript .../>} entries), run in the background;</li>
 * <li>Brew operations on devices whose record has IsBrewDevice="true";</li>
 * <li>application information from the application library, usage tips and team notes.</li>
 * </ul>
 */
final class CloudServices
{
	/** Bytes of a file per block of a transfer. */
	private static final int s_BLOCK_SIZE = 16 * 1024;
	/** Time a device takes to send one block. */
	private static final long s_BLOCK_MILLIS = 100;
	/** pcap link type for a user-defined protocol (DLT_USER0). */
	private static final int s_LINKTYPE_USER0 = 147;

	/** A trace being taken on a device: one packet per drawn frame. */
	private static final class Trace implements CloudDevice.Listener
	{
		final String fileName;
		final long maxBytes;
		final ByteArrayOutputStream packets = new ByteArrayOutputStream();

		Trace(String fileName, long maxBytes)
		{
			this.fileName = fileName;
			this.maxBytes = maxBytes;
		}

		@Override
		public synchronized void deviceChanged(CloudDevice device, String what)
		{
			if(!"frame".equals(what))
				return;
			CloudDevice.Frame frame = device.getCurrentFrame();
			byte[] payload = (frame.id + " " + frame.input).getBytes(StandardCharsets.UTF_8);
			if(24 + packets.size() + 16 + payload.length > maxBytes)
				return;
			long millis = frame.date.getTime();
			ByteBuffer header = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
			header.putInt((int)(millis / 1000)).putInt((int)(millis % 1000) * 1000).putInt(payload.length).putInt(payload.length);
			packets.write(header.array(), 0, 16);
			packets.write(payload, 0, payload.length);
		}

		/** @return the pcap file: the global header and the packets */
		synchronized byte[] toPcap()
		{
			ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
			header.putInt(0xa1b2c3d4).putShort((short)2).putShort((short)4).putInt(0).putInt(0)
					.putInt((int)Math.min(Integer.MAX_VALUE, maxBytes)).putInt(s_LINKTYPE_USER0);
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			file.write(header.array(), 0, 24);
			file.write(packets.toByteArray(), 0, packets.size());
			return file.toByteArray();
		}
	}

	/** A cleanup script running on a device. */
	private static final class Run
	{
		final CleanupScriptObject script;
		final long started = System.currentTimeMillis();
		ScheduledFuture<?> completion;

		Run(CleanupScriptObject script)
		{
			this.script = script;
		}
	}

	private final StandInCloud m_cloud;
	private final ScheduledExecutorService m_timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Stand-in cloud device services");
		t.setDaemon(true);
		return t;
	});
	private final Map<Integer, Trace> m_traces = new HashMap<Integer, Trace>();
	/** Trace files per device, by file name. */
	private final Map<Integer, Map<String, byte[]>> m_traceFiles = new HashMap<Integer, Map<String, byte[]>>();
	private final Map<Integer, List<CleanupScriptObject>> m_scripts = new HashMap<Integer, List<CleanupScriptObject>>();
	private final Map<Integer, Run> m_runs = new HashMap<Integer, Run>();
	/** Team notes per device MCD and customer ("mcd:customerID"). */
	private final Map<String, List<DeviceWikiCustomerTeamNote>> m_notes = new HashMap<String, List<DeviceWikiCustomerTeamNote>>();
	private int m_nextNoteID = 1;

	CloudServices(StandInCloud cloud)
	{
		m_cloud = cloud;
	}

	private static CloudDevice deviceOf(NetSession session)
	{
		DeviceIF device = session.getDevice();
		return device == null ? null : device.getCloudDevice();
	}

	/** @return the client's data access behind the session, or null */
	private static DataAccess dataAccessOf(NetSession session)
	{
		if(session.getAttachment() instanceof DataAccess)
			return (DataAccess)session.getAttachment();
		DeviceIF device = session.getDevice();
		return device == null ? null : device.getEnsembleManager().getDataAccess();
	}

	// ----- traces and file blocks

	NetMessage startTrace(NetSession session, NetMessage message)
	{
		StartTrace request = (StartTrace)message;
		CloudDevice device = deviceOf(session);
		TraceResponse response = new TraceResponse();
		response.setOutPutFileName(request.getOutPutFileName());
		if(device == null)
		{
			response.setResponse(1);
			return response;
		}
		long maxMegabytes;
		try
		{
			maxMegabytes = Long.parseLong(request.getMaxPcapSize().trim());
		}
		catch(RuntimeException e)
		{
			maxMegabytes = 20;
		}
		Trace trace = new Trace(request.getOutPutFileName() == null ? "default" : request.getOutPutFileName(),
				Math.max(1, maxMegabytes) * 1024 * 1024);
		Trace old;
		synchronized(this)
		{
			old = m_traces.put(device.getID(), trace);
		}
		if(old != null)
			device.removeListener(old);
		device.addListener(trace);
		device.command("trace started: " + trace.fileName);
		response.setResponse(0);
		return response;
	}

	/** Ends the device's trace and keeps its file; answers 1 when no trace was running. */
	NetMessage stopTrace(NetSession session, NetMessage message)
	{
		CloudDevice device = deviceOf(session);
		TraceResponse response = new TraceResponse();
		Trace trace;
		synchronized(this)
		{
			trace = device == null ? null : m_traces.remove(device.getID());
			if(trace != null)
				m_traceFiles.computeIfAbsent(device.getID(), k -> new HashMap<String, byte[]>()).put(trace.fileName, trace.toPcap());
		}
		if(trace == null)
		{
			response.setResponse(1);
			return response;
		}
		device.removeListener(trace);
		device.command("trace stopped: " + trace.fileName);
		response.setResponse(0);
		response.setOutPutFileName(trace.fileName);
		return response;
	}

	/** @return the data cut into blocks, each compressed */
	private static List<byte[]> blocks(byte[] data)
	{
		List<byte[]> result = new ArrayList<byte[]>();
		for(int start = 0; start < data.length; start += s_BLOCK_SIZE)
		{
			byte[] block = new byte[Math.min(s_BLOCK_SIZE, data.length - start)];
			System.arraycopy(data, start, block, 0, block.length);
			result.add(Compression.compress(block));
		}
		return result;
	}

	/** Waits as long as a device takes to send a block, so the receiver is listening by then. */
	private static boolean pause()
	{
		try
		{
			Thread.sleep(s_BLOCK_MILLIS);
			return true;
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** Sends a trace file of the device in blocks to the device's listeners; an unknown file comes as no blocks. */
	NetMessage pcap(NetSession session, NetMessage message)
	{
		CloudDevice device = deviceOf(session);
		String name = CloudBeans.getString(message, "name");
		byte[] file;
		synchronized(this)
		{
			Map<String, byte[]> files = device == null ? null : m_traceFiles.get(device.getID());
			file = files == null ? null : files.get(name);
		}
		List<byte[]> blocks = blocks(file == null ? new byte[0] : file);
		if(blocks.isEmpty() && pause())
		{
			PcapResponse response = new PcapResponse();
			response.setBlockCounts(0);
			session.deliver(response);
		}
		for(int i = 0; i < blocks.size() && pause(); i++)
		{
			PcapBlockData block = new PcapBlockData();
			block.setBlockOrder(i);
			block.setBlockData(blocks.get(i));
			PcapResponse response = new PcapResponse();
			response.setBlockCounts(blocks.size());
			response.setPcapBlockData(block);
			session.deliver(response);
		}
		return null;
	}

	/**
	 * Sends the device's application list in blocks: an XML element per application with its
	 * label and process name, on one line each.
	 */
	NetMessage applist(NetSession session, NetMessage message)
	{
		CloudDevice device = deviceOf(session);
		if(device == null)
			return null;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<applist>");
		for(CloudRecord app : device.getRecord().getChildren("app"))
			xml.append(appElement(app.get("label", ""), app.get("process", "")));
		for(String installed : device.getApplications().keySet())
			xml.append(appElement(installed, installed));
		xml.append("</applist>\n");
		List<byte[]> blocks = blocks(xml.toString().getBytes(StandardCharsets.UTF_8));
		for(int i = 0; i < blocks.size() && pause(); i++)
		{
			BlockData block = new BlockData();
			block.setBlockOrder(i);
			block.setBlockData(blocks.get(i));
			ApplistResponse response = new ApplistResponse();
			response.setBlockCounts(blocks.size());
			response.setBlockData(block);
			session.deliver(response);
		}
		return null;
	}

	private static String appElement(String label, String process)
	{
		return "<app label=\"" + escape(label) + "\" process=\"" + escape(process) + "\"/>";
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ----- cleanup scripts

	/** @return the device's scripts, read from its data-file entries on first use */
	private synchronized List<CleanupScriptObject> scripts(CloudDevice device)
	{
		List<CleanupScriptObject> scripts = m_scripts.get(device.getID());
		if(scripts == null)
		{
			scripts = new ArrayList<CleanupScriptObject>();
			for(CloudRecord record : device.getRecord().getChildren("cleanupScript"))
			{
				CleanupScriptObject script = new CleanupScriptObject();
				CloudBeans.fill(script, record.getProperties());
				scripts.add(script);
			}
			m_scripts.put(device.getID(), scripts);
		}
		return scripts;
	}

	private static CloudRecord scriptRecord(CloudDevice device, CleanupScriptObject script)
	{
		for(CloudRecord record : device.getRecord().getChildren("cleanupScript"))
			if(record.getInt("ScriptsetID", -1) == script.getScriptsetID() && Objects.equals(record.get("ScriptPath"), script.getScriptPath()))
				return record;
		return null;
	}

	private static boolean sameScript(CleanupScriptObject a, CleanupScriptObject b)
	{
		return a.getScriptsetID() == b.getScriptsetID() && a.getProjectID() == b.getProjectID()
				&& Objects.equals(a.getScriptPath(), b.getScriptPath());
	}

	private static CleanupScriptObject copy(CleanupScriptObject script)
	{
		CleanupScriptObject result = new CleanupScriptObject();
		result.fromCleanupScriptObject(script);
		return result;
	}

	/** Administrators see every script; others only those done and visible. */
	NetMessage availableScripts(NetSession session, NetMessage message)
	{
		RequestAvailableCleanupScripts request = (RequestAvailableCleanupScripts)message;
		CloudDevice device = deviceOf(session);
		if(device == null)
			device = m_cloud.getDevice(request.getDeviceID());
		if(device == null)
			return null;
		List<CleanupScriptObject> result = new ArrayList<CleanupScriptObject>();
		synchronized(this)
		{
			for(CleanupScriptObject script : scripts(device))
				if(request.getIsAdmin() || (script.getIsDone() && script.getIsVisible()))
					result.add(copy(script));
		}
		ResponseAvailableCleanupScripts response = new ResponseAvailableCleanupScripts();
		response.setCleanupScriptObject(result.toArray(new CleanupScriptObject[0]));
		return response;
	}

	/**
	 * Runs a script on the device: the device is being cleaned for the script's run time
	 * (runMillis), then the status goes to the device's listeners. A script with fails="true", or
	 * one the device doesn't have, fails; a successful one with removesApplications="true" removes
	 * the installed applications.
	 */
	NetMessage runScript(final NetSession session, NetMessage message)
	{
		final CloudDevice device = deviceOf(session);
		final CleanupScriptObject script = ((RequestRunCleanupScriptset)message).getCleanupScriptObject();
		if(device == null || script == null)
			return null;
		final CloudRecord record = scriptRecord(device, script);
		final Run run = new Run(script);
		synchronized(this)
		{
			if(m_runs.containsKey(device.getID()))
			{
				session.deliver(status(script, false, false));
				return null;
			}
			m_runs.put(device.getID(), run);
			device.setBeingCleaned(true);
			device.command("cleanup script " + script.getScriptName());
			final long started = run.started;
			device.stepStart("=== " + script.getScriptName() + " ===", started);
			device.stepStart(script.getScriptPath() == null ? script.getScriptName() : script.getScriptPath(), started);
			run.completion = m_timer.schedule(() -> {
				boolean success = record != null && !record.getBool("fails", false);
				synchronized(CloudServices.this)
				{
					if(m_runs.get(device.getID()) != run)
						return;
					m_runs.remove(device.getID());
				}
				if(success && record.getBool("removesApplications", false))
				{
					long removing = System.currentTimeMillis();
					device.stepStart("actions: remove all applications", removing);
					device.removeAllApplications();
					device.stepEnd("actions: remove all applications", 0, System.currentTimeMillis() - removing);
				}
				device.stepEnd(script.getScriptName(), success ? 0 : 1, System.currentTimeMillis() - started);
				device.setBeingCleaned(false);
				session.deliver(status(script, success, false));
			}, record == null ? 0 : record.getInt("runMillis", 2000), TimeUnit.MILLISECONDS);
		}
		return null;
	}

	/** Stops the script running on the device; the status says it was stopped by force. */
	NetMessage stopScript(NetSession session, NetMessage message)
	{
		CloudDevice device = deviceOf(session);
		CleanupScriptObject script = ((RequestStopCleanupScriptset)message).getCleanupScriptObject();
		if(device == null || script == null)
			return null;
		Run run;
		synchronized(this)
		{
			run = m_runs.get(device.getID());
			if(run == null || !sameScript(run.script, script))
				return null;
			m_runs.remove(device.getID());
			run.completion.cancel(false);
		}
		device.stepEnd(script.getScriptName(), 2, System.currentTimeMillis() - run.started);
		device.setBeingCleaned(false);
		device.command("cleanup script stopped " + script.getScriptName());
		session.deliver(status(run.script, false, true));
		return null;
	}

	private static ResponseCleanupScriptsetStatus status(CleanupScriptObject script, boolean success, boolean stopped)
	{
		ResponseCleanupScriptsetStatus status = new ResponseCleanupScriptsetStatus();
		status.setCleanupScriptObject(copy(script));
		status.setIsFinished(true);
		status.setIsSuccess(success);
		status.setIsStoppedByForce(stopped);
		return status;
	}

	/** Forgets the changes made to the devices' scripts: they are read again from the data file. */
	NetMessage reloadScripts(NetSession session, NetMessage message)
	{
		synchronized(this)
		{
			for(DeviceId id : ((ReloadCleanupScripts)message).getDeviceId())
				m_scripts.remove(id.getdeviceID());
		}
		return null;
	}

	/** Sets name, done and visible of the scripts with the scriptset and device type IDs sent. */
	NetMessage updateScripts(NetSession session, NetMessage message)
	{
		CleanupScriptObject[] updates = ((RequestUpdateCleanupScriptsetStatus)message).getCleanupScriptObject();
		synchronized(this)
		{
			for(CloudDevice device : m_cloud.getDevices())
			{
				for(CleanupScriptObject script : scripts(device))
				{
					for(CleanupScriptObject update : updates)
					{
						if(update.getScriptsetID() != script.getScriptsetID()
								|| update.getResourceInstanceDeviceTypeID() != script.getResourceInstanceDeviceTypeID())
							continue;
						if(update.getScriptName() != null)
							script.setScriptName(update.getScriptName());
						script.setIsDone(update.getIsDone());
						script.setIsVisible(update.getIsVisible());
					}
				}
			}
		}
		return null;
	}

	// ----- Brew

	/** @return why the device can't do Brew operations, or null when it can */
	private static String brewFailure(CloudDevice device)
	{
		if(device == null)
			return "Brew Exception: no device";
		if(!device.getRecord().getBool("IsBrewDevice", false))
			return "Brew Exception: " + device.getName() + " is not a BREW device";
		if(!device.isPowerOn())
			return "Brew Exception: " + device.getName() + " is powered off";
		return null;
	}

	/** ListApplications and ViewStatistics: the answer text comes in FailureMessage, which the caller shows. */
	NetMessage brewOperation(NetSession session, NetMessage message)
	{
		BrewOperationRequest request = (BrewOperationRequest)message;
		CloudDevice device = deviceOf(session);
		BrewOperationResponse response = new BrewOperationResponse();
		String failure = brewFailure(device);
		if(failure != null)
		{
			response.setFailureMessage(failure);
			return response;
		}
		Map<String, String> applications = device.getApplications();
		if("ListApplications".equals(request.getOperationName()))
		{
			StringBuilder text = new StringBuilder(applications.isEmpty() ? "No applications are installed on " + device.getName()
					: "Applications on " + device.getName() + ":");
			for(Map.Entry<String, String> application : applications.entrySet())
				text.append("\n").append(application.getKey()).append(application.getValue().isEmpty() ? "" : " " + application.getValue());
			response.setSuccess(true);
			response.setFailureMessage(text.toString());
		}
		else if("ViewStatistics".equals(request.getOperationName()))
		{
			String memory = device.getProperty("MEMORY");
			response.setSuccess(true);
			response.setFailureMessage(device.getName() + ": " + applications.size() + " applications installed, "
					+ device.getFiles().size() + " files received" + (memory == null ? "" : ", memory " + memory));
		}
		else
			response.setFailureMessage("Unknown Brew operation " + request.getOperationName());
		device.command("brew " + request.getOperationName());
		return response;
	}

	NetMessage brewDelete(NetSession session, NetMessage message)
	{
		String name = ((DeleteBrewApplication)message).getApplicationName();
		CloudDevice device = deviceOf(session);
		BrewOperationResponse response = new BrewOperationResponse();
		String failure = brewFailure(device);
		if(failure == null && !device.removeApplication(name))
			failure = "Application " + name + " is not installed on " + device.getName();
		response.setSuccess(failure == null);
		response.setFailureMessage(failure == null ? "" : failure);
		return response;
	}

	/**
	 * Downloads an installed application: a zip of its files as the application library holds
	 * them. The file name is the application's name.
	 */
	NetMessage brewDownload(NetSession session, NetMessage message)
	{
		String name = ((DownloadBrewFile)message).getFileName();
		CloudDevice device = deviceOf(session);
		BrewDownloadFileResponse response = new BrewDownloadFileResponse();
		String failure = brewFailure(device);
		if(failure == null && !device.getApplications().containsKey(name))
			failure = "File " + name + " is not on " + device.getName();
		ApplicationDescriptor application = null;
		DataAccess dataAccess = dataAccessOf(session);
		if(failure == null && dataAccess != null)
		{
			for(ApplicationDescriptor candidate : libraryApplications(dataAccess))
				if(name.equals(candidate.getApplicationName()))
					application = candidate;
		}
		if(failure == null && application == null)
			failure = "The files of " + name + " are not in the application library";
		if(failure == null)
		{
			try
			{
				File folder = new File(DeviceApplicationManager.getLibraryFolder(dataAccess), String.valueOf(application.getApplicationID()));
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try(ZipOutputStream zip = new ZipOutputStream(bytes))
				{
					for(ApplicationFileDescriptor file : ApplicationDescriptorUtils.listFiles(folder, application.getApplicationID()))
					{
						zip.putNextEntry(new ZipEntry(ApplicationDescriptorUtils.getFullFileName(file)));
						zip.write(Files.readAllBytes(new File(folder, ApplicationDescriptorUtils.getFullFileName(file)).toPath()));
						zip.closeEntry();
					}
				}
				BinaryData data = new BinaryData();
				data.setDataBuffer(bytes.toByteArray());
				response.setApplicationData(data);
			}
			catch(IOException e)
			{
				failure = "Brew Exception: " + e.getMessage();
			}
		}
		response.setSuccess(failure == null);
		response.setFailureMessage(failure == null ? "" : failure);
		return response;
	}

	private static List<ApplicationDescriptor> libraryApplications(DataAccess dataAccess)
	{
		try
		{
			return new ArrayList<ApplicationDescriptor>(ApplicationDescriptorUtils.fetchApplications(dataAccess).getApplications());
		}
		catch(Exception e)
		{
			Log.error("Stand-in cloud can't read the application library", e);
			return new ArrayList<ApplicationDescriptor>();
		}
	}

	// ----- applications, tips, notes

	/** An application of the library and its files; no answer for an unknown application. */
	NetMessage applicationInfo(NetSession session, NetMessage message)
	{
		int id = ((ApplicationInfoRequest)message).getApplicationID();
		DataAccess dataAccess = dataAccessOf(session);
		if(dataAccess == null)
			return null;
		try
		{
			ApplicationDescriptorUtils.ApplicationsDetails details = ApplicationDescriptorUtils.fetchApplications(dataAccess);
			for(ApplicationDescriptor application : details.getApplications())
			{
				if(application.getApplicationID() != id)
					continue;
				ApplicationInfoResponse response = new ApplicationInfoResponse();
				response.setApplicationDescriptor(application);
				List<ApplicationFileDescriptor> files = details.getApplicationFiles().get(id);
				response.setApplicationFileDescriptor(files == null ? new ApplicationFileDescriptor[0]
						: files.toArray(new ApplicationFileDescriptor[0]));
				return response;
			}
		}
		catch(Exception e)
		{
			Log.error("Stand-in cloud can't read the application library", e);
		}
		return null;
	}

	/** The device's tips ({@code <usageTip text="..."/>}) as an HTML list; no HTML when it has none. */
	NetMessage usageTips(NetSession session, NetMessage message)
	{
		CloudDevice device = m_cloud.getDeviceByMCD(((DeviceUsageTipsRequest)message).getDeviceMCD());
		DeviceUsageTip tip = new DeviceUsageTip();
		List<CloudRecord> tips = device == null ? new ArrayList<CloudRecord>() : device.getRecord().getChildren("usageTip");
		if(!tips.isEmpty())
		{
			StringBuilder html = new StringBuilder("<html><b>").append(escape(device.getName())).append("</b><ul>");
			for(CloudRecord record : tips)
				html.append("<li>").append(escape(record.get("text", ""))).append("</li>");
			tip.setUsageTipHTML(html.append("</ul></html>").toString());
		}
		DeviceUsageTipsResponse response = new DeviceUsageTipsResponse();
		response.setDeviceUsageTip(tip);
		return response;
	}

	private static DeviceWikiCustomerTeamNote copy(DeviceWikiCustomerTeamNote note)
	{
		DeviceWikiCustomerTeamNote result = new DeviceWikiCustomerTeamNote();
		result.setNoteID(note.getNoteID());
		result.setDeviceCustomerTeamNoteID(note.getDeviceCustomerTeamNoteID());
		result.setDeviceMCD(note.getDeviceMCD());
		result.setNoteTitle(note.getNoteTitle());
		result.setNoteDescription(note.getNoteDescription());
		result.setCreateByMuserName(note.getCreateByMuserName());
		result.setCreatedAt(note.getCreatedAt());
		result.setUpdatedByMuserName(note.getUpdatedByMuserName());
		result.setUpdatedAt(note.getUpdatedAt());
		result.setLastChangedAt(note.getLastChangedAt());
		return result;
	}

	/**
	 * Adds, edits or deletes a team note of a device for the user's customer; answers the
	 * device's notes after the change, or failure for an unknown note or device.
	 */
	NetMessage saveTeamNote(NetSession session, NetMessage message)
	{
		SaveDeviceCustomerWikiTeamNoteRequest request = (SaveDeviceCustomerWikiTeamNoteRequest)message;
		DeviceWikiCustomerTeamNote sent = request.getDeviceWikiCustomerTeamNote();
		SaveDeviceCustomerWikiTeamNoteResponce response = new SaveDeviceCustomerWikiTeamNoteResponce();
		DataAccess dataAccess = dataAccessOf(session);
		if(sent == null || m_cloud.getDeviceByMCD(sent.getDeviceMCD()) == null)
			return response;
		String userName = dataAccess == null ? "" : dataAccess.getUserDisplayName();
		int customerID = dataAccess == null || dataAccess.getCustomer() == null ? m_cloud.getCustomerID() : dataAccess.getCustomer().getID();
		long now = System.currentTimeMillis();
		synchronized(this)
		{
			List<DeviceWikiCustomerTeamNote> notes = m_notes.computeIfAbsent(sent.getDeviceMCD() + ":" + customerID,
					k -> new ArrayList<DeviceWikiCustomerTeamNote>());
			DeviceWikiCustomerTeamNote found = null;
			for(DeviceWikiCustomerTeamNote note : notes)
				if(note.getNoteID() == sent.getNoteID())
					found = note;
			boolean success = true;
			if(request.getIsAddNewNote())
			{
				DeviceWikiCustomerTeamNote note = new DeviceWikiCustomerTeamNote();
				note.setNoteID(m_nextNoteID);
				note.setDeviceCustomerTeamNoteID(m_nextNoteID++);
				note.setDeviceMCD(sent.getDeviceMCD());
				note.setNoteTitle(sent.getNoteTitle());
				note.setNoteDescription(sent.getNoteDescription());
				note.setCreateByMuserName(userName);
				note.setCreatedAt(now);
				note.setLastChangedAt(now);
				notes.add(note);
			}
			else if(request.getIsEditNote() && found != null)
			{
				found.setNoteTitle(sent.getNoteTitle());
				found.setNoteDescription(sent.getNoteDescription());
				found.setUpdatedByMuserName(userName);
				found.setUpdatedAt(now);
				found.setLastChangedAt(now);
			}
			else if(request.getIsDeleteNote() && found != null)
				notes.remove(found);
			else
				success = false;
			response.setIsSuccess(success);
			List<DeviceWikiCustomerTeamNote> copies = new ArrayList<DeviceWikiCustomerTeamNote>();
			for(DeviceWikiCustomerTeamNote note : notes)
				copies.add(copy(note));
			response.setDeviceWikiCustomerTeamNote(copies.toArray(new DeviceWikiCustomerTeamNote[0]));
		}
		return response;
	}
}
