package com.dorvilix.client;

import com.dorvilix.DaunyMessage;

import java.util.Enumeration;
import java.util.Vector;

import logger.Logger;

/**
 * The DaunyWeb instance offers a direct access to the socket.
 * DaunyWeb instance offers all necessery communication to the server.
 * A test method is built onto the DaunyWeb access for fast testing.
 *
 */
public class DaunyWeb implements DaunyOutput
{
	/**
	 * Each request below clears m_bReceive, sends through the socket, then calls Wait until a
	 * callback sets the flag again.
	 */
	DaunySocket m_dsocket;            	//the socket
	/**
	 * Set only by setOutput and UpdateReceive; callers reset it to false before each request.
	 */
	volatile boolean m_bReceive;      	//ReceiveSwitch:if true we got a msg
	boolean m_bAdmin;										// normal user (or admin)
	int m_iError = 0;                  	// Errortype
	String m_sResult;									// String result
	Vector m_vResult;									// Vector result

	Thread m_tSleep;        					// Thread to wait

	String m_sLastUrl;                	//last url

/**
 * Creates a new connection to the server.
 * After object created, you can call login.
 */
	public DaunyWeb(  )
	{
		// no logging units here: the socket's log calls must not throw
		Logger.setReportExceptions( false );
		m_dsocket = new DaunySocket( this,false );
		m_tSleep = new Thread();
		
		m_sLastUrl="";
    m_bReceive = false;
    m_bAdmin = false;
	}

	/**
	 * Sets the Savefile and reads the connectiondata from it.
	 */
	public void openSaveFile( String saveFile )
	{
		m_dsocket.setSaveFile( saveFile );
		m_dsocket.ReadUserData();
	}
	
	/**
	 * Saves the connectiondata to the given Savefile (not for admins)
	 */
	public void writeSaveFile( String saveFile )
	{
		// Admin sessions never write the save file.
		if( ! m_bAdmin )
		{
			m_dsocket.setSaveFile( saveFile );
			m_dsocket.SaveUserData();
		}
	}
	
	/**
	 * Resets all server information.
	 * Client must do SetServer() and then Login() manually.
	 * [e.g call SetServer( "","","","",...) Login() ] 
	 */	
	public void Reset()
	{
		m_dsocket.Reset( true );
	}
	
/**
 * Sets the server information needed to login to the server
 * @param server ip or name of the server
 * @param port port of the server
 * @param User Userame
 * @param pwd Password
 */
	public void setServer( String server,int port, String User, String pwd)
	{
	  m_dsocket.setServer( server,port, User, pwd, false,"",0 );
	}

	/**
	 * Sets the download options.
	 */
	public void setDownload( String dir, int retries, int same, int priority )
	{
		m_dsocket.setDownload( dir,retries,same,priority );
	}

	/**
	 * Getter for property sServer.
	 * @return Value of property sServer.
	 */
	public String getServer()
	{
		return m_dsocket.getServer();
	}

	/**
	 * Getter for property iPort.
	 * @return Value of property iPort.
	 */
	public int getPort()
	{
		return m_dsocket.getPort();
	}
	
	/**
	 * Getter for property sUser.
	 * @return Value of property sUser.
	 */
	public String getUser()
	{
		return m_dsocket.getUser();
	}

	/**
	 * Getter for property sPwd.
	 * @return Value of property sPwd.
	 */
	public String getPwd()
	{
		return m_dsocket.getPwd();
	}

	public String getDir()
	{
		return m_dsocket.getDir();
	}
	
	public int getSame()
	{
		return m_dsocket.getSame();
	}
	
	public int getPriority()
	{
		return m_dsocket.getPriority();
	}
	
	public int getRetries()
	{
		return m_dsocket.getRetries();
	}

	public Enumeration getLinks()
	{
		return m_dsocket.getLinks();
	}
	
	/**
	 * Returns if connection is logged in
	 * @return state
	 */
	public boolean isLogged_in()
	{
		return m_dsocket.isLogged_in();
	}

	/**
	 * Returns last URL added from client
	 * @return last url
	 */
	public String getLastUrl()
	{
		return m_sLastUrl;
	}

	/**
	 * Makes sure, that the client waits for an answer from the socket.
	 */	
	private void Wait()
	{
		// Polls every 500 ms and returns only after a callback has set m_bReceive; there is no
		// time limit.
		while(!m_bReceive)
		{
			System.out.println("while");
			try
			{
		    Thread.sleep(500);
			}
			catch(Exception E)
			{
				System.out.println(E.toString());
			}
		}

	}

	public int Login()
	{
		m_bReceive = false;
		// Cleared on every login; only a reply with id 10000 sets it back to true.
		m_bAdmin = false;
		m_dsocket.Login();
		Wait();
		System.out.println(isLogged_in());
		return m_iError;
	}
	
	public int Logout()
	{
		// When not logged in, nothing is sent and the previous m_iError is returned as it stands.
		if( m_dsocket.isLogged_in() )
		{
			m_bReceive = false;
			m_dsocket.requestLogout();
			Wait();
			m_dsocket.Close();
		}
		
		return m_iError;
	}

	/**
	 * Send a change password message to the server
	 * @return success of operation
	 */
	public int changePwd(String newpwd)
	{
		if( m_dsocket.isLogged_in() )
		{
			m_bReceive = false;
			m_dsocket.requestChangePWD(newpwd);
			Wait();
			return m_iError;
		}
		else
		{
			// Returns 1 without contacting the server.
			return 1;
		}
	}

	public void InsertLink( String url )
	{
		if ( !url.startsWith("http://") && !url.startsWith("https://") && ( !url.startsWith("ftp://") ) )
    {
    	url="http://"+url;
    }
		m_dsocket.InsertLink( url );
		m_bReceive = false;
		m_dsocket.requestGet();
		if ( m_dsocket.isLogged_in() )
		{
			Wait();
		}
  	m_sLastUrl=url;
	}	

/**
 * Sets the links which should be stopped
 * @param toStop String array of IDs the server should stop
 */	
	public void Stop( String[] toStop )
	{
		Vector Parameter = new Vector();
		for(int i = 0; i < toStop.length; i++)
		{
		 // new Integer throws NumberFormatException for an ID that is not a number.
		 Parameter.add( new Integer(toStop[i]));
		}
		m_bReceive = false;
	  m_dsocket.requestStop(Parameter);		
		if ( m_dsocket.isLogged_in() )
		{
			Wait();
		}
	}

  /**
   * Update.It updates the local link ids to the server ids.
   */
	public void Update()
	{
		if ( m_dsocket.isLogged_in() )
		{
	  	m_bReceive = false;
			m_dsocket.requestUpdate();
			Wait();
		}
	}

	/**
	 * Sets the links which should be restarted
	 * @param toReget String array of IDs the server should reget
	 */	
	public void Reget( String[] toReget )
	{
		// Any exception, such as an ID that is not a number, ends the call with no request sent.
		try
		{
			Vector Parameter = new Vector();
		  for(int i = 0; i < toReget.length; i++)
		  {
		  	Parameter.add( new Integer(toReget[i]));
		  }
	  	m_bReceive = false;
	  	m_dsocket.requestReget(Parameter);		
	  	Wait();
		}
	  catch(Exception E)
		{
	  	return ;
	  }
	}

	/**
	 * Sends server status request. 
	 * @return Requested server status
	 */
	public String getServerStatus()
	{
		// Stays empty when not logged in, so the caller gets an empty string back.
		m_sResult ="";
		if ( m_dsocket.isLogged_in() )
		{
	  	m_bReceive = false;
			m_dsocket.requestServerStatus();
			Wait();
		}
		
		return prepareString( m_sResult );
	}

	/**
	 * Sends sysinfo request. 
	 * @return Requested server sysinfo
	 */
	public String getSysInfo()
	{
		m_sResult ="";
		if ( m_dsocket.isLogged_in() )
		{
	  	m_bReceive = false;
			m_dsocket.requestSysInfo();
			Wait();
		}
		
		return prepareString( m_sResult );
	}
	
	/**
	 * Sets the output of course.
	 * In this case output to the client.
	 */
	public void setOutput(int MessageId, Object message)
	{
		// Ids 0, 1000, 1001 and 1003 to 1007 carry an Integer error code, and 1 to 4 carry a
		// String. 7 carries a Boolean mapped to 0 for true and 1 for false, 100 sets -1, and 1002
		// and 1006 carry a Vector. 10000 marks the session as admin. Any other id only releases
		// the wait.
		switch( MessageId )
		{
			case 0:
				m_iError = ( (Integer)message).intValue();
				break;
			case 1:
				m_sResult = (String) message;
				break;
			case 2:
				m_sResult = (String) message;
				break;
			case 3:
				m_sResult = (String) message;
				break;
			case 4:
				m_sResult = (String) message;
				break;
			case 7:
				boolean suxcess = ( (Boolean)message).booleanValue();
	  		if(suxcess)
	    	{
					m_iError = 0;
		    }
	    	else
	    	{
					m_iError = 1;
				}
				break;
			case 100:
				m_iError = -1;
				break;
			case DaunyMessage.MSG_ADDUSER:
  			m_iError = ( (Integer)message).intValue();
  			break;
			case DaunyMessage.MSG_DELUSER:
  			m_iError = ( (Integer)message).intValue();
  			break;
			case DaunyMessage.MSG_GETLINKS:
				m_vResult = (Vector)message;
				break;
			case DaunyMessage.MSG_DELDOWNLOAD:
  			m_iError = ( (Integer)message).intValue();
				break;
		  case DaunyMessage.MSG_SETMAXDOWNLOADS:
		  	m_iError = ( (Integer)message).intValue();
				break;
			case DaunyMessage.MSG_GETMAXDOWNLOADS:
  			m_iError = ( (Integer)message).intValue();
				break;
			case DaunyMessage.MSG_GETUSERS:
				m_vResult = (Vector)message;
				break;
			case DaunyMessage.MSG_USERENABLE:
  			m_iError = ( (Integer)message).intValue();
				break;
			case 10000:
				m_bAdmin = true;  //we know now, that we are an admin
				m_iError = 0;
				break;
		}
		// Set after the result fields are stored, so the released caller reads this call's values.
		if (!m_bReceive)
		{
			m_bReceive=true;
		}
	}

	/**
	 * currently not used
	 * see dailog_cmd
	 */
	public void UpdateSend(int MessageId,Object message)
	{
	}

	/**
	 * Updates items that are send from the server to the client.
	 * At the moment it only marks that an answer was received.
	 **/
	public void UpdateReceive(int MessageId,Object message)
	{
		if (!m_bReceive)
		{
			m_bReceive=true;
		}
	}	

	/**
	 * Turns each line ending in a newline into the same line followed by "<br>": "a\nb\n" gives
	 * "a<br>b<br>". Only text up to the last newline is carried over, and text with no newline is
	 * returned unchanged.
	 */
	String prepareString( String toprepare )
	{
		String result = "";
		int b = 0;
		for( int a = 0; (b = toprepare.indexOf( "\n", a )) >= 0;a = b+1 )
		{
			result = result + toprepare.substring( a,b ) + "<br>";
		}
		if ( result.equals("") )
		{
			result = toprepare;
		}
		return result;
	}

	/**
	* Adds user to daunyserver.
	* @param username Username
	* @param passwd Password
	* @param admin "1"=Adminuser, "0"=Normaluser
	*/
	public int addUser(String username, String passwd, String admin)
	{
		m_bReceive = false;
		m_dsocket.addUser(username,passwd,admin);
		Wait();
		
		return m_iError;
	}
	
	/**
	* Deletes user to daunyserver.
	* @param username Username
	*/
	public int delUser(String username)
	{
		m_bReceive = false;
		m_dsocket.delUser(username);
		Wait();
		
		return m_iError;
	}

	


	/**
	* Gets downloads from daunyserver to daunyclient.
	* @param username Username
	*/
	public Vector getDownloads(String username)
	{
		m_bReceive = false;
		m_dsocket.getLinks(username);
		Wait();
	
		return m_vResult;
	}

	/**
	* Deletes one download from daunyserver.
	* @param downloadid Downloadid
	*/
	public int delDownload(String downloadid)
	{
		m_bReceive = false;
		m_dsocket.delDownload(downloadid);
		Wait();

		return m_iError;
	}

	/**
	* Deletes download(s) from daunyserver.
	* @param toDelete String array of downloadid(s)
	*/
	public int delDownload(String[] toDelete)
	{
	  try
	  {
			Vector Parameter = new Vector();
			for(int i = 0; i < toDelete.length; i++)
			{
			 Parameter.add( new Integer(toDelete[i]));
			}
			m_bReceive = false;
			m_dsocket.delDownload(Parameter);
			Wait();
	  }
	  catch(Exception E)
		{
			// 100 is this method's own code for an ID that is not a number or any other exception
			// during the request.
			m_iError = 100;
		}
		return m_iError;
	}


	/**
	* Sumit maximum downloads
	* @param number allowd downloads
	*/
	public int setMaxDownloads (String number)
	{
		m_bReceive = false;
		m_dsocket.setMaxDownloads(number);
		Wait();
		return m_iError;		
	}
	
	/**
	* Requests maximum downloads
	*/
	public int getMaxDownloads ()
	{
		m_bReceive = false;
		m_dsocket.getMaxDownloads();
		Wait();
		return m_iError;		
	}

	/**
	* Requests the users
	*/
	public Vector getUsers()
	{
		m_bReceive = false;
		m_dsocket.getUsers();
		Wait();
		return m_vResult;
	}

	/**
	* Enables or disables a user
	*/
	public int userEnable(String username, String enable)
	{
		m_bReceive = false;
		m_dsocket.userEnable(username, enable);
		Wait();
		return m_iError;
	}
	
	
	public boolean isAdmin()
	{
		return m_bAdmin;
	}


	/**
	 * Simple test for interaction with server 
	 * @param args not used
	 */
	public static void main(String args[] )
	{
		DaunyWeb test = new DaunyWeb( );
		test.setServer( "localhost",5565,"demouser","demouser" );
		System.out.println(">>>>>>>>>>>>>>>>>>>>>");
  	System.out.println("connected: " +test.Login() );
		System.out.println(">>>>>>>>>>>>>>>>>>>>>");
		System.out.println("SysInfo: " + test.getSysInfo() );

		String[] toStop={"1","2","3","4"};
		test.Stop(toStop);
	}

	/**
	 * This client has no use for the busy state, so it is ignored.
	 */
	public void setBusy(boolean bBusy)
	{
	}

}
