import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.TextAction;

/** The single-line input field for statements sent to a subprocess.
  *
  */
public final class CommandField
	extends JTextField
{
	/** The key stroke for tab processing.  */
	private static final KeyStroke tabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		
		/** The key stroke for previous word processing.  */
		private static final KeyStroke prevWordKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK);
		
		/** The key stroke for next word processing.  */
		private static final KeyStroke nextWordKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK);
		
		/** The key stroke for previous selection processing.  */
		private static final KeyStroke prevSelectKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
		
		/** The key stroke for next selection processing.  */
		private static final KeyStroke nextSelectKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
	
	/** Creates a new text field with its own caret and word navigation actions. */
	public CommandField()
	{
		this(0);
	}
	
	/** Creates a new text field with its own caret and word navigation actions.
	  *
	  * @param	columns	the number of columns of the field.
	  */
	private CommandField(int columns)
	{
		super(columns);
		
		// The word navigation keys are rebound to WordNavigationAction in place of the default
		// text field actions.
		setCaret(new WordSelectCaret());
		setFont(new Font("DialogInput", Font.PLAIN, 12));
		setFocusTraversalKeysEnabled(false);
		
		InputMap imap = getInputMap();
		imap.put(tabKey, "insert-tab");
		imap.put(prevWordKey, "caret-previous-word");
		imap.put(nextWordKey, "caret-next-word");
		imap.put(prevSelectKey, "selection-previous-word");
		imap.put(nextSelectKey, "selection-next-word");
		ActionMap amap = getActionMap();
		// a tab is stored as the DEL character inside the field
		amap.put("insert-tab", new TextAction("insert-tab") {
			public final void actionPerformed(ActionEvent event)
			{
				// The DEL character stands in for a tab inside the field. cut(), copy() and
				// paste() convert between the two.
				getTextComponent(event).replaceSelection(String.valueOf((char) 127));
			}
		});
		amap.put("caret-previous-word", new WordNavigationAction("caret-previous-word"));
		amap.put("caret-next-word", new WordNavigationAction("caret-next-word"));
		amap.put("selection-previous-word", new WordNavigationAction("selection-previous-word"));
		amap.put("selection-next-word", new WordNavigationAction("selection-next-word"));
	}
	
	/** Creates the default model for the field, which keeps only the text
	  * before the first line break of inserted strings.
	  *
	  * return	the default data structures for this text component.
	  */
	public final Document createDefaultModel()
	{
		return new PlainDocument()
		{
			public final void insertString(int offset, String string, AttributeSet attr)
				throws BadLocationException
			{	
				// A null string is ignored instead of being passed on.
				if ( string == null )
				{
					return;
				}
				
				int brPos = string.indexOf('\n');
				// Text after the first line break is dropped: "ls\nrm" inserts only "ls".
				if ( brPos > -1 )
					string = string.substring(0, brPos); // cut at linebreak displayed in command field
				
				super.insertString(offset, string, attr);
			} // insertString()
		};
	} // createDefaultModel()
	
	/** Cuts the selected text to the clipboard, turning stored tabs back into tab characters.  */
	public final void cut()
	{
		String selText = getSelectedText();
		if ( selText != null )
		{
			int start = getSelectionStart();
			int end = getSelectionEnd();
			
			// Replacing each DEL with a tab keeps the length the same, so start and end still mark
			// the same selection for super.cut().
			replaceSelection(selText.replace((char) 127, '\t'));
			setSelectionStart(start);
			setSelectionEnd(end);
			super.cut();
			
		} // User selected text?
		
	} // cut()
	
	/** Copies the selected text to the clipboard, turning stored tabs back into tab characters. */
	public final void copy()
	{
		String selText = getSelectedText();
		if ( selText != null )
		{
			int start = getSelectionStart();
			int end = getSelectionEnd();
			
			// The selection is converted only for the clipboard. The last three calls restore the
			// DEL characters and the selection.
			replaceSelection(selText.replace((char) 127, '\t'));
			setSelectionStart(start);
			setSelectionEnd(end);
			super.copy();
			replaceSelection(selText);
			setSelectionStart(start);
			setSelectionEnd(end);
			
		} // User selected text?
		
	} // copy()
	
	/** Pastes text from the clipboard, storing tab characters as DEL characters. */
	public final void paste()
	{
		super.paste();
		// Replacing the whole text also converts tabs that were already in the field. DEL stays
		// the only tab form stored.
		setText(getText().replace('\t', (char) 127));
	} // paste()
}
