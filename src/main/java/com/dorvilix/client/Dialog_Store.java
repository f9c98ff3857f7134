/*
 * Modal dialog that collects a file name and a multi-line info text. doModal centres it on the
 * owner and blocks until a button closes it. On Ok, actionPerformed copies both texts into
 * m_sFilename and m_sInfo for the caller to read once isOk returns true.
 */
package com.dorvilix.client;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/* 
   this is the dialog which asks the user for a filename
   and an info text to store.
   
*/
public class Dialog_Store extends JDialog implements ActionListener
{
	boolean result;
	String m_sFilename,m_sInfo;

	JButton ok,cancel;
	JLabel lFilename,lInfo;
	JTextField m_tFilename;
	JTextArea m_tInfo;
	JPanel panelButton,panel0,panel1;
	JFrame m_fOwner;

	public Dialog_Store( JFrame owner )
	{
		super(owner,"Store",true);
                m_fOwner = owner;

		buildGUI();
		setupActionListener();
	}

	void buildGUI()
	{
		ok = new JButton("Ok");
		cancel = new JButton("Cancel");
		panelButton = new JPanel();
		panel0 = new JPanel();
		panel1 = new JPanel();

		// text layouts
		panel0.setLayout( new BorderLayout());
		// BorderLayout puts each label above its input. Because the info panel sits in the
		// dialog's centre, the text area takes any extra height.
		panel1.setLayout( new BorderLayout());

		m_tFilename = new JTextField(10);
		// Six rows by five columns set the text area's preferred size, which pack uses.
		m_tInfo = new JTextArea(6,5);
		lFilename = new JLabel("Filename:");
		lInfo = new JLabel("Info:");

		panel0.add("North",lFilename);
		panel0.add("Center",m_tFilename);
		panel1.add("North",lInfo);
		panel1.add("Center",m_tInfo);

		panelButton.add(ok);
		panelButton.add(cancel);

		getContentPane().add("South",panelButton);
		getContentPane().add("North",panel0);
		getContentPane().add("Center",panel1);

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

	public void doModal()
	{
		result = false;

		Point parloc = m_fOwner.getLocation();
		int x = m_fOwner.getWidth() - getWidth();
		int y = m_fOwner.getHeight() - getHeight();
		setLocation(parloc.x + x/2,parloc.y + y/2);

		// The fields are not cleared, so a reopened dialog still shows the last text typed.
		setVisible(true);
	}


	public void actionPerformed(ActionEvent event)
	{
		// Cancel leaves m_sFilename and m_sInfo at their previous values, which are null before
		// the first Ok.
		result = event.getActionCommand().equals("Ok");
		if( result )
		{
			// only ok -> save the settings

			m_sFilename = m_tFilename.getText();
			m_sInfo = m_tInfo.getText();
		}

		setVisible(false);
		dispose();
	}
}
