/*
 * Prints the JVM name, version and vendor, the memory figures and the processor count to the
 * console.
 */
package tdh.frame.common;

import tdh.frame.web.core.Console;

/**
 * 启动时输出JVM信息
 */
public class JVMUtils {

	public static void getJVMINFO() {
		Runtime rt = Runtime.getRuntime();
		Console.print("JVM：" + System.getProperty("java.vm.name") + " " + System.getProperty("java.version") + " ("
				+ System.getProperty("java.vendor") + ")");
		// Memory is shown in whole megabytes by integer division, so 1,572,864 bytes prints as 1M.
		Console.print("JVM：最大内存 " + rt.maxMemory() / 1024 / 1024 + "M，已分配 " + rt.totalMemory() / 1024 / 1024
				+ "M，空闲 " + rt.freeMemory() / 1024 / 1024 + "M，CPU " + rt.availableProcessors());
	}
}
