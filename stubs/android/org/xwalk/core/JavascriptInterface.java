// Stand-in for Crosswalk (not served).
package org.xwalk.core;

public @interface JavascriptInterface {
}
