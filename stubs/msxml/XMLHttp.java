// Stand-in for MSXML's XMLHttp object. Send makes the request for real and synchronously, through
// the analyzer stand-in's request code, so the analyzers attached to this process log it.
package msxml;

import analyzer.Capture;

import java.io.IOException;

public class XMLHttp
{
	private String method;
	private String url;

	/**
	 * async is ignored here, unlike MSXML, where true makes Send return before the answer comes.
	 */
	public void Open(String method, String url, boolean async)
	{
		this.method = method;
		this.url = url;
	}

	public void Send() throws IOException
	{
		Send(null);
	}

	/** Throws, as MSXML does, when no answer came. */
	public void Send(String body) throws IOException
	{
		if (Capture.request(method, url, body).HasError)
		{
			throw new IOException("No answer from " + url);
		}
	}
}
