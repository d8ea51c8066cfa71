/*
 * Message kinds whose ordinal travels as Message.what to VSMHelper's background handler.
 */
package com.skt.tmap.helper;

public enum MessageType {
    CONFIG_LOADED,
    CONFIG_ERROR,
    RESOURCES_START,
    RESOURCES_PROGRESS,
    RESOURCES_SUCCESS,
    RESOURCES_ERROR,
    RESOURCES_FINISHED
}
