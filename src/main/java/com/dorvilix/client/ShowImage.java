/*
 * Builds a new frame sized to the given image, puts this panel in it and makes it visible, and
 * paint draws the image at the top-left corner.
 */
package com.dorvilix.client;

import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class ShowImage extends Panel {
   BufferedImage image_;
   public ShowImage(BufferedImage image){
	   // A null image returns before any frame is created, so nothing is shown.
	   if (image== null) return;
	  image_=image;
	  int width=image_.getWidth();
      int height=image_.getHeight();
      
      JFrame f = new JFrame();
      // Closing this window disposes only this frame and does not exit the program.
      f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      f.getContentPane().add(this);
      f.setSize(width, height);
      f.setVisible(true);
   }
   @Override
   public void paint(Graphics g){
      g.drawImage(image_, 0, 0, null);
   }
 }
