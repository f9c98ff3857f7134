package logger;

import java.io.OutputStream;
import java.util.BitSet;

/**class to add stream handler for logging
 */
 
public class Creater 
{
   /**
    * True from construction until enterLoggingState; nothing sets it back.
    */
   private boolean init_phase_;
   /**
    * Every id handed to addStreamHandler; Logger.log checks its targets against this set.
    */
   private BitSet created_streamhandler_;
   private StreamHandlerPool streamhandler_pool_;
   
/** 
   public void addStreamHandler (int logger_id, OutputStream stream_to_log_to) throws PhaseException  
   public method to add a logging unit for xml logging to the specified outputstream
   @param logger_id (int) the id to use for the new streamhandler
   @param stream_to_log_to (OutputStream) the outputstream to log to with the new streamhandler 
   @throws PhaseException   if logging phase is already reached
   @throws StoreException   if a streamhandler with this id exists
   
*/
	public void addStreamHandler (int logger_id, OutputStream stream_to_log_to) throws PhaseException   
	{
		//-- throw exception if initial phase is over --
		if (!init_phase_)
		{
			throw new PhaseException ("initial phase is over");
		}
      //-- add the new StreamHandler to streamhandlerpool --
      try 
		{
		    // A duplicate id makes the pool throw StoreException, which is printed and handed on
		    // to the caller; the first handler stays in the pool.
		    this.streamhandler_pool_.addStreamHandler (logger_id, new StreamHandler (stream_to_log_to)) ;
          
          // add the id to bitset of created stream handler
        
          this.created_streamhandler_.set (logger_id);
			 
		} 
		catch (StoreException e) {System.out.println (e.toString () ); throw e;}
		
	}
	
	/**
    * public constructor for Creater class
    * @param  streamhandler_pool (StreamHandlerPool) the pool to use
    */
	public Creater (StreamHandlerPool streamhandler_pool)
	{
		
	  this.streamhandler_pool_ = streamhandler_pool;
	  this.init_phase_ = true;
	  this.created_streamhandler_ = new BitSet ();
	}
	
	/**
    * public method to work with BitSets
    * 
    * @return (BitSet) a BitSet with bit is set to one if streamhandler with that id exists
    */
  public BitSet getBitSetOfCreatedStreamHandler ()
  {
    // Returns the live set, not a copy.
    return (this.created_streamhandler_);
  }
  
  /**
  * ends the initial phase, no more streamhandlers can be added afterwards
  * 
  */
  public void enterLoggingState ()
  {
   // From here on addStreamHandler always throws PhaseException.
   this.init_phase_ = false;
	  
  }
}
