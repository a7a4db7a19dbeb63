/*
 * Serializable bean for one scheduled-task record, identified by a composite TDsrwId key. Besides
 * the key it holds the task name, type, time format, enabled flag, the Java class name to run, a
 * repeat frequency, the next execution time, a completion flag and the last result. It carries no
 * logic; every accessor reads or writes its field directly.
 */
package tdh.frame.task;

import java.io.Serializable;
import java.sql.Timestamp;

public class TDsrw  implements Serializable {
    private TDsrwId id;
    private String rwmc;
    private String lx;
    private String sjgs;
    private String sfqy;//有效性
    private String interfacename;//JAVA接口方法 完整包名 
    private Integer xzcs;//循环执行频度
    private Timestamp zxsj;//执行时间（下次执行时间） 
    private String sfwc;//是否完成
    private String zxjg;//执行结果
    
    public TDsrw() {
    }
    
	/**
	 * Only the key is set; every other field stays null.
	 */
	public TDsrw(TDsrwId id) {
        this.id = id;
    }
	
	/**
	 * Arguments are assigned in declaration order, so callers must pass them in exactly that
	 * order.
	 */
	public TDsrw(TDsrwId id, String rwmc, String lx, String sjgs,
			String sfqy, String interfacename, Integer xzcs, Timestamp zxsj,String sfwc,String zxjg) {
		this.id = id;
		this.rwmc = rwmc;
		this.lx = lx;
		this.sjgs = sjgs;
		this.sfqy = sfqy;
		this.interfacename = interfacename;
		this.xzcs = xzcs;
		this.zxsj = zxsj;
		this.sfwc = sfwc;
		this.zxjg = zxjg;
	}
   
	public TDsrwId getId() {
		return this.id;
	}

	public void setId(TDsrwId id) {
		this.id = id;
	}
	
	public String getRwmc() {
		return this.rwmc;
	}

	public void setRwmc(String rwmc) {
		this.rwmc = rwmc;
	}
	
	public String getLx() {
		return this.lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getSjgs() {
		return this.sjgs;
	}

	public void setSjgs(String sjgs) {
		this.sjgs = sjgs;
	}

	public String getSfqy() {
		return this.sfqy;
	}

	public void setSfqy(String sfqy) {
		this.sfqy = sfqy;
	}
	
	public String getInterfacename() {
		return this.interfacename;
	}

	public void setInterfacename(String interfacename) {
		this.interfacename = interfacename;
	}
	
	public Integer getXzcs() {
		return this.xzcs;
	}

	public void setXzcs(Integer xzcs) {
		this.xzcs = xzcs;
	}
	
	public Timestamp getZxsj() {
		return this.zxsj;
	}

	public void setZxsj(Timestamp zxsj) {
		this.zxsj = zxsj;
	}
	
	public String getSfwc() {
		return this.sfwc;
	}

	public void setSfwc(String sfwc) {
		this.sfwc = sfwc;
	}
	
	public String getZxjg() {
		return this.zxjg;
	}

	public void setZxjg(String zxjg) {
		this.zxjg = zxjg;
	}
}
