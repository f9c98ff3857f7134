/*
 * Modal dialog for choosing the ftp and telnet executable paths. The caller sets m_sFtp and
 * m_sTelnet, then calls doModal, which copies them into the text fields and blocks until the
 * dialog closes. If isOk is true, the caller reads the values back. The two browse buttons only
 * fill a text field from a file chooser; the public fields change only on Ok.
 */
package com.dorvilix.client;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/* 
   this is the dialog which asks the user for the
   programs to use:
   ftp executable and telnet executable
   
*/
public class Dialog_Programs extends JDialog implements ActionListener
{
	boolean result;
	public String m_sFtp;
	public String m_sTelnet;

	JButton ok,cancel,lookftp,looktelnet;
	JLabel lFtp,lTelnet;
	JTextField m_tFtp,m_tTelnet;
	JFrame m_fOwner;

	public Dialog_Programs( JFrame owner )
	{
		super(owner,"Programs Options",true);
                m_fOwner = owner;

		buildGUI();
		setupActionListener();
	}

	// just build the dialog
	void buildGUI()
	{
		ok = new JButton("Ok");
		cancel = new JButton("Cancel");
		lookftp = new JButton("..");
		looktelnet = new JButton("..");
		// Explicit commands let actionPerformed tell apart the two buttons that share the label
		// ".."; Ok and Cancel use their label text as the command.
		lookftp.setActionCommand("ftpexe");
		looktelnet.setActionCommand("telnetexe");
		JPanel panelButton = new JPanel();
		JPanel panel0 = new JPanel();
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();

		// Three side-by-side two-row columns (labels, fields, browse buttons) line up into an Ftp
		// row and a Telnet row.
		panel0.setLayout( new GridLayout(2,1));
		panel1.setLayout( new GridLayout(2,1));
		panel2.setLayout( new GridLayout(2,1));

		m_tFtp = new JTextField(10);
		m_tTelnet = new JTextField(10);

		lFtp = new JLabel("Ftp:");
		lTelnet = new JLabel("Telnet:");

		panel0.add(lFtp);
		panel0.add(lTelnet);

		panel1.add(m_tFtp);
		panel1.add("Center",m_tTelnet);

		panel2.add(lookftp);
		panel2.add(looktelnet);

		panelButton.add(ok);
		panelButton.add(cancel);

		getContentPane().add("South",panelButton);
		getContentPane().add("West",panel0);
		getContentPane().add("Center",panel1);
		getContentPane().add("East",panel2);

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
		lookftp.addActionListener(this);
		looktelnet.addActionListener(this);
	}

	public boolean isOk()
	{
		return result;
	}

	// starting the dialog box
	public void doModal()
	{
		result = false;

		Point parloc = m_fOwner.getLocation();
		int x = m_fOwner.getWidth() - getWidth();
		int y = m_fOwner.getHeight() - getHeight();
		setLocation(parloc.x + x/2,parloc.y + y/2);

		// Refilling from the stored values discards any edits left over from a cancelled session.
		m_tFtp.setText(m_sFtp);
		m_tTelnet.setText(m_sTelnet);

		setVisible(true);
	}


	/**
	 * The four commands are distinct, so at most one branch runs per event.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();
		if( cmd.equals("Ok") )
		{
			m_sFtp = m_tFtp.getText();
			m_sTelnet = m_tTelnet.getText();

			result = true;
			setVisible(false);
			dispose();
		}
		if( cmd.equals("Cancel") )
		{
			result = false;
			setVisible(false);
			dispose();
		}
		if( cmd.equals("ftpexe") )
		{
			JFileChooser search = new JFileChooser();

			// A new chooser opens on each click. A cancelled or closed chooser leaves the field
			// unchanged, and an approved path is not stored until Ok.
			int check = search.showOpenDialog(this);
			if( check == JFileChooser.APPROVE_OPTION )
			{
				m_tFtp.setText(search.getSelectedFile().getPath());
			}
		}
		if( cmd.equals("telnetexe") )
		{
			JFileChooser search = new JFileChooser();

			int check = search.showOpenDialog(this);
			if( check == JFileChooser.APPROVE_OPTION )
			{
				m_tTelnet.setText(search.getSelectedFile().getPath());
			}
		}
	}
}
