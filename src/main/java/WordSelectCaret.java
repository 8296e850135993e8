/*
 * Caret that selects a word on a double click and a line on a triple click, both with the left
 * button. A press places the caret, or extends the selection from the mark when Shift is held, and
 * gives the component focus. Clicks are counted by countClicks from event timestamps kept in this
 * caret, not by the event's own click count, so the count lives in lastClickTime and clickCount
 * across events.
 */
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

// Select words of text.

//-----------------------------------------------------------------------------
// WordSelectCaret
//-----------------------------------------------------------------------------

public final class WordSelectCaret extends DefaultCaret {
    
    /**
     * State shared between successive clicks and read only by countClicks.
     */
    private long lastClickTime = 0L;
    private int clickCount = 0;
    
    public WordSelectCaret() {
        // The blink rate is in milliseconds.
        setBlinkRate(500);
    }
    
    public final void mouseClicked(MouseEvent e) {
        int mods = e.getModifiers();
        if ((mods & MouseEvent.BUTTON1_MASK) != 0) {
            JTextComponent comp = (JTextComponent)e.getComponent();
            // Only counts 2 and 3 act here; a single click or a fourth click relies on the caret
            // placed at press time.
            int nclicks = countClicks(e);
            if (nclicks == 1) {
                // Single click
            }
            else if (nclicks == 2) {
                selectWord(comp);
            }
            else if (nclicks == 3) {
                selectLine(comp);
            }
            else if (nclicks > 3) {
                // Multiple click.
            }
        }
    }
    
    public final void mousePressed(MouseEvent e) {
        int mods = e.getModifiers();
        if ((mods & MouseEvent.BUTTON1_MASK) != 0) {
            // With Shift, the caret moves and keeps its mark, extending the selection; without it,
            // the caret is placed and the selection collapses.
            boolean adjust = (mods & MouseEvent.SHIFT_MASK) != 0;
            if (adjust) {
                moveCaret(e);
            }
            else {
                positionCaret(e);
            }
            JTextComponent comp = (JTextComponent)e.getComponent();
            comp.requestFocus();
        }
    }
    
    /**
     * Scans left and right from the caret over word characters inside the paragraph holding it.
     * E.g. "int foo_bar = 1" with the caret at 6 gives spos 4 and ept 11, selecting "foo_bar". A
     * caret on a space gives spos equal to ept, so nothing is selected.
     */
    private static void selectWord(JTextComponent comp) {
        final int offset = comp.getCaretPosition();
        final Element para = Utilities.getParagraphElement(comp, offset);
        if (para == null) {
            return;
        }
        final Document doc = comp.getDocument();
        final int start = para.getStartOffset();
        // Clipped because the last paragraph's end offset can lie past the document length, which
        // would make getText fail.
        final int end = Math.min(para.getEndOffset(), doc.getLength());
        final int fromPos = offset - start;
        final int toPos = end - start;
        String content = null;
        try {
            content = doc.getText(start, toPos);
        }
        catch (BadLocationException ble) {
        }
        if (content == null || content.length() == 0) {
            return;
        }
        int spos = fromPos;
        while (spos > 0) {
            final char cur = content.charAt(spos - 1);
            if (! Character.isLetterOrDigit(cur) &&
                    Character.getType(cur) != Character.CONNECTOR_PUNCTUATION) {
                break;
            }
            spos--;
        }
        int ept = fromPos;
        while (ept < end - start) {
            final char cur = content.charAt(ept);
            if (! Character.isLetterOrDigit(cur) &&
                    Character.getType(cur) != Character.CONNECTOR_PUNCTUATION) {
                break;
            }
            ept++;
        }
        if (spos < ept) {
            comp.setCaretPosition(start + spos);
            comp.moveCaretPosition(start + ept);
        }
    }

    /**
     * Selects from the paragraph start up to, but not including, the trailing control characters.
     * E.g. "abc\n" with len 4 gives spos 3, selecting "abc"; an empty line or one with only
     * control characters leaves the selection unchanged.
     */
    private static void selectLine(JTextComponent comp) {
        final int offset = comp.getCaretPosition();
        final Element para = Utilities.getParagraphElement(comp, offset);
        if (para == null) {
            return;
        }
        final Document doc = comp.getDocument();
        final int start = para.getStartOffset();
        final int end = Math.min(para.getEndOffset(), doc.getLength());
        final int len = end - start;
        String content = null;
        try {
            content = doc.getText(start, len);
        }
        catch (BadLocationException ble) {
        }
        if (content == null || content.length() == 0) {
            return;
        }
        // Skip trailing control characters such as line ends.
        int spos = len;
        while (spos > 0) {
            final char cur = content.charAt(spos - 1);
            if (Character.getType(cur) != Character.CONTROL) {
                break;
            }
            spos--;
        }
        if (spos > 0) {
            comp.setCaretPosition(start);
            comp.moveCaretPosition(start + spos);
        }
    }
    
    /**
     * A click within 400 ms of the previous one adds to the count. A longer gap, or a fifth quick
     * click, resets it to 1, so the counts run 1 to 4 and then start again. Because of
     * short-circuiting, clickCount is incremented only when the gap is 400 ms or less.
     */
    private int countClicks(MouseEvent e) {
        final long time = e.getWhen();
        final long dt = time - lastClickTime;
        if (dt > 400L || ++clickCount > 4) {
            clickCount = 1;
        }
        lastClickTime = time;
        return clickCount;
    }
    
} // WordSelectCaret
