package logger;

import java.util.BitSet;
import java.util.Enumeration;

/**class for xml configuration of a logger
 */

public class Configer extends StreamHandlerPoolAccesser
{
  /**
   * Ids whose logging was switched off through bit 0; Logger removes these ids from every log call
   * before writing.
   */
  private BitSet disabled_streamhandler_;
  
  /**
   * constructor
   */
  public Configer (StreamHandlerPool streamHandlerPool )
  {
     // The same pool is handed to Creater and Writer in Logger.initLogger, so config changes made
     // here are what Writer reads when it writes.
     super ( streamHandlerPool);
     this.disabled_streamhandler_ = new BitSet();
  }
	
/**
 * public method to add config switches for xml logging
 *  
 * @param which_loggers (BitSet) BitSet of logging units to be configured
 * @param new_config (BitSet) config command, bit 0: log on (1) or off (0), bit 1: with timestamp (1), bit 2: with prefix (1)
 * 
 * @throws StoreException
 * 
 */
	public void switchOnConfigFlags (BitSet which_loggers, BitSet new_config) throws StoreException
   {
		
       //-- get the combined config for which_loggers --
       Enumeration stream_handlers = this.getStreamHandler (which_loggers);
		
       // An unknown id in which_loggers makes getStreamHandler throw StoreException before any
       // handler is changed.
       while (stream_handlers.hasMoreElements () )
       {
          StreamHandler act_stream_handler = (StreamHandler) stream_handlers.nextElement ();
          // getConfig returns the handler's own BitSet, so or() changes it in place and setConfig
          // stores that same object. Example: config {0} with new_config {1,2} becomes {0,1,2}.
          BitSet stream_handler_config = act_stream_handler.getConfig ();

          //-- combine with new_config --
          stream_handler_config.or (new_config);
          act_stream_handler.setConfig (stream_handler_config);
		   }  
        
       // logging enabled again for all in which_loggers
       if (new_config.get (0))
       {
          // Only bit 0 touches the disabled set; switching on just timestamp or prefix leaves a
          // disabled unit disabled.
          this.disabled_streamhandler_.andNot (which_loggers);
       }
   }
	
/**
 * public method to remove config switches for xml logging
 *  
 * @param which_loggers (BitSet) BitSet of logging units to be configured
 * @param new_config (BitSet) config command, bit 0: log on (1) or off (0), bit 1: with timestamp (1), bit 2: with prefix (1)
 * 
 * @throws StoreException
 * 
 */
	public void switchOffConfigFlags (BitSet which_loggers, BitSet new_config) throws StoreException
   {
		
       //-- get the combined config for which_logers --
       Enumeration stream_handlers = this.getStreamHandler (which_loggers);
		
       while (stream_handlers.hasMoreElements () )
       {
          StreamHandler act_stream_handler = (StreamHandler) stream_handlers.nextElement ();
          // andNot clears every bit set in new_config and keeps the rest. Example: {0,1,2} with
          // new_config {1} becomes {0,2}.
          BitSet stream_handler_config = act_stream_handler.getConfig ();

          //-- combine with new_config --
          stream_handler_config.andNot (new_config);
          act_stream_handler.setConfig (stream_handler_config);
		   }   
		
       // no more logging for all in which_loggers
       if (new_config.get (0))
       {
          // Without bit 0 in new_config, only the handler configs change and nobody is disabled.
          this.disabled_streamhandler_.or (which_loggers);
       }
   }
	
/**
 * public method to set the prefix for xml logging
 * 
 * @param which_loggers (BitSet) BitSet of logging units to config
 * @param new_prefix (String) the new prefix to use
 * 
 * @throws StoreException  
 */ 
	public void setLoggingUnitPrefix (BitSet which_loggers, String new_prefix) throws StoreException
	{
	
      // The prefix is stored whatever the config, but Writer writes it only while bit 2 of that
      // handler is set.
      Enumeration stream_handlers = this.getStreamHandler (which_loggers);
      while (stream_handlers.hasMoreElements ())
      {
          StreamHandler act_stream_handler = (StreamHandler) stream_handlers.nextElement ();
          
          // set new prefix
          act_stream_handler.setPrefix (new_prefix);
      }    
	}

/**
 * public method to get the BitSet of disabled LoggingUnits.
 * If no LoggingUnit is disabled the length of the returned BitSet is zero
 * 
 * @return (BitSet) the BitSet with Id of all disables LoggerS
 */

  public BitSet getBitSetOfDisabledStreamHandlers ()
   {
     // Returns the live set, not a copy; Logger only reads it through andNot on its own clones.
     return (this.disabled_streamhandler_);
   }
   
   /**
    * public static void main (String[] Arguments)
    * test method for Configer
    * @param agrs (String [])
    */
   public static void main (String[] agrs)
   {
   	
     boolean test_result = true;
      //-- build a dummy streamhandler sh ---	
      StreamHandlerPool test_pool =  new StreamHandlerPool ();
      StreamHandler sh = new StreamHandler (null);
      Configer test_config=  new Configer (test_pool);
      
      BitSet s = new BitSet ();
      s.set (30);
      
      BitSet c = new BitSet ();
      c.set (0);
      
      System.out.println ("Test StreamHandlerPool: " + test_result);
      
   }
}
