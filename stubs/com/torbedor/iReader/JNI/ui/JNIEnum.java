// Stand-in for the native reading engine's input enums (JNI.ui.JNIEnum).
package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native reading engine's input enums (JNI.ui.JNIEnum), which are not rebuilt
 * here. It holds only the constants util/CommonUtil maps touch and key events to; their ordinals
 * are what the engine would be handed.
 */
public final class JNIEnum {
    public enum TouchAction {
        TouchAction_Unknow, TouchAction_Down, TouchAction_Move, TouchAction_Up
    }

    public enum KeyAction {
        KeyAction_Unknow, KeyAction_Down, KeyAction_Up
    }

    public enum KeyCode {
        KeyCode_Unknow, Keycode_Back, KeyCode_Volume_Down, KeyCode_Volume_Up, KeyCode_Menu, KeyCode_Search
    }
}
