// Stand-in for the framework's repository file.
package org.pelbelio.elephant.impl.repository;

import java.nio.file.Path;

public record RepositoryFile(Path path) {
}
