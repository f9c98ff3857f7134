package logger;

/** LoggerException can be throwed by Logger methods.
 */

public class LoggerException extends RuntimeException
{
 
 /**
  * Unchecked, so methods declaring it do not force callers to catch it.
  */
 public LoggerException (String message)
 {
  super (message);
 }
}
