/*
 * Uninstalls the tool on a background thread, reversing the install steps through the same static
 * accessors on the InstallJavaTools instance. Before removing anything, run() checks whether
 * Edit.jar or J2EETools.jar is present, and those two flags decide what must be kept. The icon
 * stays when either jar is found. When J2EETools.jar is found the Windows 95/98 autoexec cleanup
 * is skipped, and the VBScript receives "yes" or "no". Launcher files go first, then the jar,
 * install directory, properties file and user directory. Subdirectories that may hold user-made
 * files are removed only after a confirmation dialog.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import javax.swing.JOptionPane;

/**
 * Thread body for the uninstall action; its two flags are set once at the start of run() and read
 * by later steps.
 */
public final class InstallJavaTools$2 extends WaitableThread {

    private final InstallJavaTools installer;

    /** True if the editor (Edit.jar) is installed at the "installDirectory"
        or "downloadHome". */
    private boolean editJarFound;

    /** True if J2EETools.jar is installed at the "installDirectory". */
    private boolean j2eeToolsFound;

    public InstallJavaTools$2(InstallJavaTools installer) {

        this.installer = installer;

        // Both flags start false and are recomputed in run(), so the constructor values only
        // matter before the thread starts.
        editJarFound = false;
        j2eeToolsFound = false;

        setName(FileUtils.simpleClassName(getClass().getName()));
    }

    /** Uninstall Java Tools.  This method runs in its own thread. */
    public final void run() {

        InstallJavaTools.setProgress(installer, 0);
        InstallJavaTools.getOutputArea(installer).setText("");

        // Edit.jar counts as present if it sits in either the install directory or the download
        // home.
        editJarFound =
                new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "Edit.jar").isFile() ||
                new File(InstallJavaTools.getDownloadHome(installer) + File.separator +
                "Edit.jar").isFile();

        j2eeToolsFound =
                new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "J2EETools.jar").isFile();

        LogWindow.appendNewline();

        LogWindow.appendConsole("Uninstall Java Tools:");

        // Recreates the install directory if it is missing, because the VBScript steps extract
        // into it and use it as their working directory.
        ensureInstallDirectory();

        if (AppPaths.osName.startsWith("Windows 95") ||
                AppPaths.osName.startsWith("Windows 98")) {

            // When J2EETools.jar is installed the autoexec is left alone; the removal pass would
            // drop the shared TUTORIAL_HOME and DOWNLOAD_HOME lines.
            if (!j2eeToolsFound) {
                removeEnvironmentVariablesFromBatch();
            }

            deleteShortcutFile();
            deleteBatchFile();
        }
        else if (AppPaths.osName.startsWith("Windows Me")) {
            // On Windows Me the registry refresh comes right after the script that edits the
            // registry, and before the batch file is removed.
            deleteRegistryAndShortcut();
            InstallJavaTools.refreshRegistry(installer);
            deleteBatchFile();
        }
        else if (AppPaths.osName.startsWith("Windows")) {
            deleteRegistryAndShortcut();
            deleteBatchFile();
        }
        else if (AppPaths.osName.startsWith("Linux")) {
            deleteDesktopLauncher();
            deleteShellFile();
        }
        else if (AppPaths.osName.startsWith("Solaris")) {
            deleteShellFile();
        }

        // The icon is kept when Edit.jar or J2EETools.jar is still installed.
        if (!editJarFound && !j2eeToolsFound) {
            deleteIconFile();
        }

        // The archive must go before the install directory, because File.delete removes only empty
        // directories; anything else left there keeps the directory in place.
        deleteArchiveFile();
        deleteInstallDirectory();
        // The properties file is removed before the user directory for the same reason: the final
        // directory delete succeeds only if nothing remains.
        deletePropertiesFile();
        deleteUserDirectory();

        InstallJavaTools.appendStatus(installer,
                "Java Tools uninstalled successfully");
        FileUtils.showInfo(InstallJavaTools.getStatus(installer));

        if (AppPaths.osName.startsWith("Windows")) {

            InstallJavaTools.appendStatus(installer, "You must restart your " +
                    "computer before environment variable changes take " +
                    "effect");
            FileUtils.showInfo(InstallJavaTools.getStatus(installer));
        }
    }

    private void ensureInstallDirectory() {

        new File(InstallJavaTools.getInstallDirectory(installer)).mkdirs();
    }

    private void removeEnvironmentVariablesFromBatch() {

        InstallJavaTools.appendStatus(installer, "Delete Java Tools " +
                "Environment Variables in Automatic Execution Batch " +
                "File (" + InstallJavaTools.getAutoExecPath() + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        // Same state numbering as the install parser, without the PATH state, because PATH lines
        // are never edited here.
        final int FIRST_TOKEN = 0,
                SECOND_TOKEN = 1,
                END_TOKENS = 3;

        File autoExecFile,
             backupFile;

        // The autoexec is moved to the backup path and read back from there, while the cleaned
        // version is written under the original name.
        backupFile = new File(InstallJavaTools.getBackupPath());

        backupFile.delete();

        BufferedReader reader = null;
        PrintWriter writer = null;

        try {

            autoExecFile = new File(InstallJavaTools.getAutoExecPath());

            if (autoExecFile.isFile()) {

                autoExecFile.renameTo(backupFile);
            }
            else {
                autoExecFile.createNewFile();
            }

            reader = FileUtils.openFileReader(backupFile);
            writer = FileUtils.openFileWriter(autoExecFile);

            String line = null,
                   token = null;

            while ((line = reader.readLine()) != null) {

                // Lines are trimmed before parsing and copying, so the rewritten file loses
                // indentation.
                line = line.trim();

                if (line.equals("")) {

                    writer.println(line);
                }
                else {
                    StringTokenizer tokenizer = new StringTokenizer(
                            line, " \t=");
                    int state = FIRST_TOKEN;

                    while (state != END_TOKENS && tokenizer.hasMoreTokens()) {

                        token = tokenizer.nextToken();

                        if (state == FIRST_TOKEN) {

                            // Only SET lines are examined further; every other non-blank line is
                            // copied as is.
                            if (token.equalsIgnoreCase("SET")) {
                                state = SECOND_TOKEN;
                            }
                            else {
                                state = END_TOKENS;
                                writer.println(line);
                            }
                        }
                        else if (state == SECOND_TOKEN) {

                            // Only SET TUTORIAL_HOME and SET DOWNLOAD_HOME lines are dropped. SET
                            // JAVA_HOME and PATH lines, including the install path entry, are
                            // copied unchanged. For example, "set download_home=C:\dl" is removed
                            // while "SET JAVA_HOME=C:\jdk" stays.
                            if (token.equalsIgnoreCase("TUTORIAL_HOME") ||
                                    token.equalsIgnoreCase("DOWNLOAD_HOME")) {

                                state = END_TOKENS;
                            }
                            else {
                                state = END_TOKENS;
                                writer.println(line);
                            }
                        }
                        else {
                            state = END_TOKENS;
                            System.out.println(
                                    "Unknown line tokenizer state " +
                                    END_TOKENS);
                        }
                    }

                    // A lone "SET" runs out of tokens while still in SECOND_TOKEN and is copied.
                    if (state != END_TOKENS) {

                        writer.println(line);
                    }
                }
            }

            // Closing order and nulling match the install version: the writer is closed first, and
            // the trailing closeStream calls only see streams left open by an exception.
            writer.flush();
            writer.close();
            writer = null;
            reader.close();
            reader = null;
        }
        catch (IOException e) {
            System.out.println(e);
        }

        FileUtils.closeStream(writer);
        FileUtils.closeStream(reader);
    }

    private void deleteShortcutFile() {

        InstallJavaTools.appendStatus(installer, "Delete Java Tools " +
                "Shortcut File in Desktop Directory");

        runUninstallVbsScript(InstallJavaTools.getStatus(installer));
    }

    private void deleteRegistryAndShortcut() {

        InstallJavaTools.appendStatus(installer, "Delete Java Tools " +
                "Environment Variables in Registry and Shortcut File in " +
                "Desktop Directory");

        runUninstallVbsScript(InstallJavaTools.getStatus(installer));
    }

    private void runUninstallVbsScript(String dialogTitle) {

        InstallJavaTools.setDialogTitle(installer, dialogTitle);

        // UninstallJavaTools.vbs is extracted into the install directory, which is also the
        // working directory, so the bare name in the command resolves.
        FileUtils.unzipEntries(InstallJavaTools.getInstallerFrame(installer),
                InstallJavaTools.getArchivePath(), "UninstallJavaTools.vbs",
                InstallJavaTools.getInstallDirectory(installer));

        InstallJavaTools.setWindowFrame(installer,
                InstallJavaTools.getInstallerFrame(installer));

        InstallJavaTools.setWindowTitle(installer,
                "Execute UninstallJavaTools.vbs");

        // The script gets the OS name, quoted when spaced, and "yes" or "no" for whether
        // J2EETools.jar is installed.
        InstallJavaTools.setRunCommand(installer,
                "cscript //nologo UninstallJavaTools.vbs " +
                FileUtils.quoteIfSpaced(AppPaths.osName) + " " +
                (j2eeToolsFound ? "yes" : "no"));

        InstallJavaTools.setWorkingDirectory(installer,
                new File(InstallJavaTools.getInstallDirectory(installer)));

        // runAndWait(true) blocks until cscript exits, which must happen before the script file is
        // deleted below.
        CommandRunner.forWindow(InstallJavaTools.getWindowFrame(installer),
                InstallJavaTools.getWindowTitle(installer),
                InstallJavaTools.getRunCommand(installer),
                InstallJavaTools.getWorkingDirectory(installer)).runAndWait(true);

        new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "UninstallJavaTools.vbs").delete();
    }

    private void deleteBatchFile() {

        File file;

        file = new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "JavaTools.bat");

        InstallJavaTools.appendStatus(installer,
                "Delete Java Tools Batch File in Installation Directory (" +
                file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        // A missing file makes delete return false with no error, so each delete step still
        // completes when that file was never created.
        file.delete();
    }

    private void deleteDesktopLauncher() {

        File file;

        file = new File(AppPaths.userHome + File.separator + "Desktop" +
                File.separator + "Java Tools.desktop");

        InstallJavaTools.appendStatus(installer,
                "Delete Java Tools Desktop Launcher File in Desktop Directory (" +
                file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        file.delete();
    }

    private void deleteShellFile() {

        File file;

        file = new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "JavaTools.sh");

        InstallJavaTools.appendStatus(installer,
                "Delete Java Tools Shell File in Installation Directory (" +
                file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        file.delete();
    }

    private void deleteIconFile() {

        File file;

        file = new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "FieldBird.ico");

        InstallJavaTools.appendStatus(installer, "Delete Field Bird Icon " +
                "File in Installation Directory (" + file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        file.delete();
    }

    private void deleteArchiveFile() {

        File file;

        file = new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "JavaTools.jar");

        InstallJavaTools.appendStatus(installer, "Delete Java Tools Archive " +
                "File in Installation Directory (" + file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        file.delete();
    }

    private void deleteInstallDirectory() {

        File installDirectory;

        installDirectory = new File(InstallJavaTools.getInstallDirectory(installer));

        InstallJavaTools.appendStatus(installer,
                "Delete Installation Directory (" + installDirectory + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        // Removes the directory only when it is empty; leftover files such as Edit.jar keep it in
        // place.
        installDirectory.delete();
    }

    private void deletePropertiesFile() {

        File file;

        file = new File(InstallJavaTools.getUserDirectory(installer) +
                File.separator + "JavaTools.properties");

        InstallJavaTools.appendStatus(installer, "Delete Java Tools " +
                "Properties File in User Directory (" + file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        file.delete();
    }

    private void deleteUserDirectory() {

        InstallJavaTools.appendStatus(installer, "Delete User Directory (" +
                InstallJavaTools.getUserDirectory(installer) + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        String directory;

        // The classes and docs subdirectories are removed without asking, because they are not
        // checked for user files.
        directory = InstallJavaTools.getUserDirectory(installer) +
                File.separator + "classes";

        if (new File(directory).isDirectory()) {

            FileUtils.deleteRecursively(directory);
        }

        directory = InstallJavaTools.getUserDirectory(installer) +
                File.separator + "docs";

        if (new File(directory).isDirectory()) {

            FileUtils.deleteRecursively(directory);
        }

        directory = InstallJavaTools.getUserDirectory(installer) +
                File.separator + "images";

        if (new File(directory).isDirectory()) {

            // The images, sounds and src subdirectories need confirmation only when they hold at
            // least one file somewhere below them; a tree of empty folders is removed silently.
            if (!isDirectoryTreeEmpty(directory)) {

                InstallJavaTools.appendStatus(installer, "Are you sure you " +
                        "want to delete Image Files in User Directory\n" +
                        directory);

                // Declining leaves the subdirectory, which in turn keeps the user directory from
                // being deleted at the end.
                if (FileUtils.showConfirm(InstallJavaTools.getStatus(installer)) ==
                        JOptionPane.OK_OPTION) {

                    FileUtils.deleteRecursively(directory);
                }
            }
            else {
                FileUtils.deleteRecursively(directory);
            }
        }

        directory = InstallJavaTools.getUserDirectory(installer) +
                File.separator + "sounds";

        if (new File(directory).isDirectory()) {

            if (!isDirectoryTreeEmpty(directory)) {

                InstallJavaTools.appendStatus(installer, "Are you sure you " +
                        "want to delete Sound Files in User Directory\n" +
                        directory);

                if (FileUtils.showConfirm(InstallJavaTools.getStatus(installer)) ==
                        JOptionPane.OK_OPTION) {

                    FileUtils.deleteRecursively(directory);
                }
            }
            else {
                FileUtils.deleteRecursively(directory);
            }
        }

        directory = InstallJavaTools.getUserDirectory(installer) +
                File.separator + "src";

        if (new File(directory).isDirectory()) {

            if (!isDirectoryTreeEmpty(directory)) {

                InstallJavaTools.appendStatus(installer, "Are you sure you " +
                        "want to delete Java Files in User Directory\n" +
                        directory);

                if (FileUtils.showConfirm(InstallJavaTools.getStatus(installer)) ==
                        JOptionPane.OK_OPTION) {

                    FileUtils.deleteRecursively(directory);
                }
            }
            else {
                FileUtils.deleteRecursively(directory);
            }
        }

        File f = new File(InstallJavaTools.getUserDirectory(installer));

        // Lists the user directory entries accepted by the installer's HTML filter; a null result,
        // returned when the directory cannot be listed, is treated as no files.
        String[] files = f.list(InstallJavaTools.getHtmlFilter());

        if (files != null && files.length > 0) {

            InstallJavaTools.appendStatus(installer, "Are you sure you " +
                    "want to delete HTML Files in User Directory\n" +
                    InstallJavaTools.getUserDirectory(installer));

            if (FileUtils.showConfirm(InstallJavaTools.getStatus(installer)) ==
                    JOptionPane.OK_OPTION) {

                // One confirmation covers all matching HTML files, which are then deleted one by
                // one.
                for (int i = 0; i < files.length; i++) {
                    new File(InstallJavaTools.getUserDirectory(installer) +
                    File.separator + files[i]).delete();
                }
            }
        }

        // Succeeds only if every step above emptied the directory; any declined or unmatched
        // content leaves it on disk.
        new File(InstallJavaTools.getUserDirectory(installer)).delete();
    }

    /** Searches a directory and its subdirectories for non-directory
        files. */
    private boolean isDirectoryTreeEmpty(String path) {

        File directory = new File(path);

        // Checks the current level first: any entry accepted by the file filter ends the search
        // with false.
        String[] files = directory.list(InstallJavaTools.getFileFilter());

        if (files.length > 0) {
            return false;
        }

        // Then recurses into each entry accepted by the directory filter, returning false at the
        // first subtree that holds a file. For example, src containing only empty folders a and
        // a/b returns true.
        String[] subdirectories = directory.list(InstallJavaTools.getDirectoryFilter());

        for (int i = 0; i < subdirectories.length; i++) {

            if (!isDirectoryTreeEmpty(path + File.separator +
                    subdirectories[i])) {

                return false;
            }
        }

        return true;
    }

}
