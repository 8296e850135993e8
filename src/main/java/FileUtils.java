import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

/** A collection of general purpose methods for file handling and dialogs.
  */
public final class FileUtils
{
	/** The filter accepting directories only.  */
	private static final DirectoryFilter dirFilter = new DirectoryFilter();
	
	/** The filter accepting files only.  */
	private static final FileOnlyFilter fileFilter = new FileOnlyFilter();
	
	/** Creates a date formatter and a number formatter; neither is kept.  */
	static
	{
		new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		NumberFormat.getNumberInstance();
	}
	
	/** Closes an open data stream, flushing output streams and writers first.
	  *
	  * @param	stream
	  *			the stream, reader, writer or archive to close; may be null.
	  */
	public static void closeStream(Object stream)
	{
		if ( stream == null )
			return;
		
		// Output streams and writers are flushed before closing so buffered data is written.
		// Failures are printed, not thrown, so callers can use this in cleanup paths.
		if ( stream instanceof InputStream )
		{
			try
			{
				((InputStream) stream).close();
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
			}
		}
		else if ( stream instanceof OutputStream )
		{
			try
			{
				((OutputStream) stream).flush();
				((OutputStream) stream).close();
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
			}
		}
		else if ( stream instanceof Reader )
		{
			try
			{
				((Reader) stream).close();
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
			}
		}
		else if ( stream instanceof Writer )
		{
			try
			{
				((Writer) stream).flush();
				((Writer) stream).close();
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
			}
		}
		else if ( stream instanceof Closeable )
		{
			try
			{
				((Closeable) stream).close();
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
			}
		}
		else
			System.out.println("Unexpected stream "+stream.getClass().getName());
	}
	
	/** Opens a new buffered character stream in a psuedo 'line-at-a-time' reading mode.
	  *
	  * @param	file
	  *			the file to read.
	  *
	  * @exception	FileNotFoundException
	  * 		if the input file could not be opened.
	  *
	  * @return	the buffered character reader connected to the file.
	  *
	  * @see	BufferedReader#readLine()
	  */
	public static BufferedReader openFileReader(File file)
		throws FileNotFoundException
	{
		return new BufferedReader(new FileReader(file));
	}
	
	/** Opens a new buffered character stream in a psuedo 'line-at-a-time' writing mode.
	  *
	  * @param	file
	  *			the file to write.
	  *
	  * @exception	IOException
	  *				if the file could not be opened for writing.
	  *
	  * @return	the buffered character writer connected to the file.
	  */
	public static PrintWriter openFileWriter(File file)
		throws IOException
	{
		return new PrintWriter(new BufferedWriter(new FileWriter(file)));
	}
	
	/** Saves the properties to a file, if the file can be written.
	  *
	  * @param	fileName
	  *			the name of the properties file.
	  * @param	properties
	  *			the properties object to be saved.
	  */
	public static void saveProperties(String fileName, OrderedProperties properties)
	{
		if ( canWriteFile(fileName) )
		{
			FileOutputStream fos = null;
			
			try
			{
				fos = new FileOutputStream(fileName);
				properties.store(fos, null);
				fos.flush();
				fos.close();
				// Clearing fos after a successful close makes the closeStream() call below a
				// no-op. After an exception it closes the stream that was left open.
				fos = null;
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
			}
			closeStream(fos);
		}
	}
	
	/** Opens a new buffered character stream in a psuedo 'line-at-a-time' reading mode.
	  *
	  * @param	input
	  *			the byte stream to read.
	  *
	  * @return	the buffered character reader connected to the stream.
	  *
	  * @see	BufferedReader#readLine()
	  */
	public static BufferedReader openLineReader(InputStream input)
	{
		// A buffer size of 1 makes the reader take no more bytes than it needs, so a line is
		// returned as soon as it arrives from a live stream.
		return new BufferedReader(new InputStreamReader(input), 1);
	}
	
	/** Opens an auto-flushing writer on the standard input of a process.
	  *
	  * @param	process
	  *			the process to write to.
	  *
	  * @return	the character writer connected to the process.
	  */
	public static PrintWriter processWriter(Process process)
	{
		// Auto-flush makes each println() reach the process immediately.
		return new PrintWriter(process.getOutputStream(), true);
	}
	
	/** Deletes (recursively) everything from the named directory.
	  *
	  * @param	directoryName
	  *			the directory to delete.
	  */
	public static void deleteRecursively(String directoryName)
	{
		deleteTree(new File(directoryName));
	}
	
	/** Deletes the files of a directory, then its subdirectories, then the directory itself.
	  */
	private static void deleteTree(File file)
	{
		String fileName;
		
		// A path that is not a directory is left untouched.
		if ( file.isDirectory() )
		{
			fileName = file.getPath();
			
			String[] fileList = file.list(fileFilter);
			// Files go first and subdirectories are emptied recursively before the final delete(),
			// because File.delete() does not remove a directory that still has entries.
			for (int i=0; i < fileList.length; i++)
				new File(fileName+File.separatorChar+fileList[i]).delete();
			
			String[] dirList = file.list(dirFilter);
			for (int i=0; i < dirList.length; i++)
				deleteTree(new File(fileName+File.separatorChar+dirList[i]));
			
			file.delete();
		}
	}
	
	/** Returns the Windows <i>drive:</i> designation for the input file.
	  *
	  * @param	fileName
	  *			the file path.
	  *
	  * @return	the prefix containing the drive letter and its colon, or an empty string.
	  */
	public static String driveLetter(String fileName)
	{
		// Is the input null or blank?
		if ( fileName != null && fileName.length() > 0 )
		{
			// Long enough to hold a drive designation?
			if ( fileName.length() > 1 )
				// Possible drive letter characters?
				if ( Character.isLetter(fileName.charAt(0)) )
					// Possible colon designator?
					if ( fileName.charAt(1) == ':' )
						return fileName.substring(0,2);
		}
		return "";
	}
	
	/** Returns the Java <i>name</i> designation for the input class.
	  *
	  * <p>Function stripPackage behaves as follows:
	  * <pre>
	  *
	  *	1. Input:<i> Basket</i>
	  *    Output:	<i> Basket</i>
	  *
	  *	2. Input:<i> some.work.Basket</i>
	  *    Output:	<i> Basket</i>
	  * </pre>
	  *
	  * @param	className
	  *			fully qualified of class or interface being processed.
	  *
	  * @return	simple class or interface name without the package.
	  */
	public static String stripPackage(String className)
	{
		String simpleName = className;
		int dot = -1;
		
		// Only the last dot counts: "a.b.C$D" gives "C$D".
		if ( (dot = className.lastIndexOf('.')) > -1 )
			simpleName = simpleName.substring(dot + 1);
		return simpleName;
	}
	
	/** Function generic leaf class name cutter.
	  *
	  * <p>Function simpleClassName behaves as follows:
	  * <pre>
	  *
	  *	1. Input:<i> Basket</i>
	  *    Output:	<i> Basket</i>
	  *
	  *	2. Input:<i> rmi.work.DOMConsumer$Render$Cereal</i>
	  *    Output:	<i> Cereal</i>
	  *
	  *	3. Input:<i> some.work.Basket$SwitchBasket</i>
	  *	   Output:	<i> SwitchBasket</i>
	  * </pre>
	  *
	  * @param	className	fully qualified of class or interface being processed.
	  *
	  * @return	string containing just leaf class name.
	  */
	public static String simpleClassName(String className)
	{
		String simpleName;
		
		simpleName = stripPackage(className);
		
		/* Process the next level of nesting. */
		int dollarSign;
		// Stripping the package first means a '$' can only come from nesting, not from a package
		// name.
		if ( (dollarSign = simpleName.lastIndexOf('$')) > -1)
			simpleName = simpleName.substring(dollarSign + 1);
		
		return simpleName;
	}
	
	/** Splits a line into whitespace separated arguments, keeping double-quoted groups together.
	  *
	  * @param	line
	  *			the raw input line being processed.
	  *
	  * @return	a string array of the arguments.  Empty array if nothing found.
	  */
	public static String[] splitArguments(String line)
	{
		Vector arguments = new Vector();
		StringBuffer argBuffer = new StringBuffer();
		
		String tmpToken = null;
		int quotePos = -1;
		
		StringTokenizer tokenizer = new StringTokenizer(line);
		while ( tokenizer.hasMoreTokens() )
		{
			tmpToken = tokenizer.nextToken();
			
			// Inside a quoted group, tokens are rejoined with one space, so "\"a  b\"" gives "a
			// b". quotePos stays above -1 while a group is open.
			if ( quotePos > -1 )
			{
				argBuffer.append(" ");
				argBuffer.append(tmpToken);
				if ( tmpToken.endsWith("\"") )
				{
					// This drops the closing quote: tokens \"b and c\" become the argument "b c".
					argBuffer.deleteCharAt(argBuffer.length()-1);
					arguments.add(argBuffer.toString());
					argBuffer.delete(0, argBuffer.length());
					quotePos = -1;
				}
			}
			else
			{
				quotePos = tmpToken.indexOf('"');
				if ( quotePos > -1 )
				{
					argBuffer.append(tmpToken);
					// A token that opens and closes its own quote, such as "\"x\"", becomes x in
					// one step. Otherwise, as with a lone "\"", it starts a group that continues
					// until a token ends with a quote.
					argBuffer.deleteCharAt(quotePos);
					if ( quotePos < tmpToken.length()-1 && tmpToken.endsWith("\"") )
					{
						argBuffer.deleteCharAt(argBuffer.length()-1);
						arguments.add(argBuffer.toString());
						argBuffer.delete(0, argBuffer.length());
						quotePos = -1;
					}
				}
				else
					arguments.add(tmpToken);
			}
		}
		// A group that is never closed ends with the line.
		if ( quotePos > -1 )
			arguments.add(argBuffer.toString());
		
		String[] parms = new String[arguments.size()];
		for (int i=0; i < parms.length; i++)
			parms[i] = arguments.get(i).toString();
		
		return parms;
	}
	
	/** Loads a properties table from a file, if the file can be read.
	  *
	  * @param	fileName
	  *			the name of the properties file.
	  *
	  * @return	the loaded properties; empty if nothing could be read.
	  */
	public static OrderedProperties loadProperties(String fileName)
	{
		OrderedProperties properties = new OrderedProperties();
		
		if ( canReadFile(fileName) )
		{
			FileInputStream in = null;
			
			try
			{
				in = new FileInputStream(fileName);
				properties.load(in);
				// Clearing in after a successful close makes the closeStream() call below a no-op.
				in.close(); in = null;
			}
			catch (FileNotFoundException fnfe) {}
			catch (IOException ioe)
			{
				System.out.println(ioe);
			}
			closeStream(in);
		}
		
		return properties;
	}
	
	/** Trims a string and surrounds it with double quotes if it contains spaces.
	  *
	  * @param	string	the string to process; may be null.
	  *
	  * @return	the trimmed string, quoted if it contains spaces; a pair of quotes if it is blank.
	  */
	public static String quoteIfSpaced(String string)
	{
		if ( string != null )
		{
			string = string.trim();
			if ( string.equals("") )
				return "\"\"";
			else
			{
				// "my dir" becomes "\"my dir\"" and "dir" is returned unchanged. A null input
				// returns null.
				if ( string.indexOf(" ") > -1 )
					return "\""+string+"\"";
			}
		}
		return string;
	}
	
	/** Identifies the version of the Java platform being used by its path designation.
	  *
	  * @param	path
	  *			the installation path of the Java platform.
	  *
	  * @return	the Java version included in the path string.
	  */
	public static String jdkVersion(String path)
	{
		if ( path != null && path.length() >= 1 )
		{
			File jdkFile = new File(path);
			String jdkName = jdkFile.getName();
			
			if ( jdkName.startsWith("AppServer") )
				return "1.4 FCS";
			else
				if ( jdkName.startsWith("SUNWappserver") )
					return "1.4 FCS";
			
			/* search for Java major and minor number designation in String path. */
			int start = 0, end = path.length();
			char current = ' ', previous = ' ';
			// The scan looks for the first digit that is followed by a digit or a dot. In
			// "/opt/j2sdk1.4.2/bin", "2" is followed by "s" and is skipped, and the result is
			// "1.4.2".
			for (int i=1; i < end-1; i++)
			{
				current = path.charAt(i);
				// is this digit or decimal point after a digit?
				if ( (Character.isDigit(current) || current == '.') && 
						Character.isDigit(previous = path.charAt(i-1)) )
				{
					start = i-1;
					// This extends the match over digits and dots. If the path ends inside the
					// match, end stays at the path length.
					for (i++; i < end; i++)
					{
						current = path.charAt(i);
						if ( !(Character.isDigit(current)) && current != '.' )
						{
							end = i;
							break;
						}
					}
					String version = path.substring(start, end);
					if ( version.equals("1.4") )
					{
						if ( jdkName.startsWith("j2sdkee") )
							return "1.4 Beta";
					}
					return version;
				}
			} // process next character in path.
		} // path available for processing?
		
		// An empty string means no version-like sequence was found.
		return "";
	}
	
	/** Loads an entire file into memory as a byte array.
	  *
	  * @param	fileName
	  *			the location of the file.
	  *
	  * @return	the file contents as a byte array.
	  */
	public static byte[] readFileBytes(String fileName)
	{
		byte[] imageBuffer = null;
		
		if ( canReadFile(fileName) )
		{
			FileInputStream in = null;
			
			try
			{
				File imageFile = new File(fileName);
				in = new FileInputStream(imageFile);
				
				// The buffer is sized to the file length. A zero-length file gives an empty array
				// and skips the loop.
				imageBuffer = new byte[(int) imageFile.length()];
				int offset = 0;
				int numRead = 0;
				int remaining = imageBuffer.length;
				while ( remaining > 0 )
				{
					// read() may return fewer bytes than requested, so the loop continues until
					// the buffer is full. End of stream before that yields null.
					numRead = in.read(imageBuffer, offset, remaining);
					if ( numRead < 0 )
					{
						/* the array could not be filled completely. */
						imageBuffer = null;
						break;
					}
					offset += numRead;
					remaining -= numRead;
				}
				in.close();
				in = null; } catch (IOException ioe) { System.out.println(ioe); }
			closeStream(in);
		}
		
		return imageBuffer;
	}
	
	/** Reads an entry of a ZIP archive as a byte array.
	  *
	  * @param	zipFileName
	  *			the ZIP archive.
	  * @param	entryName
	  *			the entry path; anything before 'images' is dropped.
	  *
	  * @return	the selected entry contents as a byte array.
	  */
	public static byte[] readZipEntry(String zipFileName, String entryName)
	{
		byte[] imageBuffer = null;
		
		if ( canReadFile(zipFileName) )
		{
			int imgPos; // position of 'images' in file path
			// The trim applies only when 'images' is not at the start: "C:\app\images\a.gif" looks
			// up "images/a.gif".
			if ( (imgPos = entryName.indexOf("images")) > 0 )
				entryName = entryName.substring(imgPos);
			// ZIP entry names use '/', so backslashes are converted before the lookup.
			String zipEntryName = entryName.replace('\\', '/');
			
			InputStream in = null;
			ZipFile zipFile = null;
			
			try
			{
				zipFile = new ZipFile(zipFileName);
				ZipEntry zipEntry;
				if ( (zipEntry = zipFile.getEntry(zipEntryName)) != null )
				{
					if ( !zipEntry.isDirectory() )
					{
						in = zipFile.getInputStream(zipEntry);
						
						imageBuffer = new byte[(int) zipEntry.getSize()];
						int offset = 0;
						int numRead = 0;
						int remaining = imageBuffer.length;
						while ( remaining > 0 )
						{
							// As with readFileBytes, a short entry yields null instead of a partly
							// filled array.
							numRead = in.read(imageBuffer, offset, remaining);
							if ( numRead < 0 )
							{
								/* the array could not be filled completely. */
								imageBuffer = null;
								break;
							}
							offset += numRead;
							remaining -= numRead;
						}
						in.close();
						in = null;
					}
				}
			}
			catch (IOException ioe)
			{
				System.out.println(ioe);
			}
			closeStream(in);
			closeStream(zipFile);
		}
		
		return imageBuffer;
	}
	
	/** Copies files and directorys from a selection of path-based entries in a ZIP archive.
	  *
	  * @param	frame
	  *			the frame showing a wait cursor during the copy; may be null.
	  * @param	zipFileName
	  *			the ZIP archive.
	  * @param	path
	  *			the entry to extract, or the directory whose entries are extracted.
	  * @param	destinationFolder
	  *			parent directory path for the unzipped file or directory.
	  */
	public static void unzipEntries(JFrame frame, String zipFileName, String path, String destinationFolder)
	{
		// The wait cursor is shown for the whole copy. Exceptions are caught below, so the reset
		// at the end is reached.
		if ( frame != null )
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		if ( canReadFile(zipFileName) && canWriteFile(destinationFolder) )
		{
			String zipPath = path.replace('\\', '/');
			InputStream in = null;
			FileOutputStream out = null;
			ZipFile zipFile = null;
			
			try
			{
				int numRead;
				byte[] buffer = new byte[512];
				
				int dirPos;
				zipFile = new ZipFile(zipFileName);
				ZipEntry zipEntry;
				// An exact file entry is copied alone. Otherwise path is treated as a directory
				// prefix and every entry under it is copied.
				if ( (zipEntry = zipFile.getEntry(zipPath)) != null && !zipEntry.isDirectory() )
				{
					String fileName, jreFileName;
					fileName = zipEntry.getName();
					jreFileName = fileName.replace('/', File.separatorChar);
					
					// Entries whose names resolve outside destinationFolder, such as "../x", are
					// not written.
					if ( isInsideFolder(destinationFolder, jreFileName) )
					{
						File parentDir;
						// Parent directories named in the entry are created before the file, so
						// nested entries like "lib/a/b.jar" can be written.
						if ( (dirPos = jreFileName.lastIndexOf(File.separator)) > -1 )
							parentDir = new File(destinationFolder +File.separator
								+ jreFileName.substring(0, dirPos));
						else
							parentDir = new File(destinationFolder);
						parentDir.mkdirs();
						
						File extractedFile = new File(destinationFolder + File.separator + jreFileName);
						extractedFile.createNewFile();
						
						in = zipFile.getInputStream(zipEntry);
						out = new FileOutputStream(extractedFile);
						numRead = 0;
						// Each read copies 0 to 512 bytes. -1 marks the end of the entry.
						while ( (numRead = in.read(buffer)) > -1 )
							out.write(buffer, 0, numRead);
						in.close(); in = null;
						out.flush();
						out.close(); out = null;
					}
				}
				else
				{
					Enumeration zipEntries = zipFile.entries();
					while (zipEntries.hasMoreElements())
					{
						zipEntry = (ZipEntry) zipEntries.nextElement();
						
						String fileName, jreFileName;
						fileName = zipEntry.getName();
						jreFileName = fileName.replace('/', File.separatorChar);
						
						// The trailing separator keeps "lib" from matching entries under
						// "library".
						if ( fileName.startsWith(zipPath + '/')
							&& isInsideFolder(destinationFolder, jreFileName) )
						{
							File parentDir;
							if ( (dirPos = jreFileName.lastIndexOf(File.separator)) > -1 )
								parentDir = new File(destinationFolder +File.separator
									+ jreFileName.substring(0, dirPos));
							else
								parentDir = new File(destinationFolder);
							parentDir.mkdirs();
							// A folder entry, such as "src/", is made by mkdirs and has nothing to copy.
							if ( zipEntry.isDirectory() )
								continue;
							
							File extractedFile = new File(destinationFolder + File.separator + jreFileName);
							extractedFile.createNewFile();
							
							in = zipFile.getInputStream(zipEntry);
							out = new FileOutputStream(extractedFile);
							while ((numRead = in.read(buffer)) > -1)
								out.write(buffer, 0, numRead);
							out.flush();
							out.close(); out = null;
							in.close(); in = null;
						}
					}
				}
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
			}
			// On success in and out are null and those calls do nothing. After an exception they
			// close whatever is still open. The archive is closed either way.
			closeStream(in);
			closeStream(out);
			closeStream(zipFile);
		}
		
		if ( frame != null )
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/** Removes the mapping of a key stroke from an input map and all of its parents.
	  *
	  * @param	imap
	  *			the input map with the key-action mapping to be removed.
	  *
	  * @param	keyStroke
	  *			the key stroke whose binding is removed.
	  */
	public static void removeBinding(InputMap imap, KeyStroke keyStroke)
	{
		do
		{
			// A binding inherited from a parent map would still fire, so the key stroke is removed
			// at every level of the chain. imap must not be null.
			imap.remove(keyStroke);
		}
		while ( (imap = imap.getParent()) != null );
	}
	
	/** Gives the focus to a text component and makes its caret and selection visible.
	  *
	  * @param	component
	  *			the text component to receive the focus; may be null.
	  */
	public static void focusComponent(JTextComponent component)
	{
		if ( component == null )
			return;
		
		Caret caret = component.getCaret();
		// The selection and caret are made visible even when the component already has focus.
		if ( caret.isSelectionVisible() == false )
			caret.setSelectionVisible(true);
		if ( caret.isVisible() == false )
			caret.setVisible(true);
		if ( component.hasFocus() == false )
		{
			// The top-level window is asked for focus first, then the component.
			component.getTopLevelAncestor().requestFocus();
			component.requestFocus();
		}
	}
	
	/** Displays a dialog box with an About message.
	  *
	  * @param	appName
	  *			the name shown in the dialog title.
	  * @param	message
	  *			the text of the dialog.
	  */
	public static void showAbout(String appName, String message)
	{
		// Every dialog helper wraps long messages to 25 columns.
		showAboutDialog(appName, message, 25);
	}
	
	/** Displays a dialog box with an About message.
	  *
	  * @param	appName
	  *			the name shown in the dialog title.
	  * @param	message
	  *			the text of the dialog.
	  * @param	lineWidth
	  * 		number of character columns used when the message is wrapped.
	  */
	private static void showAboutDialog(String appName, String message, int lineWidth)
	{
		JOptionPane.showMessageDialog(null, wrapMessage(message, lineWidth),
			"About "+appName, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/** Displays a confirmation dialog box.
	  *
	  * @param	message
	  *			the text of the dialog.
	  *
	  * @return	the option chosen by the user.
	  */
	public static int showConfirm(String message)
	{
		return showConfirmDialog(message, 25);
	}
	
	/** Displays a confirmation dialog box with yes, no and cancel options.
	  *
	  * @param	message
	  *			the text of the dialog.
	  * @param	lineWidth
	  * 		number of character columns used when the message is wrapped.
	  *
	  * @return	the option chosen by the user.
	  */
	private static int showConfirmDialog(String message, int lineWidth)
	{
		return JOptionPane.showConfirmDialog(null, wrapMessage(message, lineWidth),
			"Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
	}
	
	/** Displays a dialog box with an error message.
	  *
	  * @param	message
	  *			the text of the dialog.
	  */
	public static void showError(String message)
	{
		showErrorDialog(message, 25);
	}
	
	/** Displays a dialog box with an error message.
	  *
	  * @param	message
	  *			the text of the dialog.
	  * @param	lineWidth
	  * 		number of character columns used when the message is wrapped.
	  */
	private static void showErrorDialog(String message, int lineWidth)
	{
		JOptionPane.showMessageDialog(null, wrapMessage(message, lineWidth),
			"Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/** Displays a dialog box with an informative message.
	  *
	  * @param	message
	  *			the text of the dialog.
	  */
	public static void showInfo(String message)
	{
		showInfoDialog(message, 25);
	}
	
	/** Displays a dialog box with an informative message.
	  *
	  * @param	message
	  *			the text of the dialog.
	  * @param	lineWidth
	  * 		number of character columns used when the message is wrapped.
	  */
	private static void showInfoDialog(String message, int lineWidth)
	{
		JOptionPane.showMessageDialog(null, wrapMessage(message, lineWidth),
			"Information", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/** Displays an input dialog box.
	  *
	  * @param	message
	  *			the text of the dialog.
	  * @param	initialValue
	  *			the initial value of the input field.
	  *
	  * @return	the text entered by the user, or null if the dialog was cancelled.
	  */
	public static String showInput(String message, String initialValue)
	{
		return showInputDialog(message, initialValue, 25);
	}
	
	/** Displays an input dialog box.
	  *
	  * @param	message
	  *			the text of the dialog.
	  * @param	initialValue
	  *			the initial value of the input field.
	  * @param	lineWidth
	  * 		number of character columns used when the message is wrapped.
	  *
	  * @return	the text entered by the user, or null if the dialog was cancelled.
	  */
	private static String showInputDialog(String message, String initialValue, int lineWidth)
	{
		return (String) JOptionPane.showInputDialog(null, wrapMessage(message, lineWidth),
			"Input", JOptionPane.PLAIN_MESSAGE, null, null, initialValue);
	}
	
	/** Determines if a file can be read.
	  *
	  * @param	fileName
	  *			the file to test.
	  *
	  * @return	if file is available to be opened for reading.
	  */
	private static boolean canReadFile(String fileName)
	{
		File file = new File(fileName);
		return file.canRead();
	}
	
	/** Determines if a path can be accessed for writing.
	  * <p>
	  * A file that does not exist yet can be written if its parent
	  * directory can be accessed for writing.
	  *
	  * @param	path
	  *			to a file to be created for writing.
	  *
	  * @return	whether a file be either opened for writing or created first.
	  */
	public static boolean canWriteFile(String path)
	{
		File file = new File(path);
		if ( file.exists() )
			return file.canWrite();
		else
			return file.getAbsoluteFile().getParentFile().canWrite();
	}
	
	/** Determines if an entry path joined to a folder stays within that folder.  */
	private static boolean isInsideFolder(String folder, String entryPath)
		throws IOException
	{
		String base = new File(folder + File.separator).getCanonicalPath();
		// The trailing separator makes "/data/out" reject "/data/output/x". Canonical paths
		// resolve ".." before the comparison.
		if ( !base.endsWith(File.separator) )
			base += File.separator;
		return new File(folder + File.separator + entryPath).getCanonicalPath().startsWith(base);
	}
	
	/** Wraps long messages into a read-only text area so that they fit on screen.
	  *
	  * @param	message
	  *			the text of the dialog.
	  * @param	lineWidth
	  * 		number of character columns used when the message is wrapped.
	  *
	  * @return	the message itself, or a text area holding it if a line is 50 characters or longer.
	  */
	private static Object wrapMessage(String message, int lineWidth)
	{
		int maxLineLength = 0;
		int lineLength = 0;
		String line = null;
		JTextArea textArea;
		
		// Only the longest line decides whether wrapping is needed. Empty lines are skipped by the
		// tokenizer.
		StringTokenizer tokenizer = new StringTokenizer(message, "\n");
		while ( tokenizer.hasMoreTokens() )
		{
			line = tokenizer.nextToken();
			lineLength = line.length();
			if ( lineLength > maxLineLength )
				maxLineLength = lineLength;
		}
		
		/*
		 * Only wrap the message if it has a long line.
		 */
		if ( maxLineLength < 50 )
			return message;
		else
		{
			textArea = new JTextArea(message);
			// The background and bold font come from the option pane, so the text area looks like
			// the usual dialog label.
			textArea.setBackground((Color) UIManager.get("OptionPane.background"));
			textArea.setColumns(lineWidth);
			textArea.setEditable(false);
			textArea.setFont(((Font) UIManager.get("OptionPane.font")).deriveFont(Font.BOLD));
			textArea.setLineWrap(true);
			// Setting the size to the preferred size gives the area a starting size in the dialog
			// before it is laid out.
			textArea.setSize(textArea.getPreferredSize());
			textArea.setWrapStyleWord(true);
			
			return textArea;
		}
		
	} // wrapMessage(lineWidth)
}
