// Stand-in for the capture that the analyzer's browser add-on and its stand-alone program share.
// Requests are made for real with HttpURLConnection, so the JVM's http.proxyHost and
// http.proxyPort settings send them on.
package analyzer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Capture
{
	/** The analyzers attached to this process: they see every request that it makes. */
	static final List<Capture> attached = new ArrayList<>();

	final List<Entry> entries = new ArrayList<>();
	String filter;
	private boolean logging;

	public void Start()
	{
		logging = true;
	}

	public void Pause()
	{
		logging = false;
	}

	public void Resume()
	{
		logging = true;
	}

	public void Stop()
	{
		logging = false;
	}

	public void Clear()
	{
		entries.clear();
	}

	public HttpLog Log()
	{
		return new HttpLog(this);
	}

	/** Reads a filter file, its path relative to the install folder stubs/, as on Windows. */
	public void SetFilter(String file) throws IOException
	{
		filter = Files.readString(Path.of("stubs", file.replace('\\', '/'))).trim();
	}

	public void ClearFilter()
	{
		filter = null;
	}

	void log(Entry entry)
	{
		if (logging)
		{
			entries.add(entry);
		}
	}

	/** Makes one request of this process; an address with an empty path is requested as "/". */
	public static Entry request(String method, String url, String body)
	{
		Entry entry = new Entry();
		try
		{
			URL address = new URL(url);
			if (address.getPath().isEmpty())
			{
				address = new URL(address, "/" + address.getFile());
			}
			HttpURLConnection connection = (HttpURLConnection) address.openConnection();
			connection.setRequestMethod(method.toUpperCase());
			if (body != null)
			{
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream())
				{
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			entry.HTTPStatusCode = connection.getResponseCode();
			entry.Result = String.valueOf(entry.HTTPStatusCode);
			entry.contentType = connection.getContentType();
			try (InputStream in = entry.HTTPStatusCode < 400 ? connection.getInputStream() : connection.getErrorStream())
			{
				entry.body = in == null ? entry.body : in.readAllBytes();
			}
			entry.BytesReceived = entry.body.length;
		}
		catch (IOException e)
		{
			entry.HasError = true;
			entry.Result = e.toString();
		}
		entry.TimeEndSecs = System.currentTimeMillis() / 1000.0;
		for (Capture analyzer : attached)
		{
			analyzer.log(entry);
		}
		return entry;
	}
}
