/*
 * The reported size is fixed and independent of both icons, which are centred horizontally on the
 * quarter and three-quarter points of the width and vertically on its middle; a null icon is
 * replaced by a zero-size empty one.
 */
package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/*
 * Paints two icons, each centred in its own half of the given area.
 */

public class TwoIcons implements Icon {
	
	private static final Icon NULL_ICON = new EmptyIcon(0, 0);
	private final Icon leftIcon;
	private final Icon rightIcon;
	private int width;
	private int height;
	
	public TwoIcons(Icon leftIcon, Icon rightIcon, int w, int h) {
		this.leftIcon = handleNullIcon(leftIcon);
		this.rightIcon = handleNullIcon(rightIcon);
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
		// Example: width 40, height 20 and a 16x16 left icon give leftX = 10 - 8 = 2 and leftY =
		// 10 - 8 = 2; a 16x16 right icon lands at x = 30 - 8 = 22.
		float leftX = getIconWidth()/4.0f - leftIcon.getIconWidth()/2f;
		float leftY = getIconHeight()/2f - leftIcon.getIconHeight()/2f;
		leftIcon.paintIcon(c, g, x + (int) leftX, y + (int) leftY);
		
		float rightX = getIconWidth()*3f/4f - rightIcon.getIconWidth()/2f;
		float rightY = getIconHeight()/2f - rightIcon.getIconHeight()/2f;
		rightIcon.paintIcon(c, g, x + (int) rightX, y + (int) rightY);
		
		
	}

}
