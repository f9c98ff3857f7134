/*
 * Drives DaunyWeb's calls against a server process started by StandIn over the object protocol. A
 * local HTTP server supplies the files that the server downloads. Each test gets a fresh server on
 * a new temporary root and a 100000-byte random payload. login checks both Login's code and
 * isLogged_in. reaches keeps calling Update until the first link shows a state, because the server
 * downloads on its own threads.
 */
package com.dorvilix.client;

import static com.dorvilix.client.StandIn.eventually;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilix.Link;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** DaunyWeb's jobs against the stand-in server over the object protocol. */
@Timeout( value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD )
class DaunyWebTest
{
	@TempDir
	Path root;
	StandIn server;
	HttpServer http;
	byte[] data = new byte[100000];
	CountDownLatch release = new CountDownLatch( 1 );

	@BeforeEach
	void start() throws Exception
	{
		server = new StandIn( root );
		new java.util.Random( 5 ).nextBytes( data );
		http = StandIn.files( data, release );
	}

	@AfterEach
	void stop()
	{
		// The latch is counted down before the HTTP server stops, so a /slow/ handler blocked in
		// await returns instead of holding its thread.
		release.countDown();
		http.stop( 0 );
		server.close();
	}

	DaunyWeb login( String user, String pwd, int expected )
	{
		DaunyWeb web = new DaunyWeb();
		web.setServer( "localhost", server.port, user, pwd );
		assertEquals( expected, web.Login() );
		assertEquals( expected == 0, web.isLogged_in() );
		return web;
	}

	Link first( DaunyWeb web )
	{
		// Only the first element of the enumeration is read; each test that uses it inserts one
		// link.
		return (Link)web.getLinks().nextElement();
	}

	boolean reaches( DaunyWeb web, String state ) throws InterruptedException
	{
		return eventually( () -> {
			web.Update();
			return first( web ).getState().equals( state );
		} );
	}

	@Test
	void loginAnswersOkWrongPasswordAndAlreadyLoggedIn()
	{
		login( "demouser", "wrong", 1 );
		DaunyWeb web = login( "demouser", "demouser", 0 );
		assertFalse( web.isAdmin() );
		// demouser is still online from the earlier login, which is never logged out, so this
		// login answers 2.
		login( "demouser", "demouser", 2 );
		assertTrue( login( "admin", "admin", 0 ).isAdmin() );
	}

	@Test
	void logoutEndsTheSessionOnTheServer()
	{
		DaunyWeb web = login( "demouser", "demouser", 0 );
		web.Logout();
		assertFalse( web.isLogged_in() );
		// Logout has to take the user out of the server's online set, or this login would answer
		// 2.
		login( "demouser", "demouser", 0 );
	}

	@Test
	void changedPasswordIsNeededForTheNextLogin()
	{
		DaunyWeb web = login( "demouser", "demouser", 0 );
		assertEquals( 0, web.changePwd( "newpwd" ) );
		web.Logout();
		login( "demouser", "demouser", 1 );
		login( "demouser", "newpwd", 0 );
	}

	@Test
	void insertedLinkIsDownloadedAndUpdateShowsItFinished() throws Exception
	{
		DaunyWeb web = login( "demouser", "demouser", 0 );
		// The directory given here decides where the file lands: ROOT/demouser/stuff, as the file
		// check below expects.
		web.setDownload( "stuff", 3, 1, 5 );
		web.InsertLink( StandIn.url( http, "/files/data.bin" ) );

		assertTrue( reaches( web, "finished" ) );
		Link link = first( web );
		assertEquals( data.length, link.getSize() );
		assertEquals( 100f, link.getProgress() );
		assertArrayEquals( data, Files.readAllBytes( root.resolve( "demouser/stuff/data.bin" ) ) );
	}

	@Test
	void insertLinkTwiceInARowHandsEachUrlOnce()
	{
		DaunyWeb web = login( "demouser", "demouser", 0 );
		web.InsertLink( StandIn.url( http, "/files/a.bin" ) );
		web.InsertLink( StandIn.url( http, "/files/b.bin" ) );
		// Each URL arrives as its own download, counted through an admin's listing of demouser's
		// downloads.
		assertEquals( 2, login( "admin", "admin", 0 ).getDownloads( "demouser" ).size() );
	}

	@Test
	void stopHaltsADownloadAndRegetLoadsItAgainFromTheStart() throws Exception
	{
		DaunyWeb web = login( "demouser", "demouser", 0 );
		web.InsertLink( StandIn.url( http, "/slow/data.bin" ) );
		assertTrue( reaches( web, "loading" ) );
		String[] id = { "" + first( web ).getID() };

		web.Stop( id );
		assertEquals( "stopped", first( web ).getState() );

		// Releasing the latch lets the held /slow/ response complete, so the download queued again
		// by Reget can finish with the whole payload.
		release.countDown();
		web.Reget( id );
		assertTrue( reaches( web, "finished" ) );
		assertArrayEquals( data, Files.readAllBytes( root.resolve( "demouser/data.bin" ) ) );
	}

	@Test
	void serverStatusAndSysInfoCountTheDownloads() throws Exception
	{
		DaunyWeb web = login( "demouser", "demouser", 0 );
		web.InsertLink( StandIn.url( http, "/files/data.bin" ) );
		assertTrue( reaches( web, "finished" ) );

		assertEquals( "Downloads: 0<br>Queued: 0<br>Finished: 1<br>", web.getServerStatus() );
		// The first two fields are the count of files and of bytes stored under the root: one file
		// of 100000 bytes.
		assertTrue( web.getSysInfo().startsWith( "1<br>100000<br>" ) );
	}

	@Test
	void adminAddsEnablesListsAndDeletesUsers()
	{
		// A non-admin's addUser is refused with 1.
		assertEquals( 1, login( "demouser", "demouser", 0 ).addUser( "eve", "eve", "0" ) );
		DaunyWeb admin = login( "admin", "admin", 0 );

		assertEquals( 0, admin.addUser( "bob", "bobpwd", "1" ) );
		Vector users = admin.getUsers();
		// The list is flat, with four entries per user: the name, then the enabled, online and
		// admin flags.
		int bob = users.indexOf( "bob" );
		assertEquals( Boolean.TRUE, users.get( bob + 1 ) );
		assertEquals( Boolean.FALSE, users.get( bob + 2 ) );
		assertEquals( Boolean.TRUE, users.get( bob + 3 ) );
		assertTrue( login( "bob", "bobpwd", 0 ).isAdmin() );

		assertEquals( 1007, admin.userEnable( "off", "false" ) );
		// The disabled user off is refused with 3.
		login( "off", "off", 3 );

		assertEquals( 0, admin.delUser( "bob" ) );
		assertFalse( admin.getUsers().contains( "bob" ) );
		// Deleting a user that is already gone answers 2.
		assertEquals( 2, admin.delUser( "bob" ) );
	}

	@Test
	void adminListsAndDeletesDownloadsAndSetsMaxDownloads() throws Exception
	{
		DaunyWeb web = login( "demouser", "demouser", 0 );
		web.InsertLink( StandIn.url( http, "/files/data.bin" ) );
		assertTrue( reaches( web, "finished" ) );
		DaunyWeb admin = login( "admin", "admin", 0 );

		Vector links = admin.getDownloads( "demouser" );
		assertEquals( 1, links.size() );
		int id = ((Link)links.get( 0 )).getID();
		assertEquals( 0, admin.delDownload( new String[] { "" + id } ) );
		assertFalse( Files.exists( root.resolve( "demouser/data.bin" ) ) );
		assertTrue( admin.getDownloads( "demouser" ).isEmpty() );

		// The count goes in as a string and comes back from getMaxDownloads as an int.
		assertEquals( 0, admin.setMaxDownloads( "2" ) );
		assertEquals( 2, admin.getMaxDownloads() );
	}
}
