/*
 * Selects all text of the component the action event targets. The caret is placed at offset 0,
 * which sets the selection mark there, and is then moved to the document length, so the selection
 * covers the whole document.
 */
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

// Select all text.

//-----------------------------------------------------------------------------
// SelectAllAction
//-----------------------------------------------------------------------------

public final class SelectAllAction extends TextAction {
    
    public SelectAllAction() {
        super("select-all");
    }
    
    public final void actionPerformed(ActionEvent e) {
        final JTextComponent target = getTextComponent(e);
        target.setCaretPosition(0);
        target.moveCaretPosition(target.getDocument().getLength());
    }
    
} // SelectAllAction
