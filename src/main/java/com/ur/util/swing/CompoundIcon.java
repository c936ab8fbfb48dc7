/*
 * Builds one icon from a base icon plus two overlays drawn inside the base's bounds, both
 * right-aligned to its right edge, one at the top and one at the bottom. Null icons are replaced
 * by a zero-size empty icon, so sizing and painting need no null checks. The composite reports the
 * base icon's size.
 */
package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/*
 * For now only does BACKGROUND  ICON + ICON UPPER RIGHT + ICON LOWER RIGHT
 */

@SuppressWarnings("deprecation")
public class CompoundIcon implements Icon {
	
	private static final Icon NULL_ICON = new EmptyIcon(0, 0);
	private final Icon baseIcon;
	private final Icon superScriptIcon;
	private final Icon subScriptIcon;
	
	public CompoundIcon(Icon baseIcon) {
		this(baseIcon, NULL_ICON, NULL_ICON);
	}
	
	public CompoundIcon(Icon baseIcon, Icon superScriptIcon, Icon subScriptIcon) {
		this.baseIcon = handleNullIcon(baseIcon);
		this.superScriptIcon = handleNullIcon(superScriptIcon);
		this.subScriptIcon = handleNullIcon(subScriptIcon);
	}

	/**
	 * The gap argument is ignored, so this gives the same result as the three-icon constructor.
	 */
	@Deprecated
	public CompoundIcon(int gap, Icon baseIcon, Icon superScriptIcon, Icon subScriptIcon) {
		this.baseIcon = handleNullIcon(baseIcon);
		this.superScriptIcon = handleNullIcon(superScriptIcon);
		this.subScriptIcon = handleNullIcon(subScriptIcon);
	}
	
	
	private Icon handleNullIcon(Icon baseIcon) {
		return baseIcon == null ? NULL_ICON : baseIcon;
	}
	
	public Icon getBaseIcon(){
		return baseIcon;
	}
	
	public Icon getSubScriptIcon(){
		return subScriptIcon;
	}
	
	public Icon getSuperScriptIcon() {
		return superScriptIcon;
	}
	
	@Deprecated
	public int getGap() {
		return 0;
	}
	
	public int getIconWidth() {
		return baseIcon.getIconWidth();
	}

	public int getIconHeight() {
		return baseIcon.getIconHeight();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		baseIcon.paintIcon(c, g, x, y);
		
		int startSubIconsX = x + baseIcon.getIconWidth() ;
		
		// Example: a 32x32 base at (0,0) with 10x10 overlays puts the superscript at (22,0) and
		// the subscript at (22,22), both inside the base area.
		superScriptIcon.paintIcon(c, g, startSubIconsX - superScriptIcon.getIconWidth(), y);
		subScriptIcon.paintIcon(c, g, startSubIconsX - subScriptIcon.getIconWidth(), 
				y + baseIcon.getIconHeight() - subScriptIcon.getIconHeight());
		
	}

}
