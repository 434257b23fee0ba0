/*
 * Wraps a VideoInfo2 so callers never see an exception from it: each getter forwards to the
 * delegate and, when the delegate is null or throws, prints any error and returns a default, null
 * for strings and 0 for numbers.
 */
package com.tencent.httpproxy;

import com.tencent.httpproxy.b.VideoInfo2;

public class VideoInfoWrapper implements VideoInfo2 {
    /**
     * May be null; the constructor stores the argument unchecked, and every getter then returns
     * its default.
     */
    private VideoInfo2 delegate = null;

    public VideoInfoWrapper(VideoInfo2 info) {
        this.delegate = info;
    }

    @Override
    public String getCDNID() {
        // Throwable is caught, not only Exception, so Errors raised in the delegate are absorbed
        // too and null is returned.
        try {
            if (delegate != null) {
                return delegate.getCDNID();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getDownloadType() {
        // A type of 0 matches none of the cases PlayManager switches on, so its getFilePath would
        // return an empty string and resumeTask would do nothing.
        try {
            if (delegate != null) {
                return delegate.getDownloadType();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            if (delegate != null) {
                return delegate.getDuration();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getFileSize() {
        // Callers cannot tell a failed or missing delegate from an empty file, since both give 0.
        try {
            if (delegate != null) {
                return delegate.getFileSize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getPaych() {
        try {
            if (delegate != null) {
                return delegate.getPaych();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getPlayClipXml() {
        try {
            if (delegate != null) {
                return delegate.getPlayClipXml();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPlayClipXmlOnline() {
        try {
            if (delegate != null) {
                return delegate.getPlayClipXmlOnline();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPlayURL() {
        try {
            if (delegate != null) {
                return delegate.getPlayURL();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getProgType() {
        try {
            if (delegate != null) {
                return delegate.getProgType();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getVideoFormat() {
        try {
            if (delegate != null) {
                return delegate.getVideoFormat();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getXml() {
        // A null XML here is turned into an empty string by PlayListenerAdapter.setPlayInfo before
        // it reaches the core.
        try {
            if (delegate != null) {
                return delegate.getXml();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
