/*
 * Supplies the home screen with its popup menu entries, the unread message count, a mapping from a
 * chosen menu entry to a navigation code, and a refresh of the current user's avatar. Menu items
 * come from the SDK config's menu lists, and each enum is resolved through the application's item
 * map, so config order sets menu order. updateUserProfile fetches the user's info over HTTP. When
 * the avatar URL has changed, it updates the cached profile and passes the URL to
 * GlideUtil.loadImage2, and the resulting Bitmap is written to a file. Only the unread count is
 * pushed to the HomeView; the other methods return values or act silently.
 */
package com.garnetia.imsdk.presentation.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBIMSdk;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.MBIMMenuConfig;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.presentation.BasePresenter;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.common.FileUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomePresenter extends BasePresenter {

    private HomeView view;

    private List<ItemPopupEntity> contact_entityList;//联系人菜单入口
    private List<ItemPopupEntity> convsersation_entityList;//消息会话列表入口
    /**
     * Read once in the constructor. It is null when the application has no SDK config, and then
     * both popup lists come back empty.
     */
    private MBIMMenuConfig menuConfig;

    public HomePresenter(HomeView view) {
        this.view = view;
        if (IMApplication.getInstance().getSdkConfig() != null) {
            menuConfig = IMApplication.getInstance().getSdkConfig().getMenuConfig();
        }
    }

    public List<ItemPopupEntity> getContactPopupItems() {
        // The list is reused and cleared on each call, so a caller holding the list from an
        // earlier call sees its contents replaced.
        if (contact_entityList == null) {
            contact_entityList = new ArrayList<>();
        } else {
            contact_entityList.clear();
        }
        List<EnumDefineConfig.MBIMContactMenu> _menuList = null;
        if (menuConfig != null) {
            _menuList = menuConfig.getContactMenu();
        }

        if (_menuList!=null && _menuList.size() > 0) {
            Map<Enum, ItemPopupEntity> map = IMApplication.getInstance().getItemPopupEntityMap();
            for (int i = 0; i < _menuList.size(); i++) {
                // Null enum entries, and enums with no entity in the application map, are skipped
                // rather than added.
                if (map != null && _menuList.get(i) != null) {
                    ItemPopupEntity entity = map.get(_menuList.get(i));
                    if (entity != null) {
                        contact_entityList.add(entity);
                    }
                }
            }
        }
        return contact_entityList;
    }

    public List<ItemPopupEntity> getConversationPopupItems() {
        if (convsersation_entityList == null) {
            convsersation_entityList = new ArrayList<>();
        } else {
            convsersation_entityList.clear();
        }
        // Same building rules as getContactPopupItems, but driven by the message menu list.
        List<EnumDefineConfig.MBIMMessageMenu>  _menuList = null;
        if (menuConfig != null) {
            _menuList = menuConfig.getMessgeMenu();
        }

        if (_menuList!=null && _menuList.size() > 0) {
            Map<Enum, ItemPopupEntity> map = IMApplication.getInstance().getItemPopupEntityMap();
            for (int i = 0; i < _menuList.size(); i++) {
                if (map != null && _menuList.get(i) != null) {
                    ItemPopupEntity entity = map.get(_menuList.get(i));
                    if (entity != null) {
                        convsersation_entityList.add(entity);
                    }
                }
            }
        }
        return convsersation_entityList;
    }

    /**
     * 获取未读消息数
     */
    public void getUnreadMsgNum(){
        MBIMSdk.getInstance().getUnreadMsgCount(new MBIMListener() {
            @Override
            public void OnSuccess(Object obj) {
                // The listener result is cast and unboxed to a long before display. Failures are
                // ignored, and the view keeps whatever count it last showed.
                long unReadNum = (long) obj;
                view.showUnReadNum(unReadNum);
            }

            @Override
            public void OnFailed(int code, String desc) {

            }
        });
    }


    /**
     * Returns -1 for a null or unmatched entry, and 0 for add-friends or 1 for scan from either
     * menu. It returns 2 for the contact group manager entry and 3 for the batch message entry.
     * For example, an entity whose type is CONTACT_MENU_SCAN yields 1.
     */
    public int navToActivity(Activity activity, ItemPopupEntity entity){
        int result = -1;
        if (entity != null && entity.getType() instanceof EnumDefineConfig.MBIMMessageMenu){
            if (entity.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS){
                result = 0;
            } else if (entity.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN){
                result = 1;
            } else if (entity.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG) {
                result = 3;
            }
        }else if (entity != null && entity.getType() instanceof EnumDefineConfig.MBIMContactMenu){
            if (entity.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS){
                result = 0;
            } else if (entity.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN){
                result = 1;
            } else if (entity.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER){
                result = 2;
            }
        }
        return result;
    }

    private void saveImage(String imageUrl, final String tencenId) {
        // The Handler receives the loaded Bitmap as msg.obj and writes it with FileUtil.coverFile
        // under the given identifier; a null bitmap writes nothing.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    FileUtil.coverFile(bitmap, tencenId);
                }
            }
        };

        GlideUtil.loadImage2(imageUrl, handler);
    }

    /**
     * 根据用户id，查询用户基本信息
     */
    public void updateUserProfile() {
        // The SDK user id is converted to the account form the HTTP service expects, and converted
        // back again to look up the cached profile.
        String herenId = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
        Map<String, Object> map = new HashMap<>();
        map.put("herenId", herenId);
        CommonHttpService.getInstance().getUserInfo(map, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                // Only a response code of "0" is processed, and network errors are ignored. The
                // profile is saved and the image fetched again only when the new imageUrl100 is
                // non-empty and differs from the cached face URL, so repeated calls with an
                // unchanged avatar do nothing.
                if ("0".equals(response.getString("code"))) {
                    JSONObject data = response.getJSONObject("data");
                    UserProfile userProfile = UserProfileCache.getUserProfile(IMApplication.getContext(), AccountManager.HerenToTecentAccount(herenId));
                    String faceUrl = data.getString("imageUrl100");
                    if (!TextUtils.isEmpty(faceUrl) && !faceUrl.equals(userProfile.getFaceUrl())) {
                        userProfile.setFaceUrl(faceUrl);
                        UserProfileCache.saveUserProfile(IMApplication.getContext(), userProfile);
                        saveImage(userProfile.getFaceUrl(), userProfile.getIdentifier());
                    }
                }
            }
        });
    }
}
