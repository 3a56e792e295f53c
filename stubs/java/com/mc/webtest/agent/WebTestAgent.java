// Stand-in for a web service of the device cloud: the web test agent, answering from the stand-in devices' browsers.
package com.mc.webtest.agent;

import com.mc.api.webtest.ClientConfigFactory;
import com.mc.common.Log;
import com.mc.net.cloud.CloudBrowser;
import com.mc.net.cloud.CloudDevice;
import com.mc.net.cloud.StandInCloud;
import com.mc.webtest.client.ClientConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.nodes.Element;

/**
 * The agent listens on loopback at the address of the web test settings (mc.webtest.host and
 * mc.webtest.port, see ClientConfig) and answers the web test clients' calls
 * ("METHOD /{mcd}/...") from the browser of the stand-in device with that MCD: the open page's DOM,
 * the elements inspected, the operations run on the page (get XPath, click, set value, check,
 * wait) and the clicks and value sets recorded on it. A device without HTML5 support (its
 * Html5ConfigState in the cloud's data file) has no agent: calls for it are answered 404.
 */
public final class WebTestAgent
{
	private static final Pattern s_PATH = Pattern.compile("/(\\d+)/([a-z/]+)"); // No i18n

	private static HttpServer s_server = null;

	private WebTestAgent()
	{
	}

	/** Starts the agent once per program; a port in use is logged and the program goes on. */
	public static synchronized void start()
	{
		if (s_server != null)
		{
			return;
		}
		ClientConfig config = ClientConfigFactory.getClientConfig();
		try
		{
			s_server = HttpServer.create(new InetSocketAddress(config.getHost(), config.getPort()), 0);
			s_server.createContext("/", WebTestAgent::answer); // No i18n
			s_server.start();
			Log.info("Web test agent on " + config.getHost() + ":" + config.getPort()); // No i18n
		}
		catch (IOException e)
		{
			Log.error("The web test agent cannot listen on " + config.getHost() + ":" + config.getPort(), e); // No i18n
			s_server = null;
		}
	}

	private static void answer(HttpExchange exchange) throws IOException
	{
		int code = 200;
		String answer;
		try
		{
			String method = exchange.getRequestMethod();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher path = s_PATH.matcher(exchange.getRequestURI().getPath());
			CloudDevice device = path.matches() ? StandInCloud.getInstance().getDeviceByMCD(Integer.parseInt(path.group(1))) : null;
			if (device == null || device.getRecord().getInt("Html5ConfigState", 0) <= 0) // No i18n
			{
				code = 404;
				answer = "No web test agent for " + exchange.getRequestURI().getPath(); // No i18n
			}
			else
			{
				answer = answer(device.getBrowser(), method + " " + path.group(2), body); // No i18n
			}
		}
		catch (RuntimeException e)
		{
			code = 400;
			answer = String.valueOf(e.getMessage());
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		}
		exchange.close();
	}

	private static String answer(CloudBrowser browser, String call, String body)
	{
		switch (call)
		{
			case "GET dom": // No i18n
				// with no page open, an empty page, as a browser shows before it loads one
				String dom = browser.getDom();
				return dom == null ? "<html><head></head><body></body></html>" : dom; // No i18n
			case "POST inspect/on": // No i18n
				JSONObject inspect = new JSONObject(body);
				browser.inspect(browser.select(inspect.getJSONObject("selector"), inspect.optJSONArray("filters")), true); // No i18n
				return ""; // No i18n
			case "POST inspect/off": // No i18n
				browser.inspect(new ArrayList<Element>(), false);
				return ""; // No i18n
			case "GET inspect": // No i18n
				return browser.takeInspected();
			case "GET recordings": // No i18n
				return browser.takeRecordings().toString();
			case "POST operations": // No i18n
				return operate(browser, new JSONObject(body)).toString();
			case "POST page": // No i18n
				// one page per browser: nothing to select
				return ""; // No i18n
			case "DELETE session": // No i18n
				// a session ends with its inspection
				browser.inspect(new ArrayList<Element>(), false);
				return ""; // No i18n
			default:
				throw new IllegalArgumentException("Unknown call: " + call); // No i18n
		}
	}

	/** Runs an operation on the first element it selects; no element is a timeout. */
	private static JSONObject operate(CloudBrowser browser, JSONObject operation)
	{
		List<Element> found = browser.select(operation.getJSONObject("selector"), operation.optJSONArray("filters")); // No i18n
		if (found.isEmpty())
		{
			return new JSONObject().put("status", "TIMEOUT"); // No i18n
		}
		Element element = found.get(0);
		JSONObject action = operation.optJSONObject("action"); // No i18n
		String type = action == null ? "getXPath" : action.optString("type"); // No i18n
		switch (type)
		{
			case "setValue": // No i18n
				browser.setValue(element, action.optString("value", "")); // No i18n
				break;
			case "setCheckOn": // No i18n
			case "setCheckOff": // No i18n
				browser.setValue(element, String.valueOf("setCheckOn".equals(type))); // No i18n
				break;
			case "click": // No i18n
			case "wait": // No i18n
			case "getXPath": // No i18n
				break;
			default:
				return new JSONObject().put("status", "FAILURE").put("value", "Unknown action: " + type); // No i18n
		}
		Log.info("Web test agent: " + type + " on " + CloudBrowser.xpath(element)); // No i18n
		return new JSONObject().put("status", "SUCCESS").put("value", CloudBrowser.xpath(element)); // No i18n
	}
}
