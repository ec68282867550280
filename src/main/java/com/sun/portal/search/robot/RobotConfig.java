package com.sun.portal.search.robot;

/**
 * The robot's configuration, kept in the server's config directory.
 */
public class RobotConfig {
    String configDir;

    public RobotConfig(String configDir) {
        this.configDir = configDir;
    }
}
