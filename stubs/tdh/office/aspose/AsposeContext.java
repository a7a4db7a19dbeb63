/*
 * 替代件：商业组件 Aspose 的运行环境无法获得，这是一个让程序照常启动的普通占位类。
 */
package tdh.office.aspose;

public class AsposeContext {

	public static void initContext() {
		System.out.println("Aspose 组件不存在，跳过初始化。");
	}
}
