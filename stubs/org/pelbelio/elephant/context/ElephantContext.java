// Stand-in for the framework's application context: settings are system properties.
package org.pelbelio.elephant.context;

public class ElephantContext {

	public static Object getContextVariable(IConstructor constructor) {
		return constructor;
	}

	public static String getEntityWebContext(String root) {
		return System.getProperty("entity-web-context" + root);
	}

}
