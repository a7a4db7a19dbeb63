/*
 * Fills a PageBean through Spring's HibernateTemplate. Each getList first runs the bean's count
 * HQL to set the total rows, then runs its main HQL, limited to one page when the page length is
 * positive, and stores the rows as the result. The overloads that take parallel name and value
 * arrays bind the same named parameters to both queries.
 */
package tdh.frame.web.dao.hibernate;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import tdh.frame.web.dao.PageBean;

public class PaginateHibernate extends HibernateDaoSupport {

	public PageBean getTotalRows(PageBean page) {
		int count = 0;
		List list = this.getHibernateTemplate().find(page.getCounthql());
		// The single row of the count query holds a Long; an empty result leaves the total at 0.
		if (list.size() > 0)
			count = ((Long) list.get(0)).intValue();
		page.setTotalRows(count);
		return page;
	}

	public PageBean getTotalRows(final PageBean page, final String[] paramNames, final Object[] paramValues) {
		int count = 0;
		List list = this.getHibernateTemplate().findByNamedParam(page.getCounthql(), paramNames, paramValues);
		if (list.size() > 0)
			count = ((Long) list.get(0)).intValue();
		page.setTotalRows(count);
		return page;
	}

	public PageBean getList(final PageBean page) {
		this.getTotalRows(page);
		List list = this.getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(page.getHql());
				// A length of 0 or less skips paging, so every matching row is returned; e.g.
				// start row 20 and length 10 fetch the 21st to 30th rows, since setFirstResult is
				// zero-based.
				if (page.getLen() > 0) {
					query.setFirstResult(page.getStartRow());
					query.setMaxResults(page.getLen());
				}
				return query.list();
			}
		});
		page.setResult(list);
		return page;
	}

	public PageBean getList(final PageBean page, final String[] paramNames, final Object[] paramValues) {
		this.getTotalRows(page, paramNames, paramValues);
		List list = this.getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(page.getHql());
				// Names and values are matched by index, so paramValues needs at least as many
				// entries as paramNames.
				for (int i = 0; i < paramNames.length; i++)
					query.setParameter(paramNames[i], paramValues[i]);
				if (page.getLen() > 0) {
					query.setFirstResult(page.getStartRow());
					query.setMaxResults(page.getLen());
				}
				return query.list();
			}
		});
		page.setResult(list);
		return page;
	}

}
