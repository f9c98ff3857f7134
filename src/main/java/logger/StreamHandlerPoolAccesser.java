package logger;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of Configer and Writer: turns a BitSet of ids into the matching handlers from the shared
 * pool.
 */
public class StreamHandlerPoolAccesser
{
   /** Pool of StreamHandler to use in StreamHandlerPoolAccesser
    */ 
	public StreamHandlerPool stream_handler_pool_;
	
/**
 * public StreamHandlerPoolAccesser (StreamHandlerPool streamHandlerPool)
 * @param streamHandlerPool (StreamHandlerPool)
 */
	public StreamHandlerPoolAccesser (StreamHandlerPool streamHandlerPool)
	{
		this.stream_handler_pool_ = streamHandlerPool;
	}

/**
 * public Enumeration getStreamHandler (BitSet which_logger) throws StoreException
 * 
 * @param    which_logger (BitSet)
 * @return (Enumeration)
 * 
 * @throws StoreException
 */
	
	 public Enumeration getStreamHandler (BitSet which_logger) throws StoreException
   {
      //-- collect the streamhandlers of all set bits, highest index first --
      BitSet which_logger_clone = (BitSet) which_logger.clone ();
      Vector str_hand_vector= new Vector ();
      int v_index = 0;
      
      // length()-1 is the highest set bit, or -1 for an empty set, which gives an empty
      // enumeration. The work runs on a clone because bits are cleared as they are found, so the
      // caller's set is untouched.
      int max_index = which_logger_clone.length ()-1;
      StreamHandler sh;
      while (max_index >= 0)
      {
      	//-- get the streamhandler with maximum index --
       sh = this.stream_handler_pool_.getStreamHandler (max_index);
       // delete the found max-index 
       which_logger_clone.clear (max_index);
       // Handlers come out highest id first. Example: {1,2,10} yields the handlers of 10, 2, then
       // 1. The first unknown id throws StoreException and nothing is returned.
       max_index = which_logger_clone.length ()-1;
       
       str_hand_vector.add (v_index, sh);
       v_index++;
      }
      return str_hand_vector.elements ();
   }
	
	  public static void main (String[] agrs)
   {
   }
	
}
