package logger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** The logger's units; each test class runs in its own JVM, so this one sets the logger up. */
class LoggerTest
{
	@Test
	void unitZeroGetsItsMessage() throws Exception
	{
		ByteArrayOutputStream zero = new ByteArrayOutputStream();
		Logger.addLoggingUnit( 0, zero );
		Logger.enterLoggingState();
		Logger.log( 0, "hello" );
		assertEquals( "<log><message>hello</message></log>\n", zero.toString() );
	}
}
