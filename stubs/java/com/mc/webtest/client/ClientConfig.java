// Replacement of outside code: where the web test agent listens, and the plain HTTP calls made to it.
package com.mc.webtest.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The web test agent is reached over HTTP on the host and port of the system properties
 * mc.webtest.host (default 127.0.0.1) and mc.webtest.port (default 8787). Every call is
 * "METHOD /path" with an optional JSON body; the answer is the response text.
 */
public class ClientConfig
{
	private final String m_host;
	private final int m_port;

	public ClientConfig()
	{
		this(System.getProperty("mc.webtest.host", "127.0.0.1"), Integer.getInteger("mc.webtest.port", 8787));
	}

	public ClientConfig(String host, int port)
	{
		m_host = host;
		m_port = port;
	}

	public String getHost()
	{
		return m_host;
	}

	public int getPort()
	{
		return m_port;
	}

	/** @return the agent's answer (empty when it has none) */
	public String request(String method, String path, String body) throws ClientException
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL("http", m_host, m_port, path).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(10000);
			if (body != null)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream())
				{
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String answer = read(in);
			if (code >= 400)
			{
				throw new ClientException(method + " " + path + " failed (" + code + "): " + answer);
			}
			return answer;
		}
		catch (IOException e)
		{
			throw new ClientException("The web test agent at " + m_host + ":" + m_port + " cannot be reached", e);
		}
	}

	private static String read(InputStream in) throws IOException
	{
		if (in == null)
		{
			return "";
		}
		try (InputStream stream = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int count; (count = stream.read(buffer)) > 0;)
			{
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		}
	}
}
