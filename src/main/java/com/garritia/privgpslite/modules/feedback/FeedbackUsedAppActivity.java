/*
 * Lets the user pick the apps they were using from the apps installed on the device, and turns the
 * picks into a JSON feedback message. initData scans packages on a background task. Its result
 * callback hides the progress bar, binds the sorted list to a multi-choice ListView and stores the
 * same list in apps, so list positions index apps directly. getMessage maps each checked position
 * back to its label and package, and the email on this screen is always null.
 */
package com.garritia.privgpslite.modules.feedback;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import app.feedback.FeedbackActivity;
import app.feedback.LabeledItem;
import app.feedback.LabeledItemAdapter;
import app.ui.util.ThreadUtil;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import app.toast.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈我们app时，所使用的应用列表
 */
public class FeedbackUsedAppActivity extends FeedbackActivity
{
    /**
     * The same list object that backs the adapter, in sorted order. getMessage reads it by row
     * position.
     */
    public List<LabeledItem> apps;
    public ListView          listView;
    
    @Override
    public void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        ThreadUtil.AsyncTaskFuture<List<LabeledItem>> future;
        future = ThreadUtil.submit(() ->
        {
            // 查找手机中所有已安装的非系统的app
            PackageManager pm = MyApplication.appContext.getPackageManager();
            // Flag 0 asks for no extra metadata. Labels are loaded per entry below through the
            // same PackageManager.
            List<ApplicationInfo> appList = pm.getInstalledApplications(0);
            List<LabeledItem> itemList = new ArrayList<>();
            final String PACKAGE_NAME = "com.garritia.privgpslite";
            // Both system flags must be clear, so a preinstalled app that was later updated is
            // also left out, as is this app's own package.
            for (ApplicationInfo entry : appList)
            {
                // 非系统app
                if ((entry.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (entry.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 &&
                    // 非本app
                    !PACKAGE_NAME.equals(entry.packageName))
                {
                    LabeledItem item = new LabeledItem(entry.packageName, entry.loadLabel(pm));
                    itemList.add(item);
                }
            }
            
            // 对app列表排序
            Collections.sort(itemList, new LabeledItem.LabelComparator());
            
            // The list comes back already sorted by LabelComparator, and that order is what row
            // positions refer to.
            return itemList;
        });
        
        future.resultCallback = (result) ->
        {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            listView = (ListView) findViewById(R.id.lv_app);
            final LabeledItemAdapter adp = new LabeledItemAdapter(result, listView);
            // Assigned in the callback from the same result the adapter got, so apps and the
            // visible rows share one order.
            apps = result;
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(adp);
            listView.setOnItemClickListener((parent, view, position, id) ->
            {
                CheckedTextView ctv = (CheckedTextView) view.findViewById(R.id.tv_app);
                // The new checked state is taken from the row's CheckedTextView, and the view is
                // toggled in the same click. This keeps the ListView's checked positions and the
                // visible check mark set together.
                listView.setItemChecked(position, !ctv.isChecked());
                ctv.toggle();
            });
        };
        
        future.errorCallback = (e) ->
        {
            // On failure the list is never bound, so listView stays null and getMessage keeps
            // returning null.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ToastHelper.show(R.string.error);
        };
        
        // Both callbacks are assigned before start is called.
        future.start();
    }
    
    @Override
    public void initViews()
    {
        
    }
    
    @Override
    public String getEmail()
    {
        // This screen collects no email address.
        return null;
    }
    
    @Override
    public String getMessage()
    {
        // Unchecked positions can stay in the array with a false value. For example, checking rows
        // 0 and 3 and then unchecking 0 yields one JSON object. Null while the list is loading.
        if (listView == null) return null;
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        JSONArray array = new JSONArray();
        for (int i = 0; i < checkedItems.size(); i++)
        {
            if (checkedItems.valueAt(i))
            {
                // keyAt gives the row position, which is a valid index into apps because apps is
                // the adapter's list.
                LabeledItem entry = apps.get(checkedItems.keyAt(i));
                
                JSONObject appObj = new JSONObject();
                try
                {
                    // Each checked app becomes {"name": label, "pkg": package name}. If building
                    // the object throws, that app is skipped and the rest are still written.
                    appObj.put("name", entry.label);
                    appObj.put("pkg", entry.key);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    continue;
                }
                
                array.put(appObj);
            }
        }
        
        // Returns "[]" when nothing is checked.
        return array.toString();
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_feedback_used_app;
    }
}
