/*
 * Tests icon composites and two small Swing helpers by painting icons into an ARGB image and
 * reading back single pixels. square makes a solid icon of a given size and colour, and paint
 * renders an icon at the origin of a fresh, fully transparent image, so a pixel value of 0 means
 * nothing was drawn there.
 */
package com.ur.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.Test;

public class SwingTest {

	private static final int RED = 0xFFFF0000;
	private static final int GREEN = 0xFF00FF00;
	private static final int BLUE = 0xFF0000FF;

	private static Icon square(final int width, final int height, final int argb) {
		return new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(new Color(argb, true));
				g.fillRect(x, y, width, height);
			}
			public int getIconWidth() { return width; }
			public int getIconHeight() { return height; }
		};
	}

	private static BufferedImage paint(Icon icon, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return image;
	}

	@Test
	public void compoundIconPutsItsScriptsAtTheRightCorners() {
		// The large icon is the base and the two small ones sit at its top-right and bottom-right
		// corners: on a 10-pixel base a 3-pixel icon covers x 7 to 9, so x 6 or y 6 still shows
		// the base.
		CompoundIcon icon = new CompoundIcon(square(10, 10, RED), square(3, 3, BLUE), square(3, 3, GREEN));
		assertEquals(10, icon.getIconWidth());
		BufferedImage image = paint(icon, 10, 10);
		assertEquals(RED, image.getRGB(1, 1));
		assertEquals(BLUE, image.getRGB(7, 0));
		assertEquals(RED, image.getRGB(6, 0));
		assertEquals(GREEN, image.getRGB(9, 9));
		assertEquals(GREEN, image.getRGB(7, 7));
		assertEquals(RED, image.getRGB(7, 6));
	}

	@Test
	public void layersArePaintedInOrder() {
		// Layers paint in the order given, so the later, smaller layer shows over the first, and
		// an added full-size layer covers both.
		LayeredIcon icon = new LayeredIcon(square(4, 4, RED), square(2, 2, BLUE));
		assertEquals(4, icon.getIconWidth());
		BufferedImage image = paint(icon, 4, 4);
		assertEquals(BLUE, image.getRGB(1, 1));
		assertEquals(RED, image.getRGB(3, 3));
		icon.addLayer(square(4, 4, GREEN));
		assertEquals(GREEN, paint(icon, 4, 4).getRGB(1, 1));
	}

	@Test
	public void sizedAndTwoIconsCentreTheirIcons() {
		// A 3-pixel icon centred in 9 starts at (9 - 3) / 2 = 3 and covers 3 to 5, leaving 2 and 6
		// empty.
		BufferedImage sized = paint(new SizedIcon(square(3, 3, RED), 9, 9), 9, 9);
		assertEquals(0, sized.getRGB(2, 2));
		assertEquals(RED, sized.getRGB(3, 3));
		assertEquals(RED, sized.getRGB(5, 5));
		assertEquals(0, sized.getRGB(6, 6));

		// The 8 by 4 area splits into two 4-pixel halves, each centring its 2-pixel icon at offset
		// 1: red at x 1 to 2, blue at x 5 to 6, both at y 1 to 2.
		BufferedImage two = paint(new TwoIcons(square(2, 2, RED), square(2, 2, BLUE), 8, 4), 8, 4);
		assertEquals(0, two.getRGB(0, 1));
		assertEquals(RED, two.getRGB(1, 1));
		assertEquals(RED, two.getRGB(2, 2));
		assertEquals(0, two.getRGB(3, 1));
		assertEquals(BLUE, two.getRGB(5, 1));
		assertEquals(BLUE, two.getRGB(6, 2));
		assertEquals(0, two.getRGB(7, 1));
	}

	@Test
	public void aNullIconPaintsNothing() {
		for (Icon each : Arrays.asList(new SizedIcon(null, 4, 4), new TwoIcons(null, null, 4, 4), new CompoundIcon(null))) {
			BufferedImage image = paint(each, 4, 4);
			for (int x = 0; x < 4; x++) {
				for (int y = 0; y < 4; y++) {
					assertEquals(0, image.getRGB(x, y));
				}
			}
		}
		// A compound with no base reports zero width.
		assertEquals(0, new CompoundIcon(null).getIconWidth());
	}

	@Test
	public void aListModelIsIteratedButNotChanged() {
		DefaultListModel<String> model = new DefaultListModel<String>();
		model.addElement("a");
		model.addElement("b");
		List<Object> items = new ArrayList<Object>();
		for (Object each : new ListModelAdapter(model)) {
			items.add(each);
		}
		assertEquals(Arrays.<Object>asList("a", "b"), items);
		Iterator<Object> iterator = new ListModelAdapter(model).iterator();
		iterator.next();
		try {
			// The adapter iterates the model, but its iterator refuses remove and leaves both
			// elements in place.
			iterator.remove();
			throw new AssertionError("removed");
		} catch (UnsupportedOperationException e) {
			assertEquals(2, model.getSize());
		}
	}

	@Test
	public void aSecretSwipeCallsBackOnlyPastItsSize() {
		final List<String> swiped = new ArrayList<String>();
		SecretSwipeListener<String> listener = new SecretSwipeListener<String>(item -> swiped.add(item), "panel", 100);
		JLabel source = new JLabel();
		// A drag to x 100 is not past the 100-pixel size, while 101 is, and the callback then
		// receives the item given at construction.
		listener.mouseDragged(new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, 0, 100, 5, 1, false));
		assertTrue(swiped.isEmpty());
		listener.mouseDragged(new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, 0, 101, 5, 1, false));
		assertEquals(Arrays.asList("panel"), swiped);
	}
}
