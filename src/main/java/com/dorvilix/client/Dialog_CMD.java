package com.dorvilix.client;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The DaunyDialog class includes the command message dialog 
 *
 */
public class Dialog_CMD extends JDialog implements ActionListener
{
	JButton close;
	JButton send;
	JButton get;

	JLabel m_linput;
	JTextField m_tfSend;
	JTextArea m_taSend;
	JTextArea m_taReceive;

	JPanel panelButton;		//panel for Button row
	JPanel panel0;
	JPanel panel1;
	JPanel panel2;

	//sent/received Panels
	JPanel isent;
	JPanel ireceived;

	DaunyGUI m_fOwner;

/**
 * Creates a new Dailog_CMD
 * @param owner The DaunyClient of course.
 */
	public Dialog_CMD( DaunyGUI owner )
	{
		// Built as modal and then switched to non-modal, so doModal returns at once and the main
		// window stays usable while this dialog is open.
		super(owner, "CMD", true);
		setModal(false);

		m_fOwner=owner;
    buildGUI();
    setupActionListener();
	}

	/**
	 * Builds the whole structur for the dialog
	 */
	void buildGUI()
	{
		close=new JButton("Close");
		send=new JButton("Send");
		get=new JButton("Get");
		
		m_linput = new JLabel("Input:");
		m_tfSend = new JTextField();
		m_tfSend.setColumns( 20 );

		m_taSend = new JTextArea();
		m_taSend.setColumns( 15 );
		m_taSend.setRows( 10 );

		m_taReceive = new JTextArea();
		m_taReceive.setColumns( 15 );
		m_taReceive.setRows( 10 );

		panelButton = new JPanel();
		panel0 = new JPanel();
		panel1 = new JPanel();
		panel2 = new JPanel();

		isent = new JPanel();
		ireceived = new JPanel();


		panel1.setLayout(new BorderLayout());
		panel2.setLayout(new BorderLayout());

		isent.setLayout( new BorderLayout() );
		ireceived.setLayout( new BorderLayout() );


		panel0.add(m_linput);
		panel0.add(m_tfSend);

		// The string constraints are BorderLayout position names.
		panel2.add("West",panel0);
		panel2.add("East",send);

		isent.add("North",new JLabel("Sent:"));
		isent.add("Center",new JScrollPane(m_taSend));

		ireceived.add("North",new JLabel("Received:"));
		ireceived.add("Center",new JScrollPane(m_taReceive));

		panel1.add("North",panel2);
		panel1.add("Center",isent);
		panel1.add("South",ireceived);

		panelButton.add(close);
		
		getContentPane().add("South",panelButton);
		// The content pane uses BorderLayout by default, so "South" and "North" place the two
		// panels.
		getContentPane().add("North",panel1);
		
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
	 * Adds all ActionListener to the dailog
	 */
	void setupActionListener()
  {
    close.addActionListener(this);
    send.addActionListener(this);
    get.addActionListener(this);
  }  

	/**
	 * Prepends a message to the Received part
	 */
	public void UpdateReceive( String message)
	{
		// Newest message goes on top; the whole text is rebuilt on every call.
		m_taReceive.setText(message+"\n"+m_taReceive.getText()  );
	}

	/**
	 * Prepends a message to the Sent part
	 */
	public void UpdateSend( String message )
	{
		m_taSend.setText(message+"\n"+m_taSend.getText()  );
	}

	
/** 
 * Centers the dialog over its owner and shows it.
 */
 	public void doModal()
  {
  	// Centers over the owner: an 800x600 owner and a 300x200 dialog give an offset of (250,200). A
  	// dialog larger than its owner gets a negative offset.
  	Point parloc = m_fOwner.getLocation();
    int x  = m_fOwner.getWidth() -  this.getWidth();
    int y = m_fOwner.getHeight() - this.getHeight();

    this.setLocation( parloc.x + x/2,parloc.y + y/2 );
    this.setVisible(true);
  }

/**
 * Method called when a action happens
 * see buttons etc
 */
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();

		// No action command is set on the buttons, so these strings are the button labels;
		// renaming a button changes its command.
		if ( cmd.equals("Close") )
		{
			setVisible(false);
			// Disposing releases the native window; showing the dialog again recreates it.
			dispose();
		}
		
		if ( cmd.equals("Send") )
		{
			// Sends the input field text as it is, through the owner's socket.
			m_fOwner.m_dsSocket.requestSend( m_tfSend.getText() );
		}
		
		if ( cmd.equals("Get") )
		{
		}
	}



}
