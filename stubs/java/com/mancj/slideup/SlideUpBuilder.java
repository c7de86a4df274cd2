/*
 * Stand-in for the SlideUp library's builder (no registry here serves it). Only what the app
 * calls; the gravity and logging settings are taken and not used.
 */
package com.mancj.slideup;

import android.view.View;

public class SlideUpBuilder {

    private final View view;
    private SlideUp.Listener.Events listener;
    private SlideUp.State startState = SlideUp.State.HIDDEN;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withListeners(SlideUp.Listener.Events listener) {
        this.listener = listener;
        return this;
    }

    public SlideUpBuilder withStartGravity(int gravity) {
        return this;
    }

    public SlideUpBuilder withLoggingEnabled(boolean enabled) {
        return this;
    }

    public SlideUpBuilder withStartState(SlideUp.State startState) {
        this.startState = startState;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(view, listener, startState);
    }
}
