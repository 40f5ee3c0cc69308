/*
 * Drives a browser add-on analyzer over COM through JACOB to load one page twice and summarize the
 * captured traffic. main records a first navigation between Start and Pause and passes the log to
 * analyzeAndPrintHTTPLog, which walks its entries and prints totals. It then deletes cached files
 * through that log, records a second navigation between Resume and Stop, and summarizes the log
 * fetched afterwards. Last it prints a filtered count. Each stage waits for a keypress first.
 */
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.IOException;
import java.io.InputStreamReader;

public class IEAddonDemo
{  
	public static final String PAGE_URL = "www.analyzer-demo.example";
	/**
	 * Gets each entry by index through Item and keeps the earliest start and the latest end, both
	 * cut to whole seconds by the long cast. Entries (10.4, 11.9) and (9.8, 12.2) give start 9,
	 * end 12 and a total of 3.0 secs.
	 */
	public static void analyzeAndPrintHTTPLog(Dispatch log)
	{
		double starttime = 0;
		double endtime = 0;
		int totalBytesReceived = 0;
		int errors = 0;
		int getFromLocalCache = 0;
		
		for(int i  = 0 ; i  < Dispatch.get(log, "Count").getInt() ; i++)
		{
			Dispatch entry = Dispatch.call(log, "Item",  new Variant(i) ).toDispatch();
			double tstart = (long)Dispatch.get(entry,"TimeStartSecs"  ).getDouble();
			double tend   = (long)Dispatch.get(entry,"TimeEndSecs"  ).getDouble();
			
			// A start of exactly 0 counts as unset, so the first entry always replaces it.
			if(tstart <=starttime  || starttime ==0)
			{
				starttime = tstart;
			}
			if( tend > endtime)
			{
				endtime = tend;
			}

			totalBytesReceived += Dispatch.get(entry,"BytesReceived" ).getInt();

			// An entry is an error for status 400 or higher or when HasError is set. It is cached
			// for status 304 or a Result of (Cache), so one entry can count in both.
			if(  Dispatch.get(entry, "HTTPStatusCode").getInt() >=400  || 
				 Dispatch.get(entry, "HasError").getBoolean()  )
			{
				errors++;
			}
			
			if(  Dispatch.get(entry, "HTTPStatusCode").getInt() ==304 || 
					Dispatch.get(entry, "Result" ).getString().equals("(Cache)") )
			{
				getFromLocalCache++;
			}
		}
		System.out.println("Total time to load page:             " + (endtime - starttime) + "secs."  );
		System.out.println("Number of bytes received on network: " + totalBytesReceived  );
		System.out.println("Number of errors:                    " + errors  );
		System.out.println("Total file received:                 " + Dispatch.get(log, "Count").getInt()  );
		System.out.println("Total file read from cache:          " +  getFromLocalCache  );
		
		System.out.println("\r\n");
	}
	
	public static void main(String[] args)  
	{
		ActiveXComponent HTTPAnalyzer = new ActiveXComponent ("IEHTTPAnalyzer.HTTPAnalyzerAddOn");
		
		System.out.println("\r\nHTTP Analyzer IE Add-on Automation Java Demo");
		
		InputStreamReader  reader = null;
		System.out.println("\r\nPress Enter to load page www.analyzer-demo.example");
		
		// Reads one character from standard input to wait for the user; an IOException exits with
		// status 1.
		try {
		 reader =       new InputStreamReader(System.in);
		 reader.read();
		} catch (IOException ioe) {
		 System.out.println("IO error"); 
		 System.exit(1);
		}
	
		Dispatch sHTTPAnalyzer = HTTPAnalyzer.getObject(); 
		
		Dispatch.call(sHTTPAnalyzer, "Start");
		Dispatch.call(sHTTPAnalyzer, "NavigateAndWait", PAGE_URL);
		Dispatch.call(sHTTPAnalyzer, "Pause");
		
		Dispatch log = Dispatch.get(sHTTPAnalyzer, "Log").toDispatch();
		analyzeAndPrintHTTPLog( log );
		
		
		System.out.println("\r\nPress Enter to delete the cached files and try to load page again.");
		try {
				reader =       new InputStreamReader(System.in);
				reader.read();
		}   catch (IOException ioe) {
				System.out.println("IO error"); 
				System.exit(1);
		}
		
		int deletedCacheFiles = Dispatch.call(log, "DeleteCache").getInt();
		System.out.println("\r\nCache file deleted:  " +  deletedCacheFiles ); 
		
		Dispatch.call(sHTTPAnalyzer, "Clear");
		Dispatch.call(sHTTPAnalyzer, "Resume");
		Dispatch.call(sHTTPAnalyzer, "NavigateAndWait", PAGE_URL);
		Dispatch.call(sHTTPAnalyzer, "Stop");
		// The log is read again after Stop, and the second summary uses this object rather than
		// the first one.
		log = Dispatch.get(sHTTPAnalyzer, "Log").toDispatch();
		
		analyzeAndPrintHTTPLog(log);
				
		System.out.println("\r\nPress Enter to setFilter \"Content-type is any text.flt\" ");
		try {
			
			reader =       new InputStreamReader(System.in);
			reader.read();
		}   catch (IOException ioe) {
			System.out.println("IO error"); 
			System.exit(1);
		}	
		
		// FilteredCount is read between SetFilter and ClearFilter, so it reflects the filter file
		// just applied.
		Dispatch.call(sHTTPAnalyzer, "SetFilter", "filter\\05.Content-type is any text.flt");
		 
		System.out.println("Total text/html file received:          " + Dispatch.get(log, "FilteredCount").getInt()  );
		 
		Dispatch.call(sHTTPAnalyzer, "ClearFilter");
		
		System.out.println("\r\nPress Enter to exit ");
		
		try {
			reader =       new InputStreamReader(System.in);
			reader.read();
	}   catch (IOException ioe) {
			System.out.println("IO error"); 
			System.exit(1);
	}
		
	}  // end main
    
} // end class
