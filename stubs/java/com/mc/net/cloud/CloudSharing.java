// Stand-in for the device cloud: device sharing and monitoring between the users of the stand-in cloud.
package com.mc.net.cloud;

import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.netobjects.ChatMessage;
import com.mc.netobjects.DeviceSharingRequest;
import com.mc.netobjects.GenerateMonitorDeviceCodeRequest;
import com.mc.netobjects.GenerateMonitorDeviceCodeResponse;
import com.mc.netobjects.InvalidDeviceSharingCodeEntered;
import com.mc.netobjects.MonitorDeviceEmailRequest;
import com.mc.netobjects.MonitorDeviceRequest;
import com.mc.netobjects.MonitorDeviceResponse;
import com.mc.netobjects.StartMonitoring;
import com.mc.netobjects.StopMonitoring;
import com.mc.netobjects.StopSharing;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.DataAccess;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shares of the stand-in cloud. A device's owner shares it by inviting users
 * (MonitorDeviceRequest, passed on to each invited user's sessions) or by a numeric code
 * (GenerateMonitorDeviceCodeRequest) that a user enters (DeviceSharingRequest). An invited user
 * who accepts (MonitorDeviceResponse) monitors the device while its owner holds it; the owner is
 * told who monitors and who stops. In the messages to a monitoring user "Invitee" is the owner;
 * in those to the owner "Invited" is the monitoring user. The data can give a device held by one
 * of its other users a share with a code, and the lines that owner says in a chat.
 */
final class CloudSharing
{
	/** A shared device: its owner, its code and the users invited and monitoring (ID to name). */
	private static final class Share
	{
		final int deviceID;
		final int ownerID;
		final String ownerName;
		String code;
		final Map<Integer, String> invited = new LinkedHashMap<Integer, String>();
		final Map<Integer, String> monitoring = new LinkedHashMap<Integer, String>();
		/** What the owner, when the cloud plays them, says in turn to chat messages from the users monitoring. */
		final List<String> lines = new ArrayList<String>();
		int nextLine;

		Share(int deviceID, int ownerID, String ownerName)
		{
			this.deviceID = deviceID;
			this.ownerID = ownerID;
			this.ownerName = ownerName;
		}
	}

	private final StandInCloud m_cloud;
	private final Map<Integer, Share> m_shares = new HashMap<Integer, Share>();
	private final SecureRandom m_random = new SecureRandom();

	CloudSharing(StandInCloud cloud)
	{
		m_cloud = cloud;
	}

	/** @return the ID of the user signed in on the session, or 0 */
	private static int userOf(NetSession session)
	{
		Object attachment = session.getAttachment();
		return attachment instanceof DataAccess && ((DataAccess)attachment).getMuser() != null
				? ((DataAccess)attachment).getMuser().getID() : 0;
	}

	/**
	 * A share of the cloud's data: the device, held by the owner, shared under the share's code;
	 * its chat children are what the owner says in turn.
	 */
	synchronized void share(int deviceID, int ownerID, CloudRecord data)
	{
		Share share = shareOf(deviceID, ownerID);
		share.code = data.get("code");
		for(CloudRecord line : data.getChildren("chat"))
			share.lines.add(line.get("text", ""));
	}

	/**
	 * A chat message reaches the sessions of its recipients only. A recipient whom the cloud plays
	 * (one of the data's other signed-in users) and who shares a device that the sender monitors
	 * answers with the next of its lines, while it has any.
	 */
	NetMessage chat(NetSession session, NetMessage message)
	{
		ChatMessage chat = (ChatMessage)message;
		int senderID = userOf(session);
		List<ChatMessage> answers = new ArrayList<ChatMessage>();
		for(UserInfo recipient : chat.getUserInfo())
		{
			deliverTo(recipient.getUserID(), chat);
			if(m_cloud.getSignedIn(recipient.getUserID()) == null)
				continue;
			synchronized(this)
			{
				for(Share share : m_shares.values())
				{
					if(share.ownerID != recipient.getUserID() || !share.monitoring.containsKey(senderID)
							|| share.nextLine >= share.lines.size())
						continue;
					ChatMessage answer = new ChatMessage();
					answer.setSenderName(share.ownerName);
					answer.setMsg(share.lines.get(share.nextLine++));
					UserInfo to = answer.growUserInfo();
					to.setUserID(senderID);
					to.setDisplayName(share.monitoring.get(senderID));
					answers.add(answer);
				}
			}
		}
		for(ChatMessage answer : answers)
			session.deliver(answer);
		return null;
	}

	/** @return the user's name from the cloud's data */
	private String nameOf(int userID)
	{
		CloudRecord user = m_cloud.find("Muser", userID);
		return user == null ? "User " + userID : (user.get("FirstName", "") + " " + user.get("LastName", "")).trim();
	}

	/** Tells every session the user is signed in on. */
	private void deliverTo(int userID, NetMessage message)
	{
		for(NetSession session : m_cloud.getSessions())
			if(userOf(session) == userID)
				session.deliver(message);
	}

	/** @return the device's share by this owner, made when there is none (a share of another owner is replaced) */
	private Share shareOf(int deviceID, int ownerID)
	{
		Share share = m_shares.get(deviceID);
		if(share == null || share.ownerID != ownerID)
		{
			share = new Share(deviceID, ownerID, nameOf(ownerID));
			m_shares.put(deviceID, share);
		}
		return share;
	}

	private MonitorDeviceRequest invitation(Share share, boolean isCodeEntered)
	{
		CloudDevice device = m_cloud.getDevice(share.deviceID);
		MonitorDeviceRequest invitation = new MonitorDeviceRequest();
		invitation.setDeviceID(share.deviceID);
		invitation.setDeviceName(device == null ? "" : device.getName());
		invitation.setInviteeID(share.ownerID);
		invitation.setInviteeName(share.ownerName);
		invitation.setisCodeEntered(isCodeEntered);
		return invitation;
	}

	/**
	 * Check only: the device's code, or "0" when it has none. Otherwise a new six-digit code for
	 * the device of the owner (the invitee code is the owner's user ID); the owner must hold it.
	 */
	NetMessage generateCode(NetSession session, NetMessage message)
	{
		GenerateMonitorDeviceCodeRequest request = (GenerateMonitorDeviceCodeRequest)message;
		int ownerID;
		try
		{
			ownerID = Integer.parseInt(request.getInviteeCode().trim());
		}
		catch(RuntimeException e)
		{
			ownerID = userOf(session);
		}
		CloudDevice device = m_cloud.getDevice(request.getDeviceID());
		GenerateMonitorDeviceCodeResponse response = new GenerateMonitorDeviceCodeResponse();
		synchronized(this)
		{
			Share share = m_shares.get(request.getDeviceID());
			String code = share != null && share.ownerID == ownerID ? share.code : null;
			if(!request.getGeneratedCodeCheckOnly() && device != null && device.isLocked() && device.getOwnerUserID() == ownerID)
			{
				share = shareOf(request.getDeviceID(), ownerID);
				do
				{
					code = String.valueOf(100000 + m_random.nextInt(900000));
				}
				while(findByCode(code) != null);
				share.code = code;
			}
			response.setDisplayCode(code == null ? "0" : code);
			response.setIsCodeGenerated(code != null);
		}
		return response;
	}

	private Share findByCode(String code)
	{
		for(Share share : m_shares.values())
			if(share.code != null && share.code.equals(code))
				return share;
		return null;
	}

	/** The owner invites users: each gets the invitation on its sessions. */
	NetMessage invite(NetSession session, NetMessage message)
	{
		MonitorDeviceRequest request = (MonitorDeviceRequest)message;
		List<Integer> invited = new ArrayList<Integer>();
		MonitorDeviceRequest invitation;
		synchronized(this)
		{
			Share share = shareOf(request.getDeviceID(), userOf(session));
			for(UserInfo user : request.getUserInfo())
			{
				share.invited.put(user.getUserID(), user.getDisplayName());
				invited.add(user.getUserID());
			}
			invitation = invitation(share, false);
		}
		for(int userID : invited)
			deliverTo(userID, invitation);
		return null;
	}

	/**
	 * The owner invites by e-mail: the device's log keeps the addresses (no mail is sent); an
	 * address of a user of the cloud's data invites that user as an invitation by name does.
	 */
	NetMessage inviteByEmail(NetSession session, NetMessage message)
	{
		MonitorDeviceEmailRequest request = (MonitorDeviceEmailRequest)message;
		String addresses = request.getEmailAddresses() == null ? "" : request.getEmailAddresses();
		List<Integer> invited = new ArrayList<Integer>();
		MonitorDeviceRequest invitation;
		synchronized(this)
		{
			Share share = shareOf(request.getDeviceID(), request.getInviteeID() != 0 ? request.getInviteeID() : userOf(session));
			for(String address : addresses.split("[,;\\s]+"))
			{
				if(address.isEmpty())
					continue;
				for(CloudRecord user : m_cloud.findAll("Muser"))
				{
					if(address.equalsIgnoreCase(user.get("Email", "")) && user.getInt("ID", 0) != share.ownerID)
					{
						share.invited.put(user.getInt("ID", 0), nameOf(user.getInt("ID", 0)));
						invited.add(user.getInt("ID", 0));
					}
				}
			}
			invitation = invitation(share, false);
		}
		CloudDevice device = m_cloud.getDevice(request.getDeviceID());
		if(device != null)
			device.command("sharing invitation e-mailed to " + addresses + " (no mail sent)");
		for(int userID : invited)
			deliverTo(userID, invitation);
		return null;
	}

	/**
	 * A user entered a code: an unknown code is answered as invalid; a known one invites the
	 * user, who accepts without being asked.
	 */
	NetMessage enterCode(NetSession session, NetMessage message)
	{
		DeviceSharingRequest request = (DeviceSharingRequest)message;
		UserInfo user = request.getUserInfo();
		int userID = user != null ? user.getUserID() : userOf(session);
		synchronized(this)
		{
			Share share = request.getEmailCode() == null ? null : findByCode(request.getEmailCode().trim());
			if(share == null)
			{
				InvalidDeviceSharingCodeEntered invalid = new InvalidDeviceSharingCodeEntered();
				invalid.setIsValid(false);
				return invalid;
			}
			share.invited.put(userID, user != null && user.getDisplayName() != null ? user.getDisplayName() : nameOf(userID));
			return invitation(share, true);
		}
	}

	/**
	 * An invited user accepts: monitoring starts when the device is still shared by that owner
	 * and held by them; the owner is told who monitors.
	 */
	NetMessage accept(NetSession session, NetMessage message)
	{
		MonitorDeviceResponse request = (MonitorDeviceResponse)message;
		int userID = userOf(session);
		StartMonitoring response = new StartMonitoring();
		MonitorDeviceResponse toOwner = null;
		Share share;
		synchronized(this)
		{
			share = m_shares.get(request.getDeviceID());
			CloudDevice device = m_cloud.getDevice(request.getDeviceID());
			if(share != null && share.ownerID == request.getInviteeID() && share.invited.containsKey(userID)
					&& device != null && device.isLocked() && device.getOwnerUserID() == share.ownerID)
			{
				String name = share.invited.get(userID);
				share.monitoring.put(userID, name);
				toOwner = new MonitorDeviceResponse();
				toOwner.setDeviceID(share.deviceID);
				toOwner.setInviteeID(share.ownerID);
				toOwner.setInvitedID(userID);
				toOwner.setInvitedName(name);
			}
		}
		response.setSuccess(toOwner != null);
		if(toOwner != null)
		{
			deliverTo(share.ownerID, toOwner);
			// the user monitoring is told who is in the session with them: the owner
			MonitorDeviceResponse toViewer = new MonitorDeviceResponse();
			toViewer.setDeviceID(share.deviceID);
			toViewer.setInviteeID(share.ownerID);
			toViewer.setInvitedID(share.ownerID);
			toViewer.setInvitedName(share.ownerName);
			session.deliver(toViewer);
		}
		return response;
	}

	/** A monitoring user stops; the owner is told. */
	NetMessage stopMonitoring(NetSession session, NetMessage message)
	{
		StopMonitoring request = (StopMonitoring)message;
		int userID = request.getInviteeID() != 0 ? request.getInviteeID() : userOf(session);
		Share share;
		synchronized(this)
		{
			share = m_shares.get(request.getDeviceID());
			if(share == null || share.monitoring.remove(userID) == null)
				return null;
		}
		StopMonitoring toOwner = new StopMonitoring();
		toOwner.setDeviceID(share.deviceID);
		toOwner.setInvitedID(userID);
		deliverTo(share.ownerID, toOwner);
		return null;
	}

	/**
	 * The owner stops sharing with the users named, or with everyone when none is named (the
	 * share and its code end then); each user who was monitoring is told.
	 */
	NetMessage stopSharing(NetSession session, NetMessage message)
	{
		StopSharing request = (StopSharing)message;
		List<Integer> stopped = new ArrayList<Integer>();
		Share share;
		synchronized(this)
		{
			share = m_shares.get(request.getDeviceID());
			if(share == null || share.ownerID != userOf(session))
				return null;
			List<Integer> removed = new ArrayList<Integer>();
			for(UserInfo user : request.getUserInfo())
				removed.add(user.getUserID());
			if(removed.isEmpty())
			{
				removed.addAll(share.invited.keySet());
				removed.addAll(share.monitoring.keySet());
				m_shares.remove(share.deviceID);
			}
			for(int userID : removed)
			{
				share.invited.remove(userID);
				if(share.monitoring.remove(userID) != null)
					stopped.add(userID);
			}
		}
		StopSharing notice = new StopSharing();
		notice.setDeviceID(share.deviceID);
		notice.setInviteeName(share.ownerName);
		for(int userID : stopped)
			deliverTo(userID, notice);
		return null;
	}
}
