/*
 * Builds a nineoldandroids ValueAnimator that moves an integer from one value to another over a
 * given duration, attaching the listener when it is not null. A custom evaluator reshapes progress
 * with an accelerate curve.
 */
package org.miletro.lib.bitmap.util;

import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimationFactory  {



    public static Animator getAnimator(int from, int to, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator ret = new ValueAnimator();
        ret.setIntValues(from, to);
        ret.setDuration(duration);
        if (null != listener) {
            ret.addUpdateListener(listener);
        }

        // The evaluator applies AccelerateInterpolator on top of the fraction the animator has
        // already interpolated; at fraction 0.5 that gives 0.25, so a run from 100 to 255 yields
        // 100 + 0.25 × 155 = 138.75.
        TypeEvaluator<?> valueEvaluator = new IntEvaluator() {

            AccelerateInterpolator interPolator = new AccelerateInterpolator();

            @Override
            public Integer evaluate(float fraction, Integer start,
                                    Integer end) {

                int startInt = start;
                // The int cast truncates, so 138.75 becomes 138.
                return (int) (startInt + interPolator.getInterpolation(fraction) * (end - startInt));
            }

        };

        ret.setEvaluator(valueEvaluator);

        return ret;
    }





}
