/*
 * Modal dialog that collects a numeric ID and a name. The caller builds it with an owner frame and
 * calls doModal, which centres it on the owner and blocks in setVisible(true) until a button
 * closes it. The caller then checks isOk and reads m_iID and m_sName, which only actionPerformed
 * writes and only on Ok.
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/* 
   this is the dialog which asks the user for an ID
   and a name to import.
*/
public class Dialog_IDImport extends JDialog implements ActionListener
{
	/**
	 * Set to false by doModal and to true only by Ok, so closing through the window frame also
	 * reports false.
	 */
	boolean result;
	public String m_sName;
	public int m_iID;

	JButton ok,cancel;
	JLabel m_lID,m_lName;
	JTextField m_tID,m_tName;
	JPanel panelButton,panel0,panel1,panel3;
	JFrame m_fOwner;
	Checkbox m_cbProxy;

	public Dialog_IDImport( JFrame owner )
	{
		super(owner,"ID Import",true);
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

		m_lName = new JLabel("Name:");
		m_lID = new JLabel("ID:");

		// Four fixed rows with two components give one column: the label above the field, then two
		// empty rows.
		panel0.setLayout( new GridLayout(4,1));
		panel1.setLayout( new GridLayout(4,1));

		m_tID = new JTextField(10);
		m_tName = new JTextField(10);

		panel0.add(m_lID);
		panel0.add(m_tID);

		panel1.add(m_lName);
		panel1.add(m_tName);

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
			// The look and feel applies to the whole application, but only this dialog's
			// components are refreshed; an unknown class name is ignored.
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
		// Example: an owner at (100,50) sized 800x600 and a dialog of 200x100 give (100+300,
		// 50+250) = (400,300).
		setLocation(parloc.x + x/2,parloc.y + y/2);

		setVisible(true);
	}


	public void actionPerformed(ActionEvent event)
	{
		if( event.getActionCommand().equals("Ok") )
		{
			// only ok -> save the settings

			// A non-numeric ID throws NumberFormatException here, before the name and result are
			// set, and the dialog stays open.
			m_iID = Integer.parseInt(m_tID.getText());
			m_sName = m_tName.getText();
		}
		result = event.getActionCommand().equals("Ok");

		setVisible(false);
		dispose();
	}
}
