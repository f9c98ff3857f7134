package logger;

import java.util.HashMap;

/** class to encapsulate access to StreamHandlers in pool 
 */
 
 public class StreamHandlerPool
 {
 	
   /**
    * Only methods addStreamHandler and getStreamHandler should 
    * be able to access streamhandler
    */
   
   private HashMap streamhandler_store_;
   
   /**
    * public constructor for class StreamHandlerPool
    */
   public StreamHandlerPool ()
   {
      streamhandler_store_ = new HashMap ();
   }

   /**  
    * public method to add a Streamhandler to pool
    *  
    * @param index (int)
    * @param streamhandler  (StreamHandler)
    * 
    * @throws StoreException
    */
   public void addStreamHandler (int index, StreamHandler streamhandler) throws StoreException   
   {
      //-- test if index already exists as key --
      Integer new_key = new Integer (index);
      // A repeated id is rejected and the first handler is kept.
      if (this.streamhandler_store_.containsKey (new_key) )
      {
        throw new StoreException ("this key allready exists");
      }
      this.streamhandler_store_.put (new_key, streamhandler);
   }
   /** 
    * public method to get a streamhandler 
    * 
    * @param    index (int)
    * @return (StreamHandler) 
    * 
    * @throws StoreException
    */
   public StreamHandler getStreamHandler  (int index) throws StoreException
   {
      Integer key = new Integer (index);    
   	  Object result = this.streamhandler_store_.get (key);
   	  // HashMap.get returns null for an absent key, which is turned into StoreException.
   	  if (result == null)
   	  {
      	    throw new StoreException ("key is unknown");
   	  }
      return ((StreamHandler) result);
   }
  
   /**
   * public static void main (String[] Arguments)
   * test method for class StreamHandlerPool
   * 
   * @param    agrs (String [])
   */
   public static void main (String[] agrs)
   {
   	boolean test_result = true;
   	
      //-- build a new Pool --
      StreamHandlerPool test_pool =  new StreamHandlerPool ();
      
      //-- build a dummy streamhandler sh ---
      StreamHandler sh = new StreamHandler (null);
      
      //-- try to get a neverseen key --
      try
      {
         // The pool starts empty, so any lookup must throw.
         test_pool.getStreamHandler (20);
         test_result = false; 
      }
      catch (StoreException e) 
      {
      
      }
      
      //-- add streamhandler to pool --
	  try 
	  {
	     test_pool.addStreamHandler (30, sh);
	  }
	  catch (StoreException e) 
	  {
	     test_result = false;
	  }
      
      //-- readd this streamhandler --
      try
      {
         // Adding the same id again must throw, even with the same handler.
         test_pool.addStreamHandler (30, sh);
      	 test_result = false; 
      }
      catch (StoreException e) 
      {
     
      }
      
      //-- try to get a not stored streamhandler --
      try
      {
         test_pool.getStreamHandler (29);
      	 test_result = false; 
      }
      catch (StoreException e) 
      {
      }
      
      //-- try to get sh --
      try
      {
         // The pool must return the stored object itself.
         if (sh != test_pool.getStreamHandler (30) )
         {
           test_result = false; 
         }
      }
      catch (StoreException e) 
      {
      	 test_result = false;
      }
      System.out.println ("Test StreamHandlerPool: " + test_result);
   }

}
