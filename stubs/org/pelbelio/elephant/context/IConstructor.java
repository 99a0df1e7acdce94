// Stand-in for the framework's request context.
package org.pelbelio.elephant.context;

public interface IConstructor {

	String getParameter(String name);

}
