/*
 * One action class serves four key bindings and picks its behavior from the name given to the
 * constructor. The caret goes back to the start of a word, or forward past the current word and
 * the gap after it. The "caret" names move the caret, and the "selection" names extend the
 * selection from the mark. Letters, digits and connector punctuation such as '_' count as word
 * characters.
 */
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

// Move a word of text.

//-----------------------------------------------------------------------------
// WordNavigationAction
//-----------------------------------------------------------------------------

public final class WordNavigationAction extends TextAction {

    public WordNavigationAction(String name) {
        super(name);
    }
    
    public final void actionPerformed(ActionEvent e) {
        final JTextComponent target = getTextComponent(e);
        if (target != null) {
            // The name is read on every event; an unknown name prints a message and leaves the
            // caret where it is.
            String name = getValue(Action.NAME).toString();
            if (name.equals("caret-previous-word")) {
                // setCaretPosition drops any selection, while moveCaretPosition below keeps the
                // mark and so extends it.
                target.setCaretPosition(previousWordStart(target));
            }
            else if (name.equals("selection-previous-word")) {
                target.moveCaretPosition(previousWordStart(target));
            }
            else if (name.equals("caret-next-word")) {
                target.setCaretPosition(nextWordEnd(target));
            }
            else if (name.equals("selection-next-word")) {
                target.moveCaretPosition(nextWordEnd(target));
            }
            else {
                System.out.println("Unknown action name " + name);
            }
        }
    }
    
    /**
     * First skips the non-word characters left of the caret, then the word characters. E.g. "foo
     * |" with the caret at 4 steps over the space to 3, then over "foo" to 0.
     */
    private int previousWordStart(JTextComponent text) {
        String content = text.getText();
        int pos = text.getCaretPosition();
        while (pos > 0) {
            char cur = content.charAt(pos - 1);
            if (isWordChar(cur)) {
                break;
            }
            pos--;
        }
        while (pos > 0) {
            char cur = content.charAt(pos - 1);
            if (!isWordChar(cur)) {
                break;
            }
            pos--;
        }
        return pos;
    }

    /**
     * Skips the word characters, then the non-word characters, so the caret lands at the start of
     * the next word. E.g. "foo bar" from 0 steps over "foo" to 3, then over the space to 4; at the
     * end of the text it stays at the length.
     */
    private int nextWordEnd(JTextComponent text) {
        String content = text.getText();
        int pos = text.getCaretPosition();
        int len = content.length();
        while (pos < len) {
            char cur = content.charAt(pos);
            if (!isWordChar(cur)) {
                break;
            }
            pos++;
        }
        while (pos < len) {
            char cur = content.charAt(pos);
            if (isWordChar(cur)) {
                break;
            }
            pos++;
        }
        return pos;
    }
    
    /**
     * Same word test that WordSelectCaret applies inline.
     */
    private static boolean isWordChar(char c) {
        if (Character.isLetterOrDigit(c) ||
                Character.getType(c) == Character.CONNECTOR_PUNCTUATION) {
            return true;
        }
        else {
            return false;
        }
    }
    
} // WordNavigationAction
