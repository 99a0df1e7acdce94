/*
 * Directory categories used to filter contact listings. Each category holds an image name exposed
 * by getImage.
 */
package org.pelbelio.contacts.content;

public enum DirectoryType {

	DIRECTORY_COMPANIES("industry"), DIRECTORY_CENTERS("school"), DIRECTORY_PROFESSIONALS("professional"),
	DIRECTORY_EDUCATORS("educator"), DIRECTORY_STUDENTS("student"), DIRECTORY_SINGLETONS("no_img");

	private final String image;

	private DirectoryType(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}
	
}
