/*
 * Loads a properties file from a .polyscope folder under a home directory at construction, exposes
 * it for editing, and saves it back with write. The constructor builds the path, creating the
 * folder if it is absent, and then reads the file. A missing or unreadable file yields empty
 * properties, so construction does not fail on read errors. Edits stay in memory until write is
 * called.
 */
package com.ur.lang.persist;

import com.ur.util.NiceProperties;
import com.ur.util.logging.Log;
import com.ur.util.persist.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class WriteableModuleSettings {

  public static final String POLYSCOPE_PATH = ".polyscope";
  private final NiceProperties properties;
  private final File moduleSettings;


  public WriteableModuleSettings(String fileName) {
    this(fileName, new File(System.getProperty("user.home")));
  }
  /**
   * Package-visible so another home folder can be supplied in place of the user.home system
   * property.
   */
  WriteableModuleSettings(String fileName, File homeFolder) {
    moduleSettings = moduleSettingsFile(homeFolder, fileName);
    properties = this.tryRead(moduleSettings);
  }

  public void write()throws IOException {
    FileUtils.writePropertiesToFile(moduleSettings.getPath(), this.properties());
  }

  public NiceProperties properties() {
    return properties;
  }

  private File moduleSettingsFile(File homeFolder, String fileName) {
    File polyScopePath = new File(homeFolder, POLYSCOPE_PATH);
    // Only the .polyscope level is created here; parent folders are expected to exist already.
    if(!polyScopePath.exists()) {
      polyScopePath.mkdir();
    }
    return new File(polyScopePath, fileName);
  }

  private NiceProperties tryRead(File file) {
    if(file.exists())
      try {
        return this.read(file);
      } catch (IOException ioe) {
        // The read error is logged and not rethrown, so the object still starts with empty
        // settings.
        Log.warning("Error reading settings. Returning empty settings: " + file.getPath(), ioe);
        return new NiceProperties(new Properties());
      }
    else return new NiceProperties(new Properties());
  }

  private NiceProperties read(File file) throws IOException {
    return new NiceProperties(FileUtils.readPropertiesFromFile(file.getPath()));
  }

}
