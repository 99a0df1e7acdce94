// Stand-in for another module's widget: a placeholder.
package org.pelbelio.www.voteit;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.entities.EntityCtrl;

public class VoteItCtrl extends EntityCtrl {

	public VoteItCtrl(IConstructor constructor) {
	}

}
