/*
 * Stand-in for the browser's LiveConnect JSObject, the page's JavaScript window. No browser with
 * the Java plug-in runs here, and JDK 17's jdk.jsobject has no getWindow(Applet), so this class is
 * compiled with the applets and loads when the JVM runs with --limit-modules java.se. A call on
 * the window is printed on standard output as one line, e.g. openLink("file:/x.html", "_blank").
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

	/**
	 * The window of the applet's page; this stand-in has one page, so every applet shares it.
	 */
	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	/**
	 * Calls the page's function methodName with args, each handed over as a JavaScript string.
	 */
	public Object call(String methodName, Object[] args) {
		StringBuffer line = new StringBuffer(methodName).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "\"" : ", \"").append(args[i]).append('"');
		}
		System.out.println(line.append(')'));
		return null;
	}

}
