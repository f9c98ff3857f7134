package logger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.BitSet;

/**Logger class for logging to different outputstreams uin an xml-like format
 * with different prefixes and timestamps
 */
 
 public class StreamHandler
 {
 	
   private OutputStream outputstream_;
   
   private BitSet config_;
   private String prefix_;
   
   /**
    * public constructor of class StreamHandler
    * @param    outputstream (OutputStream)
    */
   public StreamHandler (OutputStream outputstream)
   {
   	  outputstream_ = outputstream;
      // Default config {0}: on, no timestamp, no prefix. The size 3 only sizes the set; BitSet
      // grows as needed.
      config_ = new BitSet (3);
      config_.set (0);
      // An empty prefix, so enabling bit 2 before setPrefix writes an empty prefix element.
      prefix_ = "";

   }
   /**
    * public method to get the outputstream
    * 
    * @return  outputstream_ (OutputStream)
    */
   public OutputStream getOutPutStream ()
   {
   	  return (this.outputstream_);
   }
   /**
    * public void setPrefix (String new_prefix)
    * @param new_prefix (String) 
    */
   
   public void setPrefix (String new_prefix)
   {
   	  this.prefix_ = new_prefix;
   }
   /**
    * public String getPrefix ()
    * @return String getPrefix ()
    */
   public String getPrefix ()
   {
     return ( this.prefix_);
   }
   /**
    * 
    * @return (BitSet) getConfig ()
    */
   public BitSet getConfig ()
   {
   	  // Returns the handler's own set; Configer depends on changing it in place.
   	  return ( this.config_) ;
   }
   /**
    * @param new_config (BitSet) the new Config  get (0) = set to true => the config is set to on 
    * else config is set to off
    * get (1) = set to true, timestamp is written
    * get (2) = set to true, prefix is written 
    *  
    */
   public void setConfig (BitSet new_config)
   {
      // Keeps the reference, so later changes the caller makes to new_config change this handler.
      this.config_ = new_config;
   }
   

   public static void main (String[] args)
   {
   	boolean test_result = true;
   	
   	// build a streamhandler with empty OutputStream
   	
   	ByteArrayOutputStream test_stream = new ByteArrayOutputStream ();
   	StreamHandler test_handler = new StreamHandler (test_stream);
    
   	BitSet compare_bitset = new BitSet ();
   	compare_bitset.set (0);
   	if (! compare_bitset.equals (test_handler.getConfig ()))
   	{
   		test_result = false;
   	}
   	
   	// compare_bitset is now {0,1} and must differ from the default {0}.
   	compare_bitset.set (1);
   	if (compare_bitset.equals (test_handler.getConfig ()))
   	{
   		test_result = false;
   	}
   	
   	test_handler.setConfig (compare_bitset);
   	if (! compare_bitset.equals (test_handler.getConfig ()))
   	{
   		test_result = false;
   	}
   	// Identity check: the handler must hand back the very stream it was built with.
   	if (test_stream != test_handler.getOutPutStream ())
   	{
   		test_result = false;
   	}
   	System.out.println ("Test StreamHandler: " + test_result);
    
   	
   }

}
