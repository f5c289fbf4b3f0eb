/*
 * Looks up a word's text in a properties-format resource chosen by the word's prefix, keeping the
 * parsed entries in one static Hashtable. selectFile switches resourcePath and reloads only when
 * the path changes. loadLocale picks a locale-specific variant of that path when present and fills
 * a fresh table through loadTable, which uses readLine, isContinued and unescape to parse
 * key/value lines. lookup then fetches the entry and replaces any {...} placeholder through
 * argument, returning a fixed not-found text when the table cannot be loaded or the key is absent.
 */
package BrariTor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class WordLookup {

	/**
	 * Default resource; selectFile replaces it with /BrariTor/<prefix>.properties before each
	 * lookup.
	 */
	private static String resourcePath = "/BrariTor/messages.properties";
	/**
	 * Shared by all callers; null until the first successful load and replaced wholesale by each
	 * later one.
	 */
	private static Hashtable table;

	private static boolean loadLocale() {
		return loadLocale(System.getProperty("microedition.locale"));
	}

	private static boolean loadLocale(String locale) {
		InputStream in = null;
		// The runtime's class serves only as an anchor for absolute resource paths inside the
		// application archive.
		Class clazz = Runtime.getRuntime().getClass();
		try {
			if(locale != null && locale.length() > 1) {
				// Tries the full locale first, e.g. en-US with /BrariTor/ca.properties gives
				// /BrariTor/ca_en_US.properties, then /BrariTor/ca_en.properties, then the plain
				// path.
				int lastDot = resourcePath.lastIndexOf('.');
				String baseName = resourcePath.substring(0, lastDot);
				String extension = resourcePath.substring(lastDot);
				locale = locale.replace('-', '_');
				in = clazz.getResourceAsStream(baseName + "_" + locale + extension);
				if(in == null) {
					in = clazz.getResourceAsStream(baseName + "_" + locale.substring(0, 2) + extension);
				}
			}
			if(in == null) {
				in = clazz.getResourceAsStream(resourcePath);
			}
			// Returns before table is touched, so a missing file leaves the previously loaded
			// entries in place.
			if(in == null) {
				argument("Error when initializing localization support, reason: {0}", new Object[] {"No messages found"});
				return false;
			}
			// A new table per load drops the previous prefix file's entries; if parsing throws,
			// the table keeps only the lines read so far.
			table = new Hashtable();
			loadTable(in);
			in.close();
		} catch(Exception ex) {
			argument("Error when initializing localization support, reason: {0}", new Object[] {ex.getMessage()});
			return false;
		}
		return true;
	}

	// Returns the text for the given key, with {n} placeholders replaced.
	public static final String lookup(String key) {
		// Loads lazily on the first call when selectFile has not loaded anything yet.
		if(table == null && !loadLocale()) {
			return "word does not found - Check spelling (Get updated version at mobiledict.example)";
		}
		StringBuffer strBuffer = new StringBuffer();
		String message = (String)table.get(key);
		if(message == null) {
			return "word does not found - Check spelling (Get updated version at mobiledict.example)";
		}
		// skipControl tracks brace depth so only the outermost {...} is replaced; e.g. "ab{1}c"
		// copies "ab" at the '{', appends argument("1") at the '}', moves copyStart past it and
		// finally copies "c".
		int nameStart = -1;
		int copyStart = 0;
		int skipControl = 0;
		int length = message.length();
		for(int i=0; i < length; i++) {
			if(message.charAt(i) == '{' && ++skipControl == 1) {
				nameStart = i;
				strBuffer.append(message.substring(copyStart, i));
				copyStart = i;
			}
			if(message.charAt(i) == '}') {
				if(skipControl == 1) {
					// argument receives no array here, so every placeholder becomes the fixed
					// not-found text.
					strBuffer.append(argument(message.substring(nameStart + 1,i), null));
					nameStart = -1;
					copyStart = i + 1;
				}
				skipControl--;
			}
		}

		// An unclosed brace, e.g. "ab{1", replaces everything from the brace to the end.
		if(skipControl > 0) {
			strBuffer.append(argument(message.substring(nameStart + 1), null));
		}
		else {
			strBuffer.append(message.substring(copyStart));
		}
		return strBuffer.toString();
	}

	public static final String selectFile(String fileName){

		String path = "/BrariTor/" + fileName + ".properties";

		// Reloads only when the prefix changes, so consecutive words sharing their leading letters
		// reuse the table; the empty return value carries nothing.
		if(resourcePath.compareTo(path)!=0){
			resourcePath = path;
			loadLocale();
		}
		return "";
	}




	
	//# loadTable Method
	//##############################################################################

	private static synchronized void loadTable(InputStream inputStream) throws IOException {

		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		int len;
		String str;

		while((str = WordLookup.readLine(inputStreamReader)) != null)
		{
			if (str.length() > 0)
			{
				len = str.length();

				// position skips leading whitespace; a line of only whitespace is dropped, as is
				// one whose first non-blank character is # or !.
				int position = 0;
				int end = 0;

				// Don't load this line if it is a comment line
				// or if it is a blank line.
				while (position < len
						&& whiteSpaceChars.indexOf(str.charAt(position)) !=-1
				)
				{
					position++;
				}

				if (position == len)
				{
					// blank line; do not load
					continue;
				}

				char firstChar;
				if ((firstChar = str.charAt(position)) == '#' || firstChar == '!')
				{
					continue;
				}

				// record multiple lines if there is continuation marker
				// which is '\' at the end of the line
				while (WordLookup.isContinued(str))
				{
					String nextLine;
					if ((nextLine = WordLookup.readLine(inputStreamReader)) == null)
					{
						nextLine = "";
					}
					// Drops the trailing backslash and joins the next line minus its leading
					// whitespace; at end of input an empty line is joined, so a final continuation
					// just loses its backslash.
					String loppedLine = str.substring(0, len - 1);
					// ignore white-space at the beginning of the next line
					int startIndex = 0;
					for (startIndex = 0; startIndex < nextLine.length(); startIndex++)
					{
						if (whiteSpaceChars.indexOf(nextLine.charAt(startIndex)) == -1)
						{
							break;
						}
					}
					nextLine = nextLine.substring(startIndex, nextLine .length());
					str = new String(loppedLine + nextLine);
					len = str.length();
				}

				int separatorIndex;
				// Space is not a separator, so the key runs to the first unescaped '=', ':', tab,
				// CR, LF or form feed and keeps any spaces before it; a backslash skips the
				// following character, e.g. a\=b=c yields the key a=b after unescape.
				for (separatorIndex = position; separatorIndex < len; separatorIndex++)
				{
					char currentChar;

					if (((currentChar = str.charAt(separatorIndex)) == '\\'))
					{
						separatorIndex++;
					}
					else if (keyValueSeparators.indexOf(currentChar) != -1)
					{
						break;
					}
				}

				// skip to the next field char after the key~value separator
				for (end = separatorIndex; end < len; end++)
				{
					if ((whiteSpaceChars.indexOf(str.charAt(end))) == -1)
					{
						break;
					}
				}

				// Consumes at most one '=' or ':' after whitespace; e.g. for cat, a tab, then "=
				// x", the key stops at the tab, the tab and '=' are skipped, then the space,
				// leaving the value x.
				if (end < len
						&& (strictKeyValueSeparators.indexOf(str.charAt(end)) != -1)
				)
				{
					end++;
				}

				// skip to the field char
				for (; end < len; end++)
				{
					if ((whiteSpaceChars.indexOf(str.charAt(end))) == -1)
					{
						break;
					}
				}

				String key = str.substring(position, separatorIndex);

				// A line with no separator becomes a key with an empty value.
				String value = (separatorIndex < len) ? str.substring(end, len)
						: "";

				// convert back the Unicode
				key = WordLookup.unescape(key);
				value = WordLookup.unescape(value);
				// A repeated key overwrites the earlier value.
				table.put(key, value);

			}
			else
			{
				continue;
			}
		}

	} // end loadTable(InputStream)




	private static final String keyValueSeparators = "=:\t\r\n\f"; //$NON-NLS-1$
	private static final String strictKeyValueSeparators = "=:"; //$NON-NLS-1$

	private static final String whiteSpaceChars = " \t\r\n\f"; //$NON-NLS-1$


	// true when the last line read ended with '\r', whose '\n' may follow
	private static boolean lastLineEndedWithReturn;

	private static String readLine(InputStreamReader inputStreamReader)
	throws IOException
	{
		StringBuffer strBuffer = new StringBuffer(""); //$NON-NLS-1$
		int ch1;

		// Returns the text before the next CR or LF; the static flag lets an LF right after a CR
		// be skipped, so CRLF counts as one line end, and it carries over between calls and files.
		while ((ch1 = inputStreamReader.read()) != -1)
		{
			if ((char) ch1 == '\n' && lastLineEndedWithReturn && strBuffer.length() == 0)
			{
				lastLineEndedWithReturn = false;
				continue;
			}
			if ((char) ch1 == '\r' || (char) ch1 == '\n')
			{
				lastLineEndedWithReturn = (char) ch1 == '\r';
				return strBuffer.toString();
			}

			strBuffer.append((char) ch1);
		}

		// Text after the last line end is still returned; null comes only when the stream ends
		// with nothing buffered, while a blank line gives an empty string.
		if (strBuffer.length() > 0)
		{
			return strBuffer.toString();
		}
		else
		{
			return null;
		}
	}

	private static boolean isContinued(String str)
	{
		// count the consecutive backslashes
		int count = 0;
		int index = str.length() - 1;
		while (index >= 0 && str.charAt(index--) == '\\')
		{
			count++;
		}

		// An odd run of trailing backslashes means the last one is unescaped, e.g. a line ending
		// in three continues and one ending in two does not.
		if ((count % 2) == 1)
		{
			return true;
		}

		return false;
	}

	private static String unescape(String str)
	{
		int len = str.length();
		int i = 0;
		StringBuffer byteBuffer = new StringBuffer(len);

		while (i < len)
		{
			char currentChar;
			if ((currentChar = str.charAt(i++)) != '\\')
			{
				byteBuffer.append(currentChar);
				continue;
			}
			else
			{
				char nextChar;
				if ((nextChar = str.charAt(i++)) == 'u')
				{
					int bits4 = 0;
					for (int j = 0; j < 4; j++)
					{
						char ch;
						switch (ch = str.charAt(i++))
						{
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							bits4 = (bits4 << 4) + ch - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							bits4 = (bits4 << 4) + 10 + ch - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							bits4 = (bits4 << 4) + 10 + ch - 'A';
							break;
						default:
							// A non-hex digit turns the whole key or value into the fixed
							// not-found text.
							return "word does not found - Check spelling (Get updated version at mobiledict.example)";
						}
					}
					byteBuffer.append((char) bits4);
					continue;
				}
				else if (nextChar == 't')
				{
					nextChar = '\t';
				}
				else if (nextChar == 'r')
				{
					nextChar = '\r';
				}
				else if (nextChar == 'n')
				{
					nextChar = '\n';
				}
				else if (nextChar == 'f')
				{
					nextChar = '\f';
				}
				// Any other escaped character stands for itself, e.g. \= gives '='.
				byteBuffer.append(nextChar);
				continue;
			}
		}
		return byteBuffer.toString();
	}

	private static String argument(final String key, Object[] arguments) {
		String message = "word does not found - Check spelling (Get updated version at mobiledict.example)";
		try {
			// Only a numeric key within the array's bounds whose entry is non-null yields that
			// entry's text; any other key gives the fixed not-found text.
			int index = Integer.parseInt(key);
			if(arguments != null && (index >= 0 && index < arguments.length) && arguments[index] != null) {
				message = arguments[index].toString();
			}
		}
		catch(NumberFormatException e) {
			message = "word does not found - Check spelling (Get updated version at mobiledict.example)";
		}
		return message;
	}

}
