package logger;

/** StoreException can be thrown by StreamHandlerPool methods.
 */

public class StoreException extends LoggerException
{
 
 /**
  * Thrown for a duplicate or unknown id; Creater and Writer catch it and print it.
  */
 public StoreException (String message)
 {
  super (message);
 }
}
