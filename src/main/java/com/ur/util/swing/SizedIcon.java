/*
 * Reports a fixed width and height and paints the wrapped icon centred in that area; a null icon
 * is replaced by a zero-size empty one.
 */
package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SizedIcon implements Icon {

	private static final Icon NULL_ICON = new EmptyIcon(0, 0);
	private final Icon smallIcon;
	private int width;
	private int height;
	
	public SizedIcon(Icon icon, int w, int h){
		smallIcon = handleNullIcon(icon);
		width = w;
		height = h;
	}
	
	
	private Icon handleNullIcon(Icon baseIcon) {
		return baseIcon == null ? NULL_ICON : baseIcon;
	}
	
	
	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Example: an area 32 wide with a 16-wide icon gives offset 8; an icon larger than the
		// area gives a negative offset and overhangs it.
		float iconX = getIconWidth()/2f - smallIcon.getIconWidth()/2f;
		float iconY = getIconHeight()/2f - smallIcon.getIconHeight()/2f;
		smallIcon.paintIcon(c, g, x + (int) iconX, y + (int) iconY);
	}

}
