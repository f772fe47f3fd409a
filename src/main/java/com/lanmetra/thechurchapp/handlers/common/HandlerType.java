/*
 * An enum of six constants: Undefined, PDF, two browsers, audio and video.
 */
package com.lanmetra.thechurchapp.handlers.common;

public enum HandlerType {
    Undefined,
    PDF,
    InternalBrowser,
    ExternalBrowser,
    PlayAudio,
    PlayVideo
}
