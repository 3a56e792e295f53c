// Stand-in for the device cloud: the answers of the stand-in cloud to each request type, computed from its state.
package com.mc.net.cloud;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.obmodel.DataAccess;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Registers the handlers of the requests the plug-in sends. Requests are read and responses
 * filled through their getters and setters (com.mc.netobjects classes, found by name), so each
 * answer is computed from the request and the cloud's state.
 */
final class CloudHandlers
{
	private static final String s_PACKAGE = "com.mc.netobjects.";

	private final StandInCloud m_cloud;

	private CloudHandlers(StandInCloud cloud)
	{
		m_cloud = cloud;
	}

	/** @return the sharing of the cloud, which also plays the data's other signed-in users in a chat */
	static CloudSharing registerAll(StandInCloud cloud, CloudDispatcher dispatcher)
	{
		CloudHandlers h = new CloudHandlers(cloud);
		dispatcher.register("PackageDeviceRequest", h::packageDevices);
		dispatcher.register("SendDeviceUpdate", h::deviceUpdates);
		dispatcher.register("AvailablePackageRequest", h::availablePackages);
		dispatcher.register("DeviceFilterRequest", h::deviceFilter);
		dispatcher.register("LoadAllOperatingSystemRequest", h::operatingSystems);
		dispatcher.register("LoadAllCarrierRequest", h::carriers);
		dispatcher.register("SendSMS", h::sms);
		dispatcher.register("LoggedInUsersRequest", h::loggedInUsers);
		dispatcher.register("IpLocationRequest", h::ipLocation);
		dispatcher.register("SendCommand", h::command);
		dispatcher.register("ResetDeviceRequest", h::resetDevice);
		dispatcher.register("LatencyMonitorTestRequest", h::latencyTest);
		dispatcher.register("UploadAudioData", h::uploadAudio);
		dispatcher.register("SetAudioInBufferSize", h::audioInBufferSize);
		dispatcher.register("GetRetainedDevicesRequest", h::retainedDevices);
		dispatcher.register("RetainDeviceLockRequest", h::retainLock);
		dispatcher.register("GetSuspendMonitoringState", h::suspendState);
		dispatcher.register("SuspendMonitoringRequest", h::suspend);
		dispatcher.register("DeviceSearchAlertRequest", h::searchAlert);
		dispatcher.register("UploadScheduleResult", h::uploadResult);
		dispatcher.register("FeatureRequestEmail", h::featureRequest);
		dispatcher.register("EnsembleAdministration", h::administration);

		CloudServices services = new CloudServices(cloud);
		dispatcher.register("StartTrace", services::startTrace);
		dispatcher.register("StopTrace", services::stopTrace);
		dispatcher.register("PcapRequest", services::pcap);
		dispatcher.register("ApplistRequest", services::applist);
		dispatcher.register("RequestAvailableCleanupScripts", services::availableScripts);
		dispatcher.register("RequestRunCleanupScriptset", services::runScript);
		dispatcher.register("RequestStopCleanupScriptset", services::stopScript);
		dispatcher.register("ReloadCleanupScripts", services::reloadScripts);
		dispatcher.register("RequestUpdateCleanupScriptsetStatus", services::updateScripts);
		dispatcher.register("BrewOperationRequest", services::brewOperation);
		dispatcher.register("DeleteBrewApplication", services::brewDelete);
		dispatcher.register("DownloadBrewFile", services::brewDownload);
		dispatcher.register("ApplicationInfoRequest", services::applicationInfo);
		dispatcher.register("DeviceUsageTipsRequest", services::usageTips);
		dispatcher.register("SaveDeviceCustomerWikiTeamNoteRequest", services::saveTeamNote);

		CloudSharing sharing = new CloudSharing(cloud);
		dispatcher.register("GenerateMonitorDeviceCodeRequest", sharing::generateCode);
		dispatcher.register("MonitorDeviceRequest", sharing::invite);
		dispatcher.register("MonitorDeviceEmailRequest", sharing::inviteByEmail);
		dispatcher.register("DeviceSharingRequest", sharing::enterCode);
		dispatcher.register("MonitorDeviceResponse", sharing::accept);
		dispatcher.register("StopMonitoring", sharing::stopMonitoring);
		dispatcher.register("StopSharing", sharing::stopSharing);
		dispatcher.register("ChatMessage", sharing::chat);
		return sharing;
	}

	/** @return a new message of the class (by simple name), or null when there is no such class */
	static NetMessage create(String simpleName)
	{
		Object message = CloudBeans.create(s_PACKAGE + simpleName);
		return message instanceof NetMessage ? (NetMessage)message : null;
	}

	private static Object createObject(String simpleName)
	{
		return CloudBeans.create(s_PACKAGE + simpleName);
	}

	private static List<Object> items(Object value)
	{
		List<Object> result = new ArrayList<Object>();
		if(value instanceof Collection)
			result.addAll((Collection<?>)value);
		else if(value != null && value.getClass().isArray())
			for(int i = 0; i < Array.getLength(value); i++)
				result.add(Array.get(value, i));
		return result;
	}

	/** @return a new object of the class (by simple name) for each record, filled with the record's properties */
	private static List<Object> beans(List<CloudRecord> records, String simpleName)
	{
		List<Object> result = new ArrayList<Object>();
		for(CloudRecord record : records)
		{
			Object bean = createObject(simpleName);
			if(bean == null)
				break;
			CloudBeans.fill(bean, record.getProperties());
			result.add(bean);
		}
		return result;
	}

	/**
	 * @return a new successful response of the class, holding the items under the name of their
	 *         class, or null when there is no such response class
	 */
	private static NetMessage listResponse(String responseClass, String itemClass, List<Object> items)
	{
		NetMessage response = create(responseClass);
		if(response == null)
			return null;
		setItems(response, itemClass, items, itemClass);
		CloudBeans.set(response, "Success", true);
		return response;
	}

	/** Sets a list property, as an array of the element class when the setter takes an array. */
	private static void setItems(Object bean, String property, List<Object> items, String elementClass)
	{
		try
		{
			Class<?> type = Class.forName(s_PACKAGE + elementClass);
			Object array = Array.newInstance(type, items.size());
			for(int i = 0; i < items.size(); i++)
				Array.set(array, i, items.get(i));
			if(CloudBeans.set(bean, property, array))
				return;
		}
		catch(ClassNotFoundException e)
		{
			// no such element class: try a list
		}
		CloudBeans.set(bean, property, items);
	}

	private CloudDevice deviceOf(NetSession session, NetMessage request)
	{
		DeviceIF device = session.getDevice();
		if(device != null)
			return device.getCloudDevice();
		int id = CloudBeans.getInt(request, "DeviceID", CloudBeans.getInt(request, "DeviceId", -1));
		CloudDevice found = m_cloud.getDevice(id);
		return found != null ? found : m_cloud.getDeviceByMCD(CloudBeans.getInt(request, "MCD", -1));
	}

	// ----- device list

	private NetMessage packageDevices(NetSession session, NetMessage request)
	{
		int packageID = CloudBeans.getInt(request, "PackageID", -1);
		boolean definitionOnly = CloudBeans.getBool(request, "LoadDefinitionOnly", true);
		NetMessage response = create("PackageDeviceResponse");
		if(response == null)
			return null;
		List<Object> descriptors = new ArrayList<Object>();
		for(CloudDevice device : m_cloud.getPackageDevices(packageID))
		{
			Object descriptor = createObject("DeviceDescriptor");
			if(descriptor == null)
				break;
			CloudRecord record = device.getRecord();
			CloudRecord type = m_cloud.find("DeviceType", record.getInt("DeviceTypeID", -1));
			CloudRecord carrier = type == null ? null : m_cloud.find("Carrier", type.getInt("CarrierID", -1));
			CloudBeans.set(descriptor, "DeviceID", device.getID());
			CloudBeans.set(descriptor, "MCD", device.getMCD());
			CloudBeans.set(descriptor, "DeviceTypeID", record.getInt("DeviceTypeID", 0));
			CloudBeans.set(descriptor, "IconID", DataAccess.s_ICON_PREFIX + record.getInt("DeviceTypeID", 0));
			CloudBeans.set(descriptor, "Name", device.getName());
			CloudBeans.set(descriptor, "CarrierName", carrier == null ? "" : carrier.get("Name", ""));
			CloudBeans.set(descriptor, "OS", device.getProperty("OS"));
			CloudBeans.set(descriptor, "PhoneNumber", record.get("PhoneNumber", ""));
			CloudBeans.set(descriptor, "ScreenW", device.getWidth());
			CloudBeans.set(descriptor, "ScreenH", device.getHeight());
			CloudBeans.set(descriptor, "GlobalId", record.get("GlobalID", ""));
			CloudBeans.set(descriptor, "GroupKey", (type == null ? "" : type.get("Manufacturer", "") + " " + type.get("Model", "")).trim());
			CloudBeans.set(descriptor, "InputType", record.get("inputType", device.getPlatform()));
			descriptors.add(descriptor);
		}
		setItems(response, "DeviceDescriptor", descriptors, "DeviceDescriptor");
		CloudBeans.set(response, "PackageID", packageID);
		if(!definitionOnly && session.getAttachment() instanceof DataAccess)
		{
			DataAccess dataAccess = (DataAccess)session.getAttachment();
			for(CloudDevice device : m_cloud.getPackageDevices(packageID))
				dataAccess.loadDevice(device.getID());
		}
		return response;
	}

	/** Every device reports its status again (to the ensemble managers); there is no answer. */
	private NetMessage deviceUpdates(NetSession session, NetMessage request)
	{
		for(CloudDevice device : m_cloud.getDevices())
			device.announce();
		return null;
	}

	private NetMessage availablePackages(NetSession session, NetMessage request)
	{
		NetMessage response = create("AvailablePackageResponse");
		if(response == null)
			return null;
		setItems(response, "Package", beans(m_cloud.getRoot().getChildren("Package"), "Package"), "Package");
		return response;
	}

	// ----- device filter

	/** @return the device's value of a filter feature, by the feature's name */
	private String featureValue(CloudDevice device, String feature)
	{
		CloudRecord record = device.getRecord();
		CloudRecord type = m_cloud.find("DeviceType", record.getInt("DeviceTypeID", -1));
		String name = feature == null ? "" : feature.toLowerCase(Locale.ROOT);
		if(name.contains("operating"))
			return device.getPlatform() + "_" + record.get("MajorOsVersion", "0") + ".x";
		if(name.contains("carrier"))
		{
			CloudRecord carrier = type == null ? null : m_cloud.find("Carrier", type.getInt("CarrierID", -1));
			return carrier == null ? "" : carrier.get("Name", "");
		}
		if(name.contains("manufacturer"))
			return type == null ? "" : type.get("Manufacturer", "");
		if(name.contains("model"))
			return type == null ? "" : type.get("Model", "");
		if(name.contains("platform"))
			return device.getPlatform();
		String property = device.getProperty(feature);
		return property != null ? property : record.get(feature, "");
	}

	private static boolean matches(String actual, String operator, String value)
	{
		String op = operator == null ? "" : operator.toLowerCase(Locale.ROOT);
		String a = actual == null ? "" : actual;
		String v = value == null ? "" : value;
		if(op.contains("not") && op.contains("contain"))
			return !a.toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT));
		if(op.contains("contain"))
			return a.toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT));
		// a version comparison holds within one name only: BlackBerry_7.x is not >= Android_10.x
		boolean sameName = a.split("_", 2)[0].equalsIgnoreCase(v.split("_", 2)[0]);
		if(op.contains(">") || op.contains("greater"))
			return sameName && compareVersions(a, v) >= 0;
		if(op.contains("<") || op.contains("less"))
			return sameName && compareVersions(a, v) <= 0;
		return a.equalsIgnoreCase(v);
	}

	/** Compares "Name_10.x"-style values by name, then by the number after the underscore. */
	private static int compareVersions(String a, String b)
	{
		String[] pa = a.split("_", 2);
		String[] pb = b.split("_", 2);
		int byName = pa[0].compareToIgnoreCase(pb[0]);
		if(byName != 0 || pa.length < 2 || pb.length < 2)
			return byName;
		return Double.compare(number(pa[1]), number(pb[1]));
	}

	private static double number(String text)
	{
		String digits = text.replaceAll("[^0-9.]", "").replaceAll("\\.+$", "");
		try
		{
			return digits.isEmpty() ? 0 : Double.parseDouble(digits.replaceAll("^(\\d+(\\.\\d+)?).*", "$1"));
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	private NetMessage deviceFilter(NetSession session, NetMessage request)
	{
		List<Object> expressions = items(CloudBeans.get(request, "Expression"));
		List<Object> result = new ArrayList<Object>();
		for(CloudDevice device : m_cloud.getDevices())
		{
			Boolean outcome = null;
			String joiner = null;
			for(Object expression : expressions)
			{
				if(expression == null)
					continue;
				int featureID = CloudBeans.getInt(expression, "FeatureID", -1);
				CloudRecord feature = m_cloud.find("DeviceFeature", featureID);
				boolean match = matches(featureValue(device, feature == null ? null : feature.get("Name")),
						String.valueOf(CloudBeans.get(expression, "Operator")), CloudBeans.getString(expression, "Value"));
				if(outcome == null)
					outcome = match;
				else if(joiner != null && joiner.trim().equalsIgnoreCase("OR"))
					outcome = outcome || match;
				else
					outcome = outcome && match;
				joiner = CloudBeans.getString(expression, "Condition");
			}
			if(Boolean.TRUE.equals(outcome))
			{
				Object mcd = createObject("DeviceMCDs");
				if(mcd != null)
				{
					CloudBeans.set(mcd, "MCD", device.getMCD());
					CloudBeans.set(mcd, "DeviceID", device.getID());
					result.add(mcd);
				}
			}
		}
		return listResponse("DeviceFilterResponse", "DeviceMCDs", result);
	}

	private NetMessage operatingSystems(NetSession session, NetMessage request)
	{
		Set<String> seen = new LinkedHashSet<String>();
		List<Object> result = new ArrayList<Object>();
		for(CloudDevice device : m_cloud.getDevices())
		{
			String version = device.getRecord().get("MajorOsVersion", "0");
			if(!seen.add(device.getPlatform() + "_" + version))
				continue;
			Object os = createObject("OS");
			if(os == null)
				break;
			CloudBeans.set(os, "Name", device.getPlatform());
			CloudBeans.set(os, "Version", version);
			result.add(os);
		}
		return listResponse("LoadAllOperatingSystemResponse", "OS", result);
	}

	private NetMessage carriers(NetSession session, NetMessage request)
	{
		return listResponse("LoadAllCarrierResponse", "DeviceCarrier", beans(m_cloud.findAll("Carrier"), "DeviceCarrier"));
	}

	// ----- users and sessions

	private NetMessage loggedInUsers(NetSession session, NetMessage request)
	{
		NetMessage response = create("LoggedInUsersResponse");
		if(response == null)
			return null;
		// the users signed in on the cloud's data sessions, of the customer asked about
		int customerID = CloudBeans.getInt(request, "CustomerID", 0);
		List<Object> users = new ArrayList<Object>();
		Set<Integer> listed = new LinkedHashSet<Integer>();
		for(NetSession signedIn : m_cloud.getSessions())
		{
			Object attachment = signedIn.getAttachment();
			if(signedIn.getDevice() != null || !(attachment instanceof DataAccess))
				continue;
			com.mc.obmodel.Muser muser = ((DataAccess)attachment).getMuser();
			if(muser == null || (customerID != 0 && muser.getCustomerID() != customerID) || !listed.add(muser.getID()))
				continue;
			Object user = createObject("UserInfo");
			if(user == null)
				break;
			CloudBeans.set(user, "UserID", muser.getID());
			CloudBeans.set(user, "DisplayName", ((muser.getFirstName() == null ? "" : muser.getFirstName()) + " "
					+ (muser.getLastName() == null ? "" : muser.getLastName())).trim());
			CloudBeans.set(user, "Hostname", signedIn.getRemoteIPAddress());
			users.add(user);
		}
		setItems(response, "UserInfo", users, "UserInfo");
		setItems(response, "LoggedInUsers", users, "UserInfo");
		return response;
	}

	private NetMessage ipLocation(NetSession session, NetMessage request)
	{
		NetMessage response = create("IpLocationResponse");
		if(response == null)
			return null;
		CloudBeans.set(response, "ip", InetAddress.getLoopbackAddress().getHostAddress());
		CloudBeans.set(response, "city", "This machine");
		CloudBeans.set(response, "country", "loopback");
		return response;
	}

	/** One ConflictDeviceListResponce per device the user still holds, to the session's listeners. */
	private NetMessage retainedDevices(NetSession session, NetMessage request)
	{
		int userID = CloudBeans.getInt(request, "UserID", m_cloud.getUserID());
		for(CloudDevice device : m_cloud.getDevices())
		{
			if(device.getOwnerUserID() != userID || !device.isLocked())
				continue;
			NetMessage held = create("ConflictDeviceListResponce");
			if(held == null)
				return null;
			CloudBeans.set(held, "DeviceID", device.getID());
			CloudBeans.set(held, "UserUsageID", device.getUserUsageID());
			CloudBeans.set(held, "CustomerUsageID", device.getCustomerUsageID());
			CloudBeans.set(held, "CustomerPakcageInstanceID", device.getPackageInstanceID());
			session.deliver(held);
		}
		return null;
	}

	/** The user keeps the device after exit: the lock is kept in a file and applied at the next start. */
	private NetMessage retainLock(NetSession session, NetMessage request)
	{
		CloudDevice device = m_cloud.getDevice(CloudBeans.getInt(request, "DeviceID", -1));
		if(device != null)
			m_cloud.retainLock(device, CloudBeans.getInt(request, "UserID", m_cloud.getUserID()));
		return null;
	}

	private NetMessage suspendState(NetSession session, NetMessage request)
	{
		CloudDevice device = deviceOf(session, request);
		NetMessage response = create("GetSuspendMonitoringState");
		if(response != null)
			CloudBeans.set(response, "IsSuspend", device != null && "true".equals(device.getSetting("monitoringSuspended")));
		return response;
	}

	private NetMessage suspend(NetSession session, NetMessage request)
	{
		CloudDevice device = deviceOf(session, request);
		if(device != null)
			device.putSetting("monitoringSuspended", String.valueOf(CloudBeans.getBool(request, "IsSuspend",
					CloudBeans.getBool(request, "Suspend", true))));
		return null;
	}

	/** Alerts are kept on the device the user asked about. */
	private NetMessage searchAlert(NetSession session, NetMessage request)
	{
		CloudDevice device = m_cloud.getDeviceByMCD(CloudBeans.getInt(request, "DeviceMCD", -1));
		if(device != null)
			device.putSetting("alert." + CloudBeans.getInt(request, "MuserID", 0), String.valueOf(CloudBeans.get(request, "AlertType")));
		NetMessage response = create("DeviceSearchAlertResponse");
		if(response != null)
			CloudBeans.set(response, "Success", device != null);
		return response;
	}

	/**
	 * An administrator's request to the device's server: reload the device's data from the data
	 * file, or restart the server now or once the device is released.
	 */
	private NetMessage administration(NetSession session, NetMessage request)
	{
		CloudDevice device = deviceOf(session, request);
		if(CloudBeans.getBool(request, "ReloadDevice", false))
		{
			CloudDevice reloaded = m_cloud.getDeviceByMCD(CloudBeans.getInt(request, "ReloadDeviceID", -1));
			if(reloaded == null)
				reloaded = device;
			CloudRecord record = reloaded == null ? null : m_cloud.readDeviceRecord(reloaded.getID());
			if(record != null)
				reloaded.reload(record);
		}
		if(device != null && CloudBeans.getBool(request, "ImmediateRestart", false))
			device.restartServer();
		else if(device != null && CloudBeans.getBool(request, "DelayedRestart", false))
			device.restartAfterUnlock();
		return null;
	}

	private int m_nextResultID = 1;

	/** Keeps an uploaded result, numbering it. */
	private NetMessage uploadResult(NetSession session, NetMessage request)
	{
		int id;
		synchronized(this)
		{
			id = m_nextResultID++;
		}
		m_cloud.getUploadedResults().add(request);
		NetMessage response = create("UploadScheduleResultResponse");
		if(response != null)
		{
			CloudBeans.set(response, "ScheduleResultID", id);
			CloudBeans.set(response, "ResultID", id);
		}
		return response;
	}

	/** Keeps a request mailed to the account administrator in the cloud's mail log; no mail is sent. */
	private NetMessage featureRequest(NetSession session, NetMessage request)
	{
		Object user = session.getAttachment() instanceof DataAccess ? ((DataAccess)session.getAttachment()).getMuser().getEmail() : null;
		String mail = "request for " + CloudBeans.get(request, "Feature") + " from " + user + " to " + CloudBeans.get(request, "AccountAdminEmail")
				+ ": " + CloudBeans.get(request, "Comments") + " (no mail sent)";
		m_cloud.getMailLog().add(mail);
		Log.info("Stand-in cloud: " + mail);
		return null;
	}

	// ----- devices

	private NetMessage sms(NetSession session, NetMessage request)
	{
		CloudDevice device = deviceOf(session, request);
		if(device != null)
			device.sms(CloudBeans.getString(request, "PhoneNumber"), CloudBeans.getString(request, "TextMessage"));
		return null;
	}

	/** A command code to the device; 183 (0xB7) resets it. */
	private NetMessage command(NetSession session, NetMessage request)
	{
		CloudDevice device = deviceOf(session, request);
		if(device == null)
			return null;
		int code = CloudBeans.getInt(request, "Code", -1);
		device.command("command " + code);
		if(code == 183)
			device.setPowerOn(true);
		return null;
	}

	/** Audio from the user's microphone: the device keeps each block with its sequence number. */
	private NetMessage uploadAudio(NetSession session, NetMessage request)
	{
		DeviceIF device = session.getDevice();
		Object audioData = CloudBeans.get(request, "AudioData");
		Object data = CloudBeans.get(audioData, "Data");
		if(device != null && audioData != null)
			device.getCloudDevice().receiveAudio(CloudBeans.getInt(audioData, "SequenceNumber", 0),
					data instanceof byte[] ? (byte[])data : null);
		return null;
	}

	/** How many audio blocks the device buffers before it plays the microphone audio. */
	private NetMessage audioInBufferSize(NetSession session, NetMessage request)
	{
		DeviceIF device = session.getDevice();
		int size = CloudBeans.getInt(request, "AudioInBufferSize", 0);
		if(device != null)
		{
			device.getCloudDevice().putSetting("audioInBufferSize", String.valueOf(size));
			device.getCloudDevice().command("audio in buffer size " + size);
		}
		return null;
	}

	private NetMessage resetDevice(NetSession session, NetMessage request)
	{
		CloudDevice device = deviceOf(session, request);
		if(device == null)
			return null;
		device.command("reset");
		device.setPowerOn(true);
		NetMessage response = create("ResetDeviceResponse");
		if(response != null)
			CloudBeans.set(response, "Success", true);
		return CloudBeans.getBool(request, "ResponseNeeded", true) ? response : null;
	}

	/**
	 * Latency test: opcode 1 starts, 2 and 3 send data; the answer to 3 holds the time the data
	 * took and the bandwidth it had, measured in process.
	 */
	private NetMessage latencyTest(NetSession session, NetMessage request)
	{
		DeviceIF device = session.getDevice();
		int opCode = CloudBeans.getInt(request, "OpCode", 0);
		Object data = CloudBeans.get(CloudBeans.get(request, "BinaryData"), "DataBuffer");
		int bytes = data instanceof byte[] ? ((byte[])data).length : data == null ? 0 : data.toString().length();
		if(device != null)
			device.getCloudDevice().command("latency test " + opCode + " (" + bytes + " bytes)");
		if(opCode != 3)
			return null;
		long start = System.nanoTime();
		if(device != null)
			device.measureLatency(bytes);
		double millis = Math.max(0.001, (System.nanoTime() - start) / 1.0e6);
		NetMessage response = create("LatencyMonitorTestResponse");
		if(response != null)
		{
			CloudBeans.set(response, "latency", (long)Math.ceil(millis));
			CloudBeans.set(response, "Status", device == null ? 2 : 0);
			CloudBeans.set(response, "bandwidth", bytes * 8.0 / millis);
		}
		return response;
	}
}
