package tdh.frame.lcgl.lccl;
import java.text.SimpleDateFormat;

/**
 * 流程工具
 */
public class FlowWork {
	// 计算条件表达式,返回计算结果,出错时返回以"err "开头的信息
	public String flow_tjjs(String lch, String slh, String jdbl, String cond) {
		int f1 = -1, f2 = -1;
		int i, j;
		// 表达式的各种组成元素
		String s1 = "", s2 = "";
		String sop;
		String sCmp[] = { "*", "/", "+", "-", "<=", ">=", "!=", "<", ">", "=",
				"like", "and", "or" };
		StringBuffer strb = null;
		String condre = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			jdbl = jdbl.trim();
			if (!jdbl.equals("")) {
				if (!jdbl.startsWith(",")) {
					jdbl = "," + jdbl;
				}
				if (!jdbl.endsWith(",")) {
					jdbl = jdbl + ",";
				}
			}
			// 计算括号
			if (cond == null) {
				cond = "";
			}
			cond = cond.trim();
			while (cond.indexOf("(") >= 0) {
				f1 = cond.indexOf("(");
				int n = 1;
				int searchFrom = f1;
				while (n > 0) {
					f2 = cond.indexOf(")", searchFrom + 1);
					int openPos = cond.indexOf("(", searchFrom + 1);
					if (f2 <= 0 && openPos <= 0) {
						return "err 括弧不匹配";
					}
					if (f2 > 0 && openPos > 0) {
						if (openPos < f2) {
							n++;
						} else {
							n--;
						}
						if (f2 < openPos) {
							searchFrom = f2;
						} else {
							searchFrom = openPos;
						}
					} else if (f2 > 0 && openPos < 0) {
						n--;
						searchFrom = f2;
					} else if (openPos > 0 && f2 < 0) {
						return "err 括弧不匹配";
					}
				}
				s1 = cond.substring(f1 + 1, f2);
				s2 = flow_tjjs(lch, slh, jdbl, s1);
				cond = cond.substring(0, f1) + s2 + cond.substring(f2 + 1);
			}
			// 计算*,/,+,-
			for (i = 0; i < 4; i++) {
				while (cond.indexOf(sCmp[i]) >= 0) {
					// 发现计算根据计算符
					f1 = cond.indexOf(sCmp[i]);
					sop = sCmp[i];
					strb = new StringBuffer(cond);
					strb = strb.reverse();
					condre = strb.toString();
					// 查计算符前的一个空格处
					f2 = cond.length() - condre.indexOf(" ", cond.length() - f1
							+ 2);
					if (f2 >= cond.length()) {
						f2 = 0;
					}
					// 查计算符后的一个空格处
					j = cond.indexOf(" ", f1 + 2);
					// 得到计算符前的变量
					if (f2 == 0) {
						s1 = cond.substring(0, f1 - 1).trim();
					} else {
						s1 = cond.substring(f2, f1).trim();
					}
					if (j < 0) {
						s2 = cond.substring(f1 + 2).trim();
					} else {
						if (f1 + 2 < j && cond.length() > j) {
							s2 = cond.substring(f1 + 2, j).trim();
						} else {
							s2 = cond.substring(f1 + 2).trim();
						}
					}
					// 操作数为节点变量时取其全局变量值
					if (jdbl.indexOf("," + s1 + ",") >= 0) {
						s1 = flow_getglobal(lch, slh, s1);
						String type1 = s1.substring(0, 1);
						s1 = s1.substring(1);
						if (sop.equals("+")) {
							if (!type1.equals("N") && !type1.equals("S")) {
								return "err " + s1 + " is not a number or s string";
							}
						} else {
							if (!type1.equals("N")) {
								return "err " + s1 + " is not a number";
							}
						}
					}
					if (jdbl.indexOf("," + s2 + ",") >= 0) {
						s2 = flow_getglobal(lch, slh, s2);
						String type2 = s2.substring(0, 1);
						s2 = s2.substring(1);
						if (sop.equals("+")) {
							if (!type2.equals("N") && !type2.equals("S")) {
								return "err " + s2 + " is not a number or s string";
							}
						} else {
							if (!type2.equals("N")) {
								return "err " + s2 + " is not a number";
							}
						}
					}
					char op = sop.charAt(0);
					switch (op) {
					case '*':
						s1 = Double.toString(Double.parseDouble(s1)
								* Double.parseDouble(s2));
						break;
					case '/':
						s1 = Double.toString(Double.parseDouble(s1)
								/ Double.parseDouble(s2));
						break;
					case '+':
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Double.toString(Double.parseDouble(s1)
									+ Double.parseDouble(s2));
						} else {
							s1 = s1 + s2;
						}
						break;
					case '-':
						s1 = Double.toString(Double.parseDouble(s1)
								- Double.parseDouble(s2));
						break;
					}
					// 重新生成表达式
					if (f2 == 0) {
						if (j < 0) {
							cond = s1;
						} else {
							cond = s1 + cond.substring(j);
						}
					} else {
						if (j < 0) {
							cond = cond.substring(0, f2) + s1;
						} else {
							cond = cond.substring(0, f2) + s1
									+ cond.substring(j);
						}
					}
				}
			}
			// 计算:< , <=, > , >=, !=, =, like
			for (i = 4; i < 11; i++) {
				while (cond.indexOf(sCmp[i]) >= 0) {
					// 发现计算根据计算符
					f1 = cond.indexOf(sCmp[i]);
					sop = sCmp[i];
					strb = new StringBuffer(cond);
					strb = strb.reverse();
					condre = strb.toString();
					// 查计算符前面和后面的一个空格处
					if (sop.length() == 1) {
						f2 = cond.length()
								- condre.indexOf(" ",
										cond.length() - f1 + 2);
						if (f2 >= cond.length()) {
							f2 = 0;
						}
						j = cond.indexOf(" ", f1 + 2);
						// 得到计算符前的变量
						if (f2 == 0) {
							s1 = cond.substring(0, f1 - 1).trim();
						} else {
							s1 = cond.substring(f2, f1).trim();
						}
						if (j < 0) {
							s2 = cond.substring(f1 + 2).trim();
						} else {
							if (f1 + 2 < j && cond.length() > j) {
								s2 = cond.substring(f1 + 2, j).trim();
							} else {
								s2 = cond.substring(f1 + 2).trim();
							}
						}
					} else {
						int spacePos = condre.indexOf(" ", cond.length() - f1 + 2
								+ sop.length());
						if (spacePos < 0) {
							f2 = cond.length();
						} else {
							f2 = cond.length()
									- condre.indexOf(" ", cond.length() - f1
											+ 2 + sop.length());
						}
						if (f2 == cond.length()) {
							f2 = 0;
						}
						// 查计算符后面的一个空格处
						j = cond.indexOf(" ", f1 + 1 + sop.length());
						// 得到计算符前的变量
						if (f2 == 0) {
							s1 = cond.substring(0, f1 - 1).trim();
						} else {
							s1 = cond.substring(f2, f1 + 2 - sop.length())
									.trim();
						}
						if (j < 0) {
							s2 = cond.substring(f1 + 1 + sop.length());
						} else {
							s2 = cond.substring(f1 + 1 + sop.length(),
									j + 3 - sop.length()).trim();
						}
					}
					// 操作数为节点变量时取其全局变量值
					if (jdbl.indexOf("," + s1 + ",") >= 0) {
						s1 = flow_getglobal(lch, slh, s1);
						String type1 = s1.substring(0, 1);
						s1 = s1.substring(1);
					}
					if (jdbl.indexOf("," + s2 + ",") >= 0) {
						s2 = flow_getglobal(lch, slh, s2);
						String type2 = s2.substring(0, 1);
						s2 = s2.substring(1);
					}
					if (sop.equals("like")) {
						if (s2.startsWith("'")) {
							s2 = s2.substring(1);
						}
						if (s2.endsWith("'")) {
							s2 = s2.substring(0, s2.length() - 1);
						}
						if (s2.startsWith("%") && s2.endsWith("%")
								&& s2.length()>2) {
							if (s1.contains(s2.substring(1, s2.length() - 1))) {
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if (s2.startsWith("%")) {
							if (s1.endsWith(s2.substring(1))) {
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if (s2.endsWith("%")) {
							if (s1.startsWith(s2.substring(0, s2.length() - 1))) {
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else {
							return "err " + s1 + " is must start or ends with %";
						}
					} else if (sop.equals("<=")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) <= Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)<=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))<=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)<=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} else if (sop.equals(">=")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) >= Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)>=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))>=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)>=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} else if (sop.equals("!=")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) != Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)!=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))!=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)!=0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} 
					else if (sop.equals("<")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) < Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)<0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))<0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)<0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} else if (sop.equals(">")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) > Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)>0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))>0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)>0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} else if (sop.equals("=")) {
						if (isNumber(s1) && isNumber(s2)) {
							s1 = Boolean.toString(Double.parseDouble(s1) == Double.parseDouble(s2));
						} else if(isTime(s1) && isTime(s2)){
							if(compareTime(s1,s2)==0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else if(isDate(s1) && isDate(s2)){
							if(sdf.parse(s1).compareTo(sdf.parse(s2))==0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						} else{
							if(s1.compareTo(s2)==0){
								s1 = "true";
							} else {
								s1 = "false";
							}
						}
					} 
					// 重新生成表达式
					if (f2 == 0) {
						if (j < 0) {
							cond = s1;
						} else {
							cond = s1 + cond.substring(j);
						}
					} else {
						if (j < 0) {
							cond = cond.substring(0, f2) + s1;
						} else {
							cond = cond.substring(0, f2) + s1
									+ cond.substring(j);
						}
					}
				}
			}
			// 计算not
			while (cond.indexOf("not ") >= 0) {
				f1 = cond.indexOf("not ");
				j = cond.indexOf(" ", f1 + 4);
				if (j < 0) {
					s1 = cond.substring(f1 + 4).trim();
				} else {
					s1 = cond.substring(f1 + 4, j).trim();
				}
				if (jdbl.indexOf("," + s1 + ",") >= 0) {
					s1 = flow_getglobal(lch, slh, s1);
					String type1 = s1.substring(0, 1);
					s1 = s1.substring(1);
					if (!type1.equals("B")) {
						return "err " + s1 + " is not a boolean";
					}
				}
				if (s1.toLowerCase().equals("false")) {
					s1 = "true";
				} else {
					s1 = "false";
				}
				// 重新生成表达式
				if (j >= 0) {
					cond = cond.substring(0, f1) + s1 + cond.substring(j);
				} else {
					cond = cond.substring(0, f1) + s1;
				}
			}
			// 计算and, or
			for (i = 11; i < 13; i++) {
				while (cond.indexOf(sCmp[i]) >= 0) {
					// 发现计算根据计算符
					f1 = cond.indexOf(sCmp[i]);
					sop = sCmp[i];
					strb = new StringBuffer(cond);
					strb = strb.reverse();
					condre = strb.toString();
					int spacePos = condre.indexOf(" ", cond.length() - f1 + 2
							+ sop.length());
					int opStart = 0;
					if (spacePos < 0) {
						opStart = cond.length();
					} else {
						opStart = cond.length()
								- condre.indexOf(" ", cond.length() - f1 + 2
										+ sop.length());
					}
					if (opStart == cond.length()) {
						opStart = 0;
					}
					// 查计算符后面的一个空格处
					j = cond.indexOf(" ", f1 + 1 + sop.length());
					// 得到计算符前的变量
					if (opStart == 0) {
						s1 = cond.substring(0, f1 - 1).trim();
					} else {
						s1 = cond.substring(opStart, f1 + 2 - sop.length()).trim();
					}
					if (j < 0) {
						s2 = cond.substring(f1 + 1 + sop.length());
					} else {
						s2 = cond.substring(f1 + 1 + sop.length(),
								j + 3 - sop.length()).trim();
					}
					// 操作数为节点变量时取其全局变量值
					if (jdbl.indexOf("," + s1 + ",") >= 0) {
						s1 = flow_getglobal(lch, slh, s1);
						String type1 = s1.substring(0, 1);
						s1 = s1.substring(1);
						if (!type1.equals("B")) {
							return "err " + s1 + " is not a boolean";
						}
					}
					if (jdbl.indexOf("," + s2 + ",") >= 0) {
						s2 = flow_getglobal(lch, slh, s2);
						String type2 = s2.substring(0, 1);
						s2 = s2.substring(1);
						if (!type2.equals("B")) {
							return "err " + s2 + " is not a boolean";
						}
					}
					if (sop.equals("and")) {
						if (s1.toLowerCase().equals("true")
								&& s2.toLowerCase().equals("true")) {
							s1 = "true";
						} else {
							s1 = "false";
						}
					} else {
						if (s1.toLowerCase().equals("false")
								&& s2.toLowerCase().equals("false")) {
							s1 = "false";
						} else {
							s1 = "true";
						}
					}
					// 重新生成表达式
					if (opStart == 0) {
						if (j < 0) {
							cond = s1;
						} else {
							cond = s1 + cond.substring(j);
						}
					} else {
						if (j < 0) {
							cond = cond.substring(0, opStart) + s1;
						} else {
							cond = cond.substring(0, opStart) + s1
									+ cond.substring(j);
						}
					}
				}
			}
			if (jdbl.indexOf("," + cond + ",") >= 0) {
				cond = flow_getglobal(lch, slh, cond);
				if (cond.startsWith("err ")) {
					return cond;
				}
				cond = cond.substring(4);
			}
			System.out.println("计算结果：" + cond);
			return cond;
		} catch (Exception e) {
			e.printStackTrace();
			return "err 条件计算异常";
		}
	}
}
