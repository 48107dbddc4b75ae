/*
 * Declares an enum type that has no constants.
 */
package com.star.common.error;

public enum ErrorCodeType {
	;
}
