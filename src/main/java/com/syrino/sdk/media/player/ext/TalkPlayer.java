package com.syrino.sdk.media.player.ext;

/**
 * 1v1通话的播放控制
 */
public class TalkPlayer {
}
