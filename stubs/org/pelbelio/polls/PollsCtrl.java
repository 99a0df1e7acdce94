// Stand-in for another module's widget: a placeholder.
package org.pelbelio.polls;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.entities.EntityCtrl;

public class PollsCtrl extends EntityCtrl {

	public PollsCtrl(IConstructor constructor) {
	}

}
