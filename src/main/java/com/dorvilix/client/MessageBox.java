/*
 * Shows a modal dialog with one Ok button under a one-line text label. showMessage sets the title,
 * the text and a 400-pixel width, then doModal centres the dialog over the owner frame and shows
 * it, which blocks the caller until Ok hides and disposes the dialog.
 */
package com.dorvilix.client;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MessageBox extends JDialog implements ActionListener {

  boolean result; 
  JButton ok;
  JPanel panelButton,panel0;
  JFrame m_fOwner;
  JLabel	  lMessage;
    
  public MessageBox(JFrame owner) {
    
    super(owner,"no title",true);
    m_fOwner=owner;
    buildGUI();
    setupActionListener();
  } 


  void buildGUI() {
    ok  = new JButton("Ok");
    lMessage=new JLabel("No Message");
    panelButton = new JPanel();
	panel0 = new JPanel();
	
    panelButton.add(ok);
    panel0.add(lMessage);
    getContentPane().add("South", panelButton);
    getContentPane().add("North", panel0);
    pack();
  } 

  void setupActionListener() {
    ok.addActionListener(this);
  } 


  public void showMessage(String newtitle, String message){
	setTitle(newtitle);
	setSize(400, getHeight());
	lMessage.setText(message);
	doModal();
  }

  public void doModal() {
    
    Point parloc = m_fOwner.getLocation();
    // Centres over the owner: an owner at (100,50) sized 800x600 with a 400x120 dialog gives x=400
    // and y=480, so the dialog lands at (300,290); a dialog larger than the owner gets a negative
    // offset and sits up and left of it.
    int x=m_fOwner.getWidth()-this.getWidth();
    int y=m_fOwner.getHeight()-this.getHeight();
    this.setLocation(parloc.x+x/2,parloc.y+y/2);
	this.setVisible(true);
} 

// action listeners

  public void actionPerformed(ActionEvent event) {
    result = (event.getActionCommand().equals("Ok"));
    setVisible(false);
	this.dispose();
  } 

  public void changeLook_Feel(String which) {
    try {
      UIManager.setLookAndFeel(which);  
      SwingUtilities.updateComponentTreeUI(this);
    } catch (Exception e) { }
  } 

}
