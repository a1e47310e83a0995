/*
 * Holds the profile of a product account: its ID, nickname and avatar address. LeoMegaAccountProxy
 * carries it after a login, and each setter returns the same object so calls can be chained.
 */
package com.velvilix.mega;

import com.velvilix.mega.internal.utils.LeoMegaNoProGuard;

/**
 * 用户信息
 */
public class LeoMegaAccountInfo implements LeoMegaNoProGuard
{
    /** 产品帐号ID */
    private String productAccountId;

    /** 产品帐号昵称 */
    private String nickname;

    /** 头像的地址 */
    private String avatarUrl;

    /**
     * Stores the three values as given; null is accepted for any of them.
     */
    public LeoMegaAccountInfo(String productAccountId, String nickname, String avatarUrl)
    {
        this.productAccountId = productAccountId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    /** 头像的地址 */
    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    /** 产品帐号昵称 */
    public String getNickname()
    {
        return nickname;
    }

    /** 产品帐号ID */
    public String getProductAccountId()
    {
        return productAccountId;
    }

    /** 头像的地址 */
    public LeoMegaAccountInfo setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        // Returning this lets calls chain, e.g. info.setNickname(a).setAvatarUrl(b).
        return this;
    }

    /** 产品帐号昵称 */
    public LeoMegaAccountInfo setNickname(String nickname)
    {
        this.nickname = nickname;
        return this;
    }

    /** 产品帐号ID */
    public LeoMegaAccountInfo setProductAccountId(String productAccountId)
    {
        this.productAccountId = productAccountId;
        return this;
    }

    @Override
    public String toString()
    {
        // The labels use an m prefix (mNickname) that the field names lack, so log searches must
        // match these labels.
        return "LeoMegaAccountInfo{" +
               "mProductAccountId='" + productAccountId + '\'' +
               ", mNickname='" + nickname + '\'' +
               ", mAvatarUrl='" + avatarUrl + '\'' +
               '}';
    }
}
