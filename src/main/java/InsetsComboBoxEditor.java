/*
 * Sets the border insets shared by every Metal combo box editor through its static field.
 */
import java.awt.Insets;

import javax.swing.plaf.metal.MetalComboBoxEditor;

public final class InsetsComboBoxEditor extends MetalComboBoxEditor
{
  public static void setEditorBorderInsets(Insets insets)
  {
    editorBorderInsets = insets;

    return;
  }
}
