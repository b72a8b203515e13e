/*
 * Wires sixteen buttons in a scroll view to click handlers on a NoOpClickHandlers view model. The
 * constructor takes the root and the buttons from the slots that mapBindings returns, then calls
 * invalidateAll(). setViewModel() and invalidateAll() set bits in dirtyFlags under the object lock
 * and request a rebind, and hasPendingBindings() reports whether any bit is still set.
 * executeBindings() takes and clears those bits, hands the current view model to sixteen cached
 * listener objects, creating each one on first use, and installs them on the buttons. Each
 * listener passes the clicked view to one numbered handler method.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.clicks.NoOpClickHandlers;

/**
 * Binds the sixteen menu buttons to NoOpClickHandlers. Each button ends up calling the handler
 * with its own number, for example buttonOne calls noOpClick1, even though the listener
 * class and field numbers differ from the button numbers.
 */
public class MainMenuBinding extends app.databinding.ViewModelBinding
{
    /**
     * Both tables are null, so mapBindings gets no included layouts and no id map, and fills the
     * slots only from the views it finds through their binding tags.
     */
    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIds = null;
    /**
     * Slot 0 of the mapped array, the root of the layout.
     */
    public final ScrollView scrollRoot;
    /**
     * Field order does not follow slot order: buttonOne is slot 1, buttonTwo to buttonEight are
     * slots 10 to 16, and buttonNine to buttonSixteen are slots 2 to 9. Keep the constructor's
     * indexes matched to the layout when a button is added.
     */
    public final Button buttonOne;
    public final Button buttonTwo;
    public final Button buttonThree;
    public final Button buttonFour;
    public final Button buttonFive;
    public final Button buttonSix;
    public final Button buttonSeven;
    public final Button buttonEight;
    public final Button buttonNine;
    public final Button buttonTen;
    public final Button buttonEleven;
    public final Button buttonTwelve;
    public final Button buttonThirteen;
    public final Button buttonFourteen;
    public final Button buttonFifteen;
    public final Button buttonSixteen;
    /**
     * Bit 0x1 means the view model changed, and bit 0x2 means a full rebind was requested by invalidateAll().
     * The flags start with all bits set, and the constructor's invalidateAll() call replaces that with 0x2.
     */
    public long dirtyFlags = -1;

    /**
     * Public entry point: maps the view tree under root, then hands the slot array to the private
     * constructor.
     */
    public MainMenuBinding(DataBindingComponent bindingComponent, View root)
    {
        // 17 slots: the root at 0 plus one for each of the sixteen buttons at 1 to 16. A smaller
        // count would make the highest index read below go past the end of the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, includes, viewIds));
    }

    private MainMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // With 0 local fields the binding observes nothing inside the view model, so only
        // setViewModel() and invalidateAll() cause a rebind.
        super(bindingComponent, root, 0);
        // Each view is cast from its slot and its tag is cleared once the view is held in a field.
        // The casts expect a ScrollView at slot 0 and Buttons at slots 1 to 16; any other type
        // throws ClassCastException here.
        this.scrollRoot = (ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.buttonOne = (Button) bindings[1];
        this.buttonOne.setTag(null);
        // The slots jump here: buttonTwo takes slot 10, not slot 2.
        this.buttonTwo = (Button) bindings[10];
        this.buttonTwo.setTag(null);
        this.buttonThree = (Button) bindings[11];
        this.buttonThree.setTag(null);
        this.buttonFour = (Button) bindings[12];
        this.buttonFour.setTag(null);
        this.buttonFive = (Button) bindings[13];
        this.buttonFive.setTag(null);
        this.buttonSix = (Button) bindings[14];
        this.buttonSix.setTag(null);
        this.buttonSeven = (Button) bindings[15];
        this.buttonSeven.setTag(null);
        this.buttonEight = (Button) bindings[16];
        this.buttonEight.setTag(null);
        // buttonNine goes back to the low slots, starting at 2 and running up to buttonSixteen at
        // 9.
        this.buttonNine = (Button) bindings[2];
        this.buttonNine.setTag(null);
        this.buttonTen = (Button) bindings[3];
        this.buttonTen.setTag(null);
        this.buttonEleven = (Button) bindings[4];
        this.buttonEleven.setTag(null);
        this.buttonTwelve = (Button) bindings[5];
        this.buttonTwelve.setTag(null);
        this.buttonThirteen = (Button) bindings[6];
        this.buttonThirteen.setTag(null);
        this.buttonFourteen = (Button) bindings[7];
        this.buttonFourteen.setTag(null);
        this.buttonFifteen = (Button) bindings[8];
        this.buttonFifteen.setTag(null);
        this.buttonSixteen = (Button) bindings[9];
        this.buttonSixteen.setTag(null);
        // Registers this binding on the root view under the library's dataBinding tag id, where
        // the library looks up the binding for a root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Leaves only bit 0x2 pending, so the next executeBindings() pass wires all sixteen listeners from the
        // current viewModel.
        invalidateAll();
    }

    /**
     * Clicks do not change at once: the installed listeners keep their previous view model until
     * the scheduled executeBindings() pass rewrites their viewModel fields. A null argument makes
     * that pass install null listeners on every button.
     */
    @Override
    public void setViewModel(NoOpClickHandlers viewModel)
    {
        // The field is written before the flag is set under the lock. executeBindings() reads it after taking
        // the flags under the same lock, so a pass that sees bit 0x1 also sees the new handlers.
        this.viewModel = viewModel;
        synchronized (this)
        {
            // Bit 0x1 alone is enough, because executeBindings() acts on any bit in 0x3.
            dirtyFlags |= 0x1L;
        }
        // Reports property id 1 to any property-change callbacks on this binding before the rebind
        // is requested.
        notifyPropertyChanged(1);
        // Schedules executeBindings() rather than running it now, so several setter calls before
        // the next pass are handled by one rebind.
        super.requestRebind();
    }

    /**
     * True from construction until the first pass, and again after each setViewModel() or
     * invalidateAll() call until executeBindings() clears the flags.
     */
    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Assigns 0x2 outright, so a pending 0x1 is dropped. Nothing is lost, because
            // executeBindings() treats both bits the same through its 0x3 mask.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Does a full refresh whenever any bit in 0x3 was pending. Nothing tracks single buttons, so
     * every pass after setViewModel() touches all sixteen.
     */
    @Override
    public void executeBindings()
    {
        // A local copy that shadows the field; everything below tests this snapshot, not the live
        // field.
        long dirtyFlags = 0;
        // Each local stays null unless viewModel is non-null, and a null local later removes the
        // click listener from its button.
        app.databinding.MainMenuBinding.ClickListenerSixteen androidViewViewOnClickListenerOne = null;
        app.databinding.MainMenuBinding.ClickListenerFifteen androidViewViewOnClickListenerTwo = null;
        app.databinding.MainMenuBinding.ClickListenerFourteen androidViewViewOnClickListenerThree = null;
        app.databinding.MainMenuBinding.ClickListenerThirteen androidViewViewOnClickListenerFour = null;
        app.databinding.MainMenuBinding.ClickListenerTwelve androidViewViewOnClickListenerFive = null;
        app.databinding.MainMenuBinding.ClickListenerEleven androidViewViewOnClickListenerSix = null;
        app.databinding.MainMenuBinding.ClickListenerTen androidViewViewOnClickListenerSeven = null;
        app.databinding.MainMenuBinding.ClickListenerNine androidViewViewOnClickListenerEight = null;
        app.databinding.MainMenuBinding.ClickListenerEight androidViewViewOnClickListenerNine = null;
        app.databinding.MainMenuBinding.ClickListenerSeven androidViewViewOnClickListenerTen = null;
        app.databinding.MainMenuBinding.ClickListenerSix androidViewViewOnClickListenerEleven = null;
        app.databinding.MainMenuBinding.ClickListenerFive androidViewViewOnClickListenerTwelve = null;
        app.databinding.MainMenuBinding.ClickListenerFour androidViewViewOnClickListenerThirteen = null;
        app.databinding.MainMenuBinding.ClickListenerThree androidViewViewOnClickListenerFourteen = null;
        app.databinding.MainMenuBinding.ClickListenerTwo androidViewViewOnClickListenerFifteen = null;
        app.databinding.MainMenuBinding.ClickListenerOne androidViewViewOnClickListenerSixteen = null;

        // Taking and resetting the flags in one locked step means a setViewModel() that lands
        // after this point sets its bit again and is handled by the next pass instead of being
        // lost.
        synchronized (this)
        {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once, after the flags are taken, so all sixteen listeners in this pass get the same
        // view model.
        NoOpClickHandlers viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0)
        {
            // With no view model the cache fields are left untouched and keep whatever view model
            // the last non-null pass gave them.
            if (viewModel != null)
            {
                {
                    // Reuses the cached object, so each cache field is filled at most once over
                    // the life of the binding and the same listener instance is installed again on
                    // its button.
                    androidViewViewOnClickListenerOne = this.listenerOne;
                    if (androidViewViewOnClickListenerOne == null)
                    {
                        // Happens only on the first non-null pass; storing the new listener in
                        // listenerOne lets later passes skip the allocation.
                        androidViewViewOnClickListenerOne = new app.databinding.MainMenuBinding.ClickListenerSixteen();
                        this.listenerOne = androidViewViewOnClickListenerOne;
                    }
                    // Rewriting this field on a listener that is already installed sends clicks to
                    // the new view model even before setOnClickListener runs again below.
                    androidViewViewOnClickListenerOne.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerTwo = this.listenerTwo;
                    if (androidViewViewOnClickListenerTwo == null)
                    {
                        androidViewViewOnClickListenerTwo = new app.databinding.MainMenuBinding.ClickListenerFifteen();
                        this.listenerTwo = androidViewViewOnClickListenerTwo;
                    }
                    androidViewViewOnClickListenerTwo.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerThree = this.listenerThree;
                    if (androidViewViewOnClickListenerThree == null)
                    {
                        androidViewViewOnClickListenerThree = new app.databinding.MainMenuBinding.ClickListenerFourteen();
                        this.listenerThree = androidViewViewOnClickListenerThree;
                    }
                    androidViewViewOnClickListenerThree.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerFour = this.listenerFour;
                    if (androidViewViewOnClickListenerFour == null)
                    {
                        androidViewViewOnClickListenerFour = new app.databinding.MainMenuBinding.ClickListenerThirteen();
                        this.listenerFour = androidViewViewOnClickListenerFour;
                    }
                    androidViewViewOnClickListenerFour.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerFive = this.listenerFive;
                    if (androidViewViewOnClickListenerFive == null)
                    {
                        androidViewViewOnClickListenerFive = new app.databinding.MainMenuBinding.ClickListenerTwelve();
                        this.listenerFive = androidViewViewOnClickListenerFive;
                    }
                    androidViewViewOnClickListenerFive.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerSix = this.listenerSix;
                    if (androidViewViewOnClickListenerSix == null)
                    {
                        androidViewViewOnClickListenerSix = new app.databinding.MainMenuBinding.ClickListenerEleven();
                        this.listenerSix = androidViewViewOnClickListenerSix;
                    }
                    androidViewViewOnClickListenerSix.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerSeven = this.listenerSeven;
                    if (androidViewViewOnClickListenerSeven == null)
                    {
                        androidViewViewOnClickListenerSeven = new app.databinding.MainMenuBinding.ClickListenerTen();
                        this.listenerSeven = androidViewViewOnClickListenerSeven;
                    }
                    androidViewViewOnClickListenerSeven.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerEight = this.listenerEight;
                    if (androidViewViewOnClickListenerEight == null)
                    {
                        androidViewViewOnClickListenerEight = new app.databinding.MainMenuBinding.ClickListenerNine();
                        this.listenerEight = androidViewViewOnClickListenerEight;
                    }
                    androidViewViewOnClickListenerEight.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerNine = this.listenerNine;
                    if (androidViewViewOnClickListenerNine == null)
                    {
                        androidViewViewOnClickListenerNine = new app.databinding.MainMenuBinding.ClickListenerEight();
                        this.listenerNine = androidViewViewOnClickListenerNine;
                    }
                    androidViewViewOnClickListenerNine.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerTen = this.listenerTen;
                    if (androidViewViewOnClickListenerTen == null)
                    {
                        androidViewViewOnClickListenerTen = new app.databinding.MainMenuBinding.ClickListenerSeven();
                        this.listenerTen = androidViewViewOnClickListenerTen;
                    }
                    androidViewViewOnClickListenerTen.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerEleven = this.listenerEleven;
                    if (androidViewViewOnClickListenerEleven == null)
                    {
                        androidViewViewOnClickListenerEleven = new app.databinding.MainMenuBinding.ClickListenerSix();
                        this.listenerEleven = androidViewViewOnClickListenerEleven;
                    }
                    androidViewViewOnClickListenerEleven.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerTwelve = this.listenerTwelve;
                    if (androidViewViewOnClickListenerTwelve == null)
                    {
                        androidViewViewOnClickListenerTwelve = new app.databinding.MainMenuBinding.ClickListenerFive();
                        this.listenerTwelve = androidViewViewOnClickListenerTwelve;
                    }
                    androidViewViewOnClickListenerTwelve.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerThirteen = this.listenerThirteen;
                    if (androidViewViewOnClickListenerThirteen == null)
                    {
                        androidViewViewOnClickListenerThirteen = new app.databinding.MainMenuBinding.ClickListenerFour();
                        this.listenerThirteen = androidViewViewOnClickListenerThirteen;
                    }
                    androidViewViewOnClickListenerThirteen.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerFourteen = this.listenerFourteen;
                    if (androidViewViewOnClickListenerFourteen == null)
                    {
                        androidViewViewOnClickListenerFourteen = new app.databinding.MainMenuBinding.ClickListenerThree();
                        this.listenerFourteen = androidViewViewOnClickListenerFourteen;
                    }
                    androidViewViewOnClickListenerFourteen.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerFifteen = this.listenerFifteen;
                    if (androidViewViewOnClickListenerFifteen == null)
                    {
                        androidViewViewOnClickListenerFifteen = new app.databinding.MainMenuBinding.ClickListenerTwo();
                        this.listenerFifteen = androidViewViewOnClickListenerFifteen;
                    }
                    androidViewViewOnClickListenerFifteen.viewModel = viewModel;
                }
                {
                    androidViewViewOnClickListenerSixteen = this.listenerSixteen;
                    if (androidViewViewOnClickListenerSixteen == null)
                    {
                        androidViewViewOnClickListenerSixteen = new app.databinding.MainMenuBinding.ClickListenerOne();
                        this.listenerSixteen = androidViewViewOnClickListenerSixteen;
                    }
                    androidViewViewOnClickListenerSixteen.viewModel = viewModel;
                }
            }
        }
        // Mapping check: buttonOne gets ClickListenerThirteen, which calls noOpClick1. Every
        // pair below likewise reaches the handler with the same number as its button.
        if ((dirtyFlags & 0x3L) != 0)
        {
            // Runs outside the null check, so with a null viewModel every button is given a null
            // listener and loses its click handling.
            this.buttonOne.setOnClickListener(androidViewViewOnClickListenerFour);
            this.buttonTwo.setOnClickListener(androidViewViewOnClickListenerTwo);
            this.buttonThree.setOnClickListener(androidViewViewOnClickListenerNine);
            this.buttonFour.setOnClickListener(androidViewViewOnClickListenerFourteen);
            this.buttonFive.setOnClickListener(androidViewViewOnClickListenerThree);
            this.buttonSix.setOnClickListener(androidViewViewOnClickListenerTen);
            this.buttonSeven.setOnClickListener(androidViewViewOnClickListenerEight);
            this.buttonEight.setOnClickListener(androidViewViewOnClickListenerTwelve);
            // buttonNine takes the last local, which holds ClickListenerOne from listenerSixteen
            // and calls noOpClick9.
            this.buttonNine.setOnClickListener(androidViewViewOnClickListenerSixteen);
            this.buttonTen.setOnClickListener(androidViewViewOnClickListenerSix);
            this.buttonEleven.setOnClickListener(androidViewViewOnClickListenerOne);
            this.buttonTwelve.setOnClickListener(androidViewViewOnClickListenerSeven);
            this.buttonThirteen.setOnClickListener(androidViewViewOnClickListenerFifteen);
            this.buttonFourteen.setOnClickListener(androidViewViewOnClickListenerFive);
            this.buttonFifteen.setOnClickListener(androidViewViewOnClickListenerEleven);
            // buttonSixteen takes the thirteenth local, which holds ClickListenerFour and calls
            // noOpClick16.
            this.buttonSixteen.setOnClickListener(androidViewViewOnClickListenerThirteen);
        }
    }

    // Listener Stub Implementations
    public static class ClickListenerOne implements android.view.View.OnClickListener
    {
        /**
         * executeBindings() assigns this only with a non-null view model before installing the listener.
         */
        public NoOpClickHandlers viewModel;

        /**
         * Cached in listenerSixteen and installed on buttonNine; the clicked view goes straight to
         * the handler.
         */
        @Override
        public void onClick(android.view.View arg0)
        {
            viewModel.noOpClick9(arg0);
        }
    }

    /**
     * Like every listener class here it is a static nested class, so it holds a reference only to
     * the view model it is given, not to the binding.
     */
    public static class ClickListenerTwo implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerFifteen and installed on buttonThirteen, so buttonThirteen reaches
            // noOpClick13.
            viewModel.noOpClick13(arg0);
        }
    }

    public static class ClickListenerThree implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerFourteen and installed on buttonFour.
            viewModel.noOpClick4(arg0);
        }
    }

    public static class ClickListenerFour implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerThirteen and installed on buttonSixteen.
            viewModel.noOpClick16(arg0);
        }
    }

    public static class ClickListenerFive implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerTwelve and installed on buttonEight.
            viewModel.noOpClick8(arg0);
        }
    }

    public static class ClickListenerSix implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerEleven and installed on buttonFifteen.
            viewModel.noOpClick15(arg0);
        }
    }

    public static class ClickListenerSeven implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerTen and installed on buttonSix.
            viewModel.noOpClick6(arg0);
        }
    }

    public static class ClickListenerEight implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerNine and installed on buttonThree.
            viewModel.noOpClick3(arg0);
        }
    }

    public static class ClickListenerNine implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerEight and installed on buttonSeven.
            viewModel.noOpClick7(arg0);
        }
    }

    public static class ClickListenerTen implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerSeven and installed on buttonTwelve.
            viewModel.noOpClick12(arg0);
        }
    }

    public static class ClickListenerEleven implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerSix and installed on buttonTen.
            viewModel.noOpClick10(arg0);
        }
    }

    public static class ClickListenerTwelve implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerFive and installed on buttonFourteen.
            viewModel.noOpClick14(arg0);
        }
    }

    public static class ClickListenerThirteen implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerFour, the field that the fourth local in executeBindings() reads.
            viewModel.noOpClick1(arg0);
        }
    }

    public static class ClickListenerFourteen implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerThree and installed on buttonFive.
            viewModel.noOpClick5(arg0);
        }
    }

    public static class ClickListenerFifteen implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerTwo and installed on buttonTwo, one of the few places where the
            // field and button numbers agree.
            viewModel.noOpClick2(arg0);
        }
    }

    public static class ClickListenerSixteen implements android.view.View.OnClickListener
    {
        public NoOpClickHandlers viewModel;

        @Override
        public void onClick(android.view.View arg0)
        {
            // Cached in listenerOne, the field that the first local in executeBindings() reads.
            viewModel.noOpClick11(arg0);
        }
    }

    /**
     * Cache used by executeBindings(). The field number, listener class and button number all differ: for
     * example, listenerOne holds a ClickListenerSixteen, which serves buttonEleven.
     */
    public app.databinding.MainMenuBinding.ClickListenerSixteen listenerOne;
    /**
     * In every cache field the field number plus the class number gives 17; listenerTwo, for
     * example, holds ClickListenerFifteen. The locals in executeBindings() follow the field
     * numbers.
     */
    public app.databinding.MainMenuBinding.ClickListenerFifteen listenerTwo;
    public app.databinding.MainMenuBinding.ClickListenerFourteen listenerThree;
    public app.databinding.MainMenuBinding.ClickListenerThirteen listenerFour;
    public app.databinding.MainMenuBinding.ClickListenerTwelve listenerFive;
    public app.databinding.MainMenuBinding.ClickListenerEleven listenerSix;
    public app.databinding.MainMenuBinding.ClickListenerTen listenerSeven;
    public app.databinding.MainMenuBinding.ClickListenerNine listenerEight;
    public app.databinding.MainMenuBinding.ClickListenerEight listenerNine;
    public app.databinding.MainMenuBinding.ClickListenerSeven listenerTen;
    public app.databinding.MainMenuBinding.ClickListenerSix listenerEleven;
    public app.databinding.MainMenuBinding.ClickListenerFive listenerTwelve;
    public app.databinding.MainMenuBinding.ClickListenerFour listenerThirteen;
    public app.databinding.MainMenuBinding.ClickListenerThree listenerFourteen;
    public app.databinding.MainMenuBinding.ClickListenerTwo listenerFifteen;
    /**
     * The last cache field holds ClickListenerOne, which serves buttonNine.
     */
    public app.databinding.MainMenuBinding.ClickListenerOne listenerSixteen;
}
