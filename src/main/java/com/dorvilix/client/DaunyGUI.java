/*
 * Main Swing window of the download client: a table of links, a toolbar, menus and a right-click
 * menu, whose actions are forwarded to the DaunySocket held in m_dsSocket. Results come back
 * through setOutput, UpdateReceive and UpdateSend, which pick what to do from an integer type
 * code. The constructor runs init and then start. init loads the sound and icon resources, creates
 * the dialogs and the socket, and then builds and wires the components. Clipboard watching is a
 * 500 ms Swing timer that compares the clipboard text with the last text seen, kept in the
 * clipboard field. The table model is filled from the socket's link list and is rebuilt from it on
 * request.
 */
package com.dorvilix.client;

import com.dorvilix.DaunyMessage;
import com.dorvilix.Link;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import logger.Logger;

/**
 * The constructor both builds and shows the frame, so creating an instance, as main does, is
 * enough to open the window.
 */
public class DaunyGUI extends JFrame implements DaunyOutput
{
	/**
	* version info
	*/
	final static String VERSION = "1.234";
	/**
	 * Both version strings are used only in the text of the Version dialog built by
	 * MenuItemHandler.
	 */
	final static String VERSIONTIME = "24.03.2008 - 10:31";

	/**
	* width & height of frame
	*/
	public static int WIDTH = 560;
	/**
	 * Read once by setSize in init, so changing these after construction does not resize an
	 * existing frame.
	 */
	public static int HEIGHT = 430;

	/**
	* title of frame
	*/
	public static String TITLE = "DorviLix Client";

	/* timer for clipboard*/
	Timer counter;
	/* clipboard */
	String clipboard = "";

	/**
	* variables for table
	*/

	/* table */
	/*column-names */
	String[] columnames = {"ID", "Filename", "Size", "State"};
	/*some Components */
	JLabel inputinfo = new JLabel("InputField:");
	JTextField input = new JTextField(20);

	JPanel easyinput = new JPanel();
	/**
	 * Created in fillWorkingArea. Selected row indices of this table are passed to the socket as
	 * they are, with no conversion from view to model order.
	 */
	JTable urltable;
	LinkTableModel tablemodel;
	LinkTableColumnModel columnmodel;

	// button-panel
	JPanel ButtonPanel = new JPanel();

	/**
	* button
	*/

	/* connect to server */
	JButton button_for_connection_;
	/* clipboard control*/
	JButton button_for_clipboardcontrol_;
	/* enter new url */
	JButton button_for_enter_url_;
	/* reset all links */
	JButton button_for_reset_linklist_;
	/* update linklist */
	JButton button_for_update_linklist_;

	/* toolbar */
	JToolBar toolbar = new JToolBar();

	/**
	* menu stuff
	*/
	JMenuBar menuBar = new JMenuBar();
	/**
	 * A JMenuItem's default action command is its label, and MenuItemHandler compares against
	 * these labels, so renaming an item also means changing the matching string in the handler.
	 */
	JMenu fileMenu = new JMenu("File");
	JMenuItem idImport = new JMenuItem("ID Import");
	JMenuItem fileImport = new JMenuItem("Import");
	JMenuItem fileExport = new JMenuItem("Export");
	JMenuItem fileExit = new JMenuItem("Exit");
	JMenu optionsMenu = new JMenu("Options");
	JMenuItem optionsServer = new JMenuItem("Server");
	JMenuItem optionsDownload = new JMenuItem("Download");
	JMenuItem optionsPrograms = new JMenuItem("Programs");
	JMenuItem optionsPwd = new JMenuItem("Change PWD");
	JMenuItem options_auto_update_ = new JMenuItem("Auto Update");
	JMenu commandsMenu = new JMenu("Commands");
	JMenuItem commandsConnect = new JMenuItem("Connect");
	JMenuItem commandsDisconnect = new JMenuItem("Disconnect");
	JMenuItem commandsVar = new JMenuItem("VAR");
	JMenuItem commandsVer = new JMenuItem("VER");
	JMenuItem commandsUsers = new JMenuItem("USERS");
	JMenuItem commandsSysInfo = new JMenuItem("SYSINFO");
	JMenuItem commandsCMD = new JMenuItem("CMD");
	JMenuItem commandsStore = new JMenuItem("Store");
	JMenu programsMenu = new JMenu("Programs");
	JMenuItem programsFtp = new JMenuItem("ftp");
	JMenuItem programsTelnet = new JMenuItem("telnet");
	JMenu look_feelMenu = new JMenu("Look & Feel");
	JMenuItem look_feelMetal = new JMenuItem("Metal");
	JMenuItem look_feelMotif = new JMenuItem("Motif");
	JMenuItem look_feelWindows = new JMenuItem("Windows");
	JMenu aboutMenu = new JMenu("About");
	JMenuItem aboutVersion = new JMenuItem("Version");

	/**
	 * Kept hidden and disabled until setOutput gets code 10000 (admin login), and hidden again on
	 * code 5 (disconnect).
	 */
	JMenu adminMenu = new JMenu("Admin");
	JMenuItem adminAddUser = new JMenuItem("Add User");
	JMenuItem adminDelUser = new JMenuItem("Delete User");
	JMenuItem adminGetUsers = new JMenuItem("Get Users");

	/**
	 * Opened by checkKontextMenu. Its items get explicit kontext_ commands in setActionCommands
	 * instead of their labels, and these act on the table's current selection.
	 */
	JPopupMenu kontextMenu = new JPopupMenu();
	JMenuItem kontextUpdate = new JMenuItem("Update");
	JMenuItem kontextReget = new JMenuItem("Reget");
	JMenuItem kontextStop = new JMenuItem("Stop");
	JMenuItem kontextRemove = new JMenuItem("Delete File");

	/**
	* my Objects
	*/
	public DaunySocket m_dsSocket;
	/**
	 * Each dialog is created once in init and reused. The handlers fill its public fields, call
	 * doModal, and read the fields back only when isOk is true.
	 */
	Dialog_Server m_dServer;
	Dialog_Download m_dDownload;
	Dialog_Programs m_dPrograms;
	Dialog_CMD m_dCMD;
	Dialog_Store m_dStore;
	Dialog_PwdChange m_dChangePwd;
	Dialog_IDImport m_dIDImport;
	
	JOptionPane Message;

	/**
	* multimedia
	*/
	AudioClip clip;
	/**
	 * The leading slash makes getResource resolve these paths from the classpath root rather than
	 * relative to this class's package.
	 */
	static String RESOURCE_DIR= "/Resources/";
	Timer timer_;
	/**
	 * Becomes false if loading the sound or the frame icon throws in init. After that,
	 * getImageIcon fails at once, so the buttons fall back to text labels.
	 */
	boolean multimedia_resources_available_;

	/**
    * Class Constructur
    * construct a Dauny instance
    */
	public DaunyGUI()
	{
		// set Frametitle
		super(TITLE);

		// init must finish before start, because start makes the frame visible and every component
		// is built in init.
		init();
		start();
	}

	final void init()
	{
		try
		{
			// Set true first so the catch below can turn it off. A failure on either the sound or
			// the icon disables all icon use later.
			multimedia_resources_available_ = true;
			clip = Applet.newAudioClip(
						getClass().getResource( RESOURCE_DIR + "sound/catch.wav" )
					);
			Image img = getToolkit().getImage( getClass().getResource(
					RESOURCE_DIR + "images/DaunyIcon.gif" ) );
			setIconImage( img );
		}
		catch (Exception e)
		{
			multimedia_resources_available_ = false;
			clip = null;
			e.printStackTrace();
		}
        setSize(WIDTH, HEIGHT);

		// The dialogs are built before changeLook_Feel can run at the end of init, because that
		// method updates each of them.
		m_dServer = new Dialog_Server(this);
		m_dIDImport = new Dialog_IDImport( this );
		m_dDownload = new Dialog_Download(this);
		m_dPrograms = new Dialog_Programs(this);
		m_dCMD = new Dialog_CMD(this);
		m_dStore = new Dialog_Store(this);
		m_dChangePwd = new Dialog_PwdChange( this );
		// Must exist before buildGUI. fillWorkingArea calls UpdateReceive(2), which reads
		// m_dsSocket.getLinks().
		m_dsSocket = new DaunySocket( this, true );

		Message = new JOptionPane();

		// Created stopped. The clipboard button's clipboard_off command starts it, and
		// clipboard_on stops it.
		counter = new Timer(500, new TimerHandler());

		buildGUI();

		// These three steps use the buttons and the table, so they can only run after buildGUI has
		// created them.
		setActionCommands();

		setupEventHandler();

		setShortCuts();

		// On a Windows OS name the Windows look is switched on at startup. Otherwise the default
		// look stays until a menu choice changes it.
		if( System.getProperty("os.name").startsWith("Windows") )
		{
			changeLook_Feel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}
	}


	public void start()
	{
		// Called from the constructor once init has built everything.
		show();
	}
	
	/**
	* build Gui
	*/
	void buildGUI()
	{
		setupMenuBar();
		setupKontextMenu();

		// Must come before fillWorkingArea, which adds these buttons to the toolbar.
		createButton();

		fillWorkingArea();

		setting_up_Tooltips();
	}
	
	/**
	* create Button
	*/
	void createButton()
	{
		// If any icon lookup throws, the catch recreates all five buttons with text. So a set
		// never mixes icon buttons with text buttons, even when the first few icons loaded.
		try
		{
			button_for_connection_ = new JButton( getImageIcon(
				RESOURCE_DIR + "images/connection.gif") );
			button_for_clipboardcontrol_ = new JButton( getImageIcon(
				RESOURCE_DIR + "images/clipboard_off.gif") );
			button_for_enter_url_ = new JButton( getImageIcon(
				RESOURCE_DIR + "images/get.gif") );
			button_for_reset_linklist_ = new JButton( getImageIcon(
				RESOURCE_DIR + "images/reset.gif") );
			button_for_update_linklist_ = new JButton( getImageIcon(
				RESOURCE_DIR + "images/reload.gif") );
		}
		catch( Exception e )
		{
			button_for_connection_ = new JButton("Connect");
			button_for_clipboardcontrol_ = new JButton("Clipb off");
			button_for_enter_url_ = new JButton("Get");
			button_for_reset_linklist_ = new JButton("Clear");
			button_for_update_linklist_ = new JButton("Refresh");
		}
	}

	/**
	 * Get an ImageIcon representing the Resource specified by
	 * 'pth'.
	 */
	ImageIcon getImageIcon( String pth )
		throws Exception
	{
		// Fails fast when init could not load its resources, which sends callers straight to their
		// text fallback.
		if( !multimedia_resources_available_ )
		{
			throw new Exception("No Multimedia Resources");
		}
		// Any failure in the lookup is rethrown as a plain Exception, so callers need only one
		// catch for both cases.
		try
		{
			return new ImageIcon( Toolkit.getDefaultToolkit().getImage(
					getClass().getResource(pth) ) );
		}
		catch( Exception e )
		{
			throw new Exception("");
		}
	}

	/**
	* fill working area
	*/
	void fillWorkingArea()
	{
		tablemodel = new LinkTableModel();
		
		// build Columnmodel
		columnmodel = new LinkTableColumnModel();

		// The table is built with the custom column model before UpdateReceive(2) fills the model,
		// so links the socket already holds appear as soon as the window opens.
		urltable = new JTable(tablemodel, columnmodel);
		
		// add already loaded links
		UpdateReceive( 2, null );

		// Adding order sets the left-to-right order of the buttons on the toolbar.
		toolbar.add(button_for_connection_);
		toolbar.add(button_for_clipboardcontrol_);
		toolbar.add(button_for_enter_url_);
		toolbar.add(button_for_update_linklist_);
		toolbar.add(button_for_reset_linklist_);
		// The content pane uses its default BorderLayout, so "North" and "Center" place the
		// toolbar above the scrolling table.
		getContentPane().add("North", toolbar);
		easyinput.add(inputinfo);
		easyinput.add(input);

		getContentPane().add("Center", new JScrollPane(urltable));
	}

	
	/**
	 * ButtonHandler dispatches on these strings. The clipboard button starts at clipboard_off
	 * (watching off) and its command is swapped between clipboard_off and clipboard_on at runtime.
	 */
	void setActionCommands()
	{
		button_for_enter_url_.setActionCommand("get");
		button_for_reset_linklist_.setActionCommand("reset");
		button_for_connection_.setActionCommand("connect");
		button_for_clipboardcontrol_.setActionCommand("clipboard_off");
		button_for_update_linklist_.setActionCommand("update");

		kontextUpdate.setActionCommand("kontext_update");
		kontextReget.setActionCommand("kontext_reget");
		kontextStop.setActionCommand("kontext_stop");
		kontextRemove.setActionCommand("kontext_remove");
	}

	/**
	* setup ToolTips for buttons
	*/
	void setting_up_Tooltips()
	{
		// The alt keys named here must match the mnemonics set in setShortCuts.
		button_for_reset_linklist_.setToolTipText("clear all links [alt-l]");
		button_for_clipboardcontrol_.setToolTipText("check the clipboard [alt-i]");
		button_for_update_linklist_.setToolTipText("refresh table [alt-r]");
		button_for_enter_url_.setToolTipText("enter url [alt-e]");
		button_for_connection_.setToolTipText("connect to server [alt-c]");
	}

	/**
	* setup menu bar
	*/
	void setupMenuBar()
	{
		fileMenu.add( idImport );
		fileMenu.add(fileImport);
		fileMenu.add(fileExport);
		fileMenu.add(fileExit);
		optionsMenu.add(optionsServer);
		optionsMenu.add(optionsDownload);
		optionsMenu.add(optionsPrograms);
		commandsMenu.add(commandsConnect);
		commandsMenu.add(commandsDisconnect);
		// The password item sits under Commands, although its field name says options. Its label
		// "Change PWD" is what the handler matches.
		commandsMenu.add(optionsPwd);
		commandsMenu.add(commandsCMD);
		commandsMenu.add(commandsStore);
		commandsMenu.add(commandsVar);
		commandsMenu.add(commandsVer);
		commandsMenu.add(commandsUsers);
		commandsMenu.add(commandsSysInfo);
		programsMenu.add(programsFtp);
		programsMenu.add(programsTelnet);
		look_feelMenu.add(look_feelMetal);
		look_feelMenu.add(look_feelMotif);
		look_feelMenu.add(look_feelWindows);
		optionsMenu.add(look_feelMenu);
		aboutMenu.add(aboutVersion);
		adminMenu.add(adminAddUser);
		adminMenu.add(adminDelUser);
		adminMenu.add(adminGetUsers);
		// The admin menu starts both invisible and disabled, and setOutput changes both together.
		adminMenu.setVisible(false);
		menuBar.add(fileMenu);
		menuBar.add(optionsMenu);
		menuBar.add(commandsMenu);
		menuBar.add(programsMenu);
		menuBar.add(adminMenu);
		menuBar.add(aboutMenu);
		setJMenuBar(menuBar);
		adminMenu.setEnabled(false);
		adminAddUser.setEnabled(false);
		adminDelUser.setEnabled(false);
	}

	/**
	* register the event handlers
	*/
	void setupEventHandler()
	{
		// One handler serves every item. An item left out of this array never reaches
		// MenuItemHandler, even if it sits in a menu.
		MenuItemHandler menu_handler = new MenuItemHandler();
		JMenuItem[] menu_items = { idImport, fileImport, fileExport, fileExit,
			optionsServer, optionsDownload, optionsPrograms, look_feelMetal, look_feelMotif,
			look_feelWindows, commandsConnect, commandsDisconnect, optionsPwd, commandsCMD,
			commandsStore, commandsVar, commandsVer, commandsUsers, commandsSysInfo, programsFtp,
			programsTelnet, adminAddUser, adminDelUser, adminGetUsers, aboutVersion,
			kontextUpdate, kontextReget, kontextStop, kontextRemove };
		for( int item = 0; item < menu_items.length; item++ )
		{
			menu_items[item].addActionListener( menu_handler );
		}

		ButtonHandler button_handler = new ButtonHandler();
		button_for_connection_.addActionListener( button_handler );
		button_for_clipboardcontrol_.addActionListener( button_handler );
		button_for_enter_url_.addActionListener( button_handler );
		button_for_reset_linklist_.addActionListener( button_handler );
		button_for_update_linklist_.addActionListener( button_handler );

		// Only the table gets a mouse listener, so the context menu opens only over table rows.
		urltable.addMouseListener( new MouseHandler() );
		// Routes closing the window through CloseApp, so user data is saved before the VM exits.
		addWindowListener( new WindowHandler( this ) );
	}

	/**
	* set Shortcuts
	*/
	void setShortCuts()
	{
		// Alt plus these letters presses the buttons. Keep them in step with the tooltips above.
		button_for_connection_.setMnemonic('C');
		button_for_clipboardcontrol_.setMnemonic('I');
		button_for_enter_url_.setMnemonic('E');
		button_for_update_linklist_.setMnemonic('R');
		button_for_reset_linklist_.setMnemonic('L');
	}

	/**
	 * setup the kontext menu
	 */
	 void setupKontextMenu()
	 {
		kontextMenu.add( kontextUpdate );
		kontextMenu.add( kontextReget );
		kontextMenu.add( kontextStop );
		kontextMenu.add( kontextRemove );
	 }

	/**
	 * A chain of separate if tests, not else-if. Each command string is compared in turn, and the
	 * labels are distinct, so one branch runs per event.
	 */
	public class MenuItemHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();
			// Builds a Link from the dialog's name and ID with size 0 and type -1. The same object
			// goes into the table and into the socket.
			if( cmd.equals("ID Import") )
			{
				System.out.println("ID _ Import");
				m_dIDImport.doModal();
				if( m_dIDImport.isOk() )
				{
					Link new_link = new Link(
						m_dIDImport.m_sName,
						m_dIDImport.m_iID,
						0L, "" );
					new_link.setType( -1 );
					tablemodel.addLink( new_link );
					m_dsSocket.InsertLink( new_link );
				}
			}
			if( cmd.equals("Import") )
			{
				importLinks();
			}
			if( cmd.equals("Export") )
			{
				// A save dialog. It returns null on cancel, in which case nothing is exported.
				String result = FileDialog( false );
				if( result != null )
				{
					m_dsSocket.Links2File( 0, 0, result );
				}
			}
			if( cmd.equals("Exit") )
			{
				CloseApp();
			}
			// The socket's current settings are copied into the dialog first so it opens showing
			// them. They are written back only on OK, so cancelling leaves the socket unchanged.
			if( cmd.equals("Server") )
			{
				// transmit parameters
				m_dServer.m_sServer = m_dsSocket.getServer();
				m_dServer.m_iPort = m_dsSocket.getPort();
				m_dServer.m_sUser = m_dsSocket.getUser();
				m_dServer.m_sPwd = m_dsSocket.getPwd();
				m_dServer.m_bProxy = m_dsSocket.isProxy();
				m_dServer.m_sProxyServer = m_dsSocket.getProxyServer();
				m_dServer.m_iProxyPort = m_dsSocket.getProxyPort();
				m_dServer.doModal();
				// server use transferdata from dialogfield
				if (m_dServer.isOk())
				{
					m_dsSocket.setServer( m_dServer.m_sServer, m_dServer.m_iPort,
						m_dServer.m_sUser, m_dServer.m_sPwd, m_dServer.m_bProxy,
						m_dServer.m_sProxyServer, m_dServer.m_iProxyPort );
				}
			}
			// Same pattern as Server: prefill from the socket, then write back only when the
			// dialog ends with OK.
			if( cmd.equals("Download") )
			{
				// transmit parameters
				m_dDownload.m_sDir = m_dsSocket.getDir();
				m_dDownload.m_iRetries = m_dsSocket.getRetries();
				m_dDownload.m_iSame = m_dsSocket.getSame();
				m_dDownload.m_iPriority = m_dsSocket.getPriority();
				m_dDownload.doModal();
				if (m_dDownload.isOk())
				{
					m_dsSocket.setDownload(
						m_dDownload.m_sDir, m_dDownload.m_iRetries, m_dDownload.m_iSame,
						m_dDownload.m_iPriority );
				}
			}
			if( cmd.equals("Programs") )
			{
				// transmit parameters
				m_dPrograms.m_sTelnet = m_dsSocket.getTelnet();
				m_dPrograms.m_sFtp =  m_dsSocket.getFtp();
				m_dPrograms.doModal();
				if (m_dPrograms.isOk())
				{
					m_dsSocket.setPrograms( m_dPrograms.m_sFtp, m_dPrograms.m_sTelnet );
				}
			}
			// The current password is handed to the dialog. A change request is sent only on OK;
			// setOutput case 7 is where a Boolean success result is shown.
			if( cmd.equals("Change PWD") )
			{
				m_dChangePwd.doModal( m_dsSocket.getPwd() );
				if( m_dChangePwd.isOk() )
				{
					m_dsSocket.requestChangePWD( m_dChangePwd.getNewPwd() );
				}
			}
			if( cmd.equals("Auto Update") )
			{
				showAutoUpdate();
			}
			if( cmd.equals("Connect") )
			{
				// Wait cursor is set before Login and reset to default after it returns.
				changeCursor(1);
				m_dsSocket.Login();
				changeCursor(0);
			}
			if( cmd.equals("Disconnect") )
			{
				m_dsSocket.requestLogout();
			}
			if( cmd.equals("VAR") )
			{
				m_dsSocket.requestServerStatus();
			}
			if( cmd.equals("USERS") )
			{
				m_dsSocket.requestUsers();
			}
			if( cmd.equals("VER") )
			{
				m_dsSocket.requestServerVersion();
			}
			if( cmd.equals("SYSINFO") )
			{
				m_dsSocket.requestSysInfo();
			}
			if( cmd.equals("CMD") )
			{
				m_dCMD.doModal();
			}
			if( cmd.equals("Store") )
			{
				m_dStore.doModal();
				if (m_dStore.isOk())
				{
					m_dsSocket.requestStore( m_dStore.m_sFilename, m_dStore.m_sInfo  );
				}
			}
			if( cmd.equals("telnet") )
			{
				try
				{
					// An empty program setting falls back to the command name "telnet". A failure
					// to start it is only printed to the console.
					String telnet = m_dsSocket.getTelnet();
					if( telnet.equals("") )
					{
						telnet = "telnet";
					}
					Runtime.getRuntime().exec(telnet);
				}
				catch (Exception me)
				{
					System.out.println("Error - opening program");
					System.out.println( me.toString() );
				}
			}
			if( cmd.equals("ftp") )
			{
				try
				{
					// Same fallback as telnet, using "ftp". Errors are printed to the console and
					// do not stop the window.
					String ftp = m_dsSocket.getFtp();
					if( ftp.equals("") )
					{
						ftp = "ftp";
					}
					Runtime.getRuntime().exec( ftp );
				}
				catch (Exception me)
				{
					System.out.println("Error - opening program");
					System.err.println( me.toString() );
				}
			}
			// Each choice passes a full look-and-feel class name to changeLook_Feel, which shows
			// an error dialog if that class cannot be applied.
			if( cmd.equals("Metal") )
			{
				changeLook_Feel("javax.swing.plaf.metal.MetalLookAndFeel");
			}
			if( cmd.equals("Motif") )
			{
				changeLook_Feel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
			}
			if( cmd.equals("Windows") )
			{
				changeLook_Feel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			}
			if( cmd.equals("Add User") )
			{
			}
			if( cmd.equals("Delete User") )
			{
			}
			if( cmd.equals("Get Users") )
			{
				m_dsSocket.getUsers();
			}
			if( cmd.equals("Version") )
			{
				// Type 10 makes setOutput show this text in a "Version" dialog.
				setOutput( 10, "DorviLix"+"\nVersion "+VERSION+"\n"+
					VERSIONTIME+"\n"+"programmed by J. Doe");
			}
			// kontext menu stuff
			int [] selected_rows = urltable.getSelectedRows();
			// selected_rows is read before these tests for every command. Update sends the whole
			// array at once, while reget and stop send one request per row in ascending order.
			if( cmd.equals("kontext_update") )
			{
				m_dsSocket.requestUpdate( selected_rows );
			}
			if( cmd.equals("kontext_reget") )
			{
				for( int row = 0; row < selected_rows.length; row++ )
				{
					m_dsSocket.requestReget( selected_rows[row] );
				}
			}
			if( cmd.equals("kontext_stop") )
			{
				for( int row = 0; row < selected_rows.length; row++ )
				{
					m_dsSocket.requestStop( selected_rows[row] );
				}
			}
			if( cmd.equals("kontext_remove") )
			{
				// last row first: a link removed by an early answer moves none of the rows still to send
				for( int row = selected_rows.length - 1; row >= 0; row-- )
				{
					m_dsSocket.requestRemoveFile( selected_rows[row] );
				}
			}
		}
    }

	/**
	 * Static, so it holds the frame explicitly in gui instead of through an outer-instance
	 * reference.
	 */
	public static class WindowHandler extends WindowAdapter
	{
		final DaunyGUI gui;

		public WindowHandler( DaunyGUI gui )
		{
			this.gui = gui;
		}

		public void windowClosing(WindowEvent e)
		{
			gui.CloseApp();
		}
	}

	public class TimerHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String s;
			try
			{
				Clipboard clip = getToolkit().getSystemClipboard();
				Transferable cont = clip.getContents(this);
				if(cont!=null)
				{
					// Clipboard content without a string flavor makes getTransferData throw. The
					// catch ignores it and leaves the last seen text unchanged.
					s = (String)cont.getTransferData(DataFlavor.stringFlavor);
					if(!s.equals(clipboard))
					{
						if(s.startsWith("http://")||
						  s.startsWith("ftp://"))
						{
							InsertLink( s );
							PlaySound();
							m_dsSocket.requestGet();
						}
					}
					clipboard = s;
				}
			}
			catch (Exception clipboard_error)
			{

			}
		}
	}

	public class ButtonHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();
			if( cmd.equals("get") )
			{
				String inputValue = showInputDialog("enter URL", "Please input url:");
				if( inputValue == null );
				else
				{
					if(inputValue.length()>3)
					{
						if((!inputValue.startsWith("http://"))&&
						!inputValue.startsWith("ftp://"))
						{
							inputValue = "http://"+inputValue;
						}
						InsertLink( inputValue );
						m_dsSocket.requestGet();
					}
				}
			}

			// ResetUrls asks for confirmation before clearing anything.
			if(cmd.equals("reset"))
			{
				ResetUrls();
			}

			// Turns watching on. The current clipboard text is recorded first, so a URL already on
			// the clipboard is not taken as new on the first tick. Then the timer starts and the
			// button flips to clipboard_on.
			if( cmd.equals("clipboard_off") )
			{
				String s;
				try
				{
					Clipboard clip = getToolkit().getSystemClipboard();
					Transferable cont = clip.getContents(this);
					if( cont!=null )
					{
						s = (String)cont.getTransferData(DataFlavor.stringFlavor);
						clipboard = s;
					}
					else
					{
						clipboard = "";
					}
				}
				catch (Exception E)
				{
					clipboard = "";
				}

				counter.start();
				button_for_clipboardcontrol_.setActionCommand("clipboard_on");
				button_for_clipboardcontrol_.setToolTipText("stop checking the clipboard [alt-i]");
				try
				{
					// If icons are unavailable, only the button text changes to show the new
					// state.
					button_for_clipboardcontrol_.setIcon( getImageIcon(
						RESOURCE_DIR + "images/clipboard_on.gif") );
				}
				catch( Exception ex )
				{
					button_for_clipboardcontrol_.setText("Clipb on");
				}

			}

			// Turns watching off and restores the clipboard_off command, tooltip and icon or text.
			if( cmd.equals("clipboard_on") )
			{
				counter.stop();
				button_for_clipboardcontrol_.setActionCommand("clipboard_off");
				button_for_clipboardcontrol_.setToolTipText("check the clipboard [alt-i]");
				try
				{
					button_for_clipboardcontrol_.setIcon( getImageIcon(
						RESOURCE_DIR + "images/clipboard_off.gif") );
				}
				catch( Exception ex )
				{
					button_for_clipboardcontrol_.setText("Clipb off");
				}
			}

			if( cmd.equals("update") )
			{
				// The no-argument request, unlike the context-menu update, which passes the
				// selected rows.
				m_dsSocket.requestUpdate();
			}

			if( cmd.equals("connect") )
			{
				changeCursor(1);
				m_dsSocket.Login();
				changeCursor(0);
			}
		}
    }

	/**
	 * All three click events are checked because the popup trigger comes on press on some
	 * platforms and on release on others.
	 */
	public class MouseHandler implements MouseListener
	{
		public void mouseClicked( MouseEvent e )
		{
			checkKontextMenu( e );
		}

		public void mousePressed( MouseEvent e )
		{
			checkKontextMenu( e );
		}

		public void mouseReleased( MouseEvent e )
		{
			checkKontextMenu( e );
		}

		public void mouseEntered( MouseEvent e )
		{

		}
		public void mouseExited( MouseEvent e )
		{
		}
	}

	/**
	* main
	*/
	public static void main(String[] args)
	{
		/* create Frame */
		new DaunyGUI();
		// Logging is set up only after the window exists, writing dauny.log and dauny.err in the
		// working directory. If opening them fails, the trace is printed and the window keeps
		// running.
		try
		{
			OutputStream log_stream = new FileOutputStream("dauny.log");
			OutputStream error_stream = new FileOutputStream("dauny.err");
			Logger.addLoggingUnit(1, log_stream);
			Logger.addLoggingUnit(2, error_stream);
			Logger.setLoggingUnitPrefix(1, "log");
			Logger.setLoggingUnitPrefix(2, "err");
			BitSet config = new BitSet();
			config.set(1);
			config.set(2);
			Logger.switchOnConfigFlags(1, config);
			Logger.switchOnConfigFlags(2, config);
			Logger.enterLoggingState();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * setOutput
	 * @param type kind of the output
	 * @param message content to show
	 */
	public void setOutput( int type, Object message )
	{
		// out stays empty unless a case sets it. Unknown type codes show nothing.
		String out = "";
		switch( type )
		{
			// message must be an Integer status here. 0 shows the connected greeting with server
			// and port, and 1 to 3 show different login failures. Any other value shows a dialog
			// with an empty text and title.
			case 0:
				String title = "";
				switch( (Integer)message )
				{
					case 0:
						out = "To Server "+m_dsSocket.getServer()+" on Port "+
							m_dsSocket.getPort()+" connected";
						title = "Welcome";
						break;
					case 1:
						title = "Error by login";
						out = "Login failed. Check your login preferences !";
						break;
					case 2:
						title = "Error by login";
						out = "Login failed. User with this name is allready logged in !";
						break;
					case 3:
						title = "Error by login";
						out = "Login failed. This account was disabled !";
						break;
				}
				JOptionPane.showMessageDialog( this, out, title, JOptionPane.INFORMATION_MESSAGE );
				break;
			case 1:
				JOptionPane.showMessageDialog( this, message, "Var", JOptionPane.INFORMATION_MESSAGE );
				break;
			case 2:
				JOptionPane.showMessageDialog( this, message, "Users", JOptionPane.INFORMATION_MESSAGE );
				break;
			case 3:
				JOptionPane.showMessageDialog( this, message, "Server", JOptionPane.INFORMATION_MESSAGE );
				break;
			case 4:
				JOptionPane.showMessageDialog( this, message, "System", JOptionPane.INFORMATION_MESSAGE );
				break;
			case 5:
				JOptionPane.showMessageDialog( this, message, "Disconnected", JOptionPane.INFORMATION_MESSAGE );
				// Disconnecting also hides and disables the admin menu turned on by code 10000.
				adminMenu.setEnabled(false);
				adminMenu.setVisible(false);
				break;
			case 6:
				JOptionPane.showMessageDialog( this, message, "Warning", JOptionPane.WARNING_MESSAGE );
				break;
			case 7:
				// message must be a Boolean, and it picks the success or the failure text.
				boolean suxcess = ((Boolean)message).booleanValue();
				if( suxcess )
				{
					JOptionPane.showMessageDialog( this,
					"Password was successfully changed", "Pwd Changed", JOptionPane.INFORMATION_MESSAGE );
				}
				else
				{
					JOptionPane.showMessageDialog( this,
					"Password was not changed", "Pwd Changed", JOptionPane.INFORMATION_MESSAGE );
				}
				break;
			case 10:
				JOptionPane.showMessageDialog( this,
					message, "Version", JOptionPane.INFORMATION_MESSAGE );
				break;
			case 100:
				JOptionPane.showMessageDialog( this,
					message, "Error", JOptionPane.ERROR_MESSAGE );
				break;
			// message is a flat Vector holding four entries per user: name, enabled, online,
			// admin. Integer division sets the row count, e.g. 8 entries give 2 rows, and 10
			// entries also give 2, so the two extra entries are dropped.
			case DaunyMessage.MSG_GETUSERS:
				Vector users = (Vector)message;
				String outusers [][] = new String [users.size() / 4][4];
				for( int o = 0; o < (users.size()/4); o++)
				{
					outusers[o][0] = (String)users.get(4*o);
					outusers[o][1] = users.get(4*o+1).toString();
					outusers[o][2] = users.get(4*o+2).toString();
					outusers[o][3] = users.get(4*o+3).toString();
				}
				String columes [] = {"name","enabled","online","admin"};
				JOptionPane.showMessageDialog( this, new JScrollPane( new JTable( outusers, columes ) ),
					"Users", JOptionPane.INFORMATION_MESSAGE );
				break;
			// Admin login: shows the admin greeting and makes the admin menu visible and enabled.
			case 10000:
				out = "To Server "+m_dsSocket.getServer()+" on Port "+
					m_dsSocket.getPort()+" as admin connected";
				JOptionPane.showMessageDialog( this, out, "Welcome", JOptionPane.INFORMATION_MESSAGE );
				adminMenu.setEnabled(true);
				adminMenu.setVisible(true);
				break;

		}
	}

	/**
	 * Returns the entered text, or null when the dialog is cancelled or closed.
	 */
	String showInputDialog( String title, String question )
	{
		return JOptionPane.showInputDialog(
			this,
			question,
			title,
			JOptionPane.PLAIN_MESSAGE );
	}

	/**
	 * User data is saved before System.exit, because nothing runs after exit.
	 */
	public void CloseApp()
	{
		m_dsSocket.SaveUserData();
		System.exit(0);
	}

	/**
	 * The UI manager, then each dialog, then the frame's component tree are switched. If a step
	 * throws, the steps before it stay applied and an error dialog is shown.
	 */
	public void changeLook_Feel( String which )
	{
		try
		{
			UIManager.setLookAndFeel( which );
			m_dDownload.changeLook_Feel( which );
			m_dServer.changeLook_Feel( which );
			m_dIDImport.changeLook_Feel( which );
			m_dPrograms.changeLook_Feel( which );
			m_dCMD.changeLook_Feel( which );
			m_dStore.changeLook_Feel( which );
			m_dChangePwd.changeLook_Feel( which );
			SwingUtilities.updateComponentTreeUI( this );
		}
		catch( Exception E )
		{
			JOptionPane.showMessageDialog(
				this,
				"It was not possible to change correctly to the wanted style.",
				"Error",
				JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	 * Only a Yes answer clears both the table model and the socket's list.
	 */
	public void ResetUrls()
	{
		int result = JOptionPane.showConfirmDialog(
			this,
			"Are you sure ?\nAll infos will be lost !",
			"Reset Url-Table",
			JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE);
		System.out.println( "Result: "+result );
		// No or closing the dialog keeps the table.
		if( JOptionPane.YES_OPTION == result )
		{
			System.out.println("Reset");
			tablemodel.clearAll();
			m_dsSocket.Reset(true);
		}
	}


	/**
	 * The same Link object is added to the table first and then handed to the socket.
	 */
	public void InsertLink( String url )
	{
		Link newLink = new Link(url);
		Insert_in_Table( newLink );
		m_dsSocket.InsertLink( newLink );
	}

	public void LinkfromClipboard()
	{
		String s = "";
		try
		{
			Clipboard clip = getToolkit().getSystemClipboard();
			Transferable cont = clip.getContents(this);
			if(cont!=null)
			{
				s = (String)cont.getTransferData(DataFlavor.stringFlavor);
				if(!s.equals(clipboard))
				{
					if( s.startsWith("https://") || s.startsWith("http://")||
					  s.startsWith("ftp://"))
					{
						System.out.println( s );
						clipboard = s;
					}
				}
			}
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * A popup on a row that is not selected replaces the selection with that row. A popup on a
	 * selected row keeps a multi-row selection, so the context actions apply to all of those rows.
	 */
	public void checkKontextMenu( MouseEvent event )
	{
		if( event.isPopupTrigger() )
		{
			int selected_row = urltable.rowAtPoint( event.getPoint() );
			if( !urltable.isRowSelected( selected_row ) )
			{
				urltable.clearSelection();
				urltable.addRowSelectionInterval( selected_row, selected_row );
			}
			kontextMenu.show( event.getComponent(),
				event.getX(), event.getY() );
		}
	}

	public void UpdateReceive( int type, Object rmessage )
	{
		// Type 0 is forwarded to the CMD dialog, type 2 shows the socket's link list again. All
		// other types are ignored.
		switch( type )
		{
			case 0:
				m_dCMD.UpdateReceive( (String) rmessage );
				break;
			case 2:
				// The model is rebuilt from scratch from the socket's enumeration each time, not
				// merged with the old rows.
				tablemodel.clearAll();
				Enumeration all_links = m_dsSocket.getLinks();
				while( all_links.hasMoreElements() )
				{
					tablemodel.addLink( (Link)all_links.nextElement() );
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only type 0 is handled, and it forwards the sent text to the CMD dialog. Every other type is
	 * ignored.
	 */
	public void UpdateSend( int type, Object smessage )
	{
		switch( type )
		{
			case 0:
				m_dCMD.UpdateSend( (String)smessage );
				break;
		}
	}

	/**
	 * open picks an open or a save dialog. Returns the chosen path, or null if the dialog was not
	 * approved.
	 */
	public String FileDialog( boolean open )
	{
		JFileChooser filediag = new JFileChooser();
		String result = null;
		if( open )
		{
			int check = filediag.showOpenDialog(this);
			if( check == JFileChooser.APPROVE_OPTION )
			{
				result = filediag.getSelectedFile().getPath();
			}
		}
		else
		{
			int check = filediag.showSaveDialog(this);
			if( check == JFileChooser.APPROVE_OPTION )
			{
				result = filediag.getSelectedFile().getPath();
			}
		}
		return result;
	}

	/**
	 * 1 selects the wait cursor. Every other value, including 0, selects the default cursor.
	 */
	void changeCursor( int which )
	{
		switch( which )
		{
			case 0:
				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
				break;
			case 1:
				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
				break;
			default:
				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
				break;
		}
	}

	void Insert_in_Table( Link url )
	{
		tablemodel.addLink( url );
	}

	void PlaySound()
	{
		// clip is null when resource loading failed in init, and then no sound plays.
		if( clip != null )
		{
			clip.play();
		}
	}

	public void setBusy(boolean busy)
	{
		// set the cursor for hourglass
		if (busy)
		{
			changeCursor(1);
		}
		else
		{
			changeCursor(0);
		}
	}

	/**
	 * Asks whether to name the download directory after the chosen file. Yes takes the name after
	 * the last separator and drops the extension, e.g. "/home/u/links.txt" gives "links". A dot
	 * before the last separator, as in "/a.b/list", is not treated as an extension, giving "list".
	 * With no separator the whole path is used. No keeps the socket's current directory.
	 * Afterwards the table is rebuilt and a get is requested.
	 */
	protected void importLinks()
	{
		String result = FileDialog( true );
		if( result != null )
		{
			int question = JOptionPane.showConfirmDialog(
				this,
				"Soll der Name der Textdatei als Verzeichnisname verwendet werden?",
				"Downloadverzeichnis",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE );
			if( question == JOptionPane.YES_OPTION )
			{
				int path_index = result.lastIndexOf( File.separator );
				int ext_index = result.lastIndexOf( '.' );
				String new_dir = result;
				if( path_index >= 0 )
				{
					if( ext_index > path_index )
					{
						new_dir = result.substring( path_index + 1, ext_index );
					}
					else
					{
						new_dir = result.substring( path_index + 1 );
					}
				}
				m_dsSocket.File2Links(
							0,
							0,
							result, new_dir  );
			}
			else
			{
				// use the current download directory
				m_dsSocket.File2Links(
							0,
							0,
							result, m_dsSocket.getDir() );
			}
			// update list
			UpdateReceive( 2, null );
			m_dsSocket.requestGet();
		}
	}
	protected void showAutoUpdate()
	{
		System.out.println("Auto Update");
	}
}
