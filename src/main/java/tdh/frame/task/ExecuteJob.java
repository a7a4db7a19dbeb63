/*
 * Contract for schedulable tasks, run with fydm, rwdm and parameters.
 */
package tdh.frame.task;

import java.util.Map;

/**
 * 定时任务调度接口
 * 可以被调度的定时任务都要实现这个接口
 */
public interface ExecuteJob {
	public void run(String fydm, String rwdm, Map<String, String> params) throws TaskException;
}
