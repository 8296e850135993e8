/*
 * Accepts a name only when the directory path joined with it is an existing regular file, so
 * subdirectories are left out.
 */
import java.io.File;
import java.io.FilenameFilter;

public final class FileOnlyFilter implements FilenameFilter
{
  public final boolean accept(File dirPath, String name)
  {
    StringBuffer pathBuffer = new StringBuffer();
    String path;

    pathBuffer.append(dirPath.getPath());
    pathBuffer.append(File.separatorChar);
    pathBuffer.append(name);

    path = pathBuffer.toString();

    return(new File(path).isFile());
  }
}
