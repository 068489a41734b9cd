package com.telvovia.stbemu.stb.data;

/**
 * The portal that is running now: the profile it belongs to and its player choice.
 */
public final class PortalSession {
    private final Long profileId;
    /**
     * Package-private with no getter, so only this package can read these two.
     */
    String mediaPlayer;
    boolean mediaPlayerPerChannel;

    public PortalSession(Long profileId) {
        this.profileId = profileId;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setMediaPlayer(String mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setMediaPlayerPerChannel(boolean perChannel) {
        this.mediaPlayerPerChannel = perChannel;
    }
}
