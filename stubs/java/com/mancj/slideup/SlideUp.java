/*
 * Stand-in for the SlideUp library (no registry here serves it): shows and hides one panel at
 * once, reporting how far it is hidden (100 hidden, 0 shown) and its visibility to the listener.
 * Only what the app calls.
 */
package com.mancj.slideup;

import android.view.View;

public class SlideUp {

    public enum State { HIDDEN, SHOWED }

    public interface Listener {
        interface Events {
            void onSlide(float percent);

            void onVisibilityChanged(int visibility);
        }
    }

    private final View view;
    private final Listener.Events listener;

    SlideUp(View view, Listener.Events listener, State startState) {
        this.view = view;
        this.listener = listener;
        setShown(startState == State.SHOWED);
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void show() {
        setShown(true);
    }

    public void hide() {
        setShown(false);
    }

    private void setShown(boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onSlide(shown ? 0 : 100);
            listener.onVisibilityChanged(view.getVisibility());
        }
    }
}
