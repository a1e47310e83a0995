/*
 * Describes one login attempt or session. A proxy built from the login type alone stands for an
 * attempt that has not finished. The full constructor records the account profile, session ID, its
 * expiry and sequence number, and the platform's access token plus, for OAuth 1 style flows, the
 * token secret. Login callbacks receive this object.
 */
package com.velvilix.mega;

import com.velvilix.mega.internal.utils.LeoMegaNoProGuard;

/**
 * 用户帐号对象<br>
 * 登录的方法返回成功时能得到该对象
 */
public class LeoMegaAccountProxy implements LeoMegaNoProGuard
{
    /** 保存的用户信息 */
    private LeoMegaAccountInfo leoAccountInfo;

    /** 登录的类型 */
    private LeoMegaAccountManager.LeoMegaSnsType snsType;

    /** 登录过的Session ID */
    private String sessionId;
    /** 该Session的过期时间 */
    private long sessionExpires;

    /** Session ID的序列号 */
    private long sidSeq;

    /** 相关社交平台返回的Token */
    private String snsAccessToken;
    /** OAuth1等授权流程返回的Secret */
    private String snsTokenSecret;

    /**
     * 构造函数<br>
     * 构造一个尚未登录成功的帐号对象，只包含登录的类型
     */
    public LeoMegaAccountProxy(LeoMegaAccountManager.LeoMegaSnsType snsType)
    {
        // Only the type is set: the profile, session ID and both tokens stay null, and
        // sessionExpires and sidSeq stay 0.
        this.snsType = snsType;
    }

    /**
     * 构造函数<br>
     * 构造一个已经登录成功的帐号对象，适用于登录之后的场景，包含所有Session和状态信息
     */
    public LeoMegaAccountProxy(LeoMegaAccountManager.LeoMegaSnsType snsType, LeoMegaAccountInfo leoAccountInfo,
                               String sessionId, long sessionExpires, long sidSeq,
                               String snsAccessToken, String snsTokenSecret)
    {
        // Values are stored as given; nothing is checked here.
        this.snsType = snsType;
        this.leoAccountInfo = leoAccountInfo;

        this.sessionId = sessionId;
        this.sessionExpires = sessionExpires;

        this.sidSeq = sidSeq;

        this.snsAccessToken = snsAccessToken;
        this.snsTokenSecret = snsTokenSecret;
    }

    /** 保存的用户信息 */
    public LeoMegaAccountInfo getLeoAccountInfo()
    {
        return leoAccountInfo;
    }

    /** 该Session的过期时间 */
    public long getSessionExpires()
    {
        return sessionExpires;
    }

    /** 登录过的Session ID */
    public String getSessionId()
    {
        return sessionId;
    }

    /** Session ID的序列号 */
    public long getSidSeq()
    {
        return sidSeq;
    }

    /** 相关社交平台返回的Token */
    public String getSnsAccessToken()
    {
        return snsAccessToken;
    }

    /** OAuth1等授权流程返回的Secret */
    public String getSnsTokenSecret()
    {
        return snsTokenSecret;
    }

    /** 登录的类型 */
    public LeoMegaAccountManager.LeoMegaSnsType getSnsType()
    {
        return snsType;
    }


    @Override
    public String toString()
    {
        // Lists every field, including both tokens, and prints the nested account info through its
        // own toString.
        return "LeoMegaAccountProxy{" +
               "mLeoAccountInfo=" + leoAccountInfo +
               ", mSnsType='" + snsType + '\'' +
               ", mSessionId='" + sessionId + '\'' +
               ", mSessionExpires='" + sessionExpires + '\'' +
               ", mSidSeq='" + sidSeq + '\'' +
               ", mSnsAccessToken='" + snsAccessToken + '\'' +
               ", mSnsTokenSecret='" + snsTokenSecret + '\'' +
               '}';
    }
}
