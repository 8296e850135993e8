import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/** The action associated with stepping backward through the command history.
  */
public final class PreviousCommandAction
	extends TextAction
{
	/** A reference to a mechanism for feeding words to a subprocess.  */
	private CommandRunner runner = null;
	
	/** The cache of previously entered commands.  */
	private Vector history = null;
	
	/** The input field for commands.  */
	private CommandField commandField = null;
	
	/** Creates a new history action object.
	  *
	  * @param	runner
	  *			the owner of the command history and the input field.
	  */
	public PreviousCommandAction(CommandRunner runner)
	{
		super("previous-text");
		this.runner = runner;
		// The history and field are shared with CommandSubmitAction, which sets historyIndex to the
		// history size after each submission.
		history = runner.commandHistory;
		commandField = runner.inputField;
	}
	
	/** Puts the previous command of the history into the input field.
	  * <p>
	  * The history position is moved back by one unless it is already at the start.
	  *
	  * @param	event
	  *			the underlying system action invoked.
	  */
	public final void actionPerformed(ActionEvent event)
	{
		JTextComponent component = null;
		int historyIndex = 0;
		int historyTotal = 0;
		String buffer = null;
		
		if ((component = getTextComponent(event)) != null)
		{
			if ( ( historyTotal = history.size() ) > 0 )
			{
				historyIndex = runner.historyIndex;
				// At index 0 the field is left unchanged. With 3 commands and historyIndex 3,
				// repeated presses show entries 2, 1 and 0, then nothing more.
				if ( historyIndex > 0 )
				{
					historyIndex--;
					buffer = history.get(historyIndex).toString();
					commandField.setText(buffer);
				}
				runner.historyIndex = historyIndex;
			}
		}
	}
}
