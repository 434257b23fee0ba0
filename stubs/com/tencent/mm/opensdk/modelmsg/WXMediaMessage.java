// Stand-in for the WeChat open SDK: a message to share (title, text, thumbnail and the object,
// such as a web page).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public final class WXMediaMessage {
    /** WeChat refuses thumbnails larger than this many bytes. */
    public static final int THUMB_LENGTH_LIMIT = 32768;

    public interface IMediaObject {
        int TYPE_URL = 5;

        void serialize(Bundle bundle);

        void unserialize(Bundle bundle);

        int type();

        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    boolean checkArgs() {
        if (thumbData != null && thumbData.length > THUMB_LENGTH_LIMIT) {
            return false;
        }
        if (title != null && title.length() > 512) {
            return false;
        }
        if (description != null && description.length() > 1024) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            bundle.putInt("_wxobject_type", mediaObject.type());
            mediaObject.serialize(bundle);
        }
        return bundle;
    }

    static WXMediaMessage fromBundle(Bundle bundle) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = bundle.getString("_wxobject_title");
        message.description = bundle.getString("_wxobject_description");
        message.thumbData = bundle.getByteArray("_wxobject_thumbdata");
        // Only a web-page object is rebuilt here, so any other type leaves mediaObject null,
        // unlike the open SDK, whose messages can also carry text, image, music, video and other
        // objects.
        if (bundle.getInt("_wxobject_type") == IMediaObject.TYPE_URL) {
            WXWebpageObject page = new WXWebpageObject();
            page.unserialize(bundle);
            message.mediaObject = page;
        }
        return message;
    }
}
