/*
 * Tracks the search bar's hide animation. Start sets wasHidden and stores the animator. End clears
 * the flag, marks the bar not visible and resets its animations. Cancel only clears the flag and
 * leaves visible unchanged.
 */
package app.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.garritia.privgpslite.modules.map.CardViewSearchBar;

public class SearchBarCollapseListener extends AnimatorListenerAdapter {
    public final CardViewSearchBar searchBar;

    public SearchBarCollapseListener(CardViewSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        searchBar.wasHidden = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        searchBar.wasHidden = false;
        searchBar.visible = false;
        searchBar.resetAnimations();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        searchBar.wasHidden = true;
        searchBar.hideAnimator = animation;
    }
}
