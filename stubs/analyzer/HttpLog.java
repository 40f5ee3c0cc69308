// Stand-in for the analyzer's log: it reads its analyzer's entries and filter as they are now.
package analyzer;

public class HttpLog
{
	private final Capture capture;

	HttpLog(Capture capture)
	{
		this.capture = capture;
	}

	public int Count()
	{
		return capture.entries.size();
	}

	public Entry Item(int index)
	{
		return capture.entries.get(index);
	}

	public int FilteredCount()
	{
		return (int) capture.entries.stream().filter(entry -> capture.filter == null
				|| entry.contentType != null && entry.contentType.startsWith(capture.filter)).count();
	}
}
