/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvavel;

public class DataTools {

}
