/*
 * Drives Install and Uninstall end to end through the one installer window that openInstaller
 * opens for the class. Before each test, typePaths makes a new scratch folder under the test home
 * and points the path boxes at it and at fixed JDK and tutorial paths. It also resets the recorded
 * dialog messages and Yes answers. Driver.click then waits for the worker thread to finish before
 * files, output and console are checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JProgressBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Install and Uninstall on Linux, clicked in the installer window. */
public class InstallJavaToolsTest {

    private static File home;
    private static InstallJavaTools installer;
    private File user;
    private File install;

    @BeforeClass
    public static void openInstaller() throws Exception {
        home = Driver.runFromJar();
        installer = Driver.open();
    }

    @Before
    public void typePaths() throws Exception {
        File scratch = Files.createTempDirectory(home.toPath(), "run").toFile();
        // user and install are only named here; Install creates them itself, as its first output
        // line shows.
        user = new File(scratch, "user");
        install = new File(scratch, "install");
        Driver.field(installer, "Java Home").setText("/opt/jdk");
        Driver.field(installer, "Tutorial Home").setText("/opt/tutorial");
        // The download home is the parent of user, which is why DOWNLOAD_HOME below equals
        // user.getParent().
        Driver.field(installer, "Download Home").setText(scratch.getPath());
        Driver.field(installer, "User Directory").setText(user.getPath());
        Driver.field(installer, "Installation Directory").setText(install.getPath());
        Driver.messages.clear();
        Driver.yes = new String[] {};
    }

    @Test
    public void installWritesTheUserAndInstallationFiles() throws Exception {
        Driver.click(installer, "Install", InstallJavaTools$1.class);

        assertEquals(Arrays.asList("Java Tools installed successfully"), Driver.messages);
        // The Linux install passes through eight titled steps, one short of MAXIMUM_STEPS.
        assertEquals(8, Driver.find(installer, JProgressBar.class, null).getValue());
        assertTrue(InstallJavaTools.getOutputArea(installer).getText().startsWith(
                "Create User Directory (" + user + ")\n"));
        String properties = Driver.read(new File(user, "JavaTools.properties"));
        assertTrue(properties, properties.endsWith("\nJAVA_HOME=/opt/jdk\nTUTORIAL_HOME=/opt/tutorial\n"
                + "DOWNLOAD_HOME=" + user.getParent() + "\nBROWSER_COMMAND=firefox\n"));
        assertTrue(new File(user, "src/HelloWorld.java").isFile());
        assertTrue(new File(install, "JavaTools.jar").isFile());
        assertTrue(new File(install, "FieldBird.ico").isFile());
        File shell = new File(install, "JavaTools.sh");
        // Polled, since the chmod that makes the script executable is the last command the install
        // reports.
        Driver.waitFor(shell::canExecute);
        assertTrue(Driver.read(shell).contains("exec java -jar \"" + install + "/JavaTools.jar\""));
        String launcher = Driver.read(new File(home, "Desktop/Java Tools.desktop"));
        assertTrue(launcher.contains("Exec=" + shell + "\n"));
        String console = LogWindow.getConsole().getText();
        // The console's last report is the chmod, run from AppPaths.userDir under an Install Java
        // Tools heading.
        assertTrue(console, console.endsWith("\nInstall Java Tools:\n\nDirectory: " + AppPaths.userDir
                + "\nCommand:   chmod u=rwx,g=rx,o=rx " + shell + "\n"));
    }

    @Test
    public void uninstallAsksBeforeItDeletesTheUsersFiles() throws Exception {
        Driver.click(installer, "Install", InstallJavaTools$1.class);
        new File(user, "images/icons").mkdirs();
        Files.write(new File(user, "images/icons/a.gif").toPath(), new byte[1]);
        new File(user, "sounds/empty").mkdirs();
        Files.write(new File(user, "page.html").toPath(), new byte[1]);
        Driver.messages.clear();
        // Java Files is not listed, so that question gets No and src survives.
        Driver.yes = new String[] {"Image Files", "HTML Files"};

        Driver.click(installer, "Uninstall", InstallJavaTools$2.class);

        assertEquals(Arrays.asList(
                "Are you sure you want to delete Image Files in User Directory\n" + user + "/images",
                "Are you sure you want to delete Java Files in User Directory\n" + user + "/src",
                "Are you sure you want to delete HTML Files in User Directory\n" + user,
                "Java Tools uninstalled successfully"), Driver.messages);
        // Only src remains: images went with a Yes, the empty sounds folder went without any
        // question, and page.html went with the HTML question.
        assertEquals(Arrays.asList("src"), Arrays.asList(user.list()));
        assertTrue(new File(user, "src/HelloWorld.java").isFile());
        // The installation folder and the desktop launcher go without any question.
        assertFalse(install.exists());
        assertFalse(new File(home, "Desktop/Java Tools.desktop").exists());
    }

    @Test
    public void uninstallKeepsTheIconForEditOrJ2eeTools() throws Exception {
        // Edit.jar sits in the download home and J2EETools.jar in the installation folder; either
        // one makes Uninstall keep the shared icon.
        for (File jar : new File[] {new File(user.getParent(), "Edit.jar"), new File(install, "J2EETools.jar")}) {
            Driver.click(installer, "Install", InstallJavaTools$1.class);
            Files.write(jar.toPath(), new byte[1]);

            Driver.click(installer, "Uninstall", InstallJavaTools$2.class);

            assertTrue(new File(install, "FieldBird.ico").isFile());
            assertFalse(new File(install, "JavaTools.jar").exists());
            // Both are removed, so the next round's Uninstall sees only its own jar.
            jar.delete();
            new File(install, "FieldBird.ico").delete();
        }
    }
}
