/*
 * Writes an icon to disk as a PNG file named filename.png inside outputFolder, which defaults to
 * screenshots.
 */
package com.ur.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageUtil
{
  public static void saveIcon(Icon icon, String filename) throws Exception
  {
    saveIcon(icon, filename, "screenshots");
  }
  
  public static void saveIcon(Icon icon, String filename, String outputFolder) throws Exception
  {
    try
    {
      // Only ImageIcon is supported; any other Icon throws ClassCastException here, which the
      // catch block prints and rethrows.
      ImageIcon imageIcon = (ImageIcon) icon;
      
      Image iconImage = imageIcon.getImage();
      // Drawing onto a new ARGB image keeps transparency and gives ImageIO a BufferedImage it can
      // encode.
      BufferedImage bufferedImage = new BufferedImage(imageIcon.getIconWidth(),
                                                      imageIcon.getIconHeight(),
                                                      BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics2D = bufferedImage.createGraphics();
      graphics2D.drawImage(iconImage, 0, 0, null);
      graphics2D.dispose();
  
      ImageIO.write(bufferedImage, "PNG", new File(outputFolder + "/" + filename + ".png"));
    }
    catch (Exception ex)
    {
      System.err.println("Failed to save icon");
      ex.printStackTrace();
      
      throw ex;
    }
  }
}
