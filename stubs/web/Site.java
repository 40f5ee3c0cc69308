// Stand-in for the demo web site: it serves the files of a folder on localhost, and a demo runs
// with the JVM's proxy settings pointing at it, so the demo's own addresses reach it unchanged.
package web;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public class Site
{
	/** Site CLASS FOLDER: starts the site from FOLDER, runs CLASS's main, then stops the site. */
	public static void main(String[] args) throws Exception
	{
		Path folder = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body;
			if (exchange.getRequestMethod().equals("POST"))
			{
				body = exchange.getRequestBody().readAllBytes();
				exchange.getResponseHeaders().set("Content-Type", "text/html");
			}
			else
			{
				Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
				if (Files.isDirectory(file))
				{
					file = file.resolve("index.html");
				}
				if (!Files.isRegularFile(file))
				{
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", Objects.requireNonNullElse(
						URLConnection.guessContentTypeFromName(file.toString()), "application/octet-stream"));
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try
		{
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
		finally
		{
			server.stop(0);
		}
	}
}
