/*
 * Setters that name the user to preview by domain code and token ID, each returning UserReal so
 * the calls can be chained.
 */
package com.syrino.sdk.media.player.sdk.params.user;

import com.syrino.sdk.media.player.sdk.params.base.VideoParams;

/**
 * User自由预览，用户由域编码和TokenID确定
 */
public interface UserReal extends VideoParams {
    UserReal setUserDomainCode(String strUserDomainCode);

    UserReal setUserTokenID(String strUserTokenID);
}
