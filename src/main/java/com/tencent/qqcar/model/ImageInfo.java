/*
 * Describes one image load: its type, its request, and a listener held weakly. Two instances are
 * equal when the type and the request URL match; the listener is not compared, so loads of the
 * same image for different listeners count as equal.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.manager.http.GetImageRequest;
import com.tencent.qqcar.manager.http.GetImageResponse;

import java.lang.ref.WeakReference;

/**
 * 获取图片数据信息
 */
public class ImageInfo {

	private ImageType imageType;

	private GetImageRequest request;

	/**
	 * Wrapped by the caller, so this object never keeps the listener alive.
	 */
	private WeakReference<GetImageResponse> response;

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public GetImageRequest getRequest() {
		return request;
	}

	public void setRequest(GetImageRequest request) {
		this.request = request;
	}

	public WeakReference<GetImageResponse> getResponse() {
		return response;
	}

	public void setResponse(WeakReference<GetImageResponse> response) {
		this.response = response;
	}

	public ImageInfo(ImageType imageType, GetImageRequest request, WeakReference<GetImageResponse> response) {
		this.imageType = imageType;
		this.request = request;
		this.response = response;
	}
	
	@Override
	public boolean equals(Object bigSizeImageType){
		boolean isEquals = false;
		
		// 对象有效
		if (null !=bigSizeImageType && bigSizeImageType instanceof ImageInfo){
			ImageInfo img = (ImageInfo)bigSizeImageType;
			// Compares the types by reference and the URLs by text.
			if (img.getImageType() == imageType && img.request.getUrl().equals(request.getUrl())){
				isEquals = true;
			}
		}
		
		return isEquals;
	}


}
