/*
 * Handles two action commands that search the output area's full text for the selected text, or
 * for a prompted string, and select the match found. A forward search starts at the selection end;
 * a backward one only finds matches ending at or before the selection start.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SearchCommandListener implements ActionListener
{
  private CommandRunner context = null;
  private CaretAwareTextArea editor = null;
  /**
   * Last string searched, offered as the prompt's default when nothing is selected.
   */
  private String lastSearch = null;

  public SearchCommandListener(CommandRunner context)
  {
    this.context = context;
  }

  public final void actionPerformed(ActionEvent event)
  {
    String command;

    // Fetched again on every event, so it follows whatever area the runner holds at that moment.
    editor = context.outputArea;

    command = event.getActionCommand();

    if (command.equals("Search Forward for selected text") == true) {
      searchForward();
    } else if (command.equals("Search Backward for selected text") == true) {
      searchBackward();
    } else {
      System.out.println("Unknown runtime command " + command);
    }

    System.gc();

    return;
  }

  private void searchForward()
  {
    String searchText;

    if ((searchText = promptForSearchText()) == null) {
      return;
    }

    int searchTextLength = searchText.length();
    int matchIndex;

    // Starting at the selection end skips the current selection, so repeated searches step through
    // successive matches; with no match the selection stays as it was.
    if ((matchIndex = editor.getText().indexOf(searchText, editor.getSelectionEnd())) > -1) {
      editor.setCaretPosition(matchIndex);
      editor.moveCaretPosition(matchIndex + searchTextLength);
    }

    lastSearch = searchText;

    FileUtils.focusComponent(editor);

    return;
  }

  private void searchBackward()
  {
    String searchText;

    if ((searchText = promptForSearchText()) == null) {
      return;
    }

    int searchTextLength = searchText.length();
    int searchIndex;

    // Example: selection start 10 and "abc" give 7, so lastIndexOf only finds matches that end at
    // or before 10. If the selection starts closer to the top than the search length, nothing is
    // searched and lastSearch is not updated.
    if ((searchIndex = editor.getSelectionStart() - searchTextLength) > -1) {
      int matchIndex;

      if ((matchIndex = editor.getText().lastIndexOf(searchText, searchIndex)) > -1) {
        editor.setCaretPosition(matchIndex);
        editor.moveCaretPosition(matchIndex + searchTextLength);
      }

      lastSearch = searchText;

      FileUtils.focusComponent(editor);
    }

    return;
  }

  private String promptForSearchText()
  {
    String searchText;

    // Selected text is used instead of prompting; a null from the prompt makes the callers return
    // without searching.
    if ((searchText = editor.getSelectedText()) == null) {
      searchText = FileUtils.showInput("Enter search string", lastSearch);
    }

    return(searchText);
  }
}
