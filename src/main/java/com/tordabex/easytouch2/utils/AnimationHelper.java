/*
 * Static helpers that build property animators for views. Small factory methods wrap
 * PropertyValuesHolder for alpha, translation and scale. The larger helpers combine these to
 * shrink a view toward another, grow a view out of another, fade a view in, or slide a view off to
 * one side. Callers receive an unstarted Animator and must start it themselves, and some helpers
 * change view properties right away, before the start.
 */
package com.tordabex.easytouch2.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationHelper
{

    /**
     * Each holder animates the named view property through the given values. When only one value
     * is given, the animation runs from the property's current value to it.
     */
    public static PropertyValuesHolder alphaHolder(float... values)
    {
        return PropertyValuesHolder.ofFloat("alpha", values);
    }

    public static PropertyValuesHolder translationXHolder(float... values)
    {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationYHolder(float... values)
    {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }

    public static PropertyValuesHolder scaleXHolder(float... values)
    {
        return PropertyValuesHolder.ofFloat("scaleX", values);
    }

    public static PropertyValuesHolder scaleYHolder(float... values)
    {
        return PropertyValuesHolder.ofFloat("scaleY", values);
    }

    public static Animator shrinkTowardView(View view, final View target)
    {
        // These are offsets between the two views in parent coordinates. For example, with the
        // target at x=100 and the view at x=40, toX is -60, so the target moves 60 pixels left
        // while shrinking to zero.
        float toX = view.getX() - target.getX();
        float toY = view.getY() - target.getY();

        Animator a = ObjectAnimator
            .ofPropertyValuesHolder(target,
                                    scaleXHolder(1f, 0f), scaleYHolder(1f, 0f),
                                    translationXHolder(0f, toX), translationYHolder(0f, toY));
        a.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                // After the run the target stays at scale zero and so stays invisible. Its
                // translation is reset, so a later expand starts from its real position.
                target.setScaleX(0f);
                target.setScaleY(0f);
                target.setTranslationX(0);
                target.setTranslationY(0);
            }
        });
        return a;
    }

    public static Animator expandFromView(View from, View to)
    {
        float fromX = from.getX() - to.getX();
        float fromY = from.getY() - to.getY();

        // Setting the start state now means the view is already collapsed at the source position
        // before the animator starts.
        to.setScaleX(0f);
        to.setScaleY(0f);
        to.setTranslationX(fromX);
        to.setTranslationY(fromY);

        return
            ObjectAnimator
                .ofPropertyValuesHolder(to,
                                        scaleXHolder(0f, 1f), scaleYHolder(0f, 1f),
                                        translationXHolder(fromX, 0f), translationYHolder(fromY, 0f));
    }

    public static Animator fadeIn(View v)
    {
        // Alpha is set to 1 here, but the holder's explicit start value of 0 takes over once the
        // animator starts.
        v.setAlpha(1f);
        return ObjectAnimator.ofPropertyValuesHolder(v, alphaHolder(0f, 1f));
    }

    public enum SlideDirection { LEFT, RIGHT }

    public static Animator slideOutAndHide(final View view, SlideDirection direction)
    {
        float toX = 0f;
        // The slide distance equals the view's own width, so the view ends just past its original
        // edge. A null direction leaves toX at 0.
        if(direction == SlideDirection.RIGHT)
        {
            toX = view.getWidth();
        }
        else if(direction == SlideDirection.LEFT)
        {
            toX = -view.getWidth();
        }
        final float fToX = toX;

        // translationY stays 0, so the view slides only sideways.
        final float toY = 0f;

        view.setAlpha(1f);

        Animator a =
            ObjectAnimator
                .ofPropertyValuesHolder(view, alphaHolder(0f),
                                        translationXHolder(0f, toX), translationYHolder(0f, toY));
        a.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                alphaHolder(0f);
                // The final translation is pinned and the view is made INVISIBLE, so it keeps its
                // layout space but cannot be seen.
                view.setTranslationX(fToX);
                view.setTranslationY(toY);
                view.setVisibility(View.INVISIBLE);
            }
        });
        return a;
    }
}
