// Stand-in for the VSM map engine (a renderer): holds the configuration the engine initialises from.
package com.skt.tmap.vsm.config;

public class ConfigurationDataManager {
    private static volatile ConfigurationData active;

    /** owner: who activated it (unused by the stand-in). */
    public static void setActiveConfigurationData(ConfigurationData data, Object owner) {
        active = data;
    }

    public static ConfigurationData getActiveConfigurationData() {
        return active;
    }
}
