package com.dorvilix;

import java.io.Serializable;
import java.util.Vector;

/**
 * DaunyMesage holds all relevant info about a protocol message, which is send or received.
 * 
 */
public class DaunyMessage implements Serializable
{
	/**
	 * Holds one of the MSG_ constants below; -1 means no type was set.
	 */
	int m_iType;
	int m_iMessageId;
	boolean m_bSuxcess;

	Vector m_vParameters;

	/**
	 * The numbers 0 to 12 and 100 are the general protocol messages, and 1000 upward cover user
	 * and download management.
	 */
	public static final int MSG_LOGIN = 0;   //login into the server
	public static final int MSG_LOGOUT = 1;   //quit
	public static final int MSG_CHANGEPWD = 2;   //change pwd
	public static final int MSG_VERSION = 3;   //ask for server version
	public static final int MSG_SERVERSTATUS = 4;   //ask for detailled server info
	public static final int MSG_USERS = 5;    //show all logged in users
	public static final int MSG_GET = 6; //download links
	public static final int MSG_UPDATE = 7; //update status
	public static final int MSG_REGET = 8; //reget links
	public static final int MSG_STOP = 9; //stop links
	public static final int MSG_STORE = 10; //store links
	public static final int MSG_SYSINFO = 11;
	public static final int MSG_LIFEBEEP = 12;
	public static final int MSG_UNKNOWN = 100;    //server doesnt now what to do :-)

	public static final int MSG_ADDUSER = 1000; //add User
	public static final int MSG_DELUSER = 1001; //delete user
	public static final int MSG_GETLINKS = 1002; //give list of user links
	public static final int MSG_DELDOWNLOAD = 1003; //delete download
	public static final int MSG_SETMAXDOWNLOADS = 1004; //sets max number of downloads
	public static final int MSG_GETMAXDOWNLOADS =1005; //gets max number of downloads
	public static final int MSG_GETUSERS= 1006;
	public static final int MSG_USERENABLE= 1007; 
	
	
	/**
	 * Creates a new DaunyMessage
	 * @param parameter parameters from the socket
	 * @see com.dorvilix.DaunyMessage
	 */
	public DaunyMessage(Vector parameter)
	{
		// The vector itself is kept, not copied, so later changes by the caller show up through
		// getParameters.
		m_vParameters = parameter;
		m_bSuxcess = false;
		// -1 for id and type marks them as not yet known, and success starts false until set.
		m_iMessageId = -1;
		m_iType = -1;
	}

	/**
	 * Simplified constructor.
	 * Id > not used
	 * Suxcess set manually
	 * @param suxcess set by hand
	 * @param type the type of the protocol
	 * @param parameter parameters from the socket
	 * @see com.dorvilix.DaunyMessage
	 */	
	public DaunyMessage(int type, boolean suxcess, Vector parameter)
	{
		m_iType = type;
		// Only the full constructor sets a real message id; here it stays -1.
		m_iMessageId = -1;
		m_bSuxcess = suxcess;
		m_vParameters = parameter;
	}

	/**
	 * Full message.
	 * @param id id of the message
	 * @param suxcess set by hand
	 * @param type the type of the protocol
	 * @param parameter parameters from the socket
	 * @see com.dorvilix.DaunyMessage
	 */	
	public DaunyMessage(int type,int id, boolean suxcess, Vector parameter)
	{
		m_iType = type;
		m_iMessageId = id;
		m_bSuxcess = suxcess;
		m_vParameters = parameter;
	}

	
	/**
	 * Returns parameters from the socket
	 * @return Parameters
	 * @see com.dorvilix.DaunyMessage
	 */
	public Vector getParameters()
	{
		return m_vParameters;
	}

	/**
	 * Sets the type
	 * @param type the protocol type
	 * @see com.dorvilix.DaunyMessage
	 */
	public void setType(int type)
	{
		m_iType = type;
	}

	/**
	 * Gets the type
	 * @return m_iType
	 * @see com.dorvilix.DaunyMessage
	 */
	public int getType()
	{
		return m_iType;
	}
	
	/**
	 * Gets message id from the server
	 * @return messageid
	 * @see com.dorvilix.DaunyMessage
	 */
	public int getID()
	{
		return m_iMessageId;
	}

	/**
	 * sets suxcess
	 * @param result true if action was performed correct by the server
	 * @see com.dorvilix.DaunyMessage
	 */
	public void setSuxcess(boolean result)
	{
		m_bSuxcess = result;
	}
	
	/**
	 * Gets suxcess
	 * @return result
	 * @see com.dorvilix.DaunyMessage
	 */
	public boolean getSuxcess()
	{
		return m_bSuxcess;
	}
}
