/*
 * Sends a chat request body to the model's baseUrl as an HTTP POST through OkHttp and wraps the
 * reply as an HttpResponse. The body must carry the model instance under the gaiModelInstance key.
 * That instance is read out so AuthService can compute authentication headers, and the key is then
 * stripped before sending. Headers come from the chat options first and from AuthService second,
 * and the call runs through RetryUtils.
 */
package kd.ai.mindstack.model.chat;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.ai.mindstack.model.ModelInstance;
import kd.ai.mindstack.model.chat.response.HttpResponse;
import kd.ai.mindstack.model.chat.response.OKHttpResponse;
import kd.ai.mindstack.provider.model.chat.CommonChatModel;
import kd.ai.mindstack.service.AuthService;
import kd.ai.mindstack.utils.ExceptionUtil;
import kd.ai.mindstack.utils.ObjectUtil;
import kd.ai.mindstack.utils.RetryUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GAI对话模型
 *
 */
public class GaiChatModel extends CommonChatModel {

    private static final Log log = LogFactory.getLog(GaiChatModel.class);

    private static final AuthService authService = AuthService.create();

    public GaiChatModel(Map<String, Object> modelConfig) {
        super(modelConfig);
    }

    protected HttpResponse request(String requestBody, ChatOptions chatOptions) throws IOException {
        JSONObject requestBodyJo = JSONObject.parseObject(requestBody);
        // The timeout is in milliseconds; a null option falls back to ChatOptions.DEFAULT_TIMEOUT.
        Long timeout = ObjectUtil.getOrDefault(
                chatOptions.getTimeout(),
                ChatOptions.DEFAULT_TIMEOUT
        );
        // A new client is built for every call so that each request gets its own read timeout.
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        Request.Builder builder = new Request.Builder().url(baseUrl);
        // 从chatOption中获取动态header进行设置
        for (Map.Entry<String, String> entry : chatOptions.getHeader().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        // 设置认证信息
        ModelInstance modelInstance = requestBodyJo.getObject(GaiChatConst.KEY_GAI_MODEL_INSTANCE, ModelInstance.class);
        Map<String, List<String>> headerResult =
                authService.auth(baseUrl, modelInstance, requestBody, chatOptions.getHeader());
        for (Map.Entry<String, List<String>> entry : headerResult.entrySet()) {
            List<String> multiValue = entry.getValue();
            // An entry keyed _requestBody, in any letter case, is not sent as a header; its first
            // value replaces the body that is sent instead.
            if (entry.getKey().equalsIgnoreCase(AuthService.HEADER_KEY_FOR_REQUEST_BODY)) {
                requestBodyJo = JSONObject.parseObject(multiValue.get(0));
                continue;
            }
            // addHeader keeps earlier values, so a name set both in the options and by auth is
            // sent with every value.
            for (String value : multiValue) {
                builder.addHeader(entry.getKey(), value);
            }
        }

        // 删除参数gaiModelInstance
        requestBodyJo.remove(GaiChatConst.KEY_GAI_MODEL_INSTANCE);
        // Logged only once the instance, which carries the secret key, is gone.
        log.info("request.requestBody : {}", requestBodyJo);

        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestBodyJo.toJSONString());
        Request request = builder.post(body).build();
        try {
            return RetryUtils.retry(
                    () -> new OKHttpResponse(httpClient.newCall(request).execute()),
                    3,
                    2000L,
                    new Class[]{RuntimeException.class}
            );
        } catch (Exception e) {
            // Checked exceptions from the retried call leave this method as runtime exceptions.
            throw ExceptionUtil.wrapAsRuntimeException(e);
        }
    }
}
