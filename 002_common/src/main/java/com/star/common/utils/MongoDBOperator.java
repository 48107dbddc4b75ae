/*
 * Names MongoDB query, update and aggregation operator keys as static strings, so callers can
 * build documents such as {"$set": {...}} without repeating literals. OR holds "or" without a
 * dollar sign, while UOR holds the operator "$or".
 */
package com.star.common.utils;

public class MongoDBOperator {
	public static String SET = "$set";
	public static String NE = "$ne";
	public static String IN = "$in";
	public static String NIN = "$nin";
	public static String GT = "$gt";
	public static String GTE = "$gte";
	public static String LTE = "$lte";
	public static String LT = "$lt";
	public static String PUSH = "$push";
	public static String PULL = "$pull";
	public static String UNSET = "$unset";
	public static String INC = "$inc";
	public static String AM = "$";
	public static String AND = "$and";
	public static String BIT = "$bit";
	public static String OR 	= "or";
	public static String UOR = "$or";
	public static String BITSALLCLEAR = "$bitsAllClear";
	public static String SUM = "$sum";
	public static String MATCH = "$match";
	public static String GROUP = "$group";

}
