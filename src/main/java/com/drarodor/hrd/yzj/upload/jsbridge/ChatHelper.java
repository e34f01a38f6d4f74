/*
 * Opens web and patient-picker screens for chat functions of the garnetia IM SDK, and builds that
 * SDK's configuration. openChatFunction reads a base servlet URL from AppPrefs and appends query
 * parameters picked by the function type and by fields of the given DTO. For most functions it
 * then starts MainActivity with the URL; for the share-case function it turns a grouped friend map
 * into Group lists for ChoosePatientActivity. The listener passed in is held in a static field,
 * readable through getListener, until clearListener or the next call replaces it. configureSdk
 * fills an MBIMSDKConfig with fixed menu and chat lists plus URLs from AppPrefs and passes it to
 * the IMApplication singleton.
 */
package com.drarodor.hrd.yzj.upload.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drarodor.hrd.yzj.common.AppPrefs;
import com.drarodor.hrd.yzj.model.Friend;
import com.drarodor.hrd.yzj.model.Group;
import com.drarodor.hrd.yzj.upload.MyApplication;
import com.drarodor.hrd.yzj.upload.activity.ChoosePatientActivity;
import com.drarodor.hrd.yzj.upload.activity.MainActivity;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig.MBIMChatFunction;
import com.garnetia.imsdk.config.EnumDefineConfig.MBIMContactMenu;
import com.garnetia.imsdk.config.EnumDefineConfig.MBIMEnvType;
import com.garnetia.imsdk.config.EnumDefineConfig.MBIMGroupMenu;
import com.garnetia.imsdk.config.EnumDefineConfig.MBIMMessageMenu;
import com.garnetia.imsdk.config.MBIMOrganizationConfig;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.organization.OrganizationConfig;
import com.garnetia.imsdk.model.outrefer.CommonRequestDto;
import com.garnetia.imsdk.model.outrefer.ReferenceButtonRequestDto;
import com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ChatHelper {
    /**
     * Overwritten on every openChatFunction call and set to null by clearListener, so it holds the
     * listener of the most recent call.
     */
    private static MBIMListener listener;
    /**
     * Refreshed from the "servlet_url" preference on every openChatFunction call. Parameters are
     * joined on with '&' alone, so the stored value must already carry its '?' and query part for
     * the result to be a well-formed URL.
     */
    private static String servletUrl;

    public static MBIMListener getListener() {
        return listener;
    }

    /**
     * The runtime type of dto must match the function: ReferenceButtonRequestDto for referral, a
     * Map of group name to FriendProfile list for share case, nothing for refer message, and
     * CommonRequestDto for the rest. Any other type throws ClassCastException. A function with no
     * case here only stores the listener and servletUrl.
     */
    public static void openChatFunction(MBIMChatFunction mBIMChatFunction, Context context, Object dto, MBIMListener listener) {
        // Init comes before the read on the next line. A missing key gives "", so every URL built
        // below then starts with '&'.
        AppPrefs.init(context);
        servletUrl = AppPrefs.getString("servlet_url", "");
        String url;
        // One Intent serves whichever branch runs; each branch sets its target class and extras
        // before starting it.
        Intent intent = new Intent();
        // Stored before the switch, so even a function with no case replaces the previous
        // listener.
        ChatHelper.listener = listener;
        switch (mBIMChatFunction) {
            case CHAT_FUNCTION_REFERRAL:
                ReferenceButtonRequestDto referralDto = (ReferenceButtonRequestDto) dto;
                // Null or empty fields become "" on the dto itself, so the caller's object is
                // changed. Without this, Uri.encode or concatenation would meet null and could put
                // the text "null" into the URL.
                if (TextUtils.isEmpty(referralDto.getHerenId())) {
                    referralDto.setHerenId("");
                }
                if (TextUtils.isEmpty(referralDto.getDocName())) {
                    referralDto.setDocName("");
                }
                // Example: herenId "H 1" and docName "Li" give servletUrl +
                // "&infoType=8&recDoctorID=H%201&docName=Li&special=referral&openMethod=app",
                // since Uri.encode turns the space into %20.
                url = servletUrl + "&infoType=8&recDoctorID=" + Uri.encode(referralDto.getHerenId()) + "&docName=" + Uri.encode(referralDto.getDocName()) + "&special=referral&openMethod=app";
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                // Only this branch and the register branch set needListener; all other launches
                // leave the extra absent.
                intent.putExtra("needListener", true);
                context.startActivity(intent);
                break;
            case CHAT_FUNCTION_BOTH_WAY_REFERRAL:
                CommonRequestDto bothWayReferralDto = (CommonRequestDto) dto;
                if (TextUtils.isEmpty(bothWayReferralDto.getIdCard())) {
                    bothWayReferralDto.setIdCard("");
                }
                if (TextUtils.isEmpty(bothWayReferralDto.getHerenId())) {
                    bothWayReferralDto.setHerenId("");
                }
                if (TextUtils.isEmpty(bothWayReferralDto.getPatientName())) {
                    bothWayReferralDto.setPatientName("");
                }
                // Example: idCard "123", herenId null and patientName "Wang" give
                // "&infoType=3&idCard=123&patientHRID=&patientName=Wang&openMethod=patient",
                // because the null herenId was reset to "" above.
                url = servletUrl + "&infoType=3&idCard=" + bothWayReferralDto.getIdCard() + "&patientHRID=" + bothWayReferralDto.getHerenId() + "&patientName=" + bothWayReferralDto.getPatientName() + "&openMethod=patient";
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                break;
            case CHAT_FUNCTION_REFER_MESSAGE:
                // No DTO fields are read here, so dto may be null for this function.
                url = servletUrl + "&infoType=9";
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                break;
            // The register branch also normalises the cellphone, and every value in its URL goes
            // through Uri.encode.
            case CHAT_FUNCTION_REGISTER:
                CommonRequestDto registerDto = (CommonRequestDto) dto;
                if (TextUtils.isEmpty(registerDto.getIdCard())) {
                    registerDto.setIdCard("");
                }
                if (TextUtils.isEmpty(registerDto.getHerenId())) {
                    registerDto.setHerenId("");
                }
                if (TextUtils.isEmpty(registerDto.getPatientName())) {
                    registerDto.setPatientName("");
                }
                if (TextUtils.isEmpty(registerDto.getCellphone())) {
                    registerDto.setCellphone("");
                }
                url = servletUrl + "&infoType=4&idCard=" + Uri.encode(registerDto.getIdCard()) +
                        "&patientHRID=" + Uri.encode(registerDto.getHerenId()) +
                        "&patientName=" + Uri.encode(registerDto.getPatientName()) +
                        "&patientPhone=" + Uri.encode(registerDto.getCellphone()) + "&openMethod=app";
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("needListener", true);
                context.startActivity(intent);
                break;
            case CHAT_FUNCTION_HOSPITAL_CERTIFICATE:
                CommonRequestDto hospitalCertificateDto = (CommonRequestDto) dto;
                if (TextUtils.isEmpty(hospitalCertificateDto.getIdCard())) {
                    hospitalCertificateDto.setIdCard("");
                }
                if (TextUtils.isEmpty(hospitalCertificateDto.getHerenId())) {
                    hospitalCertificateDto.setHerenId("");
                }
                if (TextUtils.isEmpty(hospitalCertificateDto.getPatientName())) {
                    hospitalCertificateDto.setPatientName("");
                }
                // Like the URLs for infoType 6, 7, 1 and 2, this one carries no openMethod
                // parameter.
                url = servletUrl + "&infoType=5&idCard=" + hospitalCertificateDto.getIdCard() + "&patientHRID=" + hospitalCertificateDto.getHerenId() + "&patientName=" + hospitalCertificateDto.getPatientName();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                break;
            case CHAT_FUNCTION_INSPECT_REPORT:
                CommonRequestDto inspectReportDto = (CommonRequestDto) dto;
                if (TextUtils.isEmpty(inspectReportDto.getIdCard())) {
                    inspectReportDto.setIdCard("");
                }
                if (TextUtils.isEmpty(inspectReportDto.getHerenId())) {
                    inspectReportDto.setHerenId("");
                }
                if (TextUtils.isEmpty(inspectReportDto.getPatientName())) {
                    inspectReportDto.setPatientName("");
                }
                url = servletUrl + "&infoType=6&idCard=" + inspectReportDto.getIdCard() + "&patientHRID=" + inspectReportDto.getHerenId() + "&patientName=" + inspectReportDto.getPatientName();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                break;
            case CHAT_FUNCTION_CHECKOUT_REPORT:
                CommonRequestDto checkoutReportDto = (CommonRequestDto) dto;
                if (TextUtils.isEmpty(checkoutReportDto.getIdCard())) {
                    checkoutReportDto.setIdCard("");
                }
                if (TextUtils.isEmpty(checkoutReportDto.getHerenId())) {
                    checkoutReportDto.setHerenId("");
                }
                // Only idCard and herenId are sent, so patientName is neither normalised nor read
                // in this branch.
                url = servletUrl + "&infoType=7&idCard=" + checkoutReportDto.getIdCard() + "&patientHRID=" + checkoutReportDto.getHerenId();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                break;
            case CHAT_FUNCTION_PATIENT_INFO:
                CommonRequestDto patientInfoDto = (CommonRequestDto) dto;
                // Both ids default to "", so a plain CommonRequestDto yields
                // "&patientId=&visitId=" in the URL.
                String patientId1 = "";
                String visitId1 = "";
                if (TextUtils.isEmpty(patientInfoDto.getIdCard())) {
                    patientInfoDto.setIdCard("");
                }
                // The cast above has already succeeded, so a ShareCaseRequestDto reaching this
                // point is also a CommonRequestDto. The has() checks let a missing key keep "". A
                // JSONException is printed and the URL is still built from whatever was read
                // before it.
                if (dto instanceof ShareCaseRequestDto) {
                    ShareCaseRequestDto shareCaseRequestDto = (ShareCaseRequestDto) dto;
                    if (shareCaseRequestDto.getExtras() != null) {
                        try {
                            if (shareCaseRequestDto.getExtras().has("patientId")) {
                                patientId1 = shareCaseRequestDto.getExtras().getString("patientId");
                            }
                            if (shareCaseRequestDto.getExtras().has("patientVisitId")) {
                                visitId1 = shareCaseRequestDto.getExtras().getString("patientVisitId");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Example: an empty idCard and extras {"patientId":"7"} give
                // "&infoType=1&idCard=&patientId=7&visitId=".
                url = servletUrl + "&infoType=1&idCard=" + patientInfoDto.getIdCard() + "&patientId=" + patientId1 + "&visitId=" + visitId1;
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                break;
            // Same extraction as the patient-info branch; only the infoType value, 2, differs.
            case CHAT_FUNCTION_PATIENT_REPORT:
                CommonRequestDto patientReportDto = (CommonRequestDto) dto;
                String patientId2 = "";
                String visitId2 = "";
                if (TextUtils.isEmpty(patientReportDto.getIdCard())) {
                    patientReportDto.setIdCard("");
                }
                if (dto instanceof ShareCaseRequestDto) {
                    ShareCaseRequestDto shareCaseRequestDto = (ShareCaseRequestDto) dto;
                    if (shareCaseRequestDto.getExtras() != null) {
                        try {
                            if (shareCaseRequestDto.getExtras().has("patientId")) {
                                patientId2 = shareCaseRequestDto.getExtras().getString("patientId");
                            }
                            if (shareCaseRequestDto.getExtras().has("patientVisitId")) {
                                visitId2 = shareCaseRequestDto.getExtras().getString("patientVisitId");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                url = servletUrl + "&infoType=2&idCard=" + patientReportDto.getIdCard() + "&patientId=" + patientId2 + "&visitId=" + visitId2;
                intent.setClass(context, MainActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                break;
            case CHAT_FUNCTION_SHARE_CASE:
                intent.setClass(context, ChoosePatientActivity.class);
                // Unchecked cast. Each key becomes one Group, even when none of its profiles pass
                // the filter below, which leaves that Group with an empty list.
                Map<String, List<FriendProfile>> map = (Map<String, List<FriendProfile>>) dto;
                List<Group> list = new ArrayList<>();
                for (String s : map.keySet()) {
                    Group group = new Group();
                    // An empty key is shown under a fixed label; any other key is used as the
                    // group name unchanged.
                    if (s.equals("")) {
                        group.setName("默认");
                    } else {
                        group.setName(s);
                    }
                    List<FriendProfile> mFriendProfiles = map.get(s);
                    ArrayList<Friend> friends = new ArrayList<>();
                    for (FriendProfile friendProfile : mFriendProfiles) {
                        // Only profiles whose self-signature equals this exact literal are copied.
                        // The comparison is plain string equality, so a different key order or
                        // extra whitespace does not match.
                        if (friendProfile.getSelfSignature().equals("{\"A\":\"1\"}")) {
                            Friend friend = new Friend();
                            friend.setId(friendProfile.getIdentifier());
                            friend.setName(friendProfile.getName());
                            friend.setAvatarUrl(friendProfile.getFaceUrl());
                            friends.add(friend);
                        }
                    }
                    group.setList(friends);
                    list.add(group);
                }
                // Passing the list through the Intent as Serializable needs both ArrayList and
                // every Group in it to be serializable when the extras are written.
                intent.putExtra("list", (Serializable) list);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Builds a new config object on every call and fills it in from the stored preferences and the
     * given environment type.
     */
    public static void configureSdk(MBIMEnvType mbimEnvType, String jpushId) {
        // There is no Context parameter, so the application context is used; the init must happen
        // before the im_doctor and im_patient reads below.
        AppPrefs.init(MyApplication.getContext());
        MBIMSDKConfig sdkConfig = new MBIMSDKConfig();
        List<MBIMContactMenu> mbimContactMenus = new ArrayList<>();
        mbimContactMenus.add(MBIMContactMenu.CONTACT_MENU_ADDFRIENDS);
        mbimContactMenus.add(MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER);
        mbimContactMenus.add(MBIMContactMenu.CONTACT_MENU_SCAN);
        sdkConfig.getMenuConfig().setContactMenu(mbimContactMenus);

        List<MBIMMessageMenu> mbimMessageMenus = new ArrayList<>();
        mbimMessageMenus.add(MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS);
        mbimMessageMenus.add(MBIMMessageMenu.MESSAGE_MENU_SCAN);
        mbimMessageMenus.add(MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG);
        sdkConfig.getMenuConfig().setMessgeMenu(mbimMessageMenus);

        List<MBIMGroupMenu> mbimGroupMenus = new ArrayList<>();
        mbimGroupMenus.add(MBIMGroupMenu.GROUP_MENU_CREATEGROUPS);
        mbimGroupMenus.add(MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS);
        sdkConfig.getMenuConfig().setGroupMenu(mbimGroupMenus);

        // setDdChat and setDpdChat each get an empty list, while setDpdItemChat gets the three
        // patient functions, two of which openChatFunction handles with infoType 1 and 2.
        List<MBIMChatFunction> mbimChatFunctions = new ArrayList<>();
        sdkConfig.getChatConfig().setDdChat(mbimChatFunctions);
        List<MBIMChatFunction> dpdItems = new ArrayList<>();
        dpdItems.add(MBIMChatFunction.CHAT_FUNCTION_PATIENT_DATA);
        dpdItems.add(MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO);
        dpdItems.add(MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT);
        sdkConfig.getChatConfig().setDpdItemChat(dpdItems);
        ArrayList<MBIMChatFunction> dpd = new ArrayList<>();
        sdkConfig.getChatConfig().setDpdChat(dpd);
        // A missing preference sets the profile URL to "".
        sdkConfig.getUrlConfig().setDoctor_profile_url(AppPrefs.getString("im_doctor", ""));
        sdkConfig.getUrlConfig().setPatient_profile_url(AppPrefs.getString("im_patient", ""));
        List<MBIMChatFunction> gd = new ArrayList<>();
        // This list holds only CHAT_FUNCTION_SHARE_CASE, the function that openChatFunction
        // answers with ChoosePatientActivity.
        gd.add(MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE);
        sdkConfig.getChatConfig().setGdChat(gd);
        sdkConfig.getEnvConfig().setEnvType(mbimEnvType);
        sdkConfig.getShareMsgConfig().setShareText("[示例医院医护版]强烈推荐，示例医院医护版APP重磅推出名医专家在线课程直播，与专家一起随时随地畅享学习乐趣！APP也能自动提醒你关注的课程，还等什么？赶快加入吧！http://app-download.example/whpt/static/client/appdownload/?sysCode=2002004");
        sdkConfig.getGroupInfoConfig().setCanSearchGroupHistory(true);
        List<MBIMOrganizationConfig> mbimOrganizationConfigs = new ArrayList<>();
        // A single entry with show false and an empty organization id; the same list object is
        // given to both mbimOrganizationConfig and sdkConfig's organization config.
        OrganizationConfig organizationConfig = new OrganizationConfig();
        organizationConfig.setShow(false);
        organizationConfig.setOrganizationId("");
        List<OrganizationConfig> organzationConfigList = new ArrayList<>();
        organzationConfigList.add(organizationConfig);
        MBIMOrganizationConfig mbimOrganizationConfig = new MBIMOrganizationConfig();
        mbimOrganizationConfig.setOrganzationConfigList(organzationConfigList);
        mbimOrganizationConfigs.add(mbimOrganizationConfig);
        sdkConfig.getOrganizationConfig().setOrganzationConfigList(organzationConfigList);
        // Comes after every setter above, so the singleton receives the fully filled config.
        IMApplication.getInstance().setSdkConfig(sdkConfig);
    }

    /**
     * After this call getListener returns null until the next openChatFunction call stores a new
     * listener.
     */
    public static void clearListener() {
        listener = null;
    }
}
