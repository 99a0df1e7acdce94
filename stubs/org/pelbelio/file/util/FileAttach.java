// Stand-in for the framework's file attachments: a control, and the public folder under the "files-root" setting.
package org.pelbelio.file.util;

import java.nio.file.Path;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.elephant.impl.repository.Repository;
import org.pelbelio.entities.EntityCtrl;

public class FileAttach extends EntityCtrl {

	public FileAttach(String objectPath) {
		path = objectPath;
	}

	public Repository getPublishableRepository(IConstructor constructor) {
		return new Repository(Path.of(System.getProperty("files-root", "files"), path, "public"));
	}

}
