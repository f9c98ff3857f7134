package com.dorvilix.client;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers for the client window: opens it on a server and answers its message dialogs. */
public class Gui
{
	static
	{
		// the program's own start sets up the logging units; its first window is not used
		DaunyGUI.main( new String[0] );
		for( Frame frame : Frame.getFrames() )
		{
			frame.dispose();
		}
	}

	/** A new client window with no links, set to the server as this user. */
	public static DaunyGUI open( int port, String user, String pwd )
	{
		DaunyGUI gui = new DaunyGUI();
		gui.m_dsSocket.Reset( true );
		gui.tablemodel.clearAll();
		gui.m_dsSocket.setServer( "localhost", port, user, pwd, false, "", 0 );
		return gui;
	}

	/** Waits for the message dialog with this title of an open window, closes it and returns its message. */
	public static Object dialog( String title ) throws Exception
	{
		return dialog( title, null );
	}

	/** As dialog( title ), choosing this answer (such as JOptionPane.YES_OPTION) if not null. */
	public static Object dialog( String title, Object answer ) throws Exception
	{
		for( int i = 0; i < 200; i++ )
		{
			for( Window window : Window.getWindows() )
			{
				// a dialog of a window closed by an earlier test is not this one
				if( window instanceof JDialog && window.isShowing() && window.getOwner().isShowing()
					&& title.equals( ((JDialog)window).getTitle() ) )
				{
					JOptionPane pane = (JOptionPane)((JDialog)window).getContentPane().getComponent( 0 );
					// closed at once, the thread that shows it may miss the close and wait for ever
					Thread.sleep( 200 );
					// an answer closes the dialog through its own thread, which then disposes it
					SwingUtilities.invokeAndWait( answer == null ? window::dispose : () -> pane.setValue( answer ) );
					return pane.getMessage();
				}
			}
			Thread.sleep( 100 );
		}
		throw new AssertionError( "no dialog " + title );
	}
}
