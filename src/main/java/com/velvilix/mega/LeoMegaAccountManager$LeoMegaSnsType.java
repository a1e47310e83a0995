package com.velvilix.mega;

/** 社交平台类型 */
public enum LeoMegaAccountManager$LeoMegaSnsType
{
    /** Leo账号 */
    LEO_MEGA_SNS_TYPE_LEO,
    /** Facebook账号 */
    LEO_MEGA_SNS_TYPE_FACEBOOK,
    /** Twitter账号 */
    LEO_MEGA_SNS_TYPE_TWITTER,
    /** Weixin账号 */
    LEO_MEGA_SNS_TYPE_WEIXIN,
    /** Weibo账号 */
    LEO_MEGA_SNS_TYPE_WEIBO
}
