/*
 * Forwards each call to the injected YjjrService and turns the result into a value that a remote
 * caller can show directly. addToTxl returns a text message, and sjxRead and getDetail return the
 * service's string. The delete and save methods return true or false, and any exception they hit
 * is printed and reported as false. setYjjrService must run before any other method, because every
 * method reads the yjjrService field.
 */
package tdh.frame.yjjr.service;

public class YjjrDwrService {

	private YjjrService yjjrService;

	public String sjxRead(String lshm)
	{
		return yjjrService.sjxRead(lshm);
	}

	public String addToTxl(String yhdm, String yhyx, String xinm, String beiz)
	{
		if (yjjrService.addToTxl(yhdm, yhyx, xinm, beiz))
		{
			return "添加成功";
		}
		else
		{
			return "添加失败";
		}
	}

	public YjjrService getYjjrService()
	{
		return yjjrService;
	}

	public void setYjjrService(YjjrService yjjrService)
	{
		this.yjjrService = yjjrService;
	}

	/**
	 * Always returns an empty string, so the caller cannot tell whether the mark succeeded; a
	 * failure only shows as a printed stack trace.
	 */
	public String sjxMarkRead(String lshms)
	{
		try {
			yjjrService.updateSjxMarkRead(lshms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 彻底删除发件箱
	 *
	 * @param ids
	 * @return
	 */
    public boolean allDelFromFjx(String ids) {
		// The flag becomes true only if the service call returns without throwing. The same
		// pattern is used by sjxDel, txlSave, fjxDel, deleteFj and txlDel.
		boolean flag = false;
		try {
			yjjrService.allDelFromFjx(ids);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean sjxDel(String ids) {
		boolean flag = false;
		try {
			yjjrService.sjxDel(ids);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean txlSave(String ids) {
		boolean flag = false;
		try {
			yjjrService.txlSave(ids);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean fjxDel(String ids) {
		boolean flag = false;
		try {
			yjjrService.fjxDel(ids);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 将发件箱里面的单封邮件彻底删除
	 *
	 * @param fjxh
	 * @param lshm
	 * @return
	 */
    public boolean deleteFj(String fjxh, String lshm) {
		boolean flag = false;
		try {
			yjjrService.deleteFj(fjxh, lshm);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean txlDel(String dzyx) {
		boolean flag = false;
		try {
			yjjrService.txlDel(dzyx);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public String getDetail(String dzyx) {
		return yjjrService.getDetail(dzyx);
	}


}
