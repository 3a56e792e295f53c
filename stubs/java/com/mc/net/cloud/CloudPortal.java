// Stand-in for the device cloud's web portal: a small HTTP server on the portal address of the settings (loopback), started with the program.
package com.mc.net.cloud;

import com.mc.api.device.DeviceApplicationManager;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.net.NetSession;
import com.mc.obmodel.DataAccess;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The portal of the stand-in cloud, on the address of the setting portal.url (this machine only).
 * It keeps the issue reports posted to portal.reportIssue (JSON, as the Report an Issue dialog
 * sends them) and answers "success ..." or "fail: ..."; serves the Getting Started page
 * (harmony.deviceAccessGettingStartedUrl) from the cloud's data; the reservation page
 * (/reserve), which lists a device's reservations and books one (start: minutes from now,
 * minutes: how long) that the cloud then starts and ends; the account's page (/portal), which
 * lists the customer's packages; and the download of an application of the library
 * (/myapps/download, the address of the application's card and SMS).
 */
public final class CloudPortal
{
	private static CloudPortal s_instance;

	private final HttpServer m_server;
	private final List<JSONObject> m_reports = new CopyOnWriteArrayList<JSONObject>();

	private CloudPortal(HttpServer server)
	{
		m_server = server;
		m_server.createContext("/", this::handle);
		m_server.start();
	}

	/**
	 * Starts the portal on the address of portal.url unless it runs; an address that is not this
	 * machine's, or one in use, is logged and left alone.
	 * @return the portal, or null when it could not start
	 */
	public static synchronized CloudPortal start()
	{
		if(s_instance != null)
			return s_instance;
		String url = Config.get("portal.url", "http://127.0.0.1:8080"); // No i18n
		try
		{
			URI uri = new URI(url);
			InetAddress address = InetAddress.getByName(uri.getHost());
			if(!address.isLoopbackAddress())
			{
				Log.error("The stand-in portal listens on this machine only, not at " + url);
				return null;
			}
			HttpServer server = HttpServer.create(new InetSocketAddress(address, uri.getPort() < 0 ? 80 : uri.getPort()), 0);
			s_instance = new CloudPortal(server);
			Log.info("Stand-in portal at " + url);
		}
		catch(Exception e)
		{
			Log.error("Unable to start the stand-in portal at " + url, e);
		}
		return s_instance;
	}

	/** @return the portal started, or null */
	public static synchronized CloudPortal getInstance()
	{
		return s_instance;
	}

	/** @return the issue reports received, oldest first */
	public List<JSONObject> getReports()
	{
		return new ArrayList<JSONObject>(m_reports);
	}

	private static String path(String setting, String defaultPath)
	{
		String path = Config.get(setting, defaultPath);
		int query = path.indexOf('?');
		return query < 0 ? path : path.substring(0, query);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
			if(path.equals(path("portal.reportIssue", "/reportIssue/report")) && "POST".equals(exchange.getRequestMethod())) // No i18n
				reply(exchange, 200, "text/plain", reportIssue(read(exchange.getRequestBody()))); // No i18n
			else if(path.equals(path("harmony.deviceAccessGettingStartedUrl", "/DA_Studio_Pages/DA_Welcome/da_product_inside.html")))
				reply(exchange, 200, "text/html", gettingStarted()); // No i18n
			else if(path.equals("/reserve")) // No i18n
				reply(exchange, 200, "text/html", reserve(query)); // No i18n
			else if(path.equals("/reportIssue")) // No i18n
				reply(exchange, 200, "text/html", reports(query)); // No i18n
			else if(path.equals("/portal")) // No i18n
				reply(exchange, 200, "text/html", page("Packages of " + StandInCloud.getInstance().getCustomer().get("Company", ""), packages())); // No i18n
			else if(path.equals("/myapps/download")) // No i18n
				download(exchange, query);
			else
				reply(exchange, 404, "text/html", page("No such page", "<p>The stand-in portal has no page " + escape(path) + ".</p>")); // No i18n
		}
		catch(RuntimeException e)
		{
			Log.error("Stand-in portal failed on " + exchange.getRequestURI(), e);
			reply(exchange, 500, "text/plain", "fail: " + e.getMessage()); // No i18n
		}
	}

	/** Keeps a report that names its e-mail, type and description; the answer starts with "success" or "fail". */
	private String reportIssue(String body)
	{
		JSONObject report;
		try
		{
			report = new JSONObject(body);
		}
		catch(JSONException e)
		{
			return "fail: the report is not JSON";
		}
		for(String required : new String[] { "email", "issueType", "issueDescription" }) // No i18n
			if(report.optString(required, "").trim().isEmpty())
				return "fail: the report has no " + required;
		report.put("received", new Date().getTime()); // No i18n
		m_reports.add(report);
		Log.info("Stand-in portal: issue report " + m_reports.size() + " " + report);
		return "success: issue " + m_reports.size() + " reported";
	}

	private String reports(Map<String, String> query)
	{
		String mcd = query.get("mcd");
		String device = query.get("device");
		StringBuilder rows = new StringBuilder();
		for(JSONObject report : m_reports)
		{
			if(mcd != null && !mcd.equals(String.valueOf(report.opt("deviceMcd"))))
				continue;
			if(device != null && !device.equals(String.valueOf(report.opt("deviceId"))))
				continue;
			rows.append("<li>").append(escape(report.optString("issueType"))).append(": ")
					.append(escape(report.optString("issueDescription"))).append(" (").append(escape(report.optString("email"))).append(")</li>");
		}
		return page("Reported issues", rows.length() == 0 ? "<p>No issue reported.</p>" : "<ul>" + rows + "</ul>");
	}

	private String gettingStarted()
	{
		StandInCloud cloud = StandInCloud.getInstance();
		CloudRecord user = cloud.getUser();
		StringBuilder body = new StringBuilder();
		body.append("<p>Welcome, ").append(escape(user.get("FirstName", ""))).append(". Select a device on the left, ")
				.append("acquire it and its screen opens in a tab.</p>").append(packages());
		return page("Getting started", body.toString());
	}

	/** The packages of the signed-in user's customer, each with its devices. */
	private static String packages()
	{
		StandInCloud cloud = StandInCloud.getInstance();
		StringBuilder body = new StringBuilder();
		for(CloudRecord record : cloud.getPackages())
		{
			if(!DataAccess.uses(record, cloud.getCustomerID()))
				continue;
			body.append("<h3>").append(escape(record.get("Name", ""))).append("</h3><ul>");
			for(CloudDevice device : cloud.getPackageDevices(record.getInt("ID", 0)))
				body.append("<li>").append(escape(device.getName())).append(device.isAvailable() ? " (available)" : " (in use)").append("</li>");
			body.append("</ul>");
		}
		return body.toString();
	}

	/**
	 * Serves a file of an application of the library of the session's user (the link of the
	 * application's card and SMS): its only file, else the one the parameter file names, else a
	 * page that links each.
	 */
	private void download(HttpExchange exchange, Map<String, String> query) throws IOException
	{
		File[] files = null;
		for(NetSession session : StandInCloud.getInstance().getSessions())
			if(session.getSessionID().equals(query.get("session")) && session.getAttachment() instanceof DataAccess)
				files = new File(DeviceApplicationManager.getLibraryFolder((DataAccess)session.getAttachment()), String.valueOf(number(query.get("app"), -1)))
						.listFiles(file -> file.isFile() && !file.getName().equals(DeviceApplicationManager.DESCRIPTOR_FILE));
		if(files == null || files.length == 0)
		{
			reply(exchange, 404, "text/html", page("No such application", "<p>The library of this session has no application " + escape(query.get("app")) + ".</p>")); // No i18n
			return;
		}
		Arrays.sort(files);
		StringBuilder links = new StringBuilder();
		for(File file : files)
		{
			if(files.length == 1 || file.getName().equals(query.get("file")))
			{
				exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.getName() + "\""); // No i18n
				reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath())); // No i18n
				return;
			}
			links.append("<li><a href='/myapps/download?").append(escape(exchange.getRequestURI().getRawQuery())).append("&amp;file=") // No i18n
					.append(URLEncoder.encode(file.getName(), StandardCharsets.UTF_8)).append("'>").append(escape(file.getName())).append("</a></li>");
		}
		reply(exchange, 200, "text/html", page("Files of the application", "<ul>" + links + "</ul>")); // No i18n
	}

	/** The reservations of a device; with start and minutes, books one for the signed-in user. */
	private String reserve(Map<String, String> query)
	{
		StandInCloud cloud = StandInCloud.getInstance();
		CloudDevice device = cloud.getDevice(number(query.get("device"), -1));
		if(device == null)
			return page("Reserve a device", "<p>No such device.</p>");
		StringBuilder body = new StringBuilder();
		if(query.containsKey("start"))
		{
			double start = Double.parseDouble(query.get("start"));
			double minutes = query.containsKey("minutes") ? Double.parseDouble(query.get("minutes")) : 30;
			CloudRecord usage = cloud.find("CustomerUsage", number(query.get("usage"), -1));
			long from = System.currentTimeMillis() + Math.round(start * 60000);
			String conflict = null;
			for(CloudClock.Reservation other : cloud.getClock().getReservations())
				if(other.deviceID == device.getID() && other.start < from + Math.round(minutes * 60000) && from < other.end)
					conflict = "It is already reserved from " + time(other.start) + " to " + time(other.end) + ".";
			if(conflict != null)
				body.append("<p>Not reserved: ").append(conflict).append("</p>");
			else
			{
				CloudClock.Reservation reservation = cloud.getClock().addReservation(device.getID(), cloud.getUserID(),
						usage == null ? 0 : usage.getInt("PackageInstanceID", 0), from, from + Math.round(minutes * 60000));
				body.append("<p>Reserved from ").append(time(reservation.start)).append(" to ").append(time(reservation.end)).append(".</p>");
			}
		}
		body.append("<ul>");
		for(CloudClock.Reservation reservation : cloud.getClock().getReservations())
			if(reservation.deviceID == device.getID())
				body.append("<li>").append(time(reservation.start)).append(" to ").append(time(reservation.end)).append(", user ")
						.append(reservation.userID).append("</li>");
		body.append("</ul><form action='/reserve' method='get'><input type='hidden' name='device' value='").append(device.getID())
				.append("'><input type='hidden' name='usage' value='").append(escape(query.getOrDefault("usage", "")))
				.append("'>Start in <input name='start' value='5' size='4'> minutes for <input name='minutes' value='30' size='4'> minutes ")
				.append("<input type='submit' value='Reserve'></form>");
		return page("Reserve " + device.getName(), body.toString());
	}

	private static int number(String text, int defaultValue)
	{
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch(RuntimeException e)
		{
			return defaultValue;
		}
	}

	private static String time(long millis)
	{
		return new SimpleDateFormat("HH:mm").format(new Date(millis)); // No i18n
	}

	private static String page(String title, String body)
	{
		return "<html><head><title>" + escape(title) + "</title></head><body style='font-family:sans-serif'><h2>" // No i18n
				+ escape(title) + "</h2>" + body + "</body></html>"; // No i18n
	}

	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;"); // No i18n
	}

	private static Map<String, String> parameters(String rawQuery)
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		if(rawQuery == null)
			return result;
		for(String pair : rawQuery.split("&"))
		{
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return result;
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException
	{
		reply(exchange, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8)); // No i18n
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type); // No i18n
		exchange.sendResponseHeaders(status, bytes.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
