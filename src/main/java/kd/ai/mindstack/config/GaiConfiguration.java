/*
 * Supplies the platform defaults for the agent framework: each DefaultConfiguration method returns
 * a constant, a shared singleton, or a newly built component. Only the session timeout is not a
 * constant. It is read from the mindstack.session.timeout setting through a static observer
 * callback that writes a static field. Prompt, model, moderation and session providers are shared
 * INSTANCE singletons. Tool providers, thread-local setters and metric collectors are new objects
 * on every call, so a caller that needs the same one again must keep the returned reference.
 */
package kd.ai.mindstack.config;

import java.util.function.Predicate;

import kd.ai.mindstack.agent.lifecycle.session.AgentSessionManager;
import kd.ai.mindstack.agent.lifecycle.session.InMemorySessionManager;
import kd.ai.mindstack.agent.memory.selector.MessageSelector;
import kd.ai.mindstack.agent.memory.selector.MessageSelectors;
import kd.ai.mindstack.agent.memory.store.InMemoryMemoryStore;
import kd.ai.mindstack.agent.prompt.Prompt;
import kd.ai.mindstack.model.GaiModelProvider;
import kd.ai.mindstack.model.chat.ChatOptions;
import kd.ai.mindstack.model.estimator.TokenCountEstimateModel;
import kd.ai.mindstack.model.moderation.DefaultModerationModel;
import kd.ai.mindstack.model.moderation.ModerationModel;
import kd.ai.mindstack.observation.collector.AsyncMetricCollector;
import kd.ai.mindstack.observation.collector.InMemoryWindowMetricCollector;
import kd.ai.mindstack.observation.collector.MetricCollector;
import kd.ai.mindstack.prompt.GaiPromptProvider;
import kd.ai.mindstack.provider.memory.MemoryProvider;
import kd.ai.mindstack.provider.model.ModelProvider;
import kd.ai.mindstack.provider.prompt.PromptProvider;
import kd.ai.mindstack.provider.tool.ToolProvider;
import kd.ai.mindstack.provider.tool.impl.GaiToolProvider;
import kd.ai.mindstack.rag.rerank.Reranker;
import kd.ai.mindstack.rag.retrieval.RetrievedChunk;
import kd.ai.mindstack.rag.retrieval.Similarity;
import kd.ai.mindstack.rag.retrieval.VectorStore;
import kd.ai.mindstack.thread.ThreadLocalSetter;
import kd.ai.mindstack.utils.IDUtil;
import kd.bos.util.ConfigurationUtil;

public class GaiConfiguration implements DefaultConfiguration {

    /**
     * A 30-minute fallback, passed to the observer as the default value.
     */
    private static final int DEFAULT_SESSION_TIMEOUT_MINUTES = 30;

    /**
     * Static and shared by every instance; only the observer callback writes it.
     */
    private static int sessionTimeoutMinutes;

    static {
        // Registered once when the class loads. The callback casts the observed value to int
        // before storing it.
        ConfigurationUtil.observeInteger("mindstack.session.timeout", DEFAULT_SESSION_TIMEOUT_MINUTES, value -> sessionTimeoutMinutes = (int) value);
    }

	@Override
	public String chatModel() {
		return "";
	}

	@Override
	public String language() {
		return "zh_CN";
	}

    @Override
    public PromptProvider promptProvider() {
        return GaiPromptProvider.INSTANCE;
    }

    @Override
    public ChatOptions createChatOptions() {
        // Streaming is on, and the timeout uses the library's default constant.
        return ChatOptions.builder()
                .timeout(ChatOptions.DEFAULT_TIMEOUT)
                .stream(true)
                .build();
    }

    @Override
    public Predicate<Prompt> createMergeModelOptionsCondition() {
        // Returns false for every prompt, so this condition never matches any prompt.
        return p -> false;
    }

    @Override
    public ModelProvider modelProvider() {
        return GaiModelProvider.INSTANCE;
    }

    @Override
    public ModerationModel moderationModel() {
        return DefaultModerationModel.INSTANCE;
    }

    @Override
    public AgentSessionManager sessionManager() {
        return InMemorySessionManager.INSTANCE;
    }

    @Override
    public String embeddingModel() {
        // 默认嵌入模型，可根据实际需求修改或从配置中读取
        return "default_embedding_model";
    }

    @Override
    public VectorStore<RetrievedChunk> vectorStore() {
        // 默认文档向量存储，可根据实际需求修改或从配置中读取
        return null;
    }

    @Override
    public Reranker reranker() {
        // 默认重排器，可根据实际需求修改或从配置中读取
        return null;
    }

    @Override
    public String ragQueryTemplate() {
        // 默认RAG查询模板，可根据实际需求修改或从配置中读取
        return "#上下文\n{{}}\n # 请根据回答问题\n{{query}}";
    }

    /**
     * 返回向量搜索时的阈值
     *
     * @return 阈值
     */
    @Override
    public double vectorSearchThreshold() {
        // 默认向量搜索阈值，可根据实际需求修改或从配置中读取
        return 0.75;
    }

    /**
     * 返回向量搜索时的相关性算法
     *
     * @return 相关性算法
     * @see Similarity
     */
    @Override
    public Similarity vectorSearchSimilarity() {
        // 默认向量搜索相关性算法，可根据实际需求修改或从配置中读取
        return Similarity.COSINE;
    }

    /**
     * 返回 Token 计数估算模型
     *
     * @return Token 计数估算模型
     * @see TokenCountEstimateModel
     */
    @Override
    public TokenCountEstimateModel tokenCountEstimateModel() {
        return TokenCountEstimateModel.DEFAULT;
    }

    /**
     * Memory 提供者
     *
     * @return MemoryProvider 实例
     */
    @Override
    public MemoryProvider memoryProvider() {
        // Every call goes through MemoryProvider.provider with the same shared in-memory store
        // instance.
        return MemoryProvider.provider(InMemoryMemoryStore.INSTANCE);
    }

    /**
     * Tool 提供者，提供 Gai 平台下的工具
     *
     * @return ToolProvider 实例
     */
    @Override
    public ToolProvider toolProvider() {
        // A new GaiToolProvider is returned on each call; none is kept here.
        return new GaiToolProvider();
    }

    @Override
    public MessageSelector createMessageSelector() {
        // History selection is limited to the most recent 5 turns.
        return MessageSelectors.recentTurns(5);
    }

    /**
     * 单次会话时每次执行最大工具调用次数
     *
     * @return 工具调用次数
     */
    @Override
    public int maxToolCalls() {
        return 50;
    }

    /**
     * 单次会话最大推理步骤
     *
     * @return 推理步骤
     */
    @Override
    public int reasoningMaxSteps() {
        return 10;
    }

    @Override
    public ThreadLocalSetter commonThreadLocalSetter() {
        // Must be built fresh on the calling thread, because GaiThreadLocalSetter captures that
        // thread's RequestContext in its constructor.
        return new GaiThreadLocalSetter();
    }

    @Override
    public long genLongId() {
        return IDUtil.longId();
    }

    @Override
    public String genStringId() {
        return IDUtil.stringId();
    }

    /**
     * 返回指标收集器实现，用于将指标上报到选择的外部组件中
     * @return 指标收集器实现
     */
    @Override
    public MetricCollector createMetricCollector() {
        // 异步上报，避免上报的阻塞对业务的影响
        return new AsyncMetricCollector(new InMemoryWindowMetricCollector());
    }

    @Override
    public int sessionTimeoutMinutes() {
        // Returns whatever the observer callback last stored; there is no per-instance value.
        return sessionTimeoutMinutes;
    }
}
