// Stand-in for the framework's social network metas (Open Graph).
package org.pelbelio.elephant.web;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.pelbelio.elephant.impl.repository.RepositoryFile;

public class SocialNet {

	private final List<String> metas = new ArrayList<>();

	public SocialNet(String path, String title, String description, Collection<RepositoryFile> files) {
		meta("og:url", path);
		meta("og:title", title);
		meta("og:description", description);
		for (RepositoryFile file : new LinkedHashSet<>(files)) {
			meta("og:image", file.path().toString());
		}
	}

	private void meta(String property, String content) {
		metas.add("<meta property=\"" + property + "\" content=\"" + content + "\">");
	}

	public Collection<String> getMetas() {
		return metas;
	}

}
