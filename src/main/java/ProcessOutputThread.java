import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;

public final class ProcessOutputThread extends WaitableThread
{
  private InputStream input = null;
  private CommandRunner context = null;
  private String commandLine = null;
  private JFrame frame = null;
  private CaretAwareTextArea output = null;

  public ProcessOutputThread(CommandRunner context, InputStream input)
  {
    setName(FileUtils.stripPackage(getClass().getName()));
    this.context = context;

    this.input = input;

    commandLine = context.command;
    frame = context.window;
    output = context.outputArea;
    // runningReaders counts the readers still running for this command. Each reader takes a count
    // here and returns it when its stream ends.
    synchronized (context) {
      context.runningReaders++;
    }

    return;
  }

  public final void run()
  {
    BufferedReader reader = null;
    char buffer[] = new char[512];
    int count;

    try {
      reader = FileUtils.openLineReader(input);
      count = 0;

      // Output is appended in chunks of up to 512 characters as it arrives, not per line. The
      // first output shows the frame.
      while ((count = reader.read(buffer, 0, buffer.length)) != -1) {
        if (output != null) {
          output.appendText(new String(buffer, 0, count));

          if (frame != null && frame.isVisible() == false) {
            frame.setVisible(true);
          }
        }
      }

      // Only the last reader to finish reports completion.
      int running;
      synchronized (context) {
        running = --context.runningReaders;
      }
      if (running == 0) {
        reportCompletion();

        // A frame still hidden here never received output, or was closed, and is released. The
        // event thread disposes it: a dispose from this thread can wait forever when closing the
        // window disposes it at the same time, and CommandRunner.run() waits for this thread.
        if (frame != null && frame.isVisible() == false) {
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              frame.dispose();
            }
          });
        }
      }

      reader.close();
      // Cleared after closing, so the later closeStream call receives null on the normal path.
      reader = null;
    } catch (IOException e) {
      System.out.println(e);
    }

    FileUtils.closeStream(reader);

    return;
  }

  private void reportCompletion()
  {
    // The message is added only for commands starting with javadoc, and only while the frame is
    // visible.
    if (frame != null && frame.isVisible() == true && 
        commandLine.startsWith("javadoc") == true) {
      output.appendLine("Processing complete");
    }

    return;
  }
}
