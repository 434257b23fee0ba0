/*
 * Turns server JSON strings into the app's model objects with Gson and org.json, and turns models
 * back into JSON text. Most parsers follow one path: read the text as a JSONObject, look for a
 * field such as "data", pass that field's text to Gson with a Class or a TypeToken type, and
 * return the model. Exceptions are caught and logged, mostly through LogUtil, so callers get null,
 * an empty or partly filled object, or a fallback code instead of an exception. Several parsers
 * also wrap the result in a record stamped with the current time and save it through CarDataCache
 * before returning it. Map results are either copied into a TreeMap for sorted keys or read into a
 * LinkedHashMap that keeps the order of the JSON keys.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSArticleListResp;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.BrandShop;
import com.tencent.qqcar.model.CacheModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.CarConfig;
import com.tencent.qqcar.model.CarIdentifyResult;
import com.tencent.qqcar.model.CarInfo;
import com.tencent.qqcar.model.CarInfoCache;
import com.tencent.qqcar.model.CarKeyword;
import com.tencent.qqcar.model.HomeV8DataModel;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.model.NewsDetailItem;
import com.tencent.qqcar.model.SerialListModel;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.ShopHomeData;
import com.tencent.qqcar.model.ShopProvinceCity;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UCBaseData;
import com.tencent.qqcar.model.UCarHomeModel;
import com.tencent.qqcar.model.UCarInfo;
import com.tencent.qqcar.model.UCarInfoCache;
import com.tencent.qqcar.model.VideoLocation;
import com.tencent.qqcar.model.VideoModel;
import com.tencent.qqcar.model.VideoNewsDetailItem;
import com.tencent.qqcar.model.VoteModel;
import com.tencent.qqcar.model.VoteResult;
import com.tencent.qqcar.model.VoteShareInfo;
import com.tencent.qqcar.model.YaoHaoCity;
import com.tencent.qqcar.model.YaoHaoResult;
import com.tencent.qqcar.utils.BbsArticleDeserializer;
import com.tencent.qqcar.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 各个manager请求到的新闻的json转为相应的model，进行相应的解析操作
 */
public class ResponseParser {

   //抽取公共json方法
    /**
     * 根据json对象转为Model
     */
    public static<T> T parseObject(String json , Class<T> classOfT){
       // Stays null when Gson throws, so malformed JSON gives null rather than an exception; Gson
       // itself also returns null for null or empty input.
       T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, classOfT);
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        return t;
    }

   /**
     * 抽取json里 dataKey 对应的属性，根据传递进来的类型来 转化为 Model
     * 适合解析一般的retcode+data 结构的json
     */
    public static <T> T parseNestedObject(String json, Class<T> classOfT, String dataKey) {
        // Both json and dataKey must be non-empty. For {"retcode":0,"data":{...}} with dataKey
        // "data", only the inner object is mapped to classOfT. A missing key gives null.
        T t = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (TextUtils.isEmpty(dataKey)) {
            return null;
        }
        try {
            JSONObject respJson = new JSONObject(json);
            if (respJson.has(dataKey)) {
                // getJSONObject throws when the value under dataKey is an array, string or number,
                // so such responses end in the catch and return null.
                JSONObject dataJson = new JSONObject(json).getJSONObject(dataKey);
                if (dataJson != null) {
                    Gson gson = new Gson();
                    t = gson.fromJson(dataJson.toString(), classOfT);
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return t;
    }

    /**
     * Returns Object, so the caller casts. Pass a TypeToken type such as new
     * TypeToken<ArrayList<News>>(){}.getType() when the target is a generic collection that a
     * plain Class cannot describe.
     */
    public static Object parseType(String json , Type type){
        Object result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, type);
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        return result;
    }

    /**
     * getString hands back a nested object or array as its JSON text, which Gson then re-reads
     * against type. Null for an empty argument, a missing field or a parse failure.
     */
    public static Object parseTypedField(String json, Type type,String fieldName) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }
        try {
            JSONObject respJson = new JSONObject(json);
            if (respJson.has(fieldName)) {
                Gson gson = new Gson();
               // Returns straight from inside the try, so the null at the end is reached only on
               // the missing-field and exception paths.
               return gson.fromJson(respJson.getString(fieldName), type);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return null;
    }



//################### 以下为简单分散api json解析并返回相应的model ###################
	public static Object parseArrayField(String json, Type typeToken,String fieldName){
		 // The field must hold a JSON array. Any other value makes getJSONArray throw, which is
		 // logged, and null is returned; parseNewsList relies on this to leave a key out.
		 if (TextUtils.isEmpty(json)) {
	            return null;
	        }
	        if (TextUtils.isEmpty(fieldName)) {
	            return null;
	        }
	        try {
				JSONObject respJson = new JSONObject(json);
				if (respJson.has(fieldName)) {
					JSONArray jsonArray = respJson.getJSONArray(fieldName);
					if (jsonArray != null) {
						Gson gson = new Gson();
						return gson.fromJson(jsonArray.toString(), typeToken);
					}
				}
	        	
	        }catch(Exception e){
	        	LogUtil.handleException(e);
	        }
		return null;
		
	}
		
	
	 /**
	  * Registers BbsArticleDeserializer so every BBSArticle found anywhere inside cl is built by
	  * that deserializer. Because "data" is read with getString, the field can be an object or an
	  * array.
	  */
	 public static Object parseDataField(String json,Class<?> cl) {
	        try {
				JSONObject respJson = new JSONObject(json);
				if (respJson.has("data")) {
				  GsonBuilder builder = new GsonBuilder();
				  builder.registerTypeAdapter(BBSArticle.class, new BbsArticleDeserializer());
				  Gson gson = builder.create();
				  return	gson.fromJson(respJson.getString("data"), cl);
				}
				
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
	        
		return null;
	 }

	/**
	 * Unlike parseDataField, maps the whole response and not just its "data" field, with the same
	 * BBSArticle deserializer registered.
	 */
	public static BBSArticleListResp parseBBSArticleList(String json) {
		try {
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(BBSArticle.class, new BbsArticleDeserializer());
			Gson gson = builder.create();
			return gson.fromJson(json, BBSArticleListResp.class);
		} catch (Exception e) {
			LogUtil.handleException(e);
			return null;
		}
	}
	
	/**
	 * Gives "" for a null object and for a serialization failure, so callers can store the result
	 * without a null check.
	 */
	public static String toJsonOrEmpty(Object object){
		if(object !=null){
			try {
				Gson gson = new Gson();
			   return	gson.toJson(object);
			} catch (Exception e) {
				LogUtil.handleException(e);
				  return "";
			} 
		}else{
			 return "";
		}
		
	 }
	// 解析新闻详情
	/**
	 * 新闻列表: the news of the page under "newslist" (ArrayList of News) and, when the server
	 * sends them, the ids of all news under "ids" (ArrayList of String).
	 */
	public static Map<String, Object> parseNewsList(String json) {
		// The map is created up front, so it is non-null even when both fields are missing. Absent
		// fields are left out rather than stored as null, so callers test get() for null. Each
		// array is parsed on its own, so a bad "ids" does not lose "newslist"; a response with
		// only "newslist" gives a one-entry map.
		Map<String, Object> result = new HashMap<String, Object>();
		Object news = parseArrayField(json, new TypeToken<ArrayList<News>>() {}.getType(), "newslist");
		if (news != null) {
			result.put("newslist", news);
		}
		Object ids = parseArrayField(json, new TypeToken<ArrayList<String>>() {}.getType(), "ids");
		if (ids != null) {
			result.put("ids", ids);
		}
		return result;
	}

	public static NewsDetail parseNewsDetail(String json) {
		// Only the "data" field's text goes to parseNewsDetailBody. Null is returned when "data"
		// is missing or the outer JSON is invalid; otherwise the result is whatever
		// parseNewsDetailBody built, possibly partly filled.
		NewsDetail data = null;
		NewsDetail newsDetail = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("data")) {
				String dataStr = obj.getString("data");
				newsDetail = parseNewsDetailBody(dataStr);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		data = newsDetail;
		return data;
	}

	/**
	 * Unlike toJsonOrEmpty, a null argument is handed to Gson, which writes the JSON literal null.
	 * The empty string is returned only when serialization throws.
	 */
	public static String toJson2(Object object) {
		String jsonStr = "";

		try {
			Gson gson = new Gson();
			jsonStr = gson.toJson(object);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}

		return jsonStr;
	}

    public static ArrayList<ShopEnterCardModel> parseShopEnterCards(String json){
        // Starts as an empty list, which is what comes back for empty input, a missing "data"
        // field or a parse error.
        ArrayList<ShopEnterCardModel> result = new ArrayList<ShopEnterCardModel>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject respJson = new JSONObject(json);
            if(respJson.has("data")){
                String model = respJson.getString("data");
                Gson gson = new Gson();
                result = gson.fromJson(model, new TypeToken<ArrayList<ShopEnterCardModel>>( ) {}.getType());
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return result;
    }

    public static LinkedHashMap<String,ArrayList<ShopProvinceCity>> parseShopProvinceCities(String json)
    {
        // Delegates the "data" text to parseShopProvinceMap, so province keys keep the order the
        // server sent them in. Null when "data" is missing.
        LinkedHashMap<String,ArrayList<ShopProvinceCity>> result = null;
        try {
            JSONObject respJson = new JSONObject(json);
            if (respJson.has("data")) {
                String model = respJson.getString("data");
                result = parseShopProvinceMap(model);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return result;
    }

    public static TreeMap<String,ArrayList<CarCity>> parseCarCityMap(String json)
    {
        // Delegates to parseCarCityTree, so the city groups come back sorted by key. Null when
        // "data" is missing or the map is empty.
        TreeMap<String,ArrayList<CarCity>> result = null;
        try {
            JSONObject respJson = new JSONObject(json);
            if (respJson.has("data")) {
                String model = respJson.getString("data");
                result = parseCarCityTree(model);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return result;
    }

    /**
     * "data" must be a JSON object; an array makes getJSONObject throw, and null is returned.
     */
    public static HomeV8DataModel parseHomeV8Data(String json)
    {
        HomeV8DataModel result = null;

        if (json == null)
        {
            return result;
        }

        try {
            JSONObject respJson = new JSONObject(json);
            if (respJson.has("data")) {
                JSONObject dataObj = respJson.getJSONObject("data");
                if (dataObj != null)
                {
                    result = parseObject(dataObj.toString(), HomeV8DataModel.class);
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        return result;
    }

    public static ShopHomeData parseShopHome(String json)
    {
        // Maps the whole response, not a "data" field. parseObject already catches its own errors,
        // so a bad body gives null through that path.
        if(json != null)
        {
            try {
                return parseObject(json,ShopHomeData.class);
            }catch (Exception e){
                LogUtil.handleException(e);
            }
        }
        return null;
    }

    /**
     * Besides parsing, saves the model with the current time under userKey through CarDataCache.
     * The save happens only when Gson produced a model, and before it is returned. The returned
     * Object is the UCarHomeModel, or null on any failure.
     */
    public static Object parseUCarHomeAndCache(String userKey, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject respJson = new JSONObject(json);
            if (respJson.has("data")) {
                String data = respJson.getString("data");
                Gson gson = new Gson();
                UCarHomeModel model = gson.fromJson(data, UCarHomeModel.class);
                if (model != null) {
                    CacheModel<UCarHomeModel> cache = new CacheModel<UCarHomeModel>();
                    cache.setUpdateTime(System.currentTimeMillis());
                    cache.setData(model);
                    CarDataCache.saveUcarHome(cache, userKey);
                    return model;
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return null;
    }

    public static CacheModel<UCarHomeModel> parseUCarHomeCache(String json) {
        // Reads the {"updateTime":..,"data":..} form. The record is created before parsing, so
        // invalid JSON still returns a non-null record with unset fields, and a missing
        // "updateTime" or "data" leaves that field unset.
        CacheModel<UCarHomeModel> model = null;
        try {
            model = new CacheModel();
            JSONObject respJson = new JSONObject(json);
            if (respJson.has("updateTime")) {
                long updateTime = respJson.getLong("updateTime");
                model.setUpdateTime(updateTime);
            }
            if (respJson.has("data")) {
                String data = respJson.getString("data");
                Gson gson = new Gson();
                UCarHomeModel uCarHomeModel = gson.fromJson(data, UCarHomeModel.class);
                model.setData(uCarHomeModel);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return model;
    }

    /**
     * Same shape and failure behaviour as parseUCarHomeCache, with the payload mapped to
     * UCBaseData.
     */
    public static CacheModel<UCBaseData> parseUCBaseCache(String json) {
        CacheModel<UCBaseData> model = null;
        try {
            model = new CacheModel();
            JSONObject respJson = new JSONObject(json);
            if (respJson.has("updateTime")) {
                long updateTime = respJson.getLong("updateTime");
                model.setUpdateTime(updateTime);
            }
            if (respJson.has("data")) {
                String data = respJson.getString("data");
                Gson gson = new Gson();
                UCBaseData baseData = gson.fromJson(data, UCBaseData.class);
                model.setData(baseData);
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return model;
    }

    public static ArrayList<YaoHaoResult> parseYaoHaoResults(HttpRequest request ,String json)
    {
        // "data" must be a JSON array; the array's text is re-read by Gson into YaoHaoResult
        // items. Null when the field is missing or not an array.
        ArrayList<YaoHaoResult> result = null;
        try {
            JSONObject respJson = new JSONObject(json);
            if (respJson.has("data")) {
                JSONArray jsonArray = respJson.getJSONArray("data");
                if (jsonArray != null) {
                    Gson gson = new Gson();
                    result = gson.fromJson(
                            jsonArray.toString(),
                            new TypeToken<List<YaoHaoResult>>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return result;
    }

    public static ArrayList<YaoHaoCity> parseYaoHaoCities(String json)
    {
        // Unlike most parsers here, the array is read from a top-level "cityList" field, not from
        // "data".
        ArrayList<YaoHaoCity> result = null;
        try {
            JSONObject respJson = new JSONObject(json);
            if (respJson.has("cityList")) {
                JSONArray jsonArray = respJson.getJSONArray("cityList");
                if (jsonArray != null) {
                    Gson gson = new Gson();
                    result = gson.fromJson(
                            jsonArray.toString(),
                            new TypeToken<List<YaoHaoCity>>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return result;
    }

    /**
     * Expects a JSON object whose values are arrays, such as {"A":[..],"B":[..]}. Because the
     * TypeToken names LinkedHashMap, Gson builds one, and the keys iterate in the order they
     * appear in the text.
     */
    public static LinkedHashMap<String,ArrayList<ShopProvinceCity>> parseShopProvinceMap(String json)
    {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        LinkedHashMap<String,ArrayList<ShopProvinceCity>> result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(
                    json,
                    new TypeToken<LinkedHashMap<String,ArrayList<ShopProvinceCity>>>() { }.getType());

        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return result;
    }

    public static TreeMap<String,ArrayList<CarCity>> parseCarCityTree(String json)
    {
        // Gson fills a HashMap, whose order is arbitrary, and the entries are then copied into a
        // TreeMap so keys iterate in String order; keys "B","A" come out as "A","B". An empty or
        // null map gives null, not an empty TreeMap.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        TreeMap<String,ArrayList<CarCity>> result = null;
        try {
            Gson gson = new Gson();
            HashMap<String,ArrayList<CarCity>> rawMap = gson.fromJson(
                    json,
                    new TypeToken<HashMap<String, ArrayList<CarCity>>>() { }.getType());
            if(rawMap != null && rawMap.size() > 0)
            {
                result = new TreeMap();
                for(Map.Entry<String,ArrayList<CarCity>> entry : rawMap.entrySet()) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return result;
    }

	/**
	 * Returns -3 when "retcode" is absent, is not numeric, or the JSON is invalid. optInt also
	 * converts numeric strings, so "0" becomes 0.
	 */
	public static int parseRetCode(String json) {
		int retCode = -3;

        try {
            JSONObject obj = new JSONObject(json);
            retCode = obj.optInt("retcode", -3);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

		return retCode;
	}

    /**
     * Same lookup as parseRetCode, but -1 is the fallback; callers choose the method by the
     * fallback they compare against.
     */
    public static int parseRetCodeDefault(String json) {
        int retCode = -1;

        try {
            JSONObject obj = new JSONObject(json);
            retCode = obj.optInt("retcode",-1);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        return retCode;
    }
	
	
	public static State parseState(final String json) {
		// Returns a non-null State. A missing "retcode" is set to -10000, and "retmsg" and
		// "status" are set only when present.
		State state = new State();
		try {
			JSONObject obj = new JSONObject(json);

			// retcode
			if (obj.has("retcode")) {
				// getInt throws for a non-numeric retcode; the catch then replaces the state,
				// dropping anything already set, and sets -10000.
				int retcode = obj.getInt("retcode");
				state.setRetcode(retcode);
			}else{
				state.setRetcode(-10000);
			}

			// retmsg
			if (obj.has("retmsg")) {
				String retmsg = obj.getString("retmsg");
				state.setRetmsg(retmsg);
			}

			// status
			if (obj.has("status")) {
				int status = obj.getInt("status");
				state.setStatus(status);
			}
		} catch (Exception e) {
			state = new State();
			state.setRetcode(-10000);
			LogUtil.handleException(e);
		}
		return state;
	}


    /**
     * Expects a top-level JSON array. Errors here go to printStackTrace instead of LogUtil, and
     * null is returned.
     */
    public static List<CarKeyword> parseCarKeywords(String json){
       List<CarKeyword> result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(
                    json,
                    new TypeToken<List<CarKeyword>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	// 解析News Detail内容
	public static NewsDetail parseNewsDetailBody(String json) {
		// Builds the detail field by field. optString and optInt turn missing header fields into
		// "" and 0 instead of throwing.
		NewsDetail newsDetail = null;
		try {
			JSONObject dataObj = new JSONObject(json);
			newsDetail = new NewsDetail();
			newsDetail.setId(dataObj.optString(""));
			newsDetail.setTitle(dataObj.optString("title"));
			newsDetail.setTargetid(dataObj.optString("targetid"));
			newsDetail.setSource(dataObj.optString("source"));
			newsDetail.setSummary(dataObj.optString("summary"));
			newsDetail.setCommonKeyword(dataObj.optString("commonKeyword"));
            newsDetail.setTime(dataObj.optString("time"));
            newsDetail.setUrl(dataObj.optString("url"));
            newsDetail.setSurl(dataObj.optString("surl"));
            newsDetail.setPicUrl(dataObj.optString(""));
            newsDetail.setShareUrl(dataObj.optString("shareUrl"));
            newsDetail.setCommentCount(dataObj.optInt("commentCount"));
            // "content" is required: if it is missing, getJSONArray throws and the Throwable catch
            // returns the detail with header fields filled but no content.
            JSONArray jsonArray = dataObj.getJSONArray("content");
            List<Object> data = new ArrayList<Object>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                // Each content item needs both "type" and "value". If one is missing, getString
                // throws, which ends the whole loop and keeps only the items added before it.
                String type = json_data.getString("type");
                String value = json_data.getString("value");
                // Text and image items, whether written as words or as "1" and "2", are mapped
                // whole to NewsDetailItem. Types matching no branch are skipped.
                if (TextUtils.equals(type, "text") || TextUtils.equals(type, "img") || TextUtils.equals(type, "1") || TextUtils.equals(type, "2")) {
                    data.add(new Gson().fromJson(json_data.toString(), NewsDetailItem.class));
                }else if(TextUtils.equals(type, "video") || TextUtils.equals(type, "3")){
					if(!TextUtils.isEmpty(value)) {
						// This inner catch drops only the one broken video item, so the loop goes
						// on with the rest of the content.
						try {
							VideoModel tmp = new Gson().fromJson(value, VideoModel.class);
							VideoNewsDetailItem item = new VideoNewsDetailItem();
							item.setType(type);
							item.setValue(value);
							item.setVideo(tmp);
							data.add(item);
						}catch (Exception e){
							LogUtil.handleException(e);
						}
					}
				}
                // The same list object is set on every pass, so the detail ends up holding every
                // item added.
                newsDetail.setContent(data);
            }
		} catch (Throwable e) {
			// Catches Throwable, errors included, and returns whatever was built so far.
			LogUtil.handleThrowable(e);
		}
		return newsDetail;
	}

	/**
	 * Parses "data" into CarInfo and saves it with the current time under the key keyPrefix +
	 * keySuffix, so "a" and "12" give "a12". Null for empty input, a missing "data", a null model
	 * or an error.
	 */
	public static CarInfo parseCarInfoAndCache(String json, String keyPrefix, String keySuffix) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			if (new JSONObject(json).has("data")) {
				JSONObject dataObj = new JSONObject(json).getJSONObject("data");
				CarInfo carInfo = new Gson().fromJson(dataObj.toString(), CarInfo.class);
				if (carInfo != null) {
					CarInfoCache carInfoCache = new CarInfoCache();
					carInfoCache.setTime(System.currentTimeMillis());
					carInfoCache.setCarInfo(carInfo);
					CarDataCache.saveCarInfoCache(carInfoCache, keyPrefix + "" + keySuffix);
					return carInfo;
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return null;
	}

	/**
	 * There are three outcomes: a UCarInfo saved under userKey + carId (for example "u1" and "88"
	 * give "u188"); a blank UCarInfo when the response has no "data"; or null for empty input, a
	 * null model or a parse error.
	 */
	public static Object parseUCarInfo(String userKey,String carId,String json){
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Object object = null;
    	JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			if(jsonObject.has("data")){
				String response = jsonObject.getString("data");
				UCarInfo ucarInfo = new Gson().fromJson(response, UCarInfo.class);
				if(ucarInfo!=null){
					UCarInfoCache carInfoCache = new UCarInfoCache();
	                carInfoCache.setTime(System.currentTimeMillis());
	                carInfoCache.setCarInfo(ucarInfo);
					CarDataCache.saveUcarInfoCache(carInfoCache, userKey + ""
							+ carId);
					object = ucarInfo;
				}

			}else {
				// The caller gets a non-null empty object, not null, when the server omits "data".
				object = new UCarInfo();
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return object;
    }

    /**
     * Reads the "hotUsedCar" array and saves the list, stamped with the current time, under key
     * through saveUcarRecommend before returning it. Null when the field is missing or on an
     * error.
     */
    public static List<Car> parseHotUsedCars(String key,String json){
    	if(TextUtils.isEmpty(json)){
    		return null;
    	}
    	JSONObject jsonObject;
        try {
			jsonObject = new JSONObject(json);
	        if (jsonObject.has("hotUsedCar")) {
	            JSONArray jsonArray = jsonObject.getJSONArray("hotUsedCar");
	            if (jsonArray != null) {
	                List<Car> hotUsedCarList = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<Car>>() {
	                }.getType());

	                if (hotUsedCarList != null) {
	                	CacheModel<List<Car>> cacheModel = new CacheModel<List<Car>>();
	                    cacheModel.setUpdateTime(System.currentTimeMillis());
	                    cacheModel.setData(hotUsedCarList);
	                    CarDataCache.saveUcarRecommend(cacheModel, key);
	                    return hotUsedCarList;
	                }
	            }
	        }
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
    	return null;
    }

    public static CarIdentifyResult parseCarIdentifyResult(String json){
		 CarIdentifyResult  carIdentifyResult=null;
        try {
        	// parseObject catches its own errors, so bad JSON gives null here. The catch that
        	// builds an empty result runs only if something else throws.
        	carIdentifyResult = parseObject(json, CarIdentifyResult.class);
		} catch (Exception e) {
			LogUtil.handleException(e);
			carIdentifyResult=new CarIdentifyResult();
		}
        return carIdentifyResult;
    }

    public static String parseTypeField(String json) {
        // Trims and lower-cases the "type" field, so " Video " becomes "video". Gives "" when the
        // field is absent or the JSON is invalid.
        String type = "";
        JSONObject respJson;
        try {
            respJson = new JSONObject(json);
            if (respJson.has("type")) {
                if (respJson.getString("type") != null) {
                    type = respJson.getString("type").trim();
                    type = type.toLowerCase();
                }
            }
        }catch (Exception e){
            LogUtil.handleException(e);
        }

        return type;
    }

    public static BrandModel parseBrandModel(String json) {
        BrandModel model = null;
        // A null input gives null without parsing; otherwise this is parseObject on the whole
        // response.
        if (json != null) {
            try {
                model = parseObject(json, BrandModel.class);
            } catch (Exception e) {
            	LogUtil.handleException(e);
            }
        }
        return model;
    }

    public static Map<String,List<CarConfig>> parseCarConfigMap(String json){
        // "data" must be an object whose values are arrays of CarConfig. Null when it is missing
        // or not an object.
        Map<String,List<CarConfig>> resultModel = null;
        JSONObject respJson;
        try {
            respJson = new JSONObject(json);
            if (respJson.has("data")) {
                JSONObject dataObj = respJson.getJSONObject("data");
                if(dataObj!=null){
                    Gson gson = new Gson();
                    resultModel = gson.fromJson(
                            dataObj.toString(),
                            new TypeToken<Map<String,List<CarConfig>>>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return resultModel;
    }

    public static BrandModel parseBrandModelWithShops(String json) {
        // Fills one BrandModel from three optional fields: "hot" (a list), "data" (groups by key)
        // and "brandShopList".
        BrandModel model = null;
        JSONObject respJson;
        try {
            respJson = new JSONObject(json);
            Gson gson = new Gson();

            // Created before any field is read, so an error partway returns a partly filled model
            // instead of null.
            model = new BrandModel();

            if(respJson.has("hot")){
                String hotModel = respJson.getString("hot");

                ArrayList<Brand> hots = gson.fromJson(hotModel, new TypeToken<List<Brand>>() {}
                        .getType());

                model.setHot(hots);
            }

            if(respJson.has("data"))
            {
                String brand = respJson.getString("data");
                HashMap<String, ArrayList<Brand>> data = gson.fromJson(
                        brand,
                        new TypeToken<HashMap<String, ArrayList<Brand>>>() {}
                                .getType());

                // An empty or null group map leaves data unset. Otherwise the groups are copied
                // into a TreeMap so keys are sorted; "B","A" become "A","B".
                if (data != null && data.size() > 0) {
                    TreeMap<String, ArrayList<Brand>> sortedData = new TreeMap<String, ArrayList<Brand>>();
                    for (Map.Entry<String, ArrayList<Brand>> entry : data.entrySet()) {
                        sortedData.put(entry.getKey(), entry.getValue());
                    }
                    model.setData(sortedData);
                }
            }

            // Has its own try, so a bad "brandShopList" keeps the "hot" and "data" already set. An
            // error in "hot" or "data" skips every later field.
            try {
                if (respJson.has("brandShopList")) {
                    String brandShop = respJson.getString("brandShopList");
                    ArrayList<BrandShop> brandShopList = gson.fromJson(
                            brandShop,
                            new TypeToken<List<BrandShop>>() {
                            }.getType());
                    model.setBrandShopList(brandShopList);
                }
            } catch (Exception e) {
                LogUtil.handleException(e);
            }

        } catch (Exception e) {
        	LogUtil.handleException(e);
        }
        return model;
    }

    public static VideoLocation findVideoLocation(String vid,String json){
		// Expects a top-level array and scans it in order, returning the first item whose vid
		// matches, so with duplicate vids the earliest wins. A null vid throws inside the try,
		// which is caught, and null is returned.
		try {
			Gson gson = new Gson();
			List<VideoLocation> tmp = gson.fromJson(json, new TypeToken<List<VideoLocation>>() {
			}.getType());
			if(tmp != null && tmp.size() > 0){
				for(VideoLocation item:tmp){
					if(item != null) {
						if(vid.equals(item.vid)){
							return item;
						}
					}
				}
			}
		}catch (Exception e){
			LogUtil.handleException(e);
		}
		return null;
	}

	public static CacheModel<List<Car>> parseCarListCache(String json){
		// Reads the same {"updateTime","data"} form as the other cache readers, with "data" as a
		// car list. A non-null record comes back even for invalid JSON.
		CacheModel<List<Car>> model = null;
		try {
			model = new CacheModel<List<Car>>();
			JSONObject respJson = new JSONObject(json);
			if (respJson.has("updateTime")) {
				long updateTime = respJson.getLong("updateTime");
				model.setUpdateTime(updateTime);
			}
			if (respJson.has("data")) {
				String data = respJson.getString("data");
				Gson gson = new Gson();
				List<Car> carList = gson.fromJson(
						data,
						new TypeToken<ArrayList<Car>>() {
						}.getType());
				model.setData(carList);

			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return model;
	}
	 
	 public static Object parseImageList(String json){
		 // Returns the List<Image> from the "data" array as an Object, or null when the field is
		 // missing, is not an array, or fails to parse.
		 List<Image> result= null;
		 try {
				JSONObject respJson = new JSONObject(json);
				if (respJson.has("data")) {
					JSONArray dataJsonArray = respJson.getJSONArray("data");
					if(dataJsonArray!=null){
						Gson gson = new Gson();
						result = gson.fromJson(
								dataJsonArray.toString(),
								new TypeToken<List<Image>>() {
								}.getType());
					}
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		 return result;
	 }
 
 /**
  * Parses the "data" array into manufacturers, then saves them in a SerialListModel stamped with
  * the current time under userKey. The save has its own try, so a failed save still returns the
  * parsed list.
  */
 public static Object parseManufactureList(String json,String userKey){
	 List<Manufacture> manufactureList = null;
	 SerialListModel serialListModel;
	 try {
			JSONObject respJson = new JSONObject(json);
			if (respJson.has("data")) {
				JSONArray dataJsonArray = respJson.getJSONArray("data");
				if(dataJsonArray!=null){
					Gson gson = new Gson();
					manufactureList = gson.fromJson(
							dataJsonArray.toString(),
							new TypeToken<List<Manufacture>>() {
							}.getType());
					serialListModel = new SerialListModel();
					serialListModel.setManufactures(manufactureList);
					serialListModel.setCreateTime(System.currentTimeMillis());
					try {
						CarDataCache.saveSerialList(userKey,serialListModel);
					} catch (Exception e) {
						LogUtil.handleException(e);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
	return manufactureList;
 }

	public static VoteShareInfo parseVoteShareInfo(String json)
	{
		// A TypeToken of a non-generic class gives the same result as passing VoteShareInfo.class.
		// "data" must be an object.
		VoteShareInfo shareInfo = null;

		try {
			JSONObject respJson = new JSONObject(json);
			if (respJson.has("data")) {
				JSONObject dataObj = respJson.getJSONObject("data");
				if(dataObj!=null){
					Gson gson = new Gson();
					shareInfo = gson.fromJson(
							dataObj.toString(),
							new TypeToken<VoteShareInfo>() {}.getType());
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}

		return shareInfo;
	}

	public static VoteResult parseVoteList(String json){
		// The VoteResult is non-null even on failure. Votes come from the "data" array and the
		// count from "total". If the votes fail to parse, the exception skips "total" as well.
		VoteResult voteResult = new VoteResult();

		try{
			JSONObject respJson = new JSONObject(json);
			if(respJson.has("data")){
				JSONArray dataArray = respJson.getJSONArray("data");
				if(dataArray != null){
					Gson gson = new Gson();
					ArrayList<VoteModel> items = gson.fromJson(dataArray.toString(),
							new TypeToken<ArrayList<VoteModel>>(){}.getType());

					voteResult.setVotes(items);
				}
			}
			if(respJson.has("total"))
			{
				voteResult.setVoteCount(respJson.optInt("total"));
			}
		}
		catch(Exception e)
		{
			LogUtil.handleException(e);
		}

		return voteResult;
	}

}
