package com.mc.device.access.web_framework;

import com.mc.api.webtest.ClientConfigFactory;
import com.mc.device.access.TestStudio;
import com.mc.webtest.client.ClientConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A web test agent on loopback, where the program's web test clients look for it: it serves one
 * page's DOM for every device ("GET /{mcd}/dom"), accepts page selections and session stops, and
 * keeps every request it gets.
 */
final class LoopbackWebAgent implements AutoCloseable
{
	private final HttpServer m_server;
	private final String m_dom;
	private final List<String> m_requests = new CopyOnWriteArrayList<String>();

	private LoopbackWebAgent(String dom, int port) throws IOException
	{
		m_dom = dom;
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_server.createContext("/", this::answer);
		m_server.start();
	}

	/** An agent where the program's shared client configuration looks for it (on the port TestStudio.start chose). */
	static LoopbackWebAgent serving(String dom) throws Exception
	{
		TestStudio.start();
		// the clients share one configuration, made at its first use
		return new LoopbackWebAgent(dom, ClientConfigFactory.getClientConfig().getPort());
	}

	/** An agent on a free port, for clients given {@link #getClientConfig()}. */
	static LoopbackWebAgent servingOnFreePort(String dom) throws IOException
	{
		return new LoopbackWebAgent(dom, freePort());
	}

	ClientConfig getClientConfig()
	{
		return new ClientConfig(m_server.getAddress().getHostString(), m_server.getAddress().getPort());
	}

	private static int freePort() throws IOException
	{
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return free.getLocalPort();
		}
	}

	List<String> getRequests()
	{
		return m_requests;
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		m_requests.add(request);
		String answer = request.startsWith("GET ") && request.endsWith("/dom") ? m_dom : "";
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
		exchange.close();
	}

	@Override
	public void close()
	{
		m_server.stop(0);
	}
}
