/*
 * Modal dialog for changing a password. doModal(oldpwd) records the expected current password and
 * clears the three fields. On Ok, actionPerformed closes the dialog only when the typed old
 * password matches and both new entries agree; otherwise it stays open with result false.
 * Afterwards the caller checks isOk and fetches the new password once through getNewPwd.
 */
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
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/* 
   this is the dialog which asks the user for the old
   password and the new one (entered twice).
   
*/
public class Dialog_PwdChange extends JDialog implements ActionListener
{
	public boolean result;
	String m_sOldPwd;
	String m_sNewPwd;

	JButton ok,cancel;
	JLabel loldPwd,lnewPwd,lrepeatPwd;
	JPasswordField m_toPwd,m_tnPwd,m_trPwd;
	JPanel panelButton,panel0,panel1,panel3;
	JFrame m_fOwner;

	public Dialog_PwdChange( JFrame owner )
	{
		super(owner,"Change Password",true);
                m_fOwner = owner;

		buildGUI();
		setupActionListener();

		setResizable(false);
	}

	void buildGUI()
	{
		ok = new JButton("Ok");
		cancel = new JButton("Cancel");
		panelButton = new JPanel();
		panel0 = new JPanel();

		// Three rows of two cells pair each label with its field, in the order they are added.
		panel0.setLayout( new GridLayout(3,2));

		m_toPwd = new JPasswordField(8);
		m_tnPwd = new JPasswordField(8);
		m_trPwd = new JPasswordField(8);
		loldPwd = new JLabel("old PWD:");
		lnewPwd = new JLabel("new PWD:");
		lrepeatPwd = new JLabel("repeat PWD:");

		panel0.add(loldPwd);
		panel0.add(m_toPwd);
		panel0.add(lnewPwd);
		panel0.add(m_tnPwd);
		panel0.add(lrepeatPwd);
		panel0.add(m_trPwd);

		panelButton.add(ok);
		panelButton.add(cancel);

		getContentPane().add("South",panelButton);
		getContentPane().add("North",panel0);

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

	public void doModal(String oldpwd)
	{
		result = false;

		Point parloc = m_fOwner.getLocation();
		int x = m_fOwner.getWidth() - getWidth();
		int y = m_fOwner.getHeight() - getHeight();
		setLocation(parloc.x + x/2,parloc.y + y/2);

		m_sOldPwd = oldpwd;
		m_toPwd.setText("");
		m_tnPwd.setText("");
		m_trPwd.setText("");

		setVisible(true);
	}


	public void actionPerformed(ActionEvent event)
	{
		// Example: with the old password "abc" typed correctly, a new entry "x1" and a repeat "x2"
		// differ, so result turns false and the dialog stays up for another try. Two empty new
		// fields are equal and are accepted.
		result = event.getActionCommand().equals("Ok");
		if( result )
		{
			// dialog stays open until old password matches and both new ones are equal

			if( m_sOldPwd.equals( m_toPwd.getText() ) )
			{
				if( m_tnPwd.getText().equals( m_trPwd.getText() ) )
				{
					m_sNewPwd = m_tnPwd.getText();
					setVisible(false);
					dispose();
				}
				else
					result = false;
			}
			else
				result = false;
		}
		else
		{
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Returns the stored new password and resets it to "", so a second call returns the empty
	 * string. Before any accepted Ok it returns null.
	 */
	public String getNewPwd()
	{
		String new_pwd = m_sNewPwd;
		m_sNewPwd = "";
		return new_pwd;
	}
}
