// Stand-in for Crosswalk's annotation (the SDK is not served): marks the methods a page may call.
package org.xwalk.core;

public @interface JavascriptInterface {
}
