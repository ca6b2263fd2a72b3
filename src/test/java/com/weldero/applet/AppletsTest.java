/*
 * Each applet is hosted by Browser from a page.html written into a temporary folder, and the tests
 * check the applet's fields and what Browser prints. capture and release swap System.out and
 * System.err for byte buffers around every test. lastLine can then read the latest showDocument,
 * showStatus or JSObject call, and fReported holds parameter warnings. resolve builds URLs against
 * the same page.html path that page writes. The event helpers dispatch AWT events on the test
 * thread and read the line each event printed.
 */
package com.weldero.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import browser.Browser;

/**
 * Each applet is hosted by the stand-in browser from a page that the test writes; what the host
 * is asked to show, and what the page's window is called with, is read from standard output.
 */
public class AppletsTest {

	/**
	 * TemporaryFolder gives each test a fresh directory, so page.html and functions.txt from one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	/**
	 * JUnit 4 builds a new instance for each test method, so these fields hold the streams as they
	 * were before capture replaces them.
	 */
	protected PrintStream fOut = System.out, fErr = System.err;
	/**
	 * fPrinted collects standard output and fReported standard error; both start empty for each
	 * test.
	 */
	protected ByteArrayOutputStream fPrinted = new ByteArrayOutputStream(), fReported = new ByteArrayOutputStream();

	@Before
	public void capture() {
		// Autoflush makes each println reach the buffer as it is printed, so lastLine sees it
		// right after the event that caused it.
		System.setOut(new PrintStream(fPrinted, true));
		System.setErr(new PrintStream(fReported, true));
	}

	@After
	public void release() {
		// Restoring the streams lets later tests and JUnit's own reporting write to the real
		// console again.
		System.setOut(fOut);
		System.setErr(fErr);
	}

	/**
	 * Writes page.html with the applet and its params, given as name, value, name, value, ...
	 */
	protected Browser page(String code, String... params) throws Exception {
		// Every page uses a fixed 600 by 30 size; the headliner tests pick mouse x positions
		// within this width and y 5 within its height.
		StringBuffer page = new StringBuffer("<applet code=\"").append(code).append("\" width=\"600\" height=\"30\">\n");
		// Params are read in pairs, so an odd count throws at params[i + 1]; ("align", "left")
		// becomes <param name="align" value="left">.
		for (int i = 0; i < params.length; i += 2) {
			page.append("<param name=\"").append(params[i]).append("\" value=\"").append(params[i + 1]).append("\">\n");
		}
		File file = new File(fFolder.getRoot(), "page.html");
		Files.write(file.toPath(), page.append("</applet>\n").toString().getBytes("UTF-8"));
		// Browser reads the file here but does not start the applet, so a test can keep the
		// Browser for call() after open(), as the function menu test does.
		return new Browser(file.getPath());
	}

	protected URL resolve(String link) throws Exception {
		// Resolves the link against the file URL of page.html, the same page Browser takes as
		// document base, so expected URLs match what the applets compute.
		return new URL(new File(fFolder.getRoot(), "page.html").toURI().toURL(), link);
	}

	protected String choose(MenuItem item, int modifiers) {
		// dispatchEvent reaches the item's listeners on this thread before returning, so the line
		// they print is already the last one; SHIFT_MASK is what the tests expect to turn into the
		// _blank target.
		item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand(), modifiers));
		return lastLine();
	}

	protected String lastLine() {
		// \R splits on any line break, and split drops trailing empty strings, so the final
		// element is the last printed line; with nothing printed the result is "".
		String[] lines = fPrinted.toString().split("\\R");
		return lines[lines.length - 1];
	}

	protected void mouse(Headliner headliner, int id, int x, boolean popupTrigger) {
		// clickCount is 1 and modifiers 0; popupTrigger is set per call because platforms differ
		// on whether press or release triggers a popup.
		headliner.dispatchEvent(new MouseEvent(headliner, id, System.currentTimeMillis(), 0, x, 5, 1, popupTrigger));
	}

	@Test
	public void dashboardBuildsLinkMenuBar() throws Exception {
		// Dotted keys address nesting: "0.2.0" is item 0 of item 2 of top menu 0, and ".url" and
		// ".target" attach a link and window. "0.3" has neither a link nor children and is
		// expected disabled.
		Dashboard dashboard = (Dashboard) page("com.weldero.applet.Dashboard", "align", "left",
			"0", "Products", "0.0", "Welders", "0.0.url", "welders.html",
			"0.1", "Widgets", "0.1.url", "http://localhost/widgets.html", "0.1.target", "catalog",
			"0.2", "Parts", "0.2.0", "Tips", "0.2.0.url", "tips.html", "0.2.1", "Nozzles", "0.3", "Coming Soon",
			"1", "Archive", "2", "Support", "2.0", "Contact", "2.0.url", "contact.html").open();
		Panel bar = dashboard.fLinkMenuBar;
		assertEquals(FlowLayout.LEFT, ((FlowLayout) bar.getLayout()).getAlignment());
		// Only "0" and "2" have items; "1" Archive has none and is expected to yield no menu, so
		// Support sits at index 1.
		assertEquals(2, bar.getComponentCount());
		assertEquals("Support", ((LinkMenu) bar.getComponent(1)).fPopupMenu.getLabel());
		PopupMenu products = ((LinkMenu) bar.getComponent(0)).fPopupMenu;
		assertEquals("Products", products.getLabel());
		assertEquals(4, products.getItemCount());
		LinkMenuItem welders = (LinkMenuItem) products.getItem(0);
		assertEquals(resolve("welders.html"), welders.fURL);
		assertNull(welders.fTarget);
		Menu parts = (Menu) products.getItem(2);
		assertEquals(resolve("tips.html"), ((LinkMenuItem) parts.getItem(0)).fURL);
		assertFalse(parts.getItem(1).isEnabled());
		assertFalse(products.getItem(3).isEnabled());

		assertEquals("showDocument " + resolve("welders.html"), choose(welders, 0));
		assertEquals("showDocument " + resolve("welders.html") + " _blank", choose(welders, ActionEvent.SHIFT_MASK));
		assertEquals("showDocument http://localhost/widgets.html catalog", choose(products.getItem(1), 0));
	}

	@Test
	public void linkCallbackGetsUrlAndTarget() throws Exception {
		Dashboard dashboard = (Dashboard) page("com.weldero.applet.Dashboard", "callback", "openLink",
			"0", "Links", "0.0", "Plain", "0.0.url", "a.html", "0.1", "Targeted", "0.1.url", "b.html", "0.1.target", "side").open();
		PopupMenu links = ((LinkMenu) dashboard.fLinkMenuBar.getComponent(0)).fPopupMenu;
		// With the callback param set, choices print through the JSObject window instead of
		// showDocument, and a missing target is passed as "".
		assertEquals("openLink(\"" + resolve("a.html") + "\", \"\")", choose(links.getItem(0), 0));
		assertEquals("openLink(\"" + resolve("a.html") + "\", \"_blank\")", choose(links.getItem(0), ActionEvent.SHIFT_MASK));
		assertEquals("openLink(\"" + resolve("b.html") + "\", \"side\")", choose(links.getItem(1), 0));
	}

	@Test
	public void headlinerScrollsOpensAndOffersPopup() throws Exception {
		Dashboard dashboard = (Dashboard) page("com.weldero.applet.Dashboard", "pauseSleep", "1000", "scrollSleep", "1",
			"headline.0", "Linked", "source.0", "Wire", "url.0", "news.html", "headline.1", "Unlinked",
			"viewAllURL", "all.html", "openLabel", "Read").open();
		Headliner headliner = dashboard.fHeadliner;
		mouse(headliner, MouseEvent.MOUSE_RELEASED, 1, false);
		assertEquals("showDocument " + resolve("news.html"), lastLine());

		// pauseSleep 1000 keeps the first headline in place for the click. The loop then waits for
		// the unlinked headline (fURL null), capped at 5 seconds so a stalled scroll fails the
		// next assertion instead of hanging.
		long deadline = System.currentTimeMillis() + 5000;
		while (headliner.fURL != null && System.currentTimeMillis() < deadline) {
			Thread.sleep(1);
		}
		assertEquals("Unlinked", headliner.fHeadline);
		mouse(headliner, MouseEvent.MOUSE_PRESSED, 1, true);
		PopupMenu popup = headliner.fPopupMenu;
		assertEquals("Read", popup.getItem(0).getLabel());
		// Items 0 and 1 are expected disabled while the headline has no URL; item 4 opens
		// viewAllURL in _blank.
		assertFalse(popup.getItem(0).isEnabled());
		assertFalse(popup.getItem(1).isEnabled());
		assertEquals("showDocument " + resolve("all.html") + " _blank", choose(popup.getItem(4), 0));
	}

	@Test
	public void headlinerHoverHoldsLinkedHeadline() throws Exception {
		Dashboard dashboard = (Dashboard) page("com.weldero.applet.Dashboard", "pauseSleep", "1", "scrollSleep", "1",
			"headline.0", "Linked", "url.0", "news.html").open();
		Headliner headliner = dashboard.fHeadliner;
		// Entering at x 590 is expected not to count as over the headline, while moving to x 1
		// shows the link and the hand cursor.
		mouse(headliner, MouseEvent.MOUSE_ENTERED, 590, false);
		assertFalse(headliner.fMouseOver);
		mouse(headliner, MouseEvent.MOUSE_MOVED, 1, false);
		assertEquals("showStatus " + resolve("news.html"), lastLine());
		assertEquals(Cursor.HAND_CURSOR, headliner.getCursor().getType());
		// The 300 ms wait is far longer than both sleeps of 1, so five samples 20 ms apart check
		// that hovering keeps fY at fPauseY.
		Thread.sleep(300);
		for (int i = 0; i < 5; i++, Thread.sleep(20)) {
			assertEquals(headliner.fPauseY, headliner.fY);
		}
		mouse(headliner, MouseEvent.MOUSE_EXITED, 1, false);
		assertEquals("showStatus null", lastLine());
		assertEquals(Cursor.DEFAULT_CURSOR, headliner.getCursor().getType());
	}

	@Test
	public void appletUtilReadsTypedParameters() throws Exception {
		Applet applet = page("java.applet.Applet", "bgColor", "Orange", "fgColor", "#FF8000", "menuMouseOverColor", "mauve",
			"scrollSleep", "fast", "pauseSleep", "2500", "font", "Serif|14|bold|italic", "viewAllURL", "news/all.html").open();
		// "Orange" matches Color.orange and "#FF8000" gives 255, 128, 0; "mauve" and "fast" fall
		// back to the defaults and log to standard error.
		assertEquals(Color.orange, AppletUtil.getColorParameter(applet, "bgColor", Color.white));
		assertEquals(new Color(255, 128, 0), AppletUtil.getColorParameter(applet, "fgColor", Color.black));
		assertEquals(Color.red, AppletUtil.getColorParameter(applet, "menuMouseOverColor", Color.red));
		assertTrue(fReported.toString().contains("Parameter \"menuMouseOverColor\" is not a color."));
		assertEquals(20, AppletUtil.getIntParameter(applet, "scrollSleep", 20));
		assertTrue(fReported.toString().contains("Parameter \"scrollSleep\" is not an integer."));
		assertEquals(2500, AppletUtil.getIntParameter(applet, "pauseSleep", 3000));
		// The font value is name|size|styles, and bold|italic combine to BOLD | ITALIC.
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 14), AppletUtil.getFontParameter(applet, "font", null));
		assertEquals(resolve("news/all.html"), AppletUtil.getURLParameter(applet, "viewAllURL", null));
	}

	@Test
	public void appletUtilKeepsDefaultForBadHexAndFont() throws Exception {
		Applet applet = page("java.applet.Applet", "bgColor", "#GG0000", "font", "Serif|big|bold", "styleless", "Serif|14", "empty", "").open();
		assertEquals(Color.white, AppletUtil.getColorParameter(applet, "bgColor", Color.white));
		Font font = new Font("Dialog", Font.PLAIN, 11);
		// assertSame requires the very default object back, not an equal copy; only the bgColor
		// and font warnings are checked.
		assertSame(font, AppletUtil.getFontParameter(applet, "font", font));
		assertSame(font, AppletUtil.getFontParameter(applet, "styleless", font));
		assertSame(font, AppletUtil.getFontParameter(applet, "empty", font));
		assertTrue(fReported.toString().contains("Parameter \"bgColor\" is not a color."));
		assertTrue(fReported.toString().contains("Parameter \"font\" is not a font."));
	}

	@Test
	public void functionMenuFetchesOnceAndOpensLinks() throws Exception {
		File functions = fFolder.newFile("functions.txt");
		// Lines alternate key and value: "0" is View with 0.URL view.html, "1" is "-", and "2.0"
		// nests Archive under More with an absolute URL.
		Files.write(functions.toPath(), "0\nView\n0.URL\nview.html\n1\n-\n2\nMore\n2.0\nArchive\n2.0.URL\nhttp://localhost/archive.html\n".getBytes("UTF-8"));
		Browser browser = page("com.weldero.applet.FunctionMenu", "functionsURL", "functions.txt?id=", "nextURL", "next.html");
		FunctionMenu functionMenu = (FunctionMenu) browser.open();
		// call splits "show 5 5 7 &lang=en" into three ints and the rest of the line, and the
		// built menu is then stored under key 7.
		assertEquals("", browser.call("show 5 5 7 &lang=en"));
		PopupMenu menu = (PopupMenu) functionMenu.fFunctionMenus.get(7);
		assertEquals(3, menu.getItemCount());
		assertEquals(resolve("view.html"), ((LinkMenuItem) menu.getItem(0)).fURL);
		assertEquals("-", menu.getItem(1).getLabel());
		assertFalse(menu.getItem(1) instanceof Menu);
		Menu more = (Menu) menu.getItem(2);
		assertEquals("More", more.getLabel());
		assertEquals(new URL("http://localhost/archive.html"), ((LinkMenuItem) more.getItem(0)).fURL);

		// Once the file is deleted, id 8 gets no menu while id 7 returns the same instance, so
		// each id's menu is fetched once and then reused.
		functions.delete();
		assertEquals("", browser.call("show 9 9 8 &lang=en"));
		assertNull(functionMenu.fFunctionMenus.get(8));
		browser.call("show 9 9 7 &lang=en");
		assertSame(menu, functionMenu.fFunctionMenus.get(7));
		assertEquals("showDocument " + resolve("view.html"), choose(menu.getItem(0), 0));
	}
}
