/*
 * Lists the authorization schemes a model endpoint can use. parse maps a string to a constant by
 * matching its name without regard to case.
 */
package kd.ai.mindstack.enums;

/**
 * 授权类型
 */
public enum AuthorizationType {

    /**
     * 无需授权
     */
    NONE,

    /**
     * 简单应用签名
     */
    API2SIGN,

    /**
     * 用户令牌/OauthToken方式
     */
    OAUTHTOKEN,
    /**
     * API Key方式
     */
    APIKEY,

    /**
     * 使用百度签名方式
     */
    BAIDU,

    XMINDAI,

    /**
     * AWS_SIGN_V4签名方式
     */
    AWS_SIGN_V4,

    /**
     * 腾讯sign签名方式(referer + bearer token)
     */
    TENCENT_HUNYUAN_V1,

    /**
     *  腾讯混元V3签名方式
     */
    TENCENT_HUNYUAN_PRO_V3,

    /**
     * 讯飞大模型签名方式(URL地址拼接)
     */
    XUNFEI_SPARK,

    /**
     * kingdee签名方式
     */
    KINGDEE,

    /**
     * 火山引擎方舟签名方式
     */
    DOUBAO,

    KD_DATA_PACKAGE,

    ;


    public static AuthorizationType parse(String value) {
        for (AuthorizationType type : AuthorizationType.values()) {
            if (type.toString().equalsIgnoreCase(value)) {
                return type;
            }
        }
        // Unknown, null or empty input falls back to NONE instead of throwing. For example,
        // "apikey" gives APIKEY and "foo" gives NONE.
        return NONE;
    }
};
