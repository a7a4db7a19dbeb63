package tdh.frame.lcgl.lccl;

/**
 * 流程常量类
 */
public class FlowConst {
	// 流程状态 - 开始
	public final static String FLOW_STATE_START = "0";

	// 流程状态 - 完成
	public final static String FLOW_STATE_FINISH = "1";

	// 流程状态 - 终止
	public final static String FLOW_STATE_STOP = "2";
	
	// 流程状态 - 中断
	public final static String FLOW_STATE_EXPECITON = "3";

	// 流程节点状态 - 竞领
	public final static String FLOW_NODE_STATE_COMPETE = "1";

	// 流程节点状态 - 领取
	public final static String FLOW_NODE_STATE_PROCESS = "2";

	// 流程节点状态 - 完成
	public final static String FLOW_NODE_STATE_FINSIH = "3";

	// 流程节点状态 - 退回
	public final static String FLOW_NODE_STATE_BACK = "4";
	
	// 流程节点状态 - 终止
	public final static String FLOW_NODE_STATE_STOP = "5";

}
