/*
 * Builds the installer window: five editable path boxes, a read-only output area, a progress bar
 * and three buttons. Install and Uninstall each start a new worker thread, InstallJavaTools$1 or
 * InstallJavaTools$2, and hand it this frame. The workers reach the frame's state only through the
 * package-level static accessors. These read the path boxes as typed, append status lines, step
 * the progress bar and stage the window, title, command and working directory for a command. The
 * same accessors give fixed locations, such as the running jar and AUTOEXEC.BAT, and one shared
 * instance of each file filter.
 */
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/** The Java Tools installer: the installation paths, an output area, a
    progress bar and the Install, Uninstall and Console buttons.  Install
    runs in InstallJavaTools$1 and Uninstall in InstallJavaTools$2. */
public final class InstallJavaTools extends JFrame {

    /** The most steps a run shows (Install on Windows 95/98). */
    private static final int MAXIMUM_STEPS = 9;

    /**
     * Built with the suffix .html; like the two filters below, one instance serves every run of
     * either worker.
     */
    private static final FilenameFilter htmlFilter =
            new SuffixFilenameFilter(".html");

    private static final FilenameFilter fileFilter = new FileOnlyFilter();

    private static final FilenameFilter directoryFilter = new DirectoryFilter();

    /**
     * Each path box is editable, so its value is the editor's text rather than the selected item;
     * see getPath.
     */
    private final JComboBox javaHomeBox;

    private final JComboBox tutorialHomeBox;

    private final JComboBox downloadHomeBox;

    private final JComboBox userDirectoryBox;

    private final JComboBox installDirectoryBox;

    /**
     * Read-only to the user; the workers add lines through appendStatus.
     */
    private final CaretAwareTextArea outputArea;

    /**
     * Runs from 0 to MAXIMUM_STEPS; setDialogTitle adds one per step, while setProgress sets it
     * directly.
     */
    private final JProgressBar progressBar;

    /** The text appended last to the output area. */
    private String status = "";

    /** The frame, title, command line and working directory of the next
        CommandRunner. */
    private JFrame windowFrame;

    private String windowTitle;

    private String runCommand;

    private File workingDirectory;

    /** Starts the installer, with the console reporting what it runs. */
    public static void main(String[] args) {

        // Set before the installer window exists, so the Console button later shows a window
        // titled Java Tools Console.
        LogWindow.setTitle("Java Tools Console");

        new InstallJavaTools().setVisible(true);
    }

    public InstallJavaTools() {

        super("Install Java Tools");

        setIconImage(AppPaths.fieldBirdIcon);
        // Closing the installer ends the whole program, console included.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // The editor border that fits the height of the combo box.
        InsetsComboBoxEditor.setEditorBorderInsets(new Insets(2, 2, 2, 0));

        JPanel paths = new JPanel(new GridBagLayout());

        javaHomeBox = addPathBox(paths, "Java Home", AppPaths.javaHome);
        tutorialHomeBox = addPathBox(paths, "Tutorial Home",
                AppPaths.tutorialHome);
        // A missing download home becomes an empty string, so the box starts with a non-null item
        // for getPath to read.
        downloadHomeBox = addPathBox(paths, "Download Home",
                AppPaths.downloadHome == null ? "" : AppPaths.downloadHome);
        userDirectoryBox = addPathBox(paths, "User Directory",
                AppPaths.userDir);
        // Defaults to JavaTools under the user's home, e.g. a home of /h gives /h/JavaTools.
        installDirectoryBox = addPathBox(paths, "Installation Directory",
                AppPaths.userHome + File.separator + "JavaTools");

        // Twelve rows by eighty columns; pack uses this preferred size, so it sets the starting
        // size of the output pane and the window's width.
        outputArea = new CaretAwareTextArea(12, 80);
        outputArea.setEditable(false);

        progressBar = new JProgressBar(0, MAXIMUM_STEPS);

        JPanel buttons = new JPanel();

        addButton(buttons, "Install", new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Each click starts a new thread, which leaves the event thread free to repaint
                // the output and progress bar while the work runs.
                new InstallJavaTools$1(InstallJavaTools.this).start();
            }
        });
        addButton(buttons, "Uninstall", new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                new InstallJavaTools$2(InstallJavaTools.this).start();
            }
        });
        addButton(buttons, "Console", new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Shows the console that main titled, where the commands the workers run are
                // reported.
                LogWindow.setVisible(true);
            }
        });

        JPanel bottom = new JPanel(new BorderLayout());

        bottom.add(progressBar, BorderLayout.NORTH);
        bottom.add(buttons, BorderLayout.SOUTH);

        // The paths go on top and the output in the centre, so the output takes any extra height
        // when the window is resized; progress and buttons go at the bottom.
        getContentPane().add(paths, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(outputArea), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);

        pack();
    }

    /** Adds a labelled, editable combo box starting at the path to the
        panel. */
    private static JComboBox addPathBox(JPanel panel, String label,
            String path) {

        // One constraints object serves both cells; GridBagLayout copies constraints when a
        // component is added, so changing it for the box leaves the label's cell as it was.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.insets = new Insets(2, 4, 2, 4);
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), constraints);

        // The model holds just the starting path; typing changes only the editor's text.
        JComboBox box = new JComboBox(new Object[] {path});

        box.setEditor(new InsetsComboBoxEditor());
        box.setEditable(true);

        // REMAINDER ends the row after the box, so each call lays out one label-and-box pair per
        // row; the weight lets the box, not the label, take spare width.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        panel.add(box, constraints);

        return box;
    }

    private static void addButton(JPanel panel, String label,
            ActionListener listener) {

        JButton button = new JButton(label);

        button.addActionListener(listener);
        panel.add(button);
    }

    /** Returns the text in the box's editor, as the user left it. */
    private static String getPath(JComboBox box) {

        // Tests set the editor's text directly, and Install then uses it, so text that was typed
        // but never committed with Enter still counts.
        return box.getEditor().getItem().toString();
    }

    /** Appends the text as a line to the output area and keeps it as the
        current message. */
    static void appendStatus(InstallJavaTools installer, String text) {

        // The output area keeps every message, while status keeps only the last, for getStatus to
        // hand back to a worker.
        installer.outputArea.appendLine(text);
        installer.status = text;
    }

    static String getStatus(InstallJavaTools installer) {

        return installer.status;
    }

    /** Shows the title on the installer window and moves the progress bar
        on by one step. */
    static void setDialogTitle(InstallJavaTools installer, String title) {

        installer.setTitle(title);
        // Each title change counts as one step, so the bar's final value is the number of titled
        // steps a run went through.
        installer.progressBar.setValue(installer.progressBar.getValue() + 1);
    }

    static void setProgress(InstallJavaTools installer, int progress) {

        // Sets the bar outright, unlike setDialogTitle, which only adds one.
        installer.progressBar.setValue(progress);
    }

    static CaretAwareTextArea getOutputArea(InstallJavaTools installer) {

        return installer.outputArea;
    }

    static String getJavaHome(InstallJavaTools installer) {

        return getPath(installer.javaHomeBox);
    }

    static String getTutorialHome(InstallJavaTools installer) {

        return getPath(installer.tutorialHomeBox);
    }

    static String getDownloadHome(InstallJavaTools installer) {

        return getPath(installer.downloadHomeBox);
    }

    static String getUserDirectory(InstallJavaTools installer) {

        return getPath(installer.userDirectoryBox);
    }

    static String getInstallDirectory(InstallJavaTools installer) {

        return getPath(installer.installDirectoryBox);
    }

    /** Returns the entry that Install adds to the PATH line of AUTOEXEC.BAT:
        the JDK's bin folder. */
    static String getInstallPathEntry(InstallJavaTools installer) {

        // E.g. a Java Home of C:\jdk on Windows gives C:\jdk\bin.
        return getJavaHome(installer) + File.separator + "bin";
    }

    static JFrame getInstallerFrame(InstallJavaTools installer) {

        return installer;
    }

    static void setWindowFrame(InstallJavaTools installer, JFrame frame) {

        // windowFrame, windowTitle, runCommand and workingDirectory form one shared slot, so each
        // value holds until the next set call overwrites it.
        installer.windowFrame = frame;
    }

    static JFrame getWindowFrame(InstallJavaTools installer) {

        return installer.windowFrame;
    }

    static void setWindowTitle(InstallJavaTools installer, String title) {

        installer.windowTitle = title;
    }

    static String getWindowTitle(InstallJavaTools installer) {

        return installer.windowTitle;
    }

    static void setRunCommand(InstallJavaTools installer, String command) {

        installer.runCommand = command;
    }

    static String getRunCommand(InstallJavaTools installer) {

        return installer.runCommand;
    }

    /** Sets the working directory of the next command. */
    static void setWorkingDirectory(InstallJavaTools installer,
            File directory) {

        installer.workingDirectory = directory;
    }

    static File getWorkingDirectory(InstallJavaTools installer) {

        return installer.workingDirectory;
    }

    /** Returns the jar the installer runs from, which holds the entries
        that Install extracts. */
    static String getArchivePath() {

        // A relative class path resolves against the current working directory, e.g.
        // InstallJavaTools.jar run from /t gives /t/InstallJavaTools.jar.
        return new File(AppPaths.classPath).getAbsolutePath();
    }

    /** Returns AUTOEXEC.BAT at the root of the Windows drive. */
    static String getAutoExecPath() {

        // E.g. a system drive of C: gives C:\AUTOEXEC.BAT.
        return AppPaths.systemDrive + File.separator + "AUTOEXEC.BAT";
    }

    /** Returns the backup of AUTOEXEC.BAT, beside it. */
    static String getBackupPath() {

        // Same folder as getAutoExecPath, so with drive C: the backup is C:\AUTOEXEC.BAK.
        return AppPaths.systemDrive + File.separator + "AUTOEXEC.BAK";
    }

    static FilenameFilter getHtmlFilter() {

        return htmlFilter;
    }

    static FilenameFilter getFileFilter() {

        return fileFilter;
    }

    static FilenameFilter getDirectoryFilter() {

        return directoryFilter;
    }

    /** Makes Windows take up the environment settings that the registry
        script wrote. */
    static void refreshRegistry(InstallJavaTools installer) {

        // The shell prefix goes in front of the command, and runAndWait returns only after the
        // command has ended, as CommandRunnerTest checks, so the worker's next step starts after
        // the refresh has finished.
        CommandRunner.forCommand(AppPaths.shellPrefix +
                "RUNDLL32.EXE USER32.DLL,UpdatePerUserSystemParameters")
                .runAndWait(true);
    }
}
