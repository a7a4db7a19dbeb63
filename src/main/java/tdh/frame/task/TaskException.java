/*
 * Checked exception for task failures; the message constructor also prints it through Console.
 */
package tdh.frame.task;

import tdh.frame.web.core.Console;

/**
 * 任务执行异常类，调度器和任务均可引发的异常
 */
public class TaskException extends Exception {	
	private static final long serialVersionUID = 1653437080248273280L;

	public TaskException() {
	}
	
	public TaskException(String message) {	
		super(message);
		Console.print(" 任务异常 " + message);
	}
}
