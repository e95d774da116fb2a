// Stand-in for the Fabric loader's loaded mod.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

public interface ModContainer {
    /** A file inside the mod, or empty. */
    Optional<Path> findPath(String file);
}
