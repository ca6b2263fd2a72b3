/*
 * Scrolls a list of headlines vertically through a one-line strip, each with an optional coloured
 * source label and an optional link URL. Callers queue entries with addHeadline, then call init to
 * set timings and build the popup menu, then call start to launch the animation thread. run moves
 * the shared baseline fY up one pixel per tick and switches to the next entry once the text leaves
 * the top, while paint centres, truncates and draws it. The mouse listeners set fMouseOver, which
 * holds the thread at the rest position and drives the underline, cursor and status text.
 */
package com.weldero.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;
import java.util.Vector;

public class Headliner extends Component implements Runnable {

	// =============================== CLASSES

	class HeadlinerActionListener implements ActionListener {
		/**
		 * Handles the popup menu choices built in init; the open items use the headline shown now,
		 * and the view-all items use the single URL passed to init.
		 */
		public void actionPerformed(ActionEvent event) {
			String command = event.getActionCommand();
			if (command.equals(OPEN_COMMAND)){
				fApplet.getAppletContext().showDocument(fURL);
			} else if (command.equals(OPEN_IN_NEW_WINDOW_COMMAND)) {
				fApplet.getAppletContext().showDocument(fURL, kNewWindowTarget);
			} else if (command.equals(VIEW_ALL_COMMAND)){
				fApplet.getAppletContext().showDocument(fViewAllURL);
			} else if (command.equals(VIEW_ALL_IN_NEW_WINDOW_COMMAND)) {
				fApplet.getAppletContext().showDocument(fViewAllURL, kNewWindowTarget);
			}
		}
	}

	static class HeadlinerMouseAdapter extends MouseAdapter {
		/**
		 * Entries to the right of the widest headline are ignored, so empty space past the text
		 * never counts as hovering.
		 */
		public void mouseEntered(MouseEvent event) {
			if (event.getX() > headliner.fMaxDisplayWidth) {
				return;
			}
			headliner.fMouseOver = true;
			if (headliner.fURL != null) {
				headliner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				headliner.fApplet.showStatus(headliner.fURL == null ? null : headliner.fURL.toString());
			}
			headliner.repaint();
		}
		public void mouseExited(MouseEvent event) {
			headliner.fMouseOver = false;
			// The animator may have suspended itself at the rest position while hovered; resuming
			// it lets scrolling continue.
			if (headliner.fAnimator != null) {
				headliner.fAnimator.resume();
			}
			headliner.setCursor(Cursor.getDefaultCursor());
			headliner.fApplet.showStatus(null);
			headliner.repaint();
		}
		/**
		 * Both press and release are checked because the popup trigger comes on press on some
		 * platforms and on release on others.
		 */
		public void mousePressed(MouseEvent event) {
			headliner.showPopupMenu(event);
		}
		public void mouseReleased(MouseEvent event) {
			// A release that opened the popup must not also follow the link; otherwise it opens
			// the current headline, in a new window when Shift is held.
			if (headliner.showPopupMenu(event)) {
				return;
			}
			if (headliner.fURL != null) {
				if (event.isShiftDown()) {
					headliner.fApplet.getAppletContext().showDocument(headliner.fURL, kNewWindowTarget);
				} else {
					headliner.fApplet.getAppletContext().showDocument(headliner.fURL);
				}
			}
		}
		private Headliner headliner;
		HeadlinerMouseAdapter(Headliner headliner) {
			this.headliner = headliner;
		}
	}

	static class HeadlinerMouseMotionAdapter extends MouseMotionAdapter {
		/**
		 * Tracks hover by crossing fMaxDisplayWidth inside the component, so hover turns off past
		 * the end of the widest text without leaving the component.
		 */
		public void mouseMoved(MouseEvent event) {
			if (headliner.fMouseOver) {
				if (event.getX() > headliner.fMaxDisplayWidth) {
					headliner.fMouseOver = false;
					if (headliner.fAnimator != null) {
						headliner.fAnimator.resume();
					}
					headliner.setCursor(Cursor.getDefaultCursor());
					headliner.fApplet.showStatus(null);
					headliner.repaint();
				}
			} else if (event.getX() <= headliner.fMaxDisplayWidth) {
				headliner.fMouseOver = true;
				if (headliner.fURL != null) {
					headliner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					headliner.fApplet.showStatus(headliner.fURL == null ? null : headliner.fURL.toString());
				}
				headliner.repaint();
			}
		}
		private Headliner headliner;
		HeadlinerMouseMotionAdapter(Headliner headliner) {
			this.headliner = headliner;
		}
	}

	// =============================== CONSTANTS

	public static final String kEllipsis = "...";

	public static final String kNewWindowTarget = "_blank";

	public static final String kSeparator = ": ";

	public static final String OPEN_COMMAND = "open";
	public static final String OPEN_IN_NEW_WINDOW_COMMAND = "openInNewWindow";

	public static final String VIEW_ALL_COMMAND = "viewAll";
	public static final String VIEW_ALL_IN_NEW_WINDOW_COMMAND = "viewAllInNewWindow";

	// =============================== DATA

	protected int fPauseY, fY, fNdx, fPauseSleep = 3000, fScrollSleep;
	/**
	 * The previous and next sources let paint hold a shared source label still while the headlines
	 * move past it.
	 */
	protected String fSource, fPreviousSource, fNextSource, fHeadline;
	protected URL fURL, fViewAllURL;
	/**
	 * Parallel vectors that share one index per entry; fCount holds their common size.
	 */
	protected Vector fSources = new Vector();
	protected Vector fHeadlines = new Vector();
	protected Vector fURLs = new Vector();
	protected int fCount;
	protected Color fSourceForegroundColor = Color.red;
	protected Color fTickerForegroundColor = Color.black;  
	protected Color fMouseOverColor = Color.blue;
	protected boolean fMouseOver = false;
	protected FontMetrics fFontMetrics;
	protected Applet fApplet;
	protected Dimension fSize;
	protected int fPrefWidth;
	/**
	 * Widest headline-plus-source width added so far, in pixels; it sets the hover limit and caps
	 * the reported width.
	 */
	protected int fMaxDisplayWidth;
	protected Thread fAnimator;
	protected HeadlinerActionListener fHeadlinerActionListener;
	protected PopupMenu fPopupMenu = new PopupMenu();

	// =============================== CONSTRUCTION

	public Headliner(Color sourceForegroundColor, Color tickerForegroundColor, Color mouseOverColor, Font font, Applet applet) {
		setFont(font);
		fFontMetrics = getFontMetrics(getFont());
		fApplet = applet;
		fHeadlinerActionListener = new HeadlinerActionListener();
		fMouseOverColor = mouseOverColor;
		fSourceForegroundColor = sourceForegroundColor;
		fTickerForegroundColor = tickerForegroundColor;
		addMouseListener(new HeadlinerMouseAdapter(this));
		addMouseMotionListener(new HeadlinerMouseMotionAdapter(this));
	}

	// =============================== INITIALIZATION

	public void addHeadline(String source, String headline, URL url) {
		// The separator is appended only to a non-null source, so measuring and drawing include
		// it; a null source means the headline is drawn at x 0 with no label.
		if (source != null) {
			source += kSeparator;
		}
		fSources.addElement(source);
		fHeadlines.addElement(headline);
		fURLs.addElement(url);
		String string = headline;
		if (source != null) {
			string += source;
		}
		int width = fFontMetrics.stringWidth(string);
		// The width only grows, so after entries 120, 200 and 150 pixels wide it holds 200.
		if (fMaxDisplayWidth < width) {
			fMaxDisplayWidth = width;
		}
		fCount++;
	}

	public void init(int pauseSleep, int scrollSleep, String openLabel, String openInNewWindowLabel, URL viewAllURL, String viewAllLabel, String viewAllInNewWindowLabel) {
		// With no headlines, no state is set and no menu is built; run and paint also return early
		// when fCount is 0.
		if (fCount == 0) {
			return;
		}
		fPauseSleep = pauseSleep;
		fScrollSleep = scrollSleep;
		// Index fCount - 1 is the last entry, so the first headline's previous neighbour wraps
		// around; with three entries previous is index 2 and next is index 1, and with one entry
		// both are index 0.
		fPreviousSource = (String) fSources.elementAt((fCount - 1) % fCount);
		fHeadline = (String) fHeadlines.elementAt(0);
		fSource = (String) fSources.elementAt(0);
		fURL = (URL) fURLs.elementAt(0);
		fNextSource = (String) fSources.elementAt((0 + 1) % fCount);
		MenuItem open = new MenuItem(openLabel);
		open.setActionCommand(OPEN_COMMAND);
		open.addActionListener(fHeadlinerActionListener);
		fPopupMenu.add(open);
		MenuItem openInNewWindow = new MenuItem(openInNewWindowLabel);
		openInNewWindow.setActionCommand(OPEN_IN_NEW_WINDOW_COMMAND);
		openInNewWindow.addActionListener(fHeadlinerActionListener);
		fPopupMenu.add(openInNewWindow);
		fViewAllURL = viewAllURL;
		if (fViewAllURL != null) {
			fPopupMenu.addSeparator();
			MenuItem viewAll = new MenuItem(viewAllLabel);
			viewAll.setActionCommand(VIEW_ALL_COMMAND);
			viewAll.addActionListener(fHeadlinerActionListener);
			fPopupMenu.add(viewAll);
			MenuItem viewAllInNewWindow = new MenuItem(viewAllInNewWindowLabel);
			viewAllInNewWindow.setActionCommand(VIEW_ALL_IN_NEW_WINDOW_COMMAND);
			viewAllInNewWindow.addActionListener(fHeadlinerActionListener);
			fPopupMenu.add(viewAllInNewWindow);
		}
		// The popup has to be attached to this component before show can place it over it.
		add(fPopupMenu);
	}

	/**
	 * This is the width the host asks for; getMinimumSize never reports more than
	 * fMaxDisplayWidth.
	 */
	public void setWidth(int width) {
		fPrefWidth = width;
	}

	public void start() {
		// Calling start again while the thread runs keeps the one thread; stop clears fAnimator so
		// a later start makes a new thread.
		if (fAnimator == null) {
			fAnimator = new Thread(this); 
			fAnimator.start();
		}
	}

	public void stop() { 
		if (fAnimator != null) {
			fAnimator.stop();
			fAnimator = null;
		}
	}

	// =============================== RUN METHOD

	public void run() {
		if (fCount == 0) {
			return;
		}
		while (true) {
			try {
				// At the rest position the thread waits fPauseSleep; at every other position it
				// waits fScrollSleep per one-pixel step.
				Thread.sleep(fY == fPauseY ? fPauseSleep : fScrollSleep);
			} catch (InterruptedException e) {
			}
			// Suspends only at the rest position, so a hovered headline holds still and can be
			// read; the mouse listeners resume the thread when hover ends.
			if (fMouseOver && fY == fPauseY) {
				fAnimator.suspend();
			} 
			fY--;
			// When the baseline is above -maxDescent, even the descenders are off the top. The
			// next entry then loads with wrap-around, and its baseline is placed maxAscent below
			// the bottom edge, fully hidden, so it scrolls up into view.
			if (fY < -fFontMetrics.getMaxDescent()) {
				fPreviousSource = fSource;
				fNdx = (fNdx + 1) % fCount;
				fHeadline = (String) fHeadlines.elementAt(fNdx);
				fSource = (String) fSources.elementAt(fNdx);
				fURL = (URL) fURLs.elementAt(fNdx);
				fNextSource = (String) fSources.elementAt((fNdx + 1) % fCount);
				fY = getSize().height + fFontMetrics.getMaxAscent();
				// The link under the pointer has changed, so cursor and status follow the new
				// entry's URL while hovered.
				if (fMouseOver) {
					if (fURL == null) {
						setCursor(Cursor.getDefaultCursor());
						fApplet.showStatus(null);
					} else {
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						fApplet.showStatus(fURL.toString());
					}
				}
			}
			repaint();
		}
	}

	// =============================== PAINT METHODS

	public Dimension getMinimumSize() {
		// Width is the smaller of the requested width and the widest headline; before setWidth is
		// called fPrefWidth is 0, so the width is 0. Height is one line of the font.
		FontMetrics fontMetrics = getFontMetrics(getFont());
		if (fPrefWidth > fMaxDisplayWidth) {
			return new Dimension(fMaxDisplayWidth, fontMetrics.getHeight());
		} else {
			return new Dimension(fPrefWidth, fontMetrics.getHeight());
		}
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public void paint(Graphics graphics) {
		Dimension size = getSize();
		String ellipsis = "";
		String headline = fHeadline;
		int width = 0;
		if (fCount == 0) {
			return;
		}
		// Recomputes the centred baseline whenever the size changes: with height 20, font height
		// 14 and ascent 11 it is (20 - 14) / 2 + 11 = 14. A headline at rest moves to the new
		// position; since fY and fPauseY both start at 0, the first paint puts the first headline
		// at rest.
		if (!size.equals(fSize)) {
			int y = ((size.height - fFontMetrics.getHeight()) / 2) + fFontMetrics.getAscent();
			if (fY == fPauseY) {
				fY = y;
			}
			fPauseY = y;
			fSize = size;
		}
		// When source plus headline overflow, the headline is cut and gets an ellipsis. length
		// grows until the first length characters reach the available width, and one fewer is
		// kept; with 10-pixel characters and 50 pixels free it keeps 4.
		if (fFontMetrics.stringWidth(fSource == null ? headline : fSource + headline) > size.width) {
			char[] string = headline.toCharArray();
			int length = 0;
			int available = size.width - fFontMetrics.stringWidth(fSource == null ? kEllipsis : fSource + kEllipsis);
			while (fFontMetrics.charsWidth(string, 0, ++length) < available)
				;
			ellipsis = kEllipsis;
			headline = String.valueOf(string, 0, length - 1) + ellipsis;
		}
		graphics.clearRect(0, 0, size.width, size.height);
		if (fSource != null) {
			int source_y = fY;
			width = fFontMetrics.stringWidth(fSource);
			// the source stays put while it is shared with the neighbouring headline
			if (source_y <= fPauseY && fSource.equals(fNextSource) || source_y > fPauseY && fSource.equals(fPreviousSource)) {
				source_y = fPauseY;
			}
			graphics.setColor(fSourceForegroundColor);
			graphics.drawString(fSource, 0, source_y);
		}
		// A hovered linked headline is underlined one pixel below the baseline, from the end of
		// the source label to the end of the headline text.
		if (fMouseOver && fURL != null) {
			graphics.setColor(fMouseOverColor);
			int n = width + fFontMetrics.stringWidth(headline);
			graphics.drawLine(width, fY + 1, n, fY + 1);
		} else {
			graphics.setColor(fTickerForegroundColor);
		}
		graphics.drawString(headline, width, fY);
	}

	// =============================== OTHER METHODS

	public boolean showPopupMenu(MouseEvent event) {
		// Items 0 and 1 are the open entries added by init, so this relies on init having run with
		// at least one headline; they are disabled when the current entry has no URL. The return
		// value tells callers whether to skip link handling.
		boolean popupTrigger = event.isPopupTrigger();
		if (popupTrigger) {
			fPopupMenu.getItem(0).setEnabled(fURL != null);
			fPopupMenu.getItem(1).setEnabled(fURL != null);
			fPopupMenu.show(this, event.getX(), event.getY());
		}
		return popupTrigger;
	}

}
