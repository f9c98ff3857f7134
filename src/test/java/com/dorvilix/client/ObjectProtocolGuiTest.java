/*
 * Drives the client window against a server process started by StandIn over the object protocol.
 * It presses the window's buttons and answers its message dialogs through Gui. connect opens a
 * window for a user, clicks Connect on a separate thread and returns the message of the dialog
 * with the expected title. Each test leaves gui set, and stop disposes it before ending the
 * server.
 */
package com.dorvilix.client;

import static com.dorvilix.client.StandIn.eventually;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Cursor;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The client window's server jobs over the object protocol, against the stand-in. */
@Timeout( value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD )
class ObjectProtocolGuiTest
{
	@TempDir
	Path root;
	StandIn server;
	DaunyGUI gui;

	@BeforeEach
	void start() throws Exception
	{
		server = new StandIn( root );
	}

	@AfterEach
	void stop()
	{
		gui.dispose();
		server.close();
	}

	String connect( int port, String user, String pwd, String title ) throws Exception
	{
		gui = Gui.open( port, user, pwd );
		// the refused connect shows its dialog on the clicking thread
		new Thread( gui.commandsConnect::doClick ).start();
		return Gui.dialog( title ).toString();
	}

	@Test
	void loginAnswersNormalAdminAndRefused() throws Exception
	{
		assertTrue( connect( server.port, "demouser", "wrong", "Error by login" ).contains( "Check your login" ) );
		gui.dispose();
		// freePort gives a port that has no listener now, so the connect is refused.
		assertTrue( connect( StandIn.freePort(), "demouser", "demouser", "Error" ).startsWith( "Not connected!" ) );
		gui.dispose();
		assertTrue( connect( server.port, "demouser", "demouser", "Welcome" ).endsWith( " connected" ) );
		assertFalse( gui.adminMenu.isVisible() );
		gui.dispose();
		assertTrue( connect( server.port, "admin", "admin", "Welcome" ).endsWith( "as admin connected" ) );
		// The admin menu shows only after the login answer is handled, so the test polls for it.
		assertTrue( eventually( gui.adminMenu::isVisible ) );
	}

	void idImport( int id, String name ) throws Exception
	{
		int rows = gui.urltable.getRowCount();
		new Thread( gui.idImport::doClick ).start();
		// The ID import dialog is modal, so the click runs on its own thread. The fields are
		// filled on the event thread once the dialog shows.
		assertTrue( eventually( gui.m_dIDImport::isShowing ) );
		SwingUtilities.invokeAndWait( () -> {
			gui.m_dIDImport.m_tID.setText( "" + id );
			gui.m_dIDImport.m_tName.setText( name );
			gui.m_dIDImport.ok.doClick();
		} );
		assertTrue( eventually( () -> gui.urltable.getRowCount() == rows + 1 ) );
	}

	@Test
	void refreshFillsEveryRowInTheTablesOrderAndEndsTheWaitCursor() throws Exception
	{
		HttpServer http = StandIn.files( new byte[3000], new CountDownLatch( 0 ) );
		connect( server.port, "demouser", "demouser", "Welcome" );
		gui.InsertLink( StandIn.url( http, "/files/a.bin" ) );
		gui.InsertLink( StandIn.url( http, "/files/b.bin" ) );
		gui.m_dsSocket.requestGet();
		// Row 1 holding id 2 shows that the server has answered Get and given both links their
		// ids.
		assertTrue( eventually( () -> gui.urltable.getValueAt( 1, 0 ).equals( 2 ) ) );

		// the newer download before the older one
		new Thread( gui.button_for_reset_linklist_::doClick ).start();
		Gui.dialog( "Reset Url-Table", JOptionPane.YES_OPTION );
		assertTrue( eventually( () -> gui.urltable.getRowCount() == 0 ) );
		idImport( 2, "newer" );
		// Importing id 2 before id 1 puts b.bin's download in row 0. The checks below then show
		// that each row is filled by its own id, not by its position.
		idImport( 1, "older" );

		assertTrue( eventually( () -> {
			gui.button_for_update_linklist_.doClick();
			return gui.urltable.getValueAt( 0, 3 ).equals( "finished" ) && gui.urltable.getValueAt( 1, 3 ).equals( "finished" );
		} ) );
		assertEquals( "b.bin", gui.urltable.getValueAt( 0, 1 ) );
		assertEquals( "2.929 kB", gui.urltable.getValueAt( 1, 2 ) );
		assertTrue( eventually( () -> gui.getCursor().getType() == Cursor.DEFAULT_CURSOR ) );
		http.stop( 0 );
	}

	@Test
	void getUsersShowsEveryUserWithItsFlags() throws Exception
	{
		connect( server.port, "admin", "admin", "Welcome" );
		gui.adminGetUsers.doClick();

		JTable users = (JTable)((JScrollPane)Gui.dialog( "Users" )).getViewport().getView();
		// The three users given on the server's command line are listed. The connected admin reads
		// true in columns 2 and 3, and demouser in row 0 reads false in column 2.
		assertEquals( 3, users.getRowCount() );
		assertEquals( "admin", users.getValueAt( 2, 0 ) );
		assertEquals( "true", users.getValueAt( 2, 2 ) );
		assertEquals( "true", users.getValueAt( 2, 3 ) );
		assertEquals( "false", users.getValueAt( 0, 2 ) );
	}
}
