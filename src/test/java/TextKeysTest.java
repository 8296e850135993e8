/*
 * Tests the editing behaviour of CaretAwareTextArea and CommandField by sending keys and clicks
 * and checking the caret, selection and text that follow. The text area tests call dispatch
 * directly through Driver.press or dispatchEvent, with no visible window. The command field test
 * shows a real frame and drives it with a Robot, so every check after a Robot action waits on
 * Driver.waitFor until the event queue has caught up. Only that test reads and writes the system
 * clipboard.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;

import javax.swing.JFrame;

import org.junit.Test;

/** The keys and clicks of the output areas and the input field. */
public class TextKeysTest {

    /**
     * Modifier masks for Driver.press; CTRL | SHIFT combines them for a word move that extends the
     * selection.
     */
    private static final int CTRL = KeyEvent.CTRL_MASK;
    private static final int SHIFT = KeyEvent.SHIFT_MASK;

    @Test
    public void homeEndAndWordKeysMoveOnTheCaretsLine() throws Exception {
        CaretAwareTextArea area = new CaretAwareTextArea();
        area.setText("first line\n  second_word here\nthird");
        // Lines start at 0, 11 and 30, and "  second_word here" runs from 11 to 28 with its
        // newline at 29, so 15 is inside the middle line.
        area.setCaretPosition(15);

        // Home stops at 11, the line start, and not at 13 past the leading spaces.
        Driver.press(area, KeyEvent.VK_HOME, 0);
        assertEquals(11, area.getCaretPosition());
        Driver.press(area, KeyEvent.VK_END, SHIFT);
        assertEquals("  second_word here", area.getSelectedText());
        Driver.press(area, KeyEvent.VK_END, 0);
        // From the line end at 29, Ctrl+Left stops at 25, the start of "here".
        Driver.press(area, KeyEvent.VK_LEFT, CTRL);
        assertEquals(25, area.getCaretPosition());
        // The underscore counts as part of the word, so extending left reaches 13 and selects
        // "second_word " with its trailing space.
        Driver.press(area, KeyEvent.VK_LEFT, CTRL | SHIFT);
        assertEquals("second_word ", area.getSelectedText());
        Driver.press(area, KeyEvent.VK_RIGHT, CTRL);
        assertEquals(25, area.getCaretPosition());
        // 32 lies in "third", the last line, which has no newline, so End must stop at the
        // document length 35.
        area.setCaretPosition(32);
        Driver.press(area, KeyEvent.VK_END, 0);
        assertEquals(35, area.getCaretPosition());
    }

    @Test
    public void enterCarriesTheIndentOnceReadHasFinished() throws Exception {
        CaretAwareTextArea area = new CaretAwareTextArea();
        area.setText("\tbefore");
        area.setCaretPosition(7);
        // Before any read call, Enter does not copy the tab indent.
        Driver.press(area, KeyEvent.VK_ENTER, 0);
        assertEquals("\tbefore\n", area.getText());

        area.read(new StringReader("class A {\n    int x;"), null);
        area.setCaretPosition(area.getDocument().getLength());
        Driver.press(area, KeyEvent.VK_ENTER, 0);
        assertEquals("class A {\n    int x;\n    ", area.getText());
        // The caret is after a line of only spaces: the expected text shows that line emptied and
        // its indent moved to the new line, not doubled.
        Driver.press(area, KeyEvent.VK_ENTER, 0);
        assertEquals("class A {\n    int x;\n\n    ", area.getText());
    }

    @Test
    public void doubleClickSelectsAWordAndTripleClickTheLine() throws Exception {
        CaretAwareTextArea area = new CaretAwareTextArea();
        new JFrame().add(area);
        area.setText("one foo_bar(x)\nnext");
        area.setCaretPosition(6);
        String[] selections = {null, "foo_bar", "one foo_bar(x)"};
        for (String selection : selections) {
            // Every event reports one click at the same time 1000, so the word and line selections
            // depend on the area counting repeated clicks itself.
            EventQueue.invokeAndWait(() -> area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED,
                    1000, MouseEvent.BUTTON1_MASK, 0, 0, 1, false)));
            assertEquals(selection, area.getSelectedText());
        }
    }

    @Test
    public void commandFieldKeepsTabsAsDelAndOnlyTheFirstLine() throws Exception {
        CommandField field = new CommandField();
        // Everything from the first newline on is dropped.
        field.setText("ls\nrm");
        assertEquals("ls", field.getText());
        JFrame frame = new JFrame();
        frame.add(field);
        EventQueue.invokeAndWait(() -> {
            frame.pack();
            frame.setVisible(true);
        });
        Driver.waitFor(field::isShowing);
        Point point = field.getLocationOnScreen();
        Robot robot = new Robot();
        robot.setAutoWaitForIdle(true);
        robot.mouseMove(point.x + 5, point.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Driver.waitFor(field::isFocusOwner);
        EventQueue.invokeAndWait(() -> field.setCaretPosition(2));

        // Released at once: a wait for idle between press and release can outlast the key
        // repeat delay, and the held Tab then types several.
        robot.setAutoWaitForIdle(false);
        robot.keyPress(KeyEvent.VK_TAB);
        robot.keyRelease(KeyEvent.VK_TAB);
        // Tab is stored as DEL, and the next assertion checks that it did not move focus away.
        Driver.waitFor(() -> field.getText().equals("ls\u007f"));
        assertTrue(field.isFocusOwner());
        EventQueue.invokeAndWait(() -> {
            field.selectAll();
            field.copy();
        });
        // Copying turns DEL back into a tab.
        assertEquals("ls\t", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        assertEquals("ls\u007f", field.getText());
        EventQueue.invokeAndWait(() -> {
            field.setText("");
            // Pasting text that contains a tab stores it as DEL again.
            field.paste();
        });
        assertEquals("ls\u007f", field.getText());
    }
}
