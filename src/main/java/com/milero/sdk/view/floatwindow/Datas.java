/*
 * Supplies data for the floating window's personal menu and its activity list. Menu entries come
 * from three parallel arrays, where one index selects the title, drawable name and link of the
 * same entry. generatePersonalList assembles these entries for the logged-in user.
 * requestActivityList fetches activities for the current app id and answers through its callback
 * on both success and failure.
 */
package com.milero.sdk.view.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.milero.sdk.bean.ActivityItem;
import com.milero.sdk.bean.ActivityResponse;
import com.milero.sdk.bean.PersonalItem;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.config.HttpConstants;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Datas {
  /**
   * Parallel to PERSONAL_TITLES and PERSONAL_LINKS. The factories below reach all three by fixed
   * index, so reordering one array without the others pairs entries wrongly.
   */
  private static final String[] PERSONAL_IAMGES = new String[] {
      "ppa_float_personal_zhanghao",
      "ppa_float_personal_mima",
      "ppa_float_personal_bangding",
      "ppa_float_personal_xiugai",
      "ppa_float_personal_shengji",
      "ppa_float_personal_kefu",
  };

  private static final String[] PERSONAL_TITLES = new String[] {
      "账号信息", "修改密码", "绑定手机", "修改绑定手机", "升级账号", "联系客服"
  };

  /**
   * Built once, when the class is initialized, from PERSONAL_BASE_URL(). A base URL that changes
   * afterwards is not reflected here.
   */
  private static final String[] PERSONAL_LINKS = new String[] {
      HttpConstants.PERSONAL_BASE_URL() + "/phaseAccount",
      HttpConstants.PERSONAL_BASE_URL() + "/changepwd",
      HttpConstants.PERSONAL_BASE_URL() + "/bindphone",
      HttpConstants.PERSONAL_BASE_URL() + "/modBindPhone",
      HttpConstants.PERSONAL_BASE_URL() + "/upgradePhone",
      HttpConstants.PERSONAL_BASE_URL() + "/customer"
  };

  /**
   * Only this entry carries a display name as its fourth argument; the other factories pass an
   * empty string.
   */
  public static PersonalItem personInfoInstance(String showName) {
    return new PersonalItem(PERSONAL_TITLES[0], PERSONAL_IAMGES[0], PERSONAL_LINKS[0], showName);
  }

  public static PersonalItem modifyPwdInstance() {
    return new PersonalItem(PERSONAL_TITLES[1], PERSONAL_IAMGES[1], PERSONAL_LINKS[1], "");
  }

  public static PersonalItem bindMobileInstance() {
    return new PersonalItem(PERSONAL_TITLES[2], PERSONAL_IAMGES[2], PERSONAL_LINKS[2], "");
  }

  public static PersonalItem modifyMobileInstance() {
    return new PersonalItem(PERSONAL_TITLES[3], PERSONAL_IAMGES[3], PERSONAL_LINKS[3], "");
  }

  public static PersonalItem ppaServerInstance() {
    return new PersonalItem(PERSONAL_TITLES[5], PERSONAL_IAMGES[5], PERSONAL_LINKS[5], "");
  }

  /**
   * Returns a new, mutable list of the logged-in user's entries: account info, change password,
   * bind or change phone by the user's state, and customer service.
   */
  public static List<PersonalItem> generatePersonalList() {
    final List<PersonalItem> personalList = new ArrayList<>();
    // If getUser returns null, the next line throws a NullPointerException.
    UserInfo user = AccountManager.get().getUser();
    personalList.add(personInfoInstance(user.getUser_name()));
    personalList.add(modifyPwdInstance());
    // An is_bindphone of exactly 1 gives the change-phone entry; any other value gives the
    // bind-phone entry.
    personalList.add(user.getIs_bindphone() == 1 ? modifyMobileInstance() : bindMobileInstance());
    personalList.add(ppaServerInstance());
    return personalList;
  }

  public interface OnActivityListCallback {
    void onActivityListResult(List<ActivityItem> activityList);
  }

  public static void requestActivityList(Context context, final OnActivityListCallback callback) {
    Map<String, Object> params = new HashMap<>();
    params.put("appId", YPSdk.get().getAppInfo().getAppId());
    String sign = "";
    // Throws ClassCastException unless the context is an Activity.
    RequestHelper.createGetActivityList((Activity) context, params, sign, new HttpListener<String>() {
      @Override
      public void onSucceed(int what, Response<String> response) {
        LogUtil.dwithLine("getActivities");
        LogUtil.dwithLine(response.get());
        ActivityResponse ar = JSON.parseObject(response.get(), ActivityResponse.class);
        // On code 0 the list is delivered only when a user is logged in; otherwise, as for
        // non-zero codes and failures, the list is empty.
        if (ar.code == 0 && null != AccountManager.get().getUser()) {
          callback.onActivityListResult(ar.content);
        } else {
          callback.onActivityListResult(new ArrayList<ActivityItem>());
        }
      }

      @Override
      public void onFailed(int what, Response<String> response) {
        LogUtil.d(response.get());
        callback.onActivityListResult(new ArrayList<ActivityItem>());
      }
    });
  }
}
