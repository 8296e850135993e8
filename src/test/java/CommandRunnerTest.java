/*
 * Runs real shell commands through CommandRunner and checks the windows, dialogs and console it
 * drives. forWindow shows a command's output in a searchable window, forInput adds a line field
 * whose text is sent to the command, and forCommand runs with no window and reports to the
 * console. Driver answers dialogs on its own thread and records their messages, which
 * clearMessages empties before each test. waitFor polls because output arrives on other threads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommandRunnerTest {

    @BeforeClass
    public static void runFromJar() throws Exception {
        Driver.runFromJar();
    }

    @Before
    public void clearMessages() {
        Driver.messages.clear();
    }

    @Test
    public void windowShowsTheOutputAndSearchesIt() throws Exception {
        CommandRunner runner = CommandRunner.forWindow(null, "Watch", "sh -c \"echo one two; echo two three\"",
                null);
        runner.runAndWait(true);
        JFrame window = (JFrame) Driver.window("Watch");
        CaretAwareTextArea area = runner.outputArea;
        // Polls because the output may still be arriving on the runner's threads after runAndWait
        // returns.
        Driver.waitFor(() -> area.getText().equals("one two\ntwo three\n"));

        // Offsets 4 to 7 hold the first two. Menu item 0 finds the next match, the two at offset 8
        // just after the first newline, and item 1 finds the previous one, back at 4.
        area.select(4, 7);
        EventQueue.invokeAndWait(() -> window.getJMenuBar().getMenu(0).getItem(0).doClick());
        assertEquals(8, area.getSelectionStart());
        EventQueue.invokeAndWait(() -> window.getJMenuBar().getMenu(0).getItem(1).doClick());
        assertEquals(4, area.getSelectionStart());

        // With no selection, finding next asks for a search string; the answerer types three and
        // records the prompt Enter search string.
        Driver.input = "three";
        area.setCaretPosition(0);
        EventQueue.invokeAndWait(() -> window.getJMenuBar().getMenu(0).getItem(0).doClick());
        assertEquals("three", area.getSelectedText());
        assertEquals(Arrays.asList("Enter search string"), Driver.messages);

        // Ctrl+A selects the whole output.
        Driver.press(area, KeyEvent.VK_A, KeyEvent.CTRL_MASK);
        assertEquals(area.getText(), area.getSelectedText());
    }

    @Test
    public void windowShowsOutputThatComesAfterTheErrorStreamEnds() throws Exception {
        // Blocks the event thread for two seconds, so the output below arrives while the window
        // cannot update.
        EventQueue.invokeLater(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // The command closes its error stream and prints only a second later; the window must
        // still show that late line and stay open after it.
        CommandRunner runner = CommandRunner.forWindow(null, "Late", "sh -c \"exec 2>&-; sleep 1; echo late\"",
                null);
        runner.runAndWait(true);

        Driver.waitFor(() -> runner.outputArea.getText().equals("late\n"));
        Thread.sleep(1500);
        assertTrue(runner.window.isVisible());
    }

    @Test
    public void closingTheWindowKillsTheCommand() throws Exception {
        CommandRunner runner = CommandRunner.forWindow(null, "Sleep", "sh -c \"echo started; exec sleep 60\"", null);
        runner.start();
        JFrame window = (JFrame) Driver.window("Sleep");

        // Closes the window as the window manager would; the sixty-second sleep must not keep the
        // runner thread alive through the ten-second join.
        EventQueue.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));

        runner.join(10000);
        assertFalse(runner.isAlive());
    }

    @Test
    public void javadocOutputEndsWithProcessingComplete() throws Exception {
        CommandRunner runner = CommandRunner.forWindow(null, "Javadoc", "javadoc --version", null);
        runner.runAndWait(true);
        // Whatever javadoc prints, the window's text must end with a Processing complete line.
        Driver.waitFor(() -> runner.outputArea.getText().endsWith("\nProcessing complete\n"));
    }

    @Test
    public void inputLinesAreEchoedSentAndKeptInTheHistory() throws Exception {
        // The area shows every line twice, once as the field echoes it and once as cat's output.
        CommandRunner runner = CommandRunner.forInput(null, "Input", "Line:", "No output", "cat", null);
        runner.start();
        JFrame window = (JFrame) Driver.window("Input");
        assertEquals("Line:", Driver.find(window, JLabel.class, null).getText());
        CommandField field = runner.inputField;
        CaretAwareTextArea area = runner.outputArea;
        String expected = "";
        for (String line : new String[] {"one", "two", "two"}) {
            EventQueue.invokeAndWait(() -> {
                field.setText(line);
                field.postActionEvent();
            });
            expected += line + "\n" + line + "\n";
            String text = expected;
            Driver.waitFor(() -> area.getText().equals(text));
        }
        // The repeated two is sent and echoed but kept once, since it matches the newest history
        // entry; the field is emptied after each send.
        assertEquals(Arrays.asList("one", "two"), runner.commandHistory);
        assertEquals("", field.getText());

        // Up walks back from the newest entry and stops at the oldest, one; Down walks forward,
        // and going past the newest gives an empty field.
        String[] steps = {"two", "one", "one", "two", ""};
        int[] keys = {KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN};
        for (int i = 0; i < steps.length; i++) {
            Driver.press(field, keys[i], 0);
            assertEquals(steps[i], field.getText());
        }

        // A real mouse click gives the window focus, which the focus checks below need.
        EventQueue.invokeAndWait(window::toFront);
        Point point = field.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(point.x + 5, point.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Driver.waitFor(field::isFocusOwner);
        // Ctrl+Tab moves focus from the field to the area and back again.
        Driver.press(field, KeyEvent.VK_TAB, KeyEvent.CTRL_MASK);
        Driver.waitFor(area::isFocusOwner);
        Driver.press(area, KeyEvent.VK_TAB, KeyEvent.CTRL_MASK);
        Driver.waitFor(field::isFocusOwner);

        EventQueue.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        runner.join(10000);
        assertFalse(runner.isAlive());
    }

    @Test
    public void aCommandThatPrintsNothingShowsTheMessage() throws Exception {
        // Ten short runs in a row: a command that does print must never bring up the No output
        // message.
        for (int run = 0; run < 10; run++) {
            CommandRunner runner = CommandRunner.forInput(null, "Short", "Line:", "No output", "echo hi", null);
            runner.runAndWait(true);
            assertEquals("hi\n", runner.outputArea.getText());
            assertEquals(Arrays.asList(), Driver.messages);
        }
        // true prints nothing, so this run must show the No output message.
        CommandRunner.forInput(null, "Quiet", "Line:", "No output", "true", null).runAndWait(true);

        Driver.waitFor(() -> Driver.messages.contains("No output"));
    }

    @Test
    public void aQuoteBeforeASpaceOpensAnArgument() throws Exception {
        // The quoted argument starts with a space yet stays one argument to sh -c.
        CommandRunner runner = CommandRunner.forWindow(null, "Quoted", "sh -c \" echo spaced\"", null);
        runner.runAndWait(true);

        Driver.waitFor(() -> runner.outputArea.getText().equals("spaced\n"));
    }

    @Test
    public void aMissingProgramIsReportedAsUnknown() throws Exception {
        CommandRunner.forWindow(null, "Missing", "nosuchprogram x", null).runAndWait(true);
        CommandRunner.forCommand("nosuchprogram x").runAndWait(true);

        // Both forms report only the program name, not its argument.
        assertEquals(Arrays.asList("Unknown command nosuchprogram", "Unknown command nosuchprogram"),
                Driver.messages);
    }

    @Test
    public void commandWaitsAndReportsToTheConsole() throws Exception {
        LogWindow.setTitle("Console");
        LogWindow.appendConsole("Earlier report");
        // Earlier console text must stay, with the directory and command appended below it.
        String before = LogWindow.getConsole().getText();
        File done = new File(AppPaths.userDir, "done.txt");
        done.delete();

        // done.txt is a relative path, so finding it in AppPaths.userDir shows the command ran
        // there; it exists right after the call because runAndWait waits for the sleeping command.
        CommandRunner.forCommand("sh -c \"sleep 1; echo done > done.txt\"").runAndWait(true);

        assertTrue(done.isFile());
        assertEquals(before + "\nDirectory: " + AppPaths.userDir
                + "\nCommand:   sh -c \"sleep 1; echo done > done.txt\"\n", LogWindow.getConsole().getText());
    }
}
