import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/** An action that gives the keyboard focus to a text component.
  *
  */
public final class FocusAction
	extends TextAction
{
	/** The text component to receive the focus.  */
	private JTextComponent component = null;
	
	/** Creates a new focus action object.
	  *
	  * @param	component
	  *			the text component targeted for focus.
	  */
	public FocusAction(JTextComponent component)
	{
		super("set-focus");
		this.component = component;
	}
	
	/** Gives the focus to the text component and makes its caret visible.
	  *
	  * @param	event	the action event.
	  */
	public final void actionPerformed(ActionEvent event)
	{
		// focusComponent() returns at once for null, so a null target makes this action do
		// nothing.
		FileUtils.focusComponent(component);
	}
}
