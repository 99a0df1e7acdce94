// Stand-in for the framework's file repository: one folder.
package org.pelbelio.elephant.impl.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.List;
import java.util.stream.Stream;

import org.pelbelio.string.Strings;

public class Repository {

	private final Path folder;

	public Repository(Path folder) {
		this.folder = folder;
	}

	public List<RepositoryFile> getRepositoryFiles(String globs) {
		if (!Files.isDirectory(folder)) {
			return List.of();
		}
		List<PathMatcher> matchers = Strings.csvToList(globs).stream()
				.map(glob -> FileSystems.getDefault().getPathMatcher("glob:" + glob)).toList();
		try (Stream<Path> files = Files.list(folder)) {
			return files.filter(f -> matchers.stream().anyMatch(m -> m.matches(f.getFileName()))).sorted()
					.map(RepositoryFile::new).toList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
