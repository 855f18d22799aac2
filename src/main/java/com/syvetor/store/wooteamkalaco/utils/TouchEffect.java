package com.syvetor.store.wooteamkalaco.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pressed feedback for buttons: the view dims while a finger is on it. The event is not consumed,
 * so click listeners still fire.
 */
public class TouchEffect implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.7f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (v.isEnabled()) {
                    v.setAlpha(PRESSED_ALPHA);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
