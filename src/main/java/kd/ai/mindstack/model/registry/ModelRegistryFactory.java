/*
 * Keeps, per model number, a list of ModelRegistry entries, one for each instance in the GAI model
 * configs returned by ModelService. A Guava LoadingCache holds the lists, and both its loader and
 * its reload call the static load method. On a miss, that method reads every config and fills the
 * cache for all model numbers at once, not only the one asked for. Each entry pairs the instance's
 * flattened attributes with a factory that builds a chat model by reflection, picking the class
 * from the instance's authorization type.
 */
package kd.ai.mindstack.model.registry;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.ai.mindstack.enums.AuthorizationType;
import kd.ai.mindstack.exception.MindStackException;
import kd.ai.mindstack.model.GaiModelConfig;
import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.model.ModelInstance;
import kd.ai.mindstack.model.chat.BaiduErnieChatModel;
import kd.ai.mindstack.model.chat.GaiChatConst;
import kd.ai.mindstack.model.chat.GaiChatModel;
import kd.ai.mindstack.provider.model.ModelRegistry;
import kd.ai.mindstack.service.ModelService;
import kd.ai.mindstack.utils.Assert;
import kd.ai.mindstack.utils.Maps;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * 模型加载工厂，使用定时刷新缓存
 *
 */
public class ModelRegistryFactory {

    private static final Log log = LogFactory.getLog(ModelRegistryFactory.class);

    private static final ModelService modelService = ModelService.create();

    /**
     * 鉴权类型与模型类的对照关系，若新增类型后需要手动在此处添加
     */
    private static final Map<String, String> authTypeChatModelClassMap;

    /**
     * 使用定时刷新缓存存储已接入模型信息，即加载一次后每隔一段时间就会重新加载并更新缓存，若重新加载失败则保留旧值
     * <ul>
     *     <li>
     *         key: 模型编码
     *     </li>
     *     <li>
     *         value: 该模型的注册信息列表, 存放模型实例的配置以及构造模型所需要的参数信息
     *     </li>
     * </ul>
     */
    private static final LoadingCache<String, List<ModelRegistry>> modelRegistryMap;

    static {
        // Only BAIDU maps to BaiduErnieChatModel and every other listed type maps to GaiChatModel;
        // an unlisted type yields a null class name, which fails only when the registry's factory
        // runs.
        authTypeChatModelClassMap = new HashMap<>();
        authTypeChatModelClassMap.put(AuthorizationType.OAUTHTOKEN.name(), GaiChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.BAIDU.name(), BaiduErnieChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.NONE.name(), GaiChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.API2SIGN.name(), GaiChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.APIKEY.name(), GaiChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.XMINDAI.name(), GaiChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.AWS_SIGN_V4.name(), GaiChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.KINGDEE.name(), GaiChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.DOUBAO.name(), GaiChatModel.class.getName());
        authTypeChatModelClassMap.put(AuthorizationType.KD_DATA_PACKAGE.name(), GaiChatModel.class.getName());
        // Entries are dropped 10 minutes after their last write, and the first read more than one
        // minute after a write calls reload.
        modelRegistryMap =
                CacheBuilder.newBuilder()
                        .expireAfterWrite(10, TimeUnit.MINUTES)
                        .refreshAfterWrite(1, TimeUnit.MINUTES)
                        .build(new CacheLoader<String, List<ModelRegistry>>() {

                            // Delegates to the static load below, which also fills entries for
                            // other model numbers.
                            @Override
                            public List<ModelRegistry> load(String modelNumber) {
                                Assert.notBlank(modelNumber, "modelNumber");
                                return ModelRegistryFactory.load(modelNumber);
                            }

                            @Override
                            public ListenableFuture<List<ModelRegistry>> reload(
                                    String modelNumber,
                                    List<ModelRegistry> oldValue
                            ) {
                                Assert.notBlank(modelNumber, "modelNumber");
                                Assert.notEmpty(oldValue, "oldValue");
                                // Any failure while reloading keeps the previous list, so a
                                // ModelService outage leaves the cached registries in use; the
                                // asserts above sit outside this guard. The entry is dropped
                                // first, so load rebuilds it instead of returning the old list.
                                try {
                                    modelRegistryMap.invalidate(modelNumber);
                                    List<ModelRegistry> newValue = ModelRegistryFactory.load(modelNumber);
                                    return Futures.immediateFuture(newValue);
                                } catch (Exception e) {
                                    return Futures.immediateFuture(oldValue);
                                }
                            }
                        });
    }

    /**
     * 加载模型注册信息
     *
     * @param modelNumber 模型编码
     * @return 模型注册信息, 已缓存
     */
    public static List<ModelRegistry> load(String modelNumber) {
        // getIfPresent does not run the loader, so a hit returns the cached list and a miss falls
        // through to a rebuild from ModelService.
        List<ModelRegistry> modelRegistries = modelRegistryMap.getIfPresent(modelNumber);
        try {
            // 缓存中存在, 直接返回
            if (null != modelRegistries) {
                return modelRegistries;
            }

            // 缓存中没有则加载所有模型执行类
            List<GaiModelConfig> modelConfigList = modelService.getGaiLlmList();
            Map<String, List<ModelRegistry>> loadedRegistries = new HashMap<>();
            // Every config and every instance is processed, so one miss registers all models, and
            // each instance appends one entry to its model number's list.
            for (GaiModelConfig modelConfig : modelConfigList) {
                String registryModelNumber = modelConfig.getModelNumber();
                List<ModelInstance> instanceList = modelConfig.getInstances();
                for (ModelInstance modelInstance : instanceList) {
                    String authType = modelInstance.getAuthType();

                    // 不同类创建方式不同，获取模型类名和配置信息
                    String chatModelClass = authTypeChatModelClassMap.get(authType);
                    // The flattened attributes serve both as the registry's stored data and as the
                    // gaiModelInstance value handed to the model constructor.
                    Map<String, Object> gaiModelInstanceAttributes = extractGaiModelInstanceAttributes(modelInstance);
                    // These keys form the config map passed to the chat model's Map constructor;
                    // for example, baseUrl and apiKey come from the instance's base URL and secret
                    // key.
                    Map<String, Object> modelAttributesMap = Maps.of(
                            "baseUrl", modelInstance.getBaseUrl(),
                            "apiKey", modelInstance.getSecretKey(),
                            "model", modelInstance.getModel(),
                            GaiChatConst.KEY_GAI_MODEL_INSTANCE, gaiModelInstanceAttributes
                    );

                    // 缓存
                    ModelRegistry modelRegistry = new ModelRegistry(gaiModelInstanceAttributes,
                            attributes -> {
                                // Class lookup and construction happen only when this factory is
                                // applied, so an unknown authType or a missing Map constructor
                                // surfaces then, as a MindStackException naming the model number.
                                try {
                                    return (Model) Class.forName(chatModelClass)
                                            .getConstructor(Map.class)
                                            .newInstance(modelAttributesMap);
                                } catch (Exception e) {
                                    throw new MindStackException(
                                            "Create model registry info failed from :" + registryModelNumber, e
                                    );
                                }
                            });
                    // Lists are built apart from the cache; each model number starts with a list
                    // sized for three instances.
                    loadedRegistries.computeIfAbsent(
                            registryModelNumber, k -> new ArrayList<>(3)
                    ).add(modelRegistry);
                }
            }
            // Whole lists replace the cached ones, so readers never see a list grow.
            modelRegistryMap.putAll(loadedRegistries);
            // Returns null when no config carries the requested model number.
            return modelRegistryMap.getIfPresent(modelNumber);
        } catch (Exception e) {
            // Any failure, including one from ModelService, is rethrown as a MindStackException
            // naming the requested number.
            throw new MindStackException("Create model registry info failed from :" + modelNumber, e);
        }
    }

    /**
     * 提取GaiModelInstance中的属性转换至map中
     */
    private static Map<String, Object> extractGaiModelInstanceAttributes(Object pojo) throws IllegalAccessException {
        if (pojo == null) {
            return null;
        }
        // Only fields declared on the runtime class are read, not inherited ones; each is read
        // with access forced, and an unreadable field is logged and skipped.
        Map<String, Object> modelAttributes = new HashMap<>();
        Class<?> clazz = pojo.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            Object fieldValue = null;
            try {
                fieldValue = FieldUtils.readField(pojo, fieldName, true);
            } catch (IllegalAccessException e) {
                log.warn("获取字段{}值失败", fieldName, e);
                continue;
            }
            // A field named attributes that holds a Map is spread into the result rather than
            // nested, so a key equal to another field's name keeps whichever value is written
            // later in field order.
            if ("attributes".equals(fieldName) && fieldValue instanceof Map) {
                Map<String, Object> attributesMap = (Map<String, Object>) fieldValue;
                modelAttributes.putAll(attributesMap);
            } else {
                modelAttributes.put(fieldName, fieldValue);
            }
        }
        return modelAttributes;
    }
}
