/*
 * Test helper that runs the installer in-process and acts on its Swing components as a user would.
 * A daemon thread answers every option pane as it shows, recording its message and choosing Yes,
 * No or an input from the static yes and input fields that tests set. Component lookups walk the
 * container tree depth first. click, press and waitFor keep the test thread in step with the event
 * thread and the worker threads. Tests call runFromJar first, so the program sees the jar class
 * path and a scratch home.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/** Drives the installer and its dialogs as a user would, for the tests. */
final class Driver {

    /** The messages of the dialogs answered so far. */
    static final List<String> messages = new CopyOnWriteArrayList<>();

    /** Confirmations whose message holds one of these texts are answered Yes, the others No. */
    static volatile String[] yes = {};

    /** The text typed into input dialogs. */
    static volatile String input = null;

    /**
     * Weak keys let closed panes be collected; a pane in the set is one whose message was already
     * recorded.
     */
    private static final Set<JOptionPane> seen = Collections.newSetFromMap(new java.util.WeakHashMap<>());

    static {
        // Started when the class loads, so dialogs are answered from the first use of Driver; as a
        // daemon it does not keep the test JVM alive.
        Thread answerer = new Thread(Driver::answerDialogs, "answerer");
        answerer.setDaemon(true);
        answerer.start();
    }

    /** Runs the program as `java -jar InstallJavaTools.jar` from target/, with a scratch home. */
    static File runFromJar() throws Exception {
        // Made in the current folder under a name of home plus a random suffix, so each call gives
        // a fresh home.
        File home = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "home").toFile();
        // Absolute, so it still points at the jar after a test changes user.dir.
        System.setProperty("java.class.path", new File("InstallJavaTools.jar").getAbsolutePath());
        System.setProperty("user.home", home.getPath());
        return home;
    }

    /** Emulates a Windows system: JDK 17 picks its process launcher and font library by os.name,
        so both are set up for Linux first. */
    static void emulateWindows(String osName) throws Exception {
        Runtime.getRuntime().exec("true").waitFor();
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        System.setProperty("os.name", osName);
        System.setProperty("java.library.path", "C:/WINDOWS");
    }

    static InstallJavaTools open() {
        // main calls setVisible itself, so the new frame is already visible when it returns; the
        // first visible installer found is returned.
        InstallJavaTools.main(new String[0]);
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof InstallJavaTools && frame.isVisible()) {
                return (InstallJavaTools) frame;
            }
        }
        throw new AssertionError("no installer window");
    }

    /** The path field after the label. */
    static JTextComponent field(Container window, String label) {
        // Depth-first order puts each path label just before its combo box, since addPathBox adds
        // them in that order.
        List<Component> all = components(window);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof JLabel && label.equals(((JLabel) all.get(i)).getText())) {
                for (Component c : all.subList(i, all.size())) {
                    if (c instanceof JComboBox) {
                        // The editor component is the text field a user would type into.
                        return (JTextComponent) ((JComboBox<?>) c).getEditor().getEditorComponent();
                    }
                }
            }
        }
        throw new AssertionError("no field " + label);
    }

    static <T extends Component> T find(Container window, Class<T> type, String text) {
        for (Component c : components(window)) {
            // With text null, any component of the type matches; otherwise only a button whose
            // label equals text matches, so labels and fields cannot be found by text.
            if (type.isInstance(c) && (text == null || c instanceof AbstractButton
                    && text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    static List<Component> components(Container container) {
        List<Component> all = new ArrayList<>();
        // Preorder: a container comes before its children.
        for (Component c : container.getComponents()) {
            all.add(c);
            if (c instanceof Container) {
                all.addAll(components((Container) c));
            }
        }
        return all;
    }

    /** Clicks the button and waits until the worker thread it starts ends. */
    static void click(InstallJavaTools installer, String button, Class<? extends Thread> worker)
            throws Exception {
        // The listener starts the worker inside this call, so the thread already exists when the
        // scan below runs; each live thread of that class is joined for up to a minute.
        EventQueue.invokeAndWait(() -> find(installer, AbstractButton.class, button).doClick());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (worker.isInstance(thread)) {
                thread.join(60000);
            }
        }
    }

    /** Runs the action that the component binds to the key. */
    static void press(JComponent component, int key, int modifiers) throws Exception {
        // The no-argument getInputMap is the focused-component map, and its parent maps are
        // searched too; a key with no binding leaves no action to run, so the call fails.
        Object name = component.getInputMap().get(KeyStroke.getKeyStroke(key, modifiers));
        // Runs the action on the event thread and waits for it, as a real key press would.
        EventQueue.invokeAndWait(() -> component.getActionMap().get(name).actionPerformed(
                new ActionEvent(component, ActionEvent.ACTION_PERFORMED, null)));
    }

    /** The visible window with the title. */
    static Window window(String title) throws Exception {
        // Waits up to twenty seconds, as waitFor does; only frames are searched, not dialogs.
        waitFor(() -> frame(title) != null);
        return frame(title);
    }

    private static Window frame(String title) {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible() && title.equals(frame.getTitle())) {
                return frame;
            }
        }
        return null;
    }

    static String read(File file) throws Exception {
        // ISO-8859-1 maps every byte to one character, so any file reads without decoding errors.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms on the calling thread and gives up after twenty seconds with an
        // AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Answers every option pane that shows, until its dialog is hidden. */
    private static void answerDialogs() {
        while (true) {
            try {
                // Scans the windows on the event thread, where Swing expects its components to be
                // read.
                EventQueue.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing()) {
                            answer(find((JDialog) window, JOptionPane.class, null));
                        }
                    }
                });
                Thread.sleep(50);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void answer(JOptionPane pane) {
        Object message = pane.getMessage();
        // A message given as a text area is read as its text and any other as String.valueOf, so a
        // null message is recorded as null.
        String text = message instanceof JTextArea ? ((JTextArea) message).getText() : String.valueOf(message);
        if (seen.add(pane)) {
            // Answered on the next pass: the pane resets its value when its shown event comes.
            messages.add(text);
            return;
        }
        // E.g. with yes holding Image Files, a message about deleting Image Files gets Yes, and
        // one about Java Files gets No.
        boolean answerYes = false;
        for (String word : yes) {
            answerYes |= text.contains(word);
        }
        // Input dialogs always get the input text and YES_OPTION, which has the same value as
        // OK_OPTION, so they accept it.
        if (pane.getWantsInput()) {
            pane.setInputValue(input);
        }
        // Setting a value closes the shown dialog; a plain message dialog just closes, whichever
        // option is chosen.
        pane.setValue(answerYes || pane.getWantsInput() ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION);
    }
}
