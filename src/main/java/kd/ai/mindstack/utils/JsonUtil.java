/*
 * JSON helpers over fastjson.
 */
package kd.ai.mindstack.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static String toJSONString(Object value) {
        return JSON.toJSONString(value);
    }

    /**
     * A null or empty text gives null.
     */
    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }
}
