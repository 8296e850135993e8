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
     * historyIndex ranges up to items.size(). The value size stands for the blank position past the
     * newest line.
     */
    private CommandRunner runner = null;
    private Vector items = null;
    private CommandField inputField = null;
    
    public NextTextAction(CommandRunner runner) {
        super("next-text");
        this.runner = runner;
        // This holds the Vector that runner.commandHistory refers to at construction time.
        items = runner.commandHistory;
        inputField = runner.inputField;
    }
    
    public final void actionPerformed(ActionEvent e) {
        final JTextComponent target = getTextComponent(e);
        if (target != null) {
            final int size = items.size();
            if (size > 0) {
                int index = runner.historyIndex;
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
                runner.historyIndex = index;
            }
        }
    }
    
} // NextTextAction
