import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.DefaultEditorKit;

/*
 * A utility thread for executing external commands and
 * reporting on their output in a scrollable window.
 */

public final class CommandRunner extends WaitableThread {

  //------------------------------------------------------------------
  // GENERAL CONTROL KEYS

  // Switch the focus between the input field and the output area.
  private static final KeyStroke focusKey =
    KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK);

  // Select the entire contents of the output area.
  private static final KeyStroke selectAllKey =
    KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);

  // Search backward for a selected fragment.
  private static final KeyStroke searchBackwardKey =
    KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);

  // Place a text selection on the clipboard.
  private static final KeyStroke copyKey =
    KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);

  // Search forward for a selected fragment.
  private static final KeyStroke searchForwardKey =
    KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);

  //------------------------------------------------------------------
  // INPUT FIELD KEYS

  // Jump up to the previous text.
  private static final KeyStroke previousKey =
    KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);

  // Jump down to the next text.
  private static final KeyStroke nextKey =
    KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);

  //------------------------------------------------------------------

  // The application's frame, which shows a wait cursor while running.
  private JFrame frame = null;

  // The <code>title</code> is the title of the output window.
  private String title = null;

  // The <code>label</code> is the prompt for the input field.
  private String label = null;

  // The message shown when the command produces no output.
  private String noOutputMessage = null;

  // The <code>command</code> is the shell command to execute.
  public String command = null;

  // The <code>directory</code> is the working directory for
  // executing the command.
  private File directory = null;

  // The <code>environment</code> variables to initialize in the
  // Runtime.exec() call.
  private String[] environment = null;

  // The <code>SearchCommandListener</code> handles menu-item events.
  private SearchCommandListener searchListener = null;

  // The <code>window</code> is the non-modal output window.
  public JFrame window = null;

  // The <code>contentPane</code> is the main content Container in the window.
  private Container contentPane = null;

  // The <code>output</code> text area in the window.
  public CaretAwareTextArea outputArea = null;

  // The <code>inputField</code> is the text field for user input.
  public CommandField inputField = null;

  // The <code>constraints</code> specify the layout of the window.
  private GridBagConstraints constraints = null;

  // The <code>process</code> running the command.
  public Process process = null;

  // The <code>writer</code> to the process's input.
  public PrintWriter writer = null;

  public int runningReaders = 0;

  /**
   * Starts with room for 100 entries; the Vector grows beyond that as needed.
   */
  public Vector commandHistory = new Vector(100);

  public int historyIndex = 0;


  //------------------------------------------------------------------

  // Construct a CommandRunner for the specified <code>frame</code>.
  private CommandRunner(JFrame frame,
                        String title,
                        String label,
                        String noOutputMessage,
                        String command,
                        File directory,
                        String[] environment) {
    // The thread is named through FileUtils.stripPackage applied to this class's name.
    setName(FileUtils.stripPackage(getClass().getName()));
    this.frame = frame;
    this.title = title;
    this.label = label;
    this.noOutputMessage = noOutputMessage;
    this.command = command;
    this.directory = directory;
    this.environment = environment;
  }


  //------------------------------------------------------------------

  // Create a runner that waits for the <code>command</code>
  // to finish before returning from the <code>CommandRunner.run()</code>
  // method.
  public static CommandRunner forCommand(String command) {
    // With a null title, run() takes the path without a window and returns only after the process
    // ends.
    return new CommandRunner(null, null, null, null, command, null, null);
  }

  // Create a runner that shows the output of the <code>command</code>
  // in a window with the given <code>title</code>, permitting Forward
  // and Backward searches in the output.
  public static CommandRunner forWindow(JFrame frame,
                                        String title,
                                        String command,
                                        File directory) {
    // A null label means no input field, and a null noOutputMessage means no empty-output message.
    // A null environment makes the child inherit this process's environment.
    return new CommandRunner(frame, title, null, null, command, directory, null);
  }

  // Create a runner that shows the output of the <code>command</code>
  // in a window with the given <code>title</code>, with an input field
  // under the given <code>label</code> whose lines are sent to the command,
  // and shows the <code>noOutputMessage</code> if it prints nothing.
  public static CommandRunner forInput(JFrame frame,
                                       String title,
                                       String label,
                                       String noOutputMessage,
                                       String command,
                                       File directory) {
    return new CommandRunner(frame, title, label, noOutputMessage, command, directory, null);
  }

  //------------------------------------------------------------------

  // The <code>run</code> method executes and waits for the command.
  public final void run() {

    // Set the working directory.
    if (this.directory == null) {
      this.directory = new File(AppPaths.userDir);
    }

    // Report the directory and command to the terminal.
    if (LogWindow.getTitle().equals("")) {
      System.out.println();
      System.out.println("Directory: " + this.directory);
      System.out.println("Command:   " + this.command);
    } else {
      LogWindow.appendNewline();
      LogWindow.appendConsole("Directory: " + this.directory);
      LogWindow.appendConsole("Command:   " + this.command);
    }

    // Set the frame's cursor to advise the user not to do anything.
    if (frame != null) {
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    // Split the command into its arguments at unprotected whitespace.
    String[] args = FileUtils.splitArguments(this.command);
    // Index into args of the program name, used only in the "Unknown command" message.
    int commandIndex = 0;

    // Determine whether the command begins with a shell prefix.
    if (this.command.startsWith(AppPaths.shellPrefix)) {
      // When the command starts with the shell prefix, the program name follows the prefix's
      // tokens. For example, a two-word prefix puts it at args[2]. This assumes splitArguments
      // splits the prefix the same way.
      StringTokenizer elements = new StringTokenizer(AppPaths.shellPrefix);
      commandIndex = elements.countTokens();
    }

    // Run without a window and wait until the process is complete.
    if (this.title == null) {
      try {

        // Execute the command with the shell environment.
        this.process = Runtime.getRuntime().exec(args,
                                                 this.environment,
                                                 this.directory);

        // Start threads that spool the input and error streams.
        new ProcessOutputThread(this, this.process.getInputStream()).start();
        // Both streams are drained on their own threads, so a child that fills a pipe buffer
        // cannot stall before waitFor returns.
        new ProcessOutputThread(this, this.process.getErrorStream()).start();

        // Wait for the process to complete.
        this.process.waitFor();

      } catch (IOException ex) {
        // An IOException whose message holds "error=2" is reported as an unknown program; any
        // other failure goes to standard output.
        if (ex.getMessage().contains("error=2")) {
          FileUtils.showError("Unknown command " + args[commandIndex]);
        } else {
          System.out.println(ex);
        }

      } catch (InterruptedException ex) {
        System.out.println(ex);
      }

      // Show the output in a window while the command runs.
    } else {
      // Created before the menu bar, because addMenuItem attaches this listener to every item.
      this.searchListener = new SearchCommandListener(this);
      // Order matters: createFrame sets window, contentPane and constraints, which the following
      // setup methods all use.
      createFrame(this.title);
      setupMenuBar();
      setupOutputArea();

      // Realize the window.
      if (this.label != null) {
        // The input field exists only when a label was given. Focus keys need both components, so
        // they are set up after the field.
        setupInputField();
        setupFocusKeys();
      }
      this.window.pack();
      // A window with an input field shows at once, so a command can be given input before it
      // prints anything. Without a field, the first output shows the window.
      if (this.label != null) {
        this.window.setVisible(true);
      }

      // Execute the command and process the output.
      try {

        // Execute the command with the shell environment.
        this.process = Runtime.getRuntime().exec(args,
                                                 this.environment,
                                                 this.directory);
        // Kept in a public field while the process runs, so input can be written to it.
        this.writer = FileUtils.processWriter(this.process);

        // Start threads that spool the input and error streams.
        ProcessOutputThread outputReader = new ProcessOutputThread(this, this.process.getInputStream());
        ProcessOutputThread errorReader = new ProcessOutputThread(this, this.process.getErrorStream());
        outputReader.start();
        errorReader.start();

        // Wait for the process to complete, and for its output to reach the area.
        this.process.waitFor();
        outputReader.join();
        errorReader.join();

        // Flush and close the writer, in case we added anything there.
        this.writer.flush();
        this.writer.close();
        // Cleared so the closeStream call after the try block has nothing left to close on the
        // normal path. On the exception paths it closes the still-open writer.
        this.writer = null;

        // Show the message if the command produced no output.
        if ((this.noOutputMessage != null) &&
            (this.outputArea.getDocument().getLength() == 0)) {
          FileUtils.showInfo(this.noOutputMessage);
        }

      } catch (IOException ex) {
        if (ex.getMessage().contains("error=2")) {
          FileUtils.showError("Unknown command " + args[commandIndex]);
        } else {
          System.out.println(ex);
        }

      } catch (InterruptedException ex) {
        System.out.println(ex);
      }

      // Close the writer if the command did not complete normally.
      FileUtils.closeStream(this.writer);
    }

    // Undo the wait cursor.
    if (frame != null) {
      // Reached after either path, so a cursor set above is always reset when run() gets here.
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

  }

  //------------------------------------------------------------------

  // Create the subsequently-populated frame.
  private void createFrame(String title) {

    // Construct the main window.
    this.window = new JFrame(title);
    // Activating or deiconifying the window returns focus to the output area, so its keys work at
    // once.
    this.window.addWindowListener(new WindowAdapter() {
      public final void windowActivated(WindowEvent event) {
        FileUtils.focusComponent(CommandRunner.this.outputArea);
      }
      public final void windowClosing(WindowEvent event) {
        // Closing the window kills the process, which lets waitFor in run() return.
        CommandRunner.this.process.destroy();
      }
      public final void windowDeiconified(WindowEvent event) {
        FileUtils.focusComponent(CommandRunner.this.outputArea);
      }
    });

    this.window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.window.setIconImage(AppPaths.fieldBirdIcon);

    // Get the frame's main content pane.
    this.contentPane = this.window.getContentPane();
    // One constraints object is shared and changed by later setup methods, so each must set every
    // field it depends on. Fill BOTH applies to every component added.
    this.contentPane.setLayout(new GridBagLayout());
    this.constraints = new GridBagConstraints();
    this.constraints.fill = GridBagConstraints.BOTH;
  }


  //------------------------------------------------------------------

  // Create a menu bar with searching operations.
  private void setupMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    this.window.setJMenuBar(menuBar);
    addSearchMenu(menuBar);
  }

  // Add a menu of Search operations to the <code>menuBar</code>.
  private void addSearchMenu(JMenuBar menuBar) {

    // Add a Search menu to the menu bar
    JMenu menu = new JMenu("Search");
    menu.setToolTipText("Forward and Backward");
    menuBar.add(menu);

    // Add the submenu items for searches.
    addMenuItem(menu,
                "Forward",
                searchForwardKey,
                "Search Forward for selected text");
    addMenuItem(menu,
                "Backward",
                searchBackwardKey,
                "Search Backward for selected text");
  }

  // Add a search menu item with a <code>label</code> and
  // <code>stroke</code> to the <code>menu</code>.
  private void addMenuItem(JMenu menu,
                           String label,
                           KeyStroke stroke,
                           String tip) {
    JMenuItem item = new JMenuItem(label);
    item.addActionListener(this.searchListener);
    item.setAccelerator(stroke);
    // Both items share one listener, so the tip text doubles as the action command that tells them
    // apart. Changing a tip changes the command the listener sees.
    item.setActionCommand(tip);
    item.setToolTipText(tip);
    menu.add(item);
  }

  // Set up a scrollable text area for program output.
  private void setupOutputArea() {
    this.outputArea = new CaretAwareTextArea();
    this.outputArea.setEditable(false);
    this.outputArea.setLineWrap(true);

    // Add this area to the content pane in the window.
    this.constraints.gridwidth = GridBagConstraints.REMAINDER;
    // Full weights let the output area take all extra space. REMAINDER ends its row, so the label
    // starts a new row below it.
    this.constraints.weightx = 1.00;
    this.constraints.weighty = 1.00;
    this.contentPane.add(
      new JScrollPane(this.outputArea,
                      ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
      this.constraints);

    // Remove the search Forward and Backward menu accelerator keys.
    InputMap inputMap = this.outputArea.getInputMap();
    // Drops the text area's own Ctrl-B and Ctrl-F bindings, so those keystrokes reach the Search
    // menu accelerators.
    FileUtils.removeBinding(inputMap, searchBackwardKey);
    FileUtils.removeBinding(inputMap, searchForwardKey);

    // Add Select All and Copy To Clipboard keys.
    inputMap.put(selectAllKey, "select-all");
    inputMap.put(copyKey, "copy-to-clipboard");

    // Add their Action methods.
    ActionMap actionMap = this.outputArea.getActionMap();
    actionMap.put("select-all", new SelectAllAction());
    actionMap.put("copy-to-clipboard", new DefaultEditorKit.CopyAction());
  }

  // Realize the labeled text field for input after the output area.
  private void setupInputField() {

    // Add the label for the input field.
    JLabel nameLabel = new JLabel(this.label);
    // The label takes one cell with 2-pixel side margins and does not grow.
    this.constraints.gridwidth = 1;
    this.constraints.insets = new Insets(0, 2, 0, 2);
    this.constraints.weightx = 0.00;
    this.constraints.weighty = 0.00;
    this.contentPane.add(nameLabel, this.constraints);

    // Add the input field.
    this.inputField = new CommandField();
    this.inputField.addActionListener(new CommandSubmitAction(this));
    this.constraints.gridwidth = GridBagConstraints.REMAINDER;
    // Insets are reset because the constraints object still holds the label's margins.
    this.constraints.insets = new Insets(0, 0, 0, 0);
    // The field fills the rest of the row and grows only horizontally.
    this.constraints.weightx = 1.00;
    this.constraints.weighty = 0.00;
    this.contentPane.add(this.inputField, this.constraints);

    // Add keys for moving to the previous and next text.
    InputMap inputMap = this.inputField.getInputMap();
    // Up and Down have no other use in a single-line field, so they step through earlier texts.
    inputMap.put(previousKey, "previous-text");
    inputMap.put(nextKey, "next-text");

    // Add their Action methods.
    ActionMap actionMap = this.inputField.getActionMap();
    actionMap.put("previous-text", new PreviousCommandAction(this));
    actionMap.put("next-text", new NextTextAction(this));

  }

  // Add a Ctrl-Tab to switch the input focus between the input field
  // and the output area.
  private void setupFocusKeys() {

    // From the output area to the input field.
    this.outputArea.getInputMap().put(focusKey, "set-focus");
    // Both components bind Ctrl-Tab under the same action name. Each one's action moves focus to
    // the other.
    this.outputArea.getActionMap().
      put("set-focus", new FocusAction(this.inputField));

    // From the input field back to the output area.
    this.inputField.getInputMap().put(focusKey, "set-focus");
    this.inputField.getActionMap().
      put("set-focus", new FocusAction(this.outputArea));
  }



}
