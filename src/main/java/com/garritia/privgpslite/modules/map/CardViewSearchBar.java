/*
 * A CardView search bar that slides up out of view while fading out on hide, and slides back down
 * while fading in on show. Both animations take 200 ms and are measured from baseTranslationY, the
 * translation captured when the view is attached. The visible, wasShown and wasHidden flags gate
 * each call, and each animation hands this view to its listener for the animation's events.
 * resetAnimations cancels any stored animators before a new animation starts. Saved state carries
 * both flags in SearchBarState, but restoring clears them.
 */
package com.garritia.privgpslite.modules.map;

import android.animation.Animator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import app.map.SearchBarExpandListener;
import app.map.SearchBarCollapseListener;
import app.map.SearchBarStateCreator;

/**
 * 通过平移和透明度动画显示或隐藏的搜索栏
 */
public class CardViewSearchBar extends CardView
{
    public boolean wasShown;
    public boolean wasHidden;
    public boolean visible = true;
    /**
     * The resting translation. Hide and show both start from values derived from it, so a
     * translation set before attach becomes the resting position.
     */
    public float   baseTranslationY;
    public Animator showAnimator;
    public Animator hideAnimator;
    
    public CardViewSearchBar(Context context)
    {
        super(context);
    }
    
    public CardViewSearchBar(Context context, AttributeSet attrs)
    {
        // Passes the cardViewStyle attribute as the default style, so bars inflated from XML pick
        // up the theme's card style.
        super(context, attrs, androidx.cardview.R.attr.cardViewStyle);
    }
    
    public CardViewSearchBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * 向上平移并淡出，隐藏搜索栏
     */
    public void hide()
    {
        // Returns early when the bar is already not visible or when wasHidden is set.
        if (!visible) return;
        if (wasHidden) return;
        resetAnimations();
        // Snaps to the resting position first, so the slide always covers exactly one height. With
        // baseTranslationY 0 and a height of 120 px, the bar ends at -120 with alpha 0.
        setTranslationY(baseTranslationY);
        animate().translationYBy(-getHeight())
                 .alpha(0.0F)
                 .setDuration(200L)
                 .setListener(new SearchBarCollapseListener(this))
                 .start();
    }
    
    /**
     * 向下平移并淡入，显示搜索栏
     */
    public void show()
    {
        if (visible) return;
        if (wasShown) return;
        resetAnimations();
        // Starts one height above the resting position and slides down by that height. For a 120
        // px bar with baseTranslationY 0, it moves from -120 to 0 while alpha goes to 1.
        setTranslationY(baseTranslationY - getHeight());
        animate().translationYBy(getHeight())
                 .alpha(1.0F)
                 .setDuration(200L)
                 .setListener(new SearchBarExpandListener(this))
                 .start();
    }
    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        baseTranslationY = getTranslationY();
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast requires that the state was produced by this class's onSaveInstanceState.
        SearchBarState ss = (SearchBarState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // No animation survives a restore, so flags saved mid-animation are not kept.
        wasShown = false;
        wasHidden = false;
    }
    
    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SearchBarState ss = new SearchBarState(superState);
        ss.wasShown = wasShown;
        ss.wasHidden = wasHidden;
        return (ss);
    }
    
    public final void resetAnimations()
    {
        // Cancels and drops the stored animators. Hide and show call this before starting their
        // own animation.
        if (hideAnimator != null)
        {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (showAnimator != null)
        {
            showAnimator.cancel();
            showAnimator = null;
        }
    }
    
    public static class SearchBarState extends View.BaseSavedState
    {
        public boolean wasShown;
        public boolean wasHidden;
        
        public SearchBarState(Parcelable superState)
        {
            super(superState);
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // Booleans are written as ints. The Parcel constructor reads them back in the same
            // order, wasShown then wasHidden, so any new field must be added at the same place in
            // both.
            dest.writeInt(wasShown ? 1 : 0);
            dest.writeInt(wasHidden ? 1 : 0);
        }
        
        /**
         * Parcelable requires this static CREATOR field so the state can be rebuilt from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new SearchBarStateCreator();
        
        public SearchBarState(Parcel in)
        {
            super(in);
            wasShown = (in.readInt() != 0);
            wasHidden = (in.readInt() != 0);
        }
    }
}
