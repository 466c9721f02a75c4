/*
 * Empty abstract base type for ad formats; it declares no members.
 */
package com.caltetor.client.android.ad.format;

public abstract class AdFormat {

}
