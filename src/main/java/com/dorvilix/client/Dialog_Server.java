/*
 * Modal dialog for editing the server host, port, user and password, plus an optional proxy. The
 * caller fills the public fields and calls doModal, which copies them into the controls and blocks
 * until the dialog closes. When isOk is true, the caller reads the fields back. actionPerformed
 * writes them only on Ok, so Cancel keeps every earlier value.
 */
package com.dorvilix.client;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/* 
   this is the dialog which asks the user for the basic
   server settings:
   server, user, port, passwod, proxy server, proxy port
   
*/
public class Dialog_Server extends JDialog implements ActionListener
{
	/**
	 * m_bProxy mirrors the AWT checkbox state and, unlike the other settings, is package-private.
	 */
	boolean result,m_bProxy;
	public String m_sServer,m_sUser,m_sPwd,m_sProxyServer;
	public int m_iPort,m_iProxyPort;

	JButton ok,cancel;
	JLabel lServer,lUser,lPort,lPwd,lProxyServer,lProxyPort;
	JTextField m_tServer,m_tPort,m_tUser;
	JPasswordField m_tPwd;
	JTextField m_tProxyServer,m_tProxyPort;
	JPanel panelButton,panel0,panel1,panel3;
	JFrame m_fOwner;
	Checkbox m_cbProxy;

	public Dialog_Server( JFrame owner )
	{
		super(owner,"Server Options",true);
                m_fOwner = owner;

		buildGUI();
		setupActionListener();

		setResizable(false);
	}

	// just building the dialog
	void buildGUI()
	{
		ok = new JButton("Ok");
		cancel = new JButton("Cancel");
		panelButton = new JPanel();
		panel0 = new JPanel();
		panel1 = new JPanel();

		// Two seven-row columns placed West and East form the label/field rows.
		panel0.setLayout( new GridLayout(7,1));
		panel1.setLayout( new GridLayout(7,1));

		m_tServer = new JTextField(10);
		m_tPort = new JTextField(6);
		m_tUser = new JTextField(8);
		m_tPwd = new JPasswordField(8);
		m_tProxyServer = new JTextField(10);
		m_tProxyPort = new JTextField(6);
		m_cbProxy = new Checkbox(" use Proxy",false);

		lServer = new JLabel("Server:");
		lPort = new JLabel("Port:");
		lUser = new JLabel("User:");
		lPwd = new JLabel("Pwd:");
		lProxyServer = new JLabel("Proxyserver:");
		lProxyPort = new JLabel("Proxyport:");

		panel0.add(lServer);
		panel1.add(m_tServer);

		panel0.add(lPort);
		panel1.add(m_tPort);

		panel0.add(lUser);
		panel1.add(m_tUser);

		panel0.add(lPwd);
		panel1.add(m_tPwd);

		panel0.add(m_cbProxy);
		// This empty label fills the field column beside the checkbox, so the proxy rows below
		// stay aligned with their labels.
		panel1.add(new JLabel());

		panel0.add(lProxyServer);
		panel1.add(m_tProxyServer);

		panel0.add(lProxyPort);
		panel1.add(m_tProxyPort);

		panelButton.add(ok);
		panelButton.add(cancel);

		getContentPane().add("South",panelButton);
		getContentPane().add("West",panel0);
		getContentPane().add("East",panel1);

		pack();
	}

	public void changeLook_Feel( String which )
	{
		try
		{
			UIManager.setLookAndFeel( which );
			SwingUtilities.updateComponentTreeUI( this );
		}
		catch( Exception e ) {}
	}

	void setupActionListener()
	{
		ok.addActionListener(this);
		cancel.addActionListener(this);
	}

	public boolean isOk()
	{
		return result;
	}

	// to start the dialog
	public void doModal()
	{
		result = false;

		Point parloc = m_fOwner.getLocation();
		int x = m_fOwner.getWidth() - getWidth();
		int y = m_fOwner.getHeight() - getHeight();
		setLocation(parloc.x + x/2,parloc.y + y/2);

		m_tServer.setText(m_sServer);
		m_tUser.setText(m_sUser);
		m_tPwd.setText(m_sPwd);
		// Ports are shown as decimal text, so an unset port appears as "0".
		m_tPort.setText(new Integer(m_iPort).toString());

		m_cbProxy.setState(m_bProxy);
		m_tProxyServer.setText(m_sProxyServer);
		m_tProxyPort.setText(new Integer(m_iProxyPort).toString());

		setVisible(true);
	}


	public void actionPerformed(ActionEvent event)
	{
		if( event.getActionCommand().equals("Ok") )
		{
			// only ok -> save the settings

			// The ports are parsed first. A non-numeric port throws NumberFormatException before
			// any setting or the result is replaced, and keeps the dialog open.
			int port = Integer.parseInt(m_tPort.getText());
			// The main port waits in a local variable until after this parse, so a bad proxy port
			// leaves m_iPort unchanged.
			m_iProxyPort = Integer.parseInt(m_tProxyPort.getText());
			m_sServer = m_tServer.getText();
			m_sUser = m_tUser.getText();
			m_sPwd = m_tPwd.getText();
			m_iPort = port;

			// The proxy server and port are stored whether or not the checkbox is ticked; m_bProxy
			// records the choice.
			m_bProxy = m_cbProxy.getState();
			m_sProxyServer = m_tProxyServer.getText();
		}
		result = event.getActionCommand().equals("Ok");

		// Hiding and disposing happen on Cancel as well, and the modal setVisible(true) in doModal
		// then returns to the caller.
		setVisible(false);
		dispose();
	}
}
