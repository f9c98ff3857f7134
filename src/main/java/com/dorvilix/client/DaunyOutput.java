package com.dorvilix.client;

/**
 * Interface for updates from the socket.
 *
 */
interface DaunyOutput
{

/**
 * The the core of the client.
 * This method translates various answers and info from the socket.
 * @param MessageId Id of the protocol message
 * @param message Is the relevant info from the socket. Often an message boolean
 */
	void setOutput(int MessageId,Object message);

/**
 * Tells the client whether the socket is busy.
 * @param bBusy busy state
 */	
	void setBusy(boolean bBusy);

/**
 * Updates items that are send from the client to the server.
 * In detail this is only used for "CMD" dialog.
 * @param MessageId Id of the protocol message
 * @param message Is the relevant info from the socket. Often an message boolean
 */
	void UpdateSend(int MessageId,Object message);
 
/**
 * Updates items that are send from the server to the client.
 * In detail this gives the client what to update.
 * @param MessageId Id of the protocol message
 * @param message Is the relevant info from the socket. Often an message boolean
 */
	void UpdateReceive(int MessageId,Object message);


}
