package logger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The logger's units; each test class runs in its own JVM, so this one sets the logger up. */
class LoggerTest
{
	static ByteArrayOutputStream zero = new ByteArrayOutputStream();

	@BeforeAll
	static void setUp()
	{
		Logger.addLoggingUnit( 0, zero );
		Logger.enterLoggingState();
	}

	@Test
	void unitZeroGetsItsMessage() throws Exception
	{
		Logger.log( 0, "hello" );
		assertEquals( "<log><message>hello</message></log>\n", zero.toString() );
	}

	@Test
	void withReportingOffASetWithAnUnknownIdIsIgnoredAsASingleIdIs()
	{
		BitSet unknown = new BitSet();
		unknown.set( 5 );
		Logger.setReportExceptions( false );
		Logger.log( 5, "lost" );
		Logger.log( unknown, "lost" );
		Logger.setReportExceptions( true );
	}
}
