package com.melbera.camera.event;

/**
 * The permission to draw over other apps was granted or refused, on EventBus.
 */
public class FloatPermissionEvent {
}
