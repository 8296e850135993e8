/*
 * Opens the installer with a JavaTools.properties file in the working folder and two system
 * properties set. It then checks each path box's starting text and that the Console button shows
 * the console.
 */
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import org.junit.Test;

/** The installer window, with its defaults from the system properties and JavaTools.properties. */
public class InstallerWindowTest {

    @Test
    public void opensWithTheSettingsAsDefaults() throws Exception {
        File home = Driver.runFromJar();
        File start = new File(home, "myimages");
        start.mkdirs();
        Files.write(new File(start, "JavaTools.properties").toPath(), ("JAVA_HOME=/file/jdk\n"
                + "TUTORIAL_HOME=/file/tutorial\nDOWNLOAD_HOME=/file/download\n").getBytes());
        System.setProperty("user.dir", start.getPath());
        // JAVA_HOME from the system property wins over the file, with its leading ~ expanded to
        // the home; the unexpanded %TUTORIAL_HOME% is passed over, so the file's tutorial path is
        // used.
        System.setProperty("JAVA_HOME", "~/jdk");
        System.setProperty("TUTORIAL_HOME", "%TUTORIAL_HOME%");

        InstallJavaTools installer = Driver.open();

        assertEquals("Install Java Tools", installer.getTitle());
        assertEquals(home + "/jdk", Driver.field(installer, "Java Home").getText());
        assertEquals("/file/tutorial", Driver.field(installer, "Tutorial Home").getText());
        assertEquals("/file/download", Driver.field(installer, "Download Home").getText());
        assertEquals(start.getPath(), Driver.field(installer, "User Directory").getText());
        assertEquals(home + "/JavaTools", Driver.field(installer, "Installation Directory").getText());

        LogWindow.appendConsole("reported");
        EventQueue.invokeAndWait(() -> Driver.find(installer, AbstractButton.class, "Console").doClick());
        Driver.window("Java Tools Console");
        // Select-all shows that the console holds exactly the one reported line.
        Driver.press(LogWindow.getConsole(), KeyEvent.VK_A, KeyEvent.CTRL_MASK);
        assertEquals("reported\n", LogWindow.getConsole().getSelectedText());
    }
}
