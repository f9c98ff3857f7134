/*
 * Starts the StandIn server as a separate JVM, serves files over HTTP, and offers port and polling
 * helpers for tests. The constructor picks a free port, runs the command line that command builds
 * and reads the first output line. That line must contain listening, so tests only talk to a
 * server that has bound its port; close destroys the process. files serves a byte array in full
 * under /files/, and under /slow/ in two halves split by a latch.
 */
package com.dorvilix.client;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in Dauny server as its own process, and files served over HTTP. */
public class StandIn implements AutoCloseable
{
	public final int port;
	public final Path root;
	final Process process;

	/** The command line that starts the stand-in server on a free port. */
	public static List<String> command( int port, Path root, String... options )
	{
		// Three accounts are fixed for every test: demouser and off as plain users and admin as
		// administrator, each with its name as password.
		List<String> command = new ArrayList<>( List.of( Path.of( System.getProperty( "java.home" ), "bin", "java" ).toString(),
			"-cp", new File( "target/classes" ).getAbsolutePath() + File.pathSeparator + new File( "target/stub-classes" ).getAbsolutePath(),
			"DaunyServer", "--port", "" + port, "--root", root.toString(),
			"--user", "demouser:demouser", "--user", "off:off", "--admin", "admin:admin" ) );
		command.addAll( List.of( options ) );
		return command;
	}

	public StandIn( Path root, String... options ) throws Exception
	{
		this.root = root;
		port = freePort();
		// Standard error is merged into the output, so a startup failure shows up as the first
		// line in the exception.
		process = new ProcessBuilder( command( port, root, options ) ).redirectErrorStream( true ).start();
		BufferedReader out = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
		String line = out.readLine();
		if( line == null || !line.contains( "listening" ) )
		{
			throw new IllegalStateException( "stand-in did not start: " + line );
		}
	}

	public static int freePort() throws Exception
	{
		// Port 0 lets the system pick a free port; the socket is closed before returning, so the
		// caller can bind that port.
		try( ServerSocket socket = new ServerSocket( 0 ) )
		{
			return socket.getLocalPort();
		}
	}

	public void close()
	{
		process.destroy();
	}

	/** Serves /files/NAME with the given bytes; /slow/NAME sends half, then waits for the latch. */
	public static HttpServer files( byte[] data, CountDownLatch release ) throws Exception
	{
		HttpServer http = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		http.createContext( "/files/", exchange -> {
			exchange.sendResponseHeaders( 200, data.length );
			try( OutputStream body = exchange.getResponseBody() )
			{
				body.write( data );
			}
		} );
		http.createContext( "/slow/", exchange -> {
			exchange.sendResponseHeaders( 200, data.length );
			try( OutputStream body = exchange.getResponseBody() )
			{
				// With 100000 bytes, 50000 are sent and flushed, then the handler blocks until
				// release counts down.
				body.write( data, 0, data.length / 2 );
				body.flush();
				release.await();
				body.write( data, data.length / 2, data.length - data.length / 2 );
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
		} );
		// A cached pool lets a /files/ request be served while a /slow/ handler is blocked.
		http.setExecutor( java.util.concurrent.Executors.newCachedThreadPool() );
		http.start();
		return http;
	}

	public static String url( HttpServer http, String path )
	{
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	/** Polls until the condition holds, for at most 20 seconds. */
	public static boolean eventually( BooleanSupplier condition ) throws InterruptedException
	{
		for( int i = 0; i < 200; i++ )
		{
			if( condition.getAsBoolean() )
			{
				return true;
			}
			Thread.sleep( 100 );
		}
		return false;
	}
}
