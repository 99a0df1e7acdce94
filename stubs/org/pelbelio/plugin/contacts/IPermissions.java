// Stand-in for the framework's user permissions, handed in by the host.
package org.pelbelio.plugin.contacts;

public interface IPermissions {

	boolean isInRole(String role);

}
