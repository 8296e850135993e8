/*
 * Accepts a directory entry only when its name ends with the suffix given at construction; the
 * directory is ignored. The match is case-sensitive, e.g. ".java" accepts "A.java" but not
 * "A.JAVA".
 */
import java.io.File;
import java.io.FilenameFilter;

// Filter File objects with a string suffix.

//-----------------------------------------------------------------------------
// SuffixFilenameFilter
//-----------------------------------------------------------------------------

public final class SuffixFilenameFilter implements FilenameFilter {
    
    private String suffix = null;
    
    public SuffixFilenameFilter(String suffix) {
        this.suffix = suffix;
    }
    
    public final boolean accept(File dir, String name) {
        return name.endsWith(suffix);
    }

} // SuffixFilenameFilter
