package com.ur.util.persist;

import com.ur.util.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of Option areas, similar to .INI files, but a bit more versatile. Each
 * Option area is itself a bit like a hash map, thus:
 * 
 * <PRE>
 * Options options = new Options();
 * OptionsSection genericOptions = options.getSection(&quot;Generic&quot;);
 * genericOptions.setInt(&quot;Connections&quot;, 12);
 * genericOptions.setBoolean(&quot;Active&quot;, true);
 * genericOptions.setString(&quot;Name&quot;, &quot;Henry&quot;);
 * OptionsSection sshOptions = options.getSection(&quot;SSH&quot;);
 * sshOptions.setFloat(&quot;BackOff&quot;, 1.2f);
 * </PRE>
 * 
 * Each section is written out as a bracketed section name followed by its
 * key/value lines and a blank line.
 */
public class Options {

	// ~ Instance fields |
	// ===========================================================================================================

	final private Map<String, OptionsSection> keyToSections;

	// ~ Constructor |
	// =======================================================================================================================

	/**
	 * Class constructor.
	 */
	public Options() {
		super();
		// A LinkedHashMap keeps sections in insertion order, so save writes them in the order they
		// were first requested or set.
		this.keyToSections = new LinkedHashMap<String, OptionsSection>();
	}

	// ~ Methods |
	// ================================================================================================================================

	/**
	 * Does this options map have a section with that name?
	 * 
	 * @param key
	 * @return
	 */
	public boolean hasSection(String key) {
		return keyToSections.containsKey(key);
	}

	/**
	 * Retrieve an iterator over the sections available in this Options
	 * manager/holder
	 * 
	 * @return
	 */
	public Iterator<String> getKeys() {
		return keyToSections.keySet().iterator();
	}

	/**
	 * Given a section name, find the relevant OptionsSection. To make it easier
	 * to deal with, we create the map on demand.
	 * 
	 * @param key
	 * @return
	 */
	public OptionsSection getSection(String key) {
		if (keyToSections.containsKey(key) == false) {
			// Sections are created on first access. A plain lookup therefore adds an empty section
			// that hasSection, getKeys and save will all see.
			keyToSections.put(key, new OptionsSection());
		}
		return keyToSections.get(key);
	}

	/**
	 * Assigns a section to the key. Will overwrite any existing section.
	 * 
	 * @param key
	 * @param section
	 */
	public void setSection(String key, OptionsSection section) {
		// Stores the caller's section object itself. Later changes to that object show up in this
		// Options.
		this.keyToSections.put(key, section);
	}

	/**
	 * Write out the Options to the given writer in a nice tidy text format. The
	 * writer is flushed and closed afterwards.
	 * 
	 * @param writer
	 */
	public void save(final Writer writer) {
		try {
			for (String each : this.keyToSections.keySet()) {
				// The blank line written after each section is what OptionsSection.load treats as
				// the end of that section.
				writer.write("[" + each + "]" + "\n");
				keyToSections.get(each).save(writer);
				writer.write("\n");
			}
		} catch (IOException ex) {
			Log.error("Unable to persist options: ", ex);
		} finally {
			try {
				// Flush and close run even after a write failure. Errors are only logged, so a
				// caller cannot tell that a save failed.
				writer.flush();
				writer.close();
			} catch (IOException ex) {
				Log.error("Failed to flush and close options", ex);
			}
		}
	}

	/**
	 * Load the options from a text file, or some other similar Reader. The
	 * reader is closed afterwards.
	 * 
	 * @param reader
	 */
	public void load(Reader reader) {
		BufferedReader bufferedReader = null;
		if (reader instanceof BufferedReader) {
			bufferedReader = (BufferedReader) reader;
		} else {
			bufferedReader = new BufferedReader(reader);
		}
		try {
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// Only a line shaped like "[name]" starts a section. For example, "[SSH]" selects
				// section "SSH". Any other line outside a section is skipped.
				if (line.isEmpty() || line.startsWith("[") == false
						|| line.endsWith("]") == false) {
					continue;
				}
				// The section reads from the same reader up to its blank line, so this loop
				// resumes after it. A repeated section name merges into the existing section.
				OptionsSection section = getSection(line.substring(1,
						line.length() - 1));
				section.load(bufferedReader);
			}
		} catch (IOException ex) {
			Log.error("Failed to load options from reader", ex);
		} finally {
			try {
				// The reader is closed even when the caller passed in its own BufferedReader.
				bufferedReader.close();
			} catch (IOException ex) {
				Log.error("Failed to close reader", ex);
			}
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// save closes the writer. Closing a StringWriter has no effect, so its text is still
		// readable afterwards.
		Writer writer = new StringWriter();
		save(writer);
		return writer.toString();
	}

}
