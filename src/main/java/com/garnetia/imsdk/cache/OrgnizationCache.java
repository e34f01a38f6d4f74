/*
 * Caches organizations in the ACache store and refreshes them through OrganizationService, whose
 * JSON replies are parsed with fastjson. getOrgnization answers from the cache, then requests the
 * organization and saves it under its organization id. getSelfDepartment builds one composite
 * entry per user: the fixed root from getSolidDepart followed by the returned departments, cached
 * under the ORG_USER_CACHE prefix plus the herenId. In both callback methods the listener fires at
 * most once, with the cached copy on a hit, otherwise with the fetched copy.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.OrganizationService;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class OrgnizationCache {
    private static String ORG_USER_CACHE = "OrgnizationCache";

    /**
     * Saves only when no entry exists under the organization id, never overwriting; organization
     * must be non-null since its id is read first.
     */
    public static void ExsitOrSaveOrgUser(Context context, Organization organization) {
        Organization tempOrg = getOrgnization(context, organization.getOrganizationId());
        if (tempOrg == null) {
            saveOrgnization(context, organization);
        }
    }

    public static void getOrgnization(final Context context, String organizationId, final IMGetProfileCacheCallback listener) {
        if (!TextUtils.isEmpty(organizationId)) {
            Organization org = (Organization) ACache.get(context).getAsObject(organizationId);
            // Captured by the response handler so a cache hit keeps the refreshed copy from
            // reaching the listener a second time.
            boolean isExist = org != null ? true : false;
            if (org != null) {
                //保存本地缓存调用返回
                listener.OnReturn(org);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("organizationId", organizationId);
            params.put("fetchOrganization", true);
            params.put("fetchIndividual", true);
            //网络请求
            OrganizationService.getInstance().getCurrentOrganization(params, new JSONObjectListener() {
                @Override
                public void onError(Call call, Exception e) {
                    System.out.print("e" + e.toString());
                }

                @Override
                public void onResponse(JSONObject response) {
                    // Only a reply whose code string is "0" is used; any other code leaves the
                    // cache unchanged and the listener silent.
                    if (response.getString("code").equals("0")) {
                        Organization o = JSONObject.parseObject(response.getString("data"), Organization.class);
                        OrgnizationCache.saveOrgnization(context, o);
                        if (isExist == false) {
                            listener.OnReturn(o);
                        }
                    }
                }
            });

        }
    }

    /**
     * Only herenId is checked; organizationId serves solely as the id of the fixed root entry
     * placed first in the result.
     */
    public static void getSelfDepartment(final Context context, final String organizationId, final String herenId, final IMGetProfileCacheCallback listener) {
        if (!TextUtils.isEmpty(herenId)) {
            // The key joins the ORG_USER_CACHE prefix to herenId, e.g. "u1" gives
            // "OrgnizationCacheu1", keeping this composite apart from organizations cached under a
            // bare id.
            Organization org = (Organization) ACache.get(context).getAsObject(ORG_USER_CACHE + herenId);
            boolean isExist = org != null ? true : false;
            if (org != null) {
                //保存本地缓存调用返回
                listener.OnReturn(org);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("herenId", herenId);
            //网络请求
            OrganizationService.getInstance().getSelfCurrentDepart(params, new JSONObjectListener() {
                @Override
                public void onError(Call call, Exception e) {
                    System.out.print("e" + e.toString());
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (response.getString("code").equals("0")) {
                        List<Organization> l = (List<Organization>) JSONObject.parseArray(response.getJSONArray("data").toJSONString(), Organization.class);
                        Organization oraz = new Organization();
                        // The composite takes the herenId as its own id; its children are the root
                        // at index 0 and then the returned departments in reply order, so a reply
                        // of two departments yields three children.
                        oraz.setOrganizationId(herenId);
                        List<Organization> temp = new ArrayList<>();
                        temp.addAll(l);
                        temp.addAll(0,getSolidDepart(organizationId));
                        oraz.setOrganizations(temp);
                        // Status and type copy the values getSolidDepart gives the root entry.
                        oraz.setStatus("1");
                        oraz.setOrganizationType("2");
                        ACache.get(context).put(ORG_USER_CACHE + herenId, oraz);
                        if (isExist == false) {
                            listener.OnReturn(oraz);
                        }
                    }
                }
            });

        }
    }

    /**
     * Builds a new one-element list on each call, holding a root entry with the given id, so the
     * caller can insert it without sharing state.
     */
    public static List<Organization> getSolidDepart(String organizationId) {
        List<Organization> l = new ArrayList<>();
        Organization solidDepart = new Organization();
        solidDepart.setOrganizationId(organizationId);
        solidDepart.setOrganizationName("组织架构");
        solidDepart.setOrganizationType("2");
        solidDepart.setStatus("1");
        l.add(solidDepart);
        return l;
    }


    public static Organization getOrgnization(Context context, String organizationId) {
        if (TextUtils.isEmpty(organizationId))
            return null;
        Organization organization = (Organization) ACache.get(context).getAsObject(organizationId);
        return organization;
    }


    public static void saveOrgnization(Context context, Organization organization) {
        if (organization == null)
            return;
        if (context == null)
            return;
        ACache.get(context).put(organization.getOrganizationId(), organization);
    }
}
