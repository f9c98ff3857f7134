/*
 * Stand-in for the Dauny download server, which is not part of this repository. It answers what the
 * DorviLix client sends over the Java object protocol (com.dorvilix.DaunyMessage with
 * com.dorvilix.Link), checks users and passwords, and really downloads each link into
 * ROOT/<user>/<link directory>.
 *
 * java -cp target/classes:target/stub-classes DaunyServer --port 5565 --root DIR
 *      --user NAME:PWD --admin NAME:PWD [--max N] [--beep SECONDS] [--text]
 * --user and --admin may be given more than once; --max is how many downloads run at once (3),
 * --beep the lifebeep interval (60, 0 for none); --text answers in the plain text protocol of
 * the native server instead (TextSession.java).
 */
import com.dorvilix.DaunyMessage;
import com.dorvilix.Link;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

public class DaunyServer
{
	static class User
	{
		String m_sPwd;
		boolean m_bAdmin;
		boolean m_bEnabled = true;

		User( String pwd, boolean admin )
		{
			m_sPwd = pwd;
			m_bAdmin = admin;
		}
	}

	// failure codes
	static final int WRONG_LOGIN = 0, ALREADY_ONLINE = 1, DISABLED = 2;
	static final int NOT_ALLOWED = 1, UNKNOWN = 2, EXISTS = 3;

	final File m_Root;
	final Map<String, User> m_Users = new LinkedHashMap<>();
	final Set<String> m_Online = new LinkedHashSet<>();
	final Map<Integer, Download> m_Downloads = new LinkedHashMap<>();
	int m_iNextID = 1;
	int m_iMaxDownloads = 3;
	int m_iBeepSeconds = 60;

	DaunyServer( File root )
	{
		m_Root = root;
	}

	public static void main( String[] args ) throws IOException
	{
		int port = 5565;
		File root = new File( "downloads" );
		List<String[]> users = new ArrayList<>();
		int max = 3, beep = 60;
		boolean text = false;
		for( int i = 0; i < args.length; i++ )
		{
			switch( args[i] )
			{
				case "--port": port = Integer.parseInt( args[++i] ); break;
				case "--root": root = new File( args[++i] ); break;
				case "--user": users.add( new String[] { args[++i], "user" } ); break;
				case "--admin": users.add( new String[] { args[++i], "admin" } ); break;
				case "--max": max = Integer.parseInt( args[++i] ); break;
				case "--beep": beep = Integer.parseInt( args[++i] ); break;
				case "--text": text = true; break;
				default: throw new IllegalArgumentException( "unknown option " + args[i] );
			}
		}
		DaunyServer server = new DaunyServer( root );
		server.m_iMaxDownloads = max;
		server.m_iBeepSeconds = beep;
		for( String[] user : users )
		{
			int colon = user[0].indexOf( ':' );
			server.m_Users.put( user[0].substring( 0, colon ),
				new User( user[0].substring( colon + 1 ), user[1].equals( "admin" ) ) );
		}
		root.mkdirs();
		ServerSocket listener = new ServerSocket( port );
		System.out.println( "DaunyServer listening on port " + port + ( text ? ", text protocol" : ", object protocol" ) );
		while( true )
		{
			Socket socket = listener.accept();
			if( text )
			{
				new Thread( () -> new TextSession( server, socket ).serve() ).start();
			}
			else
			{
				new Thread( () -> server.serveObjects( socket ) ).start();
			}
		}
	}

	File userDir( String user, String dir )
	{
		return new File( new File( m_Root, user ), dir == null ? "" : dir );
	}

	/** Logs a user in; returns -1 on success or the failure code. */
	synchronized int login( String name, String pwd )
	{
		User user = m_Users.get( name );
		if( user == null || !user.m_sPwd.equals( pwd ) )
		{
			return WRONG_LOGIN;
		}
		if( !user.m_bEnabled )
		{
			return DISABLED;
		}
		if( !m_Online.add( name ) )
		{
			return ALREADY_ONLINE;
		}
		return -1;
	}

	synchronized void logout( String name )
	{
		m_Online.remove( name );
	}

	synchronized boolean isAdmin( String name )
	{
		User user = m_Users.get( name );
		return user != null && user.m_bAdmin;
	}

	synchronized boolean changePassword( String name, String oldpwd, String newpwd )
	{
		User user = m_Users.get( name );
		if( user == null || ( oldpwd != null && !user.m_sPwd.equals( oldpwd ) ) )
		{
			return false;
		}
		user.m_sPwd = newpwd;
		return true;
	}

	synchronized Download addDownload( String user, String url, String dir, int retries, int same, int priority )
	{
		Download download = new Download( this, m_iNextID++, user, url, dir, retries, same, priority );
		m_Downloads.put( download.m_iID, download );
		schedule();
		return download;
	}

	/** The download with this id, if the user may see it. */
	synchronized Download getDownload( String user, int id )
	{
		Download download = m_Downloads.get( id );
		if( download == null || !( download.m_sUser.equals( user ) || isAdmin( user ) ) )
		{
			return null;
		}
		return download;
	}

	/** Starts queued downloads while fewer than the maximum are loading. */
	synchronized void schedule()
	{
		int loading = count( Download.LOADING );
		for( Download download : m_Downloads.values() )
		{
			if( loading >= m_iMaxDownloads )
			{
				break;
			}
			synchronized( download )
			{
				if( download.m_sState.equals( Download.QUEUED ) )
				{
					download.start();
					loading++;
				}
			}
		}
	}

	synchronized int count( String state )
	{
		int result = 0;
		for( Download download : m_Downloads.values() )
		{
			synchronized( download )
			{
				if( download.m_sState.equals( state ) )
				{
					result++;
				}
			}
		}
		return result;
	}

	/** Stops the download, or with reget queues it again to start from the beginning. */
	synchronized Download stopOrReget( String user, int id, boolean reget )
	{
		Download download = getDownload( user, id );
		if( download != null )
		{
			if( reget )
			{
				download.reget();
			}
			else
			{
				download.stop();
			}
			schedule();
		}
		return download;
	}

	synchronized boolean deleteDownload( String user, int id )
	{
		Download download = getDownload( user, id );
		if( download == null )
		{
			return false;
		}
		m_Downloads.remove( id );
		download.delete();
		schedule();
		return true;
	}

	/** running, queued, finished and users online. */
	synchronized String[] status()
	{
		return new String[] { "" + count( Download.LOADING ), "" + count( Download.QUEUED ),
			"" + count( Download.FINISHED ), "" + m_Online.size() };
	}

	/** files stored, bytes stored, operating system and free space under the download root. */
	String[] sysInfo() throws IOException
	{
		long files = 0, bytes = 0;
		try( Stream<Path> walk = Files.walk( m_Root.toPath() ) )
		{
			for( Path path : (Iterable<Path>)walk.filter( Files::isRegularFile )::iterator )
			{
				files++;
				bytes += Files.size( path );
			}
		}
		return new String[] { "" + files, "" + bytes,
			System.getProperty( "os.name" ) + "-" + System.getProperty( "os.version" ),
			"" + m_Root.getUsableSpace() };
	}

	void store( String user, String dir, String filename, String info ) throws IOException
	{
		File file = new File( userDir( user, dir ), filename );
		file.getParentFile().mkdirs();
		try( Writer out = new FileWriter( file ) )
		{
			out.write( info );
		}
	}

	String version()
	{
		return "Dauny stand-in server 1.0";
	}

	//####################################################################################
	// object protocol

	void serveObjects( Socket socket )
	{
		String[] user = { null };
		try( socket )
		{
			ObjectOutputStream out = new ObjectOutputStream( socket.getOutputStream() );
			out.flush();
			ObjectInputStream in = new ObjectInputStream( socket.getInputStream() );
			if( m_iBeepSeconds > 0 )
			{
				Thread beeper = new Thread( () -> beep( out ) );
				beeper.setDaemon( true );
				beeper.start();
			}
			while( true )
			{
				DaunyMessage request = (DaunyMessage)in.readObject();
				Vector parameters = request.getParameters() == null ? new Vector() : request.getParameters();
				if( request.getType() == DaunyMessage.MSG_LIFEBEEP )
				{
					continue;
				}
				DaunyMessage reply = answer( user, request.getType(), parameters );
				write( out, reply );
				if( request.getType() == DaunyMessage.MSG_LOGOUT || ( user[0] == null && !reply.getSuxcess() ) )
				{
					break;
				}
			}
		}
		catch( Exception e )
		{
			// the client closed the connection
		}
		finally
		{
			if( user[0] != null )
			{
				logout( user[0] );
			}
		}
	}

	void write( ObjectOutputStream out, DaunyMessage message ) throws IOException
	{
		synchronized( out )
		{
			// reset, so a Link sent before goes out again with its current values
			out.reset();
			out.writeObject( message );
			out.flush();
		}
	}

	void beep( ObjectOutputStream out )
	{
		try
		{
			while( true )
			{
				Thread.sleep( m_iBeepSeconds * 1000L );
				write( out, new DaunyMessage( DaunyMessage.MSG_LIFEBEEP, true, new Vector() ) );
			}
		}
		catch( Exception e )
		{
			// connection gone
		}
	}

	static DaunyMessage reply( int type, boolean success, Object... values )
	{
		Vector parameters = new Vector();
		for( Object value : values )
		{
			parameters.add( value );
		}
		return new DaunyMessage( type, success, parameters );
	}

	DaunyMessage answer( String[] user, int type, Vector p ) throws IOException
	{
		if( type == DaunyMessage.MSG_LOGIN )
		{
			int result = login( (String)p.get( 0 ), (String)p.get( 1 ) );
			if( result >= 0 )
			{
				return reply( type, false, result );
			}
			user[0] = (String)p.get( 0 );
			return reply( type, true, isAdmin( user[0] ) );
		}
		if( user[0] == null )
		{
			return reply( type, false, WRONG_LOGIN );
		}
		String name = user[0];
		switch( type )
		{
			case DaunyMessage.MSG_LOGOUT:
				logout( name );
				user[0] = null;
				return reply( type, true );
			case DaunyMessage.MSG_CHANGEPWD:
				String newpwd = (String)p.get( 1 );
				return changePassword( name, (String)p.get( 0 ), newpwd ) ? reply( type, true, newpwd ) : reply( type, false );
			case DaunyMessage.MSG_VERSION:
				return reply( type, true, version(), "object protocol" );
			case DaunyMessage.MSG_SERVERSTATUS:
				return reply( type, true, (Object[])status() );
			case DaunyMessage.MSG_USERS:
				synchronized( this )
				{
					return reply( type, true, m_Online.toArray() );
				}
			case DaunyMessage.MSG_GET:
				Vector links = new Vector();
				for( Object value : p )
				{
					Link link = (Link)value;
					links.add( addDownload( name, link.getUrl(), link.getDir(), link.getRetries(),
						link.getSame(), link.getPriority() ).toLink() );
				}
				return new DaunyMessage( type, true, links );
			case DaunyMessage.MSG_UPDATE:
			case DaunyMessage.MSG_REGET:
			case DaunyMessage.MSG_STOP:
				Vector current = new Vector();
				for( Object id : p )
				{
					int value = (Integer)id;
					Download download = type == DaunyMessage.MSG_UPDATE ? getDownload( name, value )
						: stopOrReget( name, value, type == DaunyMessage.MSG_REGET );
					current.add( download == null ? null : download.toLink() );
				}
				return new DaunyMessage( type, true, current );
			case DaunyMessage.MSG_STORE:
				store( name, (String)p.get( 1 ), (String)p.get( 0 ), (String)p.get( 2 ) );
				return reply( type, true );
			case DaunyMessage.MSG_SYSINFO:
				return reply( type, true, (Object[])sysInfo() );
		}
		if( type < DaunyMessage.MSG_ADDUSER )
		{
			return reply( DaunyMessage.MSG_UNKNOWN, false, "unknown message " + type + " " + p );
		}
		if( !isAdmin( name ) )
		{
			return reply( type, false, NOT_ALLOWED );
		}
		return answerAdmin( name, type, p );
	}

	synchronized DaunyMessage answerAdmin( String name, int type, Vector p )
	{
		switch( type )
		{
			case DaunyMessage.MSG_ADDUSER:
				if( m_Users.containsKey( (String)p.get( 0 ) ) )
				{
					return reply( type, false, EXISTS );
				}
				m_Users.put( (String)p.get( 0 ), new User( (String)p.get( 1 ), (Boolean)p.get( 2 ) ) );
				return reply( type, true );
			case DaunyMessage.MSG_DELUSER:
				return m_Users.remove( (String)p.get( 0 ) ) == null ? reply( type, false, UNKNOWN ) : reply( type, true );
			case DaunyMessage.MSG_GETLINKS:
				Vector links = new Vector();
				for( Download download : m_Downloads.values() )
				{
					if( download.m_sUser.equals( p.get( 0 ) ) )
					{
						links.add( download.toLink() );
					}
				}
				return new DaunyMessage( type, true, links );
			case DaunyMessage.MSG_DELDOWNLOAD:
				boolean all = true;
				for( Object id : p )
				{
					all = deleteDownload( name, (Integer)id ) && all;
				}
				return all ? reply( type, true ) : reply( type, false, UNKNOWN );
			case DaunyMessage.MSG_SETMAXDOWNLOADS:
				m_iMaxDownloads = (Integer)p.get( 0 );
				schedule();
				return reply( type, true );
			case DaunyMessage.MSG_GETMAXDOWNLOADS:
				return reply( type, true, m_iMaxDownloads );
			case DaunyMessage.MSG_GETUSERS:
				Vector users = new Vector();
				for( Map.Entry<String, User> entry : m_Users.entrySet() )
				{
					users.add( entry.getKey() );
					users.add( entry.getValue().m_bEnabled );
					users.add( m_Online.contains( entry.getKey() ) );
					users.add( entry.getValue().m_bAdmin );
				}
				return new DaunyMessage( type, true, users );
			case DaunyMessage.MSG_USERENABLE:
				User user = m_Users.get( (String)p.get( 0 ) );
				if( user == null )
				{
					return reply( type, false, UNKNOWN );
				}
				user.m_bEnabled = (Boolean)p.get( 1 );
				return reply( type, true );
		}
		return reply( DaunyMessage.MSG_UNKNOWN, false, "unknown message " + type + " " + p );
	}
}
