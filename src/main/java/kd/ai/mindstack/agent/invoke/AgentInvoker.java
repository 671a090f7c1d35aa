/*
 * Runs an @Agent method named in a request on a freshly built agent, then reports the outcome by
 * resuming the calling flow. invoke resolves the class and method, builds the agent with the
 * universal tools and a session-bound interrupt, and converts the named parameters. It then hands
 * the call to a thread pool and returns at once. The worker optionally streams an AIMessage reply
 * to the session, then sends a resume mark and a resume-task-flow event carrying the success or
 * error result. The only state shared across calls is the static pool.
 */
package kd.ai.mindstack.agent.invoke;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ai.mindstack.MindStack;
import kd.ai.mindstack.agent.AgentUniversalTool;
import kd.ai.mindstack.agent.event.AgentEventClient;
import kd.ai.mindstack.agent.lifecycle.interrupt.DefaultInterrupt;
import kd.ai.mindstack.agent.lifecycle.interrupt.channel.FlowWebsocketInterruptChannel;
import kd.ai.mindstack.agent.spec.annotation.Agent;
import kd.ai.mindstack.agent.spec.annotation.P;
import kd.ai.mindstack.chat.ChatParamsBuilder;
import kd.ai.mindstack.config.DefaultConfiguration;
import kd.ai.mindstack.data.message.AIMessage;
import kd.ai.mindstack.thread.ThreadLocalSetter;
import kd.ai.mindstack.utils.ValueStringifier;
import kd.ai.sdk.config.SDKConfig;
import kd.ai.sdk.model.agent.AgentMessage;
import kd.ai.sdk.service.MessageService;
import kd.bos.id.ID;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

import org.apache.commons.lang3.ClassUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for invoking AI Agent methods by class name and method name using reflection.
 */
public class AgentInvoker {
    private static final Logger logger = LoggerFactory.getLogger(AgentInvoker.class);
    /**
     * One pool shared by every invocation; agent methods run here, so invoke never waits for them.
     */
    private static ThreadPool threadPool = ThreadPools.newCachedThreadPool("mind_stack_agent", 100, 500);

    
    /**
     * Invokes an agent method.
     * 
     * @param request The agent invoke request
     * @return The invoke response
     */
    public AgentInvokeResponse invoke(AgentInvokeRequest request) {
        try {
            // Get the class using the provided class name
            Class<?> agentClass = Class.forName(request.getClassName());

            // Lookup needs both the name and the @Agent annotation. A public method with the right
            // name but no annotation is not found and yields the error response below.
            Method method = findAgentMethod(agentClass, request.getMethodName());
            
            if (method == null) {
                return AgentInvokeResponse.createErrorResponse("未找到Agent方法: " + request.getMethodName());
            }

            // Create Agent instance using MindStack.agentBuilder
            Object agentInstance = createAgentInstance(agentClass, 
                request.getModel(), 
                request.getSysPrompt(), 
                request.getUserPrompt(),
                request.getChatSessionId());

            // Prepare method arguments
            Object[] args = prepareMethodArguments(method, request.getParameters());
            
            // Invoke the method asynchronously
            asyncInvoke(request, method, agentInstance, args);
            // Success here only means the call was scheduled. The payload is null, and the real
            // result reaches the flow later through resumeFlow.
            return AgentInvokeResponse.createSuccessResponse(null);
        } catch (Exception e) {
            logger.error("调用Agent方法失败", e);
            // Covers only failures before scheduling, such as an unknown class, a failed agent
            // build, a null parameter map or a failed argument conversion. Errors inside the agent
            // method are reported by the worker instead.
            return AgentInvokeResponse.createErrorResponse("调用失败: " + e.getMessage());
        }
    }

    /**
     * Asynchronously invokes an agent method.
     *
     * @param request The agent invoke request
     * @param method The method to invoke
     * @param agentInstance The agent instance
     * @param args The method arguments
     */
    private void asyncInvoke(AgentInvokeRequest request, Method method, Object agentInstance, Object[] args) {
        // Fetched on the calling thread before the task is queued, so the worker can apply it with
        // set(). remove() in finally clears it, so the pooled thread does not carry it into its
        // next task.
        ThreadLocalSetter threadLocalSetter = DefaultConfiguration.get().commonThreadLocalSetter();
        threadPool.execute(() -> {
            threadLocalSetter.set();
            try {
                Object returnValue = method.invoke(agentInstance, args);
                // Streams only when requested and the method returned an AIMessage. Each non-think
                // chunk is pushed with the same taskId and an index counting 0, 1, 2 and so on,
                // then streamDone closes the stream. For any other return type the flag is
                // ignored.
                if(request.isPushStream() && returnValue instanceof AIMessage) {
                    MessageService messageService = new MessageService(new SDKConfig());
                    String taskId = String.valueOf(ID.genLongId());
                    AtomicInteger index = new AtomicInteger();
                    ((AIMessage)returnValue).nonThinkStream().forEach(message -> {
                        AgentMessage agentMessage = AgentMessage.chat(request.getChatSessionId(), message, true, index.getAndIncrement(), taskId);
                        messageService.pushMessage(request.getChatSessionId(), agentMessage);
                    });
                    AgentMessage agentMessage = AgentMessage.streamDone(request.getChatSessionId(), taskId);
                    messageService.pushMessage(request.getChatSessionId(), agentMessage);
                }
                // The stringified return value goes under the key result as a success response.
                // The flow gets the full value whether or not it was also streamed.
                Map<String, Object> inputParams = new HashMap<>();
                inputParams.put("result", AgentInvokeResponse.createSuccessResponse(ValueStringifier.stringify(returnValue)));
                resumeFlow(request, inputParams);
            } catch (Exception e) {
                // A failure thrown by the agent method or during streaming still resumes the flow,
                // with an error response carrying the failure's message in place of the result.
                logger.error("调用Agent方法失败", e);
                Map<String, Object> inputParams = new HashMap<>();
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                inputParams.put("result", AgentInvokeResponse.createErrorResponse(cause.getMessage()));
                resumeFlow(request, inputParams);
            } finally {
                threadLocalSetter.remove(); 
            }
        });
    }

    /**
     * Order matters: the resume mark with the request's resume message goes first, then the
     * resume-task-flow event. The event's params carry the flowId as a string and the result map
     * built by the worker.
     */
    private void resumeFlow(AgentInvokeRequest request, Map<String, Object> inputParams) {
        AgentEventClient.sendResumeMark(request.getChatSessionId(), request.getResumeMessage());
        String resumeRequest = ChatParamsBuilder.buildChatParamsWithSkill(request.getChatSessionId(), request.getFlowId() + "", "", inputParams);
        AgentEventClient.sendResumeTaskFlow(request.getChatSessionId(), resumeRequest);
    }
    
    /**
     * Finds an Agent method by name in the given class.
     * 
     * @param agentClass The class to search
     * @param methodName The method name to find
     * @return The Method object if found, null otherwise
     */
    private Method findAgentMethod(Class<?> agentClass, String methodName) {
        // getMethods returns public methods, inherited ones included, in no fixed order. If
        // several @Agent methods share the name, the first one returned is used.
        for (Method method : agentClass.getMethods()) {
            if (method.getName().equals(methodName) && 
                method.isAnnotationPresent(Agent.class)) {
                return method;
            }
        }
        return null;
    }
    
    /**
     * Creates an Agent instance using MindStack.agentBuilder.
     * 
     * @param agentClass The agent interface class
     * @param model The model to use
     * @param sysPrompt The system prompt
     * @param userPrompt The user prompt
     * @param chatSessionId The chat session used for interrupts
     * @return The created agent instance
     */
    private Object createAgentInstance(Class<?> agentClass, String model, 
                                      String sysPrompt, String userPrompt, String chatSessionId) {
        String className = agentClass.getName();
        
        // Every agent gets a DefaultInterrupt over a FlowWebsocketInterruptChannel for this chat
        // session. It also gets the AgentUniversalTool tools, with a filter that accepts every
        // tool object, so agent methods can ask the user questions mid-run.
        try {
            // Use the agentBuilder and build
            return MindStack.agentBuilder(agentClass)
                    .model(model)
                    .system(sysPrompt)
                    .user(userPrompt)
                    .interrupt(new DefaultInterrupt(new FlowWebsocketInterruptChannel(chatSessionId)))
                    .tools(AgentUniversalTool.class, toolObject -> true)
                    .build();
        } catch (Exception e) {
            // A build failure is rethrown unchecked with the class name; invoke catches it and
            // turns it into an error response.
            throw new RuntimeException("创建Agent实例失败: " + className, e);
        }
    }
    
    /**
     * Prepares method arguments from the parameters map, applying type adaptation.
     *
     * @param method The method to invoke
     * @param parameters The parameters map
     * @return The method arguments array
     */
    private Object[] prepareMethodArguments(Method method, Map<String, Object> parameters) {
        Parameter[] params = method.getParameters();
        Object[] args = new Object[params.length];
        
        // Get the input annotations to determine parameter names
        Agent agentAnnotation = method.getAnnotation(Agent.class);
        // Inputs match by position: parameter i takes the name of the i-th @P entry, so the
        // annotation's input order must follow the signature. Positions past the list fall back to
        // the reflected name, which is arg0, arg1 and so on unless the code was compiled with
        // -parameters.
        P[] inputAnnotations = agentAnnotation.input();
        
        for (int i = 0; i < params.length; i++) {
            Class<?> paramType = params[i].getType();
            String paramName;
            // Try to get parameter name from @P annotation if available
            if (i < inputAnnotations.length) {
                paramName = inputAnnotations[i].name();
            } else {
                // Fallback to actual parameter name
                paramName = params[i].getName();
            }
            
            // A name missing from the map yields null. For a primitive parameter, method.invoke
            // then fails in the worker, and the flow receives an error result.
            Object value = parameters.get(paramName);
            args[i] = adaptForMethodInvoke(value, paramType);
        }
        
        return args;
    }
    
    /**
     * Adapts the value to the target parameter type.
     * Handles common type conversions and provides meaningful error messages.
     *
     * @param value The original value
     * @param targetType The target parameter type
     * @return The adapted value
     * @throws IllegalArgumentException if type conversion is not possible
     */
    private Object adaptForMethodInvoke(Object value, Class<?> targetType) {
        // A null value passes through unchanged, whatever the target type.
        if (value == null) {
            return null;
        }
        
        // If the value is already assignable, unboxing and widening included (Integer to int,
        // long or double), return it
        if (ClassUtils.isAssignable(value.getClass(), targetType)) {
            return value;
        }
        
        try {
            // Handle numeric conversions
            if (value instanceof Long) {
                // Narrowing keeps only the low bits with no range check: 4294967297L becomes int
                // 1. For Date the value is read as epoch milliseconds.
                Long longValue = (Long) value;
                if (targetType == int.class || targetType == Integer.class) {
                    return longValue.intValue();
                } else if (targetType == short.class || targetType == Short.class) {
                    return longValue.shortValue();
                } else if (targetType == byte.class || targetType == Byte.class) {
                    return longValue.byteValue();
                } else if (targetType == long.class || targetType == Long.class) {
                    return longValue;
                } else if (targetType == Date.class) {
                    return new Date(longValue);
                }
            }
            
            // Double to float rounds to the nearest float and can overflow: 1e39 becomes Infinity.
            if (value instanceof Double) {
                Double doubleValue = (Double) value;
                if (targetType == float.class || targetType == Float.class) {
                    return doubleValue.floatValue();
                } else if (targetType == double.class || targetType == Double.class) {
                    return doubleValue;
                }
            }
            
            if (value instanceof Boolean) {
                if (targetType == boolean.class || targetType == Boolean.class) {
                    return value;
                }
            }
            
            // A String converts only to a char type, and only when it has exactly one character:
            // "a" gives 'a', while "ab" throws.
            if (value instanceof String) {
                if (targetType == char.class || targetType == Character.class) {
                    String strValue = (String) value;
                    if (strValue.length() == 1) {
                        return strValue.charAt(0);
                    } else {
                        throw new IllegalArgumentException(
                            String.format("无法将字符串 '%s' 转换为字符类型，字符串长度必须为1", strValue));
                    }
                }
            }
            
            // If no predefined conversion is available, throw an exception with detailed information
            throw new IllegalArgumentException(String.format(
                "无法将类型 %s 的值 '%s' 适配到方法参数类型 %s",
                value.getClass().getSimpleName(), value, targetType.getSimpleName()));
            
        } catch (NumberFormatException | ClassCastException e) {
            // Re-throw with a more specific message
            throw new IllegalArgumentException(String.format(
                "类型适配失败：无法将值 '%s'（类型：%s）转换为目标类型：%s - %s",
                value, value.getClass().getSimpleName(), targetType.getSimpleName(), e.getMessage()), e);
        }
    }


}
