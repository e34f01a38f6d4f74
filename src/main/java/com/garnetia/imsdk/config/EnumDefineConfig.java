/*
 * Holds the SDK's shared enum types: the screen or action a call targets, the result of a call,
 * the chat kind, the functions in a chat window, the entries of three menus, the user kind, the
 * server environment and message element kinds. The constants carry no fields or methods, so each
 * is identified only by its name and by its declaration order, which fixes ordinal() and the order
 * of values().
 */
package com.garnetia.imsdk.config;

public class EnumDefineConfig {

    /**
     * Call targets covering screens such as the main and chat screens, message sending, and the
     * referral, report and case functions; UNKNOWN comes first and so has ordinal 0.
     */
    public enum MBIMMethodType {
        MBIM_METHOD_TYPE_UNKNOWN,                          //未知
        MBIM_METHOD_TYPE_MAIN,                             //主界面
        MBIM_METHOD_TYPE_C2C_CHAT,                         //单聊界面
        MBIM_METHOD_TYPE_GROUP_CHAT,                       //群聊界面
        MBIM_METHOD_TYPE_GROUP_LIST,                       //群聊列表
        MBIM_METHOD_TYPE_SEND_TEXT_MESSAGE,                //发送文本消息
        MBIM_METHOD_TYPE_SEND_SHARE_CASE,                  //发送案例消息
        MBIM_METHOD_TYPE_SEND_REFERRAL,                    //发送转诊消息
        MBIM_METHOD_TYPE_CREATE_GROUP,                     //创建群聊
        MBIM_METHOD_TYPE_UNREAD_MESSAGES,                  //获取未读消息数
        MBIM_METHOD_TYPE_BOTH_WAY_REFERRAL,                //双向转诊
        MBIM_METHOD_TYPE_REFERRAL,                         //单向转诊
        MBIM_METHOD_TYPE_REGISTER,                         //挂号
        MBIM_METHOD_TYPE_HOSPITAL_CERTIFICATE,             //院内证明
        MBIM_METHOD_TYPE_INSPECT_REPORT,                   //检查报告
        MBIM_METHOD_TYPE_CHECKOUT_REPORT,                  //检验报告
        MBIM_METHOD_TYPE_PATIENT_DATA,                     //患者资料
        MBIM_METHOD_TYPE_PATIENT_REPORT,                   //患者报告
        MBIM_METHOD_TYPE_SHARE_CASE,                       //分享案例
        MBIM_METHOD_TYPE_OUTSIDE_INFO,                     //院外资讯
        MBIM_METHOD_TYPE_ADDFRIEND,                        //添加好友
        MBIM_METHOD_TYPE_SCAN                              //扫一扫
    }

    /**
     * UNKNOWN and NOT_KNOW are separate constants with the same label, so code must compare
     * against the exact one it expects.
     */
    public enum MBIMResponseType {
        MBIM_RESPONSE_TYPE_UNKNOWN,                          //未知
        MBIM_RESPONSE_TYPE_SUCC,                             //成功
        MBIM_RESPONSE_TYPE_NOT_KNOW,                         //未知
        MBIM_RESPONSE_TYPE_REQUEST_PARAMETER_ERROR           //请求的参数不正确
    }

    public enum MBIMChatType {       //会话分类
        CHAT_TYPE_DPCHAT,            //医患聊天
        CHAT_TYPE_DDCHAT,            //医医聊天
        CHAT_TYPE_GCHAT             //群聊
    }

    /**
     * Adding a constant anywhere but the end shifts the ordinal of every later one, e.g. inserting
     * before CHAT_FUNCTION_REFER_MESSAGE moves it from 17 to 18.
     */
    public enum MBIMChatFunction {           //聊天窗口功能
        CHAT_FUNCTION_IMAGE,                 //图像
        CHAT_FUNCTION_PHOTO,                 //照片
        CHAT_FUNCTION_SOUND,                 //声音
        CHAT_FUNCTION_VIDEO,                 //录像
        CHAT_FUNCTION_AUDIO_CHAT,            //语音聊天
        CHAT_FUNCTION_VIDEO_CHAT,            //视频聊天
        CHAT_FUNCTION_BOTH_WAY_REFERRAL,     //双向转诊
        CHAT_FUNCTION_REFERRAL,              //单向转诊
        CHAT_FUNCTION_REGISTER,              //挂号
        CHAT_FUNCTION_HOSPITAL_CERTIFICATE,  //院内证明
        CHAT_FUNCTION_INSPECT_REPORT,        //检查报告
        CHAT_FUNCTION_CHECKOUT_REPORT,       //检验报告
        CHAT_FUNCTION_PATIENT_DATA,          //患者资料，
        CHAT_FUNCTION_PATIENT_INFO,          //分享患者资料,//发送自定义消息
        CHAT_FUNCTION_PATIENT_REPORT,        //患者报告,//分享患者报告
        CHAT_FUNCTION_SHARE_CASE,            //分享案例
        CHAT_FUNCTION_OUTSIDE_INFO,          //院外资讯
        CHAT_FUNCTION_REFER_MESSAGE           //引用消息
    }

    /**
     * The trailing commas here, in MBIMGroupMenu and in MBIMEnvType are legal Java and add no
     * constant.
     */
    public enum MBIMContactMenu {          //联系人界面菜单
        CONTACT_MENU_ADDFRIENDS,           //添加好友
        CONTACT_MENU_CONTACTGROUPMANAGER,  //群聊管理
        CONTACT_MENU_SCAN,                 //扫一扫
    }

    public enum MBIMGroupMenu {            //群聊界面菜单
        GROUP_MENU_CREATEGROUPS,           //创建群聊
        GROUP_MENU_SEARCHGROUPS,           //查找群聊
    }

    public enum MBIMMessageMenu {     //消息界面菜单
        MESSAGE_MENU_ADDFRIENDS,      //添加朋友
        MESSAGE_MENU_SCAN,            //扫一扫
        MESSAGE_MENU_BATCH_MSG        //群发消息
    }

    public enum MBIMUserType {      //用户类型
        MBIM_USER_TYPE_UNKNOWN,     //未知类型
        MBIM_USER_TYPE_PATIENT,     //患者
        MBIM_USER_TYPE_DOCTORS      //医生
    }

    public enum MBIMEnvType {             //环境枚举量
        MBIM_ENV_TYPE_FORMAL,             //正式环境
        MBIM_ENV_TYPE_TESTING,            //测试环境
        MBIM_ENV_TYPE_DEVELOP,            //开发环境
    }

    /**
     * IMElem_Type_BatchText, the only constant without a note, sits last at ordinal 3, while
     * TIMELEM_Invalid holds ordinal 0.
     */
    public enum TIMElemType
    {
        TIMELEM_Invalid,              ///< 无效消息，可能为一条新消息，可能解析失败
        TIMElem_Referral,             ///< 自定义消息，转诊信息
        TIMElem_ShareCase,            ///< 自定义消息，分享案例
        IMElem_Type_BatchText
    }

}
