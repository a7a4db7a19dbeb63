/*
 * Data access for LcDy process definitions and the rows keyed on them. Every query and update
 * except findById and the two save methods adds a condition on id.fydm, taken from
 * WorkFlowUtil.getFydm() at call time. Lookups use HibernateTemplate.find or get, while
 * findMaxLch, deleteLc and setSfjy run HQL inside a HibernateCallback on one session. Most methods
 * log a failure and rethrow the same RuntimeException.
 */
package tdh.frame.workflow.dao;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.workflow.model.LcDy;
import tdh.frame.workflow.pub.WorkFlowUtil;

/**
 * 流程定义model的DAO类
 */

public class LcDyDAO extends HibernateDaoSupport {
	private static final Log LOG = LogFactory.getLog(LcDyDAO.class);

	
    /**
     * 根据流程定义的ID查找记录
     * @param id
     */
	public LcDy findById(String id) {
		try {
			// Looks up by entity name with no fydm condition; HibernateTemplate.get returns null
			// when no row matches.
			LcDy instance = (LcDy) getHibernateTemplate().get(
					"tdh.frame.workflow.model.LcDy", id);
			return instance;
		} catch (RuntimeException re) {
			LOG.error("根据流程定义的ID查找记录失败", re);
			throw re;
		}
	}
    /**
     * 根据流程标题查找记录
     * @param lcbt
     */
	public List<LcDy> findByLcbt(Object lcbt) {
		try {
			String fydm = WorkFlowUtil.getFydm();
			// Wraps the title in wildcards for a substring match, e.g. "abc" becomes "%abc%"; a
			// null title becomes the literal "%null%".
			lcbt = "%"+lcbt+"%";
			String queryString = "from LcDy as model where model.lcbt like ?"
					+" "+" and model.id.fydm= ?";
			return getHibernateTemplate().find(queryString, new Object[] { lcbt,fydm });
		} catch (RuntimeException re) {
			LOG.error("根据流程标题加载流程节点信息失败", re);
			throw re;
		}
	}
    /**
     * 根据流程标题查找记录,限定应用代码
     * @param lcbt
     * @param yydm
     */
	public List<LcDy> findByCond(String lcbt,String yydm) {
		try {
			String fydm = WorkFlowUtil.getFydm();
			lcbt = "%"+lcbt+"%";
			String queryString = "from LcDy as model where model.lcbt like ?"
				+" "+" and model.id.fydm= ?";
			Object[] params = new Object[] { lcbt,fydm };
			// A null or empty yydm leaves out the lch filter. Otherwise lch must start with yydm,
			// e.g. "AB" binds "AB%", and the parameter array is rebuilt so the three values match
			// the placeholders in order.
			if (yydm != null && !yydm.equals("")){
				queryString = queryString + " and model.id.lch like ?";
				params = new Object[] { lcbt,fydm,yydm+"%" };
			}
            return getHibernateTemplate().find(queryString, params);
		} catch (RuntimeException re) {
			LOG.error("根据流程标题加载流程节点信息失败", re);
			throw re;
		}
	}
    /**
     * 得到当前最大流程号
     */
	public String findMaxLch(final String lch) {
		return (String) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String maxlc;
				// Floor for the sequence: with no matching row, or a parsed sequence of 10000 or
				// less, the result is lch + "_10001".
				int maxlchxh=10000;
				String fydm = WorkFlowUtil.getFydm();
				String queryString = "select max(id.lch) from LcDy where id.fydm=? and id.lch like ?";
				// max over a string column picks the largest code by character order among rows of
				// this fydm whose lch starts with the given prefix.
				maxlc  = (String) session.createQuery(queryString)
						.setString(0, fydm).setString(1, lch+"%").uniqueResult();
				LOG.info("当前最大流程号："+maxlc);
				int maxxh = maxlchxh;
				int lchxh;
				// When a max exists, the characters after the first five are parsed as an int. A
				// stored "ABCDE12345" gives 12345 and a result of lch + "_12346"; non-digit text
				// there throws NumberFormatException out of execute.
				if (maxlc!=null){
				   // 序号从固定长度的前缀之后开始
				   lchxh=Integer.parseInt(maxlc.substring("XXXXX".length()));
				   if (lchxh>maxxh) maxxh = lchxh;
				}
				// Built from the requested prefix, not from the prefix of maxlc.
				maxlc=lch+"_"+(maxxh+1);
				LOG.info("新的最大流程号："+maxlc);
			   return maxlc;
			}
		});
	}
    /**
     * 从流程定义表中查找指定的应用的定义记录
     * @param lch
     */
	public List<LcDy> findByLch(Object lch) {
		try {
			String fydm = WorkFlowUtil.getFydm();
			// Exact match on lch within the current fydm; the list is empty, not null, when
			// nothing matches.
			String queryString = "from LcDy as model where model.id.lch = ?"
					+" "+" and model.id.fydm= ?";
			return getHibernateTemplate().find(queryString, new Object[] { lch,fydm });
		} catch (RuntimeException re) {
			LOG.error("查找流程节点信息失败", re);
			throw re;
		}
	}
	
    /**
     * 从流程定义表中查找指定的法院的所有记录
     */
	public List<LcDy> findAll() {
		try {
			String fydm = WorkFlowUtil.getFydm();
			// Sorted by lch so callers get a stable order.
			String queryString = "from LcDy as model where model.id.fydm=? order by model.id.lch";
			return getHibernateTemplate().find(queryString, fydm);
		} catch (RuntimeException re) {
			LOG.error("查找流程所有记录集失败", re);
			throw re;
		}
	}
	
    /**
     * 从流程定义表中查找指定的法院\应用的所有记录
     * @param yydm
     */
	public List<LcDy> findByYydm(String yydm) {
		try {
			String fydm = WorkFlowUtil.getFydm();
			// Prefix match, so lch must start with yydm; a null yydm becomes "null%".
			yydm = yydm+"%";
			String queryString = "from LcDy as model where model.id.fydm=? and model.id.lch like ? order by model.id.lch";
			return getHibernateTemplate().find(queryString, new Object[] { fydm, yydm });
		} catch (RuntimeException re) {
			LOG.error("查找流程所有记录集失败", re);
			throw re;
		}
	}
    /**
     * 新增或修改流程定义
     * @param transientInstance
     */
	public void saveOrUpdate(LcDy transientInstance) {
		try{
			// Hibernate picks insert or update from the instance's identifier state, whereas save
			// below always schedules an insert.
			getHibernateTemplate().saveOrUpdate(transientInstance);
		}catch(RuntimeException re){
			LOG.error("流程定义保存失败", re);
			throw re;
		}
	}
    /**
     * 新增流程定义
     * @param transientInstance
     */
	public void save(LcDy transientInstance) {
		try{
			getHibernateTemplate().save(transientInstance);
		}catch(RuntimeException re){
			LOG.error("流程定义保存失败", re);
			throw re;
		}
	}
    /**
     * 根据流程号删除指定的流程（中间可能要删除流程结点、流程实例、流程结点实例、转移线定义、任务定义、条件定义、属性定义等）
     * 不可恢复
     * @param lch
     */
	public void deleteLc(final String lch){
		// Runs nine bulk HQL deletes for the same lch and fydm and logs each row count: LcDy
		// first, then LcJd, LcZjd, LcTbjd, LcXpx, LcZyx, LcQjbl, LcJdsx and LcGlJd. Bulk deletes
		// skip cascades and leave entities already loaded in the session untouched. Whether a
		// failure part-way undoes earlier deletes depends on the surrounding transaction.
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				int cnt = 0;
                String fydm=WorkFlowUtil.getFydm();
				cnt = session.createQuery("delete from LcDy where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_DY------"+cnt);
				cnt = session.createQuery("delete from LcJd where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_JD------"+cnt);
				cnt = session.createQuery("delete from LcZjd where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_ZJD-----"+cnt);
				cnt = session.createQuery("delete from LcTbjd where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_TBJD----"+cnt);
				cnt = session.createQuery("delete from LcXpx where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_XPX-----"+cnt);
				cnt = session.createQuery("delete from LcZyx where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_ZYX-----"+cnt);
				cnt = session.createQuery("delete from LcQjbl where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_QJBL----"+cnt);
				cnt = session.createQuery("delete from LcJdsx where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_JDSX----"+cnt);
				cnt = session.createQuery("delete from LcGlJd where id.lch=? and id.fydm=?").setString(0, lch).setString(1, fydm).executeUpdate();
				LOG.info("affected rows--LC_GLJD----"+cnt);
				return null;
			}
		});
	}
	
	/**
	 * Returns a message and changes nothing when the definition's syst is "1". Otherwise it sets
	 * sfjy to '1' when type is "1" and to '0' for any other type, including null, then flushes and
	 * returns "1". If no row matches, syst is null, the update touches no rows and "1" is still
	 * returned.
	 */
	public String setSfjy(final String lch,final String type ){
		return (String)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String fydm=WorkFlowUtil.getFydm();
				String syst = (String)session.createQuery("select syst from LcDy where id.lch=? and id.fydm = ?")
						.setString(0, lch).setString(1, fydm).uniqueResult();
				if("1".equals(syst))return "选定的流程为系统流程，不能操作！";
				
				//是否验证操作（1：验证，0：不验证）
				if("1".equals(type)){
					session.createQuery("update LcDy  set sfjy = '1' where id.lch=? and id.fydm = ?").setString(0, lch).setString(1, fydm).executeUpdate();
				}else{
					session.createQuery("update LcDy  set sfjy = '0' where id.lch=? and id.fydm = ?").setString(0, lch).setString(1, fydm).executeUpdate();
				}
				session.flush();
				return "1";
			}
		});
	}
}
