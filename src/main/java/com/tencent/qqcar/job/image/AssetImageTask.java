/*
 * Loads a task's bitmap from app assets: strips the assets scheme from url, opens that asset,
 * decodes it with decodeOption and sets cacheWhere to 1.
 */
package com.tencent.qqcar.job.image;

import android.graphics.Bitmap;

import com.tencent.qqcar.job.image.decode.ImageDecoder;
import com.tencent.qqcar.job.image.utils.Scheme;
import com.tencent.qqcar.system.CarApplication;

import java.io.InputStream;

/**
 * assets图片加载
 */
public class AssetImageTask extends ImageTask{

    @Override
    protected Bitmap tryLoad() throws Exception{
        String realFileName = Scheme.ASSETS.crop(url);
        InputStream inputStream = CarApplication.getInstance().getAssets().open(realFileName);
        try {
            Bitmap bitmap = ImageDecoder.decode(decodeOption, inputStream);
            cacheWhere = 1;
            return bitmap;
        } finally {
            inputStream.close();
        }
    }
}
