/*
 * Carries one video bitrate and prints it beside a constant receive-time field.
 */
package app.game.session;

public final class GlobalInfo {

    public int videoBitrate;

    @Override
    public final String toString() {
        return "GlobalInfoNew{, video_bitrate=" + this.videoBitrate + ", receiveDataTime=1}";
    }
}
