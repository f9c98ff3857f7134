package com.dorvilix;

import java.io.Serializable;
import java.util.Observable;

/**
 * Class to implement Link.
 * This class will be submitted to client as well as server.
 * Therefore its important to know, if it should be observable 
 * or not for server side. It depends on the architecture of the server.
 * At the moment DOWNLOADER download links over URL.
 * Each link knows its own download state. this is avaliable for the client side
 * to show the current status.
 * 
 * 
 */
public class Link extends Observable implements Serializable
{

//Variables
//--------------------------
	int m_iType;					//	type (ftp, http)
	/**
	 * The copy in setInfoas and the server-side Update fields follow this list, so a new field
	 * must be added there too.
	 */
	int m_iPriority;			//	priority of this link
	int m_iSame;					//	how often this link may run
	int m_iRetries;				//	how often do you want to try to download the link?
	int m_iID;						//	The id of the Link ( from the Daunyserver )
	long m_iSize;					//	Filesize
	/**
	 * Percent in steps of 0.01, as set through setProgress.
	 */
	float m_fProgress;		//	Progress of Download in % (units is 0.01)
	
	String m_sUrl;				//	The url of the link (http...)
	String m_sDir;				//	The User directory where to store the file
	String m_sFileName;		//	filename
	String m_sState;			//	actual state of the link
	String m_sError;			//	Stores error_message from Socket or Server
//--------------------------


/**
 * Creates a new instance of Link
 * @param url 	The string representing the link.
 */
	public Link( String url )
	{
		m_sUrl = url;
		m_iID = 0;
		m_iSize = 0;
		// "local" is the state until the server reports the link in Update; the ID stays 0 until
		// then.
		m_sState="local";
		// This fires a change notification during construction, when no observer can be registered
		// yet.
		setFileName();
	}

/**
 * Creates a new instance of Link
 * @param url 	The string representing the link.
 * @param id		ID of the link
 * @param size	filesize of the link
 * @param status	state of the link
 */
	public Link( String url,int id, long size, String status )
	{
		m_sUrl = url;
		m_iID = id;
		m_iSize=size;
		m_sState=status;
		setFileName();
	}

	/**
	 * Sets filename using the URL.
	 */
	void setFileName()
	{
		int index=m_sUrl.lastIndexOf("/");
		m_sFileName=m_sUrl.substring(index+1);
		fireChanged();
	}

	/**
	 * Changes the filename
	 * @param name The new name
	 */
	public void setFileName(String name)
	{
		m_sFileName=name;
		fireChanged();
	}

	/**
	 * Sets Info of a Link from another link. 
	 * @param value	The other link to copy its values.
	 */
	public void setInfoas( Link value )
	{
		// Copies every field, including ID and file name, then sends a single notification for the
		// whole copy.
		m_iSame=value.getSame();
		m_iRetries = value.getRetries();
		m_iPriority = value.getPriority();
		m_iType=value.getType();
		m_iID = value.getID();
		m_iSize=value.getSize();
		m_sUrl = value.getUrl();
		m_sState = value.getState();
		m_sError = value.getError();
		m_sFileName = value.getFileName();
		m_sDir = value.getDir();
		m_fProgress = value.getProgress();
		fireChanged();
	}

	/**
	 * Returns true if ID equals the given id.
	 * @param tocompare
	 * @return Result
	 */
	public boolean HasID( int tocompare )
	{
		if ( tocompare == m_iID )
 			return true;
		return false;
	}	
	
	/**
	 * Getter for property iID.
	 * @return Value of property iID.
	 */
	public int getID()
	{
		return m_iID;
	}
	
/**
 * Updates the link.
 * @param id id of the link for the server
 * @param size filesize of the link
 * @param sState inidcates the state of the link from the server view
 * @param sError error message of the link
 */
	public void Update( int id, long size, String sState, String sError)
	{
		// The file name is not recomputed here; only id, size, state and error change.
		m_iID = id;
		m_iSize=size;
		m_sState=sState;
		m_sError=sError;
		fireChanged();
	}

	/**
	 * Getter for property sUrl.
	 * @return Value of property sUrl.
	 */
	public String getUrl()
	{
		return m_sUrl;
	}
	
	/**
	 * Getter for property m_sDir.
	 * @return Value of property m_sDir.
	 */
	public String getDir()
	{
		return m_sDir;
	}
	
	/**
	 * Getter for property m_sError.
	 * @return Value of property m_sError.
	 */
	public String getError()
	{
		return m_sError;
	}
	
	/**
	 * Getter for property sFileName.
	 * @return Value of property sFileName.
	 */
	public String getFileName()
	{
		return m_sFileName;
	}

	/**
	 * Getter for property sState.
	 * @return Value of property sState.
	 */
	public String getState()
	{
		return m_sState;
	}
	
	/**
	 * Getter for property iRetries.
	 * @return Value of property iRetries.
	 */
	public int getRetries()
	{
		return m_iRetries;
	}
	
	/**
	 * Getter for property iPriority.
	 * @return Value of property iPriority.
	 */
	public int getPriority()
	{
		return m_iPriority;
	}
	
	/**
	 * Getter for property iSame.
	 * @return Value of property iSame.
	 */
	public int getSame()
	{
		return m_iSame;
	}
	
	/**
	 * Getter for property iType.
	 * @return Value of property iType.
	 */
	public int getType()
	{
		return m_iType;
	}

	/**
	 * Getter for property iSize.
	 * @return Value of property iSize.
	 */
	public long getSize()
	{
		return m_iSize;
	}
	
	/**
	 * Setter for property iType.
	 * @param value New value of property iType.
	 */
	public void setType(int value)
	{
		m_iType = value;
		fireChanged();
	}

 
	/**
	 * Setter for property iPregress (in % units is 0.01).
	 * @param p new value of property iPregress.
	 */
	public void setProgress(float p)
	{
		m_fProgress = p;
		fireChanged();
	}

	/**
	 * Getter for property iPregress (in % units is 0.01).
	 * @return current progress
	 */
	public float getProgress()
	{
		return m_fProgress;
	}

	/**
	 * If changes where made to this object, notify all observers.
	 */
	void fireChanged()
	{
		// notifyObservers does nothing unless the changed flag is set first, and it clears the
		// flag again after notifying.
		setChanged();
		notifyObservers(this);
	}	
	
	/**
	 * Sets info specfic for download 
	 * @param dir sets the directory where to store
	 * @param retries number of retries for downloading the file
	 * @param same how many same donloads
	 * @param priority priority of the download
	 */
	public void setLinkInfo( String dir,int retries, int same, int priority)
	{
		m_sDir=dir;
		m_iRetries=retries;
		m_iSame=same;
		m_iPriority=priority;
		fireChanged();
	}
	
	/**
	 * Returns 4 strings containin ID,Filename,Filesize,State
	 */	
	public String[] showLink()
	{
		// Order is fixed: ID, file name, size, state.
		String[] Data = new String[4];
		Data[0] = new Integer(m_iID).toString();
		Data[1] =m_sFileName;
		Data[2] =new Long(m_iSize).toString();
		Data[3] =m_sState;
		
		return Data;
	}
	
	/**
	 * Returns myself as String
	 */
	public String toString()
  {
  	StringBuffer result = new StringBuffer( "ID:" );
  	result.append( m_iID );
  	result.append( " | Url:" );
  	result.append( m_sUrl );
  	result.append( " | Dir:" );
  	result.append( m_sDir );
  	result.append( " | State:" );
  	result.append( m_sState );
  	result.append( " | Size:" );
  	result.append( m_iSize );
  	
    return result.toString(); 
  }
	
	
	/**
	 * Checks if two Links are equal.
	 * @param	toCompare	The link to compare with
	 * @return			True if they are equal
	 */
	public boolean equals( Link toCompare )
	{
		// Links count as equal only by ID, whatever their url. Two links that both still have ID 0
		// compare equal.
		return toCompare.HasID(m_iID);
	}


}
