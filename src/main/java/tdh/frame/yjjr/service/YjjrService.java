/*
 * Handles external mail for the logged-in user through Hibernate: reading and marking inbox mail,
 * soft or hard deleting outbox mail, removing attachments and keeping the address book. Bulk
 * methods take comma-separated numbers and act on each in turn. The user code comes from the
 * session attribute user, and the note lookup goes to the injected JDBC service.
 */
package tdh.frame.yjjr.service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.common.UserBean;
import tdh.frame.yjjr.EmlFj;
import tdh.frame.yjjr.EmlFjId;
import tdh.frame.yjjr.EmlInbox;
import tdh.frame.yjjr.EmlOutbox;
import tdh.frame.yjjr.EmlTxl;
import tdh.frame.yjjr.EmlTxlId;
import tdh.frame.web.context.WebAppContext;

/**
 * 外部邮件：收件箱、发件箱、附件与通讯录。
 * 收件箱 ZT：0 未读，1 已读；发件箱 ZT：2 已删除（彻底删除则连同附件一起删去）。
 * 发件箱邮件的正文存于 EML_FJ（LSHM = "FJX" + 流水号，FJLX = '0'）。
 */
public class YjjrService extends HibernateDaoSupport {

	private static final Log log = LogFactory.getLog(YjjrService.class);

	/**
	 * Injected through the setter; getDetail calls it, so it must be set before that call.
	 */
	private YjjrJdbcService yjjrJdbcService;

	public YjjrJdbcService getYjjrJdbcService() {
		return yjjrJdbcService;
	}

	public void setYjjrJdbcService(YjjrJdbcService yjjrJdbcService) {
		this.yjjrJdbcService = yjjrJdbcService;
	}

	/** 当前登录用户代码 */
	private String getYhdm() {
		// A null user attribute makes this throw NullPointerException, so every caller needs a
		// logged-in session.
		return ((UserBean) WebAppContext.getCurrentSession().getAttribute("user")).getYhdm();
	}

	/**
	 * 阅读收件箱的邮件：标为已读，返回正文
	 */
	public String sjxRead(String lshm) {
		EmlInbox inbox = (EmlInbox) getHibernateTemplate().get(EmlInbox.class, lshm);
		// An unknown number gives an empty body instead of an error.
		if (inbox == null) {
			return "";
		}
		// Writes only when the status is not already read, skipping a needless update.
		if (!"1".equals(inbox.getZt())) {
			inbox.setZt("1");
			getHibernateTemplate().update(inbox);
		}
		return inbox.getContent() == null ? "" : inbox.getContent();
	}

	/**
	 * 加入通讯录，地址已在通讯录中则不加
	 */
	public boolean addToTxl(String yhdm, String yhyx, String xinm, String beiz) {
		EmlTxlId id = new EmlTxlId(yhdm, yhyx);
		if (getHibernateTemplate().get(EmlTxl.class, id) != null) {
			return false;
		}
		EmlTxl txl = new EmlTxl();
		txl.setId(id);
		txl.setXinm(xinm);
		txl.setBeiz(beiz);
		getHibernateTemplate().save(txl);
		return true;
	}

	/**
	 * 收件箱的邮件标为已读
	 *
	 * @param lshms 逗号分隔的流水号
	 */
	public void updateSjxMarkRead(String lshms) {
		// "a,b" runs two updates; a number that matches nothing updates no rows.
		for (String lshm : lshms.split(",")) {
			getHibernateTemplate().bulkUpdate("update EmlInbox set zt = '1' where lshm = ?", lshm);
		}
	}

	/**
	 * 彻底删除发件箱的邮件（连同正文与附件）
	 */
	public void allDelFromFjx(String ids) {
		for (String lshm : ids.split(",")) {
			getHibernateTemplate().bulkUpdate("delete EmlOutbox where lshm = ?", lshm);
			// Removes attachments under the mail's own number and the body kept under the prefixed
			// number, so 123 clears LSHM 123 and FJX123.
			getHibernateTemplate().bulkUpdate("delete EmlFj where id.lshm = ? or id.lshm = ?", new Object[] { lshm, "FJX" + lshm });
		}
	}

	/**
	 * 删除收件箱的邮件（连同附件与图片）
	 */
	public void sjxDel(String ids) {
		for (String lshm : ids.split(",")) {
			getHibernateTemplate().bulkUpdate("delete EmlInbox where lshm = ?", lshm);
			// Inbox mail has no prefixed body row, so only the mail's own number is cleared.
			getHibernateTemplate().bulkUpdate("delete EmlFj where id.lshm = ?", lshm);
		}
	}

	/**
	 * 将所选收件箱邮件的发件人存入通讯录（已有的地址不再存）
	 */
	public void txlSave(String ids) {
		String yhdm = getYhdm();
		for (String lshm : ids.split(",")) {
			EmlInbox inbox = (EmlInbox) getHibernateTemplate().get(EmlInbox.class, lshm);
			if (inbox != null) {
				// An address already present makes addToTxl return false, which is ignored here;
				// the note is stored empty.
				addToTxl(yhdm, inbox.getFjyx(), inbox.getFjrxm(), "");
			}
		}
	}

	/**
	 * 删除发件箱的邮件（标为已删除）
	 */
	public void fjxDel(String ids) {
		for (String lshm : ids.split(",")) {
			// Soft delete: the row stays and only its status becomes 2.
			getHibernateTemplate().bulkUpdate("update EmlOutbox set zt = '2' where lshm = ?", lshm);
		}
	}

	/**
	 * 删除发件箱邮件的一个附件
	 */
	public void deleteFj(String fjxh, String lshm) {
		// Integer.valueOf throws NumberFormatException when fjxh is not numeric.
		EmlFj fj = (EmlFj) getHibernateTemplate().get(EmlFj.class, new EmlFjId(lshm, Integer.valueOf(fjxh)));
		if (fj == null) {
			return;
		}
		getHibernateTemplate().delete(fj);
		EmlOutbox outbox = (EmlOutbox) getHibernateTemplate().get(EmlOutbox.class, lshm);
		// Decrements the attachment count only when it is above zero, so 3 becomes 2 and 0 stays
		// 0.
		if (outbox != null && outbox.getFjs() != null && outbox.getFjs().intValue() > 0) {
			outbox.setFjs(outbox.getFjs().intValue() - 1);
			getHibernateTemplate().update(outbox);
		}
		log.debug("删除附件 " + lshm + "-" + fjxh);
	}

	/**
	 * 从当前用户的通讯录删除一个地址
	 */
	public void txlDel(String dzyx) {
		// Scoped to the current user, so other users' entries with the same address stay.
		getHibernateTemplate().bulkUpdate("delete EmlTxl where id.yhdm = ? and id.dzyx = ?", new Object[] { getYhdm(), dzyx });
	}

	/**
	 * 通讯录联系人的备注
	 */
	public String getDetail(String dzyx) {
		return yjjrJdbcService.getBeiz(dzyx, getYhdm());
	}
}
