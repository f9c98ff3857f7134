/*
 * Tests client parts that need no server: the link table's columns and renderer, the option
 * dialogs' Ok handling, InsertLink's scheme handling, import and export of link lists, and the
 * save file. okThenCloseByFrame runs the modal dialog on its own thread and waits until the dialog
 * shows. On the event thread it then fills fields, presses Ok and sends a window-closing event.
 * Finally it joins the modal thread once the dialog is gone.
 */
package com.dorvilix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilix.Link;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The client's jobs that need no server: link table, option dialogs, Import/Export and the save file. */
@Timeout( value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD )
class LocalJobsTest
{
	@TempDir
	Path dir;

	@Test
	void tableShowsNameSizeAndProgress()
	{
		JTable table = new JTable( new LinkTableModel(), new LinkTableColumnModel() );
		Link link = new Link( "http://host/files/movie.avi", 7, 1536, "loading" );
		((LinkTableModel)table.getModel()).addLink( link );
		link.setProgress( 42f );

		assertEquals( "movie.avi", table.getValueAt( 0, 1 ) );
		// 1536 bytes are 1.5 times 1024, shown as 1.5 kB.
		assertEquals( "1.5 kB", table.getValueAt( 0, 2 ) );
		int last = table.getColumnCount() - 1;
		// prepareRenderer runs the progress column's renderer on row 0, which sets the bar from
		// the row's progress: 42f becomes 42.
		JProgressBar bar = (JProgressBar)table.prepareRenderer( table.getCellRenderer( 0, last ), 0, last );
		assertEquals( 42, bar.getValue() );
		assertEquals( "Progress", table.getColumnName( last ) );
	}

	/** Shows the dialog, presses Ok after fill, which throws on a number that does not parse, then closes it by its frame. */
	static void okThenCloseByFrame( JDialog dialog, Runnable doModal, Runnable fill, JButton ok ) throws Exception
	{
		Thread shown = new Thread( doModal );
		shown.start();
		assertTrue( StandIn.eventually( dialog::isShowing ) );
		// The pause lets the modal thread finish showing the dialog; if the dialog is closed too
		// early, that thread may wait for ever.
		Thread.sleep( 200 );
		SwingUtilities.invokeAndWait( () -> {
			fill.run();
			// Ok reads the number fields and throws here, so the dialog stays open and isOk stays
			// false.
			assertThrows( NumberFormatException.class, ok::doClick );
			dialog.dispatchEvent( new WindowEvent( dialog, WindowEvent.WINDOW_CLOSING ) );
		} );
		shown.join();
	}

	@Test
	void optionDialogsAreNotOkAfterANumberThatDoesNotParse() throws Exception
	{
		JFrame owner = new JFrame();
		Dialog_Server server = new Dialog_Server( owner );
		server.m_sUser = "anna";
		okThenCloseByFrame( server, server::doModal, () -> {
			server.m_tUser.setText( "bob" );
			// The port does not parse, so m_sUser keeps its earlier value even though the user
			// field was changed.
			server.m_tPort.setText( "abc" );
		}, server.ok );
		assertFalse( server.isOk() );
		assertEquals( "anna", server.m_sUser );
		assertTrue( SwingUtilities.isDescendingFrom( server.m_cbProxy, server ) );
		assertTrue( SwingUtilities.isDescendingFrom( server.m_tProxyServer, server ) );
		assertTrue( SwingUtilities.isDescendingFrom( server.m_tProxyPort, server ) );

		Dialog_Download download = new Dialog_Download( owner );
		okThenCloseByFrame( download, download::doModal, () -> {
			download.m_tRetries.setText( "7" );
			// An empty field does not parse either, and m_iRetries stays 0 even though 7 was
			// typed.
			download.m_tSame.setText( "" );
		}, download.ok );
		assertFalse( download.isOk() );
		assertEquals( 0, download.m_iRetries );

		Dialog_IDImport idImport = new Dialog_IDImport( owner );
		okThenCloseByFrame( idImport, idImport::doModal, () -> idImport.m_tID.setText( "x1" ), idImport.ok );
		assertFalse( idImport.isOk() );
		owner.dispose();
	}

	@Test
	void insertLinkKeepsAnHttpsUrlAndGivesABareOneHttp()
	{
		DaunyWeb web = new DaunyWeb();
		web.InsertLink( "https://host/a.zip" );
		assertEquals( "https://host/a.zip", web.getLastUrl() );
		web.InsertLink( "host/b.zip" );
		assertEquals( "http://host/b.zip", web.getLastUrl() );
	}

	@Test
	void importKeepsHttpAndFtpLinesInTheChosenDirectoryAndExportWritesThemBack() throws Exception
	{
		DaunySocket socket = new DaunyWeb().m_dsocket;
		Path in = dir.resolve( "links.txt" );
		Files.write( in, List.of( "http://a/one.zip", "https://b/two.zip", "just text", "ftp://c/three.iso" ) );

		// Only the http and ftp lines are kept, two of the four; the https line and the plain text
		// are dropped. The second link carries the directory given, while the socket's own
		// directory stays empty.
		socket.File2Links( 0, 0, in.toString(), "movies" );

		List<Link> links = Collections.list( socket.getLinks() );
		assertEquals( 2, links.size() );
		assertEquals( "one.zip", links.get( 0 ).getFileName() );
		assertEquals( "movies", links.get( 1 ).getDir() );
		assertEquals( "", socket.getDir() );

		Path out = dir.resolve( "out.txt" );
		socket.Links2File( 0, 0, out.toString() );
		// Export writes one URL per line, in the order of the links.
		assertEquals( List.of( "http://a/one.zip", "ftp://c/three.iso" ), Files.readAllLines( out ) );
	}

	@Test
	void saveFileIsReadBackByANewSocket()
	{
		DaunyWeb web = new DaunyWeb();
		web.setServer( "dauny.local", 6000, "anna", "secret" );
		web.setDownload( "music", 3, 2, 1 );
		// The link is inserted after setDownload, so it takes the directory music, which the save
		// file keeps.
		web.m_dsocket.InsertLink( "http://host/song.mp3" );
		String file = dir.resolve( "user.dat" ).toString();
		web.writeSaveFile( file );

		DaunyWeb read = new DaunyWeb();
		read.openSaveFile( file );
		assertEquals( "dauny.local", read.getServer() );
		assertEquals( 6000, read.getPort() );
		assertEquals( "secret", read.getPwd() );
		assertEquals( "music", read.getDir() );
		assertEquals( 3, read.getRetries() );
		Link link = (Link)read.getLinks().nextElement();
		assertEquals( "http://host/song.mp3", link.getUrl() );
		assertEquals( "music", link.getDir() );
	}
}
