/*
 * Builds a one-row bar from page parameters, with a Headliner in the first cell taking the spare
 * width and a row of link menus after it. init reads colors and the font first, because the menu
 * bar and the Headliner are created from those values, and then places both in a GridBagLayout.
 * Menus come from dotted numeric parameter names: "0" is a top-level title, "0.0" is its first
 * entry, and "0.0.url" and "0.0.target" give that entry's link, nested to any depth through
 * buildMenu. start and stop pass through to the Headliner, and painting goes through an off-screen
 * image that is rebuilt when the size changes.
 */
package com.weldero.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Menu;
import java.awt.Panel;
import java.net.URL;

/*
 * Dashboard
 */
public class Dashboard extends Applet
{
    /**
     * Off-screen image that paint draws into; it is recreated together with fSize on each size
     * change.
     */
    protected Image fImageBuffer;
    protected Color fMenuMouseOverColor;
    protected Color fTickerMouseOverColor;
    protected Dimension fSize;
    protected Headliner fHeadliner;
    protected Panel fLinkMenuBar;
    /**
     * Value of the "callback" parameter, or an empty string, passed to every LinkMenuItem.
     */
    protected String fMenuCallback;

    public Dashboard() {
	fMenuMouseOverColor = Color.red;
	fTickerMouseOverColor = Color.red;
    }

    public void init() {
	GridBagConstraints c = new GridBagConstraints();
	GridBagLayout l = new GridBagLayout();

        fMenuCallback = AppletUtil.getParameter(this, "callback", "");
	setBackground(AppletUtil.getColorParameter(this, "bgColor", Color.white));
	Font defaultFont = new Font("Helvetica", Font.PLAIN, 11);
	setFont(AppletUtil.getFontParameter(this, "font", defaultFont));
	setForeground(AppletUtil.getColorParameter(this, "fgColor", Color.black));
	// The constructor's red is the default here, so these lines must run before createLinkMenuBar
	// and createHeadliner read the fields.
	fMenuMouseOverColor = AppletUtil.getColorParameter(this, "menuMouseOverColor", fMenuMouseOverColor);
	fTickerMouseOverColor = AppletUtil.getColorParameter(this, "tickerMouseOverColor", fTickerMouseOverColor);
	fLinkMenuBar = createLinkMenuBar();
	fHeadliner = createHeadliner();
	setLayout(l);

	// The headliner takes the cell before the last one and, with weightx 1, takes up the extra
	// width.
	c.gridwidth = GridBagConstraints.RELATIVE;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.WEST;
	c.weightx = 1.0D;
	l.setConstraints(fHeadliner, c);
	add(fHeadliner);

	c.gridwidth = GridBagConstraints.REMAINDER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 0.0D;
	l.setConstraints(fLinkMenuBar, c);
	add(fLinkMenuBar);
        Dimension linkMenuSize = fLinkMenuBar.getPreferredSize();
	// The Headliner gets whatever width the menu bar does not need; a 600 pixel applet with a 150
	// pixel menu bar leaves 450.
	fHeadliner.setWidth(getSize().width - linkMenuSize.width);
    }

    public void start() {
	fHeadliner.start();
    }

    public void stop() {
	fHeadliner.stop();
    }

    protected Panel createLinkMenuBar() {
	// Any value other than CENTER or LEFT, in any case, right-aligns the bar.
	String align = AppletUtil.getParameter(this, "align", "RIGHT").toUpperCase();
	Panel menuBar = null;
	if("CENTER".equals(align)) {
	    menuBar = new Panel(new FlowLayout(FlowLayout.CENTER));
	} else if("LEFT".equals(align)) {
	    menuBar = new Panel(new FlowLayout(FlowLayout.LEFT));
	} else {
	    menuBar = new Panel(new FlowLayout(FlowLayout.RIGHT));
	}
	// Numbering stops at the first missing index, so with "0", "1" and "3" set, only the first two
	// menus are read.
	for(int i = 0; ; i++) {
	    String s = AppletUtil.getParameter(this, String.valueOf(i));
	    if(s == null)
		break;
	    LinkMenu m = new LinkMenu(s, fMenuMouseOverColor);
	    int j;
	    for(j = 0; ; j++) {
		s = AppletUtil.getParameter(this, i + "." + j);
		if(s == null)
		    break;
		URL url = AppletUtil.getURLParameter(this, i + "." + j + ".url", null);
		if(url == null) {
		    // An entry without a usable URL becomes a submenu if it has children such as "0.0.0";
		    // otherwise it becomes an item with no link.
		    Menu subMenu = buildMenu(s, i + "." + j + ".");
		    if(subMenu == null) {
			m.addMenuItem(new LinkMenuItem(s, null, this, fMenuCallback));
		    } else {
			m.addMenuItem(subMenu);
		    }
		} else {
		    String target = AppletUtil.getParameter(this, i + "." + j + ".target");
		    if(target == null) {
			m.addMenuItem(new LinkMenuItem(s, url, this, fMenuCallback));
		    } else {
			m.addMenuItem(new LinkMenuItem(s, url, target, this, fMenuCallback));
		    }
		}
	    }

	    // A title with no entries, such as "1" set without "1.0", is left out of the bar.
	    if(j > 0)
		menuBar.add(m);
	}

	return menuBar;
    }

    protected Menu buildMenu(String root, String path) {
	Menu menu = new Menu(root);
	int i = 0;
	do {
	    String key = path + i;
	    String label = AppletUtil.getParameter(this, key);
	    if(label == null)
		break;
	    URL url = AppletUtil.getURLParameter(this, key + ".url", null);
	    if(url == null) {
		Menu subMenu = buildMenu(label, key + ".");
		if(subMenu == null) {
		    menu.add(new LinkMenuItem(label, null, this, fMenuCallback));
		} else {
		    menu.add(subMenu);
		}
	    } else {
		String target = AppletUtil.getParameter(this, key + ".target");
		if(target == null) {
		    menu.add(new LinkMenuItem(label, url, this, fMenuCallback));
		} else {
		    menu.add(new LinkMenuItem(label, url, target, this, fMenuCallback));
		}
	    }
	    i++;
	} while(true);
	// Null tells the caller that this path has no children, so the label is added as a plain item
	// instead of an empty submenu.
	if(i == 0)
	    menu = null;
	return menu;
    }

    public Headliner createHeadliner() {
	Headliner headliner = new Headliner(AppletUtil.getColorParameter(this, "sourceTickerForegroundColor", Color.red), AppletUtil.getColorParameter(this, "tickerForegroundColor", Color.black), fTickerMouseOverColor, AppletUtil.getFontParameter(this, "font", new Font("Helvetica", Font.PLAIN, 11)), this);
	for(int i = 0; ; i++) {
	    String headline = AppletUtil.getParameter(this, "headline." + i);
	    if(headline == null)
		break;
	    headliner.addHeadline(AppletUtil.getParameter(this, "source." + i), headline, AppletUtil.getURLParameter(this, "url." + i, null));
	}

	headliner.init(AppletUtil.getIntParameter(this, "pauseSleep", 3000), AppletUtil.getIntParameter(this, "scrollSleep", 20), AppletUtil.getParameter(this, "openLabel", "Open"), AppletUtil.getParameter(this, "openInNewWindowLabel", "Open in New Window"), AppletUtil.getURLParameter(this, "viewAllURL", null), AppletUtil.getParameter(this, "viewAllLabel", "View All"), AppletUtil.getParameter(this, "viewAllInNewWindowLabel", "View All in New Window"));
	return headliner;
    }

    public void paint(Graphics g) {
	Dimension newSize = getSize();
	// Dimension.equals is false for a null fSize, so the first paint always sizes the Headliner
	// and creates the buffer.
	if(!newSize.equals(fSize)) {
	    Dimension linkMenuSize = fLinkMenuBar.getPreferredSize();
	    fHeadliner.setWidth(newSize.width - linkMenuSize.width);
	    fSize = newSize;
	    fImageBuffer = createImage(newSize.width, newSize.height);
	}
	Graphics og = fImageBuffer.getGraphics();
	og.clearRect(0, 0, newSize.width, newSize.height);
	og.setColor(getForeground());
	og.setFont(getFont());
	// Child components are painted into the buffer, and then the whole image is copied to the
	// screen in one step.
	super.paint(og);
	g.drawImage(fImageBuffer, 0, 0, null);
	og.dispose();
    }

    public void update(Graphics g) {
	// Skips the clearing that Component.update does, because paint already covers the whole area
	// from the buffer.
	paint(g);
    }

    public void setSize(int width, int height) {
	super.setSize(width, height);
	// Validates at once so the layout follows the new size.
	super.validate();
    }
}
