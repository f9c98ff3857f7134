/*
 * Part of the stand-in for the Dauny download server (see DaunyServer.java): one download of one
 * user. It fetches its URL with java.net.URL into its file and keeps size, state, progress and error.
 */
import com.dorvilix.Link;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class Download
{
	static final String QUEUED = "queued";
	static final String LOADING = "loading";
	static final String FINISHED = "finished";
	static final String STOPPED = "stopped";
	static final String ERROR = "error";

	final int m_iID;
	final String m_sUser;
	final String m_sUrl;
	final String m_sDir;
	final int m_iRetries, m_iSame, m_iPriority;
	final File m_File;
	final DaunyServer m_Server;

	long m_lSize;
	float m_fProgress;
	String m_sState = QUEUED;
	String m_sError = "";
	// each start, stop, reget or delete begins a new generation; a thread of an older one ends quietly
	int m_iGeneration;

	Download( DaunyServer server, int id, String user, String url, String dir, int retries, int same, int priority )
	{
		m_Server = server;
		m_iID = id;
		m_sUser = user;
		m_sUrl = url;
		m_sDir = dir == null ? "" : dir;
		m_iRetries = retries;
		m_iSame = same;
		m_iPriority = priority;
		String name = url.substring( url.lastIndexOf( '/' ) + 1 );
		m_File = new File( server.userDir( user, m_sDir ), name.isEmpty() ? "download" + id : name );
	}

	synchronized Link toLink()
	{
		Link link = new Link( m_sUrl );
		link.setLinkInfo( m_sDir, m_iRetries, m_iSame, m_iPriority );
		link.Update( m_iID, m_lSize, m_sState, m_sError );
		link.setFileName( m_File.getName() );
		link.setProgress( m_fProgress );
		link.setType( -1 );
		return link;
	}

	/** Starts the download in its own thread; called by the server when a slot is free. */
	synchronized void start()
	{
		m_sState = LOADING;
		final int generation = ++m_iGeneration;
		Thread thread = new Thread( () -> run( generation ), "download-" + m_iID );
		thread.setDaemon( true );
		thread.start();
	}

	/** Queues the download again, to start from the beginning. */
	synchronized void reget()
	{
		m_iGeneration++;
		m_sState = QUEUED;
		m_lSize = 0;
		m_fProgress = 0;
		m_sError = "";
	}

	synchronized void stop()
	{
		if( m_sState.equals( QUEUED ) || m_sState.equals( LOADING ) )
		{
			m_iGeneration++;
			m_sState = STOPPED;
		}
	}

	/** Stops the download for good and removes its file. */
	synchronized void delete()
	{
		m_iGeneration++;
		m_File.delete();
	}

	void run( int generation )
	{
		for( int attempt = 1; ; attempt++ )
		{
			try
			{
				URLConnection connection = new URL( m_sUrl ).openConnection();
				connection.setConnectTimeout( 15000 );
				connection.setReadTimeout( 60000 );
				try( InputStream in = connection.getInputStream() )
				{
					long total = connection.getContentLengthLong();
					OutputStream out;
					synchronized( this )
					{
						if( generation != m_iGeneration )
						{
							return;
						}
						m_File.getParentFile().mkdirs();
						out = new FileOutputStream( m_File );
						m_lSize = Math.max( total, 0 );
					}
					try( out )
					{
						byte[] buffer = new byte[8192];
						long done = 0;
						int read;
						while( ( read = in.read( buffer ) ) != -1 )
						{
							synchronized( this )
							{
								if( generation != m_iGeneration )
								{
									return;
								}
								out.write( buffer, 0, read );
								done += read;
								m_lSize = Math.max( total, done );
								m_fProgress = total > 0 ? 100f * done / total : 0;
							}
						}
						finish( generation, FINISHED, "", done );
						return;
					}
				}
			}
			catch( Exception e )
			{
				if( attempt >= Math.max( 1, m_iRetries ) )
				{
					finish( generation, ERROR, e.toString(), m_lSize );
					return;
				}
			}
		}
	}

	void finish( int generation, String state, String error, long size )
	{
		synchronized( this )
		{
			if( generation != m_iGeneration )
			{
				return;
			}
			m_sState = state;
			m_sError = error;
			m_lSize = size;
			if( state.equals( FINISHED ) )
			{
				m_fProgress = 100;
			}
		}
		m_Server.schedule();
	}
}
