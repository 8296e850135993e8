import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.DefaultEditorKit;

/** Manages routing and display of in-application console messages.
  *
  */
public final class LogWindow
{
	/** The key stroke for selecting all text.  */
	private static final KeyStroke selectAllKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
	
	/** The key stroke for copying text.  */
	private static final KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
	
	/** The frame of the console window.  */
	private static JFrame frame = null;
	
	/** The content pane of the console window.  */
	private static Container contentPane = null;
	
	/** The text area holding debugging and informational messages.  */
	private static CaretAwareTextArea console = null;
	
	/** Creates the console frame and its text area, sets the key bindings
	  *	and sizes the window.
	  */
	static
	{
		// The frame must exist first, because buildConsole() adds to the content pane that
		// buildFrame() sets.
		buildFrame();
		buildConsole();
		// pack() sizes the window to the preferred size of the scroll pane, so it must run after
		// the console is added.
		frame.pack();
	}
	
	/** Returns the title of the console window.
	  *
	  * @return	the text currently located in the window title bar.
	  */
	public static String getTitle()
	{
		return frame.getTitle();
	}
	
	/** Sets the title of the console window.
	  *
	  * @param	title
	  *			the new window title.
	  */
	public static void setTitle(String title)
	{
		frame.setTitle(title);
	}
	
	/** Appends an empty line to the console, which starts a new report. Nothing is cleared:
	  * the earlier reports stay above it.
	  */
	public static void appendNewline()
	{
		console.appendNewline();
	}
	
	/** Appends a string to the console.
	  *
	  * @param	string
	  *			the text to append.
	  */
	public static void appendConsole(String string)
	{
		console.appendLine(string);
	}
	
	/** Shows the console window if it is not already visible.
	  * <p>
	  * A window that is already visible is left unchanged.
	  *
	  * @param	visible
	  *			the visibility to apply while the window is hidden.
	  */
	public static void setVisible(boolean visible)
	{
		// Only a hidden window is changed, so setVisible(false) never hides a window that is
		// shown.
		if ( frame.isVisible() == false )
			frame.setVisible(visible);
	}
	
	/** Creates the frame of the console window, which gives focus to the console
	  * whenever it is activated or restored.
	  */
	private static void buildFrame()
	{
		frame = new JFrame();
		frame.addWindowListener(
		new WindowAdapter()
		{
			public final void windowActivated(WindowEvent event)
			{
				// getConsole() is called when the event fires, after the static block has set the
				// console.
				FileUtils.focusComponent(getConsole());
			}
			
			public final void windowDeiconified(WindowEvent event)
			{
				FileUtils.focusComponent(getConsole());
			}
		}
		);
		// Closing disposes the frame but the static fields keep it, so a later setVisible(true)
		// shows the same frame and text again.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setIconImage(AppPaths.fieldBirdIcon);
		contentPane = frame.getContentPane();
	}
	
	/** Creates the console and appends the console to the content pane of the console window.  */
	private static void buildConsole()
	{
		console = new CaretAwareTextArea();
		console.setEditable(false);
		console.setLineWrap(true);
		contentPane.add( new JScrollPane(console,
		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
		);
		
		InputMap imap = null;
		ActionMap amap = null;
		
		imap = console.getInputMap();
		// The console is read-only, so Ctrl+A and Ctrl+C are bound explicitly to let its text be
		// selected and copied.
		imap.put(selectAllKey, "select-all");
		imap.put(copyKey, "copy-to-clipboard");
		
		amap = console.getActionMap();
		amap.put("select-all", new SelectAllAction());
		amap.put("copy-to-clipboard", new DefaultEditorKit.CopyAction());
	}
	
	/** Returns the console text area.
	  *
	  * @return	the console text area.
	  */
	public static CaretAwareTextArea getConsole()
	{
		return console;
	}
}
