/*
 * Serializable type with no fields or methods, so it carries no data.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedBackObj implements Serializable {
}
