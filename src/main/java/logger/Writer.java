/*
 * Formats a message as one XML-like line for each selected stream handler in the shared pool and
 * writes it to that handler's output stream. Writing is refused with a PhaseException until
 * enterLoggingState has been called. Each handler's config bits choose the parts: bit 2 adds the
 * prefix and bit 1 adds a timestamp. Bit 0 is not read here, because Logger removes disabled ids
 * before it calls in.
 */
package logger;

import java.io.FileOutputStream;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;

/**logger class for logging in xml-like format to different outputstreamsv
 */
 
public class Writer extends StreamHandlerPoolAccesser
{
	/**
	 * Starts false and is only ever set to true, so once logging starts it cannot be switched back
	 * off.
	 */
	private boolean logging_phase_ = false;

  public Writer (StreamHandlerPool pool)
  {
	     super (pool);
  }
  
/*
	The Logger uses the Writer to actually write to the 
  	streams. 
   
	@param	
      which_loggers (BitSet) the logging units to write to
      message (String)
    implemented xml format of output is
	    <log>
        <prefix>
        <timestamp>
        <message>
        </log>

*/
  
public  void writeMessage (BitSet which_loggers, String message) throws PhaseException
{  
   String act_stream_output = "";
   
   if (logging_phase_ )
   {
   
   try 
   {
      // The enumeration is filled completely before it is returned. If any selected id is unknown,
      // the StoreException is thrown first, and nothing is written to any handler.
      Enumeration stream_handlers = this.getStreamHandler (which_loggers);
      while (stream_handlers.hasMoreElements ())
      {
        // The buffer is reset for each handler, so each stream gets only its own line. The order
        // is prefix, then timestamp, then message.
        act_stream_output = "<log>";   
        StreamHandler act_stream_handler = (StreamHandler) stream_handlers.nextElement ();
        
        // switch on prefix
        if ( act_stream_handler.getConfig ().get (2))
        {
            act_stream_output +="<prefix>";
        	// append prefix to stream
            act_stream_output += act_stream_handler.getPrefix ();
            act_stream_output +="</prefix>";
        }
        
        // switch on timestamp
        if ( act_stream_handler.getConfig ().get ( 1))
        {
        	act_stream_output +="<timestamp>";
            act_stream_output += (new Date ()).toString ();
            act_stream_output +="</timestamp>";
        }
        
        // append message to stream
        act_stream_output +="<message>";
        act_stream_output += message;
        act_stream_output +="</message>";
	   
	      act_stream_output +="</log>\n";
        
        try 
        {
          // getBytes uses the platform default charset. A failure on one stream is printed and the
          // loop goes on to the next handler.
          act_stream_handler.getOutPutStream ().write (act_stream_output.getBytes ());
          act_stream_handler.getOutPutStream ().flush ();
        }
        catch (Exception e)
        {
          System.out.println (e.toString ());
        }
   	  }     
   } 
   catch (StoreException e) 
   {
	   System.out.println (e.toString ());
   }	
 }  		
   else 
   {
   	// Only the exception for an unreached phase reaches the caller. Store and stream errors are
   	// printed instead.
   	throw new PhaseException ("logging phase is not reached, submit enterLogginState() before a log command! ");
   }
 }

  /**
  * log can only call after sending enterLoggingState ()
  * 
  */
  public void enterLoggingState ()
  {
   this.logging_phase_ = true;
	  
  }
   /**
    * public static void main (String[] args)
    * test method of writer class
    * @param    args (String[])
    */
  public static void main (String[] args)
  {
     boolean test_result = true;
  	 try
  	 {
  		
  		FileOutputStream test_writer1 = new FileOutputStream ("test1.tst")	;
  		FileOutputStream test_writer2 = new FileOutputStream ("test2.tst")	;
  		FileOutputStream test_writer3 = new FileOutputStream ("test3.tst")	;
  		FileOutputStream test_writer4 = new FileOutputStream ("test4.tst")	;
  		
  		    		
        StreamHandler shtest1 = new StreamHandler (test_writer1);
        StreamHandler shtest2 = new StreamHandler (test_writer2);
        StreamHandler shtest3 = new StreamHandler (test_writer3);
        StreamHandler shtest4 = new StreamHandler (test_writer4);

        // shtest4 keeps the empty default prefix. shtest1 keeps the default config of only bit 0,
        // so its prefix is never written.
        shtest1.setPrefix ("PEFIX _TEST1");
        shtest2.setPrefix ("PEFIX _TEST2");
        shtest3.setPrefix ("PEFIX _TEST3");

        
        BitSet config2 = new BitSet ();
        config2.set (0);
        config2.set (1);

        shtest2.setConfig (config2);

        BitSet config3 = new BitSet ();
        config3.set (0);
        config3.set (1);
        config3.set (2);

        // With bits 0, 1 and 2 set, handler 3 writes "<log><prefix>PEFIX
        // _TEST3</prefix><timestamp>…</timestamp><message>…</message></log>". Handler 2 writes
        // only the timestamp and message, and handlers 1 and 4 write only the message.
        shtest3.setConfig (config3);
       
        StreamHandlerPool dummypool = new StreamHandlerPool();
      
        dummypool.addStreamHandler (1, shtest1);
        dummypool.addStreamHandler (2, shtest2);
        dummypool.addStreamHandler (3, shtest3);
        dummypool.addStreamHandler (4, shtest4);
        // This line prints before anything is written, so it always shows true.
        System.out.println ("Test Writer: " + test_result);

        Writer testwriter = new Writer (dummypool);
        
        BitSet select = new BitSet ();
        
        select.set (1);
        select.set (2);
        select.set (3);
        select.set (4);
        // Without this call, both writeMessage calls would throw a PhaseException.
        testwriter.enterLoggingState ();
        testwriter.writeMessage (select, "this is a TESTMESSAGE line 1!");
        testwriter.writeMessage (select, "this is a TESTMESSAGE line 2!");
        test_writer1.close ();
  		test_writer2.close ();
  		test_writer3.close ();
  		test_writer4.close ();
  	}
  	 catch (Exception e)
  	 {
  	 	test_result = false;
  	 	e.printStackTrace ();
  	 }
        
        System.out.println ("Test StreamHandler: " + test_result);
  }	
}
