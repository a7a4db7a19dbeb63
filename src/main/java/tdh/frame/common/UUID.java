/*
 * This class shares its simple name with java.util.UUID, so the JDK class must be referenced fully
 * qualified inside it.
 */
package tdh.frame.common;

/**
 * 32位UUID(无横线)
 */
public class UUID {

	public static String genUuid() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}
}
