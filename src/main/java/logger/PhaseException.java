package logger;

/** PhaseException can be thrown by Creater.addStreamHandler (), if this Method is
 * called during logging state or phase.
 */

public class PhaseException extends LoggerException
{
 
 /**
  * Unchecked through LoggerException, so it reaches Logger callers uncaught.
  */
 public PhaseException (String message)
 {
  super (message);
 }
}
