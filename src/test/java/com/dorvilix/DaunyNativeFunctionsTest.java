/*
 * Calls DaunyNativeFunctions' static entry points and checks what they return: the platform check,
 * password encryption, and starting and stopping a server described by a parameter file. The start
 * test writes that file as the StandIn command line, with each word in single quotes. It expects
 * startDauny to leave the server's process id in a file named after the parameter file with .pid
 * appended. It then logs in through DaunyWeb to show the started server answers.
 */
package com.dorvilix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilix.client.DaunyWeb;
import com.dorvilix.client.StandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** DaunyNativeFunctions through the stand-in native library. */
class DaunyNativeFunctionsTest
{
	@Test
	void thisIsNoWindowsNt()
	{
		assertEquals( 0, DaunyNativeFunctions.isWindowsNt() );
	}

	@Test
	void encryptionDependsOnNameAndKeyAndFailsWithoutKey()
	{
		String once = DaunyNativeFunctions.encryptPassword( "demouser", "key1" );
		assertEquals( once, DaunyNativeFunctions.encryptPassword( "demouser", "key1" ) );
		assertNotEquals( once, DaunyNativeFunctions.encryptPassword( "demouser", "key2" ) );
		assertNotEquals( "demouser", once );
		// An empty key gives this fixed error string instead of an encrypted name.
		assertEquals( "______<<error", DaunyNativeFunctions.encryptPassword( "demouser", "" ) );
	}

	@Test
	@Timeout( value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD )
	void startsAndStopsTheServerOfAParameterFile( @TempDir Path dir ) throws Exception
	{
		int port = StandIn.freePort();
		Path parameters = dir.resolve( "dauny.par" );
		Files.writeString( parameters, StandIn.command( port, dir.resolve( "downloads" ) ).stream()
			.map( word -> "'" + word + "'" ).collect( Collectors.joining( " " ) ) + "\n" );

		assertEquals( 0, DaunyNativeFunctions.startDauny( parameters.toString() ) );
		// trim drops any white space around the id in the pid file before it is parsed.
		ProcessHandle server = ProcessHandle.of( Long.parseLong( Files.readString( dir.resolve( "dauny.par.pid" ) ).trim() ) ).get();
		assertTrue( server.isAlive() );
		assertTrue( StandIn.eventually( () -> Files.exists( dir.resolve( "downloads" ) ) ) );
		DaunyWeb web = new DaunyWeb();
		web.setServer( "localhost", port, "demouser", "demouser" );
		// Login is retried because the started process may not be listening yet.
		assertTrue( StandIn.eventually( () -> web.Login() == 0 ) );

		assertEquals( 0, DaunyNativeFunctions.stopDauny( parameters.toString() ) );
		assertFalse( server.isAlive() );
		// A second stop of the same parameter file, with the server already gone, answers 3
		// instead of 0.
		assertEquals( 3, DaunyNativeFunctions.stopDauny( parameters.toString() ) );
	}
}
