/*
 * Gson form of the remote controls file: each control with its keys, plus a JSON metadata object.
 */
package com.telvovia.stbemu.gui.activities;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.List;

/** remote_controls.json of a backup. */
public class RemoteControlsSnapshot {
    @Expose public List<RemoteControlSnapshot> remoteControls;
    @Expose public JsonObject metadata;
}
