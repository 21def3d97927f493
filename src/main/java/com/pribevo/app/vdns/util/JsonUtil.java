package com.pribevo.app.vdns.util;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.bean.ResultBean;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * Json解析工具类
 *
 */
public class JsonUtil {

    /**
     * @param result Json返回值
     * @return {@link ResultBean}
     */
    public static ResultBean checkResult(@NonNull String result) {
        // Returns null on any parse failure instead of throwing.
        return parse2Object(result, ResultBean.class);
    }

    /**
     *  检查 json 返回值是否正确
     *
     * @param result    Json返回值
     * @param name      Json 对应字段
     * @param expect    预期值
     * @return  boolean 是否正确
     */
    public static boolean checkResult(String result, String name, Object expect) {
        // expect must not be null. Its runtime class picks the conversion, so an Integer 200 is
        // compared with the field read as an Integer. A missing field gives null and therefore
        // false.
        boolean check = false;
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            Object value = jsonObject.getObject(name, expect.getClass());
            if (expect.equals(value)) {
                check = true;
            }
        } catch (JSONException e) {
            LogUtil.e("fail to checkResult", e);
        }

        return check;
    }

    public static boolean checkResult(@NonNull JSONObject jsonObject) {
        boolean check = false;
        try {
            // getIntValue returns 0 for a missing field, so a missing resultCode counts as
            // failure.
            if (200 == jsonObject.getIntValue("resultCode")) {
                check = true;
            }
        } catch (JSONException e) {
            LogUtil.e("", e);
        }
        return check;
    }

    /**
     * 抽取JSONObject 中的某个Array节点
     *
     * @param jsonObject
     * @param node
     *          节点
     * @return  节点对应的JSONArray
     */
    public static JSONArray getJSONArray(@NonNull JSONObject jsonObject, @NonNull String node) {
        // Null when reading the node throws a JSONException. Callers must check before iterating.
        JSONArray array = null;
        try {
            array = jsonObject.getJSONArray(node);
        } catch (JSONException e) {
            LogUtil.e("JSONArray parse fail from jsonObject", e);
        }
        return array;
    }

    /**
     * 查找JSON字符串中的某个Array节点
     *
     * @param json
     * @param node
     * @return
     */
    public static JSONArray getJSONArray(@NonNull String json, @NonNull String node) {
        // find json array
        JSONArray array = null;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            array = jsonObject.getJSONArray(node);
        } catch (JSONException e) {
            LogUtil.e("fail to get JSONArray", e);
            array = null;
        }
        return array;
    }

    /**
     * 查找Json字符串中的某个节点值
     *
     * @param json
     * @param name
     */
    public static String getStringValue(@NonNull String json, @NonNull String name) {
        String value = null;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            value = jsonObject.getString(name);
        } catch (JSONException e) {
            LogUtil.e("fail to find" + name + " in " + json, e);
        }
        return value;
    }

    /**
     * 查找 Json 字符串中的某个整型节点的值
     *
     * @param json
     * @param name
     */
    public static int getIntValue(@NonNull String json, @NonNull String name) {
        // -1 only when parsing throws. A missing field gives 0 from getIntValue, so 0 and -1 mean
        // different things.
        int value = -1;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            value = jsonObject.getIntValue(name);
        } catch (JSONException e) {
            LogUtil.e("fail to find " + name + " in " + json, e);
        }
        return value;
    }

    /**
     * 查找Json字符串中的某个Array节点并解析
     *
     * @param json          Json字符串
     * @param node          节点
     * @param type          解析对应entity
     * @param <T>
     * @return  解析结果
     */
    public static <T> List<T> parse2Array(@NonNull String json, @NonNull String node, @NonNull Class<T> type) {
        // Every exception is caught, so failure shows up only as a null list, never as an empty
        // one.
        List<T> list = null;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            String arrayJson = jsonObject.getString(node);
            list = JSON.parseArray(arrayJson, type);
        } catch (Exception e) {
            LogUtil.e("fail to parse " + node + " to array[" + type.getSimpleName() + "]", e);
        }
        return list;
    }

    /**
     * 解析Json字符串
     *
     * @param json      Json字符串
     * @param type      解析对应entity
     * @param <T>
     * @return  解析结果
     */
    public static <T> List<T> parse2Array(@NonNull String json, @NonNull Class<T> type) {
        List<T> list = null;
        try {
            list = JSON.parseArray(json, type);
        } catch (Exception e) {
            LogUtil.e("fail to parse to array[" + type.getSimpleName() + "]", e);
        }
        return list;
    }

    /**
     * 解析 JSONArray
     *
     * @param array
     * @param type
     * @param <T>
     * @return  解析结果
     */
    public static <T> List<T> parse2Array(@NonNull JSONArray array, @NonNull Class<T> type) {
        List<T> list = null;
        try {
            // The array is turned back into text so its elements bind to type the same way string
            // input does.
            list = JSON.parseArray(array.toJSONString(), type);
        } catch (Exception e) {
            LogUtil.e("fail to parse to array[" + type.getSimpleName() + "]", e);
        }
        return list;
    }

    /**
     * 解析Json字符串为某个实体类
     *
     * @param json      Json字符串
     * @param type      解析对应entity
     * @param <T>
     * @return  解析结果
     */
    public static <T> T parse2Object(@NonNull String json, @NonNull Class<T> type) {
        T obj = null;
        try {
            obj = JSON.parseObject(json, type);
        } catch (Exception e) {
            LogUtil.e("fail to parse to " + type.getSimpleName(), e);
        }
        return obj;
    }

    /**
     * 解析Json字符串 find 指定节点为某个实体类
     *
     * @param json      Json字符串
     * @param node      节点
     * @param type      解析对应entity
     * @param <T>
     * @return  解析结果
     */
    public static <T> T parse2Object(@NonNull String json, @NonNull String node, @NonNull Class<T> type) {
        T obj = null;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            // The node is turned back into text and then bound to type. A missing node leaves a
            // null or a logged failure.
            String nodeJson = jsonObject.getString(node);
            obj = JSON.parseObject(nodeJson, type);
        } catch (Exception e) {
            LogUtil.e("fail to parse " + node + " to " + type.getSimpleName(), e);
        }
        return obj;
    }

}
