package logger;

import java.io.OutputStream;
import java.net.Socket;
import java.util.BitSet;

/**
 * Interface to the LoggerPackage.
 * It is possible to log to different OutputStreams with different prefix and timestamp.
 */

public class Logger
{
   /**
    * All three are set together by initLogger on the first addLoggingUnit, so they are either all
    * null or all set, and a null check on one covers the others.
    */
   private static Writer writer_;
   private static Configer configer_;
   private static Creater creater_;

   /**
    * When false, misuse such as a null stream or calls before any unit exists is ignored silently
    * instead of throwing.
    */
   private static boolean report_exception_ = true;


/**
 * private static void initLogger ()
 * help method
 */

   private static void initLogger ()
   {
     // One pool shared by all three, so units added through Creater are the ones Configer and
     // Writer find.
     StreamHandlerPool pool = new StreamHandlerPool ();
     Logger.creater_ = new Creater (pool);
     Logger.writer_ = new Writer (pool);
     Logger.configer_ = new Configer (pool);
   }

/**
 * public static void addLoggingUnit (int id, OutputStream stream_to_log_to)     
 * @param    id (int)
 * @param    stream_to_log_to (OutputStream)   
 */

	public static void addLoggingUnit (int id, OutputStream stream_to_log_to) throws LoggerException
	{
	
		// Lazy setup: the first added unit creates the whole logger.
		if (Logger.creater_ == null)
		{
			
			Logger.initLogger ();
		}
		
		
		// A null stream is never added; with reporting off it is dropped without a trace.
		if ( stream_to_log_to == null)
		{
			if (Logger.report_exception_)
		   {
				throw new LoggerException ("OutputStream must not be null");
			}
		}
		else
		{
		   	Logger.creater_.addStreamHandler (id, stream_to_log_to);	
		}     
	}

	
/**
 * public static void switchOnConfigFlags (BitSet which_loggers, BitSet new_config)
 * @param   which_loggers (BitSet)
 * @param new_config    (BitSet)
 */
   public static void switchOnConfigFlags (BitSet which_loggers, BitSet new_config) throws LoggerException
   {
   
   //switch on the configuration
   if (Logger.configer_ == null)
   {
   	if (Logger.report_exception_)
   	{
   	  throw new LoggerException ("no LoggingUnit to config");
   	}
   }
   else
   {
      Logger.configer_.switchOnConfigFlags (which_loggers, new_config); 
   } 
  }
  
  
 /**
 * public static void switchOnConfigFlags (int which_logger, BitSet new_config)
 * 	switch on one logger
  * @param   which_logger (int)  
  * @param new_config  (BitSet)  
 */
  
  public static void switchOnConfigFlags (int which_logger, BitSet new_config) throws LoggerException
  {
     if ( Logger.configer_ == null)
     {
     	if ( Logger.report_exception_)
     	{
     		throw new LoggerException ("no LoggingUnit to config");
     	}
     }
     else
     {
     	// The single-id overloads wrap the id in a one-bit BitSet and reuse the BitSet version.
     	BitSet to_config = new BitSet ();
     	to_config.set (which_logger); 
      Logger.configer_.switchOnConfigFlags (to_config, new_config);    	
     }
   
   } 
   
   
/**
 * public static void switchOffConfigFlags (BitSet which_loggers, BitSet new_config)
@param    which_loggers (BitSet)
@param    new_config (BitSet)
 */
   
  public static void switchOffConfigFlags (BitSet which_loggers, BitSet new_config) throws LoggerException
   {
   
   //switch off the configuration
   if ( Logger.configer_ == null)
   {
   	if (Logger.report_exception_)
   	{
   		throw new LoggerException ("no LoggingUnit to config");
   	}
   }
   else
   {
    Logger.configer_.switchOffConfigFlags (which_loggers,  new_config); 
   } 
   }


   public static void switchOffConfigFlags (int which_logger, BitSet new_config) 
   	throws LoggerException
   	
   {
   	if (Logger.configer_ == null)
   	{
   		if (Logger.report_exception_)
   		{
      			throw new LoggerException ("no LoggingUnit to config");
      	}
   	}
   else
   {
    	BitSet to_config = new BitSet ();
    	to_config.set (which_logger); 
      Logger.configer_.switchOffConfigFlags (to_config, new_config);    	 
   }
  } 
/**
 *public static void setLoggingUnitPrefix (BitSet which_loggers, String new_prefix)
  @param which_loggers (BitSet) 
  @param new_prefix (String)
  
  define new prefix for combined list of logger
 */
   
   public static void setLoggingUnitPrefix (BitSet which_loggers, String new_prefix) throws LoggerException
   {
      if ( Logger.configer_ == null)
      {
   	   if (Logger.report_exception_)
   	   {
   	      throw new LoggerException ("no LoggingUnit to config");
   	   }
      }
      else
      {
         Logger.configer_.setLoggingUnitPrefix (which_loggers, new_prefix);
      } 
   }

/**
 * public  static void setLoggingUnitPrefix (int which_logger, String new_prefix)
 * @param which_logger (int)
 * @param new_prefix (String)
*/
   
   public  static void setLoggingUnitPrefix (int which_logger, String new_prefix) throws LoggerException
   {
   	if ( Logger.configer_ == null)
   	{
   		if ( Logger.report_exception_)
   		{
   			throw new LoggerException ("no LoggingUnit to config");
   		}
   	}
   	else
   	{
   	   BitSet to_config = new BitSet ();
   	   to_config.set (which_logger);
       Logger.configer_.setLoggingUnitPrefix (to_config, new_prefix);    	 
   	}
   }
   
/**
 * public static void enterLoggingState ()
 */
  public static void enterLoggingState () throws LoggerException
  {
   if (Logger.creater_ == null)
   {
    if (Logger.report_exception_)
    {
      throw new LoggerException ("no LoggingUnits exists");
    } 
   } 
   else
   {
   		Logger.creater_.enterLoggingState ();
   		// Both must switch: Creater stops accepting units and Writer starts accepting messages;
   		// logging before this throws PhaseException from Writer.
   		Logger.writer_.enterLoggingState ();
   }
 }
  
/**
 * public static void log (BitSet which_loggers, String message)    
  
@param   which_loggers (BitSet)
@param message  (String) 

 */
 
   public static void log (BitSet which_loggers, String message) throws LoggerException
   {
   	if (Logger.writer_ == null)
   	{
   	if (Logger.report_exception_)
   	{
   	   throw new LoggerException ("no LoggingUnits exists");
   	}
   	} 
   	else
   	{
   	   // Muted calls return before any id check, so unknown ids pass unnoticed while muted.
   	   if (! Logger.mute_)
   	   {
        // clone bitset to avoid that the original bitset will be changed
        BitSet which_loggers_clone = (BitSet) which_loggers.clone (); 
        // Ids not yet created survive the andNot. Example: which {1,5}, created {1,2} leaves {5},
        // length 6, so the call throws, or with reporting off writes nothing, as the int overload.
        BitSet which_loggers_test_clone = (BitSet) which_loggers.clone ();
        which_loggers_test_clone.andNot (Logger.creater_.getBitSetOfCreatedStreamHandler ());
        if (which_loggers_test_clone.length () != 0)
        {
           if (Logger.report_exception_)
           {
              throw new LoggerException ("unknown LoggingUnit Id");
           }
   	   }
        else
        {
           // Disabled ids are dropped here, so they get no output even though their handler config
           // is untouched.
           which_loggers_clone.andNot (Logger.configer_.getBitSetOfDisabledStreamHandlers ());
           Logger.writer_.writeMessage (which_loggers_clone, message );
        }
   	   } 
   	}
   }


/**
 * public static void log (int which_logger, String log_message) 
 * @param which_logger (int)
@param  log_message (String)
*/

   public static void log (int which_logger, String log_message) throws LoggerException   
   {
   	if (Logger.writer_ == null)
   	{
   	   if (Logger.report_exception_)
   	   {
   		  throw new LoggerException ("no LoggingUnits exists");
   	   }
   	} 
   	else
   	{
   	   if (! Logger.mute_)
   	   	{
   		  BitSet to_log = new BitSet ();
   		  to_log.set (which_logger);
          BitSet to_log_test = (BitSet) to_log.clone ();
   		  to_log_test.andNot (Logger.creater_.getBitSetOfCreatedStreamHandler ());
        if (to_log_test.length () != 0)
   		  {
   		  	if (Logger.report_exception_)
   		  	{
   	    		throw new LoggerException ("unknown LoggerUnit ID");
   		  	}
   	     }
          else 
          {
   		     to_log.andNot (Logger.configer_.getBitSetOfDisabledStreamHandlers ());
   		     Logger.writer_.writeMessage (to_log, log_message);   
          }   	  	
   	   } 
   	}
    }


/** set the mute to true, no more xml logging output
  */  
  private static boolean mute_ = false;

  public static void doMute ()
  {
  	 Logger.mute_ = true;
  }

/** unset the mute to false, xml logging output will be generated
  */  
	public static void unMute ()
	{
	   Logger.mute_ = false;
	}
	
/**enables all LoggingUnits */
  public static void enableAllLoggingUnits ()
  {
     if (Logger.creater_ != null)
     {
        BitSet enable_logging = new BitSet ();
        enable_logging.set (0);
        try 
        {
          // Only bit 0 is passed, so each handler keeps its timestamp and prefix bits and all
          // created ids leave the disabled set.
          Logger.configer_.switchOnConfigFlags (Logger.creater_.getBitSetOfCreatedStreamHandler (), enable_logging);
        }
        catch (StoreException e) 
        {
          e.printStackTrace (); 
        }    
     }
  }

/**disables all LoggingUnits */  
  public static void disableAllLoggingUnits ()
  {
  	if (Logger.creater_ != null)
  	{
  		BitSet disable_logging = new BitSet ();
  		disable_logging.set (0);
  		try
  		{
  		  // Clears only bit 0 in each handler and marks every created id as disabled.
  		  Logger.configer_.switchOffConfigFlags (Logger.creater_.getBitSetOfCreatedStreamHandler (), disable_logging);
  		}
  		catch (StoreException e)
  		{
  			e.printStackTrace ();
  		}
  	}
  }

  
  /** enables or disables Exceptions from Logger package */    
  public static void setReportExceptions (boolean set_report)
  {
  	Logger.report_exception_ = set_report;
  }
  
  public static void main (String[] args)
  {
  	boolean test_result = true;
        
     OutputStream test_writer = null;
	 try
	  {
	
        // Needs a listener on localhost port 6000; if the connection fails, test_writer stays null
        // and the first addLoggingUnit throws LoggerException.
        test_writer = new Socket ("localhost", 6000).getOutputStream (); 
        
     }
     catch (Exception e)
     {
	       e.printStackTrace ();
     }
      
      Logger.addLoggingUnit (1, test_writer);
      Logger.addLoggingUnit (2, test_writer);
      Logger.addLoggingUnit (3, test_writer);
      Logger.addLoggingUnit (4, test_writer);
      Logger.addLoggingUnit (10, test_writer);
      
      BitSet config = new BitSet ();
      
      BitSet select = new BitSet ();
      
      select.set (1);
      select.set (2);
      select.set (3);
      select.set (4);
      select.set (10);
      
      
      // Bit 2 alone switches the prefix on; unit 4 never gets a prefix, so it writes an empty
      // prefix element.
      config.set (2);
      
      Logger.switchOnConfigFlags (select, config );
      Logger.setLoggingUnitPrefix (1, "watcher1");
      Logger.setLoggingUnitPrefix (2, "watcher2");
      Logger.setLoggingUnitPrefix (3, "watcher3");
      Logger.setLoggingUnitPrefix (10, "watcher10");
      Logger.enterLoggingState ();
      Logger.log (1,"Logger Test 1");
      Logger.log (2,"Logger Test 2");
   	  Logger.log (3,"Logger Test 3");
   	  Logger.log (4,"Logger Test 4");
   	  Logger.log (10,"Logger Test 10");
   	  
   	  // now see the logging with timestamp bit set
   	  config.set (1);
   	  // config is now {1,2}, so the timestamp is added and the prefix stays on.
   	  Logger.switchOnConfigFlags (select, config);
   	  Logger.log (1,"Logger TimeStamp 1");
      Logger.log (2,"Logger TimeStamp 2");
      Logger.log (3,"Logger TimeStamp 3");
   	  Logger.log (4,"Logger TimeStamp 4");
   	  Logger.log (10,"Logger TimeStamp 10");
   	  config.clear ();
   	  
   	  // now see the logging switched a bit off
   	  config.set (1);
   	  // config is {1} here, so every unit loses its timestamp and keeps its prefix.
   	  Logger.switchOffConfigFlags (select, config);
   	  config.set (2);
   	  // config is now {1,2}, so unit 4 also loses its prefix and writes only the message.
   	  Logger.switchOffConfigFlags (4, config);
   	  
   	  Logger.log (1,"Logger Test 1");
   	  Logger.log (2,"Logger Test 2");
   	  Logger.log (3,"Logger Test 3");
   	  Logger.log (4,"Logger Test 4");
   	  Logger.log (10,"Logger Test 10");
   	  
   	  System.out.println ("Test Logger: " + test_result);


  }
}
