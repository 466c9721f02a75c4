/*
 * Empty Thread subclass that AdFetcher extends; it adds no members.
 */
package com.caltetor.client.android.ad.fetch;

public abstract class CaltetorThread extends Thread { }
