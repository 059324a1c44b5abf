/*
 * Fades a view from opaque to transparent over 500 ms and can notify a listener when the fade
 * ends.
 */
package com.mycompany.mytvmia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimation {

    public interface AnimListener {
        void onFinish();
    }

    public static void fadeOut(View v) {
        fadeOut(v, null);
    }

    public static void fadeOut(View v, final AnimListener animListener) {
        // Alpha is reset to 1 first so the fade starts from opaque. Visibility is left unchanged,
        // so the view keeps its layout space.
        v.setAlpha(1f);
        v.animate()
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (animListener != null) animListener.onFinish();
                        super.onAnimationEnd(animation);
                    }
                })
                .alpha(0.0f);
    }
}
