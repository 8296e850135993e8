/*
 * Checks Install and Uninstall under an emulated Windows 98, where the environment variables are
 * edited in AUTOEXEC.BAT. One installer is opened once for the class, and its fields are filled in
 * once. Before each test, AUTOEXEC.BAT is rewritten from old and the recorded messages are
 * cleared. This lets every test start from the same file and judge only its own output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Install and Uninstall on Windows 98, which keep the variables in AUTOEXEC.BAT. */
public class WindowsAutoexecTest {

    /**
     * Shared by every test; writeAutoExec restores it before each one.
     */
    private static final File autoExec = new File("C:/AUTOEXEC.BAT");
    private static InstallJavaTools installer;
    private static File install;

    @BeforeClass
    public static void openInstaller() throws Exception {
        Driver.emulateWindows("Windows 98");
        File home = Driver.runFromJar();
        installer = Driver.open();
        install = new File(home, "install");
        Driver.field(installer, "Java Home").setText("C:/jdk");
        Driver.field(installer, "Tutorial Home").setText("C:/tutorial");
        Driver.field(installer, "Download Home").setText("C:/download");
        Driver.field(installer, "User Directory").setText(new File(home, "user").getPath());
        Driver.field(installer, "Installation Directory").setText(install.getPath());
        // Makes sure the directory exists before writeAutoExec writes the file.
        autoExec.getParentFile().mkdirs();
    }

    private static final String old =
            "PATH C:\\WINDOWS;C:\\WINDOWS\\COMMAND\nSET JAVA_HOME=C:\\old\nSET PROMPT=$p$g\n";

    @Before
    public void writeAutoExec() throws Exception {
        Files.write(autoExec.toPath(), old.getBytes());
        // Clearing the messages means each test's message assertions see only its own clicks.
        Driver.messages.clear();
    }

    @Test
    public void installAndUninstallRewriteAutoExec() throws Exception {

        Driver.click(installer, "Install", InstallJavaTools$1.class);

        // The PATH line gains C:/jdk/bin, the old JAVA_HOME line is dropped, and the three SET
        // lines are appended after PROMPT.
        assertEquals("PATH C:\\WINDOWS;C:\\WINDOWS\\COMMAND;C:/jdk/bin\nSET PROMPT=$p$g\n"
                + "SET JAVA_HOME=C:/jdk\nSET TUTORIAL_HOME=C:/tutorial\nSET DOWNLOAD_HOME=C:/download\n",
                Driver.read(autoExec));
        // The content from before Install is kept in AUTOEXEC.BAK.
        assertEquals(old, Driver.read(new File("C:/AUTOEXEC.BAK")));
        assertTrue(Driver.read(new File(install, "JavaTools.bat")).contains("set JAVA_HOME=C:/jdk\n"));
        JFrame window = (JFrame) Driver.window("Execute InstallJavaTools.vbs");
        Driver.waitFor(() -> Driver.find(window, CaretAwareTextArea.class, null).getText().contains(
                "Comment: Sets the Java Tools environment variables"));
        // The script file is gone once its run is done.
        assertFalse(new File(install, "InstallJavaTools.vbs").exists());
        assertEquals(Arrays.asList("Java Tools installed successfully", "You must restart your computer "
                + "before environment variable changes take effect"), Driver.messages);

        Driver.click(installer, "Uninstall", InstallJavaTools$2.class);

        // Uninstall drops only the TUTORIAL_HOME and DOWNLOAD_HOME lines; the PATH entry and
        // JAVA_HOME stay.
        assertEquals("PATH C:\\WINDOWS;C:\\WINDOWS\\COMMAND;C:/jdk/bin\nSET PROMPT=$p$g\n"
                + "SET JAVA_HOME=C:/jdk\n", Driver.read(autoExec));
        assertFalse(new File(install, "JavaTools.bat").exists());
        Driver.window("Execute UninstallJavaTools.vbs");
    }

    @Test
    public void uninstallKeepsAutoExecForJ2eeTools() throws Exception {
        Driver.click(installer, "Install", InstallJavaTools$1.class);
        String installed = Driver.read(autoExec);
        File j2eeTools = new File(install, "J2EETools.jar");
        // A one-byte J2EETools.jar in the installation directory is enough for Uninstall to leave
        // AUTOEXEC.BAT as Install wrote it.
        Files.write(j2eeTools.toPath(), new byte[1]);

        Driver.click(installer, "Uninstall", InstallJavaTools$2.class);

        // The jar is deleted before the assertions, so a failure cannot leave it in the shared
        // installation directory for the next test.
        j2eeTools.delete();
        assertEquals(installed, Driver.read(autoExec));
        assertFalse(new File(install, "JavaTools.bat").exists());
    }

    @Test
    public void installCreatesAMissingAutoExec() throws Exception {
        autoExec.delete();

        Driver.click(installer, "Install", InstallJavaTools$1.class);

        // With no file to start from, no PATH line is written, only the three SET lines.
        assertEquals("SET JAVA_HOME=C:/jdk\nSET TUTORIAL_HOME=C:/tutorial\nSET DOWNLOAD_HOME=C:/download\n",
                Driver.read(autoExec));
    }
}
