// Stand-in for the XG push SDK: how notifications of the push service look.
package com.tencent.android.tpush;

/**
 * Only stores and returns the values; unlike the SDK's builder, it creates no platform
 * Notification from them.
 */
public class XGBasicPushNotificationBuilder {
    private Integer icon;
    private Integer smallIcon;
    private int defaults;
    private int ledARGB;
    private int ledOnMS;
    private int ledOffMS;
    private int flags;

    public XGBasicPushNotificationBuilder setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }

    public XGBasicPushNotificationBuilder setSmallIcon(Integer smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Each call adds its flags (sound, vibration ...) to the ones set before. */
    public XGBasicPushNotificationBuilder setDefaults(int defaults) {
        this.defaults |= defaults;
        return this;
    }

    public XGBasicPushNotificationBuilder setLedARGB(int ledARGB) {
        this.ledARGB = ledARGB;
        return this;
    }

    public XGBasicPushNotificationBuilder setLedOnMS(int ledOnMS) {
        this.ledOnMS = ledOnMS;
        return this;
    }

    public XGBasicPushNotificationBuilder setLedOffMS(int ledOffMS) {
        this.ledOffMS = ledOffMS;
        return this;
    }

    public XGBasicPushNotificationBuilder setFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public Integer getIcon() {
        return icon;
    }

    public Integer getSmallIcon() {
        return smallIcon;
    }

    public int getDefaults() {
        return defaults;
    }

    public int getLedARGB() {
        return ledARGB;
    }

    public int getLedOnMS() {
        return ledOnMS;
    }

    public int getLedOffMS() {
        return ledOffMS;
    }

    public int getFlags() {
        return flags;
    }
}
