/*
 * A serializable bean holding one model's settings: its number and type, a task queue size and
 * wait time, and the instances it can run on. Fields start as null or 0 and change only through
 * the setters. getInstances returns the stored list itself, so changes made to that list show up
 * in the bean.
 */
package kd.ai.mindstack.model;

import java.io.Serializable;
import java.util.List;

public class GaiModelConfig implements Serializable {

    /**
     * A fixed id, so adding or removing methods does not change the serialization id.
     */
    private static final long serialVersionUID = -1L;

    private String modelNumber;

    private String modelType;

    private int taskQueueSize;

    private int taskWaitTime;

    private List<ModelInstance> instances;

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getModelType() {
        return this.modelType;
    }

    public int getTaskQueueSize() {
        return taskQueueSize;
    }

    public void setTaskQueueSize(int taskQueueSize) {
        this.taskQueueSize = taskQueueSize;
    }

    public int getTaskWaitTime() {
        return taskWaitTime;
    }

    public void setTaskWaitTime(int taskWaitTime) {
        this.taskWaitTime = taskWaitTime;
    }

    public List<ModelInstance> getInstances() {
        return instances;
    }

    public void setInstances(List<ModelInstance> instances) {
        this.instances = instances;
    }
}
