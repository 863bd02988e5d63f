package com.syrino.sdk.media.player.sdk.params.base;

import android.view.TextureView;

/**
 * Holds the preview window and the start status that every parameter type shares.
 */
public abstract class PreviewParamsImpl extends VideoParamsImpl {

    protected TextureView mPreview;
    protected boolean isStartPlayEnd = false;

    @Override
    public VideoParams setPreview(TextureView textureView) {
        this.mPreview = textureView;
        return this;
    }

    @Override
    public TextureView getPreview() {
        return mPreview;
    }

    /**
     * True once the player has answered the start, with success or error.
     */
    @Override
    public boolean startPlayEnd() {
        return isStartPlayEnd;
    }

    @Override
    public void setStartPlayStatus(boolean isStartPlayEnd) {
        this.isStartPlayEnd = isStartPlayEnd;
    }
}
