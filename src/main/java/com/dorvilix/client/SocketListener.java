package com.dorvilix.client;

import com.dorvilix.DaunyMessage;

import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import logger.Logger;

/**
 * SocketListener for DorviLix
 *
 **/
public class  SocketListener extends Thread
{
	InputStream m_IN;
	ObjectInputStream m_obIN;
	Socket_Com m_Smaster;
	boolean m_bListen,m_bCReceive;
	// text of a message whose terminator has not come yet
	String m_sRest = "";

	public SocketListener(Socket_Com master,boolean classreceive,InputStream in)
	{
		try{
			m_IN = in;
			m_bCReceive=classreceive;
			if (m_bCReceive){
				m_obIN=new ObjectInputStream(m_IN);
				// only the classes of the protocol's messages are read
				m_obIN.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"com.dorvilix.DaunyMessage;com.dorvilix.Link;java.util.Vector;java.lang.Object;java.lang.Number;"
					+ "java.lang.Integer;java.lang.Boolean;!*"));
				Logger.log(1,"using classprotocoll");
			}
			else{
				m_obIN=null;
			}
		}
		catch(Exception E){
			Logger.log(2,"no java server");
			Logger.log(1,"using textprotocoll");
			m_obIN=null;
			m_bCReceive=false;
			master.setClassSend(false);
		}
		m_Smaster=master;
	}

	public void Receive()
	{
		while ((!this.isInterrupted())){
			try{
				if (m_bCReceive){
					DaunyMessage o_message = (DaunyMessage)m_obIN.readObject();
					Logger.log(1,"receive: "+o_message.toString());
					m_Smaster.OnReceive(o_message);
				}
				else{
					byte buff[]  = new byte[4096];
					int len;
					if ((len=m_IN.read(buff))!=-1){
						// each message ends in a terminator; one read may hold several, and the
						// last may go on in the next read
						String answers[] = (m_sRest+new String(buff,0,len)).split("\0",-1);
						m_sRest = answers[answers.length-1];
						for (int i=0;i<answers.length-1;i++){
							Logger.log(1,"receive: "+answers[i]);
							m_Smaster.OnReceive(answers[i]);
						}
					}
					else{
						this.m_bListen=false;
						m_Smaster.Close();
						Logger.log(2,"close connection");
						break;
					}
				}
			}
			catch (Exception E)
			{	
				Logger.log(2,"close connection");
				m_Smaster.Close();
				break;
			}

		}
	}
	
	public synchronized void Stop()
	{
		try{
			m_bListen=false;
			m_IN.close();
		}
		catch(Exception e){}
	}

	public void run()
	{
		m_bListen=true;
		Receive();
	}

}
