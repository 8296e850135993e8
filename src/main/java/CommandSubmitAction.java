import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.Vector;

/** Sends an entered command to a subprocess and records it in the history.
  */
public final class CommandSubmitAction
	implements ActionListener
{
	/** A reference to a mechanism for feeding words to a subprocess.  */
	private CommandRunner runner = null;
	
	/** The console window for the output of a subprocess.  */
	private CaretAwareTextArea console = null;
	
	/** The input field for commands.  */
	private CommandField commandField = null;
	
	/** The facility for forwarding data to an external process.  */
	private PrintWriter writer = null;
	
	/** The cache of submitted commands.  */
	private Vector history = null;
	
	/** Creates a new action listener for input processing.
	  *
	  * @param	runner
	  *			the owner of the console, the input field, the history and the writer.
	  */
	public CommandSubmitAction(CommandRunner runner)
	{
		this.runner = runner;
		console = runner.outputArea;
		commandField = runner.inputField;
		history = runner.commandHistory;
	}
	
	/** Records a non-empty command in the history, echoes it to the console,
	  * clears the input field and sends the command to the subprocess.
	  *
	  * @param	event
	  *			 the underlying system action invoked.
	  */
	public final void actionPerformed(ActionEvent event)
	{
		// The writer is read on each action, so the current value in runner is used, not one
		// captured at construction.
		writer = runner.writer;
		String command, oldCommand;
		
		if ((command = event.getActionCommand()).equals("") == false )
		{
			int historyIndex = history.size();
			if ( historyIndex == 0 )
				history.add(command);
			else
			{
				oldCommand = history.get(historyIndex-1).toString();
				// A command equal to the last entry is not added again, so repeats take up one
				// entry.
				if ( command.equals(oldCommand) == false )
				{
					/*
					 * Drop the oldest command when the history holds 100 elements,
					 * then add the latest command.
					 */
					if ( historyIndex == 100 )
						history.remove(0);
					history.add(command);
				}
			}
			// Setting the index to the size means the next previous-command step shows the latest
			// entry.
			runner.historyIndex = history.size();
		}
		// The echo and the send both need a writer. An empty command is not recorded but is still
		// sent.
		if ( console != null )
			if ( writer != null )
				console.appendLine(command);
		if ( commandField != null )
			commandField.setText(null);
		if ( writer != null )
			writer.println(command);
	}
}
