/*
 * Checks Install and Uninstall under an emulated Windows Me in one run. Install writes
 * JavaTools.bat and runs InstallJavaTools.vbs, and Uninstall runs UninstallJavaTools.vbs and
 * removes the installation directory. The script output is read from the text area of each Execute
 * window. The messages shown by both steps are then compared in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Install and Uninstall on Windows Me, which run the registry and shortcut scripts and refresh the registry. */
public class WindowsRegistryTest {

    @Test
    public void installAndUninstallRunTheScripts() throws Exception {
        Driver.emulateWindows("Windows Me");
        File home = Driver.runFromJar();
        InstallJavaTools installer = Driver.open();
        // The user directory has a space in its path, which must reach the batch file and the
        // script arguments unchanged.
        File user = new File(home, "my user");
        File install = new File(home, "install");
        Driver.field(installer, "Java Home").setText("C:/jdk");
        Driver.field(installer, "User Directory").setText(user.getPath());
        Driver.field(installer, "Installation Directory").setText(install.getPath());

        Driver.click(installer, "Install", InstallJavaTools$1.class);

        assertTrue(Driver.read(new File(install, "JavaTools.bat")).contains("cd " + user + "\n"));
        // The script echoes its name and the arguments it received: Windows version, Java home,
        // user directory and installation directory, in that order.
        String output = "Script: InstallJavaTools.vbs\nArgument 1: Windows Me\nArgument 2: C:/jdk\n"
                + "Argument 3: " + user + "\nArgument 4: " + install + "\n";
        CaretAwareTextArea area = Driver.find(Driver.window("Execute InstallJavaTools.vbs"),
                CaretAwareTextArea.class, null);
        Driver.waitFor(() -> area.getText().startsWith(output));
        assertFalse(new File(install, "InstallJavaTools.vbs").exists());

        Driver.click(installer, "Uninstall", InstallJavaTools$2.class);

        CaretAwareTextArea uninstall = Driver.find(Driver.window("Execute UninstallJavaTools.vbs"),
                CaretAwareTextArea.class, null);
        Driver.waitFor(() -> uninstall.getText().startsWith(
                "Script: UninstallJavaTools.vbs\nArgument 1: Windows Me\nArgument 2: no\n"));
        // Uninstall removes the whole installation directory.
        assertFalse(install.exists());
        String restart = "You must restart your computer before environment variable changes take effect";
        // Uninstall asks before deleting the src folder under the user directory, and both runs
        // end with the restart notice.
        assertEquals(Arrays.asList("Java Tools installed successfully", restart,
                "Are you sure you want to delete Java Files in User Directory\n" + user + "/src",
                "Java Tools uninstalled successfully", restart), Driver.messages);
    }
}
