/*
 * Stand-in for the Nokia UI API's FullCanvas, which the phone's platform provides and no registry
 * serves. It is a plain MIDP 2.0 Canvas that switches itself to full-screen mode, nothing more.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
