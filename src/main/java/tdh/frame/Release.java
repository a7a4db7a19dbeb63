/*
 * Holds the framework release version as a compile-time string constant.
 */
package tdh.frame;

public class Release { 
	
	public final static String VERSION = "2.2.4";		 

}
