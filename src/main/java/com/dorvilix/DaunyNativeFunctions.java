package com.dorvilix;

/**
 * This class links methods from external libraries to be callable from java.
 *
 */
public class DaunyNativeFunctions
{
	/**
	 * The native methods are instance methods, so the static wrappers all route through this one
	 * instance, created once when the class loads.
	 */
	private static DaunyNativeFunctions singleton_;

	static
	{	
		// If the library cannot be found, loading throws here and every later use of this class
		// fails.
		System.loadLibrary("daunytools");
		singleton_=new DaunyNativeFunctions();
	}

	/**
	 * Returns 1 if system runs NT/2000/XP
	 * @return 1 = true
	 */
	public static int isWindowsNt()
	{
		// Returns an int, not a boolean; callers test for exactly 1.
		return singleton_.IsWindowsNT();
	}

	/**
	 * Encrypts Password
	 * @param login_name value to encrypt
	 * @param connection_key key to encrypt passwd
	 * @return encrytpted password. error if ==______<<error
	 */
	public static String encryptPassword( String login_name,String connection_key )
	{
		return singleton_.EncryptPasswort( login_name,connection_key );
	}

	/**
	 * Starts Dauny in debug mode.
	 * Input is a path where the parameters for dauny are passed.
	 * @param		path				Parameters for dauny
	 * @return		errorcode
	 */
	public static int startDauny(String path)
	{
		return singleton_.StartDauny(path);
	}

	/**
	 * Stops Dauny when running in debug mode.
	 * Input is a path where the parameters for dauny are passed.
	 * @param		path				Parameters for dauny
	 * @return		errorcode
	 */
	public static int stopDauny(String path)
	{
		return singleton_.StopDauny(path);
	}

	/**
	 * Starts service manually
	 * @return errorcode
	 */
	public static int startDaunyService()
	{
		return singleton_.StartDaunyService();
	}

	/**
	 * Stops service manually
	 * @return errorcode
	 */
	public static int stopDaunyService()
	{
		return singleton_.StopDaunyService();
	}

	//####################################################################################
	// The native methods
	
  private native int IsWindowsNT();
  private native String EncryptPasswort( String login_name, String connection_key );
  private native int StartDauny(String path);
  private native int StopDauny(String path);
  private native int StartDaunyService();
  private native int StopDaunyService();

  //####################################################################################

  public static void main( String[] argv )
  {

  	// Any value other than 1 takes the second branch.
  	if (1==isWindowsNt())
  	{
  		System.out.println("Windows NT");
  	}
  	else
    {
      System.out.println("was anders");
    }
	}
	
}
