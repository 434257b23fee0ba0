/*
 * Reports a LiveAnchor and whether it is now followed or not.
 */
package com.tencent.qqcar.listener;

import com.tencent.qqcar.model.LiveAnchor;

public interface LiveAnchorListener {
    void onFollowChanged(LiveAnchor anchor, boolean isFollowing);
}
