package com.dorvilix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorvilix.Link;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's jobs that need no server: link table, Import/Export and the save file. */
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
		assertEquals( "1.5 kB", table.getValueAt( 0, 2 ) );
		int last = table.getColumnCount() - 1;
		JProgressBar bar = (JProgressBar)table.prepareRenderer( table.getCellRenderer( 0, last ), 0, last );
		assertEquals( 42, bar.getValue() );
	}

	@Test
	void importKeepsHttpAndFtpLinesInTheChosenDirectoryAndExportWritesThemBack() throws Exception
	{
		DaunySocket socket = new DaunyWeb().m_dsocket;
		Path in = dir.resolve( "links.txt" );
		Files.write( in, List.of( "http://a/one.zip", "https://b/two.zip", "just text", "ftp://c/three.iso" ) );

		socket.File2Links( 0, 0, in.toString(), "movies" );

		List<Link> links = Collections.list( socket.getLinks() );
		assertEquals( 2, links.size() );
		assertEquals( "one.zip", links.get( 0 ).getFileName() );
		assertEquals( "movies", links.get( 1 ).getDir() );
		assertEquals( "", socket.getDir() );

		Path out = dir.resolve( "out.txt" );
		socket.Links2File( 0, 0, out.toString() );
		assertEquals( List.of( "http://a/one.zip", "ftp://c/three.iso" ), Files.readAllLines( out ) );
	}

	@Test
	void saveFileIsReadBackByANewSocket()
	{
		DaunyWeb web = new DaunyWeb();
		web.setServer( "dauny.local", 6000, "anna", "secret" );
		web.setDownload( "music", 3, 2, 1 );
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
