package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/** Layered Icon Pieces together two or more Icons to act as a single icon.
 *  Layer order is defined by the order they are sent in.  i.e. Thing, Thing 
 *  in Box, Box
 */
public class LayeredIcon implements Icon {

	private List<Icon> layers = new ArrayList<Icon>();
	private int width;
	private int height;
	
	/**
	 * The first icon must not be null, because its size is read here.
	 */
	public LayeredIcon(Icon first, Icon...icons){
		layers.add(first);
		layers.addAll(Arrays.asList(icons));
		// The size is fixed by the first icon; added, replaced or removed layers never change it.
		width = first.getIconWidth();
		height = first.getIconHeight();
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Every layer is drawn at the same origin, in list order, so later layers cover earlier
		// ones.
		for(Icon each : layers)
			each.paintIcon(c, g, x, y);
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}
	
	public void addLayer(Icon icon){
		layers.add(icon);
	}
	
	public void setLayer(int index, Icon icon){
		layers.set(index, icon);
	}
	
	public void removeLayer(int index){
		layers.remove(index);
	}

}
