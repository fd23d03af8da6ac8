package com.ralrozo.an.commonlibrary;

/** Another name for the message overlay. */
public class MessagePopup extends MessageOverlay {
    public static void dismiss() {
        hide();
    }
}
