/*
 * Empty Serializable type with no fields, methods or behaviour.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;

public class Sort implements Serializable{
}
