/*
 * Text area that rebinds Home, End, Ctrl+PageUp/PageDown and Ctrl+Left/Right, each with a Shift
 * variant that extends the selection, to actions that take their targets from the caret's line or
 * from the visible rectangle. Its documents copy a line's leading spaces and tabs onto a newline
 * inserted on its own, but only while the loaded flag is true. read() clears that flag, fills a
 * fresh document through the editor kit so the file's newlines go in unchanged, swaps that
 * document in on the event thread and then sets the flag. Static accessors let the anonymous
 * actions and documents reach the private caret-line helpers and the flag.
 */
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.TextAction;

public final class CaretAwareTextArea extends JTextArea
{
  /**
   * Keystrokes for the rebound keys: the plain key moves the caret, Shift adds a selecting
   * variant, and the page and word moves also need Ctrl.
   */
  private static final KeyStroke lineStartKey = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0);
  private static final KeyStroke lineEndKey = KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);
  private static final KeyStroke selectLineStartKey = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 
                                                                             KeyEvent.SHIFT_MASK);
  private static final KeyStroke selectLineEndKey = KeyStroke.getKeyStroke(KeyEvent.VK_END, 
                                                                           KeyEvent.SHIFT_MASK);
  private static final KeyStroke pageUpKey = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 
                                                                    KeyEvent.CTRL_MASK);
  private static final KeyStroke pageDownKey = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 
                                                                      KeyEvent.CTRL_MASK);
  private static final KeyStroke selectPageUpKey = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 
                                                                          KeyEvent.CTRL_MASK |
                                                                          KeyEvent.SHIFT_MASK);
  private static final KeyStroke selectPageDownKey = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 
                                                                            KeyEvent.CTRL_MASK |
                                                                            KeyEvent.SHIFT_MASK);
  private static final KeyStroke wordPreviousKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 
                                                                          KeyEvent.CTRL_MASK);
  private static final KeyStroke wordNextKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 
                                                                      KeyEvent.CTRL_MASK);
  private static final KeyStroke selectWordPreviousKey = KeyStroke.
                                 getKeyStroke(KeyEvent.VK_LEFT, 
                                              KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
  private static final KeyStroke selectWordNextKey = KeyStroke.
                                 getKeyStroke(KeyEvent.VK_RIGHT, 
                                              KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);

  /**
   * Gates the indent rule in both documents' insertString: false while read() loads text, so it
   * goes in verbatim, and true once read() finishes. It starts false, so a newly built area does
   * not indent a typed newline until read() has run at least once.
   */
  private boolean loaded = false;

  /**
   * Defaults to 24 rows by 80 columns.
   */
  public CaretAwareTextArea()
  {
    this(24, 80);
  }

  public CaretAwareTextArea(int rows, int columns)
  {
    super(rows, columns);

    // Gaining focus, by any route, hands the area to FileUtils.focusComponent.
    addFocusListener(new FocusAdapter() {
                       public final void focusGained(FocusEvent event) {
                         FileUtils.focusComponent((JTextComponent)event.getSource());
                       }
                     });
    // Only a plain single left click qualifies: getModifiers() must equal BUTTON1_MASK exactly, so
    // a click with Shift or Ctrl held, another button, or a second click of a double click is
    // ignored here.
    addMouseListener(new MouseAdapter() {
                       public final void mouseClicked(MouseEvent event) {
                         if (event.getModifiers() == MouseEvent.BUTTON1_MASK && 
                             event.getClickCount() == 1) {
                           FileUtils.focusComponent((JTextComponent)event.getSource());
                         }
                       }
                     });

    setCaret(new WordSelectCaret());

    // DialogInput is a Java logical font backed by a monospaced face, so columns of text line up.
    setFont(new Font("DialogInput", Font.PLAIN, 12));

    // Override default key mappings.
    InputMap inputMap = getInputMap();
    // These go into the focused-state InputMap and replace whatever the look and feel bound to the
    // same keystrokes; each names an action registered in the ActionMap below.
    inputMap.put(lineStartKey, "caret-begin-line");
    inputMap.put(lineEndKey, "caret-end-line");
    inputMap.put(selectLineStartKey, "selection-begin-line");
    inputMap.put(selectLineEndKey, "selection-end-line");
    inputMap.put(pageUpKey, "caret-begin-page");
    inputMap.put(pageDownKey, "caret-end-page");
    inputMap.put(selectPageUpKey, "selection-begin-page");
    inputMap.put(selectPageDownKey, "selection-end-page");
    inputMap.put(wordPreviousKey, "caret-previous-word");
    inputMap.put(wordNextKey, "caret-next-word");
    inputMap.put(selectWordPreviousKey, "selection-previous-word");
    inputMap.put(selectWordNextKey, "selection-next-word");
    
    // Add them to the ActionMap.
    ActionMap actionMap = getActionMap();
    // Registering under the standard editor-kit names in the component's own ActionMap shadows the
    // look-and-feel actions of the same names, which sit in its parent map. The four line actions
    // share one body that branches on the action's own NAME, so each instance takes only its
    // matching branch; setCaretPosition collapses the selection, while moveCaretPosition extends
    // it from the mark.
    actionMap.put("caret-begin-line", new TextAction("caret-begin-line") {
                    private final CaretAwareTextArea textArea;
              
                    {
                      // Bound to the enclosing area rather than the event source, so the action
                      // always works on this component.
                      textArea = CaretAwareTextArea.this;
                    }

                    public final void actionPerformed(ActionEvent event) {
                      // TextAction stores the constructor's name under Action.NAME, so this is the
                      // name the action was built with.
                      String name = getValue(Action.NAME).toString();

                      // Example with text "ab\ncd" and the caret at 4: the line starts at 3, so
                      // Home puts the caret at 3, and Shift+Home with no prior selection selects 3
                      // to 4.
                      if (name.equals("caret-begin-line") == true) {
                        textArea.setCaretPosition(CaretAwareTextArea.getCaretLineStart(textArea));
                      } else if (name.equals("selection-begin-line") == true) {
                        textArea.moveCaretPosition(CaretAwareTextArea.getCaretLineStart(textArea));
                      } else if (name.equals("caret-end-line") == true) {
                        // Same text with the caret at 1: End goes to 2, just before the newline;
                        // on the last line it goes to the document length, 5.
                        textArea.setCaretPosition(CaretAwareTextArea.getCaretLineEnd(textArea));
                      } else if (name.equals("selection-end-line") == true) {
                        textArea.moveCaretPosition(CaretAwareTextArea.getCaretLineEnd(textArea));
                      } else {
                        // Reached only if NAME no longer matches one of the four line names.
                        System.out.println("Unknown action name " + name);
                      }
                    }
                  });
    // Same body as above; its NAME picks the end-of-line branch.
    actionMap.put("caret-end-line", new TextAction("caret-end-line") {
                    private final CaretAwareTextArea textArea;
              
                    {
                      textArea = CaretAwareTextArea.this;
                    }

                    public final void actionPerformed(ActionEvent event) {
                      String name = getValue(Action.NAME).toString();

                      if (name.equals("caret-begin-line") == true) {
                        textArea.setCaretPosition(CaretAwareTextArea.getCaretLineStart(textArea));
                      } else if (name.equals("selection-begin-line") == true) {
                        textArea.moveCaretPosition(CaretAwareTextArea.getCaretLineStart(textArea));
                      } else if (name.equals("caret-end-line") == true) {
                        textArea.setCaretPosition(CaretAwareTextArea.getCaretLineEnd(textArea));
                      } else if (name.equals("selection-end-line") == true) {
                        textArea.moveCaretPosition(CaretAwareTextArea.getCaretLineEnd(textArea));
                      } else {
                        System.out.println("Unknown action name " + name);
                      }
                    }
                  });
    // Same body; its NAME picks the branch that extends the selection to the line start.
    actionMap.put("selection-begin-line", new TextAction("selection-begin-line") {
                    private final CaretAwareTextArea textArea;
              
                    {
                      textArea = CaretAwareTextArea.this;
                    }

                    public final void actionPerformed(ActionEvent event) {
                      String name = getValue(Action.NAME).toString();

                      if (name.equals("caret-begin-line") == true) {
                        textArea.setCaretPosition(CaretAwareTextArea.getCaretLineStart(textArea));
                      } else if (name.equals("selection-begin-line") == true) {
                        textArea.moveCaretPosition(CaretAwareTextArea.getCaretLineStart(textArea));
                      } else if (name.equals("caret-end-line") == true) {
                        textArea.setCaretPosition(CaretAwareTextArea.getCaretLineEnd(textArea));
                      } else if (name.equals("selection-end-line") == true) {
                        textArea.moveCaretPosition(CaretAwareTextArea.getCaretLineEnd(textArea));
                      } else {
                        System.out.println("Unknown action name " + name);
                      }
                    }
                  });
    // Same body; its NAME picks the branch that extends the selection to the line end.
    actionMap.put("selection-end-line", new TextAction("selection-end-line") {
                    private final CaretAwareTextArea textArea;
              
                    {
                      textArea = CaretAwareTextArea.this;
                    }

                    public final void actionPerformed(ActionEvent event) {
                      String name = getValue(Action.NAME).toString();

                      if (name.equals("caret-begin-line") == true) {
                        textArea.setCaretPosition(CaretAwareTextArea.getCaretLineStart(textArea));
                      } else if (name.equals("selection-begin-line") == true) {
                        textArea.moveCaretPosition(CaretAwareTextArea.getCaretLineStart(textArea));
                      } else if (name.equals("caret-end-line") == true) {
                        textArea.setCaretPosition(CaretAwareTextArea.getCaretLineEnd(textArea));
                      } else if (name.equals("selection-end-line") == true) {
                        textArea.moveCaretPosition(CaretAwareTextArea.getCaretLineEnd(textArea));
                      } else {
                        System.out.println("Unknown action name " + name);
                      }
                    }
                  });
    // Page actions jump to the first or last offset currently visible instead of scrolling by a
    // page, and use the same dispatch on NAME as the line actions.
    actionMap.put("caret-begin-page", new TextAction("caret-begin-page") {
                    private final CaretAwareTextArea textArea;
              
                    {
                      textArea = CaretAwareTextArea.this;
                    }

                    public final void actionPerformed(ActionEvent event) {
                      String name = getValue(Action.NAME).toString();

                      if (name.equals("caret-begin-page") == true) {
                        textArea.setCaretPosition(pageStartOffset());
                      } else if (name.equals("selection-begin-page") == true) {
                        textArea.moveCaretPosition(pageStartOffset());
                      } else if (name.equals("caret-end-page") == true) {
                        textArea.setCaretPosition(pageEndOffset());
                      } else if (name.equals("selection-end-page") == true) {
                        textArea.moveCaretPosition(pageEndOffset());
                      } else {
                        System.out.println("Unknown action name " + name);
                      }
                    }

                    // Offset nearest the top-left pixel of the visible rectangle, which is the
                    // start of the first visible line when the view is not scrolled sideways.
                    private int pageStartOffset() {
                      Rectangle view = new Rectangle();

                      textArea.computeVisibleRect(view);

                      Point p = view.getLocation();

                      return(textArea.viewToModel(p));
                    }

                    private int pageEndOffset() {
                      Rectangle view = new Rectangle();

                      textArea.computeVisibleRect(view);

                      // The -1 keeps the probe on the last visible pixel row and column, since x +
                      // width lies just outside the rectangle. Example: a view at (0, 100) sized
                      // 300 by 200 probes (299, 299), and viewToModel returns the offset nearest
                      // that point, on the last visible line.
                      Point p = new Point(view.x + view.width - 1, view.y + view.height - 1);

                      return(textArea.viewToModel(p));
                    }
                  });
    // Same page body; its NAME picks the move to the last visible offset.
    actionMap.put("caret-end-page", new TextAction("caret-end-page") {
                    private final CaretAwareTextArea textArea;
              
                    {
                      textArea = CaretAwareTextArea.this;
                    }

                    public final void actionPerformed(ActionEvent event) {
                      String name = getValue(Action.NAME).toString();

                      if (name.equals("caret-begin-page") == true) {
                        textArea.setCaretPosition(pageStartOffset());
                      } else if (name.equals("selection-begin-page") == true) {
                        textArea.moveCaretPosition(pageStartOffset());
                      } else if (name.equals("caret-end-page") == true) {
                        textArea.setCaretPosition(pageEndOffset());
                      } else if (name.equals("selection-end-page") == true) {
                        textArea.moveCaretPosition(pageEndOffset());
                      } else {
                        System.out.println("Unknown action name " + name);
                      }
                    }

                    private int pageStartOffset() {
                      Rectangle view = new Rectangle();

                      textArea.computeVisibleRect(view);

                      Point p = view.getLocation();

                      return(textArea.viewToModel(p));
                    }

                    private int pageEndOffset() {
                      Rectangle view = new Rectangle();

                      textArea.computeVisibleRect(view);

                      Point p = new Point(view.x + view.width - 1, view.y + view.height - 1);

                      return(textArea.viewToModel(p));
                    }
                  });
    // Same page body; its NAME picks the branch that extends the selection to the first visible
    // offset.
    actionMap.put("selection-begin-page", new TextAction("selection-begin-page") {
                    private final CaretAwareTextArea textArea;
              
                    {
                      textArea = CaretAwareTextArea.this;
                    }

                    public final void actionPerformed(ActionEvent event) {
                      String name = getValue(Action.NAME).toString();

                      if (name.equals("caret-begin-page") == true) {
                        textArea.setCaretPosition(pageStartOffset());
                      } else if (name.equals("selection-begin-page") == true) {
                        textArea.moveCaretPosition(pageStartOffset());
                      } else if (name.equals("caret-end-page") == true) {
                        textArea.setCaretPosition(pageEndOffset());
                      } else if (name.equals("selection-end-page") == true) {
                        textArea.moveCaretPosition(pageEndOffset());
                      } else {
                        System.out.println("Unknown action name " + name);
                      }
                    }

                    private int pageStartOffset() {
                      Rectangle view = new Rectangle();

                      textArea.computeVisibleRect(view);

                      Point p = view.getLocation();

                      return(textArea.viewToModel(p));
                    }

                    private int pageEndOffset() {
                      Rectangle view = new Rectangle();

                      textArea.computeVisibleRect(view);

                      Point p = new Point(view.x + view.width - 1, view.y + view.height - 1);

                      return(textArea.viewToModel(p));
                    }
                  });
    // Same page body; its NAME picks the branch that extends the selection to the last visible
    // offset.
    actionMap.put("selection-end-page", new TextAction("selection-end-page") {
                    private final CaretAwareTextArea textArea;
              
                    {
                      textArea = CaretAwareTextArea.this;
                    }

                    public final void actionPerformed(ActionEvent event) {
                      String name = getValue(Action.NAME).toString();

                      if (name.equals("caret-begin-page") == true) {
                        textArea.setCaretPosition(pageStartOffset());
                      } else if (name.equals("selection-begin-page") == true) {
                        textArea.moveCaretPosition(pageStartOffset());
                      } else if (name.equals("caret-end-page") == true) {
                        textArea.setCaretPosition(pageEndOffset());
                      } else if (name.equals("selection-end-page") == true) {
                        textArea.moveCaretPosition(pageEndOffset());
                      } else {
                        System.out.println("Unknown action name " + name);
                      }
                    }

                    private int pageStartOffset() {
                      Rectangle view = new Rectangle();

                      textArea.computeVisibleRect(view);

                      Point p = view.getLocation();

                      return(textArea.viewToModel(p));
                    }

                    private int pageEndOffset() {
                      Rectangle view = new Rectangle();

                      textArea.computeVisibleRect(view);

                      Point p = new Point(view.x + view.width - 1, view.y + view.height - 1);

                      return(textArea.viewToModel(p));
                    }
                  });
    // Word moves go to WordNavigationAction instances, each built with its action's name.
    actionMap.put("caret-previous-word", new WordNavigationAction("caret-previous-word"));
    actionMap.put("caret-next-word", new WordNavigationAction("caret-next-word"));
    actionMap.put("selection-previous-word", new WordNavigationAction("selection-previous-word"));
    actionMap.put("selection-next-word", new WordNavigationAction("selection-next-word"));
    return;
  }

  /**
   * JTextArea's constructor calls this while the superclass is still being built, so this document
   * exists before the listeners, caret and bindings above are set up.
   */
  public final Document createDefaultModel()
  {
    return(new PlainDocument()
           {
             // The line lookups below ask the area, which reads its installed document, so they
             // assume this document is the one installed.
             private final CaretAwareTextArea textArea;
             
             {
               textArea = CaretAwareTextArea.this;
             }

             public final void insertString(int offs, 
                                            String str, 
                                            AttributeSet a) 
               throws BadLocationException
             {
               // Once loading is done, single newlines are handled specially.
               if (CaretAwareTextArea.isLoaded(textArea) == true && str != null && 
                   str.equals("\n") == true) {
                 // Line holding the insertion point and that line's first offset; the text between
                 // them is what gets scanned for indentation.
                 int line = textArea.getLineOfOffset(offs);
                 int lineOffset = textArea.getLineStartOffset(line);

                 // A newline inserted at column zero needs no indent and goes in unchanged.
                 if (offs > lineOffset) {
                   int whiteSpaceLength = 0;
                   int currentLineLength = offs - lineOffset;
                   String currentLineText = getText(lineOffset, currentLineLength);

                   // Counts leading spaces and tabs, stopping at the first other character or at
                   // the insertion point, so only indentation before the caret is copied.
                   while (whiteSpaceLength < currentLineLength) {
                     char c = currentLineText.charAt(whiteSpaceLength);

                     if (c == ' ' || c == '\t') {
                       whiteSpaceLength++;
                     } else {
                       break;
                     }
                   }

                   // If this line starts with white space, include an identical
                   // amount of white space of the same type for the new line.
                   if (whiteSpaceLength > 0) {
                     // When the caret sits right after the indentation, the newline goes in at the
                     // line start instead, opening a blank line above and leaving the indented
                     // line whole. Example: on "    foo" with the caret at column 4, offs becomes
                     // the line start and the text becomes "\n    foo".
                     if (offs == lineOffset + whiteSpaceLength) {
                       offs = lineOffset;
                     } else {
                       // Otherwise the same leading characters follow the newline. Example: on
                       // "\tab" with the caret after "a", the inserted text is "\n\t", giving
                       // "\ta" and "\tb" on two lines.
                       String whiteSpace = currentLineText.substring(0, whiteSpaceLength);

                       str += whiteSpace;
                     }
                   }
                 }
               }

               // Any other string, including a longer one that contains newlines, and any insert
               // while loaded is false, goes in as given.
               super.insertString(offs, str, a);
             }
           });
  }

  public final int getLineEndOffset(int line) throws BadLocationException
  {
    int lineEndOffset = super.getLineEndOffset(line);
    int docLength = getDocument().getLength();

    if (lineEndOffset > docLength) {
      // Clamp to the document length.
      lineEndOffset = docLength;
    }

    return(lineEndOffset);
  }

  /**
   * Moving the caret to the end after appending leaves it after the newest text.
   */
  public final void appendText(String text)
  {
    append(text);
    setCaretPosition(getDocument().getLength());

    return;
  }

  /**
   * Text and newline go in as two separate inserts, so the newline arrives alone and, once loaded
   * is true, passes through the document's indent rule: after a line that begins with spaces or
   * tabs, that indentation is copied onto the new line.
   */
  public final void appendLine(String text)
  {
    append(text);
    appendNewline();

    return;
  }

  /**
   * The lone "\n" is subject to the same indent rule; the caret then moves to the end, past any
   * copied indentation.
   */
  public final void appendNewline()
  {
    append("\n");
    setCaretPosition(getDocument().getLength());

    return;
  }

  /**
   * Replaces the whole content with the reader's text. The text goes into a new document, not the
   * current one, so the area keeps its old text until the swap.
   */
  public final void read(Reader in, Object desc) throws IOException
  {
    int tabSize;

    // Cleared first so every newline the editor kit inserts skips the indent rule; an IOException
    // from the reader propagates before the flag is set again, which leaves it false.
    loaded = false;

    try {
      // JTextArea keeps its tab size as a property of the document, so a new document starts at
      // the default; the value is saved here and restored after the swap.
      tabSize = getTabSize();

      // Same insert rule as the document from createDefaultModel; it takes effect only after
      // loading, once this document is installed.
      final PlainDocument filteredDocument = new PlainDocument()
      {
        private final CaretAwareTextArea textArea;
             
        {
          textArea = CaretAwareTextArea.this;
        }

        public final void insertString(int offs, 
                                       String str, 
                                       AttributeSet a) 
          throws BadLocationException
        {
          // Once loading is done, single newlines are handled specially.
          if (CaretAwareTextArea.isLoaded(textArea) == true && str != null && 
              str.equals("\n") == true) {
            int line = textArea.getLineOfOffset(offs);
            int lineOffset = textArea.getLineStartOffset(line);

            if (offs > lineOffset) {
              int whiteSpaceLength = 0;
              int currentLineLength = offs - lineOffset;
              String currentLineText = getText(lineOffset, currentLineLength);

              while (whiteSpaceLength < currentLineLength) {
                char c = currentLineText.charAt(whiteSpaceLength);

                if (c == ' ' || c == '\t') {
                  whiteSpaceLength++;
                } else {
                  break;
                }
              }

              // If this line starts with white space, include an identical
              // amount of white space of the same type for the new line.
              if (whiteSpaceLength > 0) {
                if (offs == lineOffset + whiteSpaceLength) {
                  offs = lineOffset;
                } else {
                  String whiteSpace = currentLineText.substring(0, whiteSpaceLength);

                  str += whiteSpace;
                }
              }
            }
          }

          super.insertString(offs, str, a);
        }
      };

      // Read the text into the temporary document.
      getUI().getEditorKit(this).read(in, filteredDocument, 0);

      // Set the document to the one with the read text.
      SwingUtilities.invokeAndWait(new Runnable() 
        {
          private final CaretAwareTextArea textArea;

          {
            textArea = CaretAwareTextArea.this;
          }

          public final void run()
          {
            // Runs on the event thread, where Swing expects the model to change; invokeAndWait
            // returns only after this has run, so the setTabSize that follows applies to the new
            // document.
            textArea.setDocument(filteredDocument);
          }
        });
      setTabSize(tabSize);
    } catch (BadLocationException e) {
      // Failures while loading or swapping are printed, and the method still goes on to set
      // loaded.
      System.out.println(e);
    } catch (InterruptedException e) {
      System.out.println(e);
    } catch (InvocationTargetException e) {
      System.out.println(e);
    }

    loaded = true;

    return;
  }

  /**
   * Offset of the first character on the caret's line, or -1 if the caret offset cannot be mapped
   * to a line.
   */
  private int caretLineStartOffset()
  {
    int lineStartOffset = -1;

    try {
      int caretLine = getLineOfOffset(getCaretPosition());

      lineStartOffset = getLineStartOffset(caretLine);
    } catch (BadLocationException e) {
      System.out.println(e);
    }

    return(lineStartOffset);
  }

  /**
   * Offset just before the newline that ends the caret's line, or the document length on the last
   * line; -1 if the lookup fails.
   */
  private int caretLineEndOffset()
  {
    int lineEndOffset = -1;

    try {
      int caretLine = getLineOfOffset(getCaretPosition());

      // Goes through the clamped override, so the value never exceeds the document length.
      lineEndOffset = getLineEndOffset(caretLine);

      if (caretLine < getLineCount() - 1 || lineEndOffset > getDocument().getLength()) {
        // Exclude the newline if this isn't the last line.
        lineEndOffset--;
      }
    } catch (BadLocationException e) {
      System.out.println(e);
    }

    return(lineEndOffset);
  }

  /**
   * Static entry points to the caret-line helpers, used by the line actions.
   */
  public static int getCaretLineStart(CaretAwareTextArea textArea)
  {
    return(textArea.caretLineStartOffset());
  }

  public static int getCaretLineEnd(CaretAwareTextArea textArea)
  {
    return(textArea.caretLineEndOffset());
  }

  /**
   * Read by both documents' insertString to decide whether the indent rule applies.
   */
  public static boolean isLoaded(CaretAwareTextArea textArea)
  {
    return(textArea.loaded);
  }
}
