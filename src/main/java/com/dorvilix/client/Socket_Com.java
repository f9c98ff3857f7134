/*
 * Abstract base for one client connection that speaks either serialized message objects or
 * NUL-terminated text. Open connects, picks its streams from the class-send flag and builds a
 * SocketListener, which reads on its own thread and hands each message to the subclass's
 * OnReceive. If the listener cannot set up object input, it clears the flag through setClassSend
 * and Open reconnects in text mode. Close stops the listener, closes the socket and always ends in
 * OnClose.
 */
package com.dorvilix.client;

import com.dorvilix.DaunyMessage;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

import logger.Logger;

public abstract class Socket_Com
{
	boolean m_bListen,m_bConnected;
	boolean m_bCSend=true;
	InputStream m_IN;
	OutputStream m_OUT;
	ObjectOutputStream m_obOUT;
	Socket m_Socket;
	SocketListener m_SocketListener;
	
	public boolean Open(String server, int port)
	{
		boolean result=false;
		// Runs only once, so port+i is always port.
		for (int i=0;i<1;i++){
			try{
				boolean class_send = m_bCSend;
				m_Socket = new Socket(server,port+i);
				m_Socket.setKeepAlive(true);
				m_IN = m_Socket.getInputStream();
				m_OUT = m_Socket.getOutputStream();

				if (m_bCSend){
					m_obOUT=new ObjectOutputStream(m_OUT);
				}
				else{
					m_obOUT=null;
				}
				m_SocketListener=new SocketListener(this,m_bCSend,m_IN);
				m_bListen=true;
				m_bConnected=true;
				result=true;
				// the listener fell back to the text protocol, so reconnect in text mode
				if (class_send!=m_bCSend){
					m_Socket.close();
					Thread.sleep(1000);
					System.out.println("Switching to TextMode");
					// The recursion stops after one retry: the flag is now false, so the listener
					// builds no object stream and cannot fall back again.
					result=Open(server,port);
				}
				else{
					m_SocketListener.start();
				}
				break;
			}
			catch(Exception E){
				E.printStackTrace();
				m_bConnected=false;
			}	
		}
		return result;
	}
	abstract void OnReceive(String message);
	abstract void OnReceive(DaunyMessage message);
	abstract void OnClose();

	synchronized void Send(String message)
	{
		try{
			// Each text message ends in a NUL character, the same framing SocketListener splits
			// incoming text on.
			message+=(char)0;
			Logger.log(1,"send: "+message);
			BufferedWriter writeOut= new BufferedWriter(new OutputStreamWriter(m_OUT));
			writeOut.write(message,0,message.length());
			writeOut.flush();
		}
		catch(Exception e){	
		}
	}
	
	/**
	 * Writes only in class mode; in text mode m_obOUT is null, the exception is swallowed and
	 * nothing is sent.
	 */
	synchronized void Send(DaunyMessage message)
	{
		try{
			Logger.log(1,"send: "+message);
			m_obOUT.writeObject(message);
			m_obOUT.flush();
		}
		catch(Exception e){
		}
	}

	void outputMessage(DaunyMessage message){	
		System.out.println("++++++++++++++");
		System.out.println("Send:\n----------");
		System.out.println("MessageType = "+message.getType());
		System.out.println("ID: "+message.getID()+"\nSuxcess: "+message.getSuxcess()+"\nParameters: "+message.getParameters()	);
		System.out.println("++++++++++++++");
	}

	public void Close()
	{
		try{
			m_bConnected=false;
			m_SocketListener.Stop();
			m_Socket.shutdownInput();
			m_Socket.shutdownOutput();
			m_IN.close();
			m_OUT.close();
			m_Socket.close();
		}
		catch(Exception e){
		}
		// stopping the listener closes the socket, so the shutdown calls above may throw
		OnClose();
   	}

	public void setClassSend(boolean mode){
		m_bCSend=mode;	
	}

	public boolean getClassSend(){
		return m_bCSend;	
	}

 

}
