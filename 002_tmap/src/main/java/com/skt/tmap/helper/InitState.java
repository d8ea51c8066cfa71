/*
 * Startup stages of VSMHelper, set in declared order by its initialization steps.
 */
package com.skt.tmap.helper;

public enum InitState {
    NONE,
    CONFIG_LOADING,
    CONFIG_LOADED,
    RESOURCES_LOADED,
    ENGINE_INITIALIZED,
    READY
}
