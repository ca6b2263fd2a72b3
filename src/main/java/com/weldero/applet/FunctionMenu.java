/*
 * Shows a popup menu for a numeric id; each menu is fetched once from a server and then cached by
 * id in fFunctionMenus. The reply is read as alternating key and value lines, and keys "0",
 * "0.URL", "0.0" and so on become a menu tree through buildPopMenu and the recursive buildSubMenu.
 * init must run before show, because show builds the request from the fields init sets.
 */
package com.weldero.applet;

import java.applet.Applet;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/*
 * Function Menu
 */
public class FunctionMenu extends Applet {

    static final String kMenuSeparator = "-";
    static final String kSubMenuSeparator = ".";
    static final String kMenuURL = ".URL";

    protected Hashtable fFunctionMenus;
    protected String fFunctionsURL;
    protected String fNextURL;
    protected String fMenuCallback;

    public FunctionMenu() {
	fFunctionMenus = new Hashtable();
    }

    /**
     * Returns an empty string in every case, whether the menu was shown or building it failed.
     */
    public String show(int x, int y, int id, String extra_args) {
	Integer key = new Integer(id);
	PopupMenu menu = (PopupMenu)fFunctionMenus.get(key);
	if(menu == null) {
	    try {
		URL url;
		Hashtable properties = new Hashtable();
		// With functionsURL "menu?id=", id 7, nextURL "home" and extra_args "&x=1", this gives
		// "menu?id=7&nextURL=home&x=1".
		String spec = fFunctionsURL + id + "&nextURL=" + fNextURL + extra_args;
		try {
		    url = new URL(spec);
		} catch(MalformedURLException e1) {
		    try {
			url = new URL(getDocumentBase(), spec);
		    } catch(MalformedURLException e2) {
			System.err.println("Parameter \"" + spec + "\" is not a URL.");
			return "";
		    }
		}
		try(BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
		    for(String propertyKey = in.readLine(); propertyKey != null; propertyKey = in.readLine()) {
			// Lines are taken in pairs; with an odd count the last key gets a null value,
			// Hashtable throws on it, and nothing is cached.
			String propertyValue = in.readLine();
			properties.put(propertyKey, propertyValue);
		    }
		}

		menu = buildPopMenu(properties);
		// Because of this cache, later calls for the same id reuse this menu even when extra_args
		// differ.
		fFunctionMenus.put(key, menu);
		add(menu);

	    } catch(Exception e) {
		e.printStackTrace(System.err);
		return "";
	    }

	}

	getAppletContext().showStatus("");
	menu.show(this, x, y);
	return "";
    }

    protected void buildSubMenu(Menu menu, Hashtable properties, String path) {
	try {
	    int i = 0;
	    do {
		String key = path + i;
		String label = (String)properties.get(key);
		if(label == null)
		    break;
		String link = (String)properties.get(key + kMenuURL);
		if(link == null) {
		    // A URL-less "-" becomes an item with no link; any other URL-less label becomes a
		    // submenu filled from keys under its key plus a dot, and it is kept even when empty.
		    if(label.equals(kMenuSeparator)) {
			menu.add(new LinkMenuItem(label, null, this, fMenuCallback));
		    } else {
			Menu subMenu = new Menu(label);
			menu.add(subMenu);
			buildSubMenu(subMenu, properties, key + kSubMenuSeparator);
		    }
		} else {
		    URL url = new URL(getDocumentBase(), link);
		    menu.add(new LinkMenuItem(label, url, this, fMenuCallback));
		}
		i++;
	    } while(true);
	} catch(Exception e) {
	    // A failure such as a malformed link ends this level early, and the items already added
	    // stay.
	    e.printStackTrace(System.err);
	}
    }

    protected PopupMenu buildPopMenu(Hashtable properties) {
	PopupMenu menu = new PopupMenu();
	try {
	    int i = 0;
	    do {
		String key = String.valueOf(i);
		String label = (String)properties.get(key);
		if(label == null)
		    break;
		String link = (String)properties.get(key + kMenuURL);
		if(link == null) {
		    if(label.equals(kMenuSeparator)) {
			menu.add(new LinkMenuItem(label, null, this, fMenuCallback));
		    } else {
			Menu subMenu = new Menu(label);
			menu.add(subMenu);
			buildSubMenu(subMenu, properties, key + kSubMenuSeparator);
		    }
		} else {
		    URL url = new URL(getDocumentBase(), link);
		    menu.add(new LinkMenuItem(label, url, this, fMenuCallback));
		}
		i++;
	    } while(true);
	} catch(Exception e) {
	    e.printStackTrace(System.err);
	}

	return menu;
    }

    public void init() {
	fFunctionsURL = AppletUtil.getParameter(this, "functionsURL");
	fNextURL = AppletUtil.getParameter(this, "nextURL");
	fMenuCallback = AppletUtil.getParameter(this, "callback", "");
    }
}
