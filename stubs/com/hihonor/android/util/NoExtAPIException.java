/*
 * Stands in for the vendor platform class com.hihonor.android.util.NoExtAPIException: the
 * unchecked exception a vendor extension API throws when the device does not provide it.
 */
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
}
