import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

// Recall next text line.

//-----------------------------------------------------------------------------
// NextTextAction
//-----------------------------------------------------------------------------

public final class NextTextAction extends TextAction {
    
    /**
     * searchIndex ranges up to items.size(). The value size stands for the blank position past the
     * newest line.
     */
    private CommandRunner history = null;
    private Vector items = null;
    private CommandField inputField = null;
    
    public NextTextAction(CommandRunner history) {
        super("next-text");
        this.history = history;
        // This holds the Vector that history.outputLines refers to at construction time.
        items = history.outputLines;
        inputField = history.searchField;
    }
    
    public final void actionPerformed(ActionEvent e) {
        final JTextComponent target = getTextComponent(e);
        if (target != null) {
            final int size = items.size();
            if (size > 0) {
                int index = history.searchIndex;
                // At the last line, one step more clears the field. Once already past the end,
                // further presses do nothing.
                if (index >= size - 1) {
                    if (index == size - 1) {
                        ++index;
                        inputField.setText(null);
                    }
                    else {
                        return;
                    }
                }
                else {
                    ++index;
                    inputField.setText(items.get(index).toString());
                }
                history.searchIndex = index;
            }
        }
    }
    
} // NextTextAction
