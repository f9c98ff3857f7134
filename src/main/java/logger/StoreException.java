package logger;

/** StoreException can be thrown by StreamHandlerPool methods.
 */

public class StoreException extends LoggerException
{
 
 /**
  * Thrown for a duplicate or unknown id; Creater prints it and hands it on, Writer catches it and
  * prints it.
  */
 public StoreException (String message)
 {
  super (message);
 }
}
