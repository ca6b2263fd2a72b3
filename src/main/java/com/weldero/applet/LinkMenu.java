/*
 * Draws a text label followed by a small downward triangle, and opens the wrapped popup menu below
 * the component when clicked, colouring the label while hovered. The menu's own label is the
 * visible text, and entries are appended through addMenuItem.
 */
package com.weldero.applet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class LinkMenu extends Component {

	// =============================== STATICS

	protected static final boolean kIsMac = (System.getProperty("os.name").equals("Mac OS")); 

	// =============================== CLASSES

	static class LinkMenuMouseAdapter extends MouseAdapter {
		public void mouseEntered(MouseEvent event) {
			menu.fMouseOver = true;
			menu.repaint();
		}
		public void mouseExited(MouseEvent event) {
			menu.fMouseOver = false;
			menu.repaint();
		}
		public void mousePressed(MouseEvent event) {
			// On Mac OS the menu opens on mouse press and elsewhere on click; popup-trigger events
			// are skipped in both cases.
			if (kIsMac && !event.isPopupTrigger()) {
				menu.showMenu();
			}
		}
		public void mouseClicked(MouseEvent event) {
			if (!kIsMac && !event.isPopupTrigger()) {
				menu.showMenu();
			}
		}
		private LinkMenu menu;
		LinkMenuMouseAdapter(LinkMenu menu) {
			this.menu = menu;
		}
	}

	// =============================== DATA

	protected PopupMenu fPopupMenu;
	protected boolean fMouseOver = false;
	protected Color fMouseOverColor;
	protected Polygon fTriangle;

	// =============================== CONSTRUCTION

	public LinkMenu(String name, Color mouseOverColor) {
		fMouseOverColor = mouseOverColor;
		fPopupMenu = new PopupMenu(name);
		add(fPopupMenu);
		addMouseListener(new LinkMenuMouseAdapter(this));
	}

	// =============================== PUBLIC METHODS

	public void addMenuItem(MenuItem menuItem) {
		fPopupMenu.add(menuItem);
	}

	// =============================== PROTECTED METHODS

	protected Polygon getTriangle() {
		// The triangle is 6 pixels wide and 3 tall, points down, sits 1 pixel right of the label
		// and is centred vertically. It is built once from the size at first use and does not move
		// after later resizes.
		if (fTriangle == null) {
			int w = 3, h = 3;
			int[] x = {0, w * 2, w};
			int[] y = {0, 0, h};
			fTriangle = new Polygon(x, y, 3);
			FontMetrics fontMetrics = getFontMetrics(getFont());
			fTriangle.translate(fontMetrics.stringWidth(fPopupMenu.getLabel()) + 1, (getSize().height - h) / 2);
		}
		return fTriangle;
	}

	protected void showMenu() {
		// Opening at the bottom-left corner drops the menu just below the label.
		fPopupMenu.show(this, 0, getSize().height);
	}

	// =============================== COMPONENT PAINT METHODS

	public Dimension getMinimumSize() {
		FontMetrics fontMetrics = getFontMetrics(getFont());
		// The 12 extra pixels leave room for the 1-pixel gap and the 6-pixel triangle after the
		// label.
		return new Dimension(fontMetrics.stringWidth(fPopupMenu.getLabel()) + 12, fontMetrics.getHeight());
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public void paint(Graphics graphics) {
		FontMetrics fontMetrics = getFontMetrics(getFont());
		graphics.setColor(fMouseOver ? fMouseOverColor : getForeground());
		graphics.setFont(getFont());
		graphics.drawString(fPopupMenu.getLabel(), 0, fontMetrics.getAscent());
		graphics.fillPolygon(getTriangle());
	}

}
