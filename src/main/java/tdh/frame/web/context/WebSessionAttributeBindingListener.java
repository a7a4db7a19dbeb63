/*
 * Logs user logins and logouts by watching the "user" session attribute being added or removed.
 * When online display is enabled in WebConfig, each session ID is also registered in or removed
 * from ActiveUserMap. Replacing the attribute does nothing.
 */
package tdh.frame.web.context;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import tdh.frame.common.UserBean;
import tdh.frame.web.core.Console;
import tdh.framework.util.CalendarUtil;

public class WebSessionAttributeBindingListener implements
		HttpSessionAttributeListener {

	/*
	 * 当绑定到HttpSession域对象中有属性增加的时候调用
	 */
	@Override
	public void attributeAdded(HttpSessionBindingEvent event) {
		if ("user".equals(event.getName())) {
			// The value stored under "user" is cast to UserBean.
			UserBean user = (UserBean) event.getValue();
			if (WebAppContext.getWebConfig().isOnlineShow()) {
				ActiveUserMap.put(event.getSession().getId(), user);
			}
			user.setLastUpdateTime(CalendarUtil.getNowLong());
			Console.print("用户{" + user.getYhxm() + "}" + " 登陆!");
		}
	}

	/*
	 * 当绑定到HttpSession域对象中的某个属性被移除的时候调用
	 */
	@Override
	public void attributeRemoved(HttpSessionBindingEvent event) {
		if ("user".equals(event.getName())) {
			UserBean user = (UserBean) event.getValue();
			if (WebAppContext.getWebConfig().isOnlineShow()) {
				// The user's login record is deleted before the session entry is removed from the
				// map.
				ActiveUserMap.deleteLoginInfo(user);
				ActiveUserMap.remove(event.getSession().getId());
			}
			Console.print("用户{" + user.getYhxm() + "}" + " 下线!");
		}
	}

	/*
	 * 当绑定到HttpSession域对象中的某个属性被替换的时候调用
	 */
	@Override
	public void attributeReplaced(HttpSessionBindingEvent event) {
	}
}
