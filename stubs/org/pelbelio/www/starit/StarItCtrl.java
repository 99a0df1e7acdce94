// Stand-in for another module's widget: a placeholder.
package org.pelbelio.www.starit;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.entities.EntityCtrl;

public class StarItCtrl extends EntityCtrl {

	public StarItCtrl(IConstructor constructor) {
	}

}
