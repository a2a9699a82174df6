/*
 * Maps this module's layout resource IDs to the binding classes that wrap their inflated views,
 * for the androidx data binding runtime. A static table turns each layout ID into a local code
 * from 1 to 27, and getDataBinder switches on that code. It then checks that the root view's tag
 * names the same layout and constructs the matching binding. getLayoutId runs the reverse path,
 * from tag string back to resource ID, through a second table keyed by the same tag strings.
 * convertBrIdToString turns a numeric bindable-property ID into its name, and collectDependencies
 * returns two further mappers for the runtime to consult.
 */
package torbetro.yongsheng.com;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import torbetro.yongsheng.com.databinding.AcitvityWaterResultBindingImpl;
import torbetro.yongsheng.com.databinding.ActivityAdTestBindingImpl;
import torbetro.yongsheng.com.databinding.ActivityLoginMainBindingImpl;
import torbetro.yongsheng.com.databinding.ActivityOpenDoorCallBindingImpl;
import torbetro.yongsheng.com.databinding.ActivityOpenDoorWaitBindingImpl;
import torbetro.yongsheng.com.databinding.ActivityRtcLandscapeMainBindingImpl;
import torbetro.yongsheng.com.databinding.ActivityRtcMainBindingImpl;
import torbetro.yongsheng.com.databinding.ActivitySettringAdBindingImpl;
import torbetro.yongsheng.com.databinding.CustomCommonTitleBindingImpl;
import torbetro.yongsheng.com.databinding.DialogBaseCommonBindingImpl;
import torbetro.yongsheng.com.databinding.DialogCommBindingImpl;
import torbetro.yongsheng.com.databinding.DialogCommlistBindingImpl;
import torbetro.yongsheng.com.databinding.DialogCommonJsListBindingImpl;
import torbetro.yongsheng.com.databinding.DialogListChoseBindingImpl;
import torbetro.yongsheng.com.databinding.DialogLoadingBindingImpl;
import torbetro.yongsheng.com.databinding.DialogMusicePlayBindingImpl;
import torbetro.yongsheng.com.databinding.DialogMusicePlayMarkBindingImpl;
import torbetro.yongsheng.com.databinding.DialogTxtSizeBindingImpl;
import torbetro.yongsheng.com.databinding.DialogWebviewArltBindingImpl;
import torbetro.yongsheng.com.databinding.ItemCommlistBindingImpl;
import torbetro.yongsheng.com.databinding.ItemDialogAdapterBindingImpl;
import torbetro.yongsheng.com.databinding.ItemMainTabBindingImpl;
import torbetro.yongsheng.com.databinding.ItemMusicePlayScoreBindingImpl;
import torbetro.yongsheng.com.databinding.ItemTableCommonBindingImpl;
import torbetro.yongsheng.com.databinding.ViewLoginAcountBindingImpl;
import torbetro.yongsheng.com.databinding.ViewLoginPhoneBindingImpl;
import torbetro.yongsheng.com.databinding.ViewWaterTagBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats only codes above 0 as hits. Each of the 27 constants must stay unique and
   * have exactly one case in the single-view switch, or a listed layout would fall through to
   * null.
   */
  private static final int LAYOUT_ACITVITYWATERRESULT = 1;

  private static final int LAYOUT_ACTIVITYADTEST = 2;

  private static final int LAYOUT_ACTIVITYLOGINMAIN = 3;

  private static final int LAYOUT_ACTIVITYOPENDOORCALL = 4;

  private static final int LAYOUT_ACTIVITYOPENDOORWAIT = 5;

  private static final int LAYOUT_ACTIVITYRTCLANDSCAPEMAIN = 6;

  private static final int LAYOUT_ACTIVITYRTCMAIN = 7;

  private static final int LAYOUT_ACTIVITYSETTRINGAD = 8;

  private static final int LAYOUT_CUSTOMCOMMONTITLE = 9;

  private static final int LAYOUT_DIALOGBASECOMMON = 10;

  private static final int LAYOUT_DIALOGCOMM = 11;

  private static final int LAYOUT_DIALOGCOMMLIST = 12;

  private static final int LAYOUT_DIALOGCOMMONJSLIST = 13;

  private static final int LAYOUT_DIALOGLISTCHOSE = 14;

  private static final int LAYOUT_DIALOGLOADING = 15;

  private static final int LAYOUT_DIALOGMUSICEPLAY = 16;

  private static final int LAYOUT_DIALOGMUSICEPLAYMARK = 17;

  private static final int LAYOUT_DIALOGTXTSIZE = 18;

  private static final int LAYOUT_DIALOGWEBVIEWARLT = 19;

  private static final int LAYOUT_ITEMCOMMLIST = 20;

  private static final int LAYOUT_ITEMDIALOGADAPTER = 21;

  private static final int LAYOUT_ITEMMAINTAB = 22;

  private static final int LAYOUT_ITEMMUSICEPLAYSCORE = 23;

  private static final int LAYOUT_ITEMTABLECOMMON = 24;

  private static final int LAYOUT_VIEWLOGINACOUNT = 25;

  private static final int LAYOUT_VIEWLOGINPHONE = 26;

  private static final int LAYOUT_VIEWWATERTAG = 27;

  /**
   * Keyed by R.layout resource ID and valued by the local codes above, with capacity for the 27
   * entries put in the static block. Any layout ID not put here reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Each put pairs a resource ID with its local code. Adding a layout takes a line here, a new
    // constant, a switch case and a matching tag entry in InnerLayoutIdLookup; with any of these
    // missing, lookups for it end in null or 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.acitvity_water_result, LAYOUT_ACITVITYWATERRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.activity_ad_test, LAYOUT_ACTIVITYADTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.activity_login_main, LAYOUT_ACTIVITYLOGINMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.activity_open_door_call, LAYOUT_ACTIVITYOPENDOORCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.activity_open_door_wait, LAYOUT_ACTIVITYOPENDOORWAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.activity_rtc_landscape_main, LAYOUT_ACTIVITYRTCLANDSCAPEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.activity_rtc_main, LAYOUT_ACTIVITYRTCMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.activity_settring_ad, LAYOUT_ACTIVITYSETTRINGAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.custom_common_title, LAYOUT_CUSTOMCOMMONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_base_common, LAYOUT_DIALOGBASECOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_comm, LAYOUT_DIALOGCOMM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_commlist, LAYOUT_DIALOGCOMMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_common_js_list, LAYOUT_DIALOGCOMMONJSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_list_chose, LAYOUT_DIALOGLISTCHOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_musice_play, LAYOUT_DIALOGMUSICEPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_musice_play_mark, LAYOUT_DIALOGMUSICEPLAYMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_txt_size, LAYOUT_DIALOGTXTSIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.dialog_webview_arlt, LAYOUT_DIALOGWEBVIEWARLT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.item_commlist, LAYOUT_ITEMCOMMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.item_dialog_adapter, LAYOUT_ITEMDIALOGADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.item_main_tab, LAYOUT_ITEMMAINTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.item_musice_play_score, LAYOUT_ITEMMUSICEPLAYSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.item_table_common, LAYOUT_ITEMTABLECOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.view_login_acount, LAYOUT_VIEWLOGINACOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.view_login_phone, LAYOUT_VIEWLOGINPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(torbetro.yongsheng.com.R.layout.view_water_tag, LAYOUT_VIEWWATERTAG);
  }

  /**
   * Returns a new binding for a view with a single root, or null when layoutId is not in the
   * table. For a listed layout the view must carry a tag. A null tag throws RuntimeException, and
   * any tag other than the expected string throws IllegalArgumentException, so a view inflated
   * from a different layout file is rejected rather than bound to the wrong class.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An ID missing from the table yields 0 here and skips straight to the null return without
    // touching the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the ID is known to be listed, so views from unlisted layouts
      // need no tag at all.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares against a literal of the form layout/<name>_0 for the same layout name.
      // Calling equals on the literal means a tag that is not a String simply fails the match and
      // reaches the throw instead of causing a cast error.
      switch(localizedLayoutId) {
        case  LAYOUT_ACITVITYWATERRESULT: {
          // For example, R.layout.acitvity_water_result maps to code 1 and lands here. It binds
          // only when the tag is exactly layout/acitvity_water_result_0.
          if ("layout/acitvity_water_result_0".equals(tag)) {
            return new AcitvityWaterResultBindingImpl(component, view);
          }
          // The message carries the received tag, so a mismatch between the inflated view and the
          // expected layout shows in the exception text.
          throw new IllegalArgumentException("The tag for acitvity_water_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADTEST: {
          if ("layout/activity_ad_test_0".equals(tag)) {
            return new ActivityAdTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ad_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINMAIN: {
          if ("layout/activity_login_main_0".equals(tag)) {
            return new ActivityLoginMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOPENDOORCALL: {
          if ("layout/activity_open_door_call_0".equals(tag)) {
            return new ActivityOpenDoorCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_open_door_call is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOPENDOORWAIT: {
          if ("layout/activity_open_door_wait_0".equals(tag)) {
            return new ActivityOpenDoorWaitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_open_door_wait is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRTCLANDSCAPEMAIN: {
          if ("layout/activity_rtc_landscape_main_0".equals(tag)) {
            return new ActivityRtcLandscapeMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rtc_landscape_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRTCMAIN: {
          if ("layout/activity_rtc_main_0".equals(tag)) {
            return new ActivityRtcMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rtc_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTRINGAD: {
          if ("layout/activity_settring_ad_0".equals(tag)) {
            return new ActivitySettringAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settring_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMCOMMONTITLE: {
          if ("layout/custom_common_title_0".equals(tag)) {
            return new CustomCommonTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_common_title is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBASECOMMON: {
          if ("layout/dialog_base_common_0".equals(tag)) {
            return new DialogBaseCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_base_common is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMM: {
          if ("layout/dialog_comm_0".equals(tag)) {
            return new DialogCommBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_comm is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMLIST: {
          if ("layout/dialog_commlist_0".equals(tag)) {
            return new DialogCommlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_commlist is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMONJSLIST: {
          if ("layout/dialog_common_js_list_0".equals(tag)) {
            return new DialogCommonJsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_js_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLISTCHOSE: {
          if ("layout/dialog_list_chose_0".equals(tag)) {
            return new DialogListChoseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_list_chose is invalid. Received: " + tag);
        }
        // Trace: R.layout.dialog_loading was put with code 15, so a view tagged
        // layout/dialog_loading_0 reaches this case and gets a DialogLoadingBindingImpl. Any other
        // tag on it throws.
        case  LAYOUT_DIALOGLOADING: {
          if ("layout/dialog_loading_0".equals(tag)) {
            return new DialogLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMUSICEPLAY: {
          if ("layout/dialog_musice_play_0".equals(tag)) {
            return new DialogMusicePlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_musice_play is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMUSICEPLAYMARK: {
          if ("layout/dialog_musice_play_mark_0".equals(tag)) {
            return new DialogMusicePlayMarkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_musice_play_mark is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTXTSIZE: {
          if ("layout/dialog_txt_size_0".equals(tag)) {
            return new DialogTxtSizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_txt_size is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWEBVIEWARLT: {
          if ("layout/dialog_webview_arlt_0".equals(tag)) {
            return new DialogWebviewArltBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_webview_arlt is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMLIST: {
          if ("layout/item_commlist_0".equals(tag)) {
            return new ItemCommlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_commlist is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIALOGADAPTER: {
          if ("layout/item_dialog_adapter_0".equals(tag)) {
            return new ItemDialogAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dialog_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMAINTAB: {
          if ("layout/item_main_tab_0".equals(tag)) {
            return new ItemMainTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_main_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMUSICEPLAYSCORE: {
          if ("layout/item_musice_play_score_0".equals(tag)) {
            return new ItemMusicePlayScoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_musice_play_score is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTABLECOMMON: {
          if ("layout/item_table_common_0".equals(tag)) {
            return new ItemTableCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_table_common is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOGINACOUNT: {
          if ("layout/view_login_acount_0".equals(tag)) {
            return new ViewLoginAcountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_login_acount is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOGINPHONE: {
          if ("layout/view_login_phone_0".equals(tag)) {
            return new ViewLoginPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_login_phone is invalid. Received: " + tag);
        }
        // Code 27 is the highest constant, and this last case closes the range. Every code from 1
        // to 27 has a case that returns or throws.
        case  LAYOUT_VIEWWATERTAG: {
          if ("layout/view_water_tag_0".equals(tag)) {
            return new ViewWaterTagBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_water_tag is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout IDs missing from the table, because every listed code has a case
    // above that either returns a binding or throws.
    return null;
  }

  /**
   * Variant for layouts whose root is several views, keyed on the first view's tag. A null or
   * empty array returns null before any table lookup, so views[0] is never read out of range.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // A listed ID with an untagged first view still throws here, before the switch is reached.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a listed ID whose first view carries a tag leaves it and
      // returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, so callers can treat 0 as no
    // matching layout.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a tag that was never put, and the null check keeps that from
    // being unboxed into a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the name for IDs 0 through 4. Any other ID gives null, since SparseArray.get yields
    // null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Both mappers are built anew on each call and listed in the order added. The capacity of 2
    // matches the two adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.bingoogolapple.baseadapter.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds bindable-property IDs and their names for convertBrIdToString. ID 0 is the _all entry
   * and 1 through 4 are the named variables, with capacity for these five keys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
      sKeys.put(2, "statusModel");
      sKeys.put(3, "uiHandler");
      sKeys.put(4, "viewHolder");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string and valued by R.layout ID, with room
   * for the same 27 layouts. Each key must equal the literal checked in the matching getDataBinder
   * case, so that a tag getLayoutId resolves is also one the binder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // For example, getLayoutId("layout/acitvity_water_result_0") returns
      // R.layout.acitvity_water_result. That ID then maps to code 1 in the table above, closing
      // the loop between tag and binding.
      sKeys.put("layout/acitvity_water_result_0", torbetro.yongsheng.com.R.layout.acitvity_water_result);
      sKeys.put("layout/activity_ad_test_0", torbetro.yongsheng.com.R.layout.activity_ad_test);
      sKeys.put("layout/activity_login_main_0", torbetro.yongsheng.com.R.layout.activity_login_main);
      sKeys.put("layout/activity_open_door_call_0", torbetro.yongsheng.com.R.layout.activity_open_door_call);
      sKeys.put("layout/activity_open_door_wait_0", torbetro.yongsheng.com.R.layout.activity_open_door_wait);
      sKeys.put("layout/activity_rtc_landscape_main_0", torbetro.yongsheng.com.R.layout.activity_rtc_landscape_main);
      sKeys.put("layout/activity_rtc_main_0", torbetro.yongsheng.com.R.layout.activity_rtc_main);
      sKeys.put("layout/activity_settring_ad_0", torbetro.yongsheng.com.R.layout.activity_settring_ad);
      sKeys.put("layout/custom_common_title_0", torbetro.yongsheng.com.R.layout.custom_common_title);
      sKeys.put("layout/dialog_base_common_0", torbetro.yongsheng.com.R.layout.dialog_base_common);
      sKeys.put("layout/dialog_comm_0", torbetro.yongsheng.com.R.layout.dialog_comm);
      sKeys.put("layout/dialog_commlist_0", torbetro.yongsheng.com.R.layout.dialog_commlist);
      sKeys.put("layout/dialog_common_js_list_0", torbetro.yongsheng.com.R.layout.dialog_common_js_list);
      sKeys.put("layout/dialog_list_chose_0", torbetro.yongsheng.com.R.layout.dialog_list_chose);
      sKeys.put("layout/dialog_loading_0", torbetro.yongsheng.com.R.layout.dialog_loading);
      sKeys.put("layout/dialog_musice_play_0", torbetro.yongsheng.com.R.layout.dialog_musice_play);
      sKeys.put("layout/dialog_musice_play_mark_0", torbetro.yongsheng.com.R.layout.dialog_musice_play_mark);
      sKeys.put("layout/dialog_txt_size_0", torbetro.yongsheng.com.R.layout.dialog_txt_size);
      sKeys.put("layout/dialog_webview_arlt_0", torbetro.yongsheng.com.R.layout.dialog_webview_arlt);
      sKeys.put("layout/item_commlist_0", torbetro.yongsheng.com.R.layout.item_commlist);
      sKeys.put("layout/item_dialog_adapter_0", torbetro.yongsheng.com.R.layout.item_dialog_adapter);
      sKeys.put("layout/item_main_tab_0", torbetro.yongsheng.com.R.layout.item_main_tab);
      sKeys.put("layout/item_musice_play_score_0", torbetro.yongsheng.com.R.layout.item_musice_play_score);
      sKeys.put("layout/item_table_common_0", torbetro.yongsheng.com.R.layout.item_table_common);
      sKeys.put("layout/view_login_acount_0", torbetro.yongsheng.com.R.layout.view_login_acount);
      sKeys.put("layout/view_login_phone_0", torbetro.yongsheng.com.R.layout.view_login_phone);
      sKeys.put("layout/view_water_tag_0", torbetro.yongsheng.com.R.layout.view_water_tag);
    }
  }
}
