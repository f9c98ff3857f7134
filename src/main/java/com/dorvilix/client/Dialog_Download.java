package com.dorvilix.client;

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

/**
 * The DaunyDialog class includes the DownloadDialog
 *
 */
public class Dialog_Download extends JDialog implements ActionListener
{
	/**
	 * Only true after Ok was pressed with values that parsed; doModal resets it first.
	 */
	boolean result;

	String m_sDir;
	public int m_iRetries;
	public int m_iSame;
	public int m_iPriority;
	
	JButton ok;
	JButton cancel;

	JLabel lDir;
	JLabel lRetries;
	JLabel lSame;
	JLabel lPriority;
	
	JTextField m_tDir;
	JTextField m_tRetries;
	JTextField m_tSame;
	JTextField m_tPriority;

	JPanel panelButton;		//panel for Button row
	JPanel panel0;

	JFrame m_fOwner;

/**
 * Creates a new Dialog_Download
 * @param owner The DaunyClient or DaunyAdmin of course.
 */
	public Dialog_Download( JFrame owner )
	{
		// Modal, so setVisible(true) in doModal blocks until actionPerformed hides the dialog, and
		// isOk is valid after it returns.
		super(owner, "Download Options", true);

		m_fOwner=owner;
    buildGUI();
    setupActionListener();
	}

	/**
	 * Builds the whole structur for the dialog
	 */
	void buildGUI()
	{
		
		ok=new JButton("Ok");
		cancel=new JButton("Cancel");
		panelButton = new JPanel();

		//TextFields
		panel0 = new JPanel();
		// 4 rows by 2 columns, filled in add order as label and field pairs.
		panel0.setLayout( new GridLayout(4,2) );

		m_tDir = new JTextField( 10 );
		m_tRetries = new JTextField( 6 );
		m_tSame = new JTextField( 8 );
		m_tPriority = new JTextField( 8 );

		lDir = new JLabel( "Directory:" );
		lRetries = new JLabel( "Retries:" );
		lSame = new JLabel( "Same:" );
		lPriority = new JLabel( "Priority:" );


		panel0.add( lDir );
		panel0.add( m_tDir );
		panel0.add( lRetries );
		panel0.add( m_tRetries );
		panel0.add( lSame );
		panel0.add( m_tSame );
		panel0.add( lPriority );
		panel0.add( m_tPriority );

		panelButton.add(ok);
		panelButton.add(cancel);
		
		getContentPane().add("South",panelButton);
		getContentPane().add("North",panel0);

		pack();
	}

	/**
	 * Method that sets the Dialog to the given Look and Feel class name
	 */
	public void changeLook_Feel(String which)
	{
		try
		{
			UIManager.setLookAndFeel( which );
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch ( Exception e )
		{
		}
	}

	/**
	 * Adds all ActionListener to the dialog
	 */
	void setupActionListener()
  {
    ok.addActionListener(this);
    cancel.addActionListener(this);
  }
	
  public boolean isOk()
  {
  	return result;
  }
  
/** 
 * Centers the dialog over its owner, fills in the current values and shows it.
 * Afterwards isOk() tells whether the values were accepted.
 */
 	public void doModal()
  {
  	// Reset so that closing the window without a button reads as not accepted.
  	result=false;

  	Point parloc = m_fOwner.getLocation();
    int x  = m_fOwner.getWidth() -  this.getWidth();
    int y = m_fOwner.getHeight() - this.getHeight();

    this.setLocation( parloc.x + x/2,parloc.y + y/2 );

  	// m_sDir starts null, which shows as an empty field.
  	m_tDir.setText(m_sDir);
  	m_tRetries.setText(  (new Integer(m_iRetries)).toString()  );
  	m_tSame.setText(  (new Integer(m_iSame)).toString()  );
  	m_tPriority.setText(  (new Integer(m_iPriority)).toString()  );
    
  	this.setVisible(true);
  }

/**
 * Method called when a action happens
 * see buttons etc
 */
	public void actionPerformed(ActionEvent event)
	{
		// Any command other than "Ok", such as Cancel, leaves the public values as they were.
		if (event.getActionCommand().equals("Ok"))
		{
			// parseInt throws NumberFormatException on empty or non-numeric text, before any value
			// or result is set and before the dialog is hidden.
			int retries = Integer.parseInt( m_tRetries.getText() );
			int same = Integer.parseInt( m_tSame.getText() );
			m_iPriority = Integer.parseInt( m_tPriority.getText() );
			m_sDir = m_tDir.getText();
			m_iRetries = retries;
			m_iSame = same;
		}
		result = event.getActionCommand().equals("Ok");
		setVisible(false);
		dispose();		
	}


}
