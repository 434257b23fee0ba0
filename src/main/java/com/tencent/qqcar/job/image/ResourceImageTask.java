/*
 * Loads a bitmap from an app resource whose numeric id follows the drawable scheme in the URL.
 */
package com.tencent.qqcar.job.image;

import android.graphics.Bitmap;

import com.tencent.qqcar.job.image.decode.ImageDecoder;
import com.tencent.qqcar.job.image.utils.Scheme;

public class ResourceImageTask extends ImageTask {
    protected Bitmap tryLoad() {
        // A non-numeric remainder throws NumberFormatException, which onRun reports as
        // ERROR_NET_ACCESS.
        int res_id = Integer.parseInt(Scheme.DRAWABLE.crop(this.url));
        Bitmap bmp = ImageDecoder.decode(this.decodeOption, res_id);
        this.cacheWhere = ImageTask.RUN_REMOTE;
        return bmp;
    }
}
