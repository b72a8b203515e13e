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
        // Android calls onAnimationEnd after a cancel too, so a cancelled collapse still ends with
        // expanded set to false.
        CardViewSearchBar.setCollapsing(searchBar, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CardViewSearchBar.setCollapsing(searchBar, false);
        // The expanded flag changes only once the collapse finishes, not when it starts.
        CardViewSearchBar.setExpanded(searchBar, false);
        CardViewSearchBar.resetAnimations(searchBar);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        CardViewSearchBar.setCollapsing(searchBar, true);
        CardViewSearchBar.setCollapseAnimator(searchBar, animation);
    }
}
