/*
 * Resolves where programs, configuration and firmware are kept, using the user.home property, the
 * USER environment variable and the config.path property.
 */
package com.ur.disk;

import java.io.File;

public class Directories {

    public static final String CONFIG_PATH_KEY = "config.path";

    /**
     * When USER is unset a placeholder is used, so isOnRobot is false and paths fall under home.
     */
    private static final String USER = System.getenv("USER") == null ? "dummy" : System.getenv("USER");

    public static File programs() {
        if (isOnRobot()) {
            return new File("/programs");
        }
        return new File(home(), "programs");
    }

    public static File urcontrol() {
        String configSettingsPath = System.getProperty(CONFIG_PATH_KEY);
        // Only a path starting with "/" is honoured; a relative value falls back to .urcontrol
        // under home.
        if (configSettingsPath != null && configSettingsPath.startsWith("/")) {
            return new File(configSettingsPath);
        }
        return new File(home(), ".urcontrol");
    }

    private static boolean isOnRobot() {
        return USER.equals("kiosk") || USER.equals("root");
    }

    public static File firmware() {
        return new File(home() + "/firmware");
    }

    public static File home() {
        return new File(System.getProperty("user.home"));
    }
}
