/*
 * Plain bean for one custom menu entry, made of String properties plus an Integer pxh, with
 * getters and setters only. Unlike TModule, it is not Serializable, has no comparator and holds no
 * object links to other entries, so any ordering or tree building has to be done by the caller
 * from the pxh and pid strings.
 */
package tdh.frame.system;

/**
 * TMenu: 自定义菜单(TU_MENU)
 */
public class TMenu {

	private String id;
	private String gndm;
	private String yydm;
	private String sfjy;
	private String mc;
	private String pic;
	private String pid;
	private String url;
	/**
	 * Nullable Integer; TModule.compareTo treats a null pxh as 0, but this class has no such rule,
	 * so code that sorts menus has to handle null itself.
	 */
	private Integer pxh;
	private String dkfs;
	private String fydm;
	private String jsdm;

	/** default constructor */
	public TMenu() {
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGndm() {
		return this.gndm;
	}

	public void setGndm(String gndm) {
		this.gndm = gndm;
	}

	public String getYydm() {
		return this.yydm;
	}

	public void setYydm(String yydm) {
		this.yydm = yydm;
	}

	public String getSfjy() {
		return this.sfjy;
	}

	public void setSfjy(String sfjy) {
		this.sfjy = sfjy;
	}

	public String getMc() {
		return this.mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getPic() {
		return this.pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPid() {
		return this.pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getPxh() {
		return this.pxh;
	}

	public void setPxh(Integer pxh) {
		this.pxh = pxh;
	}

	public String getDkfs() {
		return this.dkfs;
	}

	public void setDkfs(String dkfs) {
		this.dkfs = dkfs;
	}

	public String getFydm() {
		return this.fydm;
	}

	public void setFydm(String fydm) {
		this.fydm = fydm;
	}

	public String getJsdm() {
		return this.jsdm;
	}

	public void setJsdm(String jsdm) {
		this.jsdm = jsdm;
	}

}
