package com.dorvilix.client;

import com.dorvilix.DaunyMessage;

import java.io.InputStream;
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

	public SocketListener(Socket_Com master,boolean classreceive,InputStream in)
	{
		try{
			m_IN = in;
			m_bCReceive=classreceive;
			if (m_bCReceive){
				m_obIN=new ObjectInputStream(m_IN);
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
						// each message ends in a terminator, and one read may hold several
						for (String answer : new String(buff,0,len).split("\0")){
							Logger.log(1,"receive: "+answer);
							m_Smaster.OnReceive(answer);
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
