// Stand-in for another module's widget: a placeholder.
package org.pelbelio.www.commentit;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.entities.EntityCtrl;

public class CommentItCtrl extends EntityCtrl {

	public CommentItCtrl(IConstructor constructor) {
	}

}
