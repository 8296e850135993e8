import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only entries that are directories, for listing subdirectories.
 */
public final class DirectoryFilter implements FilenameFilter {

  // Return true if the named file is a directory.
  public final boolean accept(File dir, String name) {

    // Get the full path to the file name.
    String fullPath = dir.getPath() + File.separatorChar + name;
    // For example, directory "/tmp" and name "a" give "/tmp/a" on Unix.
    File path = new File(fullPath);

		// Return true if this file is a directory.
    return path.isDirectory();
	}
}
