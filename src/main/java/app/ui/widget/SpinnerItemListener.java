package app.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.garritia.privgpslite.view.UserSpinner;

/**
 * 用户选择Spinner下拉框监听器
 * 实现AdapterView的选择事件监听器，提供用户选择和非用户选择的事件处理
 */
public class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

    // Spinner视图引用
    public final UserSpinner spinner;

    /**
     * 构造函数
     * 初始化Spinner监听器
     *
     * @param spinner Spinner视图对象
     */
    public SpinnerItemListener(UserSpinner spinner) {
        this.spinner = spinner;
    }

    /**
     * Item选择事件处理方法
     * 当Spinner的Item被选择时调用
     * 处理普通选择事件和用户选择事件
     *
     * @param parent AdapterView父视图对象
     * @param view 被选择的View对象
     * @param position Item在列表中的位置
     * @param id Item的ID值
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 触发普通的Item选择事件
        if (spinner.itemSelectedListener != null) {
            // The ordinary listener always runs first, for both programmatic and user-driven
            // selections.
            spinner.itemSelectedListener.onItemSelected(parent, view, position, id);
        }
        
        // 如果是用户主动选择，触发用户选择事件
        if (spinner.userSelecting && spinner.userSelectedListener != null) {
            // The user listener fires only while UserSpinner marks a user selection. Clearing the
            // flag afterwards keeps a later programmatic change from reaching it.
            spinner.userSelectedListener.onUserItemSelected(parent, view, position, id);
            // 重置用户选择状态
            spinner.userSelecting = false;
        }
    }

    /**
     * 无Item选择事件处理方法
     * 当没有Item被选择时调用
     * 触发普通的无选择事件（用户选择事件不会被触发）
     *
     * @param parent AdapterView父视图对象
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // 触发普通的无Item选择事件
        if (spinner.itemSelectedListener != null) {
            // The user listener is never told, and the user-selecting flag is not cleared here.
            spinner.itemSelectedListener.onNothingSelected(parent);
        }
    }

}
