package veltaren.lib.task;

/**
 * Work for BaseFragment.startTask: execute runs off the main thread, the other methods on it.
 */
public interface TaskListener<T> {

    T execute() throws Exception;

    void updateView(T result);

    void onError(Exception e);

    void onCancelled(String msg);
}
