/*
 * Decodes image bytes once, when the panel is built, and paints the result at the panel's top-left
 * corner. The preferred size reported to layout managers is the decoded image's width and height.
 */
package com.dorvilix.client;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImagePanel extends Panel{
	   BufferedImage image_;
	   int height_;
	   int width_;
	   public ImagePanel(byte[] data){
		  ByteArrayInputStream byte_stream=new ByteArrayInputStream(data);
		        // read as (BMP|WBMP|GIF|JPG|PNG|...)
		  try {
			image_=ImageIO.read(byte_stream);
			// ImageIO returns null for unsupported formats
			if (image_ != null) {
				// When decoding yields no image, width and height keep their default of 0, so
				// getPreferredSize reports 0 by 0.
				width_=image_.getWidth();
				height_=image_.getHeight();
			}
		} catch (IOException e) {
			// A read failure is only printed, and the panel is still built, with no image and a 0
			// by 0 preferred size.
			e.printStackTrace();
		}
	           
	   }
	   @Override
	   public void paint(Graphics g){
	      g.drawImage(image_, 0, 0, null);
	   }
	   public Dimension getPreferredSize() {
	      return new Dimension(width_, height_);
	   }

	
}
