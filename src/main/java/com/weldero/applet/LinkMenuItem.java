/*
 * A menu entry bound to a URL: choosing it either asks the applet context to show the URL or
 * passes the URL and a target to a named JavaScript function in the page. It is disabled when the
 * URL is null.
 */
package com.weldero.applet;

import java.applet.Applet;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import netscape.javascript.JSObject;

public class LinkMenuItem extends MenuItem {

	// =============================== CLASSES

	class LinkMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (fURL == null) {
				return;
			}
			System.out.println(fURL);
			// A null or empty callback means direct navigation: Shift forces a new window, and
			// otherwise the stored target or the context's default is used.
			if (fCallback == null || fCallback.length() == 0) {
				if ((event.SHIFT_MASK & event.getModifiers()) == event.SHIFT_MASK) {
					fApplet.getAppletContext().showDocument(fURL, "_blank");
				} else {
					if (fTarget == null) {
						fApplet.getAppletContext().showDocument(fURL);
					} else {
						fApplet.getAppletContext().showDocument(fURL, fTarget);
					}
				}
			} else {
				// The JavaScript function receives the URL string and a target name, which is
				// "_blank" with Shift and empty when no target was given.
				JSObject window = JSObject.getWindow(fApplet);
				Object[] args = new Object[2];
				args[0] = fURL.toString();
				if ((event.SHIFT_MASK & event.getModifiers()) == event.SHIFT_MASK) {
					args[1] = "_blank";
				} else {
					if (fTarget == null) {
						args[1] = "";
					} else {
						args[1] = fTarget;
					}
				}
				window.call(fCallback, args);
			}
		}
	}

	// =============================== DATA

	protected String fTarget, fCallback;
	protected URL fURL;
	protected Applet fApplet;

	// =============================== CONSTRUCTION

	public LinkMenuItem(String name, URL url, Applet applet, String callback) {
		super(name);
		fURL = url;
		fApplet = applet;
		fCallback = callback;
		setEnabled(fURL != null);
		addActionListener(new LinkMenuItemActionListener());
	}

	public LinkMenuItem(String name, URL url, String target, Applet applet, String callback) {
		// The target is set after the delegated constructor, so it is in place before any action
		// can fire.
		this(name, url, applet, callback);
		fTarget = target;
	}

}
