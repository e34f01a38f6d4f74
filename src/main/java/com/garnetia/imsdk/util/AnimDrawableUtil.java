/*
 * Keeps at most one frame animation running, held in a static field shared by the single instance.
 * startAnim takes the AnimationDrawable from a view's background and starts it, or stops and
 * rewinds the current one. stopAnim does the same stop and rewind, and then notifies the
 * registered listener. Only stopAnim calls onStop.
 */
package com.garnetia.imsdk.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AnimDrawableUtil {

    public static AnimDrawableUtil getInstance() {
        return instance;
    }

    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static AnimDrawableUtil instance = new AnimDrawableUtil();

    /**
     * The field is static, so a startAnim call on a second view while the first still plays stops
     * the first animation and does not start the second.
     */
    private static AnimationDrawable animation = null;

    private AnimEventListener animEventListener;

    public void setAnimListener(AnimEventListener listener){
        this.animEventListener=listener;
    }

    // Toggles: starts the view's background animation, or stops and resets the running one
    public void startAnim(View v) {
        if (animation == null) {
            // The view's background must be an AnimationDrawable, or the cast throws.
            animation = (AnimationDrawable) v.getBackground();
            animation.start();
        } else {
            animation.stop();
            animation.selectDrawable(0);
            animation = null;
        }
    }

    public void stopAnim() {
        if (animation != null) {
            animation.stop();
            animation.selectDrawable(0);
            animation = null;
            if (animEventListener != null) {
                animEventListener.onStop();
            }
        }
    }

    public interface AnimEventListener{

        void onStop();
    }

}
