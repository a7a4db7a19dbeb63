/*
 * Reads and writes SoaDxxDfs records through an injected HibernateDao, which must be set before
 * any query runs. It lists records by fsrdm, loads entities by key, saves them, and counts today's
 * records by serial-number prefix.
 */
package tdh.frame.wsxx.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import tdh.frame.system.TUser;
import tdh.frame.wsxx.SoaDxxDfs;
import tdh.framework.dao.hibernate3.HibernateDao;

public class DxxDfsService {
	
	private HibernateDao hibernateDao;

	public HibernateDao getHibernateDao() {
		return hibernateDao;
	}

	public void setHibernateDao(HibernateDao hibernateDao) {
		this.hibernateDao = hibernateDao;
	}
	
	@SuppressWarnings("unchecked")
	public List<SoaDxxDfs> getList(String yhdm){
		StringBuilder hql=new StringBuilder();
		// The code is escaped for HQL before being placed between single quotes.
		hql.append("from SoaDxxDfs where fsrdm ='").append(StringEscapeUtils.escapeSql(yhdm)).append("'");
		List<SoaDxxDfs> list=(List<SoaDxxDfs>)hibernateDao.queryForList(hql.toString());
		return list;
		
	}
	
	public SoaDxxDfs getJsr(String yhdm){
		return (SoaDxxDfs) hibernateDao.get(yhdm, SoaDxxDfs.class);
	}
	
	public TUser getTJsr(String yhdm){
		return (TUser) hibernateDao.get(yhdm, TUser.class);
	}
	
	public void saveSDF(SoaDxxDfs sdf){
		hibernateDao.saveOrUpdate(sdf);
	}

	@SuppressWarnings("unchecked")
	public int getMaxXh() {
		
		// 流水号
		String lsh1 = new SimpleDateFormat("yyMMdd").format(new Date());
		
		StringBuilder sb = new StringBuilder();
		// The first six characters of lshm are compared with today's yyMMdd stamp, so records from
		// other days are excluded.
		sb.append("from SoaDxxDfs s where substring(s.lshm,1,6)='").append(lsh1).append("'");
		
		List<SoaDxxDfs> list = (List<SoaDxxDfs>)hibernateDao.queryForList(sb.toString());
		// The count comes from loading every matching record, and is zero when none exist today.
		int ls = list.size();
		return ls;
	}


}
