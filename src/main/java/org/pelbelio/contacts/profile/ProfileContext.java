package org.pelbelio.contacts.profile;

/**
 * Profile settings.
 */
public class ProfileContext {

	/**
	 * Get the networking roles setting, such as "@mentor:on @investor:off".
	 * @return The setting, empty when unset.
	 */
	public static String getNetworkingRoles() {
		return System.getProperty("networking-roles", "");
	}

}
