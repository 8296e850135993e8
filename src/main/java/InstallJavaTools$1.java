/*
 * Installs the tool on a background thread, driven entirely through static accessors and setters
 * on the InstallJavaTools instance passed to the constructor. run() walks a fixed sequence of
 * steps. It creates the user directory, writes the properties file and extracts the source tree,
 * then creates the install directory and extracts the jar and icon. Last it writes an
 * operating-system-specific launcher. Each step first appends a status message and reuses it as
 * the dialog title, so the dialog always names the step in progress. The Windows steps also
 * extract and run a VBScript through CommandRunner, passing paths as command-line arguments and
 * deleting the script afterwards.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Thread body for the install action; every path and setting it uses is read from the installer at
 * the moment each step runs, not cached here.
 */
public final class InstallJavaTools$1 extends WaitableThread {

    /**
     * Installer whose fields supply every path and receive every status update; all work in this
     * class goes through it.
     */
    private final InstallJavaTools installer;

    public InstallJavaTools$1(InstallJavaTools installer) {

        this.installer = installer;
        // Names the thread after the class's simple name so it can be told apart from the
        // uninstall thread in thread listings.
        setName(FileUtils.simpleClassName(getClass().getName()));
    }

    /** Install Java Tools.  This method runs in its own thread. */
    public final void run() {

        // Resets the progress indicator and clears the output area so a second install run in the
        // same session starts from a blank display.
        InstallJavaTools.setProgress(installer, 0);
        InstallJavaTools.getOutputArea(installer).setText("");
        LogWindow.appendNewline();

        LogWindow.appendConsole("Install Java Tools:");

        // Order matters: the user directory must exist before the properties file and source tree
        // are written into it, and the install directory must exist before the jar, icon and
        // launcher files land there.
        createUserDirectory();
        createPropertiesFile();
        installSourceDirectory();
        createInstallDirectory();
        installArchiveFile();
        installIconFile();

        // Branches on the OS name prefix. Windows 95 and 98 are tested before the generic
        // "Windows" prefix because that prefix would also match them. Those two get environment
        // variables through the automatic execution batch file, while later Windows versions get
        // them from the VBScript.
        if (AppPaths.osName.startsWith("Windows 95") ||
                AppPaths.osName.startsWith("Windows 98")) {
            createBatchFile();
            addEnvironmentVariablesToBatch();
            createShortcutFile();
        } else if (AppPaths.osName.startsWith("Windows Me")) {
            createBatchFile();
            createRegistryAndShortcut();
            // Only Windows Me asks the installer to refresh the registry after the script has
            // written to it.
            InstallJavaTools.refreshRegistry(installer);
        } else if (AppPaths.osName.startsWith("Windows")) {
            createBatchFile();
            createRegistryAndShortcut();
        } else if (AppPaths.osName.startsWith("Linux")) {
            createShellFile();
            createDesktopLauncher();
        } else if (AppPaths.osName.startsWith("Solaris")) {
            createShellFile();
        }

        InstallJavaTools.appendStatus(installer,
                "Java Tools installed successfully");
        FileUtils.showInfo(InstallJavaTools.getStatus(installer));

        // Any Windows path changed environment variables, so a second notice about restarting
        // follows the success message.
        if (AppPaths.osName.startsWith("Windows")) {

            InstallJavaTools.appendStatus(installer, "You must restart your " +
                    "computer before environment variable changes take " +
                    "effect");
            FileUtils.showInfo(InstallJavaTools.getStatus(installer));
        }
    }

    private void createUserDirectory() {

        InstallJavaTools.appendStatus(installer, "Create User Directory (" +
                InstallJavaTools.getUserDirectory(installer) + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        // mkdirs creates any missing parent directories too, and it is harmless when the directory
        // already exists.
        new File(InstallJavaTools.getUserDirectory(installer)).mkdirs();
    }

    private void createPropertiesFile() {

        // The properties file lives directly in the user directory, and uninstall deletes it from
        // the same path.
        String propertiesPath = InstallJavaTools.getUserDirectory(installer) +
                File.separator + "JavaTools.properties";

        InstallJavaTools.appendStatus(installer, "Create Java Tools " +
                "Properties File in User Directory (" + propertiesPath + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        OrderedProperties properties;

        // OrderedProperties is used so the four keys are saved in the order they are set here.
        properties = new OrderedProperties();

        properties.setProperty("JAVA_HOME",
                InstallJavaTools.getJavaHome(installer));

        properties.setProperty("TUTORIAL_HOME",
                InstallJavaTools.getTutorialHome(installer));

        properties.setProperty("DOWNLOAD_HOME",
                InstallJavaTools.getDownloadHome(installer));

        properties.setProperty("BROWSER_COMMAND", AppPaths.browserCommand);

        // Writing the file at this point means a later failure still leaves JAVA_HOME and the
        // other settings on disk for the application.
        FileUtils.saveProperties(propertiesPath, properties);
    }

    private void installSourceDirectory() {

        InstallJavaTools.appendStatus(installer, "Install Source Directory " +
                "in User Directory (" + InstallJavaTools.getUserDirectory(installer) +
                File.separator + "src" + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        // Extracts archive entries selected by the name "src" into the user directory, which is
        // where uninstall later looks for a "src" subdirectory.
        FileUtils.unzipEntries(InstallJavaTools.getInstallerFrame(installer),
                InstallJavaTools.getArchivePath(), "src",
                InstallJavaTools.getUserDirectory(installer));
    }

    private void createInstallDirectory() {

        InstallJavaTools.appendStatus(installer,
                "Create Installation Directory (" +
                InstallJavaTools.getInstallDirectory(installer) + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        new File(InstallJavaTools.getInstallDirectory(installer)).mkdirs();
    }

    private void installArchiveFile() {

        InstallJavaTools.appendStatus(installer,
                "Install Java Tools Archive File in Installation Directory (" +
                InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "JavaTools.jar" + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        // Extracts the entry selected by "JavaTools.jar" into the install directory; the batch,
        // shell and desktop files written later all point at this path.
        FileUtils.unzipEntries(InstallJavaTools.getInstallerFrame(installer),
                InstallJavaTools.getArchivePath(), "JavaTools.jar",
                InstallJavaTools.getInstallDirectory(installer));
    }

    private void installIconFile() {

        InstallJavaTools.appendStatus(installer, "Install Field Bird Icon " +
                "File in Installation Directory (" +
                InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "FieldBird.ico" + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        FileUtils.unzipEntries(InstallJavaTools.getInstallerFrame(installer),
                InstallJavaTools.getArchivePath(), "FieldBird.ico",
                InstallJavaTools.getInstallDirectory(installer));
    }

    private void createBatchFile() {

        File file;

        // The batch file sits beside the jar, and the uninstall thread deletes it from the same
        // location.
        file = new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "JavaTools.bat");

        InstallJavaTools.appendStatus(installer,
                "Create Java Tools Batch File in Installation Directory (" +
                file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        PrintWriter writer = null;

        try {

            // createNewFile is a no-op when the file already exists; the writer opened next
            // rewrites its contents either way.
            file.createNewFile();
            writer = FileUtils.openFileWriter(file);

            writer.println("@echo off");
            writer.println();
            // The value from FileUtils.driveLetter for the user directory is written as its own
            // line, ahead of the cd into that directory.
            writer.println(FileUtils.driveLetter(
                    InstallJavaTools.getUserDirectory(installer)));
            writer.println();
            writer.println("cd " + InstallJavaTools.getUserDirectory(installer));
            writer.println();
            writer.println("set JAVA_HOME=" +
                    InstallJavaTools.getJavaHome(installer));
            // PATH is built from %JAVA_HOME% so it follows whatever the line above set;
            // File.pathSeparator is the ";" separator on Windows. For example, with
            // JAVA_HOME=C:\jdk the PATH line expands to C:\jdk\bin;%PATH%.
            writer.println("set PATH=%JAVA_HOME%" + File.separator + "bin" +
                    File.pathSeparator + "%PATH%");
            writer.println();
            // print rather than println, so the java command is the last line with no trailing
            // newline; the jar path is quoted because the install directory may contain spaces.
            writer.print("java -jar \"" +
                    InstallJavaTools.getInstallDirectory(installer) +
                    File.separator + "JavaTools.jar" + "\"");

            writer.flush();
            writer.close();
            // Nulling the writer after a normal close leaves closeStream below with something to
            // act on only when an exception skipped the close.
            writer = null;
        }
        catch (IOException e) {
            System.out.println(e);
        }

        FileUtils.closeStream(writer);
    }

    private void addEnvironmentVariablesToBatch() {

        InstallJavaTools.appendStatus(installer, "Add Java Tools " +
                "Environment Variables to end of Automatic Execution " +
                "Batch File (" + InstallJavaTools.getAutoExecPath() + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        // State numbers for a small per-line parser. FIRST_TOKEN reads the keyword, SECOND_TOKEN
        // reads the variable after SET, PATH_VALUE reads the first token of a PATH value, and
        // END_TOKENS means the line is finished.
        final int FIRST_TOKEN = 0,
                SECOND_TOKEN = 1,
                PATH_VALUE = 2,
                END_TOKENS = 3;

        File autoExecFile,
             backupFile;

        backupFile = new File(InstallJavaTools.getBackupPath());

        // Any earlier backup is removed first so the rename below has a free target.
        backupFile.delete();

        BufferedReader reader = null;
        PrintWriter writer = null;

        try {

            autoExecFile = new File(InstallJavaTools.getAutoExecPath());

            // The current autoexec is moved to the backup path and read back from there while a
            // new autoexec is written under the original name.
            if (autoExecFile.isFile()) {

                autoExecFile.renameTo(backupFile);
            }
            else {
                // With no autoexec, an empty backup is created so the reader has a file to open;
                // the new autoexec then holds only the three SET lines appended at the end.
                backupFile.createNewFile();
            }

            reader = FileUtils.openFileReader(backupFile);
            writer = FileUtils.openFileWriter(autoExecFile);

            String line = null,
                   token = null;

            while ((line = reader.readLine()) != null) {

                // Lines are trimmed before parsing and before being copied, so leading and
                // trailing whitespace in the autoexec is not preserved.
                line = line.trim();

                if (line.equals("")) {

                    writer.println(line);
                }
                else {
                    // Space, tab and '=' are all delimiters, so "SET PATH=C:\A" yields the tokens
                    // SET, PATH and C:\A.
                    StringTokenizer tokenizer = new StringTokenizer(
                            line, " \t=");
                    int state = FIRST_TOKEN;

                    while (state != END_TOKENS && tokenizer.hasMoreTokens()) {

                        token = tokenizer.nextToken();

                        if (state == FIRST_TOKEN) {

                            // Both "PATH value" and "SET PATH=value" forms lead to PATH_VALUE; any
                            // other first keyword copies the line unchanged.
                            if (token.equalsIgnoreCase("PATH")) {
                                state = PATH_VALUE;
                            }
                            else if (token.equalsIgnoreCase("SET")) {
                                state = SECOND_TOKEN;
                            }
                            else {
                                state = END_TOKENS;
                                writer.println(line);
                            }
                        }
                        else if (state == SECOND_TOKEN) {

                            if (token.equalsIgnoreCase("PATH")) {
                                state = PATH_VALUE;
                            }
                            else if (token.equalsIgnoreCase("JAVA_HOME") ||
                                    token.equalsIgnoreCase("TUTORIAL_HOME") ||
                                    token.equalsIgnoreCase("DOWNLOAD_HOME")) {

                                // Existing SET JAVA_HOME, TUTORIAL_HOME and DOWNLOAD_HOME lines
                                // are dropped without being written, because fresh ones are
                                // appended after the loop; a rerun therefore replaces them instead
                                // of duplicating them.
                                state = END_TOKENS;
                            }
                            else {
                                state = END_TOKENS;
                                writer.println(line);
                            }
                        }
                        else if (state == PATH_VALUE) {

                            state = END_TOKENS;

                            // The install path entry is appended only when the line does not
                            // already contain it, so repeated installs do not grow PATH.
                            if (line.indexOf(
                                    InstallJavaTools.getInstallPathEntry(installer)) < 0) {

                                int lastChar = line.length() - 1;

                                // A quoted value gets the entry inside the closing quote: PATH
                                // "C:\A" becomes PATH "C:\A;" plus the entry plus the quote, while
                                // SET PATH=C:\A becomes SET PATH=C:\A; plus the entry.
                                if (line.charAt(lastChar) == '\"') {

                                    line = line.substring(0, lastChar) + ';' +
                                            InstallJavaTools.getInstallPathEntry(installer) +
                                            '\"';
                                }
                                else {
                                    line = line + ';' +
                                            InstallJavaTools.getInstallPathEntry(installer);
                                }
                            }

                            writer.println(line);
                        }
                        else {
                            state = END_TOKENS;
                            System.out.println("Unknown line tokenizer state " +
                                    END_TOKENS);
                        }
                    }

                    // Reached when tokens ran out before a decision, as in a bare "SET" or "PATH"
                    // line; such lines are copied unchanged.
                    if (state != END_TOKENS) {

                        writer.println(line);
                    }
                }
            }

            // The three variables are always appended at the end of the rewritten file, after
            // every copied line.
            writer.println("SET JAVA_HOME=" +
                    InstallJavaTools.getJavaHome(installer));
            writer.println("SET TUTORIAL_HOME=" +
                    InstallJavaTools.getTutorialHome(installer));
            writer.println("SET DOWNLOAD_HOME=" +
                    InstallJavaTools.getDownloadHome(installer));

            writer.flush();
            writer.close();
            // The writer is closed before the reader, and each is nulled so the closeStream calls
            // below only handle streams an exception left open.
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

    private void createShortcutFile() {

        InstallJavaTools.appendStatus(installer, "Create Java Tools " +
                "Shortcut File in Desktop Directory");

        // The status message just appended doubles as the title passed on for the script run.
        executeVbsScript(InstallJavaTools.getStatus(installer));
    }

    private void createRegistryAndShortcut() {

        InstallJavaTools.appendStatus(installer, "Create Java Tools " +
                "Environment Variables in Registry and Shortcut File in " +
                "Desktop Directory");

        executeVbsScript(InstallJavaTools.getStatus(installer));
    }

    private void executeVbsScript(String dialogTitle) {

        InstallJavaTools.setDialogTitle(installer, dialogTitle);

        // The VBScript is extracted into the install directory, which is also the working
        // directory below, so the bare script name in the command resolves there.
        FileUtils.unzipEntries(InstallJavaTools.getInstallerFrame(installer),
                InstallJavaTools.getArchivePath(), "InstallJavaTools.vbs",
                InstallJavaTools.getInstallDirectory(installer));

        InstallJavaTools.setWindowFrame(installer,
                InstallJavaTools.getInstallerFrame(installer));

        InstallJavaTools.setWindowTitle(installer,
                "Execute InstallJavaTools.vbs");

        // The script receives four arguments in a fixed order: OS name, Java home, user directory
        // and install directory, each quoted when it contains spaces so it stays one argument.
        InstallJavaTools.setRunCommand(installer,
                "cscript //nologo InstallJavaTools.vbs " +
                FileUtils.quoteIfSpaced(AppPaths.osName) + " " +
                FileUtils.quoteIfSpaced(InstallJavaTools.getJavaHome(installer)) + " " +
                FileUtils.quoteIfSpaced(InstallJavaTools.getUserDirectory(installer)) + " " +
                FileUtils.quoteIfSpaced(InstallJavaTools.getInstallDirectory(installer)));

        InstallJavaTools.setWorkingDirectory(installer,
                new File(InstallJavaTools.getInstallDirectory(installer)));

        // runAndWait(true) blocks this thread until cscript finishes. That wait is required
        // because the next statement deletes the script file it is executing.
        CommandRunner.forWindow(InstallJavaTools.getWindowFrame(installer),
                InstallJavaTools.getWindowTitle(installer),
                InstallJavaTools.getRunCommand(installer),
                InstallJavaTools.getWorkingDirectory(installer)).runAndWait(true);

        new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "InstallJavaTools.vbs").delete();
    }

    private void createShellFile() {

        File file;

        file = new File(InstallJavaTools.getInstallDirectory(installer) +
                File.separator + "JavaTools.sh");

        InstallJavaTools.appendStatus(installer,
                "Create Java Tools Shell File in Installation Directory (" +
                file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        PrintWriter writer = null;

        try {
            file.createNewFile();
            writer = FileUtils.openFileWriter(file);

            // File.separator is "/" on Linux and Solaris, so this writes the usual sh shebang
            // line.
            writer.println("#!" + File.separator + "bin" + File.separator +
                    "sh");
            writer.println();
            writer.println("cd " + "\"" +
                    InstallJavaTools.getUserDirectory(installer) + "\"");
            writer.println();
            writer.println("export JAVA_HOME=" + "\"" +
                    InstallJavaTools.getJavaHome(installer) + "\"");
            // The PATH value is double-quoted with ${JAVA_HOME} and ${PATH} inside, so the shell
            // expands both while spaces in the Java home stay intact.
            writer.println("export PATH=" + "\"${JAVA_HOME}" +
                    File.separator + "bin" + File.pathSeparator + "${PATH}" +
                    "\"");
            writer.println();
            // exec replaces the shell process with java instead of running it as a child.
            writer.println("exec java -jar " + "\"" +
                    InstallJavaTools.getInstallDirectory(installer) +
                    File.separator + "JavaTools.jar" + "\"");

            writer.flush();
            writer.close();
            writer = null;
        }
        catch (IOException e) {
            System.out.println(e);
        }

        FileUtils.closeStream(writer);

        // Grants execute permission to user, group and others so the launcher can be run directly;
        // the path is quoted when it contains spaces.
        InstallJavaTools.setRunCommand(installer,
                "chmod u=rwx,g=rx,o=rx " + FileUtils.quoteIfSpaced(file.toString()));

        // start() launches chmod without waiting, so run() may continue before the mode change
        // completes.
        CommandRunner.forCommand(InstallJavaTools.getRunCommand(installer)).start();
    }

    private void createDesktopLauncher() {

        File directory,
             file;

        directory = new File(AppPaths.userHome + File.separator + "Desktop");

        file = new File(directory + File.separator + "Java Tools.desktop");

        InstallJavaTools.appendStatus(installer,
                "Create Java Tools Desktop Launcher File in Desktop Directory (" +
                file + ")");
        InstallJavaTools.setDialogTitle(installer,
                InstallJavaTools.getStatus(installer));

        // The Desktop directory under the user's home is created if missing so the launcher file
        // can be written.
        directory.mkdirs();

        PrintWriter writer = null;

        try {
            file.createNewFile();
            writer = FileUtils.openFileWriter(file);

            writer.println("[Desktop Entry]");
            writer.println("Name=Java Tools");
            writer.println("Comment=Create, compile and execute Java " +
                    "applications and applets");
            // Exec points at the shell file written by createShellFile, which therefore must run
            // before this method; the path is quoted when it contains spaces.
            writer.println("Exec=" + FileUtils.quoteIfSpaced(
                    InstallJavaTools.getInstallDirectory(installer) +
                    File.separator + "JavaTools.sh"));
            // The icon path is written unquoted and refers to the icon extracted by
            // installIconFile.
            writer.println("Icon=" + InstallJavaTools.getInstallDirectory(installer) +
                    File.separator + "FieldBird.ico");
            writer.println("Type=Application");

            writer.flush();
            writer.close();
            writer = null;
        }
        catch (IOException e) {
            System.out.println(e);
        }

        FileUtils.closeStream(writer);
    }
}
