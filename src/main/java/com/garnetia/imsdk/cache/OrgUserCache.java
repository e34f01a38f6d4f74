/*
 * Stores organization users in the ACache store under their herenId and reads them back, directly
 * or through a listener, with no network fetch on either path.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;

import java.util.ArrayList;
import java.util.List;

public class OrgUserCache {
  private static String ORG_USER_CACHE = "OrgUserCache";

  /**
   * Saves only when nothing is cached under the herenId, so an existing entry is never
   * overwritten; orgUser must not be null because its id is read first.
   */
  public static void ExsitOrSaveOrgUser(Context context, OrgUser orgUser) {
    OrgUser temp = getOrgUser(context, orgUser.getHerenId());
    if (temp==null) {
      saveOrgUser(context, orgUser);
    }
  }

  /**
   * Answers only from the cache: the listener fires once on a hit and not at all on a miss or an
   * empty herenId.
   */
  public static void getOrgUser(Context context, String herenId, IMGetProfileCacheCallback listener) {
    if (!TextUtils.isEmpty(herenId)) {
      OrgUser currentUser = (OrgUser) ACache.get(context).getAsObject(herenId);
      if (currentUser != null) {
        //保存本地缓存调用返回
        listener.OnReturn(currentUser);
      }
      List<String> identifiers = new ArrayList<>();
      identifiers.add(herenId);
    }
  }

  public static OrgUser getOrgUser(Context context, String herenId) {
    if (TextUtils.isEmpty(herenId))
      return null;
    OrgUser orgUser = (OrgUser) ACache.get(context).getAsObject(herenId);
    return orgUser;
  }


  public static void saveOrgUser(Context context, OrgUser orgUser) {
    if (orgUser == null)
      return;
    if (context == null)
      return;
    ACache.get(context).put(orgUser.getHerenId(), orgUser);
  }
}
