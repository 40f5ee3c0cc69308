// Stand-in for an entry of the analyzer's log: one HTTP request and its answer.
package analyzer;

public class Entry
{
	public double TimeStartSecs = System.currentTimeMillis() / 1000.0;
	public double TimeEndSecs;
	public int BytesReceived;
	public int HTTPStatusCode;
	public boolean HasError;
	public String Result;
	String contentType;
	byte[] body = new byte[0];
}
