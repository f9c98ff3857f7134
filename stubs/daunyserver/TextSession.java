/*
 * Part of the stand-in for the Dauny download server (see DaunyServer.java): the plain text
 * protocol, started with --text. Each message either way is text ending in one NUL byte.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class TextSession
{
	final DaunyServer m_Server;
	final Socket m_Socket;
	String m_sUser;

	TextSession( DaunyServer server, Socket socket )
	{
		m_Server = server;
		m_Socket = socket;
	}

	void serve()
	{
		try( m_Socket )
		{
			InputStream in = new BufferedInputStream( m_Socket.getInputStream() );
			OutputStream out = m_Socket.getOutputStream();
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			int read;
			while( ( read = in.read() ) != -1 )
			{
				if( read != 0 )
				{
					message.write( read );
					continue;
				}
				String request = message.toString( StandardCharsets.UTF_8 );
				message.reset();
				String answer = answer( request );
				out.write( ( answer + (char)0 ).getBytes( StandardCharsets.UTF_8 ) );
				out.flush();
				if( answer.equals( "Bye" ) )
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
			if( m_sUser != null )
			{
				m_Server.logout( m_sUser );
			}
		}
	}

	/** Splits on spaces; a token in double quotes may hold spaces. */
	static List<String> tokens( String text )
	{
		List<String> result = new ArrayList<>();
		int i = 0;
		while( i < text.length() )
		{
			if( text.charAt( i ) == ' ' )
			{
				i++;
				continue;
			}
			int end;
			if( text.charAt( i ) == '"' )
			{
				end = text.indexOf( '"', i + 1 );
				end = end < 0 ? text.length() : end;
				result.add( text.substring( i + 1, end ) );
				i = end + 1;
				continue;
			}
			end = text.indexOf( ' ', i );
			end = end < 0 ? text.length() : end;
			result.add( text.substring( i, end ) );
			i = end;
		}
		return result;
	}

	static String quote( String text )
	{
		return "\"" + text.replace( '"', '\'' ) + "\"";
	}

	String answer( String request ) throws Exception
	{
		List<String> p = tokens( request );
		String command = p.isEmpty() ? "" : p.get( 0 ).toUpperCase();
		if( command.equals( "LOGIN" ) && p.size() == 3 && m_sUser == null )
		{
			int result = m_Server.login( p.get( 1 ), p.get( 2 ) );
			if( result >= 0 )
			{
				return "LOGIN ERROR " + new String[] { "wrong user or password", "already logged in",
					"account disabled" }[result];
			}
			m_sUser = p.get( 1 );
			return "LOGIN OK";
		}
		if( m_sUser == null )
		{
			return ( command.matches( "[A-Z]+" ) ? command : "UNKNOWN" ) + " ERROR not logged in";
		}
		switch( command )
		{
			case "LOGOUT":
				m_Server.logout( m_sUser );
				m_sUser = null;
				return "Bye";
			case "CHANGEPASSW":
				m_Server.changePassword( m_sUser, null, p.get( 1 ) );
				return "CHANGEPASSW OK";
			case "VER":
				return "VER " + m_Server.version() + " text protocol";
			case "VAR":
				return "VAR " + String.join( " ", m_Server.status() );
			case "USERS":
				synchronized( m_Server )
				{
					return "USERS " + String.join( " ", m_Server.m_Online );
				}
			case "SYSINFO":
				String[] info = m_Server.sysInfo();
				return "SYSINFO " + info[0] + " " + info[1] + " " + quote( info[2] ) + " " + info[3];
			case "GET":
				// GET "url" retries priority "dir" same
				Download added = m_Server.addDownload( m_sUser, p.get( 1 ), p.get( 4 ), Integer.parseInt( p.get( 2 ) ),
					Integer.parseInt( p.get( 5 ) ), Integer.parseInt( p.get( 3 ) ) );
				synchronized( added )
				{
					return "GET " + added.m_iID + " " + added.m_sState + " " + quote( added.m_sError );
				}
			case "STATUS":
				Download download = m_Server.getDownload( m_sUser, Integer.parseInt( p.get( 1 ) ) );
				if( download == null )
				{
					return "STATUS ERROR unknown id " + p.get( 1 );
				}
				synchronized( download )
				{
					String path = m_Server.m_Root.toPath().relativize( download.m_File.toPath() ).toString();
					return "STATUS " + download.m_iID + " " + download.m_sUser + " " + quote( path ) + " "
						+ download.m_lSize + " " + download.m_sState + " " + quote( download.m_sError ) + " "
						+ download.m_iRetries + " " + (int)download.m_fProgress;
				}
			case "REGET":
				Download reget = m_Server.stopOrReget( m_sUser, Integer.parseInt( p.get( 1 ) ), true );
				return reget == null ? "REGET ERROR unknown id " + p.get( 1 ) : "REGET " + reget.m_iID;
			case "STOP":
				return m_Server.stopOrReget( m_sUser, Integer.parseInt( p.get( 1 ) ), false ) == null
					? "STOP ERROR unknown id " + p.get( 1 ) : "STOP OK";
			case "RMFILEID":
				return m_Server.deleteDownload( m_sUser, Integer.parseInt( p.get( 1 ) ) )
					? "RMFILEID OK" : "RMFILEID ERROR unknown id " + p.get( 1 );
			case "STORE":
				// STORE "dir" "filename" "info"
				m_Server.store( m_sUser, p.get( 1 ), p.get( 2 ), p.get( 3 ) );
				return "STORE OK";
		}
		return "UNKNOWN ERROR " + request;
	}
}
