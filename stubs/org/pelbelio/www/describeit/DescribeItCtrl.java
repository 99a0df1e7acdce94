// Stand-in for another module's widget: a placeholder.
package org.pelbelio.www.describeit;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.entities.EntityCtrl;

public class DescribeItCtrl extends EntityCtrl {

	public DescribeItCtrl(IConstructor constructor) {
	}

}
