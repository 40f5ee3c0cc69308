/*
 * Records HTTP traffic with a stand-alone analyzer component over COM through JACOB and prints a
 * summary of it. main builds an XMLHttp request object through createXMLHttp, creates the
 * analyzer, attaches it by process name and hides its window. Between Start and Stop it sends a
 * GET, a POST and a third GET. It then passes the analyzer's log to analyzeAndPrintHTTPLog, which
 * totals times, bytes, errors and cache hits. Finally it prints the count under one filter file
 * and clears that filter.
 */
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.IOException;
import java.io.InputStreamReader;

public class StandaloneDemo
{  
	public final static int HOOK_CURRENT_SESSION = 0;
	public final static int HOOK_ALL_SESSIONS = 1;
	public final static int HOOK_NEW_PROCESS = 2;
	public final static int HOOK_ATTACH_PROCESS = 3;
	
	/**
	 * Tries each ProgID in order and returns the first object that can be created, discarding any
	 * creation failure. It throws only when all five fail.
	 */
	public static Dispatch createXMLHttp() throws Exception {
		String aVersions[] = new String[] {"MSXML2.XMLHttp.5.0", "MSXML2.XMLHttp.4.0",
								  "MSXML2.XMLHttp.3.0", "MSXML2.XMLHttp", "Microsoft.XMLHttp"};

		// Try each MSXML version in turn, newest first
		for (int i = 0; i < aVersions.length; i++) {
			try{
				return new ActiveXComponent (aVersions[i]).getObject();
			}
			catch(Exception e)
			{}
		}

		throw new Exception("MSXML is not installed.");
	}
   
	/**
	 * Gives the same totals as the add-on demo's version. Seconds are cut to whole numbers by the
	 * long cast, and a start of 0 means unset. Status 400 or higher, or HasError, counts as an
	 * error. Status 304, or a Result of (Cache), counts as cached. Entries (5.6, 7.2) and (5.1,
	 * 6.9) give start 5, end 7 and 2.0 secs.
	 */
	public static void analyzeAndPrintHTTPLog(Dispatch aLog)
	{
		double starttime = 0;
		double endtime = 0;
		int totalBytesReceived = 0;
		int errors = 0;
		int getFromLocalCache = 0;
		for(int  i  = 0 ; i  < Dispatch.get(aLog, "Count").getInt() ; i++ )
		{
			Dispatch entry = Dispatch.call(aLog, "Item",  new Variant(i) ).toDispatch();
			double tstart = (long)Dispatch.get(entry,"TimeStartSecs"  ).getDouble();
			double tend   = (long)Dispatch.get(entry,"TimeEndSecs"  ).getDouble();
			
			if(tstart <=starttime  || starttime ==0)
			{
				starttime = tstart;
			}
			if( tend > endtime)
			{
				endtime = tend;
			}

			totalBytesReceived += Dispatch.get(entry,"BytesReceived" ).getInt();

			if(  Dispatch.get(entry, "HTTPStatusCode").getInt() >=400  || 
				 Dispatch.get(entry, "HasError").getBoolean()  )
			{
				errors++;
			}
			if(  Dispatch.get(entry, "HTTPStatusCode").getInt() ==304   || 
					Dispatch.get(entry, "Result" ).getString().equals("(Cache)") )
			{
				getFromLocalCache++;
			}
			
		}
		System.out.println("Total time to load page:             " + (endtime - starttime) + "secs."  );
		System.out.println("Number of bytes received on network: " +totalBytesReceived );
		System.out.println("Number of errors:                    " +errors  );
		System.out.println("Total file received:                 " +Dispatch.get(aLog, "Count").getInt()  );
		System.out.println("Total file read from cache:          " +getFromLocalCache  );
	   
		System.out.println("\r\n");
		 
	}	
	
	
	public static void main(String[] args)  
	{
		System.out.println("\r\nHTTP Analyzer Stand-Alone Automation Javas Demo");  
				
		try{
			
			  InputStreamReader  reader ;
			  // Create XMLHTTP object and send post requst to PHP file
			  Dispatch oRequest = createXMLHttp();	
		 
			  ActiveXComponent HTTPAnalyzer = new ActiveXComponent ("HttpAnalyzerStd.HTTPAnalyzerStandAlone");
			  Dispatch sHTTPAnalyzer = HTTPAnalyzer.getObject();		  
			  
	//Attach process using name
				 
			  Dispatch.call(sHTTPAnalyzer, "AttachProcessByName", "java.exe");
			  
	// Hide Main Window. Component will not be visible but running
			  
			  Dispatch.put(sHTTPAnalyzer, "Visible", new Variant(false));
			  
			  System.out.println("\r\nPress Enter to load somes URLs ");
			  
			  try {
				
					reader =       new InputStreamReader(System.in);
					reader.read();
			}   catch (IOException ioe) {
					System.out.println("IO error"); 
					System.exit(1);
			}
				
			Dispatch.call(sHTTPAnalyzer, "Start");
			
				  // GET
			 Dispatch.call(oRequest, "Open", "get", "http://www.analyzer-demo.example", new Variant(false));
			   // Passing false as the third argument to Open makes the XMLHttp request
			   // synchronous. Each Send therefore returns only after its response, and all three
			   // requests finish before Stop.
			   Dispatch.call(oRequest, "Send");
			  
			   	System.out.println("\r\nget  http://www.analyzer-demo.example");  
			  
			   // POST 
			   Dispatch.call(oRequest, "Open", "post", "http://www.analyzer-demo.example/httpanalyzer/test/post_get2.php", new Variant(false));
			  
			  Dispatch.call(oRequest, "Send", "name=test" );
			  
			  
			  System.out.println("\r\npost http://www.analyzer-demo.example/httpanalyzer/test/post_get2.php");			 
			  
			  // A failure of this request is swallowed here so it does not reach the outer catch.
			  // The unreachable message prints either way.
			  try {
				  Dispatch.call(oRequest, "Open", "get", "http://www.analyzer-demo.example/nosuchthing.html", new Variant(false));
				  Dispatch.call(oRequest, "Send");
			  }
			  catch(Exception e)
			  {
				  
			  }
			  System.out.println("\r\nhttp://www.analyzer-demo.example/nosuchthing.html is unreachable ");
			  System.out.println("\r\n");
			   
			  Dispatch.call(sHTTPAnalyzer, "Stop");
			  // The log is taken after Stop, and the same object is read again for FilteredCount
			  // once the filter is set.
			  Dispatch aLog =  Dispatch.get(sHTTPAnalyzer, "Log").toDispatch();
			  analyzeAndPrintHTTPLog(aLog);
			  
			  
			  
			  System.out.println("\r\nPress Enter to setFilter \"Content-type is text-html.flt\" ");
			  try {
					
					reader =       new InputStreamReader(System.in);
					reader.read();
			}   catch (IOException ioe) {
					System.out.println("IO error"); 
					System.exit(1);
			}
				
			// The count is read between SetFilter and ClearFilter, so it reflects the filter file
			// just applied.
			Dispatch.call(sHTTPAnalyzer, "SetFilter", "filter\\06.Content-type is text-html.flt");
			System.out.println("Total text/html file received:          " + Dispatch.get(aLog, "FilteredCount").getInt()  );
			Dispatch.call(sHTTPAnalyzer, "ClearFilter");
			System.out.println("\r\nPress Enter to exit ");
			  
			  try {
					
					reader =       new InputStreamReader(System.in);
					reader.read();
			         
			} catch (IOException ioe) {
					System.out.println("IO error"); 
					System.exit(1);
			}
				
		}
		catch(Exception e)
		{
			// Any exception from the COM calls, including MSXML not being installed, ends main
			// here with a stack trace.
			e.printStackTrace();
		
		} // end try 
		 
	}  // end main
    
} // end class
