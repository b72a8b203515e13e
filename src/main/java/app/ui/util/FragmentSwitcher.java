/*
 * Switches which fragment is visible in one container by hiding the previous one and showing or
 * adding the requested one, with one transaction per switch. Each fragment is tagged with its
 * class's simple name, so a later tag lookup reuses the fragment added earlier instead of creating
 * another. lastFragmentName is the only state carried between calls. restoreState can seed it from
 * a Bundle so that the next switch hides the right fragment.
 */
package app.ui.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment切换器
 * 负责管理应用中不同Fragment之间的切换操作
 * 提供Fragment的隐藏、显示和状态恢复功能
 */
public class FragmentSwitcher {

    /**
     * Fragment管理器
     * 用于执行Fragment的事务操作
     */
    public final FragmentManager fragmentManager;

    /**
     * Fragment容器ID
     * 指定Fragment在布局中的容器位置
     */
    public final int  containerId;

    /**
     * 上一个显示的Fragment名称
     * 用于状态恢复和Fragment切换管理
     */
    public String    lastFragmentName;

    /**
     * 构造函数
     * 初始化Fragment切换器
     *
     * @param fragmentManager Fragment管理器
     * @param containerId Fragment容器ID
     */
    public FragmentSwitcher(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * 显示指定Fragment
     * 隐藏当前显示的Fragment，显示或创建目标Fragment
     *
     * @param classFragment 要显示的Fragment类
     */
    public void showFragment(Class<? extends Fragment> classFragment) {
        // 获取要显示的Fragment名称
        String fragmentName = classFragment.getSimpleName();

        // 开始Fragment事务，使用淡入淡出过渡
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // 隐藏上一个显示的Fragment
        Fragment lastFragment = fragmentManager.findFragmentByTag(lastFragmentName);
        // Nothing is hidden on the first call, when lastFragmentName is null, or when the previous
        // fragment is already hidden. Showing the same class twice hides and reshows the same
        // fragment within one transaction.
        if (lastFragment != null && lastFragment.isVisible()) {
            transaction.hide(lastFragment);
        }

        // 显示或创建目标Fragment
        Fragment toFragment = fragmentManager.findFragmentByTag(fragmentName);
        // A tag match means the fragment already lives in the fragment manager, so it is only
        // shown, keeping its state and view instead of building a new instance.
        if (toFragment != null) {
            transaction.show(toFragment);
        } else {
            // 创建新的Fragment实例
            try {
                // newInstance needs an accessible no-argument constructor on the fragment class.
                toFragment = classFragment.newInstance();
            } catch (InstantiationException e) {
                //忽略实例化异常
            } catch (IllegalAccessException e) {
                //忽略实例化异常
            }

            // 添加到容器
            transaction.add(containerId, toFragment, fragmentName);
        }

        // 更新上一个Fragment名称
        lastFragmentName = classFragment.getSimpleName();

        // 提交事务
        transaction.commit();
    }

    /**
     * 恢复Fragment状态
     * 从Bundle中恢复上一个显示的Fragment信息
     *
     * @param bundle 包含状态信息的Bundle
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            lastFragmentName = bundle.getString("LastFragmentName");
        }
    }

}
