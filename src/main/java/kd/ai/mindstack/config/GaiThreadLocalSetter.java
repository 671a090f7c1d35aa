/*
 * Carries the creating thread's RequestContext into a worker thread. set saves the worker's own
 * context and installs a copy of the captured one. remove restores the saved context, so set must
 * run before remove.
 */
package kd.ai.mindstack.config;

import kd.ai.mindstack.thread.DefaultThreadLocalSetter;
import kd.bos.context.RequestContext;

public class GaiThreadLocalSetter extends DefaultThreadLocalSetter {

    private RequestContext outCtx;
    private RequestContext inCtx;

    public GaiThreadLocalSetter() {
        outCtx = RequestContext.get();
    }

    @Override
    public void set() {
        super.set();

        inCtx = RequestContext.get();
        RequestContext.copyAndSet(outCtx);
    }

    @Override
    public void remove() {
        super.remove();

        RequestContext.set(inCtx);
    }
}
