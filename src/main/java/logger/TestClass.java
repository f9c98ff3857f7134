package logger;

/** test class for logging library
 */
 
 public class TestClass
 {
   
   public static void main (String[] args)
   {
   	  // Runs the Logger test, which writes to a socket on localhost port 6000.
   	  Logger.main (args);
   }
  
 }
