/*
 * Text variant of AdFormat; it adds no members of its own.
 */
package com.caltetor.client.android.ad.format;

public final class TextAdFormat extends AdFormat {

}
