/*
 * Stores and queries user CA records (TUserCa) keyed by the user code yhdm, using the Hibernate
 * template for entity access and the injected JdbcTemplateExt for counting.
 */
package tdh.frame.system.service;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.system.TUserCa;
import tdh.framework.dao.springjdbc.JdbcTemplateExt;

/**
 * CA相关
 */
public class CAService extends HibernateDaoSupport {
	private JdbcTemplateExt jdbc;
	
	public JdbcTemplateExt getJdbc() {
		return jdbc;
	}

	public void setJdbc(JdbcTemplateExt jdbc) {
		this.jdbc = jdbc;
	}

	/**
	 * 保存CA信息
	 * 
	 * @param ca
	 */
	public void saveCaInfo(TUserCa ca) {
		this.getHibernateTemplate().saveOrUpdate(ca);
	}
	
	/**
	 * 统计其他用户使用该CA的记录数
	 * 
	 * @param yhdm
	 * @param cadm
	 * @return
	 */
	public int checkExitsCA(String yhdm,String cadm) {
		// A count above zero means this cadm is already recorded for another user.
		return jdbc.queryForInt("select count(*) from T_USER_CA where YHDM<>? AND CADM=?", new Object[] { yhdm, cadm });
	}

	/**
	 * 获取CA信息
	 * 
	 * @param yhdm
	 * @return
	 */
	public TUserCa getCaInfo(String yhdm) {
		return (TUserCa) this.getHibernateTemplate().get(TUserCa.class, yhdm);
	}

	/*
	 * 通过cadm获取用户编码
	 */
	public String getCaYhdmByCadm(String cadm) {
		// Returns the yhdm of the first matching row, or "" when no row has this cadm.
		List<TUserCa> list = this.getHibernateTemplate().find("from TUserCa where cadm=?", new Object[] { cadm });
		if(list != null && list.size() > 0){
			return list.get(0).getYhdm();
		}
		return "";
	}
}
