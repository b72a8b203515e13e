/*
 * Main map screen, holding a navigation drawer, a FragmentSwitcher that swaps fragments into
 * fl_mode, a map-type spinner, and the ad and billing objects. initData links MapAdManager and
 * BillingManager, shows FixedLocationFragment or restores the switcher's state, and defers the
 * drawer menu setup to an idle handler. Map-type changes and go-to targets leave this screen as
 * local broadcasts with the action "com.garritia.privgpslitemain_nav", told apart by an actionType
 * extra. A premium purchase returns through request code 2, which hides the ad view and clears the
 * presenter's ad fields.
 */
package com.garritia.privgpslite.modules.map;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import app.ui.base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.d.b.a.h.i.ec;
import app.route.saved.FixedLocationFragment;
import app.route.RouteFragment;
import app.map.MapAdManager;
import app.map.PurchaseAdListener;
import app.map.GotoDialog;
import app.billing.BillingManager;
import app.rate.dialog.RateDialogHelper;
import app.rate.state.FeedbackReceiver;
import app.ui.util.FragmentSwitcher;
import app.ui.util.StatusBarUtil;
import app.mapstyle.DefaultMapStyle;
import app.mapstyle.MapStyles;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.premium.PremiumActivity;
import com.garritia.privgpslite.view.UserSpinner;

import app.toast.ToastHelper;

/**
 * 主界面，包括地图，侧边栏等视图
 */
public class MapsActivity extends BaseActivity
{
    public DrawerLayout     drawerLayout;
    public NavigationView   navigationView;
    public FragmentSwitcher fragmentRouter;
    /**
     * Registered lazily on the first rate tap and unregistered in onDestroy. Null means no
     * receiver is registered.
     */
    public FeedbackReceiver rateReceiver;
    
    public BillingManager billingManager;
    public MapAdManager presenter;
    public AdView       adView;
    
    /**
     * Returning false removes the handler after one run. The menu listener and the show_nav check
     * therefore run once, when the current looper's queue first goes idle after initData, and
     * until then the drawer menu has no selection listener.
     */
    public MessageQueue.IdleHandler idleHandler = () ->
    {
        navigationView.setNavigationItemSelectedListener((item) ->
        {
            switch (item.getItemId())
            {
                case R.id.menu_fixed:
                    fragmentRouter.showFragment(FixedLocationFragment.class);
                    break;
                
                case R.id.menu_route:
                    fragmentRouter.showFragment(RouteFragment.class);
                    break;
                
                case R.id.menu_guide:
                    ec.openMockLocationGuide();
                    break;
                
                case R.id.menu_go_to:
                    // broadcastGoTo is passed to the dialog as its callback.
                    GotoDialog gotoDialog = new GotoDialog(activity, this::broadcastGoTo);
                    gotoDialog.show();
                    break;
                
                case R.id.menu_upgrade_premium:
                    openPremium();
                    break;
                
                case R.id.menu_premium:
                    ToastHelper.show(R.string.main_menu_already_premium);
                    break;
                
                case R.id.menu_rate:
                    // The null check stops repeated taps from registering a second receiver. The
                    // receiver listens for the two actions below on the app-wide
                    // LocalBroadcastManager.
                    if (rateReceiver == null)
                    {
                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(MyApplication.appContext);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.garritia.privgpsliterate_open_market");
                        filter.addAction("com.garritia.privgpslitefeedback");
                        rateReceiver = new FeedbackReceiver();
                        lbm.registerReceiver(rateReceiver, filter);
                    }
                    RateDialogHelper.getInstance()
                                    .showRateDialog(activity, 50);
                    break;
            }
            
            // Every selection closes the drawer, and returning true marks the item as handled.
            drawerLayout.closeDrawer(navigationView);
            return (true);
        });
        
        // 首次打开界面时，自动打开侧边栏提示用户
        int show_nav = ec.getPreference("show_nav", 1);
        
        // Only the value 1 opens the drawer, and 2 is passed for the show_nav key before the
        // drawer opens.
        if (1 == show_nav)
        {
            ec.putPreference("show_nav", 2);
            openNavigationDrawer();
        }
        return false;
    };
    
    @Override
    public void initData(Bundle savedInstanceState)
    {
        presenter = new MapAdManager(this);
        // The completion callback goes through presenter.billingManager, the field that is
        // assigned right after this constructor.
        billingManager = new BillingManager(() ->
        {
            /*
              初始化完成之后，执行的回调函数。
             */
            presenter.billingManager.sink = new PurchaseAdListener(presenter);
            presenter.billingManager.queryPurchases();
        });
        presenter.billingManager = billingManager;
        FragmentManager fragmentManager = getSupportFragmentManager();
        
        StatusBarUtil.applyStatusBarStyle(getWindow());
        
        // 设置界面切换管理器
        fragmentRouter = new FragmentSwitcher(fragmentManager, R.id.fl_mode);
        // A fresh start shows FixedLocationFragment. After recreation, the switcher is given the
        // saved bundle instead.
        if (null == savedInstanceState)
        {
            // 没有保存的状态：显示FixedFragment
            fragmentRouter.showFragment(FixedLocationFragment.class);
        }
        else
        {
            // 从保存的状态重建时：恢复之前状态
            fragmentRouter.restoreState(savedInstanceState);
        }
        
        MessageQueue queue = Looper.myQueue();
        queue.addIdleHandler(idleHandler);
    }
    
    @Override
    public void initViews()
    {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        
        MenuItem rateMenu = navigationView.getMenu()
                                          .findItem(R.id.menu_rate);
        // The rate entry is shown or hidden once here, based on shouldShowRate.
        rateMenu.setVisible(RateDialogHelper.getInstance()
                                            .shouldShowRate());
        
        UserSpinner spinner = (UserSpinner) navigationView.getMenu()
                                                          .findItem(R.id.menu_map_type)
                                                          .getActionView();
        ArrayAdapter adapter = new ArrayAdapter(this,
                                                android.R.layout.simple_spinner_dropdown_item,
                                                getResources().getStringArray(R.array.map_type));
        spinner.setAdapter(adapter);
        
        String currentMapType = ec.getPreferences()
                                  .getString("map_type", DefaultMapStyle.DEFAULT_STYLE);
        int position = 0;
        // Maps the saved style name to a spinner row, and any other value stays at row 0. For
        // example, "night" selects row 2.
        switch (currentMapType)
        {
            case "normal":
                position = 0;
                break;
            case "hybrid":
                position = 1;
                break;
            case "night":
                position = 2;
                break;
            case "grayscale":
                position = 3;
                break;
            case "retro":
                position = 4;
                break;
        }
        spinner.setSelection(position);
        spinner.setOnItemSelectedByUserListener((parent, view, pos, id) ->
        {
            // Reverse lookup by row index, so MapStyles.STYLES and the map_type string array must
            // list the styles in the same order.
            String type = MapStyles.STYLES[pos];
            ec.editPreferences()
              .putString("map_type", type)
              .apply();
            
            // Receivers tell this broadcast apart from the go-to one by actionType. The mapType
            // extra carries the new style name.
            Intent intent = new Intent("com.garritia.privgpslitemain_nav");
            intent.putExtra("mapType", type);
            intent.putExtra("actionType", "com.garritia.privgpsliteaction_type_map_type");
            LocalBroadcastManager.getInstance(MyApplication.appContext)
                                        .sendBroadcast(intent);
        });
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_maps;
    }
    
    public MapAdManager getPresenter()
    {
        return presenter;
    }
    
    public void hideAdView()
    {
        // Does nothing until getAdView has been called, because that is the only place adView is
        // assigned.
        if (adView != null)
        {
            adView.setVisibility(View.GONE);
            adView.destroy();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 2 is the one openPremium passes to startActivityForResult. Any other
        // request, or a result that is not RESULT_OK, goes to the superclass.
        if (requestCode == 2 && resultCode == RESULT_OK)
        {
            /*
                升级Premium后：隐藏adView，并把广告所需的组件置空。
             */
            presenter.premiumState = 1;
            // Marks premium, swaps the upgrade menu entry for the premium one, removes the ad view
            // and drops the interstitial, exit interstitial and rewarded ad objects.
            presenter.activity.onPremiumUnlocked();
            presenter.activity.hideAdView();
            presenter.interstitialAd = null;
            presenter.exitInterstitialAd = null;
            presenter.rewardedAd = null;
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    public void onPremiumUnlocked()
    {
        // Hides the upgrade entry and shows the premium entry, whose tap only shows a toast.
        MenuItem item = navigationView.getMenu()
                                      .findItem(R.id.menu_upgrade_premium);
        item.setVisible(false);
        MenuItem item1 = navigationView.getMenu()
                                       .findItem(R.id.menu_premium);
        item1.setVisible(true);
    }
    
    public void openNavigationDrawer()
    {
        drawerLayout.openDrawer(navigationView);
    }
    
    public void openPremium()
    {
        Intent premiumIntent = new Intent(activity, PremiumActivity.class);
        startActivityForResult(premiumIntent, 2);
    }
    
    @Override
    public void onBackPressed()
    {
        // Back finishes the activity only when the drawer is not open. Otherwise it closes the
        // drawer instead.
        if (drawerLayout.isDrawerOpen(navigationView))
        {
            drawerLayout.closeDrawer(navigationView);
        }
        else
        {
            finish();
        }
    }
    
    @Override
    public void onDestroy()
    {
        // Unregistered before super.onDestroy so the app-wide LocalBroadcastManager stops holding
        // this receiver.
        if (rateReceiver != null)
        {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(MyApplication.appContext);
            lbm.unregisterReceiver(rateReceiver);
            rateReceiver = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        String fragmentName = fragmentRouter.lastFragmentName;
        if (fragmentName != null)
        {
            // Written only when the switcher's lastFragmentName is non-null.
            outState.putString("LastFragmentName", fragmentName);
        }
    }
    
    @Override
    public void onStop()
    {
        if (drawerLayout.isDrawerOpen(navigationView))
        {
            // Passing false closes the drawer without animation, so it is already shut when the
            // activity is shown again.
            drawerLayout.closeDrawer(navigationView, false);
        }
        super.onStop();
    }
    
    public AdView getAdView()
    {
        if (adView != null)
        {
            return adView;
        }
        
        // Lazy inflation: on first use, viewStub_ad is still a ViewStub and is inflated into the
        // AdView. If the view found under that id is not a ViewStub, it is cast directly, and
        // either way the result is cached in adView.
        View view = findViewById(R.id.viewStub_ad);
        if (view instanceof ViewStub)
        {
            ViewStub viewStub = (ViewStub) view;
            adView = (AdView) viewStub.inflate();
        }
        else
        {
            adView = (AdView) view;
        }
        
        return adView;
    }
    
    public final void broadcastGoTo(LatLng latLng)
    {
        Intent intent = new Intent("com.garritia.privgpslitemain_nav");
        // LatLng is Parcelable, so it travels as an extra alongside the goto actionType.
        intent.putExtra("latLng", latLng);
        intent.putExtra("actionType", "com.garritia.privgpsliteaction_type_goto");
        LocalBroadcastManager.getInstance(MyApplication.appContext)
                                    .sendBroadcast(intent);
    }
}
