// Stand-in for the analyzer's browser add-on. The browser is not rebuilt: NavigateAndWait loads a
// page and every file that it names by src="...", through a cache, logging each while capturing.
package analyzer;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a page, then recursively each src="..." address in HTML bodies; 200 answers are cached by
 * URL, so repeats log as "(Cache)" with zero duration.
 */
public class AddOn extends Capture
{
	private static final Pattern SRC = Pattern.compile("src=\"([^\"]*)\"");

	private final Map<String, Entry> cache = new HashMap<>();

	public void NavigateAndWait(String url) throws MalformedURLException
	{
		load(new URL(url.contains("://") ? url : "http://" + url));
	}

	private void load(URL url) throws MalformedURLException
	{
		Entry cached = cache.get(url.toString());
		Entry entry;
		if (cached == null)
		{
			entry = request("GET", url.toString(), null);
			if (entry.HTTPStatusCode == 200)
			{
				cache.put(url.toString(), entry);
			}
		}
		else
		{
			entry = new Entry();
			entry.TimeEndSecs = entry.TimeStartSecs;
			entry.HTTPStatusCode = 200;
			entry.Result = "(Cache)";
			entry.contentType = cached.contentType;
			entry.body = cached.body;
		}
		log(entry);
		if (entry.contentType != null && entry.contentType.startsWith("text/html"))
		{
			Matcher src = SRC.matcher(new String(entry.body, StandardCharsets.UTF_8));
			while (src.find())
			{
				load(new URL(url, src.group(1)));
			}
		}
	}

	@Override
	public HttpLog Log()
	{
		return new HttpLog(this)
		{
			public int DeleteCache()
			{
				int deleted = cache.size();
				cache.clear();
				return deleted;
			}
		};
	}
}
