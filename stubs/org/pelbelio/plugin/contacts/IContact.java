// Stand-in for the framework's user, handed in by the host.
package org.pelbelio.plugin.contacts;

public interface IContact {

	IPermissions getPermissions();

}
