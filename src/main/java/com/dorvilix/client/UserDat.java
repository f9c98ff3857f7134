/*
 * Holds one user's settings (server and proxy address, login, external program paths, download
 * defaults) and an ordered Vector of Link objects, and is Serializable as a whole. Links added one
 * at a time are stamped with the current download defaults. Vectors of links can be inserted, or
 * used to update stored links by position, by equal link or by ID. The list can be read from or
 * written to a text file with one URL per line, and showLinks turns it into table rows.
 */
package com.dorvilix.client;

import com.dorvilix.Link;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

//root container for all data

public class UserDat implements Serializable
{
	//user data
	String m_sUser,m_sPwd;
	String m_sServer;
	String m_sProxyServer;
	int m_iPort,m_iProxyPort;
	boolean m_bProxy;

	//user links
	Vector m_vLinks;
	//dowload data
	String m_sFtp,m_sTelnet;
	/**
	 * Download defaults are copied into each Link when it is added; changing them later leaves
	 * existing links as they are.
	 */
	String m_sDir;
	int m_iRetries;
	int m_iSame,m_iPriority;

	public UserDat(){
		m_sUser="";
		m_sPwd="";
		m_sServer="server.example";
		m_sProxyServer="";
		m_iPort=5565;
		m_iProxyPort=80;
		m_bProxy=false;
		m_sFtp="";
		m_sTelnet="";
		m_sDir="";
		m_iRetries=9;
		m_iSame=9;
		m_iPriority=5;
		m_vLinks=new Vector();
	}

	//manages the links

	public void addLink(Link newLink)
	{
		// File2Links swaps m_sDir around this call so that imported links get its directory
		// instead.
		newLink.setLinkInfo(m_sDir,m_iRetries,m_iSame,m_iPriority);
		m_vLinks.add(newLink);
	}

	public void addLink(String linkurl)
	{
		addLink(new Link(linkurl));
	}

	public void addLinkVector(int start,Vector linkvector)
	{
		// Inserts before index start without stamping defaults; start must lie between 0 and the
		// size or Vector throws.
		m_vLinks.addAll(start,linkvector);
	}

	public void updateLinks(int start,Vector linkvector)
	{
		// Element k of linkvector updates the stored link at start+k, and nulls are skipped
		// without advancing: start 2 with [a, null, b] sets slot 2 from a and slot 3 from b;
		// entries past the end of the list are ignored.
		Enumeration new_link_enum=linkvector.elements();
		int counter=start;
		Link newLink=null,actLink=null;
		while(new_link_enum.hasMoreElements()&&counter<m_vLinks.size()){
			newLink=(Link)new_link_enum.nextElement();
			System.out.println("New Link: "+newLink);
			if (newLink!=null){
				actLink=(Link)m_vLinks.get(counter);
				actLink.setInfoas(newLink);
				counter++;
			}	
		}
	}

	public void updateLinks(Vector linkvector)
	{
		Enumeration new_link_enum=linkvector.elements();
		Enumeration old_link_enum=m_vLinks.elements();
		Link newLink=null,actLink=null;
		// Both enumerations only move forward, so new links must come in stored order: stored
		// [A,B,C] with new [C,A] matches C after passing A and B, then the stored side is used up
		// and A is never applied.
		while(new_link_enum.hasMoreElements()&&old_link_enum.hasMoreElements()){
			newLink=(Link)new_link_enum.nextElement();
			if (newLink!=null){
				do{
					actLink=(Link)old_link_enum.nextElement();
				}while(!actLink.equals(newLink)&&old_link_enum.hasMoreElements());
				// Checked again because the inner loop also stops when the stored links run out
				// with no match.
				if (actLink.equals(newLink)){
					actLink.setInfoas(newLink);
				}	
			}
		}
	}

	public void removeLinks(int start,int end){
		
		// Removes the inclusive range by deleting at start each time while later elements shift
		// down: start 1 and end 3 remove the three links that were first at 1, 2 and 3.
		for(int i=start;i<=end;i++){
			m_vLinks.removeElementAt(start);
		}
	} 

	public boolean FindandReplace(Link newlink)
	{
		boolean result=false;
		for (int i=0;i<m_vLinks.size();i++){
			Link thislink=(Link)m_vLinks.get(i);
			if (thislink.HasID(newlink.getID())){
				result=true;
				thislink.setInfoas(newlink);
				// Ends the loop after the first link with that ID.
				i=m_vLinks.size()+1;
			}
		}
		return result;
	}

	public int numberofLinks()
	{
		return m_vLinks.size();
	}

	public Link getLink(int which)
	{
		return (Link)m_vLinks.get(which);
	}

	public Link getLinkWithId(int id)
	{
		for(int index=0;index<m_vLinks.size();index++){
			Link actual=(Link)m_vLinks.get(index);
			if (actual.getID()==id){
				return actual;
			}
		}
		return null;
	}

	public void replaceLink(int i,Link newlink)
	{
		m_vLinks.setElementAt(newlink,i);
	}

	public Enumeration getLinks()
	{
		return m_vLinks.elements();
	}

	public void emptyLinks()
	{
		m_vLinks.removeAllElements();
	}

	public boolean File2Links(int mode,int which,String filename,String directory)
	{
		boolean result=false;
		try{
			switch (which){
				case 0:
					//Text
					BufferedReader readstream=new BufferedReader(new FileReader(new File(filename)));
					String thisurl;
					String temp_dir=m_sDir;
					m_sDir=directory;
					try{
						while ((thisurl=readstream.readLine())!=null){
							// The prefix check is case-sensitive; other lines are skipped.
							if (thisurl.startsWith("http://")||thisurl.startsWith("ftp://")){
								//only adds lines with a supported protocol
								addLink(thisurl);
							}
						}
					}
					finally{
						readstream.close();
						m_sDir=temp_dir;
					}
			}
			// A failure to open or read the file goes to the catch and returns false, but links
			// added before it stay in the list.
			result=true;
		}
		catch(Exception E){
			result=false;
		}
		return result;
	}

	public boolean Links2File(int mode,int which,String filename)
	{
		boolean result=false;
		try{
			Enumeration all_links=getLinks();
			FileWriter filestream=new FileWriter(new File(filename));
			BufferedWriter writestream=new BufferedWriter(filestream);
			Link thislink;
			try{
				while (all_links.hasMoreElements()){
					thislink=(Link)all_links.nextElement();
					switch(which){
						case 0:
							//Text
							writestream.write(thislink.getUrl());
							writestream.newLine();
					}
				}
				writestream.flush();
			}
			finally{
				writestream.close();
			}
			result=true;
		}
		catch (Exception E){
			result=false;
		}
		return result;
	}

	public void setDownloadInfo(String dir,int retries,int same,int priority)
	{
		m_sDir=dir;
		m_iRetries=retries;
		m_iSame=same;
		m_iPriority=priority;
	}
	
	public void setServerInfo(String server,int port,String user,String pwd,boolean proxy,String proxyserver,int proxyport)
	{
		m_sServer=server;
		m_iPort=port;
		m_sUser=user;
		m_sPwd=pwd;
		m_bProxy=proxy;
		m_sProxyServer=proxyserver;
		m_iProxyPort=proxyport;
	}

	public void setPrograms(String ftp,String telnet)
	{
		m_sFtp=ftp;
		m_sTelnet=telnet;
	}

	public String getUser()
	{
		return m_sUser;
	}

	public void setPwd(String newpwd)
	{
		m_sPwd=newpwd;
	}

	public String getPwd()
	{
		return m_sPwd;
	}

	public String getServer()
	{
		return m_sServer;
	}

	public int getPort()
	{
		return m_iPort;
	}

	public boolean isProxy()
	{
		return m_bProxy;
	}

	public String getProxyServer()
	{
		return m_sProxyServer;
	}

	public int getProxyPort()
	{
		return m_iProxyPort;
	}

	public String getTelnet()
	{
		return m_sTelnet;
	}

	public String getFtp()
	{
		return m_sFtp;
	}
	
	public String getDir()
	{
		return m_sDir;
	}
	
	public int getRetries()
	{
		return m_iRetries;
	}
	
	public int getSame()
	{
		return m_iSame;
	}
	
	public int getPriority()
	{
		return m_iPriority;
	}

	public Object[][] showLinks()
	{
		int size=m_vLinks.size();
		Enumeration linkdata=getLinks();
		String result[][]=new String[size][4];
		int i=0;
		while(linkdata.hasMoreElements()){
			// Each row is replaced by the array showLink returns, so the four-column rows
			// allocated above only fix the row count.
			result[i]=((Link)linkdata.nextElement()).showLink();
			i++;
		}
		return result;
	}

	
}
