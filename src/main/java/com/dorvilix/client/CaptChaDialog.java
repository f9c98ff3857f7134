/*
 * Shows a modal Swing dialog with a captcha label and text field on top, the image built from the
 * given bytes in the middle and Ok/Cancel buttons below. The caller constructs it, calls doModal,
 * which blocks until a button hides the dialog, then checks isOk and reads captcha_code_.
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class CaptChaDialog extends JDialog implements ActionListener
{
	boolean         result;    // true on ok, false otherwise
 
    /**
     * Stays null unless Ok was pressed.
     */
    String     captcha_code_;
	JButton         ok;
	JButton         cancel;
	JLabel          captcha_label_;
	JTextField captcha_textfield_;

	JPanel          panelButton;
	JPanel          panel0;
	JPanel          panel1;

	JFrame          m_fOwner;

	ImagePanel   image_panel_;
	
	byte[] pic_data_;
	
	//-------------------------------------------------------------------
	public CaptChaDialog(JFrame owner, byte[] picdata, String look_and_feel)
	{
		// The true flag makes the dialog modal, so setVisible(true) in doModal does not return
		// until actionPerformed hides it.
		super(owner, "CaptCha", true);
		pic_data_ = picdata;

		m_fOwner = owner;
		buildGUI();
		setupActionListener();
		// Runs after buildGUI so updateComponentTreeUI restyles the components already built; if
		// the look and feel cannot be set, the exception is swallowed.
		changeLook_Feel(look_and_feel);
	}
	//-------------------------------------------------------------------
	void buildGUI()
	{
		ok        = new JButton("Ok");
		cancel    = new JButton("Cancel");

		panelButton = new JPanel();

		panel0      = new JPanel();
		
		image_panel_ = new ImagePanel(pic_data_);

		// layout the text labels
		panel0.setLayout(new BorderLayout());

		captcha_textfield_ = new JTextField(10);
		captcha_label_     = new JLabel("CaptCha Code:");
		panel0.add("North", captcha_label_);
		panel0.add("Center", captcha_textfield_);

		// layout the button panels
		panelButton.add(ok);
		panelButton.add(cancel);

		getContentPane().add("South", panelButton);
		getContentPane().add("North", panel0);
		getContentPane().add("Center", image_panel_);

		// pack sets the dialog's size here, which doModal needs for centering.
		pack();
	}
	//-------------------------------------------------------------------
	public void changeLook_Feel(String which)
	{
		try
		{
			UIManager.setLookAndFeel(which);
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch(Exception E)
		{}
	}//changeLook_Feel(String)
	//-------------------------------------------------------------------
	void setupActionListener()
	{
		ok.addActionListener(this);
		cancel.addActionListener(this);
	}
	//-------------------------------------------------------------------
	public boolean isOk()
	{
		return result;
	}
	//-------------------------------------------------------------------
	public void doModal()
	{
		// Cleared first so that closing the window without a button leaves isOk false.
		result = false;

		Point parloc = m_fOwner.getLocation();
		// For example, an 800-wide owner and a 300-wide dialog give x = 500, placing the dialog
		// 250 pixels in from the owner's left edge.
		int x = m_fOwner.getWidth() - this.getWidth();
		int y = m_fOwner.getHeight() - this.getHeight();
		this.setLocation(parloc.x + x / 2, parloc.y + y / 2);
		this.setVisible(true);
	}
	//-------------------------------------------------------------------
	public void actionPerformed(ActionEvent event)
	{
		// A button's action command defaults to its text, so only the Ok button gives true.
		result = event.getActionCommand().equals("Ok");

		if(result) 
		{
			this.captcha_code_ = this.captcha_textfield_.getText();
		}
		this.setVisible(false);
		this.dispose();
	}
}
