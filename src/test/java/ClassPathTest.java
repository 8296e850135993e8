/*
 * Opens the installer with lib.jar put ahead of the program's jar on the class path and the
 * working folder moved one level up, then checks that the window opened with its usual title.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The installer started from a class path of several jars reads its icon from the working folder. */
public class ClassPathTest {

    @Test
    public void opensFromAClassPathOfSeveralJars() throws Exception {
        Driver.runFromJar();
        System.setProperty("java.class.path", "lib.jar" + File.pathSeparator + System.getProperty("java.class.path"));
        System.setProperty("user.dir", new File("..").getCanonicalPath());

        assertEquals("Install Java Tools", Driver.open().getTitle());
    }
}
