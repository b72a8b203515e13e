/*
 * Tracks the search bar's show animation. Start sets wasShown and stores the animator. End clears
 * the flag, marks the bar visible and resets its animations. Cancel only clears the flag and
 * leaves visible unchanged.
 */
package app.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.garritia.privgpslite.modules.map.CardViewSearchBar;

public class SearchBarExpandListener extends AnimatorListenerAdapter {
    public final CardViewSearchBar searchBar;

    public SearchBarExpandListener(CardViewSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        searchBar.wasShown = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        searchBar.wasShown = false;
        searchBar.visible = true;
        searchBar.resetAnimations();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        searchBar.wasShown = true;
        searchBar.showAnimator = animation;
    }
}
