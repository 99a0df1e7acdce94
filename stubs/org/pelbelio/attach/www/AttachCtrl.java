// Stand-in for another module's widget: a placeholder.
package org.pelbelio.attach.www;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.entities.EntityCtrl;

public class AttachCtrl extends EntityCtrl {

	public AttachCtrl(IConstructor constructor) {
	}

}
