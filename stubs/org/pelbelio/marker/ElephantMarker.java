// Stand-in for the framework's template engine wrapper: FreeMarker templates from the classpath.
package org.pelbelio.marker;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import freemarker.core.HTMLOutputFormat;
import freemarker.template.Configuration;
import freemarker.template.TemplateException;

public class ElephantMarker {

	private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_34);
	static {
		CONFIGURATION.setClassForTemplateLoading(ElephantMarker.class, "/");
		CONFIGURATION.setOutputFormat(HTMLOutputFormat.INSTANCE);
	}
	private final Map<String, Object> values = new HashMap<>();

	public void put(String name, Object value) {
		values.put(name, value);
	}

	public void process(String root, String name, Writer writer) {
		try {
			CONFIGURATION.getTemplate(root + "/" + name + ".html").process(values, writer);
		} catch (IOException | TemplateException e) {
			throw new IllegalStateException(e);
		}
	}

}
