import analyzer.Entry;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DemosTest
{
	/**
	 * Saved when the instance is built; JUnit builds one per test, so restore puts back the
	 * streams that run and summarize replace.
	 */
	private final InputStream in = System.in;
	private final PrintStream out = System.out;

	@After
	public void restore()
	{
		System.setIn(in);
		System.setOut(out);
	}

	/** Runs the demo as stubs/run does, with Enter typed at each prompt, and returns what it printed. */
	private static String run(String demo) throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// One empty line per prompt, so each wait for Enter returns at once.
		System.setIn(new ByteArrayInputStream("\n\n\n\n".getBytes()));
		System.setOut(new PrintStream(printed, true));
		// Site stops its server only after the demo's main returns, so all output is in the buffer
		// by the next line.
		web.Site.main(new String[] {demo, "stubs/site"});
		return printed.toString();
	}

	private static long siteBytes(String... files) throws Exception
	{
		long bytes = 0;
		for (String file : files)
		{
			// Sizes are read from the files on disk, so editing the site's files does not break
			// the expected byte counts.
			bytes += Files.size(Path.of("stubs/site", file));
		}
		return bytes;
	}

	private static String summary(String time, long bytes, int errors, int files, int cached)
	{
		// The spacing must match the demos' output character for character, because the tests
		// compare with contains and assertEquals; time is passed as text because the demos print
		// it with one decimal.
		return "Total time to load page:             " + time + "secs.\n"
				+ "Number of bytes received on network: " + bytes + "\n"
				+ "Number of errors:                    " + errors + "\n"
				+ "Total file received:                 " + files + "\n"
				+ "Total file read from cache:          " + cached + "\n";
	}

	private static String normalized(String printed)
	{
		// Removes carriage returns so Windows line ends compare as \n, and rewrites a whole-second
		// time such as "page:   3.0secs" to the 0.0 the expected summaries use; a time not ending
		// in .0 is left as it is and fails the match.
		return printed.replace("\r", "").replaceAll("page: +\\d+\\.0secs", "page:             0.0secs");
	}

	@Test
	public void addOnDemoSummarizesBothLoadsDeletesTheCacheAndFilters() throws Exception
	{
		String printed = normalized(run("IEAddonDemo"));
		// index.html, menu.js, logo.svg, logo.svg again from the cache, and the missing banner.gif.
		String load = summary("0.0", siteBytes("index.html", "menu.js", "logo.svg"), 1, 5, 1);
		// The same totals must come right before the delete prompt.
		assertTrue(printed, printed.contains(load + "\n\n\nPress Enter to delete"));
		// After the cache is cleared, the second load gives the same totals: three new downloads,
		// logo.svg once more from the cache and the missing file again an error.
		assertTrue(printed, printed.contains("Cache file deleted:  3\n" + load));
		assertTrue(printed, printed.contains("Total text/html file received:          2\n"));
	}

	@Test
	public void standaloneDemoSummarizesItsThreeRequestsAndFilters() throws Exception
	{
		String printed = normalized(run("StandaloneDemo"));
		// Site answers a POST with its own body, so the bytes received are index.html's size plus
		// the length of name=test.
		String load = summary("0.0", siteBytes("index.html") + "name=test".length(), 1, 3, 0);
		assertTrue(printed, printed.contains(load));
		// Site labels index.html and every POST answer text/html.
		assertTrue(printed, printed.contains("Total text/html file received:          2\n"));
	}

	@Test
	public void standaloneDemoPrintsTheTraceWhenTheSiteDoesNotAnswer() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setIn(new ByteArrayInputStream("\n".getBytes()));
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		System.setErr(new PrintStream(printed, true));
		// Nothing listens on port 1 of localhost, so the request fails, XMLHttp.Send throws and
		// the demo prints the trace to System.err; later tests are unaffected, because Site sets
		// both properties again.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "1");
		try
		{
			// Called directly, without Site, so no server answers the demo's address.
			StandaloneDemo.main(new String[0]);
		}
		finally
		{
			System.setErr(err);
		}
		assertTrue(printed.toString(), printed.toString().contains("No answer from http://www.analyzer-demo.example"));
	}

	/**
	 * Has the shape the demos read through Dispatch: Count is a public field, which Dispatch.get
	 * reads, and Item is the one-argument method that Dispatch.call finds.
	 */
	public static class FakeLog
	{
		public final List<Entry> entries;
		public final int Count;

		FakeLog(Entry... entries)
		{
			this.entries = List.of(entries);
			Count = entries.length;
		}

		public Entry Item(int index)
		{
			return entries.get(index);
		}
	}

	private static Entry entry(double start, double end, int status, boolean hasError, String result, int bytes)
	{
		Entry entry = new Entry();
		entry.TimeStartSecs = start;
		entry.TimeEndSecs = end;
		entry.HTTPStatusCode = status;
		entry.HasError = hasError;
		entry.Result = result;
		entry.BytesReceived = bytes;
		return entry;
	}

	private static String summarize(Consumer<Dispatch> analyzeAndPrintHTTPLog, FakeLog log)
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// Wrapping the log in a Variant and converting it gives a Dispatch over it, the same
		// reflective access the demos get on a real log.
		analyzeAndPrintHTTPLog.accept(new Variant(log).toDispatch());
		return printed.toString().replace("\r", "");
	}

	@Test
	public void bothSummariesDropFractionsCountErrorsOnceAndCountCacheReads()
	{
		// Expected: time 12.9 - 10.7 = 2.2, printed as 2.0; bytes 100 + 5 = 105; one error for the
		// 404; the 304 and the (Cache) entries give two cache reads; four files.
		FakeLog log = new FakeLog(
				entry(10.7, 11.2, 200, false, "200", 100),
				entry(11.5, 12.9, 404, true, "404", 5),
				entry(11.0, 11.0, 304, false, "304", 0),
				entry(11.0, 11.0, 200, false, "(Cache)", 0));
		for (Consumer<Dispatch> demo : List.<Consumer<Dispatch>>of(IEAddonDemo::analyzeAndPrintHTTPLog,
				StandaloneDemo::analyzeAndPrintHTTPLog))
		{
			assertEquals(summary("2.0", 105, 1, 4, 2) + "\n\n", summarize(demo, log));
			// An empty log must print all zeros, including a 0.0 time.
			assertEquals(summary("0.0", 0, 0, 0, 0) + "\n\n", summarize(demo, new FakeLog()));
		}
	}
}
