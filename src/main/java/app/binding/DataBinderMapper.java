/*
 * Maps layout resource ids to binding classes for the data binding library. A static table turns
 * each known layout id into a small case number, and getDataBinder checks the root view's tag
 * before it builds the matching binding. Layouts that are not in the table yield null.
 * collectDependencies gives the framework one more mapper to consult.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.databinding.MainMenuBinding;
import app.databinding.RatingPanelBinding;
import app.databinding.RewardSheetBinding;
import app.databinding.RewardSheetPanelBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapper extends androidx.databinding.DataBinderMapper {
  /**
   * Keys are layout resource ids and values are the case numbers 1 to 4 used by the switch below;
   * the initial capacity matches the four entries.
   */
  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(4);

  static {
    LAYOUT_IDS.put(com.garritia.privgpslite.R.layout.activity_debug, 1);
    LAYOUT_IDS.put(com.garritia.privgpslite.R.layout.bottom_sheet_joystick_premium, 2);
    LAYOUT_IDS.put(com.garritia.privgpslite.R.layout.bottom_sheet_reward, 3);
    LAYOUT_IDS.put(com.garritia.privgpslite.R.layout.bottom_sheet_route_premium, 4);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an id that was never put, so a layout outside the table
    // fails the > 0 test and falls through to return null; bottom_sheet_reward, for example, gives
    // 3.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, and a known layout whose root view has no tag is
      // an error rather than an unknown layout.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Each case accepts only the exact tag string layout/<name>_0; any other tag throws, and
          // the message names the layout and the tag it received.
          if ("layout/activity_debug_0".equals(tag)) {
            return new MainMenuBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_debug is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/bottom_sheet_joystick_premium_0".equals(tag)) {
            return new RewardSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_joystick_premium is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/bottom_sheet_reward_0".equals(tag)) {
            return new RatingPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_reward is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/bottom_sheet_route_premium_0".equals(tag)) {
            return new RewardSheetPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_route_premium is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table lookup, so views[0] below is never read
    // out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // For a known layout this overload only checks that the first view carries a tag; it has no
    // switch, so it returns null whether or not the layout is in the table.
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    // The list holds one mapper, the library's base adapters mapper, which the framework can also
    // consult for layouts this class returns null for.
    ArrayList<androidx.databinding.DataBinderMapper> mappers = new ArrayList<androidx.databinding.DataBinderMapper>(1);
    mappers.add(new DataBinderMapperImpl());
    return mappers;
  }
}
