/*
 * Drives the client window against a server process started by StandIn with --text, which answers
 * in the plain text protocol. Every test starts connected as demouser, with an HTTP server serving
 * a 17-byte payload. get inserts links, asks the socket to send them and waits until isSendAble.
 * rowReaches selects one row and clicks the context menu's update until that row shows a state.
 */
package com.dorvilix.client;

import static com.dorvilix.client.StandIn.eventually;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilix.Link;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The client window's jobs over the text protocol, against the stand-in started with --text. */
@Timeout( value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD )
class TextProtocolTest
{
	@TempDir
	Path root;
	StandIn server;
	HttpServer http;
	DaunyGUI gui;
	byte[] data = "some file content".getBytes();

	@BeforeEach
	void start() throws Exception
	{
		server = new StandIn( root, "--text" );
		http = StandIn.files( data, new CountDownLatch( 0 ) );
		gui = Gui.open( server.port, "demouser", "demouser" );
		gui.commandsConnect.doClick();
		assertTrue( Gui.dialog( "Welcome" ).toString().contains( "connected" ) );
	}

	@AfterEach
	void stop()
	{
		gui.dispose();
		http.stop( 0 );
		server.close();
	}

	void get( String... names ) throws InterruptedException
	{
		for( String name : names )
		{
			gui.InsertLink( StandIn.url( http, "/files/" + name ) );
		}
		gui.m_dsSocket.requestGet();
		// isSendAble turning true marks the end of the Get exchange, so the links carry their
		// server ids afterwards.
		assertTrue( eventually( () -> gui.m_dsSocket.isSendAble() ) );
	}

	boolean rowReaches( int row, String state ) throws InterruptedException
	{
		gui.urltable.setRowSelectionInterval( row, row );
		return eventually( () -> {
			gui.kontextUpdate.doClick();
			return gui.urltable.getValueAt( row, 3 ).equals( state );
		} );
	}

	@Test
	void connectSwitchesToTextAndLogsIn()
	{
		assertFalse( gui.m_dsSocket.getClassSend() );
		assertTrue( gui.m_dsSocket.isLogged_in() );
	}

	@Test
	void getHandsTheLinkToTheServerWhichDownloadsIt() throws Exception
	{
		get( "a.bin" );
		Link link = (Link)gui.m_dsSocket.getLinks().nextElement();
		assertEquals( 1, link.getID() );
		// After Get the link has id 1, the first id the server hands out, and type -1.
		assertEquals( -1, link.getType() );
		assertTrue( eventually( () -> Files.exists( root.resolve( "demouser/a.bin" ) ) ) );
	}

	@Test
	void updateOfSelectedRowsShowsTheServersState() throws Exception
	{
		get( "a.bin" );
		assertTrue( rowReaches( 0, "finished" ) );
		// The 17 bytes of the payload show as 17.0 b.
		assertEquals( "17.0 b", gui.urltable.getValueAt( 0, 2 ) );
		assertArrayEquals( data, Files.readAllBytes( root.resolve( "demouser/a.bin" ) ) );
	}

	void selectRowsZeroAndTwoOf( String... names ) throws Exception
	{
		get( names );
		// Each rowReaches call leaves only its own row selected, so row 0 is checked last and row
		// 2 is added afterwards, leaving rows 0 and 2 selected.
		assertTrue( rowReaches( 2, "finished" ) );
		assertTrue( rowReaches( 0, "finished" ) );
		gui.urltable.addRowSelectionInterval( 2, 2 );
	}

	@Test
	void deleteFileRemovesEachSelectedLinkAndItsFile() throws Exception
	{
		selectRowsZeroAndTwoOf( "a.bin", "b.bin", "c.bin" );

		gui.kontextRemove.doClick();

		assertTrue( eventually( () -> gui.urltable.getRowCount() == 1 ) );
		// With rows 0 and 2 gone, b.bin moves to row 0 of the table and to the front of the
		// socket's links.
		assertEquals( "b.bin", gui.urltable.getValueAt( 0, 1 ) );
		assertEquals( "b.bin", ((Link)gui.m_dsSocket.getLinks().nextElement()).getFileName() );
		assertFalse( Files.exists( root.resolve( "demouser/a.bin" ) ) );
		assertTrue( Files.exists( root.resolve( "demouser/b.bin" ) ) );
		assertFalse( Files.exists( root.resolve( "demouser/c.bin" ) ) );
	}

	@Test
	void regetMarksEachSelectedRow() throws Exception
	{
		selectRowsZeroAndTwoOf( "a.bin", "b.bin", "c.bin" );

		gui.kontextReget.doClick();

		assertTrue( eventually( () -> gui.urltable.getValueAt( 0, 3 ).equals( "reget" )
			&& gui.urltable.getValueAt( 2, 3 ).equals( "reget" ) ) );
		assertNotEquals( "reget", gui.urltable.getValueAt( 1, 3 ) );
	}

	@Test
	void refusedLoginClosesTheConnectionSoConnectCanBeTriedAgain() throws Exception
	{
		DaunyGUI other = Gui.open( server.port, "demouser", "demouser" );
		other.commandsConnect.doClick();
		assertTrue( Gui.dialog( "Error by login" ).toString().contains( "Check your login" ) );
		// demouser is already online through gui, so this login is refused. The socket must then
		// drop its connection for a later Connect to work.
		assertTrue( eventually( () -> !other.m_dsSocket.m_bConnected ) );

		gui.commandsDisconnect.doClick();
		Gui.dialog( "Disconnected" );
		// Once gui has disconnected, demouser is no longer online and the refused window can
		// connect.
		other.commandsConnect.doClick();
		assertTrue( Gui.dialog( "Welcome" ).toString().contains( "connected" ) );
		other.dispose();
	}

	@Test
	void changePwdKeepsTheNewPasswordForTheNextConnect() throws Exception
	{
		gui.m_dsSocket.requestChangePWD( "secret" );
		assertEquals( "Password was successfully changed", Gui.dialog( "Pwd Changed" ) );

		gui.commandsDisconnect.doClick();
		Gui.dialog( "Disconnected" );
		gui.commandsConnect.doClick();
		assertTrue( Gui.dialog( "Welcome" ).toString().contains( "connected" ) );
	}

	@Test
	void getSendsRegetForALinkOfTypeOneAndGoesOnWithTheNextLink() throws Exception
	{
		get( "a.bin" );
		Link again = (Link)gui.m_dsSocket.getLinks().nextElement();
		// Type 1 on a link already sent makes the next Get send it as a reget; the server marks it
		// reget, and b.bin still gets id 2.
		again.setType( 1 );
		get( "b.bin" );

		assertTrue( eventually( () -> again.getState().equals( "reget" ) ) );
		Link next = gui.m_dsSocket.m_userdat.getLink( 1 );
		assertEquals( 2, next.getID() );
		assertEquals( -1, next.getType() );
	}

	@Test
	void answerLongerThanOneReadArrivesWhole() throws Exception
	{
		String request = "x".repeat( 5000 );
		gui.m_dsSocket.requestSend( request );
		// The expected answer is UNKNOWN ERROR followed by the whole 5000-character request, so a
		// dialog text cut short fails the check.
		assertTrue( Gui.dialog( "Error" ).equals( "UNKNOWN ERROR " + request ) );
	}

	@Test
	void cmdDialogShowsWhatWasSentAndWhatCameBack() throws Exception
	{
		gui.m_dCMD.m_tfSend.setText( "VER" );
		gui.m_dCMD.send.doClick();

		assertTrue( Gui.dialog( "Server" ).toString().startsWith( "Dauny stand-in server" ) );
		assertTrue( gui.m_dCMD.m_taSend.getText().startsWith( "VER\n" ) );
		// The received area starts with the command name, then the server's text.
		assertTrue( gui.m_dCMD.m_taReceive.getText().startsWith( "VER Dauny stand-in server" ) );
	}
}
