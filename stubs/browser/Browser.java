/*
 * Stand-in for the applets' host, a web browser with the Java plug-in, which does not run here
 * (JDK 17 has no appletviewer). It reads a page's first <applet> tag and its <param>s, hosts the
 * applet in a window as its AppletStub and AppletContext, prints on standard output what the
 * context is asked to show, and plays the page's script: each line of standard input is a call on
 * the applet, a public method's name and its arguments separated by spaces, the last argument
 * taking the rest of the line, e.g. "show 20 30 7 &lang=en".
 *
 *   java --limit-modules java.se -cp target/classes browser.Browser examples/dashboard.html
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Browser implements AppletStub, AppletContext {

	// =============================== CONSTANTS

	protected static final Pattern kAppletTag = Pattern.compile("<applet\\b(.*?)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	protected static final Pattern kParamTag = Pattern.compile("<param\\b(.*?)>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	protected static final Pattern kAttribute = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	// =============================== DATA

	protected URL fDocumentBase;
	protected HashMap<String, String> fAppletAttributes;
	protected HashMap<String, String> fParams = new HashMap<String, String>();
	protected Applet fApplet;

	// =============================== CONSTRUCTION

	public Browser(String page) throws IOException {
		File file = new File(page);
		fDocumentBase = file.getAbsoluteFile().toURI().toURL();
		Matcher applet = kAppletTag.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		if (!applet.find()) {
			throw new IOException("No <applet> tag in " + page);
		}
		fAppletAttributes = getAttributes(applet.group(1));
		Matcher param = kParamTag.matcher(applet.group(2));
		while (param.find()) {
			HashMap<String, String> attributes = getAttributes(param.group(1));
			// Browsers match param names ignoring case.
			fParams.put(attributes.get("name").toLowerCase(), attributes.get("value"));
		}
	}

	protected static HashMap<String, String> getAttributes(String tag) {
		HashMap<String, String> attributes = new HashMap<String, String>();
		Matcher attribute = kAttribute.matcher(tag);
		while (attribute.find()) {
			String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
			attributes.put(attribute.group(1).toLowerCase(), value);
		}
		return attributes;
	}

	// =============================== PUBLIC METHODS

	public static void main(String[] args) throws Exception {
		Browser browser = new Browser(args[0]);
		browser.open();
		BufferedReader script = new BufferedReader(new InputStreamReader(System.in));
		for (String line = script.readLine(); line != null; line = script.readLine()) {
			try {
				browser.call(line);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the applet that the page names, sizes it, calls init(), shows it in a window and
	 * calls start(). Closing the window stops and destroys it and ends the program.
	 */
	public Applet open() throws Exception {
		String code = fAppletAttributes.get("code").replaceFirst("\\.class$", "");
		int width = Integer.parseInt(fAppletAttributes.get("width"));
		int height = Integer.parseInt(fAppletAttributes.get("height"));
		fApplet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		fApplet.setStub(this);
		fApplet.setSize(width, height);
		fApplet.init();
		Frame frame = new Frame(fDocumentBase.toString());
		fApplet.setPreferredSize(new Dimension(width, height));
		frame.add(fApplet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				fApplet.stop();
				fApplet.destroy();
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
		fApplet.start();
		return fApplet;
	}

	/**
	 * The page's script calls a public method of the applet; an int parameter is parsed as an int.
	 */
	public Object call(String line) throws Exception {
		String name = line.split(" ", 2)[0];
		for (Method method : fApplet.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			String[] words = line.split(" ", types.length + 1);
			if (!method.getName().equals(name) || words.length != types.length + 1) {
				continue;
			}
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				args[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
			}
			return method.invoke(fApplet, args);
		}
		throw new NoSuchMethodException(line);
	}

	// =============================== APPLET STUB

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return fDocumentBase;
	}

	public URL getCodeBase() {
		try {
			return new URL(fDocumentBase, ".");
		} catch (IOException e) {
			return fDocumentBase;
		}
	}

	public String getParameter(String name) {
		return fParams.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// =============================== APPLET CONTEXT

	public void showDocument(URL url) {
		System.out.println("showDocument " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("showStatus " + status);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return null;
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}

}
